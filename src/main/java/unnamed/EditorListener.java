package unnamed;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import my.wallets.lite.sync.Activity_syncRegister;

/**
 * The keyboard's done/enter key in an editor. Kind 0 (the operation editor) is EditorActionListener
 * kind 0; kind 1, the last field of the registration form, submits the form.
 */
public final class EditorListener implements TextView.OnEditorActionListener {
    public final Activity activity;
    public final int kind;

    public EditorListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (kind == 0) {
            return new EditorActionListener(activity, 0).onEditorAction(textView, actionId, event);
        }
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            ((Activity_syncRegister) activity).fifthButton.performClick();
            return true;
        }
        return false;
    }
}
