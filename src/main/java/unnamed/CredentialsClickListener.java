package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import my.wallets.lite.sync.Activity_syncLogin;

/**
 * Logging in. Kind 2 stores the login and the (prepared) password as the sync account and runs a
 * sync with them from the login screen (ClickDispatcher 14); kind 3 is the end of that run: the
 * screen closes when it succeeded, otherwise the account is forgotten again and a message shown.
 */
public final class CredentialsClickListener implements View.OnClickListener {
    public final Activity_syncLogin activity;
    public final String[] password;
    public final String login;
    public final int kind;
    /** The end of a run is handled once, however often the progress poll reports it. */
    private boolean ended;

    public CredentialsClickListener(Activity_syncLogin activity, String[] password, String login, int kind) {
        this.activity = activity;
        this.password = password;
        this.login = login;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        SharedPreferences prefs = activity.getSharedPreferences("MY_WALLET_SETTINGS", Context.MODE_PRIVATE);
        if (kind == 2) {
            prefs.edit().remove("SETT_SYNCH_ACCESS_DENIDED").remove("SETT_SYNCH_LAST_SUCCESSFUL").apply();
            RegisterState.reset(activity);
            Closeables.enqueue(new Message3(null, 22, null, login), activity);
            Closeables.enqueue(new Message3(null, 23, null, password[0]), activity);
            Closeables.flush(activity);
            Button end = new Button(activity);
            end.setOnClickListener(new CredentialsClickListener(activity, password, login, 3));
            new ClickDispatcher(14, activity, end).onClick(view);
            return;
        }
        if (ended) {
            return;
        }
        ended = true;
        boolean denied = prefs.getBoolean("SETT_SYNCH_ACCESS_DENIDED", false);
        if (!denied && prefs.getLong("SETT_SYNCH_LAST_SUCCESSFUL", 0L) > 0L) {
            // logged in: SyncLoginClickListener 2 hides the progress and closes the screen
            new SyncLoginClickListener(activity, 2).onClick(view);
            return;
        }
        Closeables.remove(activity, 22);
        Closeables.remove(activity, 23);
        prefs.edit().remove("SETT_SYNCH_ACCESS_DENIDED").apply();
        // a refused account (wrong login or password), or no answer
        new SyncLoginClickListener(activity, denied ? 9 : 1).onClick(view);
    }
}
