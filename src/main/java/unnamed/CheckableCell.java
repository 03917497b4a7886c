/*
 * Builds a horizontal row of three text views: time, a description chosen by describe, and the
 * amount with its currency code. describe uses the linked second operation only for transfers;
 * otherwise it falls back from the operation's title to its group's title and appends the purse.
 * The constructor always starts the row with the unmarked background, and isChecked may later swap
 * it each time it is called.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

/**
 * One row of a report item's operations (Activity_reportOperation): time, title or group,
 * purse, and the amount in the wallet's currency; a transfer shows its two purses. isChecked()
 * checks again whether the operation's purse is accessible (sync mode) and marks the row when it
 * is not; the screen's refresh timer runs while some row is marked.
 */
public final class CheckableCell extends LinearLayout {

    public final OperationRecord operation;
    public final LinkRecord link;
    public final TextView titleView;
    public final TextView amountView;

    /**
     * other only supplies the second purse when link is set; wallets is the list searched for the
     * operation's currency wallet.
     */
    public CheckableCell(Activity activity, OperationRecord operation, LinkRecord link, OperationRecord other,
                         java.util.List wallets) {
        super(activity);
        this.operation = operation;
        this.link = link;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(AppConstants.rowHeight);
        int pad = AppConstants.dp(8);
        setPadding(pad, 0, pad, 0);
        // This is the same background isChecked sets for an accessible purse, so a new row starts
        // unmarked.
        setBackgroundResource(ActivityUtils.getThemedResource(2131230835));

        TextView timeView = new TextView(activity);
        DateFormat timeFormat = AppUtils.getTimeFormat();
        timeView.setText(timeFormat.format(new Date(operation.date)));
        addView(timeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleView = new TextView(activity);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setPadding(pad, 0, pad, 0);
        titleView.setText(describe(operation, link, other));
        // Zero width with weight 1 gives the title whatever space the time and amount leave, so a
        // long title is cut with an ellipsis instead of pushing the amount off the row.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        amountView = new TextView(activity);
        amountView.setGravity(Gravity.END);
        // A null amount shows as 0 and gets the positive colour.
        double amount = operation.amount != null ? operation.amount : 0d;
        String code = "";
        CurrencyWallet wallet = operation.currencyWalletId != null
                ? MultiFacade.findEntryById(operation.currencyWalletId, wallets) : null;
        if (wallet != null) {
            CurrencyInfo info = CurrencyLookup.findCurrency(wallet.currencyId);
            // With no currency wallet or no known currency, the amount shows without a code.
            code = info != null ? " " + info.code : "";
        }
        amountView.setText(AppConstants.amountFormat.format(amount) + code);
        amountView.setTextColor(amount < 0 ? AppConstants.negativeColor : AppConstants.positiveColor);
        addView(amountView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        AppUtils.setTextSize(timeView, 14);
        AppUtils.setTextSize(titleView, 16);
        AppUtils.setTextSize(amountView, 16);
    }

    private static String describe(OperationRecord op, LinkRecord link, OperationRecord other) {
        String purse = purseTitle(op.purseId);
        if (link != null) {
            String otherPurse = other != null ? purseTitle(other.purseId) : "";
            // A negative amount is treated as the sending side, so its purse comes first: -50 in
            // purse A, linked to B, gives "A → B". A positive or null amount gives "B → A".
            return op.amount != null && op.amount < 0 ? purse + " \u2192 " + otherPurse : otherPurse + " \u2192 " + purse;
        }
        String text = op.title;
        if (text == null || text.length() == 0) {
            Group group = op.groupId != null ? MultiFacade.findItemById(op.groupId, AppConstants.groupsById) : null;
            text = group != null && group.title != null ? group.title : "";
        }
        // For example, title "Lunch" in purse "Cash" gives "Lunch (Cash)"; with no purse title it
        // is just "Lunch".
        return purse.length() > 0 ? text + " (" + purse + ")" : text;
    }

    private static String purseTitle(Integer purseId) {
        Purse purse = purseId != null ? MultiFacade.findNameById(purseId, AppConstants.pursesById) : null;
        // An unknown id or a null title gives "", which describe takes as no purse.
        return purse != null && purse.title != null ? purse.title : "";
    }

    /**
     * True when the operation's purse is not accessible now (sync mode); the row background
     * shows it.
     */
    public final boolean isChecked() {
        boolean inaccessible = false;
        if (AppUtils.isSyncEnabled()) {
            Purse purse = MultiFacade.findNameById(operation.purseId, AppConstants.pursesById);
            // With sync off, or a purse not found, the row counts as accessible.
            inaccessible = purse != null && !RegisterState.isPurseValid(purse, AppConstants.registration);
        }
        // The background is set on every call, so a marked row clears once its purse is valid
        // again.
        setBackgroundResource(ActivityUtils.getThemedResource(inaccessible ? 2131230841 : 2131230835));
        return inaccessible;
    }
}
