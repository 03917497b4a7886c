package unnamed;

import android.view.View;
import android.widget.EditText;

import my.wallets.lite.PropertyFragment;

/**
 * The clear button of the settings page's PIN dialog (kind 0): empties the input.
 */
public final class ClearTextClickListener implements View.OnClickListener {

    public final PropertyFragment fragment;
    public final EditText input;
    public final int kind;

    public ClearTextClickListener(PropertyFragment fragment, EditText input, int kind) {
        this.fragment = fragment;
        this.input = input;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        input.setText("");
        input.requestFocus();
    }
}
