/*
 * Opens the purse editor on a long press of a purse row, passing the purse id as the "id" extra
 * with request code 0. Kind 0 serves Activity_choicePurse; any other kind serves WalletFragment,
 * which opens nothing while its autoOpen flag is set.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import my.wallets.lite.Activity_choicePurse;
import my.wallets.lite.Activity_editPurse;
import my.wallets.lite.WalletFragment;

public final class PurseLongClickListener implements View.OnLongClickListener {

    public final Purse item;
    public final int kind;
    /**
     * An Activity_choicePurse for kind 0 and a WalletFragment otherwise; it is cast in
     * onLongClick.
     */
    public final Object host;

    public PurseLongClickListener(Object host, Purse item, int type) {
        this.kind = type;
        this.host = host;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        int i = this.kind;
        Purse wallet = this.item;
        Object obj = this.host;
        boolean started = false;
        switch (i) {
            case 0:
                Activity_choicePurse activity_choicePurse = (Activity_choicePurse) obj;
                int i2 = Activity_choicePurse.zeroValue;
                activity_choicePurse.getClass();
                // Ids of 0 or below get no editor, and the press is then not consumed.
                if (wallet.id > 0) {
                    Intent intent = new Intent(activity_choicePurse, Activity_editPurse.class);
                    intent.putExtra("id", wallet.id);
                    activity_choicePurse.startActivityForResult(intent, 0);
                    started = true;
                }
                break;
            default:
                WalletFragment walletFragment = (WalletFragment) obj;
                // Both conditions must hold; with autoOpen set or an id below 1, nothing starts.
                if (!walletFragment.autoOpen && wallet.id >= 1) {
                    Intent intent2 = new Intent(walletFragment.requireContext(), Activity_editPurse.class);
                    intent2.putExtra("id", wallet.id);
                    walletFragment.startActivityForResult(intent2, 0);
                    started = true;
                }
                break;
        }
        // A started editor consumes the long click, so the row's click (open the operations, or
        // return the purse) does not follow on release.
        return started;
    }
}
