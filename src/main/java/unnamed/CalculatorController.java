package unnamed;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import my.wallets.lite.R;
import my.wallets.lite.view.KeyboardViewW;

/**
 * The on-screen calculator of an amount field (add/edit operation, add/edit transfer). The keys of
 * a KeyboardViewW (res/xml/keyboard_calculator.xml) are typed by NumericKeyboardListener into the
 * controller's own EditText; each change is shown in the display TextView. Enter, or closing the
 * calculator, evaluates the expression with ExpressionEvaluator and writes the result into the
 * display, the plain amount field and text.
 * The buttons handed to init are clicked at these moments (each may be null): signRefresh after a
 * result (the screen redraws its sign), onShow and focusOff when the calculator opens (the screen
 * hides its soft keyboard / other calculators and takes the focus from its text field), scroll
 * after it opened, focusOn when it closes.
 */
public final class CalculatorController {
    public Activity activity;
    public KeyboardViewW keyboardView;
    public LinearLayout keypad;
    public LinearLayout keypadFloat;
    /** Receives the keys (NumericKeyboardListener types into the focused plain EditText). */
    public EditText input;
    public TextView display;
    public EditText edit;
    public Button signButton;
    public Button focusOn;
    public Button focusOff;
    public Button onShow;
    public Button scroll;
    public boolean withSign;
    /** The amount text the screen keeps across pause/resume; set by the screen and by each result. */
    public String text;
    /** The sign shown with the amount (true for plus), read from the sign button's tag (1). */
    public Boolean plusMode;
    public View preEnterView;
    public View enterView;
    public View postEnterView;
    /**
     * Key -11 opens or closes a bracket; -4 divides, -6 multiplies, -7 subtracts, -8 adds (labels
     * in keyboard_calculator.xml); -10 and '.' give the decimal point.
     */
    public final char[] openBrackets = {'(', '('};
    public final char[] closeBrackets = {')'};
    public final char[] charsForKey4 = {'/'};
    public final char[] charsForKey6 = {'*'};
    public final char[] charsForKey7 = {'-'};
    public final char[] charsForKey8 = {'+'};
    public final char[] charsForKey10 = {'.'};
    public final ExpressionEvaluator evaluator = new ExpressionEvaluator();
    private boolean pendingError;
    private boolean markedNow;

    public void init(Activity activity, int keyboardHeight, KeyboardViewW keyboardView, LinearLayout keypad,
            LinearLayout keypadFloat, EditText input, TextView display, EditText edit, Button signButton,
            Button signRefresh, Button onShow, Button focusOn, Button focusOff, Button scroll, boolean withSign) {
        this.activity = activity;
        this.keyboardView = keyboardView;
        this.keypad = keypad;
        this.keypadFloat = keypadFloat;
        this.input = input;
        this.display = display;
        this.edit = edit;
        this.signButton = signButton;
        this.onShow = onShow;
        this.focusOn = focusOn;
        this.focusOff = focusOff;
        this.scroll = scroll;
        this.withSign = withSign;
        evaluator.variables = new HashMap();
        evaluator.symbols = new HashMap();
        preEnterView = new View(activity);
        preEnterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluate();
            }
        });
        enterView = signRefresh;
        postEnterView = new View(activity);
        postEnterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        if (keyboardView != null) {
            keyboardView.setKeyboard(new Keyboard(activity, R.xml.keyboard_calculator));
            keyboardView.setPreviewEnabled(false);
            keyboardView.setOnKeyboardActionListener(new NumericKeyboardListener(this));
        }
        setPanelVisible(false);
    }

    /** Opens the keypad on the amount shown in the display. */
    public void show() {
        if (onShow != null) onShow.performClick();
        if (focusOff != null) focusOff.performClick();
        setPanelVisible(true);
        if (input != null) {
            CharSequence shown = display != null ? display.getText() : null;
            input.setText(shown != null ? shown.toString() : "");
            input.setFocusable(true);
            input.setFocusableInTouchMode(true);
            input.requestFocus();
            input.setSelection(input.getText().length());
        }
        if (pendingError && display != null) display.setError(null);
        pendingError = false;
        markedNow = false;
        if (scroll != null) scroll.performClick();
    }

    /** Closes the keypad; an expression still open is evaluated first. */
    public void hide() {
        if (!isShowing()) return;
        evaluate();
        setPanelVisible(false);
        if (input != null) input.clearFocus();
        if (focusOn != null) focusOn.performClick();
    }

    public boolean isShowing() {
        return keypad != null ? keypad.getVisibility() == View.VISIBLE
                : keyboardView != null && keyboardView.getVisibility() == View.VISIBLE;
    }

    /** Writes text back into the display and the amount field and takes the sign from the sign button. */
    public void refresh() {
        if (text != null) {
            if (display != null) display.setText(text);
            if (edit != null) edit.setText(text);
        }
        if (withSign && signButton != null) {
            plusMode = Integer.valueOf(1).equals(signButton.getTag());
        }
        if (enterView != null) enterView.performClick();
    }

    /** Operator keys: a second operator typed next to one replaces it. */
    public boolean isDigitChar(char c) {
        return c == charsForKey4[0] || c == charsForKey6[0] || c == charsForKey7[0] || c == charsForKey8[0];
    }

    /** Characters that make up a number: digits and the decimal point. */
    public static boolean isNumericChar(CalculatorController controller, char c) {
        return Character.isDigit(c) || c == controller.charsForKey10[0];
    }

    public void dismissPopups() {
        if (keyboardView != null) keyboardView.closing();
    }

    /** A key was typed: a result that could not be computed is no longer marked. */
    public void clearPending() {
        // the enter key itself ends with this call: a mark it just set stays until the next key
        if (markedNow) {
            markedNow = false;
            return;
        }
        if (pendingError && display != null) display.setError(null);
        pendingError = false;
    }

    /** Shows the expression typed so far. */
    public void updateDisplay(String expression) {
        if (display != null) display.setText(expression);
        text = expression;
    }

    /**
     * Evaluates the expression in the input field; a number replaces it in the input, the display,
     * the amount field and text. An expression that cannot be computed stays as typed and the display
     * is marked.
     */
    public void evaluate() {
        if (input == null || input.getText() == null) return;
        String expression = input.getText().toString().trim();
        if (expression.length() == 0) return;
        try {
            double result = evaluator.evaluate2(expression);
            if (Double.isNaN(result) || Double.isInfinite(result)) {
                throw new ArithmeticException(expression);
            }
            String formatted = AppConstants.decimalFormat.format(result);
            // in place: NumericKeyboardListener shows this same Editable once the enter key is done
            input.getText().replace(0, input.getText().length(), formatted);
            input.setSelection(formatted.length());
            if (display != null) display.setText(formatted);
            if (edit != null) edit.setText(formatted);
            text = formatted;
        } catch (RuntimeException e) {
            pendingError = true;
            markedNow = true;
            if (display != null) display.setError(e.getMessage());
        }
    }

    private void setPanelVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (keypad != null) keypad.setVisibility(visibility);
        if (keypadFloat != null) keypadFloat.setVisibility(visibility);
        if (keyboardView != null) keyboardView.setVisibility(visibility);
    }
}
