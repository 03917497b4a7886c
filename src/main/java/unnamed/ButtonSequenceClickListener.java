package unnamed;

import android.view.View;
import android.widget.Button;

import my.wallets.lite.sync.Activity_syncChangePass;

/**
 * Asks the server to send the logged-in account a new password (AccountTask mode 1), from the
 * change-password screen; clicked again by the task while the network fails, at most three
 * times, then the fallback button is clicked instead.
 */
public final class ButtonSequenceClickListener implements View.OnClickListener {
    public final Activity_syncChangePass activity;
    public final int[] attempts;
    public final Button fallbackButton;
    public final Button successButton;
    public final Button unknownButton;
    public final Button laterButton;
    public final Button retryButton;

    public ButtonSequenceClickListener(Activity_syncChangePass activity, int[] attempts, Button fallbackButton,
                                       Button successButton, Button unknownButton, Button laterButton, Button retryButton) {
        this.activity = activity;
        this.attempts = attempts;
        this.fallbackButton = fallbackButton;
        this.successButton = successButton;
        this.unknownButton = unknownButton;
        this.laterButton = laterButton;
        this.retryButton = retryButton;
    }

    @Override
    public void onClick(View view) {
        if (attempts[0] > 2) {
            if (fallbackButton != null) {
                fallbackButton.performClick();
            }
            return;
        }
        new AccountTask(activity, AppConstants.syncUser, null, successButton, fallbackButton, unknownButton,
                laterButton, retryButton, 1).execute(new String[0]);
        attempts[0]++;
    }
}
