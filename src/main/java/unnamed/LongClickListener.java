package unnamed;

import android.content.Intent;
import android.view.View;

import my.wallets.lite.Activity_editGroup;
import my.wallets.lite.GroupFragment;
import my.wallets.lite.transaction.ActivityEditOperation;

/**
 * Long presses. GroupFragment (kind 1): a group row opens Activity_editGroup for its group (not in
 * edit mode, where rows are dragged). ActivityEditOperation (kinds 0..9, the date keys): keeps
 * stepping date field kind / 2 by +1 (even kind) or -1 (odd kind) until the key is released.
 * Returns false, so the key's click also fires once on release.
 */
public final class LongClickListener implements View.OnLongClickListener {

    public final Object target;
    public final Group item;
    public final int kind;

    public LongClickListener(GroupFragment fragment, Group item, int kind) {
        this.target = fragment;
        this.item = item;
        this.kind = kind;
    }

    public LongClickListener(ActivityEditOperation activity, int kind) {
        this.target = activity;
        this.item = null;
        this.kind = kind;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (target instanceof GroupFragment) {
            GroupFragment fragment = (GroupFragment) target;
            if (fragment.editMode || item == null)
                return false;
            Intent intent = new Intent(fragment.getHostActivity(), Activity_editGroup.class);
            intent.putExtra("id", item.id);
            fragment.startActivityForResult(intent, 0);
            // consumed: the row's click (open the group) must not follow
            return true;
        }
        ActivityEditOperation.startRepeat((ActivityEditOperation) target, kind / 2, kind % 2 == 0 ? 1 : -1);
        return false;
    }
}
