package unnamed;

import android.view.View;
import android.widget.ScrollView;

import my.wallets.lite.Activity_addTransfer;

/**
 * Clicked by a calculator of Activity_addTransfer when it opens: the scroll view brings the amount
 * it edits (0 from, 1 commission, 2 to) to the top, so the keypad does not cover it.
 */
public final class ScrollToFieldListener implements View.OnClickListener {
    public final Activity_addTransfer activity;
    public final ScrollView scrollView;
    public final int field;

    public ScrollToFieldListener(Activity_addTransfer activity, ScrollView scrollView, int field) {
        this.activity = activity;
        this.scrollView = scrollView;
        this.field = field;
    }

    @Override
    public void onClick(View view) {
        View target = field == 0 ? activity.costFromText : field == 1 ? activity.commissionText : activity.costToText;
        ScrollClickListener.scrollTo(scrollView, target);
    }
}
