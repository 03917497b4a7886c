package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import my.wallets.lite.Activity_addTransfer;

/**
 * The amount fields of Activity_addTransfer (0 to, 1 from, 2 commission): "done", "search" or
 * Enter closes the keyboard (as EditorActionListener 2 does for the title).
 */
public final class ImeActionListener implements TextView.OnEditorActionListener {
    public final Activity_addTransfer activity;
    public final int kind;

    public ImeActionListener(Activity_addTransfer activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            activity.hideKeyboard();
            return true;
        }
        return false;
    }
}
