package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import my.wallets.lite.PropertyFragment;

/**
 * A button beside a field of the new-PIN dialog: empties that field and puts the cursor there
 * with the keyboard shown (kind 1 the PIN, kind 2 its repetition).
 */
public final class EditFieldClickListener implements View.OnClickListener {

    public final PropertyFragment fragment;
    public final EditText field;
    public final int kind;

    public EditFieldClickListener(PropertyFragment fragment, EditText field, int kind) {
        this.fragment = fragment;
        this.field = field;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        field.setText("");
        field.requestFocus();
        Activity activity = fragment.actv();
        InputMethodManager imm = activity != null
                ? (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE) : null;
        if (imm != null) {
            imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
