/*
 * Handles clicks on the add-group screen, with the action chosen by the kind fixed at
 * construction. Saving reads the screen's fields, builds a Group, gives it the next free position
 * among the groups that share its parent, stores it and returns the new id to the caller before
 * finishing. The other kinds either open the parent chooser or clear the icon button's label.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import my.wallets.lite.Activity_addGroup;
import my.wallets.lite.Activity_choiceGroup;

/**
 * Activity_addGroup's buttons: 0 save the new group (name required; second text, icon and parent
 * as chosen, placed after its siblings), 1 choose the parent group, 2 the icon has been bound to
 * the icon button (its label gives way to the icon).
 */
public final class GroupActionListener implements View.OnClickListener {

    public final Activity_addGroup activity;
    public final int kind;

    public GroupActionListener(Activity_addGroup activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        Activity_addGroup a = activity;
        switch (kind) {
            case 0: {
                // A missing or blank name marks the field with the hint text and returns before
                // anything is stored.
                String name = a.nameInput.getText() == null ? "" : a.nameInput.getText().toString().trim();
                if (name.length() == 0) {
                    a.nameInput.setError(a.hintText.getText());
                    a.nameInput.requestFocus();
                    return;
                }
                EditText second = a.findViewById(2131296416);
                Group group = new Group();
                group.title = name;
                group.description = second != null && second.getText() != null ? second.getText().toString() : null;
                group.iconId = a.iconId;
                // A groupId of 0 or below means no parent was chosen, so the group goes to the top
                // level.
                group.parentId = a.groupId > 0 ? a.groupId : null;
                // The position is one past the highest sibling position, and siblings without a
                // position are skipped. For example, siblings at 0 and 3 give 4, and no siblings
                // give 0.
                int position = 0;
                java.util.List<Group> siblings = MultiFacade.childrenOf(group.parentId, MultiFacade.cloneItems(AppConstants.groups), false);
                if (siblings != null)
                    for (Group sibling : siblings)
                        if (sibling.position != null && sibling.position >= position)
                            position = sibling.position + 1;
                group.position = position;
                Long id = GroupStore.insertGroup(group, a);
                GroupStore.hasGroups(a);
                Intent data = new Intent();
                // With no id, the result still reports RESULT_OK but carries no "id" extra.
                if (id != null)
                    data.putExtra("id", id.intValue());
                a.setResult(Activity.RESULT_OK, data);
                a.finish();
                break;
            }
            case 1: {
                Intent intent = new Intent(a, Activity_choiceGroup.class);
                intent.putExtra("id", a.groupId);
                intent.putExtra("position", true);
                a.startActivityForResult(intent, 0);
                break;
            }
            // Kind 2 and any unknown kind land here.
            default:
                a.iconButton.setText("");
                break;
        }
    }
}
