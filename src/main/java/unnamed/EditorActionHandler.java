package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import my.wallets.lite.Activity_currency;

/**
 * Keyboard actions of text fields, by kind. Kind 10: the rate field of an exchange-rate row
 * (Activity_currency): Done or Enter stores the typed rate (the row's save button).
 */
public final class EditorActionHandler implements TextView.OnEditorActionListener {

    public final Object target;
    public final int kind;

    public EditorActionHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    public EditorActionHandler(AmountInputHolder holder, Activity_currency activity) {
        this(holder, 10);
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN;
        switch (kind) {
            case 10:
                if (actionId == EditorInfo.IME_ACTION_DONE || enter) {
                    ((AmountInputHolder) target).swapButton.performClick();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
