package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A text watcher that reacts to nothing: the change-password screen adds it when it narrows to
 * the one "current password" field, whose input needs no strength check.
 */
public final class BlankTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
