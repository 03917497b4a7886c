/*
 * Holds the views of the filter summary row as public fields for the adapter to fill; the
 * constructor only sets vertical orientation, so every field stays null until the caller assigns
 * it.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;

/**
 * The filter summary row of an operations page (layout day_summary, filled by
 * TransactionListAdapter).
 */
public final class DaySummaryView extends LinearLayout {
    public TextView walletLabelView;
    public TextView dateRangeView;
    public TextView amountRangeView;
    public TextView groupNameView;
    public ImageView groupIconView;
    public LinearLayout groupIconContainer;
    public LinearLayout detailsContainer;
    public DateFormat dateFormat;

    public DaySummaryView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
