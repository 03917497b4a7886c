package my.wallets.lite.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import my.wallets.lite.R;
import my.wallets.lite.view.KeyboardViewW;
import unnamed.AppUtils;

/** The calculator keypad of the add-operation screen; the typed expression is evaluated into the amount. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    static {
        // spinners report a choice as Android does (on layout, only when it changes), not at every setSelection
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @Test
    public void keypadExpressionIsEvaluatedIntoTheAmount() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MY_WALLET_SETTINGS", 0).edit()
                .putBoolean("SETT_CALCULATOR_SHOW", true).commit();
        ActivityAddOperation activity = Robolectric.buildActivity(ActivityAddOperation.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityAddOperation.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // calculator mode: the amount is shown in the text view and the keypad opens on the empty amount
        TextView amount = activity.findViewById(R.id.amount_text);
        assertEquals(View.VISIBLE, amount.getVisibility());
        assertTrue(activity.calculator.isShowing());

        // the listener the screen wired on its keypad view (the getter is protected)
        KeyboardView.OnKeyboardActionListener keys = ReflectionHelpers.callInstanceMethod(
                (KeyboardViewW) activity.findViewById(R.id.keyboard_view), "getOnKeyboardActionListener");
        keys.onKey('1', null);
        keys.onKey('2', null);
        keys.onKey(-8, null);   // +
        keys.onKey(-7, null);   // - replaces the +
        keys.onKey('2', null);
        keys.onKey(-6, null);   // *
        keys.onKey('3', null);
        assertEquals("12-2*3", amount.getText().toString());
        keys.onKey(-5, null);   // delete
        keys.onKey('4', null);
        keys.onKey(-3, null);   // enter: evaluated
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("4", amount.getText().toString().replaceAll("[.,]0+$", ""));
        assertEquals(4.0, AppUtils.parseAmount(activity.amountField.getText().toString()), 1e-9);
        assertTrue(!activity.calculator.isShowing());

        // an expression that can't be computed stays as typed, marked, and the amount keeps its value
        activity.calculator.show();
        keys.onKey(55006, null);   // clear
        keys.onKey('3', null);
        keys.onKey(-6, null);
        keys.onKey(-11, null);     // (
        keys.onKey(-3, null);
        assertEquals("3*(", amount.getText().toString());
        assertTrue(amount.getError() != null);
        assertEquals(4.0, AppUtils.parseAmount(activity.amountField.getText().toString()), 1e-9);
        // closed on it and opened again, the mark is gone by the next key
        activity.calculator.hide();
        activity.calculator.show();
        keys.onKey('5', null);
        assertNull(amount.getError());
    }
}
