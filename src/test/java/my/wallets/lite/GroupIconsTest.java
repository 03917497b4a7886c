/*
 * Two Robolectric tests drive the group-icon chooser: one serves a package from a local
 * SyncServer, taps its download button and polls until the package is marked downloaded, then
 * checks the cached file, the new buttons on its category's page and the code a tap returns; the
 * other taps the first icon of one page and checks the category of the returned code. Both give
 * the scroll strip a 1000 px width and call rebuildIconGrid before reading any page. The helpers
 * walk a page's view tree depth-first and pick out Buttons that have a click listener.
 */
package my.wallets.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import syncserver.SyncServer;
import unnamed.AppConstants;
import unnamed.ByteCodeBlock;
import unnamed.GroupType;
import unnamed.IconLoader;

/** The group-icon chooser lists the icons by category and returns the chosen icon's code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupIconsTest {

    /**
     * Searches depth-first, a view before its children, and returns the first Button with a click
     * listener, or null when the subtree has none.
     */
    private static Button firstButton(View view) {
        if (view instanceof Button && view.hasOnClickListeners())
            return (Button) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = firstButton(((ViewGroup) view).getChildAt(i));
                if (b != null)
                    return b;
            }
        return null;
    }

    /**
     * Appends matches in the same pre-order as firstButton, so the list ends with the last
     * clickable Button in layout order; the download test relies on that to find the newly added
     * icon.
     */
    private static void clickable(View view, List<Button> out) {
        if (view instanceof Button && view.hasOnClickListeners())
            out.add((Button) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                clickable(((ViewGroup) view).getChildAt(i), out);
    }

    /**
     * Builds a fresh list on each call, so the counts taken before and after the download are
     * independent.
     */
    private static List<Button> iconButtons(View page) {
        List<Button> out = new ArrayList<>();
        clickable(page, out);
        return out;
    }

    @Test
    public void theDownloadTabFetchesAPackageFromTheServer() throws Exception {
        SyncServer server = new SyncServer();
        // The port returned by start goes into the static serverUrl, which the chooser reads when
        // it downloads.
        AppConstants.serverUrl = "https://localhost:" + server.start(0);
        // The finally block stops the server and clears the static URL even when an assertion
        // fails, so later tests do not reach a stopped server.
        try {
            Activity_choiceIconGroup chooser = Robolectric.buildActivity(Activity_choiceIconGroup.class).setup().get();
            chooser.scrollContent.layout(0, 0, 1000, 100);
            chooser.rebuildIconGrid();
            shadowOf(Looper.getMainLooper()).idle();
            // The first key of downloadButtons is a package id; the same id selects the package's
            // icons, names the preference flag and must come back as requiredId.
            int pkg = chooser.downloadButtons.keyAt(0);
            GroupType packaged = (GroupType) IconLoader.filterByGroup(pkg).get(0);
            // Pages are indexed by category plus one, so a package whose first icon has
            // parentLevel 1 lands on rowLayouts entry 2.
            LinearLayout page = chooser.rowLayouts.get(packaged.parentLevel + 1);
            int before = iconButtons(page).size();

            chooser.downloadButtons.get(pkg).performClick();
            android.content.SharedPreferences prefs = chooser.getSharedPreferences("MY_WALLET_SETTINGS", 0);
            // Polls for up to 20 s: each pass runs 100 ms of main-looper time so posted callbacks
            // run, then sleeps 20 ms of real time; if the deadline passes, the assertion below
            // fails with its message.
            long end = System.currentTimeMillis() + 20000;
            while (!prefs.getBoolean("SETT_DOWNLOADED_ICON_GROUP_PACKAGE_" + pkg, false) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(20);
            }
            assertTrue("the package is marked downloaded", prefs.getBoolean("SETT_DOWNLOADED_ICON_GROUP_PACKAGE_" + pkg, false));
            assertTrue(new java.io.File(ByteCodeBlock.getCacheDirectory(chooser), packaged.getFileName()).length() > 0);
            // A negative index means the package's download button has been removed from the map.
            assertTrue(chooser.downloadButtons.indexOfKey(pkg) < 0);

            // its icons are now choosable on their category's page
            List<Button> after = iconButtons(page);
            // Counts only the package's icons in the same category as its first one, since only
            // those join this page; a package of 5 icons with 3 in that category must raise the
            // count from before to before + 3.
            int inCategory = 0;
            for (Object type : IconLoader.filterByGroup(pkg))
                if (((GroupType) type).parentLevel == packaged.parentLevel)
                    inCategory++;
            assertEquals(before + inCategory, after.size());
            android.graphics.drawable.Drawable[] sides = after.get(after.size() - 1).getCompoundDrawables();
            // getCompoundDrawables returns start, top, end, bottom, so the preview is taken from
            // the start slot, or else from the top.
            android.graphics.drawable.Drawable preview = sides[0] != null ? sides[0] : sides[1];
            assertTrue("the downloaded icon draws", preview instanceof android.graphics.drawable.BitmapDrawable
                    && ((android.graphics.drawable.BitmapDrawable) preview).getBitmap() != null);
            assertTrue("the downloaded icon fits its button", preview.getBounds().height() <= chooser.iconSize);
            // The last clickable button is taken as the downloaded icon; its returned code must
            // resolve to a type of this package.
            after.get(after.size() - 1).performClick();
            int code = shadowOf(chooser).getResultIntent().getIntExtra("icon_id", -1);
            assertEquals(pkg, IconLoader.findByCode(code).requiredId);
        } finally {
            server.stop();
            AppConstants.serverUrl = null;
        }
    }

    @Test
    public void choosingAnIconReturnsItsCode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_choiceIconGroup.class);
        Activity_choiceIconGroup chooser = Robolectric.buildActivity(Activity_choiceIconGroup.class, intent).setup().get();
        // the pages are built once the tab strip has its width
        chooser.scrollContent.layout(0, 0, 1000, 100);
        chooser.rebuildIconGrid();
        shadowOf(Looper.getMainLooper()).idle();
        TestRecords.assertReadableWindow(chooser.getWindow());
        assertEquals("a tab label on one line", 1, ((TextView) chooser.clearTab.getChildAt(0)).getLineCount());
        // Each column takes iconSize plus a margin on both sides; for example, 5 columns of 160 px
        // with 10 px margins need 5 × 180 = 900 ≤ 1000.
        assertTrue("the columns with their margins fit the strip",
                chooser.columnCount * (chooser.iconSize + 2 * AppConstants.iconMargin) <= 1000);

        // tab 2 lists the icons of category 1 (codes 6..11)
        LinearLayout page = chooser.rowLayouts.get(2);
        // Without a clickable button, firstButton returns null and the assertNotNull below fails
        // before any click.
        Button icon = firstButton(page);
        assertNotNull(icon);
        icon.performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        int code = shadowOf(chooser).getResultIntent().getIntExtra("icon_id", -1);
        // Resolving the returned code back to its type and checking parentLevel 1 confirms that
        // page 2 holds category 1.
        GroupType type = IconLoader.findByCode(code);
        assertNotNull(type);
        assertEquals(1, type.parentLevel);
    }
}
