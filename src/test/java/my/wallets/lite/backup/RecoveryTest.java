/*
 * Builds a backups folder holding a copy of the live database, a copy named as an autosave and a
 * file of plain text, then opens ARecovery_file and checks its rows, restores and deletion. The
 * copies are taken after the purse "Before" is stored and before "After" is, so which purses exist
 * afterwards tells whether a restore replaced the data. Helpers find rows by their key, confirm
 * the latest dialog and read purses back through ActivityUtils.
 */
package my.wallets.lite.backup;

import static my.wallets.lite.TestRecords.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import my.wallets.lite.TestRecords;

import unnamed.ActivityUtils;
import unnamed.AppUtils;
import unnamed.EntryLayout;
import unnamed.Purse;

/** The backup list (autosaves shown or hidden), restore after the SQLite header check, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RecoveryTest {

    /**
     * Only EntryLayout children count as backup rows; any other kind of child view in the list is
     * skipped.
     */
    private static ArrayList<EntryLayout> rows(ARecovery_file screen) {
        ArrayList<EntryLayout> rows = new ArrayList<>();
        for (int i = 0; i < screen.listLayout.getChildCount(); i++) {
            if (screen.listLayout.getChildAt(i) instanceof EntryLayout) rows.add((EntryLayout) screen.listLayout.getChildAt(i));
        }
        return rows;
    }

    /**
     * Fails the test with the missing key in the message rather than returning null.
     */
    private static EntryLayout row(ARecovery_file screen, String key) {
        for (EntryLayout row : rows(screen)) if (key.equals(row.key)) return row;
        throw new AssertionError("no row " + key);
    }

    private static void confirm(Context context) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the restore asks first", clickText(dialog.getWindow().getDecorView(), context.getString(android.R.string.ok)));
        // Idling the main looper lets the work posted by the OK button finish before the test
        // checks files, purses or the screen's state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean hasPurse(Context context, String title) {
        for (Purse purse : ActivityUtils.loadAllPurses(context)) if (title.equals(purse.title)) return true;
        return false;
    }

    private static void insertPurse(Context context, String title) {
        Purse purse = new Purse();
        purse.title = title;
        ActivityUtils.insertPurse(purse, context);
    }

    @Test
    public void listsRestoresAndDeletesBackups() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File folder = new File(context.getFilesDir(), "backups");
        folder.mkdirs();
        AppUtils.setBackupPath(context, folder.getAbsolutePath(), null, true);

        insertPurse(context, "Before");
        File database = context.getDatabasePath("MyBank");
        String good = "wallets-backup-2026-01-02--10-20-30.db";
        String auto = "autosave-wallets-backup-2026-01-03--11-00-00.db";
        String bad = "wallets-backup-2026-01-01--09-00-00.db";
        // Both copies hold the database as it is now, with "Before" but not yet "After".
        Files.copy(database.toPath(), new File(folder, good).toPath());
        Files.copy(database.toPath(), new File(folder, auto).toPath());
        try (FileOutputStream out = new FileOutputStream(new File(folder, bad))) {
            out.write("not a database at all".getBytes());
        }
        // Stored after the copies, so only the live data has this purse.
        insertPurse(context, "After");

        ARecovery_file screen = Robolectric.buildActivity(ARecovery_file.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TestRecords.assertReadableWindow(screen.getWindow());
        assertTrue("the dialog keeps its title and buttons beside the rows", screen.selectButton.isShown());
        // Three rows are the two ordinary backups and the autosave; the select button hides the
        // autosave, leaving two, and a second press brings it back.
        assertEquals("autosaves shown", 3, rows(screen).size());
        screen.selectButton.performClick();
        assertEquals("autosaves hidden", 2, rows(screen).size());
        screen.selectButton.performClick();
        assertEquals("autosaves shown again", 3, rows(screen).size());

        // a file that is not a database is refused and the data stays
        row(screen, bad).getChildAt(1).performClick();
        confirm(context);
        // The screen stays open because the text file fails the header check and nothing is
        // replaced.
        assertFalse(screen.isFinishing());
        assertTrue(hasPurse(context, "After"));

        // a real backup replaces the data; the screen returns RESULT_OK with "MyBank"
        row(screen, good).getChildAt(1).performClick();
        confirm(context);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("MyBank", false));
        // The restored copy predates "After", so that purse is gone while "Before" remains.
        assertTrue(hasPurse(context, "Before"));
        assertFalse(hasPurse(context, "After"));

        // checked backups are deleted
        ARecovery_file again = Robolectric.buildActivity(ARecovery_file.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A fresh screen is needed since the first one is finishing; clicking the row's first
        // child marks it and makes the export button appear, and that button then deletes the
        // marked file.
        row(again, bad).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, again.exportButton.getVisibility());
        again.exportButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(folder, bad).exists());
        assertEquals("Deleted the file: " + bad, ShadowToast.getTextOfLatestToast());
        // The unmarked backup is left on disk.
        assertTrue(new File(folder, good).exists());
    }
}
