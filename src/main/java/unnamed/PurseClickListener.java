/*
 * Serves clicks on two purse screens from one class, and the constructor used decides which
 * activity field is set. onClick sends add-screen listeners to onAddPurseClick and edit-screen
 * listeners to a switch on the action code. Both screens clear a text field, focus it and ask for
 * the keyboard. The edit screen also toggles the hidden state, and the add screen confirms before
 * cancelling a non-empty draft.
 */
package unnamed;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import my.wallets.lite.Activity_addPurse;
import my.wallets.lite.Activity_editPurse;

public final class PurseClickListener implements View.OnClickListener {
    public final int action;
    public final Activity_editPurse activity;
    /**
     * Edit-screen form; addPurse stays null, which routes onClick to the edit switch.
     */
    public PurseClickListener(Activity_editPurse activity, int i) {
        action = i;
        this.activity = activity;
        this.addPurse = null;
    }

    /**
     * The new-purse screen: 0 clears the name, 1 clears the description, 2 cancel (leaves at once
     * when both fields are empty, else asks first; leaving drops the draft purse through
     * helperButton), 3 the icon has been bound (nothing more to do).
     */
    public final Activity_addPurse addPurse;

    public PurseClickListener(Activity_addPurse activity, int i) {
        action = i;
        this.activity = null;
        this.addPurse = activity;
    }

    private void onAddPurseClick() {
        switch (action) {
            case 0:
            case 1: {
                android.widget.EditText field = action == 0 ? addPurse.nameInput : addPurse.descriptionInput;
                field.setText("");
                field.requestFocus();
                InputMethodManager imm = (InputMethodManager) addPurse.getSystemService("input_method");
                if (imm != null) {
                    imm.showSoftInput(field, 1);
                }
                return;
            }
            case 2: {
                // Counts as empty only when both fields are empty. Text in either one brings up
                // the confirmation, whose two buttons both act through helperButton.
                boolean empty = addPurse.nameInput.getText().length() == 0
                        && addPurse.descriptionInput.getText().length() == 0;
                if (empty) {
                    addPurse.helperButton.performClick();
                } else {
                    addPurse.dialog = AppUtils.showConfirmDialog(addPurse, 2131624205, 2131624201,
                            addPurse.helperButton, addPurse.helperButton);
                }
                return;
            }
            default:
        }
    }
    @Override
    public final void onClick(View v) {
        if (addPurse != null) {
            onAddPurseClick();
            return;
        }
        Activity_editPurse purse;
        switch (action) {
            // Flips the hidden state kept in hideButton's tag: the new tag is the inverse of
            // isHidden, and the background follows. Example: isHidden false gives hidden 0, tag 1
            // and resource 2131231083.
            case 0:
                purse = activity;
                int none = Activity_editPurse.NONE;
                purse.hideKeyboard();
                int hidden = purse.isHidden() ? 1 : 0;
                int tag = hidden ^ 1;
                purse.hideButton.setBackgroundResource(hidden == 0 ? 2131231083 : 2131231082);
                purse.hideButton.setTag(Integer.valueOf(tag));
                break;
            // Forwards to hideButton's own click listener instead of changing any state here.
            case 1:
                purse = activity;
                purse.hideButton.performClick();
                break;
            case 2:
                purse = activity;
                purse.nameInput.setText("");
                purse.nameInput.requestFocus();
                InputMethodManager nameImm = (InputMethodManager)purse.getSystemService("input_method");
                if (nameImm != null) {
                    nameImm.showSoftInput(purse.nameInput, 1);
                    break;
                }

                break;
            // Any code other than 0, 1 and 2 clears and focuses the note field.
            default:
                purse = activity;
                purse.noteInput.setText("");
                purse.noteInput.requestFocus();
                InputMethodManager noteImm = (InputMethodManager)purse.getSystemService("input_method");
                if (noteImm != null) {
                    noteImm.showSoftInput(purse.noteInput, 1);
                    break;
                }
        }
    }
}
