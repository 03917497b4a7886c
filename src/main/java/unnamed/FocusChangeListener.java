package unnamed;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

/**
 * An input dialog's field (kind 0): while the field has focus the soft keyboard stays shown.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {

    public final Dialog dialog;
    public final int kind;

    public FocusChangeListener(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && dialog.getWindow() != null)
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
