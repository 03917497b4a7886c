package unnamed;

import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

import my.wallets.lite.Activity_editTransfer;

/**
 * Clicked by a calculator of Activity_editTransfer when it opens: the scroll view brings the amount
 * it edits (0 from, 1 commission, 2 to) to the top, so the keypad does not cover it.
 */
public final class ScrollClickListener implements View.OnClickListener {
    public final Activity_editTransfer activity;
    public final ScrollView scrollView;
    public final int field;

    public ScrollClickListener(Activity_editTransfer activity, ScrollView scrollView, int field) {
        this.activity = activity;
        this.scrollView = scrollView;
        this.field = field;
    }

    @Override
    public void onClick(View view) {
        View target = field == 0 ? activity.costFromView : field == 1 ? activity.commissionView : activity.costToView;
        scrollTo(scrollView, target);
    }

    /** Scrolls so that target (inside scrollView) starts at its top. */
    public static void scrollTo(ScrollView scrollView, View target) {
        if (scrollView == null || target == null) return;
        int top = 0;
        View v = target;
        while (v != null && v != scrollView) {
            top += v.getTop();
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        if (v == scrollView) {
            // the content's own top is 0; the child tops add up to the target's place in it
            scrollView.smoothScrollTo(0, top);
        }
    }
}
