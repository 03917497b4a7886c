/*
 * Each instance carries the screen and one kind. Kind 0 builds throwaway buttons whose listeners
 * are the answer kinds and hands them to RecoverPassClickListener2, which clicks the one matching
 * the server's reply. Each answer kind first hides the progress dialog, then shows a message; only
 * the sent answer's message carries a button that closes the screen.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import my.wallets.lite.R;
import my.wallets.lite.sync.Activity_syncLogin;
import my.wallets.lite.sync.Activity_syncRecoverPass;

/**
 * Clicks of the password-recovery screen. 0 asks the server to send a new password to the
 * account named by the login or e-mail typed (AccountTask mode 1, retried by
 * RecoverPassClickListener2 while the network fails), 1 goes to the login screen, 2 closes;
 * 3 to 6 are the answers: sent, no such account, sent a short time ago, failed.
 */
public final class RecoverPassClickListener implements View.OnClickListener {
    public final Activity_syncRecoverPass activity;
    public final int kind;

    public RecoverPassClickListener(Activity_syncRecoverPass activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /**
     * With close, the dialog gets a button wired to kind 2, so confirming it hides progress and
     * finishes the screen; without it no button is passed.
     */
    private void answer(String text, boolean close) {
        activity.hideProgress();
        Button button = null;
        if (close) {
            button = new Button(activity);
            button.setOnClickListener(new RecoverPassClickListener(activity, 2));
        }
        AppUtils.showMessageDialog(activity, text, button, !close);
    }

    @Override
    public void onClick(View view) {
        Activity_syncRecoverPass activity = this.activity;
        switch (kind) {
            case 0: {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(activity.emailInput.getWindowToken(), 0);
                String value = activity.emailInput.getText().toString().trim();
                // The text is trimmed first, so input of only spaces counts as empty and shows the
                // message without contacting the server.
                if (value.length() < 1) {
                    activity.dialog = AppUtils.showMessageDialog(activity, activity.getResources().getString(2131624362), null, true);
                    return;
                }
                // the field takes a login or an e-mail address
                boolean isEmail = value.indexOf('@') > 0;
                String login = isEmail ? "" : value;
                String email = isEmail ? value : null;
                // These answer buttons are what RecoverPassClickListener2 clicks according to the
                // request's outcome.
                Button sent = new Button(activity);
                sent.setOnClickListener(new RecoverPassClickListener(activity, 3));
                Button unknown = new Button(activity);
                unknown.setOnClickListener(new RecoverPassClickListener(activity, 4));
                Button later = new Button(activity);
                later.setOnClickListener(new RecoverPassClickListener(activity, 5));
                Button failed = new Button(activity);
                failed.setOnClickListener(new RecoverPassClickListener(activity, 6));
                Button attempt = new Button(activity);
                // attempt is handed to its own listener so a retry can click it again; the
                // one-element int array is fresh for each request and shared across its retries.
                attempt.setOnClickListener(new RecoverPassClickListener2(activity, new int[1], failed, login, email, sent, unknown, later, attempt));
                // The helper is created once per screen and reused; attach shows its dialog only
                // when it is not already showing.
                if (activity.progressHelper == null) {
                    activity.progressHelper = new ProgressHelper();
                }
                activity.progressHelper.attach(activity);
                // Starts the first attempt right away, once the progress dialog is up.
                attempt.performClick();
                return;
            }
            case 1:
                activity.startActivity(new Intent(activity, Activity_syncLogin.class));
                // Finishing after starting the login screen removes this screen from the back
                // stack.
                activity.finish();
                return;
            case 2:
                activity.hideProgress();
                activity.finish();
                return;
            case 3:
                answer(activity.getString(R.string.recover_sent), true);
                return;
            case 4:
                answer(activity.getString(R.string.recover_unknown), false);
                return;
            case 5:
                answer(activity.getString(R.string.recover_later), false);
                return;
            // Kind 6 and any other unlisted kind land here and show the failure text.
            default:
                answer(activity.getResources().getString(2131624281), false);
                return;
        }
    }
}
