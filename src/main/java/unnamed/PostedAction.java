package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import my.wallets.lite.Activity_start;

/**
 * Runs after a screen's resume pass. Kind 0 (Activity_start): focuses the licence-code field and
 * opens the keyboard on it.
 */
public final class PostedAction implements Runnable {

    public final int kind;
    public final Object target;

    public PostedAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Activity_start activity = (Activity_start) target;
        if (activity.EditTextCode == null || activity.isFinishing())
            return;
        activity.EditTextCode.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(activity.EditTextCode, InputMethodManager.SHOW_IMPLICIT);
    }
}
