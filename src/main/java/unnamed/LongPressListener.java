package unnamed;

import android.view.View;

import my.wallets.lite.Activity_choiceGroup;
import my.wallets.lite.transaction.ActivityAddOperation;

/**
 * Long presses. Activity_choiceGroup (kind 0): a group row is chosen as it is, without opening
 * its subgroups (also the "without group" row, id 0). ActivityAddOperation (kinds 0..9, the date
 * keys): keeps stepping date field (kind / 2 + 2) % 5 by +1 (even kind) or -1 (odd kind) until the
 * key is released, like the key's own click.
 */
public final class LongPressListener implements View.OnLongClickListener {

    public final Object target;
    public final Group item;
    public final int kind;

    public LongPressListener(Activity_choiceGroup activity, Group item, int kind) {
        this.target = activity;
        this.item = item;
        this.kind = kind;
    }

    public LongPressListener(ActivityAddOperation activity, int kind) {
        this.target = activity;
        this.item = null;
        this.kind = kind;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (target instanceof Activity_choiceGroup) {
            Activity_choiceGroup activity = (Activity_choiceGroup) target;
            activity.hideKeyboard();
            activity.returnGroup(item.id);
            return true;
        }
        ((ActivityAddOperation) target).startAdjustTimer((kind / 2 + 2) % 5, kind % 2 == 0 ? 1 : -1);
        return false;
    }
}
