/*
 * Handles every button of the change-password screen and every server answer in one click
 * listener, choosing the action by kind. The form check (kind 7) builds the password choices and
 * shows a confirm dialog whose positive button runs SwitchClickListener 6 with them, then starts
 * the sync task. Kinds 1 to 4, 5, 10, 11, 12 and the default stop that task before doing anything
 * else. The "access denied" flag in the MY_WALLET_SETTINGS preferences decides which fields the
 * form needs, and a successful change removes it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import my.wallets.lite.R;
import my.wallets.lite.sync.Activity_syncChangePass;

/**
 * Clicks of the change-password screen. 5 and 10 close it, 6 asks the server to send the account
 * a new password (ViewClickDispatcher 10), 7 checks the form and changes the password on the
 * server (SwitchClickListener 6), 8 shows the help, 9 empties the form; 11, 12 and 0 are the
 * answers of the change (done, failed, refused), 1 to 4 those of the recovery (sent, failed,
 * sent a short time ago, no such account).
 */
public final class SyncClickListener implements View.OnClickListener {
    public final Activity_syncChangePass activity;
    public final int kind;

    public SyncClickListener(Activity_syncChangePass activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /**
     * Reads the flag from the MY_WALLET_SETTINGS preferences; it is false when the flag was never
     * stored.
     */
    private boolean accessDenied() {
        return activity.getSharedPreferences("MY_WALLET_SETTINGS", Context.MODE_PRIVATE)
                .getBoolean("SETT_SYNCH_ACCESS_DENIDED", false);
    }

    /**
     * The shown dialog is kept in activity.progressDialog, replacing any reference held there
     * before.
     */
    private void message(String text) {
        activity.progressDialog = AppUtils.showMessageDialog(activity, text, null, true);
    }

    @Override
    public void onClick(View view) {
        Activity_syncChangePass activity = this.activity;
        switch (kind) {
            case 5:
            case 10:
                activity.stopSyncTask();
                activity.finish();
                return;
            case 6:
                // Kind 6 hands the recovery request to ViewClickDispatcher 10 and passes this
                // listener along.
                new ViewClickDispatcher(10, this).onClick(view);
                return;
            case 1:
                activity.stopSyncTask();
                message(activity.getString(R.string.recover_sent));
                return;
            case 2:
                activity.stopSyncTask();
                message(activity.getResources().getString(2131624281));
                return;
            case 3:
                activity.stopSyncTask();
                message(activity.getString(R.string.recover_later));
                return;
            case 4:
                activity.stopSyncTask();
                message(activity.getString(R.string.recover_unknown));
                return;
            case 7: {
                activity.hideKeyboard();
                boolean denied = accessDenied();
                String current = activity.currentPassField.getText().toString();
                String newPass = activity.newPassField.getText().toString();
                String confirm = activity.confirmPassField.getText().toString();
                String[] choices;
                // With access denied, only the new password is required; the current password, the
                // confirmation, the length and the strength are not checked.
                if (denied) {
                    if (newPass.length() < 1) {
                        message(activity.getResources().getString(2131624362));
                        return;
                    }
                    // the password the account has now, for the old and the new one
                    choices = new String[]{newPass};
                } else {
                    // Checks run in order and only the first that fails is shown: an empty field,
                    // a mismatch, fewer than 5 characters, then a showPasswordStrength score under
                    // 3. Example: "abcd" typed twice passes the first two checks and stops at the
                    // length check.
                    String error = null;
                    if (current.length() < 1 || newPass.length() < 1 || confirm.length() < 1) {
                        error = activity.getResources().getString(2131624362);
                    } else if (!newPass.equals(confirm)) {
                        error = activity.getResources().getString(2131624442);
                    } else if (newPass.length() < 5) {
                        error = activity.getResources().getString(2131624334);
                    } else if (Activity_syncChangePass.showPasswordStrength(activity, newPass) < 3) {
                        error = activity.getResources().getString(2131624374);
                    }
                    if (error != null) {
                        message(error);
                        return;
                    }
                    // The new password comes first and the current one second; SwitchClickListener
                    // 6 receives the array in this order.
                    choices = new String[]{newPass, current};
                }
                // These buttons are created only to carry the dialog's listeners: positive runs
                // the change with choices, negative goes to ViewClickDispatcher 8.
                Button positive = new Button(activity);
                positive.setOnClickListener(new SwitchClickListener(6, this, choices));
                Button negative = new Button(activity);
                negative.setOnClickListener(new ViewClickDispatcher(8, this));
                new TransactionUtils(11).showChoiceDialog(activity, positive, negative, choices, 0);
                activity.startSyncTask();
                return;
            }
            case 8:
                AppUtils.showInfo(activity);
                return;
            case 9:
                activity.currentPassField.setText("");
                activity.newPassField.setText("");
                activity.confirmPassField.setText("");
                (accessDenied() ? activity.newPassField : activity.currentPassField).requestFocus();
                return;
            case 11: {
                activity.stopSyncTask();
                // The flag is read before it is removed, so the branch below still knows whether
                // access was denied.
                boolean denied = accessDenied();
                activity.getSharedPreferences("MY_WALLET_SETTINGS", Context.MODE_PRIVATE).edit()
                        .remove("SETT_SYNCH_ACCESS_DENIDED").apply();
                if (denied) {
                    // the account is usable again: sync with it now
                    new RegisterState().start(activity);
                }
                // The close button uses kind 5, which stops the task and finishes the screen.
                Button close = new Button(activity);
                close.setOnClickListener(new SyncClickListener(activity, 5));
                AppUtils.showMessageDialog(activity, activity.getString(R.string.pass_changed), close, false);
                return;
            }
            case 12:
                activity.stopSyncTask();
                message(activity.getResources().getString(2131624281));
                return;
            // Covers kind 0 and any kind not listed above.
            default:
                activity.stopSyncTask();
                message(activity.getString(R.string.wrong_password));
                return;
        }
    }
}
