package unnamed;

import android.view.View;

import my.wallets.lite.Activity_editGroup;
import my.wallets.lite.R;

/**
 * Activity_editGroup's header and clear buttons: 0 back and 1 close leave through cancel, 2 clears
 * the chosen parent group (the group moves to the top level when saved).
 */
public final class FieldClickListener implements View.OnClickListener {

    public final Activity_editGroup activity;
    public final int kind;

    public FieldClickListener(Activity_editGroup activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 2) {
            activity.groupId = Activity_editGroup.defaultId;
            activity.iconButton.setText(R.string.pick_icon);
            activity.iconButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            activity.cancelButton.performClick();
        }
    }
}
