package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches one of the two fields of the new-PIN dialog (index 0 the PIN, 1 its repetition):
 * typing in either clears the error mark shown on both.
 */
public final class LinkedFieldWatcher implements TextWatcher {

    public final EditText field;
    public final EditText other;
    public final int index;

    public LinkedFieldWatcher(EditText field, EditText other, int index) {
        this.field = field;
        this.other = other;
        this.index = index;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        field.setError(null);
        other.setError(null);
        if (field.getParent() != null && field.getParent().getParent() instanceof android.view.View) {
            ((android.view.View) field.getParent().getParent()).setBackgroundColor(0);
        }
    }
}
