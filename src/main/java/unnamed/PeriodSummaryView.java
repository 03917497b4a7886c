/*
 * Builds one report row: a weighted title column on the left and a right-aligned column of totals.
 * refresh clears and refills that column on every call. It sums the records of each wallet group
 * through groupTotal, writes one line per group that has records, and, when two or more groups
 * have records and a conversion wallet is chosen, adds a bold converted sum. addLine formats every
 * line with the shared amount format and picks the negative or positive colour.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import my.wallets.lite.R;

/**
 * One row of the period report: the period's name (and weekday) on the left, its totals per
 * currency wallet group on the right and, when a conversion wallet is chosen and there are several
 * currencies, their sum converted into that wallet's currency. refresh() fills the totals; the
 * report posts it after the rows are laid out.
 */
public final class PeriodSummaryView extends LinearLayout {
    public final List records;
    public final SparseArray groups;
    public final CurrencyWallet selectedWallet;
    public final List wallets;
    public final ArrayList rates;
    public final LinearLayout totalsLayout;
    public final int textSize;

    public PeriodSummaryView(Activity context, String name, String subtitle, List records, Integer textSize,
            SparseArray groups, CurrencyWallet selectedWallet, List wallets, ArrayList rates) {
        super(context);
        this.records = records;
        this.groups = groups;
        this.selectedWallet = selectedWallet;
        this.wallets = wallets;
        this.rates = rates;
        // A null size falls back to 18. Group lines are drawn two sizes smaller, and the converted
        // line at full size.
        this.textSize = textSize != null ? textSize : 18;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The top padding value is also used for the left and right sides.
        setPaddingRelative(AppConstants.paddingTop, AppConstants.paddingTop, AppConstants.paddingTop, AppConstants.paddingBottom);

        LinearLayout titles = new LinearLayout(context);
        titles.setOrientation(VERTICAL);
        TextView nameView = new TextView(context);
        nameView.setText(name);
        nameView.setTextColor(context.getResources().getColor(R.color.gray_dark));
        AppUtils.setTextSize(nameView, this.textSize);
        titles.addView(nameView);
        if (subtitle != null) {
            TextView subtitleView = new TextView(context);
            subtitleView.setText(subtitle);
            subtitleView.setTextColor(context.getResources().getColor(R.color.gray_middle));
            AppUtils.setTextSize(subtitleView, 14);
            titles.addView(subtitleView);
        }
        // Zero width with weight 1 lets the title column take all leftover space, which pushes the
        // totals column to the right edge at its natural width.
        addView(titles, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

        totalsLayout = new LinearLayout(context);
        totalsLayout.setOrientation(VERTICAL);
        totalsLayout.setGravity(Gravity.END);
        addView(totalsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The sum of the records of one wallet group (key -1 or below: records of no known wallet). */
    public final Double groupTotal(int key) {
        // Keys below 0, and keys without a list in groups, are treated as a single wallet id.
        // Example: key 5 mapped to [5, 8] sums the records returned for wallet 5 and wallet 8,
        // while key -1 sums only those returned for -1.
        List ids = key < 0 ? null : (List) groups.get(key);
        if (ids == null) {
            ids = new ArrayList();
            ids.add(key);
        }
        ArrayList list = new ArrayList();
        for (Object id : ids) {
            ArrayList part = TransactionUtils.filterExcludingCategories((Integer) id, records, wallets);
            if (part != null) list.addAll(part);
        }
        // Null when no record matched, so refresh skips the group instead of showing 0.
        return list.size() == 0 ? null : TransactionUtils.sumAmounts(list);
    }

    /** Shows one line per wallet group with records, and the converted sum of all of them. */
    public final void refresh() {
        // Clearing first means repeated refresh calls never stack duplicate lines.
        totalsLayout.removeAllViews();
        SparseArray totals = new SparseArray();
        if (records != null && groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                int key = groups.keyAt(i);
                Double total = groupTotal(key);
                if (total == null) continue;
                totals.put(key, total);
                // Only positive keys are looked up. For other keys, or a wallet or currency that
                // can't be found, the amount is shown without a currency suffix.
                CurrencyWallet wallet = key > 0 ? MultiFacade.findEntryById(key, wallets) : null;
                addLine(total, wallet != null ? CurrencyLookup.findCurrency(wallet.currencyId) : null, false);
            }
        }
        // When no group has records, a single bare 0 line keeps the right column from being empty.
        if (totals.size() == 0) {
            addLine(0.0, null, false);
        } else if (totals.size() > 1 && selectedWallet != null) {
            CurrencyInfo target = CurrencyLookup.findCurrency(selectedWallet.currencyId);
            if (target != null) {
                addLine(TransactionUtils.sumConvertedAmounts(totals, wallets, rates, target.code), target, true);
            }
        }
    }

    public final void addLine(double amount, CurrencyInfo currency, boolean converted) {
        TextView line = new TextView(getContext());
        // The symbol is preferred over the code, separated by a space.
        String suffix = currency == null ? "" : " " + (currency.symbol != null ? currency.symbol : currency.code);
        line.setText((converted ? "= " : "") + AppConstants.amountFormat.format(amount) + suffix);
        // Zero counts as positive.
        line.setTextColor(amount < 0 ? AppConstants.negativeColor : AppConstants.positiveColor);
        if (converted) line.setTypeface(Typeface.DEFAULT_BOLD);
        AppUtils.setTextSize(line, converted ? textSize : textSize - 2);
        totalsLayout.addView(line);
    }
}
