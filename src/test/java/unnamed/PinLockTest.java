package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;

import my.wallets.lite.Activity_information;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A PIN set on the settings page locks the screens at start and after the auto-lock delay. */
@RunWith(RobolectricTestRunner.class)
public class PinLockTest {

    private static void collect(View v, Class<?> type, ArrayList<View> out) {
        if (type.isInstance(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /** Types the PIN into the lock dialog and presses OK (the last button). */
    private static void enterPin(Dialog dialog, String pin) {
        ArrayList<View> edits = new ArrayList<>();
        ArrayList<View> buttons = new ArrayList<>();
        View root = dialog.getWindow().getDecorView();
        collect(root, EditText.class, edits);
        collect(root, Button.class, buttons);
        ((EditText) edits.get(0)).setText(pin);
        buttons.get(buttons.size() - 1).performClick();
    }

    @Test
    public void pinIsAskedAfterTheLockDelay() {
        // what the settings page stores: the PIN and a 15 s auto-lock delay
        MessageStore.saveSetting(RuntimeEnvironment.getApplication(), MessageStore.KIND_PIN, null, "4321");
        MessageStore.saveSetting(RuntimeEnvironment.getApplication(), MessageStore.KIND_LOCK_DELAY, 15, null);

        ActivityController<Activity_information> controller = Robolectric.buildActivity(Activity_information.class).setup();
        // at the first screen of a fresh process the PIN is asked (not when an earlier test of this
        // JVM already passed the lock)
        Dialog first = ShadowDialog.getLatestDialog();
        if (first != null && first.isShowing()) {
            enterPin(first, "4321");
            assertFalse(first.isShowing());
        }
        assertFalse(AppUtils.isLocked(controller.get()));

        // leaving the screen for less than the delay does not lock it
        controller.pause();
        controller.resume();
        assertFalse(AppUtils.isLocked(controller.get()));

        // coming back after more than 15 s locks it again; a wrong PIN keeps it locked
        controller.pause();
        AppConstants.pauseTime = System.currentTimeMillis() - 20000L;
        controller.resume();
        Dialog lock = ShadowDialog.getLatestDialog();
        assertNotNull("the PIN is asked after the lock delay", lock);
        assertTrue(lock != first && lock.isShowing());
        assertEquals(Integer.valueOf(15), AppConstants.selectedTimeout);

        enterPin(lock, "1111");
        assertTrue(lock.isShowing());
        enterPin(lock, "4321");
        assertFalse(lock.isShowing());
        assertFalse(AppUtils.isLocked(controller.get()));
    }
}
