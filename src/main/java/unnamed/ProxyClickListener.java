package unnamed;

import android.view.View;

/**
 * Passes a click on a larger area on to a button (kind 0: a backup row's text opens it, kind 1:
 * the row's check column toggles its box).
 */
public final class ProxyClickListener implements View.OnClickListener {
    public final View target;
    public final int kind;

    public ProxyClickListener(View target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        target.performClick();
    }
}
