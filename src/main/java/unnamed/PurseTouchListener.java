package unnamed;

import android.view.MotionEvent;
import android.view.View;

import my.wallets.lite.WalletFragment;

/**
 * Touch on a purse row of the wallets page. In reorder mode (autoOpen) a touch at the row's end
 * edge picks the row up; the following events of the gesture move it (WalletFragment.onTouchDrag).
 * Rows without a real purse (the summary row) never move. The touch is consumed only while the
 * floating copy exists, so taps and scrolling work until a drag starts.
 */
public final class PurseTouchListener implements View.OnTouchListener {

    public final WalletFragment fragment;
    public final Purse purse;
    public final PurseRowView row;

    public PurseTouchListener(WalletFragment fragment, Purse purse, PurseRowView row) {
        this.fragment = fragment;
        this.purse = purse;
        this.row = row;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (!fragment.autoOpen || purse == null || purse.id < 1) {
            return false;
        }
        if (fragment.touchStartY == null) {
            fragment.dragItem = null;
            fragment.dragIndex = null;
            fragment.dragItemHeight = null;
            fragment.dragging = false;
            boolean atEdge = !AppUtils.isRtl()
                    ? event.getRawX() > AppConstants.screenWidth.intValue() - AppConstants.edgeWidth.intValue()
                    : event.getRawX() <= AppConstants.edgeWidth.intValue();
            if (atEdge) {
                fragment.dragItem = row;
                row.setHighlighted(true);
                fragment.touchStartY = event.getRawY();
                for (int i = 0; i < fragment.listLayout.getChildCount(); i++) {
                    if (fragment.listLayout.getChildAt(i) == row) {
                        fragment.dragIndex = i;
                        break;
                    }
                }
            }
            return false;
        }
        if (!fragment.dragging) {
            fragment.onTouchDrag(event);
        }
        return fragment.placeholderView != null;
    }
}
