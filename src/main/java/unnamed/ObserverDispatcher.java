/*
 * Data-set observer that serves two widget kinds. Kind 0 targets a ListPopupWindow and every other
 * kind a ViewPager. For the popup, a data change re-shows it only while it is already showing, and
 * invalidation dismisses it. For the pager, both events call dataSetChanged.
 */
package unnamed;

import android.database.DataSetObserver;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.viewpager.widget.ViewPager;

public final class ObserverDispatcher extends DataSetObserver {
    public final int kind;
    public final Object target;

    public ObserverDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged() {
        switch (this.kind) {
            case 0:
                Object callback = this.target;
                // The target must match the kind given at construction, or the cast throws
                // ClassCastException.
                if (((ListPopupWindow) callback).mPopup.isShowing()) {
                    ((ListPopupWindow) callback).show();
                }
                return;
            default:
                ((ViewPager) this.target).dataSetChanged();
                return;
        }
    }

    @Override
    public final void onInvalidated() {
        switch (this.kind) {
            case 0:
                ((ListPopupWindow) this.target).dismiss();
                return;
            default:
                ((ViewPager) this.target).dataSetChanged();
                return;
        }
    }
}
