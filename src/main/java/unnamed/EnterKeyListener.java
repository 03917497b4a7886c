package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import my.wallets.lite.Activity_start;

/**
 * The Enter key (or the keyboard's done action) of an input field clicks its confirm button:
 * kinds 0 and 1 take the button itself (PIN dialogs), kind 2 takes Activity_start and clicks its
 * submit layout.
 */
public final class EnterKeyListener implements View.OnKeyListener, TextView.OnEditorActionListener {

    public final Object target;
    public final int kind;

    public EnterKeyListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_NUMPAD_ENTER)
            return false;
        if (event.getAction() == KeyEvent.ACTION_UP)
            clickTarget();
        return true;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // a hardware Enter arrives through onKey
        if (event != null)
            return false;
        clickTarget();
        return true;
    }

    private void clickTarget() {
        View button = kind == 2 ? ((Activity_start) target).layoutButton : (View) target;
        if (button != null)
            button.performClick();
    }
}
