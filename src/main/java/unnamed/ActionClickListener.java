package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import my.wallets.lite.Activity_choiceGroup;
import my.wallets.lite.Activity_editGroup;
import my.wallets.lite.R;
import my.wallets.lite.transaction.ActivityAddOperation;

/**
 * Button clicks of three screens; the target's type picks the screen, the kind the button.
 * <p>Activity_editGroup: 0 the hidden button clicked after resume (cursor to the end of the name),
 * 1 cancel, 2 save, 3 choose the parent group, 4 remove the group and its subtree (not the system
 * groups).</p>
 * <p>Activity_choiceGroup: 0 the add row (clicks the add-group button), 1 confirm the opened
 * group, 2 close without a choice.</p>
 * <p>ActivityAddOperation: 0 date dialog, 1 time dialog, 2 cancel, 3 leave (back key), 4 the
 * income/expense sign.</p>
 */
public final class ActionClickListener implements View.OnClickListener {

    public final Activity activity;
    public final int kind;

    public ActionClickListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (activity instanceof Activity_editGroup)
            onEditGroup((Activity_editGroup) activity);
        else if (activity instanceof Activity_choiceGroup)
            onChoiceGroup((Activity_choiceGroup) activity);
        else
            onAddOperation((ActivityAddOperation) activity);
    }

    private void onEditGroup(final Activity_editGroup a) {
        switch (kind) {
            case 0:
                if (a.nameInput.getText() != null)
                    a.nameInput.setSelection(a.nameInput.getText().length());
                break;
            case 1:
                a.hideKeyboard();
                a.setResult(Activity.RESULT_CANCELED);
                a.finish();
                break;
            case 2: {
                String name = a.nameInput.getText() == null ? "" : a.nameInput.getText().toString().trim();
                if (name.length() == 0) {
                    a.nameInput.setError(a.getString(R.string.add_group_hint));
                    a.nameInput.requestFocus();
                    return;
                }
                a.hideKeyboard();
                a.group.title = name;
                a.group.description = a.noteInput.getText() == null ? null : a.noteInput.getText().toString();
                a.group.iconId = a.iconId;
                // a group can't become its own parent
                a.group.parentId = a.groupId > 0 && a.groupId != a.group.id ? a.groupId : null;
                GroupStore.updateGroup(a.group, true, a);
                GroupStore.hasGroups(a);
                Intent data = new Intent();
                data.putExtra("id", a.group.id);
                a.setResult(Activity.RESULT_OK, data);
                a.finish();
                break;
            }
            case 3: {
                a.hideKeyboard();
                Intent intent = new Intent(a, Activity_choiceGroup.class);
                intent.putExtra("id", a.groupId);
                ArrayList<Integer> hide = new ArrayList<Integer>();
                hide.add(a.group.id);
                intent.putExtra("l_group_id_hide", hide);
                intent.putExtra("position", true);
                a.startActivityForResult(intent, 0);
                break;
            }
            default: {
                if (a.group == null || a.group.keyNum != null)
                    return;
                a.hideKeyboard();
                new AlertDialog.Builder(a)
                        .setMessage(a.getString(R.string.remove) + " \"" + (a.group.title != null ? a.group.title : "") + "\"?")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                GroupStore.deleteGroups(a.group.id, true, a);
                                GroupStore.hasGroups(a);
                                a.setResult(Activity.RESULT_OK);
                                a.finish();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;
            }
        }
    }

    private void onChoiceGroup(Activity_choiceGroup a) {
        switch (kind) {
            case 0:
                a.addGroupButton.performClick();
                break;
            case 1:
                a.hideKeyboard();
                a.returnGroup(a.groupId);
                break;
            default:
                a.hideKeyboard();
                a.setResult(Activity.RESULT_CANCELED);
                a.finish();
                break;
        }
    }

    private void onAddOperation(ActivityAddOperation a) {
        switch (kind) {
            case 0:
                a.hideKeyboard();
                a.calculator.hide();
                a.showDialog(1);
                break;
            case 1:
                a.hideKeyboard();
                a.calculator.hide();
                a.showDialog(2);
                break;
            case 4: {
                boolean plus = !a.isPlusMode();
                a.signButton.setTag(plus ? 1 : 0);
                a.calculator.plusMode = plus;
                a.updateSignButton();
                break;
            }
            default:
                a.calculator.hide();
                a.hideKeyboard();
                a.setResult(Activity.RESULT_CANCELED);
                a.finish();
                break;
        }
    }
}
