/*
 * Drives the four pages of ActivityMain3 through its tab buttons and through direct pager changes,
 * checking after each step the pager item, the fragment class at that index and the static
 * ActivityMain3.mode. Before the activity is built, static state is reset and messages are queued
 * and flushed so that a synced account exists. The test then waits past the groups page's refresh
 * period, and finally recreates the activity to check where the restored fragments sit.
 */
package my.wallets.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import my.wallets.lite.report.ReportPeriodFragment;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.Closeables;
import unnamed.Message3;

/** The main screen's four pages switch by the tab buttons and by swipe. */
@RunWith(RobolectricTestRunner.class)
public class MainPagesTest {

    @Test
    public void tabsAndSwipeSwitchThePages() throws InterruptedException {
        // Mode 1 starts the screen on the wallets page, which the first assertion checks.
        AppConstants.mainIntent = null;
        ActivityMain3.mode = 1;
        AppUtils.initActivity(RuntimeEnvironment.getApplication(), true, true);
        // a synced account: the groups page refreshes itself every 5 s
        Closeables.enqueue(new Message3(null, 22, null, "anna"), RuntimeEnvironment.getApplication());
        Closeables.enqueue(new Message3(null, 23, null, "key"), RuntimeEnvironment.getApplication());
        // Flushing writes the queued messages before the activity is built, so the groups page
        // sees the account when it is created.
        Closeables.flush(RuntimeEnvironment.getApplication());
        ActivityController<ActivityMain3> controller = Robolectric.buildActivity(ActivityMain3.class).setup();
        ActivityMain3 main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.fragments.get(1) instanceof WalletFragment);

        main.groupTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, main.pager.getCurrentItem());
        assertTrue(main.fragments.get(2) instanceof GroupFragment);
        // Waits 5.5 s of real time, past the 5 s refresh, then runs the main looper so that
        // anything posted during the wait runs while the groups page is shown.
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();

        main.propertyTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, main.pager.getCurrentItem());
        assertTrue(main.fragments.get(0) instanceof PropertyFragment);

        // a swipe is a page change of the pager: the mode and the tabs follow
        main.pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Setting the pager item directly stands in for a swipe; the static mode must follow the
        // page, here 3.
        assertEquals(3, ActivityMain3.mode);
        assertTrue(main.fragments.get(3) instanceof ReportPeriodFragment);

        main.mainTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.pager.getCurrentItem());
        assertEquals(1, ActivityMain3.mode);

        // turned, the screen shows the restored pages and keeps none outside its pager
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : controller.get().getSupportFragmentManager().getFragments())
            assertSame(controller.get().pager, page.getView().getParent());
    }
}
