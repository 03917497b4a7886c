/*
 * Builds a card summarizing a group's operations by wallet. The constructor buckets each operation
 * amount into income, expense, special (between) and overall maps keyed by wallet or
 * relation-group id. buildRows turns each map into right-aligned amount and name rows. updateTotal
 * folds the overall map into one figure in the first account holder's currency and shows it in a
 * footer. All of this work happens only for a non-null Activity; otherwise totals and the views
 * stay null and updateTotal does nothing.
 */
package unnamed;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import my.wallets.lite.R;

public final class SummaryView extends LinearLayout {

    public RelativeLayout root;
    public ImageView icon;
    public TextView divider;
    public TextView amountView;
    public TextView labelView;
    public LinearLayout content;
    public LinearLayout footer;
    public TextView detailsLink;
    /**
     * Running overall figure, reset to 0 and recomputed from totals on every updateTotal call that
     * finds totals non-null.
     */
    public Double total = 0d;
    /**
     * Sum of all operation amounts per wallet or relation-group key, signs kept; null when the
     * context was null, in which case updateTotal skips its work.
     */
    public SparseArray<Double> totals;

    public SummaryView(Activity context, Group group, MultiFacade facade, IconLoader localResourceLoader, List<OperationRecord> members, SparseArray<List<Integer>> relations, List<CurrencyWallet> accountHolders, ArrayList<ExchangeRate> allExchangeRates) {
        super(context);

        // With a null context nothing below runs, so every view field and totals stay null and
        // only total holds 0.
        if (context != null) {
            this.setOrientation(LinearLayout.VERTICAL);
            this.setBackgroundResource(R.drawable.form_list_selector);

            this.setMinimumHeight(AppConstants.spacingLarge + AppConstants.spacingSmall);

            root = new RelativeLayout(context);
            root.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

            content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            AppUtils.setMargins(p, AppConstants.sideMargin, 0, AppConstants.sideMargin, 0);
            // These params, side margins included, are set on the card itself rather than on
            // content.
            this.setLayoutParams(p);

            LinearLayout top = new LinearLayout(context);
            top.setOrientation(LinearLayout.HORIZONTAL);
            top.setPaddingRelative(AppConstants.spacingMedium, AppConstants.spacingTop, AppConstants.spacingMedium, 0);

            ImageView groupIcon = new ImageView(context);
            TextView categoyLabel = new TextView(context);
            categoyLabel.setTextColor(context.getResources().getColor(R.color.text_gray));
            categoyLabel.setPaddingRelative(AppConstants.spacingMedium, 0, 0, 0);

            // details link
            if (members != null
                && members.size() > 0) {

                // The link is built only when there is at least one operation; its click listener
                // receives the member list and the activity.
                detailsLink = new TextView(context);
                detailsLink.setText(R.string.operations_details);

                SpannableString spanString = new SpannableString(context.getResources().getText(R.string.operations_details));
                UnderlineSpan us = new UnderlineSpan();
                spanString.setSpan(us, 0, spanString.length(), 0);
                detailsLink.setText(spanString);

                detailsLink.setTextColor(TranslationStore.getThemeColor(context));
                detailsLink.setOnClickListener(new SwitchClickListener(11, members, context, false));
                AppUtils.setTextSize(detailsLink, 16);
                detailsLink.setPaddingRelative(AppConstants.spacingMedium, AppConstants.spacingSmall, AppConstants.spacingMedium, AppConstants.spacingMedium);
            }

            // hideIcon dereferences this field, so it must be created whenever the context is
            // non-null.
            icon = new ImageView(context);
            icon.setImageResource(ActivityUtils.getThemedResource(R.drawable.orangearrow));
            icon.setPaddingRelative(AppConstants.spacingSmall, 0, AppConstants.spacingMedium, 0);

            // headers

            TextView totalHeader = new TextView(context);
            totalHeader.setText(context.getResources().getString(R.string.totals));
            totalHeader.setTextColor(context.getResources().getColor(R.color.text_gray_light));
            totalHeader.setGravity(Gravity.START);

            TextView incomeHeader = new TextView(context);
            incomeHeader.setTextColor(context.getResources().getColor(R.color.text_gray_light));
            incomeHeader.setGravity(Gravity.START);
            incomeHeader.setText(context.getResources().getString(R.string.income));

            TextView expenseHeader = new TextView(context);
            expenseHeader.setTextColor(context.getResources().getColor(R.color.text_gray_light));
            expenseHeader.setGravity(Gravity.START);
            expenseHeader.setText(context.getResources().getString(R.string.expense));

            TextView betweenIH = new TextView(context);
            betweenIH.setTextColor(context.getResources().getColor(R.color.text_gray_light));
            betweenIH.setGravity(Gravity.START);
            betweenIH.setText(context.getResources().getString(R.string.between_i_h));

            // group entries

            SparseArray<Double> incomeTotals = new SparseArray<Double>();
            SparseArray<Double> expenseTotals = new SparseArray<Double>();
            SparseArray<Double> specialIncomeTotals = new SparseArray<Double>();
            SparseArray<Double> specialExpenseTotals = new SparseArray<Double>();
            // totals is kept as a field because updateTotal reads it again to recompute the
            // overall figure.
            totals = new SparseArray<Double>();

            // initialize zero arrays
            if (relations != null) {
                // Each relation key starts at 0 in both special maps, so a special amount for a
                // relation key always adds onto an existing entry, and buildRows can pair the two
                // maps key by key.
                for (int i = 0; i < relations.size(); i++) {
                    Integer groupId = relations.keyAt(i);
                    specialIncomeTotals.put(groupId.intValue(), 0d);
                    specialExpenseTotals.put(groupId.intValue(), 0d);
                }
            }

            // Buckets are filled only when both members and relations are given; otherwise the
            // four maps and totals stay empty apart from the zero seeds above.
            if (members != null && relations != null) {

                Iterator<OperationRecord> it = members.iterator();

                while (it.hasNext()) {

                    OperationRecord none = it.next();

                    // A missing wallet id maps to key -1 and a missing amount to 0, so such
                    // operations still count, under a key that buildRows shows without a currency
                    // name.
                    Integer mainId = none.currencyWalletId != null ? none.currencyWalletId : -1;
                    Double eachTotal = none.amount != null ? none.amount : 0d;

                    // get group ID
                    if (relations.indexOfKey(mainId) < 0) {
                        // A wallet that is not itself a relation key is folded into the first
                        // relation whose member list contains it; the found flag stops both loops.
                        // Example: with relations {3: [7, 8]}, an operation on wallet 7 is counted
                        // under key 3, while an unmatched wallet keeps its own id.
                        boolean found = false;

                        for (int i = 0; i < relations.size(); i++) {
                            Integer groupId = relations.keyAt(i);
                            List<Integer> groupMembers = relations.get(groupId);

                            if (groupMembers != null) {
                                Iterator<Integer> _it = groupMembers.iterator();

                                while (_it.hasNext()) {

                                    Integer _memberId = _it.next();
                                    if (_memberId.equals(mainId)) {
                                        // group id found
                                        mainId = groupId;
                                        found = true;
                                        break;
                                    }
                                }

                                if (found) {
                                    break;
                                }
                            }
                        }
                    }

                    // An operation with no groupId is never special; otherwise
                    // facade.isSpecialType decides, on the group found in AppConstants.groups by
                    // that id.
                    boolean isSpecial = none.groupId != null ? facade.isSpecialType(MultiFacade.findItemInList(none.groupId, AppConstants.groups)) : false;

                    if (isSpecial) {
                        // special income or expense
                        if (eachTotal > 0) {
                            // Amounts above 0 go to special income; 0 and negatives go to special
                            // expense.
                            Double sum = eachTotal;
                            if (specialIncomeTotals.indexOfKey(mainId.intValue()) >= 0) {
                                Double t = specialIncomeTotals.get(mainId.intValue());
                                sum = StringUtils.add(t, eachTotal);
                            }

                            // set totals (income)
                            specialIncomeTotals.put(mainId.intValue(), sum);

                        } else {
                            Double sum = eachTotal;
                            if (specialExpenseTotals.indexOfKey(mainId.intValue()) >= 0) {
                                Double t = specialExpenseTotals.get(mainId.intValue());
                                sum = StringUtils.add(t, eachTotal);
                            }

                            // set totals (expense)
                            specialExpenseTotals.put(mainId.intValue(), sum);
                        }
                    } else {
                        if (eachTotal > 0) {
                            // Ordinary operations use the same sign split: the first amount for a
                            // key is stored as is, and later ones are accumulated with
                            // StringUtils.add.
                            Double sum = eachTotal;
                            if (incomeTotals.indexOfKey(mainId.intValue()) >= 0) {
                                Double t = incomeTotals.get(mainId.intValue());
                                sum = StringUtils.add(t, eachTotal);
                            }

                            // set income totals
                            incomeTotals.put(mainId.intValue(), sum);

                        } else {
                            Double sum = eachTotal;
                            if (expenseTotals.indexOfKey(mainId.intValue()) >= 0) {
                                Double t = expenseTotals.get(mainId.intValue());
                                sum = StringUtils.add(t, eachTotal);
                            }

                            // set expense totals
                            expenseTotals.put(mainId.intValue(), sum);
                        }
                    }

                    // anyway, add it to the totals
                    Double sum = eachTotal;
                    // Every operation, special or not, lands in totals, so a key's total is its
                    // income plus expense plus special amounts. Example: +50 and -20 on key 3 give
                    // totals {3: 30}.
                    if (totals.indexOfKey(mainId.intValue()) >= 0) {
                        Double t = totals.get(mainId.intValue());
                        sum = StringUtils.add(t, eachTotal);
                    }

                    // set totals
                    totals.put(mainId.intValue(), sum);
                }

                // When only one of the two ordinary maps has entries it is cleared, so income and
                // expense sections appear only side by side; special maps and totals are
                // untouched. Example: two expenses of -20 and -5 leave both ordinary maps empty,
                // and the amounts show only under totals.
                if (incomeTotals.size() == 0 && expenseTotals.size() > 0) {
                    // expense holders only
                    expenseTotals.clear();
                } else if (expenseTotals.size() == 0 && incomeTotals.size() > 0) {
                    // income holders only
                    incomeTotals.clear();
                }
            }

            // The first account holder, if any, sets the target currency for the overall figure.
            CurrencyWallet currencyEntry = accountHolders != null
                && accountHolders.size() > 0 ? accountHolders.get(0) : null;

            total = 0d;
            // footer, amountView, labelView and divider are still null here, so this call only
            // computes total; the footer built below starts hidden and is shown only by a later
            // updateTotal call.
            updateTotal(currencyEntry, accountHolders, allExchangeRates);

            // The no-group entry (id 0) gets a label two columns plus spacing wide and no icon;
            // otherwise the icon is loaded only for a non-negative iconCode.
            if (group.id < 1) {
                int i = 2 * AppConstants.columnWidth + AppConstants.spacingMedium;
                categoyLabel.setWidth(i);
            } else {
                if (group.iconId >= 0) {
                    localResourceLoader.applyIconToViews(context, IconLoader.findByCode(group.iconId), null, null, groupIcon, null, null, 0, false, null);
                }
            }

            if (group.title != null) {
                categoyLabel.setText(group.title);
            }

            // details

            ArrayList<LinearLayout> incomeDetails = buildRows(incomeTotals, null, true, context, accountHolders);
            ArrayList<LinearLayout> expenseDetails = buildRows(expenseTotals, null, true, context, accountHolders);
            // Special income supplies each row's main figure and special expense the figure after
            // " / ". Rows exist only for keys in the special income map, which holds every
            // relation key plus any other key that had special income.
            ArrayList<LinearLayout> betweenDetails = buildRows(specialIncomeTotals, specialExpenseTotals, true, context, accountHolders);
            // Overall rows are built with forDetails false, so a positive total shows without a
            // "+" prefix.
            ArrayList<LinearLayout> totalsDetails = buildRows(totals, null, false, context, accountHolders);

            boolean showDivider = false;

            // apply custom font
            AppUtils.setTextSize(categoyLabel, 18);

            AppUtils.setTextSize(totalHeader, 16);
            AppUtils.setTextSize(expenseHeader, 16);
            AppUtils.setTextSize(incomeHeader, 16);
            AppUtils.setTextSize(betweenIH, 16);

            // view attributes

            totalHeader.setPaddingRelative(AppConstants.spacingMedium, AppConstants.spacingTop, AppConstants.spacingLarge, 0);
            incomeHeader.setPaddingRelative(AppConstants.spacingMedium, AppConstants.spacingTop, AppConstants.spacingLarge, 0);
            expenseHeader.setPaddingRelative(AppConstants.spacingMedium, AppConstants.spacingTop, AppConstants.spacingLarge, 0);
            betweenIH.setPaddingRelative(AppConstants.spacingMedium, AppConstants.spacingTop, AppConstants.spacingLarge, 0);

            // content
            top.addView(groupIcon, AppConstants.iconSize, AppConstants.iconSize);
            top.addView(categoyLabel);

            content.addView(top, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            // Sections appear in a fixed order (income, expense, between, totals), and each header
            // is added only when its section produced at least one row.
            if (incomeDetails.size() > 0) {
                content.addView(incomeHeader, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                Iterator<LinearLayout> it = incomeDetails.iterator();

                while (it.hasNext()) {
                    LinearLayout _item = it.next();
                    content.addView(_item, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                }
            }

            if (expenseDetails.size() > 0) {
                content.addView(expenseHeader, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                Iterator<LinearLayout> it = expenseDetails.iterator();

                while (it.hasNext()) {
                    LinearLayout _item = it.next();
                    content.addView(_item, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                }
            }

            if (betweenDetails.size() > 0) {
                content.addView(betweenIH, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                Iterator<LinearLayout> it = betweenDetails.iterator();

                while (it.hasNext()) {
                    LinearLayout _item = it.next();
                    content.addView(_item, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    // Only between and totals rows request the divider above the footer; income
                    // and expense rows alone do not.
                    showDivider = true;
                }
            }

            if (totalsDetails.size() > 0) {

                // The totals header appears only when another section precedes it; a card with
                // nothing but totals rows shows them without a heading.
                if (incomeDetails.size() > 0 || expenseDetails.size() > 0 || betweenDetails.size() > 0) {
                    // headers
                    content.addView(totalHeader, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                }

                Iterator<LinearLayout> it = totalsDetails.iterator();

                while (it.hasNext()) {
                    LinearLayout _item = it.next();
                    content.addView(_item, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    showDivider = true;
                }
            }

            footer = new LinearLayout(context);
            footer.setOrientation(LinearLayout.VERTICAL);
            footer.setGravity(Gravity.END);

            LinearLayout _footer = new LinearLayout(context);
            _footer.setOrientation(LinearLayout.HORIZONTAL);
            _footer.setGravity(Gravity.END);

            labelView = new TextView(context);
            labelView.setTextColor(context.getResources().getColor(R.color.text_gray_light));
            labelView.setGravity(Gravity.START);
            labelView.setPaddingRelative(AppConstants.spacingTop, 0, AppConstants.spacingSmall, 0);
            labelView.setMinWidth(AppConstants.rowLabelWidth - AppConstants.rowLabelInset);

            amountView = new TextView(context);
            amountView.setGravity(Gravity.END);

            if (showDivider) {
                // divider
                divider = new TextView(context);
                divider.setTextSize(6f);
                divider.setGravity(Gravity.END);
                divider.setTextColor(context.getResources().getColor(R.color.text_gray_light));
                // The divider is a right-aligned line of underscores at a small text size, placed
                // above the overall-total row.
                divider.setText("______________________________________________________________________");
            }

            // add in reverse order

            // list currency totals row
            _footer.addView(amountView);
            // The amount is added before the name, as in the rows from buildRows, so the footer's
            // columns line up with them under gravity END.
            _footer.addView(labelView);

            if (divider != null) {
                footer.addView(divider);
            }

            // summarized total row
            footer.addView(_footer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            // The footer starts hidden; only updateTotal makes it visible.
            footer.setVisibility(View.GONE);

            // add footer
            content.addView(footer);

            // apply details link
            if (detailsLink != null) {
                // The details link sits below the footer, at its natural width.
                content.addView(detailsLink, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }

            // Adding content to the RelativeLayout gives it RelativeLayout.LayoutParams, which the
            // centering rule below casts to, so that rule must follow this call.
            root.addView(content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            this.addView(root, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            ((RelativeLayout.LayoutParams) content.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // extra paddings for overall total
            footer.setPaddingRelative(0, 0, AppConstants.iconSize + AppConstants.spacingSmall, 0);

            // The footer's text size matches the size buildRows gives its row text.
            AppUtils.setTextSize(amountView, 18);
            AppUtils.setTextSize(labelView, 18);
        }
    }

    /**
     * Makes one horizontal row per key of input, in ascending key order, skipping rows whose main
     * value is 0 and whose extra is absent or 0. The amount is colored by the main value's sign,
     * and keys above 0 get the wallet title. forDetails adds "+" before a positive main value.
     * Keys present only in extra are never shown. Example: input {3: 0} with extra {3: -15} still
     * yields a row reading 0, " / ", then -15 in the negative color.
     */
    public static ArrayList<LinearLayout> buildRows(SparseArray<Double> input, SparseArray<Double> extra, boolean forDetails, Activity context, List<CurrencyWallet> currencies) {

        ArrayList<LinearLayout> instances = new ArrayList<LinearLayout>();

        // create details
        for (int i = 0; i < input.size(); i++) {

            Integer key = input.keyAt(i);
            Double originalValue = input.get(key) != null ? input.get(key) : 0d;

            Double extraValue = null;
            if (extra != null && extra.indexOfKey(key) >= 0) {
                extraValue = extra.get(key);
            }

            if (AppUtils.isZero(originalValue)
                && (extraValue == null || AppUtils.isZero(extraValue))) {
                // don't display empty rows
                continue;
            }

            LinearLayout instance = new LinearLayout(context);
            instance.setOrientation(LinearLayout.HORIZONTAL);
            instance.setGravity(Gravity.END);

            TextView label = new TextView(context);
            label.setTextColor(context.getResources().getColor(R.color.text_gray_light));
            label.setGravity(Gravity.START);
            label.setPaddingRelative(AppConstants.spacingTop, 0, AppConstants.spacingSmall, 0);
            label.setMinWidth(AppConstants.rowLabelWidth - AppConstants.rowLabelInset);

            TextView amount = new TextView(context);
            // color
            amount.setTextColor(originalValue >= 0 ? AppConstants.positiveColor : AppConstants.negativeColor);
            amount.setGravity(Gravity.END);

            String currencyName = "";
            // Keys of 0 or below, such as the -1 used for operations without a wallet, get an
            // empty label, as does a key with no matching titled wallet.
            if (key > 0) {
                CurrencyWallet currencyEntry = MultiFacade.findEntryById(key, currencies);
                if (currencyEntry != null && currencyEntry.title != null) {
                    currencyName = currencyEntry.title;
                }
            }

            // for details
            String currencyTotalString = (forDetails && originalValue > 0 ? "+" : "")
                + AppConstants.amountFormat.format(originalValue);

            String extraTotalString = null;

            if (extraValue != null) {
                // some special expense or income
                currencyTotalString = StringUtils.concat(currencyTotalString, " / ");
                // The extra figure takes "+" when positive whatever forDetails says.
                extraTotalString = (extraValue > 0 ? "+" : "") + AppConstants.amountFormat.format(extraValue);
            }

            // Without an extra, the text is the main figure alone.
            String fullString = StringUtils.newBuilder(currencyTotalString).append(extraTotalString != null ? extraTotalString : "").toString();
            SpannableString red = new SpannableString(fullString);

            // Only a negative extra is recolored, in the negative color; the span starts right after
            // " / ". Example: main 120, extra -30 shows "+" and 120 in the positive color, then
            // " / ", then -30 in the negative color.
            if (extraTotalString != null && extraValue < 0) {
                // colorize extra
                int insertPosition = currencyTotalString.length();

                red.setSpan(new ForegroundColorSpan(AppConstants.negativeColor), insertPosition, fullString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // apply custom font
            AppUtils.setTextSize(label, 18);
            AppUtils.setTextSize(amount, 18);

            label.setText(currencyName);
            amount.setText(red);

            // add to row
            instance.addView(amount);
            instance.addView(label);

            // extra paddings for overall total
            instance.setPaddingRelative(0, 0, AppConstants.iconSize + AppConstants.spacingSmall, 0);

            instances.add(instance);
        }

        return instances;
    }

    /**
     * Recomputes total from totals. Entries that lack a wallet or a currency, or that share the
     * target's currency code, are added unconverted; the rest are multiplied by the
     * source-to-target rate, or by 1 when none is found. Example: totals {3: 30 in EUR, 5: 100 in
     * USD}, target USD, rate 1.1: 30 × 1.1 = 33, plus 100, gives 133, and the footer is shown.
     */
    public final void updateTotal(CurrencyWallet currencyEntry, List<CurrencyWallet> allCurrencies, List<ExchangeRate> exchangeRates) {

        // reset
        if (footer != null) {
            // The footer is hidden first, so a call that never reaches the display step leaves it
            // hidden.
            footer.setVisibility(View.GONE);
        }

        if (totals != null) {
            // With no totals the divider has nothing to sit above, so it is detached from its
            // parent.
            if (totals.size() == 0 && divider != null && divider.getParent() != null) {
                LinearLayout parent = (LinearLayout) divider.getParent();
                parent.removeView(divider);
            }

            // Without a divider this starts false, so the footer is shown whenever its views
            // exist; with a divider it turns false only on a foreign-currency entry.
            boolean isIdentical = divider != null;

            // reset
            total = 0d;

            for (int i = 0; i < totals.size(); i++) {

                Integer entryId = totals.keyAt(i);
                Double eachTotal = totals.get(entryId);

                // Zero and null entries neither add to the total nor count as foreign.
                if (eachTotal == null || AppUtils.isZero(eachTotal)) {
                    continue;
                }

                CurrencyWallet sourceEntry = MultiFacade.findEntryById(entryId, allCurrencies);

                // no foreign currency when sourceEntry is null or there is
                // no target currency
                if (sourceEntry == null || sourceEntry.currencyId == null || currencyEntry == null || currencyEntry.currencyId == null) {
                    total = StringUtils.add(eachTotal, total);
                    continue;
                }

                CurrencyInfo sourceCurrency = CurrencyLookup.findCurrency(sourceEntry.currencyId);

                CurrencyInfo targetCurrency = CurrencyLookup.findCurrency(currencyEntry.currencyId);

                // no conversion when either currency cannot be resolved
                if (sourceCurrency == null
                    || sourceCurrency.code == null
                    || targetCurrency == null
                    || targetCurrency.code == null) {

                    total = StringUtils.add(eachTotal, total);
                    continue;

                } else if (sourceCurrency.code.equalsIgnoreCase(targetCurrency.code)) {
                    // Codes are compared ignoring case, so "usd" and "USD" count as the same
                    // currency.
                    total = StringUtils.add(eachTotal, total);
                    continue;
                }

                // foreign currency detected
                isIdentical = false;

                // A missing rate still marks the entry foreign, so the footer appears with that
                // amount added at face value.
                ExchangeRate rate = Preconditions.findRate(sourceCurrency.code, targetCurrency.code, exchangeRates);

                // use a rate of 1 when none can be found
                Double price = (rate != null && rate.rate != null) ? rate.rate : 1d;

                // exchange
                total += eachTotal * price;
            }

            if (!isIdentical) {
                if (amountView != null && labelView != null
                    && footer != null) {

                    String escapedName = "";

                    if (currencyEntry != null && currencyEntry.title != null) {
                        escapedName = currencyEntry.title;
                    }

                    // The figure uses the rows' amountFormat without a "+" prefix, and its color
                    // follows its sign, with 0 counted as positive.
                    String amount = AppConstants.amountFormat.format(total);

                    // show overall total
                    amountView.setTextColor(total >= 0 ? AppConstants.positiveColor : AppConstants.negativeColor);
                    amountView.setText(amount);
                    labelView.setText(escapedName);

                    footer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Requires the view to have been built with a non-null context, since icon is created only
     * then.
     */
    public final void hideIcon() {
        icon.setVisibility(View.GONE);
    }
}
