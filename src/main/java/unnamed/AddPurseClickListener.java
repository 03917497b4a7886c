/*
 * Handles the clicks of the purse editing screen, with one listener instance per button and the
 * action chosen by mode. Mode 0 opens the currency-wallet screen for this purse, mode 1 schedules
 * a repeating timer task on the activity, and mode 2 opens the icon chooser. Every other mode
 * builds a Purse from the screen's inputs, saves it, reloads the purse list and closes the screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import java.util.Timer;

import my.wallets.lite.Activity_addCurrencyWallet;
import my.wallets.lite.Activity_addPurse;
import my.wallets.lite.Activity_choiceIconWallet;

public final class AddPurseClickListener implements View.OnClickListener {
    public final int mode;
    public final Activity_addPurse purse;

    public AddPurseClickListener(Activity_addPurse activity_addPurse, int mode) {
        this.mode = mode;
        this.purse = activity_addPurse;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        Activity_addPurse purse = this.purse;
        switch (mode) {
            case 0: {
                int i3 = Activity_addPurse.zeroValue;
                Intent intentToSumsWallet = new Intent(purse, Activity_addCurrencyWallet.class);
                intentToSumsWallet.putExtra("purse_id", purse.purseId);
                purse.startActivity(intentToSumsWallet);
                return;
            }
            case 1: {
                int i4 = Activity_addPurse.zeroValue;
                MessageHandler action = new MessageHandler(4, purse);
                // Starts a new Timer thread that runs the wrapped MessageHandler first after 25 ms
                // and then every 100 ms.
                new Timer().schedule(new DelayedTask(7, action), 25L, 100L);
                return;
            }
            case 2: {
                int i5 = Activity_addPurse.zeroValue;
                Intent intent = new Intent(purse.getBaseContext(), Activity_choiceIconWallet.class);
                intent.putExtra("icon_id", purse.iconId);
                // Request code 0 tags the chosen icon's result when it comes back to the activity.
                purse.startActivityForResult(intent, 0);
                return;
            }
            default: {
                int i6 = Activity_addPurse.zeroValue;
                Purse wallet = new Purse();
                wallet.id = purse.purseId;
                wallet.description = purse.descriptionInput.getText().toString();
                wallet.title = purse.nameInput.getText().toString();
                wallet.setIconId(purse.iconId);
                // The position equals the current purse count, so with three purses loaded the
                // saved purse gets position 3, after them.
                wallet.position = AppConstants.purses.size();
                ActivityUtils.updatePurse(wallet, Boolean.TRUE, purse);
                ActivityUtils.reloadPurses(purse);
                purse.finish();
                return;
            }
        }
    }
}
