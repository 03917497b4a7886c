/*
 * Casts target and view according to type, so each instance must be built with the matching pair
 * or onTouch throws ClassCastException. The handlers keep their state in fields of the target: the
 * filter screen's pending flag, the report's touchStartY, and the fragment's drag fields. Each
 * branch returns on its own, so one instance only ever runs the code for its type.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import my.wallets.lite.ActivityFilterOperation;
import my.wallets.lite.GroupFragment;
import my.wallets.lite.report.ActivityReportObjects;

/**
 * Each type drives one handler: 0 refills the filter cost inputs from its RangeSlider, 1 shows
 * or hides the report panel while a ScrollView scrolls, and any other value runs edge drag in a
 * GroupFragment. Every path returns false unless a drag placeholder exists.
 */
public final class ScreenTouchListener implements View.OnTouchListener {
    public final int type;
    public final Object target;
    public final View view;

    public ScreenTouchListener(Object target, View view, int type) {
        this.type = type;
        this.target = target;
        this.view = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (type) {
            case 0:
            ActivityFilterOperation activityFilterOperation = (ActivityFilterOperation) target;
            RangeSlider range = (RangeSlider) view;
            // The flag is true only while the two inputs are rewritten and is reset before
            // returning.
            activityFilterOperation.pending = true;
            activityFilterOperation.costFromInput.setText("" + range.format(range.minValue));
            activityFilterOperation.costToInput.setText("" + range.format(range.maxValue));
            activityFilterOperation.pending = false;
            return false;

            case 1:
            ActivityReportObjects activityReportObjects = (ActivityReportObjects) target;
            ScrollView obj = (ScrollView) view;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Clearing the start on down, up and cancel makes each gesture measure from
                    // its first move event.
                    activityReportObjects.touchStartY = null;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    Float f = activityReportObjects.touchStartY;
                    activityReportObjects.touchStartY = f == null ? Float.valueOf(event.getRawY()) : f;
                    // With a start of 500 and a threshold of 50, a move to 580 gives 80 and shows
                    // the panel, and a move to 420 gives -80 and hides it when not near the top;
                    // smaller moves keep the start, so distance keeps adding up.
                    float rawY = event.getRawY() - activityReportObjects.touchStartY.floatValue();

                    // Swiping down or being near the top shows the panel, swiping up hides it
                    if ((rawY > AppConstants.swipeThreshold.intValue()) || AppConstants.scrollLimit.intValue() >= obj.getScrollY()) {
                        activityReportObjects.animatePanel(true);
                        // Resetting the start after each toggle means the next toggle needs a
                        // fresh full threshold of movement.
                        activityReportObjects.touchStartY = Float.valueOf(event.getRawY());
                        return false;
                    }
                    if (rawY < -AppConstants.swipeThreshold.intValue()) {
                        activityReportObjects.animatePanel(false);
                        activityReportObjects.touchStartY = Float.valueOf(event.getRawY());
                    }
                    return false;
            }
            return false;

            default: {
                GroupFragment fragment = (GroupFragment) target;
                LongClickView view = (LongClickView) this.view;
                boolean z = true;
                // Outside edit mode every touch is ignored and returns false.
                if (fragment.editMode) {
                    // A null touchStartY marks the first event of a drag, so leftover drag state
                    // is cleared before deciding whether to start one.
                    if (fragment.touchStartY == null) {
                        fragment.dragItem = null;
                        fragment.dragIndex = null;
                        fragment.dragItemHeight = null;
                        fragment.dragging = false;
                        // A drag may only start from the edge of the screen
                        if (!AppUtils.isRtl() ? !(event.getRawX() <= AppConstants.screenWidth.intValue() - AppConstants.edgeWidth.intValue()) : !(event.getRawX() > AppConstants.edgeWidth.intValue())) {
                            fragment.dragItem = view;
                            view.setDragging(true);
                            fragment.touchStartY = Float.valueOf(event.getRawY());
                            int i = 0;
                            // dragIndex becomes this view's position among the list's children; if
                            // it is not found, dragIndex stays null while dragItem and touchStartY
                            // are already set.
                            while (i < fragment.walletList.getChildCount() - 0) {
                                if ((fragment.walletList.getChildAt(i) == null) || !(fragment.walletList.getChildAt(i) instanceof LongClickView) || !fragment.walletList.getChildAt(i).equals(view)) {
                                    i++;
                                } else {
                                    fragment.dragIndex = Integer.valueOf(i);
                                    return false;
                                }
                            }
                        }
                    } else {
                        // Once a start exists, later events go to onTouchDrag until dragging
                        // becomes true.
                        if (fragment.editMode) {
                            if (!fragment.dragging) {
                                fragment.onTouchDrag(event);
                            }
                        }
                        if (fragment.placeholderView == null) {
                            z = false;
                        }
                        return z;
                    }
                }
                return false;
            }
        }
    }
}
