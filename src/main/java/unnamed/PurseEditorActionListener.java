/*
 * Reacts only to Done, Next or a hardware Enter key press, then either moves focus or hides the
 * keyboard, returning true so no further default handling runs. The screen it is built with picks
 * the description field: an add-purse screen supplies descriptionInput, and any other activity is
 * cast to the edit-purse screen for noteInput.
 */
package unnamed;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import my.wallets.lite.Activity_addPurse;
import my.wallets.lite.Activity_editPurse;

/**
 * Keyboard action of the purse editors' text fields (add and edit purse): kind 0, the name field,
 * moves on to the description field; kind 1, the description field, closes the keyboard.
 */
public final class PurseEditorActionListener implements TextView.OnEditorActionListener {

    public final Activity activity;
    public final int kind;

    public PurseEditorActionListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Enter counts only on its key-down event, so one press acts once rather than again on
        // key-up.
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN;
        // Returning false for any other action leaves it to the field's own default handling.
        if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_NEXT && !enter) {
            return false;
        }
        EditText next = activity instanceof Activity_addPurse ? ((Activity_addPurse) activity).descriptionInput
                : ((Activity_editPurse) activity).noteInput;
        // When kind 0's target field is null, control falls through and hides the keyboard
        // instead, as kind 1 does.
        if (kind == 0 && next != null) {
            next.requestFocus();
            return true;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return true;
    }
}
