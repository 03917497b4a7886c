package unnamed;

import android.view.View;
import android.widget.EditText;

import my.wallets.lite.Activity_addGroup;

/**
 * Activity_addGroup's clear buttons: 0 clears the second text field, 1 clears the chosen parent
 * group (the group is then added at the top level).
 */
public final class GroupInputListener implements View.OnClickListener {

    public final Activity_addGroup activity;
    public final EditText field;
    public final int kind;

    public GroupInputListener(Activity_addGroup activity, EditText field, int kind) {
        this.activity = activity;
        this.field = field;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            field.setText("");
            field.requestFocus();
        } else {
            activity.groupId = 0;
            activity.groupButton.setText(activity.getResources().getString(2131624365));
            activity.groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
}
