/*
 * Handles a tap on a purse choice in the transfer screens. The constructor that ran decides which
 * activity field is set, leaving the other null, and onClick picks its path from that. Each path
 * hides input first, loads the wallet list and rates, stores the purse on the chosen side and
 * resets and fills that side's card. Where that path allows it, the side's wallets are reloaded,
 * and every path ends with validatePurses.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

import my.wallets.lite.Activity_addTransfer;
import my.wallets.lite.Activity_editTransfer;

/**
 * A purse icon of the transfer editors (Activity_addTransfer, Activity_editTransfer): kind 0 sets
 * the transfer's source purse; any other kind sets the destination.
 */
public final class TransferClickListener4 implements View.OnClickListener {

    public final int kind;
    public final Activity_addTransfer activity;
    public final Activity_editTransfer editActivity;
    /**
     * The purse this tap selects; null is handled by clearing the chosen side and leaving only the
     * reset card.
     */
    public final Purse item;

    public TransferClickListener4(Activity_addTransfer activity, Purse item, int type) {
        this.kind = type;
        this.activity = activity;
        this.editActivity = null;
        this.item = item;
    }

    public TransferClickListener4(Activity_editTransfer activity, Purse item, int type) {
        this.kind = type;
        this.activity = null;
        this.editActivity = activity;
        this.item = item;
    }

    /**
     * Activity_editTransfer: the purse is taken for its side, the side's card shows it and the
     * side's wallet list is rebuilt for it.
     */
    private void onEditTransfer(Activity_editTransfer a) {
        a.hideAllInputs();
        ArrayList wallets = WalletUtils.loadAllWallets(a);
        ArrayList rates = Preconditions.loadRates(a);
        // Only this path clones the purse; the add path below stores item itself.
        Purse purse = item != null ? item.clone() : null;
        IconTarget card = kind == 0 ? a.firstPurseView : a.secondPurseView;
        if (kind == 0) a.firstPurse = purse; else a.secondPurse = purse;
        // The card is reset to state 0 and a fixed resource icon before a purse's own title and
        // icon are applied, so a null purse leaves only the reset card.
        card.setState(0);
        card.setIcon(2131624360);
        if (purse != null) {
            card.setTitle(purse.title);
            a.iconProvider.setTargetIcon(a, IconBinder.getIconKind(purse.iconId), card);
        }
        // Unlike the add path, the side's spinner is repopulated even when the purse is null.
        if (kind == 0) a.populateFirstSpinner(null, wallets, rates);
        else a.populateSecondSpinner(null, wallets, rates);
        a.validatePurses();
    }

    @Override
    public final void onClick(View view) {
        // editActivity is set only by the edit constructor, so its presence picks the path.
        if (editActivity != null) {
            onEditTransfer(editActivity);
            return;
        }
        int i = this.kind;
        Purse purse = this.item;
        Activity_addTransfer activity = this.activity;
        switch (i) {
            case 0:
                int i2 = Activity_addTransfer.DEFAULT_FLAG;
                activity.hideAllKeyboards();
                ArrayList wallets = WalletUtils.loadAllWallets(activity);
                ArrayList purses = Preconditions.loadRates(activity);
                activity.fromPurse = purse;
                activity.fromPurseView.setState(0);
                activity.fromPurseView.setIcon(2131624360);
                Purse purse2 = activity.fromPurse;
                if (purse2 != null) {
                    activity.fromPurseView.setTitle(purse2.title);
                    IconBinder iconBinder = activity.iconBinder;
                    int i3 = activity.fromPurse.iconId;
                    iconBinder.getClass();
                    Currency iconId = IconBinder.getIconKind(i3);
                    activity.iconBinder.setTargetIcon(activity, iconId, activity.fromPurseView);
                    // The from-side wallets reload only when a purse was chosen; a null purse
                    // skips the reload.
                    activity.loadFromWallets(null, null, wallets, purses);
                    break;
                }
                break;
            default:
                int i4 = Activity_addTransfer.DEFAULT_FLAG;
                activity.hideAllKeyboards();
                ArrayList wallets2 = WalletUtils.loadAllWallets(activity);
                ArrayList purses2 = Preconditions.loadRates(activity);
                activity.toPurse = purse;
                activity.toPurseView.setState(0);
                activity.toPurseView.setIcon(2131624360);
                Purse purse3 = activity.toPurse;
                if (purse3 != null) {
                    activity.toPurseView.setTitle(purse3.title);
                    IconBinder iconBinder2 = activity.iconBinder;
                    int i5 = activity.toPurse.iconId;
                    iconBinder2.getClass();
                    Currency iconId2 = IconBinder.getIconKind(i5);
                    activity.iconBinder.setTargetIcon(activity, iconId2, activity.toPurseView);
                    activity.loadToWallets(null, wallets2, purses2);
                    break;
                }
                break;
        }
        // Both add branches reach validatePurses after the side is updated, whether or not the
        // purse was null.
        activity.validatePurses();
    }
}
