package my.wallets.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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

import my.wallets.lite.transaction.ActivityAddOperation;
import unnamed.AppConstants;
import unnamed.AppUtils;

/**
 * J1: the launcher screen routes on. A plain start opens the main screen on its wallets page,
 * the widget's send_5 opens the add-operation screen, a start from the background opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void clearRoute() {
        AppConstants.mainIntent = null;
        ActivityMain3.mode = 1;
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

        ActivityMain3 main = Robolectric.buildActivity(ActivityMain3.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.pager.getCurrentItem());
        Fragment page = (Fragment) main.fragments.get(1);
        assertTrue(page instanceof WalletFragment);
        assertNotNull(page.getView());
        // the first run seeded the sample purses, which the wallets page lists
        assertTrue(showsText(page.getView(), app.getString(R.string.add_purse_cash)));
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
