/*
 * Drives the backup features through the real screens and checks the files that land in a Backups
 * folder on external storage. A @Before step clears static state and empties that folder, so each
 * test starts with no backup path and no files. The manual test goes through the settings page:
 * the folder picker's result sets the path, then a confirm dialog writes the copy. The autosave
 * test turns autosave on and restarts the app through startApp, counting files and the stored
 * last-autosave time across three starts. isDatabase recognises a copy by its SQLite header.
 */
package my.wallets.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppConstants;
import unnamed.AppUtils;

/**
 * A manual backup from the settings page (the folder picker first sets the folder), and the
 * daily autosave when the app starts: a copy of the database appears in the backup folder.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    private Application app;
    private File folder;

    /**
     * Static fields in AppConstants and WalletFragment are reset so the test runs as in a freshly
     * started process, with no remembered intent, backup path or selected account.
     */
    @Before
    public void newProcess() {
        app = RuntimeEnvironment.getApplication();
        AppConstants.mainIntent = null;
        AppConstants.backupPath = null;
        AppConstants.licenceScreen = null;
        WalletFragment.selectedAccount = null;
        AppUtils.initActivity(app, true, true);
        folder = new File(Environment.getExternalStorageDirectory(), "Backups");
        // Files left by an earlier test are deleted so the counts below start at zero; listFiles
        // gives null while the folder does not exist yet.
        File[] old = folder.listFiles();
        if (old != null)
            for (File file : old)
                file.delete();
    }

    @Test
    public void manualBackupFromSettingsPage() throws IOException {
        ActivityMain3.mode = 0;
        ActivityMain3 main = Robolectric.buildActivity(ActivityMain3.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PropertyFragment settings = (PropertyFragment) main.fragments.get(0);
        SharedPreferences prefs = main.getSharedPreferences("MY_WALLET_SETTINGS", 0);

        // no folder yet: the backup row (backup tab) opens the folder picker
        settings.buttonTabThird.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no backup folder set, this row's click starts the document-tree picker instead of a
        // backup.
        settings.getView().findViewById(2131296764).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        // A tree uri for "Backups" on the primary storage volume; the assertion below expects it
        // to be stored as SETT_BACKUP_PATH in the form of that folder's absolute path.
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Backups");
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(folder.getAbsolutePath(), prefs.getString("SETT_BACKUP_PATH", null));

        // now the row asks, and OK writes the copy
        settings.getView().findViewById(2131296764).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The positive button confirms, and idling the main looper lets posted work finish before
        // the folder is read.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File[] files = folder.listFiles();
        assertNotNull(files);
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith("wallets-backup-"));
        assertTrue(isDatabase(files[0]));
    }

    @Test
    public void dailyAutosaveOnStart() throws IOException {
        ActivityMain3.mode = 0;
        ActivityMain3 main = Robolectric.buildActivity(ActivityMain3.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PropertyFragment settings = (PropertyFragment) main.fragments.get(0);
        // Clicking rowExcelToggle is what sets autosaveEnabled, as the assertion checks.
        settings.rowExcelToggle.performClick();
        assertTrue(AppConstants.autosaveEnabled);
        AppUtils.setBackupPath(main, folder.getAbsolutePath(), null, true);
        SharedPreferences prefs = main.getSharedPreferences("MY_WALLET_SETTINGS", 0);

        // the next start of the app makes the day's autosave and records when
        startApp();
        File[] files = folder.listFiles();
        assertNotNull(files);
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith("autosave-"));
        assertTrue(isDatabase(files[0]));
        long last = prefs.getLong("SETT_LAST_AUTOSAVE", 0);
        assertTrue(last > 0);

        // at most once a day
        assertTrue(files[0].delete());
        startApp();
        assertEquals(0, folder.listFiles().length);

        // a day later it runs again
        prefs.edit().putLong("SETT_LAST_AUTOSAVE", last - 25L * 3600 * 1000).commit();
        startApp();
        assertEquals(1, folder.listFiles().length);
        assertTrue(prefs.getLong("SETT_LAST_AUTOSAVE", 0) >= last);
    }

    /** A new start of the app from the launcher, on to the main screen. */
    private void startApp() {
        // Cleared so Activity_start acts as on a cold launch; only create runs, the activity it
        // starts next must be the main screen, and that screen is then built from the same intent.
        AppConstants.mainIntent = null;
        AppConstants.backupPath = null;
        ActivityMain3.mode = 1;
        org.robolectric.android.controller.ActivityController<Activity_start> start =
                Robolectric.buildActivity(Activity_start.class, new Intent(app, Activity_start.class)).create();
        Intent next = shadowOf(start.get()).getNextStartedActivity();
        assertEquals(ActivityMain3.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(ActivityMain3.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A SQLite database file begins with a 16-byte header, the text "SQLite format 3" followed by
     * a NUL byte; the first 15 bytes are compared, and a short read fails the check.
     */
    private static boolean isDatabase(File file) throws IOException {
        byte[] head = new byte[16];
        try (FileInputStream in = new FileInputStream(file)) {
            return in.read(head) == 16 && new String(head, 0, 15, "US-ASCII").equals("SQLite format 3");
        }
    }
}
