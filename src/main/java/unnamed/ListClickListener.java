package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import android.widget.Button;

import my.wallets.lite.Activity_choiceIconWallet;
import my.wallets.lite.report.ActivityReportObjects;

/**
 * The "show all" link under a package preview on the purchase page: adds the package's other
 * icons to the preview (not selectable, the package is not downloaded) and the link goes.
 */
public final class ListClickListener implements View.OnClickListener {

    public final Activity_choiceIconWallet activity;
    public final List<Currency> icons;
    public final LinearLayout container;
    public final LinearLayout.LayoutParams params;
    public final int kind;

    public ListClickListener(Activity_choiceIconWallet activity, List<Currency> icons, LinearLayout container,
            LinearLayout.LayoutParams params, int kind) {
        this.activity = activity;
        this.icons = icons;
        this.container = container;
        this.params = params;
        this.kind = kind;
    }

    /** Kind 0 (C): the report by objects' tour, OK on its first tip: shows the second one. */
    public ActivityReportObjects report;
    public Button next;
    public Button close;
    public Integer offset;

    public ListClickListener(ActivityReportObjects report, Button next, Button close, Integer offset, int kind) {
        this.activity = null;
        this.icons = null;
        this.container = null;
        this.params = null;
        this.kind = kind;
        this.report = report;
        this.next = next;
        this.close = close;
        this.offset = offset;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            report.showTip(2, next, close, offset);
            return;
        }
        activity.addIconButtons(container, icons, params, false);
        view.setVisibility(View.GONE);
    }
}
