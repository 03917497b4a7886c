package unnamed;

import android.util.SparseArray;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import my.wallets.lite.transaction.ActivityOperation;

/**
 * A transfer of an operations page, both legs in one row (layout transfer_row, filled by
 * TransactionListAdapter); a tap opens Activity_editTransfer for translationId
 * (OperationClickListener2).
 */
public final class TransferRow extends LinearLayout {
    public ActivityOperation activity;
    public final SparseArray wallets;
    public TextView timeView;
    public TextView labelView;
    public LinearLayout fromPurseIconContainer;
    public LinearLayout toPurseIconContainer;
    public TextView fromAmountView;
    public TextView toAmountView;
    public TextView fromCurrencyView;
    public TextView toCurrencyView;
    public RelativeLayout rowLayout;
    public LinearLayout leftSide;
    public int translationId;

    public TransferRow(ActivityOperation activity, SparseArray wallets) {
        super(activity);
        this.activity = activity;
        this.wallets = wallets;
        setOrientation(VERTICAL);
    }

    /** Marks the row while the transfer waits for the sync server (sync on, no server id yet). */
    public void refresh() {
        LinkRecord link = AppConstants.translationsById != null ? AppConstants.translationsById.get(translationId) : null;
        OperationRow.markPending(leftSide, AppUtils.isSyncEnabled() && link != null && link.serverId == null);
    }
}
