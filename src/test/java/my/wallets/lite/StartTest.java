package my.wallets.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import my.wallets.lite.sync.Activity_syncStart;
import my.wallets.lite.transaction.ActivityAddOperation;
import syncserver.SyncServer;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.Closeables;
import unnamed.DatabaseHelper;
import unnamed.Message3;

/**
 * The launcher screen routes on. A plain start opens the main screen on its wallets page,
 * the widget's send_5 opens the add-operation screen, a start from the background opens nothing.
 * The licence gate holds the start, the upgrade steps run once, the first run seeds the
 * sample data, shows the tips and invites to sync once.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void clearRoute() {
        AppConstants.mainIntent = null;
        ActivityMain3.mode = 1;
        AppConstants.licenceScreen = null;
        WalletFragment.selectedAccount = null;
        // a new process: the caches are read again from the (new) database
        AppUtils.initActivity(RuntimeEnvironment.getApplication(), true, true);
    }

    @Test
    public void startReachesMainScreenWithWalletsPage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Activity_start.class.getName(), launch.getComponent().getClassName());

        Activity_start start = startActivity(launch);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(ActivityMain3.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        ActivityController<ActivityMain3> controller = Robolectric.buildActivity(ActivityMain3.class, next).setup();
        ActivityMain3 main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.pager.getCurrentItem());
        Fragment page = (Fragment) main.fragments.get(1);
        assertTrue(page instanceof WalletFragment);
        assertNotNull(page.getView());
        // the first run seeded the sample purses, which the wallets page lists
        assertTrue(showsText(page.getView(), app.getString(R.string.add_purse_cash)));

        // back ends the main screen; the launcher then opens it again in the same process
        controller.pause().stop().destroy();
        Intent again = shadowOf(startActivity(launch)).getNextStartedActivity();
        assertEquals(ActivityMain3.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void widgetStartOpensAddOperation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_start.class);
        intent.putExtra("send_5", true);
        Activity_start start = startActivity(intent);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(ActivityAddOperation.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void startFromBackgroundOpensNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_start.class);
        intent.putExtra("from_background", true);
        Activity_start start = startActivity(intent);
        assertNull(shadowOf(start).getNextStartedActivity());
        assertTrue(start.isFinishing());
    }

    @Test
    public void licenceGateShowsCodeFormAndStays() {
        Application app = RuntimeEnvironment.getApplication();
        AppConstants.licenceScreen = Boolean.TRUE;
        try {
            Activity_start start = startActivity(new Intent(app, Activity_start.class));
            assertFalse(start.isFinishing());
            assertNull(shadowOf(start).getNextStartedActivity());
            assertEquals(View.VISIBLE, start.findViewById(R.id.EditTextCode).getVisibility());
            assertEquals(app.getString(2131624277),
                    ((TextView) start.findViewById(R.id.TextViewCode)).getText().toString());

            // a made-up code is refused: the form stays and tells so, nothing opens
            start.EditTextCode.setText("1234-5678-9012");
            start.findViewById(R.id.layout_button).performClick();
            assertFalse(start.isFinishing());
            assertNotNull(start.EditTextCode.getError());
            assertNull(shadowOf(start).getNextStartedActivity());
            // typing again clears the notice; the keyboard's Done submits the same way
            start.EditTextCode.setText("0000");
            assertNull(start.EditTextCode.getError());
            start.EditTextCode.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
            assertNotNull(start.EditTextCode.getError());
            assertFalse(start.isFinishing());

            // back leaves the app without the main screen
            start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(start.isFinishing());
            assertNull(shadowOf(start).getNextStartedActivity());
        } finally {
            AppConstants.licenceScreen = null;
        }
    }

    @Test
    public void upgradeStepsRunOnceThenStoreTheVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("MY_WALLET_SETTINGS", 0);
        SyncServer server = new SyncServer();
        AppConstants.serverUrl = "https://localhost:" + server.start(0);
        try {
            // a synchronised account from an older version (SETT_APP_VERSION_ not stored yet)
            server.answer("User_insert", java.util.Map.of("login", "anna", "pass", SyncServer.hash("secret7"),
                    "email", "anna@example.org", "key", "k"));
            Closeables.enqueue(new Message3(null, 22, null, "anna"), app);
            Closeables.enqueue(new Message3(null, 23, null, SyncServer.hash("secret7")), app);
            Closeables.flush(app);
            long stale = insertPurse(app, "stale copy", 200000);
            long kept = insertPurse(app, "kept", 1200);

            startActivity(new Intent(app, Activity_start.class));
            // step 1: the records of the dropped server range go, the others are queued again
            assertEquals(0, count(app, "Purse", "id=" + stale));
            assertEquals(1, count(app, "Purse", "id=" + kept));
            assertEquals(1, count(app, "Synchlog", "kind=0 AND local_id=" + kept));
            // step 2: the server knows the login, so version 2 is stored
            long end = System.currentTimeMillis() + 20000;
            while (prefs.getInt("SETT_APP_VERSION_", 0) != 2 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(2, prefs.getInt("SETT_APP_VERSION_", 0));

            // the steps ran once: the next start leaves such a record alone
            long later = insertPurse(app, "later", 200001);
            AppConstants.mainIntent = null;
            startActivity(new Intent(app, Activity_start.class));
            assertEquals(1, count(app, "Purse", "id=" + later));
            assertEquals(2, prefs.getInt("SETT_APP_VERSION_", 0));
        } finally {
            server.stop();
            AppConstants.syncUser = null;
            AppConstants.syncKey = null;
        }
    }

    @Test
    public void firstRunSeedsOnceShowsTipsAndInvitesToSyncOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityMain3 main = startApp(app);
        String[] tables = {"Purse", "CurrencyWallet", "Currency_directly", "Groups", "Operation"};
        long[] seeded = new long[tables.length];
        for (int i = 0; i < tables.length; i++) {
            seeded[i] = count(app, tables[i], null);
            assertTrue(tables[i] + " seeded", seeded[i] > 0);
        }
        // a new install without sync: both upgrade steps are done at once
        assertEquals(2, app.getSharedPreferences("MY_WALLET_SETTINGS", 0).getInt("SETT_APP_VERSION_", 0));
        // the wallets page's tip is shown, once
        assertNotNull(main.tipView);
        assertEquals(View.VISIBLE, main.tipView.getVisibility());
        assertTrue(showsText(main.tipView, app.getString(R.string.hint_wallet_main)));
        // no invitation while the first tip is on
        assertFalse(opened(main, Activity_syncStart.class));
        // the other pages have their own tips
        main.groupTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showsText(main.tipView, app.getString(R.string.hint_group)));
        main.reportTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showsText(main.tipView, app.getString(R.string.hint_period_2)));
        main.propertyTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showsText(main.tipView, app.getString(R.string.action_wallet_add)));

        // the next start: no new samples, no tip, the sync invitation opens
        main = startApp(app);
        for (int i = 0; i < tables.length; i++)
            assertEquals(tables[i], seeded[i], count(app, tables[i], null));
        assertNull(main.tipView);
        assertTrue(opened(main, Activity_syncStart.class));
        // and only once
        main = startApp(app);
        assertFalse(opened(main, Activity_syncStart.class));

        // "reset tips" on the settings page brings the tips back
        main.propertyTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PropertyFragment settings = (PropertyFragment) main.fragments.get(0);
        ((View) settings.labelQuaternary.getParent()).performClick();
        main = startApp(app);
        assertNotNull(main.tipView);
        assertTrue(showsText(main.tipView, app.getString(R.string.hint_wallet_main)));
        for (int i = 0; i < tables.length; i++)
            assertEquals(tables[i], seeded[i], count(app, tables[i], null));
    }

    /** A new start of the app from the launcher, up to the main screen on its wallets page. */
    private static ActivityMain3 startApp(Application app) {
        AppConstants.mainIntent = null;
        ActivityMain3.mode = 1;
        Activity_start start = startActivity(new Intent(app, Activity_start.class));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(ActivityMain3.class.getName(), next.getComponent().getClassName());
        ActivityMain3 main = Robolectric.buildActivity(ActivityMain3.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static boolean opened(android.app.Activity activity, Class<?> screen) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null)
            if (screen.getName().equals(next.getComponent().getClassName()))
                return true;
        return false;
    }

    private static long insertPurse(Application app, String title, long serverId) {
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        try {
            android.content.ContentValues values = new android.content.ContentValues();
            values.put("title", title);
            values.put("position", 9);
            values.put("id_srv", serverId);
            return db.insert("Purse", null, values);
        } finally {
            db.close();
        }
    }

    private static long count(Application app, String table, String where) {
        SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        try {
            return DatabaseUtils.queryNumEntries(db, table, where);
        } finally {
            db.close();
        }
    }

    /**
     * As Android does: an activity that finishes in onCreate is not started or resumed
     * (Robolectric's setup() would run onResume anyway).
     */
    private static Activity_start startActivity(Intent intent) {
        org.robolectric.android.controller.ActivityController<Activity_start> controller =
                Robolectric.buildActivity(Activity_start.class, intent).create();
        if (!controller.get().isFinishing())
            controller.start().postCreate(null).resume().visible();
        return controller.get();
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                if (showsText(group.getChildAt(i), text))
                    return true;
        }
        return false;
    }
}
