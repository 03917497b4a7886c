package my.wallets.lite;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.TextView;

import unnamed.ActivityUtils;
import unnamed.AppConstants;
import unnamed.CurrencyWallet;
import unnamed.Group;
import unnamed.GroupStore;
import unnamed.Purse;
import unnamed.WalletUtils;

/** Records and taps that several job tests share. */
public final class TestRecords {

    private TestRecords() {
    }

    /** A purse with one US Dollar wallet: {purse id, wallet id}. */
    public static int[] purseWithWallet(Context ctx, String title) {
        Purse purse = new Purse();
        purse.title = title;
        int purseId = ActivityUtils.insertPurse(purse, ctx).intValue();
        CurrencyWallet wallet = new CurrencyWallet();
        wallet.purseId = purseId;
        wallet.currencyId = 142;
        wallet.title = "USD";
        return new int[] {purseId, WalletUtils.insertWallet(wallet, ctx).intValue()};
    }

    /** A system group (keyNum 2: transfers out, 3: transfers in). */
    public static int systemGroup(Context ctx, int keyNum) {
        Group group = new Group();
        group.title = "Transfer " + keyNum;
        group.keyNum = keyNum;
        return GroupStore.insertGroup(group, ctx).intValue();
    }

    /** Clicks the first clickable view below view that shows the text. */
    public static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isClickable()) {
            view.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Fails unless the window is laid out readable: at least 240dp wide and 120dp high. */
    public static void assertReadableWindow(Window window) {
        View decor = window.getDecorView();
        assertTrue("window " + decor.getWidth() + "x" + decor.getHeight(),
                decor.getWidth() >= AppConstants.dp(240) && decor.getHeight() >= AppConstants.dp(120));
    }

    /** Whether the view shows the drawable as its background. */
    public static boolean hasBackground(View view, int drawable) {
        return view.getBackground() != null
                && view.getBackground().getConstantState() == view.getContext().getDrawable(drawable).getConstantState();
    }

    /** A finger tap on the middle of the view, dispatched to the screen's window as Android does. */
    public static void tap(Activity screen, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View decor = screen.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
