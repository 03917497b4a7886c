package unnamed;

import android.graphics.Color;
import android.util.SparseArray;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import my.wallets.lite.transaction.ActivityOperation;

/**
 * One operation of an operations page (layout transaction_row, filled by TransactionListAdapter);
 * a tap opens ActivityEditOperation for operationId (OperationClickListener2).
 */
public final class OperationRow extends LinearLayout {
    public ActivityOperation activity;
    public final SparseArray wallets;
    public TextView timeView;
    public TextView labelView;
    public TextView groupNameView;
    public LinearLayout purseIconContainer;
    public LinearLayout groupIconContainer;
    public TextView amountView;
    public TextView currencyView;
    public RelativeLayout rowLayout;
    public LinearLayout leftSide;
    public int operationId;

    public OperationRow(ActivityOperation activity, SparseArray wallets) {
        super(activity);
        this.activity = activity;
        this.wallets = wallets;
        setOrientation(VERTICAL);
    }

    /**
     * Marks the row while its operation waits for the sync server (sync on, no server id yet);
     * run again by the sync-mode refresh of the page.
     */
    public void refresh() {
        OperationRecord record = AppConstants.operations != null ? AppConstants.operations.get(operationId) : null;
        markPending(leftSide, AppUtils.isSyncEnabled() && record != null && record.serverId == null);
    }

    static void markPending(LinearLayout side, boolean pending) {
        if (side != null) side.setBackgroundColor(pending ? PENDING_COLOR : Color.TRANSPARENT);
    }

    /** A light orange band on the row's left side. */
    static final int PENDING_COLOR = 0x40FF9800;
}
