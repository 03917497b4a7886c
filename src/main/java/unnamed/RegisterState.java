package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import java.util.Date;

/**
 * One sync run with the server. start chains the steps of SyncStepClickListener through buttons
 * made in code: each kind is sent, then fetched, parents before children (purses, groups,
 * wallets, operations, transfers), and the last step records the success.
 */
public class RegisterState {
    /** The steps in the order they run (SyncStepClickListener actions). */
    private static final int[] STEPS = {8, 9, 10, 0, 1, 2, 3, 4, 5, 6, 7};

    /** A run is going. */
    public static boolean syncRunning;
    /** A run was asked for while one was going; it starts when that one ends. */
    public static boolean syncPending;

    /** Records done and records in all of the current download; [0] == -1 once the run is over. */
    public Integer[] counters = new Integer[]{0, 0};
    /** What the current step does, for a progress text. */
    public String message;
    /** Ends the run early: a step failed for good. */
    public Button nextButton;
    /** The server refused the account (wrong login or password). */
    public Button primaryButton;
    /** Sync was switched off during the run, or the server did not answer in time. */
    public Button secondaryButton;
    /** Whether changes made on another device are announced. */
    public Boolean syncFlag = Boolean.TRUE;
    /** Clicked when the run has succeeded. */
    public View hintView;
    /** false when nobody watches the run (registration goes straight on). */
    public boolean interactive = true;
    /** The run is over. */
    public boolean done;
    /** The run ended with its last step (SETT_SYNCH_LAST_SUCCESSFUL stored). */
    public boolean succeeded;

    private Context context;

    /** The alarm's run (ReceiverScheduler): skipped while sync is paused. */
    public void run(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MY_WALLET_SETTINGS", Context.MODE_PRIVATE);
        if (prefs.getBoolean("SETT_SYNCH_PAUSE", false)) {
            return;
        }
        start(context);
    }

    public void start(Context context) {
        this.context = context;
        if (syncRunning) {
            syncPending = true;
            done = true;
            counters[0] = -1;
            return;
        }
        syncRunning = true;
        syncPending = false;
        done = false;
        succeeded = false;
        counters[0] = 0;
        counters[1] = 0;
        Closeables.load(context);
        if (!AppUtils.isSyncEnabled()) {
            end(false);
            return;
        }
        // the sync tasks talk to the server, whose certificate is the asset tmp3 (a run can be the
        // first request of the process, e.g. from the alarm)
        GroupStore.installTrustedCertificate(context);
        SharedPreferences prefs = context.getSharedPreferences("MY_WALLET_SETTINGS", Context.MODE_PRIVATE);
        prefs.edit().putLong("SETT_SYNCH_LAST_TIME_ATTEMPT", new Date().getTime()).apply();
        syncFlag = prefs.getBoolean("SETT_SYNCH_NOTIFICATIONS", true);
        // the upload steps read the cached lists
        ActivityUtils.reloadPurses(context);
        GroupStore.loadAllGroups(context);
        OperationStore.reloadOperations(context);
        TranslationStore.loadAllTranslations(context);

        hintView = endButton(context, 1);
        nextButton = endButton(context, 0);
        primaryButton = endButton(context, 2);
        secondaryButton = endButton(context, 0);
        Button last = endButton(context, 3);
        Button[] buttons = new Button[STEPS.length];
        for (int i = 0; i < STEPS.length; i++) {
            buttons[i] = new Button(context);
        }
        for (int i = 0; i < STEPS.length; i++) {
            Button next = i + 1 < STEPS.length ? buttons[i + 1] : last;
            // the step's own button is its retry button
            buttons[i].setOnClickListener(new SyncStepClickListener(this, new int[1], context, next, buttons[i], STEPS[i]));
        }
        buttons[0].performClick();
    }

    /** 0 failed, 1 succeeded, 2 account refused, 3 after the last step. */
    private Button endButton(Context context, final int how) {
        Button button = new Button(context);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (how == 1) {
                    succeeded = true;
                    return;
                }
                if (how == 2) {
                    RegisterState.this.context.getSharedPreferences("MY_WALLET_SETTINGS", Context.MODE_PRIVATE)
                            .edit().putBoolean("SETT_SYNCH_ACCESS_DENIDED", true).apply();
                }
                end(how == 3 && succeeded);
            }
        });
        return button;
    }

    private void end(boolean success) {
        if (done) {
            return;
        }
        if (success) {
            context.getSharedPreferences("MY_WALLET_SETTINGS", Context.MODE_PRIVATE)
                    .edit().putBoolean("SETT_SYNCH_ACCESS_DENIDED", false).apply();
        }
        succeeded = success;
        done = true;
        counters[0] = -1;
        syncRunning = false;
        if (syncPending) {
            syncPending = false;
            new RegisterState().start(context);
        }
    }

    /** Before a new account's first run: everything is fetched and sent from the start. */
    public static void prepare(Activity activity) {
        reset(activity);
    }

    /** Forgets the download stamps and the sync state (new account, wiped data). */
    public static void reset(Context context) {
        for (int kind = 25; kind <= 29; kind++) {
            Closeables.remove(context, kind);
        }
        context.getSharedPreferences("MY_WALLET_SETTINGS", Context.MODE_PRIVATE).edit()
                .remove("SETT_SYNCH_LAST_SUCCESSFUL").remove("SETT_SYNCH_ACCESS_DENIDED").apply();
    }

    /** When the screens reload their data: the stored account and download stamps are read again. */
    public static void register(Activity activity) {
        Closeables.load(activity);
    }

    /**
     * Sync checks of the editors (B): in sync mode a wallet, purse or group that the server does not
     * know yet (no server id: not uploaded by a run) is marked on the screens. The second argument
     * is the sync state AppConstants.registration that the screens pass along.
     */
    public static boolean isWalletValid(CurrencyWallet wallet, Object registration) {
        return wallet == null || wallet.serverId != null;
    }

    public static boolean isPurseValid(Purse purse, Object registration) {
        return purse == null || purse.serverId != null;
    }

    public static boolean isGroupValid(Group group, Object registration) {
        return group == null || group.serverId != null;
    }
}
