package my.wallets.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import my.wallets.lite.report.ReportPeriodFragment;
import unnamed.AppConstants;
import unnamed.AppUtils;

/** J5: the main screen's four pages switch by the tab buttons and by swipe. */
@RunWith(RobolectricTestRunner.class)
public class MainPagesTest {

    @Test
    public void tabsAndSwipeSwitchThePages() {
        AppConstants.mainIntent = null;
        ActivityMain3.mode = 1;
        AppUtils.initActivity(RuntimeEnvironment.getApplication(), true, true);
        ActivityMain3 main = Robolectric.buildActivity(ActivityMain3.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.fragments.get(1) instanceof WalletFragment);

        main.groupTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, main.pager.getCurrentItem());
        assertTrue(main.fragments.get(2) instanceof GroupFragment);

        main.propertyTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, main.pager.getCurrentItem());
        assertTrue(main.fragments.get(0) instanceof PropertyFragment);

        // a swipe is a page change of the pager: the mode and the tabs follow
        main.pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ActivityMain3.mode);
        assertTrue(main.fragments.get(3) instanceof ReportPeriodFragment);

        main.mainTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.pager.getCurrentItem());
        assertEquals(1, ActivityMain3.mode);
    }
}
