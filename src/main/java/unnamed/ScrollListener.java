/*
 * Only onScrollStateChanged acts. For kind 0, on every scroll state change (idle included), it
 * stores the grid's saved instance state in the activity's gridStates array, at the slot given by
 * the grid's Integer tag.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.GridView;

import my.wallets.lite.transaction.ActivityOperation;

/**
 * Kind 0 expects a GridView and an ActivityOperation: the grid's scroll state is kept per page.
 * (The ListPopupWindow kind of the library's popup list is not built: nothing in the app makes it.)
 */
public final class ScrollListener implements AbsListView.OnScrollListener {
    public final int kind;
    public final Object target;

    public ScrollListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private final void onScrollEvent(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
    }

    private final void onScrollTick(AbsListView view, int firstVisibleItem,
                                    int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
                               int visibleItemCount, int totalItemCount) {
        switch (this.kind) {
            case 0:
            case 1:
                break;
            default:
                break;
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (kind) {
            case 0: {
                // The casts assume kind 0 was built with an ActivityOperation and attached to a
                // GridView whose tag, if set, is an Integer; anything else throws
                // ClassCastException.
                GridView grid = (GridView) view;
                ActivityOperation activityOperation = (ActivityOperation) target;
                // Out-of-range tags are ignored: with three grid states, tag 2 writes the last
                // slot, while tag 3 or -1 saves nothing.
                if (activityOperation.gridStates != null
                        && grid.getTag() != null
                        && ((Integer) grid.getTag()).intValue() < activityOperation.gridStates.length
                        && ((Integer) grid.getTag()).intValue() > -1) {
                    activityOperation.gridStates[((Integer) grid.getTag()).intValue()] = grid.onSaveInstanceState();
                }
                break;
            }
        }
    }
}
