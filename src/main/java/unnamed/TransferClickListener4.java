package unnamed;

import android.view.View;

import java.util.ArrayList;

import my.wallets.lite.Activity_addTransfer;

/**
 * kind 0 sets the transfer's source purse; any other kind sets the destination.
 */
public final class TransferClickListener4 implements View.OnClickListener {

    public final int kind;
    public final Activity_addTransfer activity;
    public final Purse item;

    public TransferClickListener4(Activity_addTransfer activity, Purse item, int type) {
        this.kind = type;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        Purse purse = this.item;
        Activity_addTransfer activity = this.activity;
        switch (i) {
            case 0:
                int i2 = Activity_addTransfer.DEFAULT_FLAG;
                activity.hideAllKeyboards();
                ArrayList wallets = WalletUtils.loadAllWallets(activity);
                ArrayList purses = PurseUtils.loadPurses(activity);
                // The purse is stored, and the card reset to state 0 with the default icon, even
                // when the purse is null. In that case the title, icon and options are left as
                // they were.
                activity.fromPurse = purse;
                activity.fromPurseCard.setState(0);
                activity.fromPurseCard.setIconResource(2131624360);
                Purse purse2 = activity.fromPurse;
                if (purse2 != null) {
                    activity.fromPurseCard.setTitle(purse2.title);
                    IconBinder iconBinder = activity.iconHelper;
                    int i3 = activity.fromPurse.icon;
                    iconBinder.getClass();
                    WalletInfo iconId = IconBinder.getIconKind(i3);
                    activity.iconHelper.setTargetIcon(activity, iconId, activity.fromPurseCard);
                    // Options are refreshed from the lists loaded on this click, not from earlier
                    // copies.
                    activity.updateFromOptions(null, null, wallets, purses);
                    break;
                }
                break;
            default:
                int i4 = Activity_addTransfer.DEFAULT_FLAG;
                activity.hideAllKeyboards();
                ArrayList wallets2 = WalletUtils.loadAllWallets(activity);
                ArrayList purses2 = PurseUtils.loadPurses(activity);
                activity.toPurse = purse;
                activity.toPurseCard.setState(0);
                activity.toPurseCard.setIconResource(2131624360);
                Purse purse3 = activity.toPurse;
                if (purse3 != null) {
                    activity.toPurseCard.setTitle(purse3.title);
                    IconBinder iconBinder2 = activity.iconHelper;
                    int i5 = activity.toPurse.icon;
                    iconBinder2.getClass();
                    WalletInfo iconId2 = IconBinder.getIconKind(i5);
                    activity.iconHelper.setTargetIcon(activity, iconId2, activity.toPurseCard);
                    activity.updateToOptions(null, wallets2, purses2);
                    break;
                }
                break;
        }
        // Runs for both kinds, including when the chosen purse is null.
        activity.updatePurseCards();
    }
}
