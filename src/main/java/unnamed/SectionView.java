package unnamed;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One card of the report by objects' first page (income, expense, between wallets, total), built
 * by ActivityReportObjects.buildSection: amounts per currency wallet, and below them, once a
 * conversion wallet is chosen, their sum in that wallet's currency.
 */
public final class SectionView extends LinearLayout {
    public int positiveCount;
    public int negativeCount;
    public int lastPositiveKey;
    public int lastNegativeKey;
    /** Amount per currency-wallet key; converted holds a second amount per key (or null). */
    public SparseArray amounts;
    public SparseArray converted;
    public TextView selectLink;
    public LinearLayout detailsLayout;
    public TextView totalLabel;
    public TextView amountView;
    public TextView divider;

    public SectionView(Activity context) {
        super(context);
    }

    /** Shows the sum of all amounts converted into the wallet's currency; hides it without a wallet. */
    public final void refresh(CurrencyWallet wallet, List wallets, ArrayList rates) {
        if (detailsLayout == null || amountView == null) return;
        CurrencyInfo currency = wallet == null ? null : CurrencyLookup.findCurrency(wallet.currencyId);
        if (currency == null || amounts == null || positiveCount + negativeCount == 0) {
            detailsLayout.setVisibility(View.GONE);
            return;
        }
        double total = TransactionUtils.sumConvertedAmounts(amounts, wallets, rates, currency.code);
        if (converted != null) {
            total += TransactionUtils.sumConvertedAmounts(converted, wallets, rates, currency.code);
        }
        amountView.setText((total > 0 ? "+" : "") + AppConstants.amountFormat.format(total));
        amountView.setTextColor(total < 0 ? AppConstants.negativeColor : AppConstants.positiveColor);
        if (totalLabel != null) {
            totalLabel.setText(wallet.title != null ? wallet.title : currency.code);
        }
        detailsLayout.setVisibility(View.VISIBLE);
    }
}
