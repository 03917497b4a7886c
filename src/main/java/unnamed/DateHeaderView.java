package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;

/**
 * The day header of an operations page (layout date_header): the date, the week day and the
 * day's totals per currency; wallets maps wallet ids to the page's currency wallets.
 */
public final class DateHeaderView extends LinearLayout {
    public final SparseArray wallets;
    public TextView dayNumberView;
    public TextView weekDayView;
    public LinearLayout totalsContainer;
    public DateFormat dateFormat;

    public DateHeaderView(Context context, SparseArray wallets) {
        super(context);
        this.wallets = wallets;
        setOrientation(VERTICAL);
    }
}
