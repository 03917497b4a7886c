/*
 * Edits one purse in a dialog-sized window. onCreate takes the purse id from the launching intent
 * and looks the purse up in the shared purse list. It fills the title, name, note, icon and hidden
 * flag from that purse, but on a fresh start only, so restored state is kept. onResume reloads all
 * wallets and rebuilds the entry rows under itemContainer from the wallets filtered for this
 * purse, and may start a repeating timer. Clicks and editor actions go to listener objects that
 * get this activity plus an integer selector; the dialog and timer are torn down in onPause,
 * onStop and onDestroy.
 */
package my.wallets.lite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;

import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.BaseDialog;
import unnamed.CheckableEntry;
import unnamed.ClickDispatcher;
import unnamed.CurrencyWallet;
import unnamed.EditPurseClickListener;
import unnamed.PurseEditorActionListener;
import unnamed.IconBinder;
import unnamed.ListRefresher;
import unnamed.MessageHandler;
import unnamed.MultiFacade;
import unnamed.PurseClickListener;
import unnamed.Purse;
import unnamed.RecordComparator;
import unnamed.DelayedTask;
import unnamed.ReloadRunnable;
import unnamed.TranslationStore;
import unnamed.WalletUtils;

public class Activity_editPurse extends ActivityBase {
    /**
     * Used as selector 0 when building listeners.
     */
    public static final int NONE = 0;

    /**
     * Taken from the intent's "id" extra; stays 0 when the intent has no such extra or reading it
     * throws.
     */
    public int purseId;

    public RelativeLayout emptyLayout;
    public LinearLayout itemContainer;

    public EditText nameInput;
    public EditText noteInput;

    public IconBinder contextHelper;
    /**
     * Set from the purse on a fresh start, from saved state after recreation, or from any result
     * that carries an "icon_id" extra.
     */
    public int iconId;

    /**
     * Built in code and never added to the layout; it exists only to carry the listener with
     * selector 1.
     */
    public Button spareButton;
    public Button tempButton;

    public Button cancelButton;
    public Button confirmButton;

    /**
     * Its tag holds the hidden flag as Integer 1 or 0, and isHidden reads it back.
     */
    public Button hideButton;

    /**
     * Dismissed on pause, stop and destroy.
     */
    public BaseDialog dialog;
    /**
     * Null whenever no timer is running, which onResume relies on before creating one.
     */
    public Timer refreshTimer;

    public RelativeLayout backLayout;

    /**
     * Uses nameInput's window token; nothing happens if the input service is unavailable.
     */
    public final void hideKeyboard() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(nameInput.getWindowToken(),0);
        }
    }

    public final boolean isHidden(){
        // equals(1) boxes to Integer 1, so only a tag stored as Integer 1 counts; a null tag reads
        // as not hidden.
        return (hideButton.getTag() != null && hideButton.getTag().equals(1));
    }

    public final void cancelTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            // Clearing the field lets the next onResume schedule a fresh timer, since a cancelled
            // Timer cannot be reused.
            refreshTimer = null;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // requestCode and resultCode are ignored, so any returned intent with "icon_id" replaces
        // the icon.
        if (data != null) {
            if (data.hasExtra("icon_id")) {
                iconId = data.getIntExtra("icon_id", 0);
            }
        }
    }

    @Override
    public final void onCreate(final Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_edit_purse);
        setFinishOnTouchOutside(false);

        AppUtils.setupActivity(this);

        contextHelper = new IconBinder();

        // Once state is restored, purse values must not overwrite what the user had already
        // changed before recreation.
        boolean existSavedState = false;
        boolean existSavedHidden = false;

        if (state != null) {
            if (state.containsKey("icon_id")) {
                iconId = state.getInt("icon_id", 0);
            }

            if (state.containsKey("hidden")) {
                existSavedHidden = state.getBoolean("hidden", false);
            }
            existSavedState = true;
        }

        final Intent intent = getIntent();
        final Bundle bundle = intent.getExtras();

        if (bundle != null) {
            // If reading the extra throws, the trace is printed and purseId keeps its previous
            // value.
            try {
                if (bundle.containsKey("id")) {
                    purseId = bundle.getInt("id", 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // May be null, and every use below checks for that.
        final Purse item = MultiFacade.findNameInList(purseId, AppConstants.purses);

        // Example: after a rotation with a new icon picked, state holds that icon and
        // existSavedState is true, so the purse's stored icon is not reapplied.
        if (!existSavedState && (item != null)) {
            this.iconId = item.iconId;
            existSavedHidden = item.hidden;
        }

        LinearLayout headerLayout = findViewById(R.id.purseNameContainer);
        LinearLayout footerLayout = findViewById(R.id.purseButtonContainer);
        emptyLayout = findViewById(R.id.purseBaseLayout);
        TextView titleView = findViewById(R.id.purseTitle);
        TextView subtitleView = findViewById(R.id.purseSubtitle);
        Button menuButton = findViewById(R.id.purseMenuBtn);
        Button exportButton = findViewById(R.id.purseExportBtn);
        LinearLayout dynamicLayout = findViewById(R.id.purseDynamicLayout);

        nameInput = findViewById(R.id.purseNameField);
        noteInput = findViewById(R.id.purseNoteField);

        itemContainer = findViewById(R.id.purseItemContainer);
        backLayout = findViewById(R.id.purseStackLayout);

        cancelButton = findViewById(R.id.purseCancelBtn);
        Button deleteButton = findViewById(R.id.purseCloseBtn);
        confirmButton = findViewById(R.id.purseConfirmBtn);
        tempButton = new Button(Activity_editPurse.this);
        hideButton = findViewById(R.id.purseErrorBtn);
        TextView cornerTextView = findViewById(R.id.screenCornerText);
        LinearLayout appBarLayout = findViewById(R.id.bottomAppBar);
        FrameLayout actionLayout = findViewById(R.id.bottomAppBarMenu);

        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        AppUtils.setupDialogWindow(getWindow(), AppConstants.spacingUnit * 5, 0, headerLayout, footerLayout, (AppConstants.rowHeight + AppConstants.extraHeight));

        // Selectors 0 and 1 tell the shared listener class which field fired the action.
        nameInput.setOnEditorActionListener(new PurseEditorActionListener(this, NONE));
        noteInput.setOnEditorActionListener(new PurseEditorActionListener(this, 1));

        // Tag and drawable are set together so the stored flag and the eye icon agree.
        hideButton.setTag(existSavedHidden ? 1 : 0);
        hideButton.setBackgroundResource(existSavedHidden ? R.drawable.eye_opened_button : R.drawable.eye_closed_button);

        hideButton.setOnClickListener(new PurseClickListener(this, NONE));
        actionLayout.setOnClickListener(new PurseClickListener(this, 1));

        registerForContextMenu(dynamicLayout);

        menuButton.setOnClickListener(new PurseClickListener(this, 2));
        exportButton.setOnClickListener(new PurseClickListener(this, 3));

        spareButton = new Button(Activity_editPurse.this);

        spareButton.setOnClickListener(new EditPurseClickListener(this, 1));
        tempButton.setOnClickListener(new EditPurseClickListener(this, 2));

        backLayout.setOnClickListener(new EditPurseClickListener(this, 3));
        cancelButton.setOnClickListener(new EditPurseClickListener(this, 4));
        emptyLayout.setOnClickListener(new EditPurseClickListener(this, 5));
        deleteButton.setOnClickListener(new EditPurseClickListener(this, 6));
        confirmButton.setOnClickListener(new EditPurseClickListener(this, 7));

        // The title is always refreshed, but the fields are filled only on a fresh start, because
        // EditText restores its own text after recreation.
        if (item != null) {
            titleView.setText(item.title);

            if (!existSavedState) {
                nameInput.setText(item.title);
                noteInput.setText(item.description);
            }
        }

        AppUtils.setTextSize(cornerTextView, 16);
        AppUtils.setTextSize(titleView, 18);
        AppUtils.setTextSize(subtitleView, 16);
        AppUtils.setTextSize(noteInput, 16);
        AppUtils.setTextSize(nameInput, 16);

        dynamicLayout.setPaddingRelative(AppConstants.horizontalPadding, 0, AppConstants.horizontalPadding, AppConstants.bottomPadding);

        TranslationStore.applyTextColor(this, titleView);
        TranslationStore.applyBackgroundColor(this, appBarLayout);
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
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // Back is routed to backLayout's listener (selector 3), so it acts like tapping
                // that layout; returning true stops the default finish.
                backLayout.performClick();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();

        if (dialog != null) {
            dialog.dismiss();
        }

        // Toggles the shared pause timestamp: set when empty, cleared when already set
        AppConstants.pauseTime = (AppConstants.pauseTime == null) ? Long.valueOf(System.currentTimeMillis()) : null;

        // Stops periodic ticks while paused; onResume may start a new timer.
        cancelTimer();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // When locked, nothing below runs: the list is not rebuilt, no timer starts and pauseTime
        // is left as onPause set it.
        if (AppUtils.isLocked(this)) {
            return;
        }

        AppConstants.pauseTime = null;

        final ArrayList<CurrencyWallet> compatibleSources = WalletUtils.loadAllWallets(this);

        AppUtils.refreshActivity(this);

        // The empty-state layout is shown only when hasDistinctValues is true for the loaded
        // wallets.
        emptyLayout.setVisibility(MultiFacade.hasDistinctValues(compatibleSources) ? View.VISIBLE : View.GONE);

        confirmButton.setText(getResources().getString(R.string.action_apply));

        final Purse item = MultiFacade.findNameInList(purseId, AppConstants.purses);

        if (item != null) {
            cancelButton.post(new ReloadRunnable(10, this));

            // Removing both entry rows and LinearLayouts also drops the sort row added by an
            // earlier resume, so the list is not duplicated. The i-- keeps the index on the view
            // that shifted into the freed slot; with children [entry, entry, text], i=0 removes
            // the first, goes back to -1, then the second entry is checked at 0.
            for (int i = 0; i < itemContainer.getChildCount(); i++) {
                if ((itemContainer.getChildAt(i) != null) && (itemContainer.getChildAt(i) instanceof CheckableEntry || itemContainer.getChildAt(i) instanceof LinearLayout)) {
                    itemContainer.removeViewAt(i--);
                }
            }

            final ArrayList<CheckableEntry> views = new ArrayList<>();
            ArrayList<CurrencyWallet> derivedRecords = MultiFacade.filterByPriority(purseId, compatibleSources);

            // Guards against a null result so the extra entry can still be added.
            if (derivedRecords == null) {
                derivedRecords = new ArrayList<>();
            }

            // The purse's own non-zero balance is listed as an extra entry
            if (item.firstCash != null && !item.firstCash.equals(0D)) {
                CurrencyWallet artificialSource = new CurrencyWallet();

                // Gets id -1 and takes its currency from purseCurrencies only for a positive
                // purseId present there; otherwise currencyId keeps its default.
                artificialSource.id = -1;
                artificialSource.firstCash = item.firstCash;
                artificialSource.purseId = purseId;
                if (purseId > 0 && AppConstants.purseCurrencies.indexOfKey(purseId) >= 0) {
                    artificialSource.currencyId = AppConstants.purseCurrencies.get(purseId);
                }

                derivedRecords.add(artificialSource);
            }

            // Sorting after the extra entry is added places it by the comparator, not always last.
            Collections.sort(derivedRecords, new RecordComparator(12));

            for (final CurrencyWallet wallet : derivedRecords) {
                if (wallet == null) {
                    continue;
                }

                final CheckableEntry view = new CheckableEntry(this, wallet);
                view.setOnClickListener(new ClickDispatcher(13, this, wallet));
                views.add(view);
            }

            // Trailing row with the sort label; its click goes to selector NONE.
            LinearLayout layout = new LinearLayout(this);

            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER);
            layout.setOnClickListener(new EditPurseClickListener(this, NONE));

            TextView sortButton = new TextView(this);
            sortButton.setText(getResources().getString(R.string.label_sort_direction));
            sortButton.setTextColor(TranslationStore.getThemeColor(this));

            layout.addView(sortButton);

            for (CheckableEntry view : views) {
                itemContainer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            itemContainer.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // A no-argument Handler binds to this thread's looper, here the main thread, so the
            // refresh runs there about 800 ms after the rows are added.
            new Handler().postDelayed(new ListRefresher(1, views), 800);
            AppUtils.setTextSize(sortButton, 16);

            layout.setMinimumHeight(AppConstants.rowHeight);
        }

        // At most one timer exists, and only when sync is enabled; it ticks first after 5 s and
        // then every 5 s on the Timer's own thread.
        if (refreshTimer == null) {
            if (AppUtils.isSyncEnabled()) {
                refreshTimer = new Timer();
                refreshTimer.schedule(new DelayedTask(14, new MessageHandler(10, this)), 5000L, 5000L);
            }
        }
    }

    @Override
    public final void onSaveInstanceState(final Bundle state) {
        // The "icon_id" and "hidden" keys match what onCreate reads back; the id there still comes
        // from the intent.
        state.putInt("icon_id", this.iconId);
        state.putInt("id", purseId);
        state.putBoolean("hidden", isHidden());

        super.onSaveInstanceState(state);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();

        // The dialog is also dismissed here, so it does not stay attached while the activity is
        // not visible.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
