/*
 * Runs the sync screens and the background sync against an in-process SyncServer, a new one for
 * each test, stopped afterwards. Before each test the app's server URL is pointed at the server's
 * port, and the static login, key, notification list and sync flags are cleared, because they
 * outlive a test in the same JVM. Tests drive activities through Robolectric and poll with waitFor
 * while background work and main-looper posts finish. They check both sides: static AppConstants,
 * the MY_WALLET_SETTINGS preferences and the local stores, then the server's users, records and
 * outbox. account() logs the device into a seeded server user, which most tests do first.
 */
package my.wallets.lite.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import java.util.function.BooleanSupplier;

import my.wallets.lite.ActivityMain3;
import my.wallets.lite.R;
import my.wallets.lite.TestRecords;
import my.wallets.lite.tasks.ReceiverScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import syncserver.SyncServer;
import unnamed.ActivityUtils;
import unnamed.AppConstants;
import unnamed.Closeables;
import unnamed.DataSyncTask;
import unnamed.Group;
import unnamed.GroupStore;
import unnamed.LinkRecord;
import unnamed.Message3;
import unnamed.OperationRecord;
import unnamed.OperationStore;
import unnamed.Purse;
import unnamed.RegisterState;
import unnamed.TranslationStore;

/** The sync jobs against the stand-in server (stubs/syncserver), started on a free port. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SyncJobsTest {
    /**
     * A fresh server per test, so users and records don't carry over from one test to the next.
     */
    private SyncServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = new SyncServer();
        // The port that start returns goes into the URL, so every request the app makes reaches
        // this server.
        int port = server.start(0);
        app = RuntimeEnvironment.getApplication();
        AppConstants.serverUrl = "https://localhost:" + port;
        // Every test starts logged out, with no sync running or pending.
        AppConstants.syncUser = null;
        AppConstants.syncKey = null;
        AppConstants.notificationList = null;
        RegisterState.syncRunning = false;
        RegisterState.syncPending = false;
        // static state of the main screen that a previous test in this JVM left behind
        my.wallets.lite.WalletFragment.selectedAccount = null;
    }

    @After
    public void stopServer() {
        // JUnit runs @After even when the test failed, so the server is stopped either way.
        server.stop();
    }

    /**
     * Polls for up to 20 seconds of wall time. Each round first idles the main looper, so results
     * that background threads post there arrive before the check, then sleeps 20 ms. Returns false
     * on timeout, so the caller's assertion fails instead of hanging.
     */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * The preferences file that holds the sync stamps, pause, interval and notification settings
     * read in these tests.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("MY_WALLET_SETTINGS", Context.MODE_PRIVATE);
    }

    /** An account on the server, logged in on this device, as after registration. */
    private SyncServer.User account(String login, String password) {
        // Seeds the user on the server with the hashed password, as a client's insert would.
        server.answer("User_insert", java.util.Map.of("login", login, "pass", SyncServer.hash(password), "email", login + "@example.org", "key", "k"));
        // The two queued messages carry the login and the password hash; flush applies them,
        // leaving the device logged in.
        Closeables.enqueue(new Message3(null, 22, null, login), app);
        Closeables.enqueue(new Message3(null, 23, null, SyncServer.hash(password)), app);
        Closeables.flush(app);
        // The server's own user object, whose pass the tests read later to see changes made on the
        // server.
        return server.findUser(login);
    }

    /** The text of a message dialog (AppUtils.showMessageDialog: the message is its first line). */
    private static String message(android.app.Dialog dialog) {
        // The message is the first child of the first child of the dialog's content view.
        android.view.ViewGroup content = dialog.findViewById(android.R.id.content);
        return ((android.widget.TextView) ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    private boolean lastRunSucceeded(long since) {
        // A run counts only if its success stamp is no earlier than since, taken before the run
        // was started, and no run is still going, so an earlier run's stamp can't satisfy it.
        return prefs().getLong("SETT_SYNCH_LAST_SUCCESSFUL", 0L) >= since && !RegisterState.syncRunning;
    }

    @Test
    public void invitationOpensOnceFromMainScreenAndLeadsToRegistration() {
        // after the first run (its tips seen), with two wallets of different currencies
        for (int currency = 1; currency <= 2; currency++) {
            // Wallets with currency ids 1 and 2 and purse id -1, so the two currencies differ.
            unnamed.CurrencyWallet wallet = new unnamed.CurrencyWallet();
            wallet.title = "W" + currency;
            wallet.currencyId = currency;
            wallet.firstCash = 0.0;
            wallet.purseId = -1;
            unnamed.WalletUtils.insertWallet(wallet, app);
        }
        // Marks the first run and its tips as done.
        prefs().edit().putBoolean("Activity_main_isFirstRun", false).apply();
        Robolectric.buildActivity(ActivityMain3.class).setup();
        // Started activities queue up; they are drained until the invitation is found, and the
        // loop ends with null if it never is.
        Intent first = shadowOf(app).getNextStartedActivity();
        while (first != null && !Activity_syncStart.class.getName().equals(first.getComponent().getClassName())) {
            first = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the main screen opens the sync invitation", first);
        // A second main screen must start no invitation: the loop drains everything it started and
        // checks each one.
        Robolectric.buildActivity(ActivityMain3.class).setup();
        Intent again;
        while ((again = shadowOf(app).getNextStartedActivity()) != null) {
            assertFalse(Activity_syncStart.class.getName().equals(again.getComponent().getClassName()));
        }

        Activity_syncStart start = Robolectric.buildActivity(Activity_syncStart.class, first).setup().get();
        // A click on this view starts registration and finishes the invitation.
        start.findViewById(R.id.list_item_sync_info_signout).performClick();
        assertEquals(Activity_syncRegister.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
        // A start screen built without the intent; its help button leads to the login screen.
        start = Robolectric.buildActivity(Activity_syncStart.class).setup().get();
        start.findViewById(R.id.button_sync_help).performClick();
        assertEquals(Activity_syncLogin.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void registerCreatesTheAccountAndRunsTheFirstSync() throws Exception {
        Purse purse = new Purse();
        purse.title = "Cash box";
        purse.firstCash = 25.0;
        ActivityUtils.insertPurse(purse, app);
        // A user whose login is the one tried first and whose e-mail is the one tried next, so
        // both duplicate checks are hit.
        server.answer("User_insert", java.util.Map.of("login", "taken", "pass", "x", "key", "k", "email", "zed@example.org"));

        Activity_syncRegister register = Robolectric.buildActivity(Activity_syncRegister.class).setup().get();
        // usernameInput takes the e-mail and emailInput the login, as the checks after
        // registration show.
        register.usernameInput.setText("ann@example.org");
        register.emailInput.setText("taken");
        register.passwordInput.setText("Secret#2024");
        // the four bars the score shows have art and a size; the repeat field's hint fits whole
        for (View bar : new View[] {register.passwordStrengthLayout1, register.passwordStrengthLayout2, register.passwordStrengthLayout3, register.passwordStrengthLayout4}) {
            // Each bar must be shown, have a non-zero area and carry the strength_bar drawable.
            assertTrue(bar.isShown() && bar.getWidth() * bar.getHeight() > 0 && TestRecords.hasBackground(bar, R.drawable.strength_bar));
        }
        assertFalse(register.passwordStrengthLayout5.isShown());
        android.widget.EditText repeat = register.passwordConfirmInput;
        float hint = repeat.getPaint().measureText(repeat.getHint().toString());
        // The hint's measured width must fit within the field's width less its total left and
        // right padding.
        assertTrue(hint + " px hint", hint <= repeat.getWidth() - repeat.getTotalPaddingLeft() - repeat.getTotalPaddingRight());
        register.passwordConfirmInput.setText("Secret#2024");
        // The two passwords match, yet the button stays off until the box is ticked.
        assertFalse("Register waits for the tick", register.fifthButton.isEnabled());
        // Tapping this layout ticks the box, which switches on the check drawable and the button.
        register.findViewById(R.id.registerLayoutLogin).performClick();
        assertTrue(TestRecords.hasBackground(register.passwordStrengthLayout6, R.drawable.check_on));
        assertTrue(register.fifthButton.isEnabled() && TestRecords.hasBackground(register.fifthButton, R.drawable.button_enabled_bg));
        // an empty e-mail: the message fits every form that uses it
        register.usernameInput.setText("");
        // Checked locally, so the dialog is there at once with no waiting.
        register.fifthButton.performClick();
        assertEquals("Fill in every field.", message(register.dialog));
        register.usernameInput.setText("ann@example.org");
        // a login shorter than five letters: the message names the login too
        register.emailInput.setText("ann");
        register.fifthButton.performClick();
        assertEquals("Logins and passwords must have at least 5 characters.", message(register.dialog));
        // Cleared so that waitFor sees only the dialog of the next attempt.
        register.dialog = null;
        register.emailInput.setText("taken");
        register.fifthButton.performClick();
        // Waits until a dialog shows and the button is enabled again.
        assertTrue("a taken login is refused", waitFor(() -> register.dialog != null && register.fifthButton.isEnabled()));
        assertEquals("A user with this login already exists.", message(register.dialog));
        register.dialog = null;
        register.usernameInput.setText("zed@example.org");
        register.emailInput.setText("annlogin");
        register.fifthButton.performClick();
        assertTrue("a taken e-mail is refused", waitFor(() -> register.dialog != null && register.fifthButton.isEnabled()));
        assertEquals("A user with this e-mail already exists.", message(register.dialog));
        // Neither refused attempt added a user.
        assertEquals(1, server.users.size());
        register.usernameInput.setText("ann@example.org");

        // Taken before the click, so only the run started by this registration can satisfy
        // lastRunSucceeded.
        long since = System.currentTimeMillis();
        register.emailInput.setText("annlogin");
        register.fifthButton.performClick();
        // Registration goes on to the first sync, so this waits for its success stamp.
        assertTrue(waitFor(() -> lastRunSucceeded(since)));
        SyncServer.User user = server.findUser("annlogin");
        assertNotNull(user);
        assertEquals("ann@example.org", user.email);
        // The server keeps the password hash; the app keeps the login as syncUser and the same
        // hash as syncKey.
        assertEquals(SyncServer.hash("Secret#2024"), user.pass);
        assertEquals("annlogin", AppConstants.syncUser);
        assertEquals(user.pass, AppConstants.syncKey);
        assertTrue(register.isFinishing());
        // the first sync sent the purse
        assertNotNull(ActivityUtils.loadAllPurses(app).get(0).serverId);
        // The server record under the purse's new server id carries the purse's title.
        assertEquals("Cash box", server.records.get(ActivityUtils.loadAllPurses(app).get(0).serverId).fields.get("title"));
    }

    @Test
    public void loginWithWrongThenRightPassword() throws Exception {
        // A server user to log in as; the first attempt uses a different password.
        server.answer("User_insert", java.util.Map.of("login", "bob", "pass", SyncServer.hash("right-pass1"), "key", "k"));
        Activity_syncLogin login = Robolectric.buildActivity(Activity_syncLogin.class).setup().get();
        TestRecords.assertReadableWindow(login.getWindow());
        // The button stays off until the box beside the link is tapped.
        assertFalse("Log in waits for the tick", login.submitButton.isEnabled());
        // the box beside the link takes the tap that lets "Log in" log in
        TestRecords.tap(login, login.stateLayout);
        login.usernameInput.setText("bob");
        login.passwordInput.setText("wrong-pass");
        TestRecords.tap(login, login.submitButton);
        // Waits for the error dialog and for the attempted sync to be over.
        assertTrue(waitFor(() -> login.dialog != null && !RegisterState.syncRunning));
        assertEquals("Wrong login or password.", message(login.dialog));
        // A failed login stores no login and keeps the screen open.
        assertNull(AppConstants.syncUser);
        assertFalse(login.isFinishing());
        // no answer from the server
        String url = AppConstants.serverUrl;
        // Nothing answers on port 1 of the local host, which the screen reports as no connection;
        // the real URL is put back afterwards.
        AppConstants.serverUrl = "https://localhost:1";
        login.dialog = null;
        // Resubmits with the same wrong password; the connection error is reported this time.
        login.submitButton.performClick();
        assertTrue(waitFor(() -> login.dialog != null && !RegisterState.syncRunning));
        assertEquals("No connection to the internet.", message(login.dialog));
        AppConstants.serverUrl = url;

        long since = System.currentTimeMillis();
        login.passwordInput.setText("right-pass1");
        login.submitButton.performClick();
        // The right password finishes the screen, stores the login and completes a sync run.
        assertTrue(waitFor(() -> login.isFinishing()));
        assertEquals("bob", AppConstants.syncUser);
        assertTrue(lastRunSucceeded(since));
    }

    @Test
    public void recoverPasswordSendsANewOneAndHidesTheRowForAWhile() throws Exception {
        SyncServer.User user = account("carol", "old-pass1");
        // The hash before recovery, kept to show that it changes.
        String before = user.pass;
        Activity_syncRecoverPass recover = Robolectric.buildActivity(Activity_syncRecoverPass.class).setup().get();
        recover.firstButton.performClick();
        // An empty e-mail is refused locally.
        assertEquals("Fill in every field.", message(recover.dialog));
        recover.emailInput.setText("carol@example.org");
        recover.firstButton.performClick();
        // The server's outbox, keyed by address, holds the new password it sent; the app then
        // stores the time of the recovery.
        assertTrue(waitFor(() -> server.outbox.containsKey("carol@example.org")));
        assertTrue(waitFor(() -> prefs().getLong("SETT_SYNCH_LAST_RECOVER_TIME", 0L) > 0L));
        // The server now keeps the hash of the password it mailed.
        assertEquals(SyncServer.hash(server.outbox.get("carol@example.org")), user.pass);
        assertFalse(before.equals(user.pass));
        Activity_syncChangePass change = Robolectric.buildActivity(Activity_syncChangePass.class).setup().get();
        // Right after a recovery, the change-password screen hides its recover button.
        assertEquals(View.GONE, change.recoverButton.getVisibility());
    }

    @Test
    public void changePassword() throws Exception {
        SyncServer.User user = account("dave", "first-pass1");
        Activity_syncChangePass change = Robolectric.buildActivity(Activity_syncChangePass.class).setup().get();
        // A wrong current password together with a valid new pair.
        change.currentPassField.setText("not-it-at-all");
        change.newPassField.setText("Second#pass9");
        change.confirmPassField.setText("Second#pass9");
        change.submitButton.performClick();
        // A progress dialog appears, while the server's hash stays that of the first password.
        assertTrue("a wrong current password is refused", waitFor(() -> change.progressDialog != null));
        assertEquals(SyncServer.hash("first-pass1"), user.pass);

        change.currentPassField.setText("first-pass1");
        change.submitButton.performClick();
        // With the right current password, the server's hash becomes the new password's, and the
        // app's stored key follows it.
        assertTrue(waitFor(() -> SyncServer.hash("Second#pass9").equals(user.pass)));
        assertTrue(waitFor(() -> user.pass.equals(AppConstants.syncKey)));
        // the button labelled close closes the screen
        assertEquals("Close", change.retryButton.getText().toString());
        // retryButton carries the Close label here, and it finishes the screen.
        change.retryButton.performClick();
        assertTrue(change.isFinishing());
    }

    @Test
    public void informationShowsAccountAndSyncsNow() throws Exception {
        account("erin", "erin-pass1");
        Activity_syncInformation info = Robolectric.buildActivity(Activity_syncInformation.class).setup().get();
        TestRecords.assertReadableWindow(info.getWindow());
        // from the start each row names what it counts
        assertEquals("Manual sync: Sent to the server Operations: Purses: Groups: Wallets: Transfers:",
                String.join(" ", info.retryLabel.getText(), ((android.widget.TextView) info.findViewById(R.id.lblState)).getText(),
                        info.channelsLabel.getText(), info.itemsLabel.getText(), info.filesLabel.getText(),
                        info.packetsLabel.getText(), info.peersLabel.getText()));
        // Before any sync, the server and sync rows are already on screen.
        assertTrue("the rows show", info.serverView.isShown() && info.syncButton.isShown());
        // The server row shows the URL set in startServer, and the account row shows the login.
        assertEquals(AppConstants.serverUrl, info.serverView.getText().toString());
        assertEquals("erin", info.accountView.getText().toString());
        long since = System.currentTimeMillis();
        TestRecords.tap(info, info.syncButton);
        // The tap runs a sync, which must succeed and also stamp its attempt time.
        assertTrue(waitFor(() -> lastRunSucceeded(since)));
        assertTrue(prefs().getLong("SETT_SYNCH_LAST_TIME_ATTEMPT", 0L) >= since);
        // btnInfo closes the screen.
        TestRecords.tap(info, info.findViewById(R.id.btnInfo));
        assertTrue("the screen's button closes it", info.isFinishing());
    }

    @Test
    public void settingsRowsPauseNotifyIntervalLogOutAndDelete() throws Exception {
        account("hank", "hank-pass1");
        // The main screen is built in mode 0 with no start intent, and its first fragment is then
        // cast to the settings page.
        AppConstants.mainIntent = null;
        ActivityMain3.mode = 0;
        unnamed.AppUtils.initActivity(app, true, true);
        ActivityMain3 main = Robolectric.buildActivity(ActivityMain3.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        my.wallets.lite.PropertyFragment settings = (my.wallets.lite.PropertyFragment) main.fragments.get(0);
        // Logged in, so the log-out row shows.
        assertEquals(View.VISIBLE, settings.rowLogout.getVisibility());

        // pause: the alarm's run syncs nothing while paused
        settings.rowPause.performClick();
        // One tap sets the pause flag.
        assertTrue(prefs().getBoolean("SETT_SYNCH_PAUSE", false));
        long since = System.currentTimeMillis();
        // Fires the scheduled run by hand. The 300 ms sleep and the idle give a run time to start
        // or finish, and while paused neither happens.
        new ReceiverScheduler().onReceive(app, new Intent(app, ReceiverScheduler.class));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(RegisterState.syncRunning || lastRunSucceeded(since));
        // A second tap lifts the pause.
        settings.rowPause.performClick();
        assertFalse(prefs().getBoolean("SETT_SYNCH_PAUSE", true));

        settings.rowNotifications.performClick();
        // Notifications start on, and one tap turns them off.
        assertFalse(prefs().getBoolean("SETT_SYNCH_NOTIFICATIONS", true));

        // the interval: stored and the alarm re-armed at it
        android.widget.Spinner spinner = settings.syncIntervalSpinner;
        spinner.layout(0, 0, 400, 60); // the spinner tells its first (set) selection once laid out
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 is "30 min"; item 2 is chosen next.
        assertEquals("30 min", spinner.getItemAtPosition(1));
        spinner.setSelection(2);
        // Laid out again so that the new selection is delivered.
        spinner.layout(0, 0, 400, 60);
        shadowOf(Looper.getMainLooper()).idle();
        // Intervals are in seconds: the next attempt must fall at least that many seconds, less
        // one second of slack, after since.
        assertEquals(AppConstants.syncIntervals[2], prefs().getInt("SETT_SYNCH_INTERVAL", 0));
        long next = prefs().getLong("SETT_SYNCH_NEXT_TIME_ATTEMPT", 0L);
        assertTrue(next >= since + AppConstants.syncIntervals[2] * 1000L - 1000L);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm manager's next alarm triggers at the stored next attempt, within a second.
        assertEquals(next, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime, 1000L);

        // log out (confirmed): the stored login is gone
        settings.getView().findViewById(R.id.framePreNineteen).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted once the log-out is confirmed through the dialog's positive button.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AppConstants.syncUser);
        // Reloads the stored login; the null shows the log-out was saved, not only cleared in
        // memory.
        Closeables.load(app);
        assertNull(AppConstants.syncUser);
        assertNull(AppConstants.syncKey);
        assertEquals(View.VISIBLE, settings.rowLogin.getVisibility());

        // delete the account (confirmed): a second later it is removed on the server and forgotten here
        account("hank2", "hank-pass2");
        // One record owned by the second user, which deleting that account must remove.
        server.answer("Purse_change", java.util.Map.of("login", "hank2", "pass", SyncServer.hash("hank-pass2"), "title", "Tin"));
        assertEquals(1, server.records.size());
        // Refreshes the settings rows for the new login before the delete row is used.
        settings.populateLabels();
        settings.getView().findViewById(R.id.frameTwelfth).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs looper work due within two seconds of looper time, which covers the delayed delete.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(waitFor(() -> server.findUser("hank2") == null));
        assertTrue(server.records.isEmpty());
        // Only the logged-in user is deleted; the first user stays.
        assertNotNull(server.findUser("hank"));
        Closeables.load(app);
        assertNull(AppConstants.syncUser);
        assertNull(AppConstants.syncKey);
    }

    @Test
    public void recordsGoUpAndComeDownIntoAnEmptyDatabase() throws Exception {
        account("frank", "frank-pass1");
        Purse purse = new Purse();
        // The ampersand must come back unchanged both on the server and in the download.
        purse.title = "Bank & co";
        purse.firstCash = 100.0;
        int purseId = ActivityUtils.insertPurse(purse, app).intValue();
        Group food = new Group();
        food.title = "Food";
        Group cafe = new Group();
        cafe.title = "Cafe";
        // Cafe is a child of Food, so the parent link has to survive the round trip.
        cafe.parentId = GroupStore.insertGroup(food, app).intValue();
        int cafeId = GroupStore.insertGroup(cafe, app).intValue();
        OperationRecord op = new OperationRecord();
        op.title = "Lunch";
        op.amount = -12.5;
        op.date = 1700000000000L;
        op.purseId = purseId;
        op.groupId = cafeId;
        OperationStore.insertOperation(op, app);
        long since = System.currentTimeMillis();
        // Starts a sync run directly, without an alarm or a screen.
        new RegisterState().start(app);
        assertTrue(waitFor(() -> lastRunSucceeded(since)));
        Long purseSrv = ActivityUtils.findPurseById(app, purseId).serverId;
        assertNotNull(purseSrv);
        assertEquals("Bank & co", server.records.get(purseSrv).fields.get("title"));
        // Exactly one Operation record on the server.
        assertEquals(1, server.records.values().stream().filter(r -> r.kind.equals("Operation")).count());
        // Kept so the downloaded group can be found later.
        Long cafeSrv = GroupStore.findGroupById(app, cafeId).serverId;
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uploading its own records raised no notification.
        assertTrue("its own records coming back are no change", shadowOf(manager).getAllNotifications().isEmpty());

        // a second, empty app database logs into the same account
        app.deleteDatabase("MyBank");
        // The fresh database with the sync state reset acts as a second device; the same login is
        // then queued as in account().
        RegisterState.reset(app);
        Closeables.enqueue(new Message3(null, 22, null, "frank"), app);
        Closeables.enqueue(new Message3(null, 23, null, SyncServer.hash("frank-pass1")), app);
        Closeables.flush(app);
        long since2 = System.currentTimeMillis();
        new RegisterState().start(app);
        assertTrue(waitFor(() -> lastRunSucceeded(since2)));
        // The purse is found by its server id. The operation's purse and group point at the new
        // local ids of the downloaded purse and group, and the group's parent is again Food.
        Purse down = ActivityUtils.findPurseByServerId(app, purseSrv);
        assertEquals("Bank & co", down.title);
        OperationRecord opDown = OperationStore.loadAllOperations(app).get(0);
        assertEquals(-12.5, opDown.amount, 0.001);
        assertEquals(down.id, opDown.purseId);
        Group cafeDown = GroupStore.findGroupByServerId(app, cafeSrv);
        assertEquals(Integer.valueOf(cafeDown.id), opDown.groupId);
        assertEquals("Food", GroupStore.findGroupById(app, cafeDown.parentId).title);

        // another device edits the purse and deletes the operation
        server.records.get(purseSrv).fields.put("title", "Bank");
        // A stamp one second ahead marks each of these records as changed after the device's last
        // run.
        server.records.get(purseSrv).stamp = System.currentTimeMillis() + 1000;
        SyncServer.Record opSrv = server.records.values().stream().filter(r -> r.kind.equals("Operation")).findFirst().get();
        opSrv.removed = true;
        opSrv.stamp = System.currentTimeMillis() + 1000;
        long since3 = System.currentTimeMillis();
        new RegisterState().start(app);
        assertTrue(waitFor(() -> lastRunSucceeded(since3)));
        assertEquals("Bank", ActivityUtils.findPurseByServerId(app, purseSrv).title);
        assertTrue(OperationStore.loadAllOperations(app).isEmpty());
        // Unlike its own upload, a change made elsewhere raises a notification.
        assertFalse("changed on another device", shadowOf(manager).getAllNotifications().isEmpty());
        // an operation of a purse that this device doesn't hold doesn't stop the ones after it
        String pass = SyncServer.hash("frank-pass1");
        server.answer("Operation_change", java.util.Map.of("login", "frank", "pass", pass, "cash", "-3", "dof", "1700000000000", "purse_id_srv", "999999"));
        server.answer("Operation_change", java.util.Map.of("login", "frank", "pass", pass, "title", "Tea", "cash", "-2", "dof", "1700000000000", "purse_id_srv", "" + purseSrv));
        new RegisterState().start(app);
        // Waits only for the run to end, not for a success stamp; the Tea operation must then be
        // the first stored operation.
        assertTrue(waitFor(() -> !RegisterState.syncRunning));
        assertEquals("Tea", OperationStore.loadAllOperations(app).get(0).title);
        // a server id past the int range reads back whole
        Group big = new Group();
        // 5,000,000,000 is past the int maximum of 2,147,483,647, so reading it back whole shows
        // the id is kept as a long through both insert and lookup.
        big.serverId = 5000000000L;
        assertEquals(big.serverId, GroupStore.findGroupById(app, GroupStore.insertGroup(big, app).intValue()).serverId);
    }

    @Test
    public void alarmArmedAfterAWriteRunsTheSync() throws Exception {
        account("gina", "gina-pass1");
        Purse purse = new Purse();
        purse.title = "Jar";
        purse.firstCash = 1.0;
        int purseId = ActivityUtils.insertPurse(purse, app).intValue();
        // a transfer whose operations have no server id yet (their upload failed) is kept for a later run
        OperationRecord op = new OperationRecord();
        op.amount = -5.0;
        op.date = 1700000000000L;
        op.purseId = purseId;
        LinkRecord link = new LinkRecord();
        // One record is inserted twice, giving the two operations the transfer links.
        link.operationFromId = OperationStore.insertOperation(op, app).intValue();
        link.operationToId = OperationStore.insertOperation(op, app).intValue();
        link.id = TranslationStore.insertTranslation(link, app).intValue();
        // A send task run synchronously on the test thread, with the login, the key and the single
        // transfer, whose operations have no server id yet.
        DataSyncTask send = new DataSyncTask(4);
        send.context = app;
        send.firstArg = "gina";
        send.secondArg = AppConstants.syncKey;
        send.items = new java.util.ArrayList<>(java.util.List.of(link));
        send.doInBackground(new Object[0]);
        // The transfer is still stored locally after the task.
        assertNotNull(TranslationStore.getTranslationById(app, link.id));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The write armed the sync alarm.
        assertNotNull("a write arms the sync alarm", shadowOf(alarms).getNextScheduledAlarm());
        long since = System.currentTimeMillis();
        // Firing the receiver by hand starts a run that uploads both the purse and the transfer.
        new ReceiverScheduler().onReceive(app, new Intent(app, ReceiverScheduler.class));
        assertTrue(waitFor(() -> lastRunSucceeded(since)));
        assertNotNull(ActivityUtils.loadAllPurses(app).get(0).serverId);
        assertNotNull("the next run sends the transfer", TranslationStore.getTranslationById(app, link.id).serverId);
        // and it is armed again at the saved interval
        assertTrue(prefs().getLong("SETT_SYNCH_NEXT_TIME_ATTEMPT", 0L) >= since + AppConstants.syncIntervals[1] * 1000L - 1000L);
    }
}
