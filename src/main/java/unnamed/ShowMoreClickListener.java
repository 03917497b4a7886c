package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.SortedMap;

import my.wallets.lite.report.ReportPeriodFragment;

/**
 * "Show more" under the period rows (the scroll view clicks it too when scrolled to the end): one
 * more page of rows is added from the period where the last page stopped, and later rebuilds show
 * that many pages.
 */
public final class ShowMoreClickListener implements View.OnClickListener {
    public final ReportPeriodFragment fragment;
    public final LinearLayout layout;
    public final Button button;
    public final SortedMap map;
    public final int nextIndex;

    public ShowMoreClickListener(ReportPeriodFragment fragment, LinearLayout layout, Button button, SortedMap map, int nextIndex) {
        this.fragment = fragment;
        this.layout = layout;
        this.button = button;
        this.map = map;
        this.nextIndex = nextIndex;
    }

    @Override
    public final void onClick(View view) {
        // A second click on the same button (e.g. a scroll after a tap) adds nothing.
        if (button.getParent() == null) return;
        ReportPeriodFragment.periodCount = ReportPeriodFragment.periodCount == null ? 2 : ReportPeriodFragment.periodCount + 1;
        layout.removeView(button);
        Activity activity = fragment.resolveActivity();
        fragment.addPeriodRows(layout, map, nextIndex, 1, WalletUtils.loadAllWallets(activity), Preconditions.loadRates(activity));
    }
}
