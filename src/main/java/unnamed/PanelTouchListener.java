/*
 * Touch handler shared by three screens, with mode choosing how target and container are read.
 * Modes 0 and 1 start a drag-to-reorder of a DragRowView in the wallet list of
 * Activity_addCurrencyWallet or Activity_editCurrencyWallet. They store the drag state on that
 * activity and pass later events to its own drag handler, so listeners built on the same activity
 * share one drag. Any other mode watches vertical finger movement over a ScrollView and asks a
 * PropertyFragment to show or hide its panel.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import my.wallets.lite.Activity_addCurrencyWallet;
import my.wallets.lite.Activity_editCurrencyWallet;
import my.wallets.lite.PropertyFragment;

public final class PanelTouchListener implements View.OnTouchListener {
    public final int mode;
    public final Object target;
    public final ViewGroup container;

    public PanelTouchListener(Object target, ViewGroup container, int mode) {
        this.mode = mode;
        this.target = target;
        this.container = container;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.mode) {
            case 0:
                // container must be the row itself, and target the activity holding the shared
                // drag fields.
                DragRowView dragRowView = (DragRowView) this.container;
                Activity_addCurrencyWallet activity_addCurrencyWallet = (Activity_addCurrencyWallet) this.target;
                // A null dragStartY means no drag is under way, so this event may start one; the
                // previous drag fields are cleared first.
                if (activity_addCurrencyWallet.dragStartY == null) {
                    activity_addCurrencyWallet.dragView = null;
                    activity_addCurrencyWallet.dragIndex = null;
                    activity_addCurrencyWallet.dragHeight = null;
                    activity_addCurrencyWallet.dragActive = false;
                    int decorWidth = activity_addCurrencyWallet.getWindow().getDecorView().getWidth();
                    // The touch must land in a narrow strip: near the left edge on a tablet, near
                    // the right edge otherwise. On a phone with, say, decorWidth 1080, EDGE_WIDTH
                    // 40 and DRAG_OFFSET 20, x = 1030 passes (above 1020), while x = 1000 returns
                    // false without starting a drag.
                    if (AppUtils.isTablet()) {
                        if (motionEvent.getX() > AppConstants.EDGE_WIDTH.intValue() + AppConstants.DRAG_OFFSET.intValue()) {
                            return false;
                        }
                    } else if (motionEvent.getX() <= decorWidth - AppConstants.EDGE_WIDTH.intValue() - AppConstants.DRAG_OFFSET.intValue()) {
                        return false;
                    }
                    activity_addCurrencyWallet.dragView = dragRowView;
                    dragRowView.setHighlighted(true);
                    // The raw Y becomes the start point that later movement is measured from.
                    activity_addCurrencyWallet.dragStartY = Float.valueOf(motionEvent.getRawY());
                    // Finds the row's position among walletList's children. If the row is absent,
                    // dragIndex stays null.
                    for (int i = 0; i < activity_addCurrencyWallet.walletList.getChildCount(); i++) {
                        if (activity_addCurrencyWallet.walletList.getChildAt(i) != null && (activity_addCurrencyWallet.walletList.getChildAt(i) instanceof DragRowView) && activity_addCurrencyWallet.walletList.getChildAt(i).equals(dragRowView)) {
                            activity_addCurrencyWallet.dragIndex = i;
                            break;
                        }
                    }
                } else {
                    // While dragActive is set, events are no longer forwarded, but they are still
                    // consumed as long as dropPlaceholder exists.
                    if (!activity_addCurrencyWallet.dragActive) {
                        activity_addCurrencyWallet.handleDragTouch(motionEvent);
                    }
                    if (activity_addCurrencyWallet.dropPlaceholder != null) {
                        return true;
                    }
                }
                // The event that starts a drag is not consumed, so the view's own touch handling
                // still receives it.
                return false;
            case 1:
                DragRowView dragRowView2 = (DragRowView) this.container;
                Activity_editCurrencyWallet activity_editCurrencyWallet = (Activity_editCurrencyWallet) this.target;
                // Mirrors mode 0. A drag starts only while dragStartY is null, later events go to
                // handleDragEvent unless isDragging is set, and they are consumed only while
                // floatingRow is non-null.
                if (activity_editCurrencyWallet.dragStartY == null) {
                    activity_editCurrencyWallet.draggedRow = null;
                    activity_editCurrencyWallet.dragIndex = null;
                    activity_editCurrencyWallet.oldheight = null;
                    activity_editCurrencyWallet.isDragging = false;
                    int decorWidth2 = activity_editCurrencyWallet.getWindow().getDecorView().getWidth();
                    if (AppUtils.isTablet()) {
                        if (motionEvent.getX() > AppConstants.EDGE_WIDTH.intValue() + AppConstants.DRAG_OFFSET.intValue()) {
                            return false;
                        }
                    } else if (motionEvent.getX() <= decorWidth2 - AppConstants.EDGE_WIDTH.intValue() - AppConstants.DRAG_OFFSET.intValue()) {
                        return false;
                    }
                    activity_editCurrencyWallet.draggedRow = dragRowView2;
                    dragRowView2.setHighlighted(true);
                    activity_editCurrencyWallet.dragStartY = Float.valueOf(motionEvent.getRawY());
                    for (int i = 0; i < activity_editCurrencyWallet.walletListContainer.getChildCount(); i++) {
                        if (activity_editCurrencyWallet.walletListContainer.getChildAt(i) != null && (activity_editCurrencyWallet.walletListContainer.getChildAt(i) instanceof DragRowView) && activity_editCurrencyWallet.walletListContainer.getChildAt(i).equals(dragRowView2)) {
                            activity_editCurrencyWallet.dragIndex = i;
                            break;
                        }
                    }
                } else {
                    if (!activity_editCurrencyWallet.isDragging) {
                        activity_editCurrencyWallet.handleDragEvent(motionEvent);
                    }
                    if (activity_editCurrencyWallet.floatingRow != null) {
                        return true;
                    }
                }
                return false;
            default:
                // Here target is the fragment and container is the ScrollView whose scroll
                // position gates the panel.
                PropertyFragment propertyFragment = (PropertyFragment) this.target;
                ScrollView scrollView = (ScrollView) this.container;
                // Action codes follow MotionEvent: 0 down, 1 up, 2 move, 3 cancel. Down, up and
                // cancel only clear the reference Y kept in scaleFactor.
                int action = motionEvent.getAction();
                if (action != 0) {
                    if (action != 1) {
                        if (action == 2) {
                            // scaleFactor holds the raw Y that movement is measured from; the
                            // first move after a reset uses the event's own Y, giving a delta of
                            // 0.
                            Float f = propertyFragment.scaleFactor;
                            if (f == null) {
                                f = Float.valueOf(motionEvent.getRawY());
                            }
                            propertyFragment.scaleFactor = f;
                            float rawY = motionEvent.getRawY() - propertyFragment.scaleFactor.floatValue();
                            // animatePanel(true) fires when the finger moved down more than
                            // SCROLL_THRESHOLD, or on any move while scrollY is at most
                            // SCROLL_MIN. animatePanel(false) fires when it moved up more than the
                            // threshold. With a threshold of 50 and a reference of 500, rawY 560
                            // shows the panel and rawY 430 hides it once scrolled past SCROLL_MIN;
                            // each resets the reference to the new Y.
                            if (!(rawY > AppConstants.SCROLL_THRESHOLD.intValue()) && AppConstants.SCROLL_MIN.intValue() < scrollView.getScrollY()) {
                                if (rawY < (-AppConstants.SCROLL_THRESHOLD.intValue())) {
                                    propertyFragment.animatePanel(false);
                                    propertyFragment.scaleFactor = Float.valueOf(motionEvent.getRawY());
                                }
                            } else {
                                propertyFragment.animatePanel(true);
                                propertyFragment.scaleFactor = Float.valueOf(motionEvent.getRawY());
                            }
                            // Always returns false, so the ScrollView keeps scrolling on the same
                            // events.
                            return false;
                        } else if (action != 3) {
                            return false;
                        }
                    }
                    propertyFragment.scaleFactor = null;
                    return false;
                }
                propertyFragment.scaleFactor = null;
                return false;
        }
    }
}
