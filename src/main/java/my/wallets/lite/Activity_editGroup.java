/*
 * Edits one group, found in AppConstants.groupsById by the "id" intent extra; the activity
 * finishes at once when no group matches. The parent group id and icon id live in fields seeded
 * from the group on a fresh start, from saved state on a restore, and from onActivityResult
 * extras; onResume redraws the icon button from groupId each time. Button and editor actions go to
 * listener objects given this activity and an index. When sync is enabled, onResume starts a
 * repeating timer that onPause and onDestroy cancel through cancelTimer.
 */
package my.wallets.lite;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;

import unnamed.ActionClickListener;
import unnamed.PostRunnable;
import unnamed.DoneActionListener;
import unnamed.BaseDialog;
import unnamed.FieldClickListener;
import unnamed.Group;
import unnamed.MultiFacade;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.TranslationStore;
import unnamed.IconLoader;
import unnamed.MessageHandler;
import unnamed.DelayedTask;

public class Activity_editGroup extends ActivityBase {

    /**
     * Parent group id; defaultId (0) means none, and onResume looks up a parent only when it is
     * positive.
     */
    public int groupId = defaultId;
    public int iconId;
    public IconLoader iconLoader;
    public Group group;

    public LinearLayout rootLayout;
    public TextView titleLabel;
    public TextView hintText;
    public TextView errorText;
    public EditText nameInput;
    public EditText noteInput;
    public Button cancelButton;
    public Button addButton;
    public Button iconButton;
    public Button removeButton;
    /**
     * True when the activity started from saved state; it stops the group's stored values from
     * overwriting the restored ones.
     */
    public boolean restored = false;
    /**
     * Created in code, not taken from the layout; onResume posts a runnable through it and it has
     * its own click listener.
     */
    public Button workaroundButton;
    public BaseDialog dialog;
    /**
     * Null whenever no timer runs; cancelTimer resets it so onResume can start a new one.
     */
    public Timer refreshTimer;
    public final static int defaultId = 0;

    /**
     * Uses the name field's window token, so the keyboard is hidden for this activity's window.
     */
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
    }


    public final void cancelTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }


    /**
     * Request and result codes are not checked; only extras that are present overwrite iconId or
     * groupId. onResume runs afterwards, so a new parent shows at once.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (data.hasExtra("icon_id")) {
                iconId = data.getIntExtra("icon_id", 0);
            }
            if (data.hasExtra("id")) {
                groupId = data.getIntExtra("id", 0);
            }
        }
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_group_edit);
        setFinishOnTouchOutside(false);
        int id = 0;

        // Any saved state marks the activity as restored, even when neither key is present.
        if (bundle != null) {
            if (bundle.containsKey("icon_id")) {
                iconId = bundle.getInt("icon_id", 0);
            }
            if (bundle.containsKey("group_id")) {
                groupId = bundle.getInt("group_id", defaultId);
            }
            restored = true;
        }

        Bundle args = getIntent().getExtras();

        // If reading the extra throws, id stays 0 and the group lookup below decides whether the
        // activity finishes.
        try {
            if (args != null && args.containsKey("id")) {
                id = args.getInt("id", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        group = MultiFacade.findItemById(id, AppConstants.groupsById);
        if (group == null) {
            finish();
            return;
        }
        // On a fresh start the fields take the group's own values; a null parent id becomes
        // defaultId.
        if (!restored) {
            iconId = group.iconId;
            groupId = group.parentId != null ? group.parentId : defaultId;
        }

        AppUtils.setupActivity(this);
        iconLoader = new IconLoader();

        LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.bottom_edit_group);
        LinearLayout infoLayout = (LinearLayout) findViewById(R.id.info_layout);
        rootLayout = (LinearLayout) findViewById(R.id.main_layout_edit_group);
        Button back = (Button) findViewById(R.id.back);
        Button close = (Button) findViewById(R.id.close);
        titleLabel = (TextView) findViewById(R.id.top_label);
        hintText = (TextView) findViewById(R.id.hint_text);
        errorText = (TextView) findViewById(R.id.error);
        nameInput = (EditText) findViewById(R.id.trxTitle);
        noteInput = (EditText) findViewById(R.id.trxDescr);
        cancelButton = (Button) findViewById(R.id.cancelEditSheet);
        workaroundButton = new Button(this);


        getWindow().setLayout(-2, -2);
        // Dialog width is capped at five base widths.
        AppUtils.setupDialogWindow(getWindow(), AppConstants.baseWidth * 5, 0,
                bottomLayout, infoLayout, AppConstants.smallSize + AppConstants.spacing);


        nameInput.setOnEditorActionListener(new DoneActionListener(this, 0));
        noteInput.setOnEditorActionListener(new DoneActionListener(this, 1));

        back.setOnClickListener(new FieldClickListener(this, 0));
        close.setOnClickListener(new FieldClickListener(this, 1));
        workaroundButton.setOnClickListener(new ActionClickListener(this, 0));
        cancelButton.setOnClickListener(new ActionClickListener(this, 1));

        addButton = (Button) findViewById(R.id.doneEditSheet);
        addButton.setOnClickListener(new ActionClickListener(this, 2));
        iconButton = (Button) findViewById(R.id.icon_button);
        iconButton.setOnClickListener(new ActionClickListener(this, 3));
        Button clearIconButton = (Button) findViewById(R.id.clear_icon_button);
        clearIconButton.setOnClickListener(new FieldClickListener(this, 2));
        removeButton = (Button) findViewById(R.id.removeSheet);
        removeButton.setOnClickListener(new ActionClickListener(this, 4));

        // Field text is filled only on a fresh start, since a restored activity keeps the text the
        // user typed. A group with a keyNum cannot be removed or have its icon changed.
        Group editedGroup = MultiFacade.findItemById(id, AppConstants.groupsById);

        if (editedGroup != null) {
            if (!restored) {
                nameInput.setText(editedGroup.title);
                noteInput.setText(editedGroup.description);
            }
            if (editedGroup.keyNum != null) {
                removeButton.setEnabled(false);
                removeButton.setVisibility(View.INVISIBLE);
                iconButton.setEnabled(false);
            }
        }


        AppUtils.setTextSize(titleLabel, 18);
        AppUtils.setTextSize(hintText, 16);
        AppUtils.setTextSize(errorText, 16);
        AppUtils.setTextSize(noteInput, 16);
        AppUtils.setTextSize(nameInput, 16);
        AppUtils.setTextSize(iconButton, 16);
        if (titleLabel != null) {
            titleLabel.setTextColor(TranslationStore.getThemeColor(this));
        }
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        cancelTimer();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu hides the keyboard and opens the context menu but still passes the event on; back
        // is given to the cancel button and consumed.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            hideKeyboard();
            openContextMenu(rootLayout);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelButton.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppConstants.pauseTime = AppConstants.pauseTime != null ? null : System.currentTimeMillis();
        if (dialog != null) {
            dialog.dismiss();
        }
        cancelTimer();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // While locked nothing is redrawn and no timer starts.
        if (!AppUtils.isLocked(this)) {
            AppConstants.pauseTime = null;
            if (group != null) {
                AppUtils.refreshActivity(this);
                titleLabel.setText(group.title != null ? group.title : "");
                hintText.setText(R.string.add_group_hint);
                removeButton.setText(R.string.remove);
                errorText.setText(R.string.used_by_transactions_edit);
                // Groups with a keyNum hide the remove and icon buttons and show the error text in
                // place of the hint.
                if (group.keyNum != null) {
                    removeButton.setEnabled(false);
                    removeButton.setVisibility(4);
                    hintText.setVisibility(8);
                    iconButton.setEnabled(false);
                    iconButton.setVisibility(8);
                    errorText.setVisibility(0);
                }
                // The button is reset first, so if groupId is 0 or its group is gone it shows the
                // plain pick-icon label.
                iconButton.setText(R.string.pick_icon);
                iconButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (groupId > 0) {
                    Group parentGroup = MultiFacade.findItemById(groupId, AppConstants.groupsById);
                    if (parentGroup != null) {
                        iconButton.setText(parentGroup.title);
                        int iconSize = AppConstants.buttonSize + AppConstants.smallPadding;
                        // The parent's icon is drawn only for a non-negative icon id; otherwise
                        // only its title shows.
                        if (parentGroup.iconId >= 0) {
                            iconLoader.applyIconToViews(this, IconLoader.findByCode(parentGroup.iconId), iconButton,
                                    null, null, null, null, iconSize, true, null);
                        }
                    }
                }
                workaroundButton.post(new PostRunnable(this, 0));
                if (errorText != null) {
                    errorText.setTextColor(TranslationStore.getThemeColor(this));
                }
            }
            // At most one timer: the first run comes after 5 s, then every 5 s, until cancelTimer
            // stops it.
            if (refreshTimer == null && AppUtils.isSyncEnabled()) {
                refreshTimer = new Timer();
                MessageHandler handler = new MessageHandler(9, this);
                refreshTimer.schedule(new DelayedTask(13, handler), 5000L, 5000L);
            }
        }
    }


    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Both values are always saved; onCreate restores them under the same keys.
        bundle.putInt("icon_id", iconId);
        bundle.putInt("group_id", groupId);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
