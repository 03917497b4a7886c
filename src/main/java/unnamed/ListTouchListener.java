package unnamed;

import android.view.MotionEvent;
import android.view.View;

import my.wallets.lite.Activity_editTransfer;
import my.wallets.lite.GroupFragment;

/**
 * Touches on lists, by owner: GroupFragment (kinds 0 and 1, its scroll view and row list) drags
 * the row picked by a long press (GroupFragment.onTouchDrag); Activity_editTransfer (its source
 * wallet spinner) closes the keyboard and the calculators. The touch is not consumed.
 */
public final class ListTouchListener implements View.OnTouchListener {
    public final Object owner;
    public final int kind;

    public ListTouchListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (owner instanceof GroupFragment) {
            ((GroupFragment) owner).onTouchDrag(event);
        } else {
            ((Activity_editTransfer) owner).hideAllInputs();
        }
        return false;
    }
}
