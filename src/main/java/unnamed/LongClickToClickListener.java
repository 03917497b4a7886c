/*
 * Turns a long press into a click and returns false, leaving it unconsumed.
 */
package unnamed;

import android.view.View;

public final class LongClickToClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        view.performClick();
        return false;
    }
}
