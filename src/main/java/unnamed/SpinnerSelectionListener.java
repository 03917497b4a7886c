/*
 * One selection listener class serves three screens. Which one is decided by the constructor used:
 * the settings page, the add-transfer screen, or, when neither is set, the edit-transfer screen.
 * position names the spinner being watched. Every path ignores the first selection after an
 * adapter change: lastAdapter starts null, so the first callback only records the adapter, and
 * later callbacks with the same adapter are acted on. Wallet selections clamp out-of-range
 * positions to 0, reload rates, recalculate amounts and redraw the wallet marks.
 */
package unnamed;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.util.ArrayList;

import my.wallets.lite.Activity_addTransfer;
import my.wallets.lite.Activity_editTransfer;
import my.wallets.lite.PropertyFragment;
import my.wallets.lite.tasks.ReceiverScheduler;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    /**
     * Transfer screens use 0 for the first or source spinner and any other value for the second;
     * settings use 0 to 4.
     */
    public final int position;
    public Adapter lastAdapter;
    public final Activity_editTransfer activity;

    public final PropertyFragment settings;

    public SpinnerSelectionListener(Activity_editTransfer activity, int position) {
        this.position = position;
        this.activity = activity;
        this.settings = null;
        this.addTransfer = null;
        this.lastAdapter = null;
    }

    public final Activity_addTransfer addTransfer;

    /**
     * The wallet spinners of Activity_addTransfer, 0 from and 1 to: the position is kept, the rate
     * looked up again, the amounts recalculated from the source amount and the wallets' sync marks
     * redrawn (as for Activity_editTransfer).
     */
    public SpinnerSelectionListener(Activity_addTransfer addTransfer, int position) {
        this.position = position;
        this.activity = null;
        this.settings = null;
        this.addTransfer = addTransfer;
        this.lastAdapter = null;
    }

    private void onTransferWalletSelected(AdapterView parent, int pos) {
        Activity_addTransfer a = addTransfer;
        a.hideAllKeyboards();
        // Records a new adapter and returns without acting, so the selection an adapter sets on
        // attach is not treated as a user choice.
        if (this.lastAdapter != parent.getAdapter()) {
            this.lastAdapter = parent.getAdapter();
            return;
        }
        ArrayList wallets = position == 0 ? a.fromWallets : a.toWallets;
        // Clamps to 0 when the list is null or pos is outside it, so with three wallets, pos 5
        // selects 0.
        int index = wallets == null || pos < 0 || pos >= wallets.size() ? 0 : pos;
        if (position == 0) {
            a.fromWalletIndex = index;
            a.fromWalletSpinner.setSelection(index);
        } else {
            a.toWalletIndex = index;
            a.toWalletSpinner.setSelection(index);
        }
        // Rates are reloaded on every real selection and passed to updateRate before the amounts
        // are recalculated from the source amount.
        a.updateRate(Preconditions.loadRates(a));
        a.recalculateAmounts(0);
        a.validateSelectedWallets();
    }

    /**
     * The settings page's spinners: 0 sync interval, 1 date format, 2 week start (0 Monday, 1
     * Sunday), 3 auto-lock delay, 4 light/dark mode. The selection the adapter sets
     * first is not a choice.
     */
    public SpinnerSelectionListener(PropertyFragment settings, int position) {
        this.position = position;
        this.activity = null;
        this.settings = settings;
        this.addTransfer = null;
        this.lastAdapter = null;
    }

    private void onSettingSelected(AdapterView parent, int pos) {
        if (this.lastAdapter != parent.getAdapter()) {
            this.lastAdapter = parent.getAdapter();
            return;
        }
        // Nothing is saved when actv returns null.
        android.app.Activity context = settings.actv();
        if (context == null)
            return;
        switch (this.position) {
            case 0:
                // pos indexes syncIntervals directly. The interval is saved before rescheduling
                // because the scheduler reads the saved value.
                context.getSharedPreferences("MY_WALLET_SETTINGS", 0).edit()
                        .putInt("SETT_SYNCH_INTERVAL", AppConstants.syncIntervals[pos]).apply();
                new ReceiverScheduler().scheduleWithSavedInterval(context);
                return;
            case 1:
                MessageStore.saveSetting(context, MessageStore.KIND_DATE_FORMAT, pos, null);
                return;
            case 2:
                MessageStore.saveSetting(context, MessageStore.KIND_WEEK_START, pos, null);
                return;
            case 3: {
                // The chosen option's seconds are stored, but values below 1, such as 0, are
                // stored as null.
                int seconds = settings.timeoutOptions[pos];
                MessageStore.saveSetting(context, MessageStore.KIND_LOCK_DELAY, seconds < 1 ? null : seconds, null);
                return;
            }
            default:
                // the mode spinner's entries: "", light, dark
                if (pos == 1)
                    androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO);
                else if (pos == 2)
                    androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES);
        }
    }

    private final void onItemChosen(AdapterView adapterView) {
    }

    private final void onItemReset(AdapterView adapterView) {
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        switch (this.position) {
        }
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int pos, long id) {
        // Settings take precedence, then add-transfer, and the edit-transfer branches run only
        // when both are null.
        if (settings != null) {
            onSettingSelected(parent, pos);
            return;
        }
        if (addTransfer != null) {
            onTransferWalletSelected(parent, pos);
            return;
        }
        int i;
        int kind = this.position;
        Activity_editTransfer activity = this.activity;
        switch (kind) {
            case 0:
                i = Activity_editTransfer.DEFAULT_MODE;
                activity.hideAllInputs();
                if (this.lastAdapter != parent.getAdapter()) {
                    this.lastAdapter = parent.getAdapter();
                } else {
                    // Rates are loaded before the index changes and handed to updateRateDisplay
                    // after the spinner is set.
                    ArrayList fromList = Preconditions.loadRates(activity);
                    activity.firstSelectedIndex = pos;
                    // Out-of-range positions fall back to the first item, as on the add screen.
                    if (activity.firstItems.size() <= activity.firstSelectedIndex || activity.firstSelectedIndex < 0) {
                        activity.firstSelectedIndex = 0;
                    }
                    activity.firstSpinner.setSelection(activity.firstSelectedIndex);
                    activity.updateRateDisplay(fromList);
                    activity.recalculate(0);
                    activity.updateSpinnerColors();
                }
                return;
            default:
                i = Activity_editTransfer.DEFAULT_MODE;
                activity.hideAllInputs();
                if (this.lastAdapter != parent.getAdapter()) {
                    this.lastAdapter = parent.getAdapter();
                } else {
                    ArrayList toList = Preconditions.loadRates(activity);
                    activity.secondSelectedIndex = pos;
                    if (activity.secondItems.size() <= activity.secondSelectedIndex || activity.secondSelectedIndex < 0) {
                        activity.secondSelectedIndex = 0;
                    }
                    activity.secondSpinner.setSelection(activity.secondSelectedIndex);
                    activity.updateRateDisplay(toList);
                    activity.recalculate(0);
                    activity.updateSpinnerColors();
                }
                return;
        }
    }
}
