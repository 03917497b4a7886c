/*
 * Click handler for the add-group screen whose behavior is fixed at construction by an action
 * code: code 0 closes the screen, and any other code opens the group icon chooser and hands it the
 * currently selected icon.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import my.wallets.lite.Activity_addGroup;
import my.wallets.lite.Activity_choiceIconGroup;

public final class AddGroupClickListener implements View.OnClickListener {
    public final int action;

    public final Activity_addGroup group;

    public AddGroupClickListener(Activity_addGroup group, int action) {
        this.action = action;
        this.group = group;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        Activity_addGroup addGroupVar = this.group;
        switch (i) {
            // Action 0 ends the activity without returning a result to its caller.
            case 0: {
                int ignored = Activity_addGroup.zeroValue;
                addGroupVar.finish();
                return;
            }
            default: {
                int ignored = Activity_addGroup.zeroValue;
                Intent chooseGroupIconIntent = new Intent(addGroupVar.getBaseContext(), Activity_choiceIconGroup.class);
                // Passes the current iconId under the "icon_id" extra; request code 0 comes back
                // with the chooser's result and identifies it.
                chooseGroupIconIntent.putExtra("icon_id", addGroupVar.iconId);
                chooseGroupIconIntent.setAction("android.intent.action.VIEW");
                addGroupVar.startActivityForResult(chooseGroupIconIntent, 0);
                return;
            }
        }
    }
}
