package unnamed;

import android.content.Intent;
import android.view.View;

import my.wallets.lite.Activity_addPurse;
import my.wallets.lite.WalletFragment;
import my.wallets.lite.transaction.ActivityAddOperation;

/**
 * The trailing rows of the wallets page. Each kind first leaves the reorder mode, as the old
 * wallets screen did: 0 add-purse row and 3 demo-data notice open the purse editor for a new purse,
 * 1 shows or hides the hidden purses and rebuilds the list, 4 add-operation row opens the new
 * operation screen.
 */
public final class WalletActionListener implements View.OnClickListener {

    public final WalletFragment fragment;
    public final int kind;

    public WalletActionListener(WalletFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (fragment.autoOpen) {
            fragment.toggleView.performClick();
        }
        switch (kind) {
            case 1:
                WalletFragment.hideEmpty = !WalletFragment.hideEmpty;
                new DispatchTask(4, fragment).run();
                return;
            case 4:
                fragment.startActivityForResult(new Intent(fragment.getHostActivity(), ActivityAddOperation.class), 0);
                return;
            default:
                fragment.startActivityForResult(new Intent(fragment.getHostActivity(), Activity_addPurse.class), 0);
        }
    }
}
