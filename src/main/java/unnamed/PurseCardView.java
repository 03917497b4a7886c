package unnamed;

import android.app.Activity;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import my.wallets.lite.R;

/**
 * One purse card of the report by objects' second page (built by BackgroundTask kind 0): income,
 * expense, between-wallet and total amounts of the purse per currency wallet, and a footer with
 * the total converted into the chosen wallet's currency.
 */
public final class PurseCardView extends LinearLayout {
    public boolean hasIncome;
    public boolean hasExpense;
    public boolean hasOther;
    public IconBinder iconBinder;
    public Purse purse;
    public RelativeLayout container;
    public LinearLayout content;
    public TextView detailsLink;
    public LinearLayout footer;
    public TextView sumLabel;
    public TextView sumValue;
    public TextView divider;
    /** Net amount per currency-wallet key. */
    public SparseArray totals;

    public PurseCardView(Activity context) {
        super(context);
    }

    /**
     * One row per key with a non-zero amount: the amount (with "+" above zero when signed; with a
     * second map, "first / second") and the wallet's name.
     */
    public static ArrayList buildRows(SparseArray first, SparseArray second, boolean signed, Activity activity, List wallets) {
        ArrayList rows = new ArrayList();
        if (first == null) return rows;
        for (int i = 0; i < first.size(); i++) {
            int key = first.keyAt(i);
            Double value = (Double) first.valueAt(i);
            double amount = value != null ? value : 0.0;
            Double other = second != null ? (Double) second.get(key) : null;
            if (AppUtils.isZero(amount) && (other == null || AppUtils.isZero(other))) continue;
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.END);
            TextView amountView = new TextView(activity);
            String text = (signed && amount > 0 ? "+" : "") + AppConstants.amountFormat.format(amount);
            if (other != null) {
                text = text + " / " + AppConstants.amountFormat.format(other);
            }
            amountView.setText(text);
            amountView.setTextColor(amount < 0 || (AppUtils.isZero(amount) && other != null && other < 0)
                    ? AppConstants.negativeColor : AppConstants.positiveColor);
            TextView nameView = new TextView(activity);
            CurrencyWallet wallet = key > 0 ? MultiFacade.findEntryById(key, wallets) : null;
            nameView.setText(wallet != null && wallet.title != null ? wallet.title : "");
            nameView.setTextColor(activity.getResources().getColor(R.color.text_faded));
            nameView.setPaddingRelative(AppConstants.indent, 0, AppConstants.spaceSmall, 0);
            AppUtils.setTextSize(amountView, 18);
            AppUtils.setTextSize(nameView, 18);
            row.addView(amountView);
            row.addView(nameView);
            rows.add(row);
        }
        return rows;
    }

    /** The footer shows the purse's total in the wallet's currency; without a wallet it stays hidden. */
    public final void refresh(CurrencyWallet wallet, List wallets, ArrayList rates) {
        if (footer == null || sumValue == null) return;
        CurrencyInfo currency = wallet == null ? null : CurrencyLookup.findCurrency(wallet.currencyId);
        if (currency == null || totals == null || totals.size() == 0) {
            footer.setVisibility(View.GONE);
            return;
        }
        double total = TransactionUtils.sumConvertedAmounts(totals, wallets, rates, currency.code);
        sumValue.setText((total > 0 ? "+" : "") + AppConstants.amountFormat.format(total));
        sumValue.setTextColor(total < 0 ? AppConstants.negativeColor : AppConstants.positiveColor);
        if (sumLabel != null) {
            sumLabel.setText(wallet.title != null ? wallet.title : currency.code);
        }
        footer.setVisibility(View.VISIBLE);
    }
}
