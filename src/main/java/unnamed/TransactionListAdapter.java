/*
 * Builds list rows for a transactions screen from a mixed list of four item kinds: day summaries,
 * date headers with per-currency totals, single transactions, and transfers between two records.
 * getView picks the kind by exact class and reuses convertView only when its class is the matching
 * holder view; otherwise it inflates that kind's layout into a new holder. It then clears every
 * field it fills and sets the fields again from the item, so a recycled row shows nothing from its
 * earlier item. Currency symbols come from each holder's wallets array, keyed by currency wallet
 * id.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import my.wallets.lite.transaction.ActivityOperation;
import my.wallets.lite.R;

public final class TransactionListAdapter extends BaseAdapter {

    /**
     * Serves as context and layout inflater for transaction and transfer rows. Summary and header
     * rows instead take their context from the parent ViewGroup.
     */
    public ActivityOperation activity;
    /**
     * Raw list. getView casts each element to ListItem, and getCount reports its size, so it must
     * be set before the list asks for rows.
     */
    public ArrayList items;
    /**
     * Read on every transaction bind. When false, the purse icon container is GONE and no purse
     * lookup runs. Transfer rows do not read it.
     */
    public boolean showDetails;
    public boolean showExtras;
    /**
     * Handed to the constructors of DateHeaderView, OperationRow and TransferRow when new holders
     * are made.
     */
    public SparseArray viewTypes;

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActivityOperation curActivity = this.activity;
        ArrayList curItems = this.items;
        SparseArray curViewTypes = this.viewTypes;
        View result = null;
        // Size 14 goes to secondary texts such as labels and group names. Primary numbers use 18,
        // and the header day number uses 20.
        Integer textFontSize = 14;
        // Guards the index before calling get, so an out-of-range position never throws and leaves
        // result null.
        if (position >= 0 && position < curItems.size()) {
            ListItem item = (ListItem) curItems.get(position);

            // DAY SUMMARY
            if (item.getClass() == DaySummaryItem.class) {
                // Day summary branch: one summary row with an optional date range, an optional
                // amount range, an optional group, and one row per currency total.
                DaySummaryView daySummary = null;

                // A recycled view is reused only if it is exactly a DaySummaryView; a view of any
                // other kind is discarded and a new holder is built.
                if (convertView != null && convertView.getClass() == DaySummaryView.class)
                    daySummary = (DaySummaryView) convertView;
                else {
                    // The parent's context is cast to Activity to get its inflater, so the list
                    // must live in an Activity context or the cast throws.
                    Context context = parent.getContext();
                    daySummary = new DaySummaryView(context);
                    LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();

                    // Inflated with no parent and attached further down with -1 and -2, that is
                    // MATCH_PARENT width and WRAP_CONTENT height.
                    View dateGroupView       = layoutInflater.inflate(R.layout.day_summary, null);
                    daySummary.walletLabelView  = (TextView) dateGroupView.findViewById(R.id.periodSummWalletTextViewId);
                    daySummary.dateRangeView  = (TextView) dateGroupView.findViewById(R.id.periodSummDateRangeTextViewId);
                    daySummary.amountRangeView = (TextView) dateGroupView.findViewById(R.id.periodSummAmountRangeTextViewId);
                    daySummary.groupNameView       = (TextView) dateGroupView.findViewById(R.id.periodSummGroupNameTextViewId);
                    daySummary.groupIconView       = (ImageView) dateGroupView.findViewById(R.id.periodSummGroupIconImageViewId);
                    daySummary.groupIconContainer  = (LinearLayout) dateGroupView.findViewById(R.id.groupIconParentId);
                    daySummary.detailsContainer      = (LinearLayout) dateGroupView.findViewById(R.id.periodSummDetailViewsId);
                    TextView headerNextView  = (TextView) dateGroupView.findViewById(R.id.periodSummHeaderNextView);

                    LinearLayout dateAlignedContainer   = (LinearLayout) dateGroupView.findViewById(R.id.leftSideHeader);
                    LinearLayout amountAlignedContainer = (LinearLayout) dateGroupView.findViewById(R.id.rightSideHeader);

                    // The date format is stored on the holder when it is created, so a reused view
                    // keeps the format it was built with.
                    daySummary.dateFormat = AppUtils.getDateFormat(context);

                    daySummary.walletLabelView.setTextColor(daySummary.getResources().getColor(R.color.themeIndependentGreyText));
                    daySummary.walletLabelView.setText(context.getResources().getString(R.string.wallet_summary));

                    daySummary.dateRangeView.setTextColor(daySummary.getResources().getColor(R.color.themeIndependentStrongerText));
                    daySummary.amountRangeView.setTextColor(daySummary.getResources().getColor(R.color.themeIndependentStrongerText));
                    daySummary.groupNameView.setTextColor(daySummary.getResources().getColor(R.color.themeIndependentStrongerText));

                    headerNextView.setTextColor(daySummary.getResources().getColor(R.color.themeIndependentGreyText));
                    headerNextView.setText(context.getResources().getString(R.string.next_date_msg));

                    TranslationStore.applyBackgroundColor(context, dateAlignedContainer);
                    TranslationStore.applyBackgroundColor(context, amountAlignedContainer);

                    // Top padding of paddingLarge separates the summary from the row above it.
                    daySummary.addView(dateGroupView, -1, -2);
                    daySummary.setPaddingRelative(0, AppConstants.paddingLarge, 0, 0);

                    AppUtils.setTextSize(daySummary.walletLabelView, textFontSize);
                    AppUtils.setTextSize(daySummary.dateRangeView, textFontSize);
                    AppUtils.setTextSize(daySummary.amountRangeView, textFontSize);
                    AppUtils.setTextSize(daySummary.groupNameView, textFontSize);
                    AppUtils.setTextSize(headerNextView, textFontSize);
                }

                // Binding starts here and runs on both new and recycled views.
                DaySummaryItem daySummaryItem = (DaySummaryItem) item;

                HashMap<String, Double> amounts = daySummaryItem.amounts;
                Date startDate = daySummaryItem.startDate;
                Date endDate = daySummaryItem.endDate;
                Double minAmount = daySummaryItem.minAmount;
                Double maxAmount = daySummaryItem.maxAmount;
                Group group = daySummaryItem.group;

                DateFormat dateFormat = daySummary.dateFormat;
                ViewGroup details = daySummary.detailsContainer;

                // Clearing first matters on recycled views: without it, currency rows from earlier
                // items would pile up, and stale dates, amounts or icons would remain whenever
                // this item lacks them.
                details.removeAllViews();

                daySummary.dateRangeView.setText(null);
                daySummary.amountRangeView.setText(null);
                daySummary.groupNameView.setText(null);
                daySummary.groupIconView.setImageResource(0);
                daySummary.groupIconContainer.setVisibility(View.GONE);

                daySummary.dateRangeView.setVisibility(View.GONE);
                daySummary.amountRangeView.setVisibility(View.GONE);

                // The date range shows only when both ends are set, as the text (start) - (end)
                // with each end in the holder's date format. With only one end it stays GONE.
                if ((startDate != null) && (endDate != null)) {
                    daySummary.dateRangeView.setVisibility(View.VISIBLE);
                    daySummary.dateRangeView.setText("(" + dateFormat.format(startDate) + ") - (" + dateFormat.format(endDate) + ")");
                }

                // The same both-or-nothing rule applies to amounts. For example, a min of -20 and
                // a max of 100 each go through AppConstants.amountFormat and are shown in
                // parentheses joined by " - ".
                if ((minAmount != null) && (maxAmount != null)) {
                    daySummary.amountRangeView.setVisibility(View.VISIBLE);
                    Format formatter = AppConstants.amountFormat;
                    daySummary.amountRangeView.setText("(" + formatter.format(minAmount) + ") - (" + formatter.format(maxAmount) + ")");
                }

                // The group container becomes visible even when findByCode returns null. In that
                // case the icon stays at the cleared resource 0 and only the title shows.
                if (group != null) {
                    daySummary.groupIconContainer.setVisibility(View.VISIBLE);
                    GroupType groupType = IconLoader.findByCode(group.iconId);
                    if (groupType != null) daySummary.groupIconView.setImageResource(groupType.iconRes);
                    daySummary.groupNameView.setText(group.title);
                }

                // Builds one row per currency key, in HashMap iteration order, which is not
                // sorted. Entries with null values are skipped, and a null key becomes an empty
                // currency label.
                if ((amounts != null) && !amounts.isEmpty()) {

                    for (String key : amounts.keySet()) {
                        Double value = amounts.get(key);
                        if (value != null) {
                            // one row per currency: amount followed by the currency label
                            Context rowContext = daySummary.walletLabelView.getContext();
                            // The value is unboxed once, so the sign test and the formatting both
                            // use the same primitive.
                            double amount = value;
                            LinearLayout amountsTableRow = new LinearLayout(rowContext);
                            amountsTableRow.setOrientation(LinearLayout.HORIZONTAL);
                            amountsTableRow.setGravity(Gravity.END);
                            // Start padding is sideMargin plus rowIndent, which pushes the totals
                            // inward from the row edge.
                            amountsTableRow.setPaddingRelative(AppConstants.sideMargin.intValue() + AppConstants.rowIndent, 0, 0, 0);
                            String currency = key != null ? key : "";

                            TextView amountText = new TextView(rowContext);
                            amountText.setGravity(Gravity.END);
                            // A negative amount takes negativeColor; zero and positive amounts
                            // take positiveColor. For example, -5.0 is drawn in negativeColor and
                            // 0.0 in positiveColor.
                            amountText.setTextColor(amount < 0.0 ? AppConstants.negativeColor : AppConstants.positiveColor);
                            amountText.setPaddingRelative(AppConstants.paddingSmall, 0, 0, 0);

                            TextView currencyText = new TextView(rowContext);
                            currencyText.setTextColor(rowContext.getResources().getColor(R.color.themeIndependentStrongerText));
                            // Summary currency labels are centred horizontally, while date header
                            // labels are end-aligned. In both, the label is at least minWidth
                            // wide, so the amounts line up in a column.
                            currencyText.setGravity(Gravity.CENTER_HORIZONTAL);
                            currencyText.setPaddingRelative(AppConstants.currencyPadding, 0, 0, 0);

                            amountsTableRow.addView(amountText);
                            amountsTableRow.addView(currencyText);
                            amountText.setText(AppConstants.amountFormat.format(amount));
                            currencyText.setText(currency);
                            AppUtils.setTextSize(amountText, textFontSize);
                            AppUtils.setTextSize(currencyText, textFontSize);
                            currencyText.setMinWidth(AppConstants.minWidth);
                            details.addView(amountsTableRow, -1, -2);
                        }
                    }
                }

                result = daySummary;

            } else {
                // DATE GROUP
                if (item.getClass() == DateGroupItem.class) {
                    // Date header branch: shows the day and the weekday of the group's first
                    // record, plus one total per currency for the records in the group.
                    DateHeaderView dateGroup = null;

                    if (convertView != null && convertView.getClass() == DateHeaderView.class)
                        dateGroup = (DateHeaderView) convertView;
                    else {
                        Context context = parent.getContext();
                        // Unlike the summary holder, the header holder receives viewTypes, and its
                        // wallets array later resolves currency symbols.
                        dateGroup = new DateHeaderView(context, curViewTypes);
                        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();

                        View dateGroupView     = layoutInflater.inflate(R.layout.date_header, null);
                        dateGroup.dayNumberView  = (TextView) dateGroupView.findViewById(R.id.dateHeaderNumberTextViewId);
                        dateGroup.weekDayView      = (TextView) dateGroupView.findViewById(R.id.dateHeaderWeekTextViewId);
                        dateGroup.totalsContainer  = (LinearLayout) dateGroupView.findViewById(R.id.dayTotalContainerId);
                        dateGroup.dateFormat = AppUtils.getDateFormat(context);

                        dateGroup.dayNumberView.setTextColor(context.getResources().getColor(R.color.themeIndependentGreyText));

                        dateGroup.weekDayView.setTextColor(context.getResources().getColor(R.color.themeIndependentGreyText));

                        dateGroup.addView(dateGroupView, -1, -2);
                        // Side padding of paddingLarge and top padding of paddingSmall keep the
                        // header inset from the list edges.
                        dateGroup.setPaddingRelative(AppConstants.paddingLarge, AppConstants.paddingSmall, AppConstants.paddingLarge, 0);

                        AppUtils.setTextSize(dateGroup.dayNumberView, 20);
                        AppUtils.setTextSize(dateGroup.weekDayView, 16);
                    }
                    // records must be non-null, because isEmpty is called on it with no check.
                    DateGroupItem dateGroupItem = (DateGroupItem) item;
                    List amounts = dateGroupItem.records;
                    ViewGroup details = dateGroup.totalsContainer;

                    // Clearing the old totals and texts keeps a recycled header from showing the
                    // previous day when this group has no records.
                    details.removeAllViews();
                    dateGroup.dayNumberView.setText(null);
                    dateGroup.weekDayView.setText(null);
                    // An empty group leaves the header blank. Otherwise the day label comes from
                    // the first record's date alone, so every record in the group is shown under
                    // that one day.
                    if (!amounts.isEmpty()) {
                        long time = ((OperationRecord) amounts.get(0)).date;
                        Date date = new Date(time);
                        dateGroup.dayNumberView.setText(dateGroup.dateFormat.format(date));

                        // The week day uses the language of the app's locale code. "EE" gives the
                        // short name, for example "Mon" in English.
                        // No language chosen in the settings (null) means the device's language.
                        Language language = LocaleLookup.lookup(AppConstants.languageIndex);
                        // A null lookup result falls back to the device's default language, and
                        // only the language part is used for the weekday name, not the country.
                        String languageCode = language != null ? language.languageCode : Locale.getDefault().getLanguage();
                        Locale weekLocale = new Locale(languageCode);
                        dateGroup.weekDayView.setText(new SimpleDateFormat("EE", weekLocale).format(date));

                        // Sums the amounts per currency symbol, starting each symbol at 0 and
                        // adding with StringUtils.add. A record is skipped if its amount is null
                        // or zero, if its wallet id is null, or if that id is missing from the
                        // wallets array. Wallets that share a symbol merge, so records of 50 and
                        // -20 in two wallets with the same symbol give a single row for that
                        // symbol.
                        HashMap<String, Double> amountsMap = new HashMap();
                        for (Object aminObj : amounts) {
                            OperationRecord amin = (OperationRecord) aminObj;
                            if ((amin.amount != null) && (!AppUtils.isZero(amin.amount))) {
                                Integer curWalletId = amin.currencyWalletId;
                                CurrencyWallet curWallet = curWalletId != null ? (CurrencyWallet) dateGroup.wallets.get(curWalletId) : null;
                                if (curWallet == null) continue;

                                Double value = (Double) amountsMap.get(curWallet.symbol);
                                if (value == null) value = 0D;
                                value = StringUtils.add(amin.amount, value);

                                amountsMap.put(curWallet.symbol, value);
                            }
                        }

                        // Rows are built the same way as in the summary, but with text size 18 and
                        // an end-aligned currency label.
                        for (String key : amountsMap.keySet()) {
                            Double value = (Double) amountsMap.get(key);
                            if (value != null) {
                                // one row per currency: amount followed by the currency label
                                Context rowContext = dateGroup.dayNumberView.getContext();
                                // The value is unboxed once, so the colour test and the text use
                                // the same number.
                                double amount = value;
                                LinearLayout amountsTableRow = new LinearLayout(rowContext);
                                amountsTableRow.setOrientation(LinearLayout.HORIZONTAL);
                                amountsTableRow.setGravity(Gravity.END);
                                amountsTableRow.setPaddingRelative(AppConstants.sideMargin.intValue() + AppConstants.rowIndent, 0, 0, 0);
                                String currency = key != null ? key : "";

                                TextView amountText = new TextView(rowContext);
                                amountText.setGravity(Gravity.END);
                                amountText.setTextColor(amount < 0.0 ? AppConstants.negativeColor : AppConstants.positiveColor);
                                amountText.setPaddingRelative(AppConstants.paddingSmall, 0, 0, 0);

                                TextView currencyText = new TextView(rowContext);
                                currencyText.setTextColor(rowContext.getResources().getColor(R.color.themeIndependentStrongerText));
                                currencyText.setGravity(Gravity.END);
                                currencyText.setPaddingRelative(AppConstants.currencyPadding, 0, 0, 0);

                                amountsTableRow.addView(amountText);
                                amountsTableRow.addView(currencyText);
                                amountText.setText(AppConstants.amountFormat.format(amount));
                                currencyText.setText(currency);
                                AppUtils.setTextSize(amountText, 18);
                                AppUtils.setTextSize(currencyText, 18);
                                currencyText.setMinWidth(AppConstants.minWidth);

                                // -1 and -2 make each totals row match the container's width and
                                // wrap its height.
                                details.addView(amountsTableRow, -1, -2);
                            }
                        }
                    }

                    result = dateGroup;
                } else {
                    // TRANSACTION
                    if (item.getClass() == TransactionItem.class) {
                        // Transaction branch: one operation row with time, description, optional
                        // group name and icon, optional purse icon, a signed amount, and a
                        // currency symbol.
                        TransactionItem recordItem = (TransactionItem) item;

                        OperationRow record = null;

                        // Reuse requires exactly OperationRow. Any other recycled view leads to a
                        // new row that is inflated with the adapter's activity rather than the
                        // parent's context.
                        if (convertView != null && convertView.getClass() == OperationRow.class) {
                            record = (OperationRow) convertView;
                        } else {
                            record = new OperationRow(curActivity, curViewTypes);
                            record.activity = curActivity;
                            LayoutInflater layoutInflater = curActivity.getLayoutInflater();
                            View recordView             = layoutInflater.inflate(R.layout.transaction_row, null);

                            record.timeView         = (TextView) recordView.findViewById(R.id.operationTimeTextViewId);
                            record.labelView      = (TextView) recordView.findViewById(R.id.operationLabelTextViewId);
                            record.groupNameView           = (TextView) recordView.findViewById(R.id.groupNameId);
                            record.purseIconContainer           = (LinearLayout) recordView.findViewById(R.id.recipientImageId);
                            record.groupIconContainer = (LinearLayout) recordView.findViewById(R.id.operationRowGroupIconId);
                            record.amountView        = (TextView) recordView.findViewById(R.id.amountTextViewId);
                            record.currencyView      = (TextView) recordView.findViewById(R.id.amountCurrencyTextViewId);
                            record.rowLayout      = (RelativeLayout) recordView.findViewById(R.id.recordRelativeLayout);
                            record.leftSide = (LinearLayout) recordView.findViewById(R.id.transactionRowLeftSide);

                            record.timeView.setTextColor(curActivity.getResources().getColor(R.color.themeIndependentStrongerText));
                            record.labelView.setTextColor(curActivity.getResources().getColor(R.color.themeGreyedText));
                            record.groupNameView.setTextColor(curActivity.getResources().getColor(R.color.themeIndependentStrongerText));
                            record.amountView.setTextColor(curActivity.getResources().getColor(R.color.themeIndependentStrongerText));
                            record.currencyView.setTextColor(curActivity.getResources().getColor(R.color.themeIndependentStrongerText));

                            // Inner padding on both sides of the amount keeps it apart from the
                            // icon and the currency symbol.
                            record.amountView.setPaddingRelative(AppConstants.paddingInner, 0, AppConstants.paddingInner, 0);
                            record.addView(recordView, -1, -2);
                            record.setPaddingRelative(AppConstants.paddingLarge, 0, AppConstants.paddingLarge, AppConstants.sideMargin);
                            AppUtils.setTextSize(record.timeView, 18);
                            AppUtils.setTextSize(record.labelView, textFontSize);
                            AppUtils.setTextSize(record.groupNameView, textFontSize);
                            AppUtils.setTextSize(record.amountView, 18);
                            AppUtils.setTextSize(record.currencyView, 18);
                        }

                        // The record must be non-null, because its fields are read with no check.
                        final OperationRecord operRecord = recordItem.record;
                        boolean showDetails1 = this.showDetails;
                        // The isFirst flag chooses the highlighted background. All other rows get
                        // the colour -1, which as an ARGB int is opaque white.
                        boolean opIsChecked = recordItem.isFirst;
                        ActivityOperation activity1 = record.activity;
                        View recordView = record.rowLayout;
                        TextView currencyView = record.currencyView;
                        LinearLayout amountBackground = record.groupIconContainer;
                        TextView groupNameView = record.groupNameView;
                        TextView detailsView = record.labelView;
                        TextView timeView = record.timeView;
                        TextView amountView = record.amountView;
                        LinearLayout iconViewFalse = record.purseIconContainer;

                        // The operation id is stored on the row so the row carries its record's
                        // id.
                        record.operationId = operRecord.id;

                        timeView.setText((String) null);
                        detailsView.setText((String) null);
                        groupNameView.setText((String) null);

                        // Both icon containers are reset to the img_contact background first. A
                        // group or purse icon is applied on top only when a lookup succeeds.
                        iconViewFalse.setBackgroundResource(R.drawable.img_contact);
                        amountBackground.setBackgroundResource(R.drawable.img_contact);

                        amountView.setText((String) null);
                        currencyView.setText((String) null);

                        // The purse icon container is hidden or shown on every bind, so a recycled
                        // row follows the current showDetails value.
                        int recordDetailsVis = showDetails1 ? View.VISIBLE : View.GONE;
                        iconViewFalse.setVisibility(recordDetailsVis);

                        if (opIsChecked)
                            recordView.setBackgroundResource(R.drawable.recycler_view_item_bg_active);
                        else recordView.setBackgroundColor(-1);
                        // The time format is fetched on every bind, unlike the date format that
                        // header holders cache at creation.
                        DateFormat dateFormat = AppUtils.getTimeFormat();

                        timeView.setText(dateFormat.format(new Date(operRecord.date)));
                        detailsView.setText(operRecord.description);

                        // A null groupId, or an id missing from groupsById, leaves the group name
                        // empty and the default icon background in place.
                        Group internalGroup = operRecord.groupId != null ? (Group) AppConstants.groupsById.get(operRecord.groupId.intValue()) : null;

                        if (internalGroup != null) {
                            groupNameView.setText(internalGroup.title);

                            IconLoader iconLoader = new IconLoader();
                            // Only non-negative icon ids trigger the icon lookup. A negative id
                            // keeps the img_contact background.
                            if (internalGroup.iconId >= 0) {
                                GroupType groupType = IconLoader.findByCode(internalGroup.iconId);
                                iconLoader.applyIconToViews(activity1, groupType, null, amountBackground, null, null, null, 0, false, null);
                            }
                        }

                        if (showDetails1) {
                            // Purse icons are looked up only for ids above 0, and a purse that is
                            // not found leaves the default background.
                            if (operRecord.purseId > 0) {
                                Purse wallet = MultiFacade.findNameById(operRecord.purseId, AppConstants.pursesById);
                                if (wallet != null) {
                                    new IconBinder().setLayoutIcon(activity1, wallet.iconId, iconViewFalse);
                                }
                            }
                        }

                        if (operRecord.amount != null) {
                            amountView.setText(AppConstants.amountFormat.format(operRecord.amount));

                            // The amount colour follows the same rule as the totals: below zero
                            // takes negativeColor, and zero or above takes positiveColor.
                            amountView.setTextColor(operRecord.amount < 0.0D ? AppConstants.negativeColor : AppConstants.positiveColor);
                        }

                        // The currency symbol comes from the row's wallets array. When the wallet
                        // id is null or not found there, the cleared empty text remains.
                        CurrencyWallet curWallet = operRecord.currencyWalletId != null ? (CurrencyWallet) record.wallets.get(operRecord.currencyWalletId.intValue()) : null;
                        if (curWallet != null) {
                            currencyView.setText(curWallet.symbol);
                        }

                        record.refresh();

                        result = record;

                    } else {
                        // TRANSFER

                        if (item.getClass() == TransferItem.class) {
                            // Transfer branch: one row pairing the outgoing record (from) with the
                            // incoming record (to) of one link, each with its own purse icon,
                            // amount and currency.
                            TransferItem recordItem = (TransferItem) item;
                            TransferRow record = null;

                            // Reuse requires exactly TransferRow. Otherwise a new row is built
                            // with the adapter's activity and inflated from the transfer layout.
                            if (convertView != null && convertView.getClass() == TransferRow.class)
                                record = (TransferRow) convertView;
                            else {
                                record = new TransferRow(curActivity, curViewTypes);
                                record.activity = curActivity;

                                LayoutInflater layoutInflater = curActivity.getLayoutInflater();
                                View transferView                 = layoutInflater.inflate(R.layout.transfer_row, null);

                                record.timeView           = (TextView) transferView.findViewById(R.id.transferOperationTimeTextViewId);
                                record.labelView        = (TextView) transferView.findViewById(R.id.transferOperationLabelTextViewId);

                                record.fromPurseIconContainer = (LinearLayout) transferView.findViewById(R.id.operationRowLeftSide);
                                record.toPurseIconContainer = (LinearLayout) transferView.findViewById(R.id.operationRowRightSide);

                                TextView transferLabelView     = (TextView) transferView.findViewById(R.id.transferLabelTextViewId);
                                record.fromAmountView    = (TextView) transferView.findViewById(R.id.transferWallet1AmountTextViewId);

                                record.toAmountView     = (TextView) transferView.findViewById(R.id.transferWallet2AmountTextViewId);

                                record.fromCurrencyView          = (TextView) transferView.findViewById(R.id.transferWallet1CurrencyTextViewId);
                                record.toCurrencyView        = (TextView) transferView.findViewById(R.id.transferWallet2CurrencyTextViewId);
                                record.rowLayout          = (RelativeLayout) transferView.findViewById(R.id.transferRecordRelativeLayout);

                                record.leftSide = (LinearLayout) transferView.findViewById(R.id.transferRowLeftSide);

                                record.timeView.setTextColor(curActivity.getResources().getColor(R.color.themeIndependentStrongerText));

                                record.labelView.setTextColor(curActivity.getResources().getColor(R.color.themeGreyedText));

                                record.fromAmountView.setTextColor(curActivity.getResources().getColor(R.color.themeIndependentStrongerText));
                                record.toAmountView.setTextColor(curActivity.getResources().getColor(R.color.themeIndependentStrongerText));
                                record.fromCurrencyView.setTextColor(curActivity.getResources().getColor(R.color.themeIndependentStrongerText));
                                record.toCurrencyView.setTextColor(curActivity.getResources().getColor(R.color.themeIndependentStrongerText));
                                transferLabelView.setTextColor(curActivity.getResources().getColor(R.color.themeIndependentStrongerText));
                                // The fixed transfer label is set only when the row is created,
                                // because it is the same for every transfer.
                                transferLabelView.setText(R.string.transaction_transfer_label);

                                record.addView(transferView, -1, -2);
                                record.setPaddingRelative(AppConstants.paddingLarge, 0, AppConstants.paddingLarge, AppConstants.sideMargin);
                                AppUtils.setTextSize(record.timeView, 18);
                                AppUtils.setTextSize(record.labelView, textFontSize);
                                AppUtils.setTextSize(record.fromAmountView, 18);
                                AppUtils.setTextSize(record.toAmountView, 18);
                                AppUtils.setTextSize(record.fromCurrencyView, 18);
                                AppUtils.setTextSize(record.toCurrencyView, 18);
                                AppUtils.setTextSize(transferLabelView, textFontSize);
                                record.fromAmountView.setPaddingRelative(AppConstants.paddingInner, 0, AppConstants.paddingInner, 0);
                                record.toAmountView.setPaddingRelative(AppConstants.paddingInner, 0, AppConstants.paddingInner, 0);
                            }

                            // The link and both records must be non-null, because their fields are
                            // read with no check.
                            final LinkRecord linkRecord = recordItem.link;
                            final OperationRecord account1op = recordItem.fromRecord;
                            final OperationRecord account2op = recordItem.toRecord;
                            boolean opIsChecked = recordItem.isFirst;
                            SparseArray curArray = record.wallets;
                            ActivityOperation activity1 = record.activity;
                            View recordView = record.rowLayout;
                            TextView wallet2CurView = record.toCurrencyView;
                            TextView wallet1CurView = record.fromCurrencyView;
                            TextView detailsView = record.labelView;
                            LinearLayout recipientImage1 = record.toPurseIconContainer;
                            LinearLayout recipientImage2 = record.fromPurseIconContainer;
                            TextView timeView = record.timeView;
                            TextView amount2View = record.toAmountView;
                            TextView amount1View = record.fromAmountView;

                            // A link with a null id stores 0 as translationId.
                            Integer tmpLabel = linkRecord.id;
                            record.translationId = tmpLabel != null ? tmpLabel.intValue() : 0;

                            timeView.setText((String) null);

                            // Unlike transaction rows, transfer icon containers are cleared to no
                            // background at all, so a purse that is not found leaves the spot
                            // blank.
                            recipientImage2.setBackgroundResource(0);
                            recipientImage1.setBackgroundResource(0);
                            detailsView.setText((String) null);

                            amount1View.setText((String) null);
                            amount2View.setText((String) null);

                            wallet1CurView.setText((String) null);
                            wallet2CurView.setText((String) null);

                            // The highlight rule matches transaction rows: isFirst selects the
                            // active drawable, and every other row gets opaque white (-1).
                            if (opIsChecked)
                                recordView.setBackgroundResource(R.drawable.recycler_view_item_bg_active);
                            else recordView.setBackgroundColor(-1);


                            DateFormat dateFormat = AppUtils.getTimeFormat();
                            // The time and description come from the from-record only, so any date
                            // or description on the to-record is never shown.
                            timeView.setText(dateFormat.format(new Date(account1op.date)));
                            detailsView.setText(account1op.description);


                            // The from-record's purse icon goes into fromPurseIconContainer, held
                            // here in the local recipientImage2, and the to-record's goes into
                            // recipientImage1.
                            if (account1op.purseId > 0) {
                                Purse wallet = MultiFacade.findNameById(account1op.purseId, AppConstants.pursesById);
                                if (wallet != null) new IconBinder().setLayoutIcon(activity1, wallet.iconId, recipientImage2);
                            }

                            // This lookup also accepts a null wallets array. When no wallet is
                            // found, the currency label is set to an empty string.
                            CurrencyWallet account1fromWallet = account1op.currencyWalletId != null && curArray != null ? (CurrencyWallet) curArray.get(account1op.currencyWalletId.intValue()) : null;

                            final String cur1Symbol = account1fromWallet != null ? account1fromWallet.symbol : null;

                            // The from-amount is negated before formatting and is always drawn in
                            // negativeColor. For example, a stored -100 is shown as the formatted
                            // 100, in negativeColor.
                            amount1View.setText(AppConstants.amountFormat.format(account1op.amount * -1.0D));
                            amount1View.setTextColor(AppConstants.negativeColor);
                            wallet1CurView.setText(cur1Symbol != null ? cur1Symbol : "");


                            if (account2op.purseId > 0) {
                                Purse wallet2 = MultiFacade.findNameById(account2op.purseId, AppConstants.pursesById);
                                if (wallet2 != null) new IconBinder().setLayoutIcon(activity1, wallet2.iconId, recipientImage1);
                            }

                            CurrencyWallet account2fromWallet = account2op.currencyWalletId != null && curArray != null ? (CurrencyWallet) curArray.get(account2op.currencyWalletId.intValue()) : null;

                            final String cur2Symbol = account2fromWallet != null ? account2fromWallet.symbol : null;

                            // The to-amount is shown as stored and is always drawn in
                            // positiveColor, whatever its sign.
                            amount2View.setText(AppConstants.amountFormat.format(account2op.amount));
                            amount2View.setTextColor(AppConstants.positiveColor);
                            wallet2CurView.setText(cur2Symbol != null ? cur2Symbol : "");

                            record.refresh();

                            result = record;
                        }
                    }
                }
            }
        }


        // Null here means the position was out of range or the item matched none of the four
        // kinds.
        return result;
    }
}
