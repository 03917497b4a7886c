package unnamed;

import android.view.View;
import android.view.WindowManager;

/**
 * A field of the new-PIN dialog (1 the PIN, 2 its repetition) that gains the focus brings up the
 * soft keyboard with the dialog.
 */
public final class DialogFocusListener implements View.OnFocusChangeListener {

    public final BaseDialog dialog;
    public final int field;

    public DialogFocusListener(BaseDialog dialog, int field) {
        this.dialog = dialog;
        this.field = field;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
