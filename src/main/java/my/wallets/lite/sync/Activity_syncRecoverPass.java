/*
 * Shows the password-recovery dialog: one email or username field and three buttons, each bound to
 * a RecoverPassClickListener with an integer code. The keyboard action on the field goes through
 * EditorActionListener. Views sit in public fields so the listeners and the repeating DelayedTask,
 * which receive this activity, can reach them. Pause, stop and destroy dismiss any open dialog,
 * and stop and destroy also detach progress UI.
 */
package my.wallets.lite.sync;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;

import my.wallets.lite.ActivityBase;
import my.wallets.lite.R;

import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.BaseDialog;
import unnamed.EditorActionListener;
import unnamed.ProgressHelper;
import unnamed.RecoverPassClickListener;
import unnamed.DelayedTask;
import unnamed.StringUtils;
import unnamed.TranslationStore;

public class Activity_syncRecoverPass extends ActivityBase {
    public BaseDialog dialog;
    public static final int zeroValue = 0;

    public TextView titleText;
    public TextView subtitleText;
    public EditText emailInput;
    public LinearLayout menuAnchor;
    public Button firstButton;
    public Button secondButton;
    public Button thirdButton;
    public LinearLayout layoutTop;

    public ProgressHelper progressHelper;

    /**
     * This class never assigns progressHelper, so the call only acts when code holding the
     * activity has set one.
     */
    public final void hideProgress() {
        if (null != progressHelper) {
            progressHelper.detach();
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_recover_pass);
        setFinishOnTouchOutside(false);
        AppUtils.setupActivity(this);

        layoutTop = (LinearLayout) findViewById(R.id.recoverLayoutTop);
        // Text View objects
        titleText = (TextView) findViewById(R.id.recoverTextViewDialogLabel);
        subtitleText = (TextView) findViewById(R.id.recoverTextViewDialogSubtitle);

        emailInput = (EditText) findViewById(R.id.editTextEmail);
        menuAnchor = (LinearLayout) findViewById(R.id.menuAnchorRecoverPass);
        //Button objects
        firstButton = (Button) findViewById(R.id.recoverButtonSubmit);
        secondButton = (Button) findViewById(R.id.recoverButtonCancel);
        thirdButton = (Button) findViewById(R.id.recoverButtonLogin);
        // Set activity window dimensions and layout parameters
        this.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Uses the same window sizing as the other sync dialogs: nine exchange sizes wide, with
        // footerSize plus exchangeSize as the last argument.
        AppUtils.setupDialogWindow(this.getWindow(), AppConstants.exchangeSize.intValue() * 9, zeroValue, layoutTop, menuAnchor, AppConstants.footerSize.intValue() + AppConstants.exchangeSize);

        // Set OnClick listeners
        firstButton.setOnClickListener(new RecoverPassClickListener(this, zeroValue));
        thirdButton.setOnClickListener(new RecoverPassClickListener(this, 1));
        secondButton.setOnClickListener(new RecoverPassClickListener(this, 2));
        emailInput.setOnEditorActionListener(new EditorActionListener(this, 5));

        // Set input text hint
        emailInput.setHint(StringUtils.newBuilder(StringUtils.concat(getString(R.string.text_label_username), " / ")).append(getString(R.string.text_label_email)).toString());

        // Apply UI fonts
        AppUtils.setTextSize(titleText, 16);
        AppUtils.setTextSize(subtitleText, 14);
        AppUtils.setTextSize(emailInput, 16);

        // The task first runs after 300 ms and then every 300 ms.
        new Timer().schedule(new DelayedTask(20, this), 300, 300);
        if (titleText != null) {
            titleText.setTextColor(TranslationStore.getThemeColor(this));
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // While locked, the early return leaves pauseTime as it is.
        if (AppUtils.isLocked(this))
            return;
        AppConstants.pauseTime = null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        hideProgress();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Records the timestamp, or clears it if one is already set, before dismissing any dialog.
        AppConstants.pauseTime = AppConstants.pauseTime != null ? null : System.currentTimeMillis();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Detaching here as well removes progress UI whenever the activity leaves the screen, not
        // only on destroy.
        hideProgress();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU: {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden through the email field's window token before the menu
                // anchored on menuAnchor opens.
                imm.hideSoftInputFromWindow(emailInput.getWindowToken(), zeroValue);
                this.openContextMenu(menuAnchor);
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
