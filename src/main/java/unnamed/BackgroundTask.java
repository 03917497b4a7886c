/*
 * Builds the report screen for an ActivityReportObjects activity: it clears the activity's two
 * pages, adds header rows and two rows of buttons, then fills the second page with one card per
 * purse and the first page with summary sections. The run method works only when kind is 0. It
 * reads the activity from the first slot, the item list from the second and the selection list
 * from the third. Amounts are summed per key in SparseArrays, and a currency id is replaced by the
 * group key whose member list contains it. Card counts and section counts then pick the button
 * icons. Because run creates and attaches views, it must execute on the activity's UI thread.
 */
package unnamed;

import android.app.Service;
import android.app.job.JobParameters;
import android.content.ContentValues;
import android.database.sqlite.SQLiteException;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import my.wallets.lite.report.ActivityReportObjects;

/**
 * Runnable whose behaviour is chosen by kind. Kind 0 rebuilds the report screen from the items
 * in the second slot and the selection in the third. (The library kinds merged into this class -
 * crash-report sending, call-then-post, the measurement tasks - were dropped: nothing in the app
 * creates them.)
 */
public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch in run. Only 0 has a case, so any other value makes run return without
     * touching anything.
     */
    public final int kind;
    /**
     * For kind 0 this must be the ActivityReportObjects being rebuilt, otherwise the cast in run
     * throws ClassCastException.
     */
    public final Object firstArg;
    /**
     * For kind 0 this is the item list. It is passed to MultiFacade.groupIdsByKey,
     * PurseCardView.buildRows, the card and section refresh calls and buildItemList.
     */
    public final Object secondArg;
    /**
     * For kind 0 this must be an ArrayList (the cast is to ArrayList, not List) holding the
     * selection that is handed to every refresh call and to buildItemList.
     */
    public final Object thirdArg;

    /**
     * The constructor takes kind last, after the three arguments, so callers must pass them in
     * slot order first, second, third.
     */
    public BackgroundTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        firstArg = first;
        secondArg = second;
        thirdArg = third;
    }

    @Override
    public final void run() {
        // The fields are copied into locals once, and the rest of run reads only these copies.
        int kind = this.kind;
        Object result = null;
        Object first = this.firstArg;
        Object second = this.secondArg;
        Object third = this.thirdArg;
        // Only case 0 exists. An unmatched kind falls out of the switch with no work and no
        // exception.
        switch (kind) {
            case 0:
                {
                    // One boxed size is shared by every AppUtils.setTextSize call for headers,
                    // card titles, section labels and the sum texts, so changing it here rescales
                    // all of them together.
                    Integer defaultTextSize = 18;
                    // These three casts fix the slot contract for kind 0, and a wrong type in any
                    // slot fails here before any view is touched.
                    ActivityReportObjects activity = (ActivityReportObjects) first;
                    List items = (List) second;
                    ArrayList selectedItems = (ArrayList) third;
                    int mode = ActivityReportObjects.DEFAULT_MODE;
                    // The boxed constants are compared with equals rather than ==, both for
                    // Group.keyNum (1, 2, 3) and for the page indexes (0, 1), so boxing them once
                    // keeps those comparisons value-based.
                    Integer boxedTwo = 2;
                    Integer boxedThree = 3;
                    // Used to seed grouped maps and totals with 0.0 for every known key before
                    // entries are summed.
                    Double zeroAmount = 0.0;
                    Integer boxedOne = 1;
                    Integer boxedZero = 0;
                    AppUtils.refreshActivity(activity);
                    AppUtils.refreshActivity(activity);
                    // With no first page the whole build is skipped, but execution still reaches
                    // the loading-indicator block at the end, so the spinner is hidden either way.
                    if (activity.firstPage != null) {
                        // Tabs are updated before the pages are cleared and rebuilt.
                        activity.updateTabs();
                        // Three headers are made: the first goes into the first page's header row,
                        // the second into the second page's header row, and the third is only
                        // stored on activity.summaryView and never added here.
                        TextView firstHeader = new TextView(activity);
                        TextView secondHeader = new TextView(activity);
                        TextView[] headers = {firstHeader, secondHeader, activity.summaryView = new TextView(activity)};
                        // All three headers get the same gravity, color and text size so that they
                        // look identical wherever they are shown.
                        for (int i = 0; i < 3; i++) {
                            TextView header = headers[i];
                            header.setGravity(8388627);
                            header.setTextColor(activity.getResources().getColor(2131099776));
                            AppUtils.setTextSize(header, defaultTextSize);
                        }
                        // Header text is a resource string, a colon and a space, then the period
                        // title. For example, with the string "Period" and periodTitle "May", all
                        // three headers read "Period: May". A null periodTitle gives "Period: "
                        // with nothing after it.
                        StringBuilder builder = new StringBuilder().append(activity.getResources().getString(2131624379))
                                .append(": ");
                        String period = activity.periodTitle;
                        String headerText = builder.append(period == null ? "" : period).toString();
                        firstHeader.setText(headerText);
                        secondHeader.setText(headerText);
                        activity.summaryView.setText(headerText);
                        // Both pages are emptied of earlier generated content before anything is
                        // added, so running this task again replaces the screen instead of
                        // stacking a second copy under the first.
                        LinearLayout[] pages = {activity.firstPage, activity.secondPage};
                        for (int i = 0; i < 2; i++) {
                            ViewGroup page = pages[i];
                            // Removing child j shifts later children down by one, so j is set to j
                            // - 1 and the loop increment brings it back to the same index. Without
                            // this, every second matching child would be skipped. Only
                            // LinearLayout, TextView, PurseCardView and SectionView children are
                            // removed, and Button, being a TextView, is removed too.
                            for (int j = 0; j < page.getChildCount(); j++) {
                                if (page.getChildAt(j) != null && (page.getChildAt(j) instanceof LinearLayout
                                        || page.getChildAt(j) instanceof TextView
                                        || page.getChildAt(j) instanceof PurseCardView
                                        || page.getChildAt(j) instanceof SectionView)) {
                                    int previous = j - 1;
                                    page.removeViewAt(j);
                                    j = previous;
                                }
                            }
                        }
                        // The grouping map is kept on the activity. Its keys are group keys and
                        // each value is a List of member currency ids, as the lookups below read
                        // it.
                        activity.sparseValues = MultiFacade.groupIdsByKey(items);
                        // Key -1 is added with an empty member list when there are uncategorized
                        // operations. Entries with a null currencyWalletId are summed under -1
                        // below, so this is what gives them a known key in the seeded maps.
                        if (TransactionUtils.hasUncategorized(AppConstants.operations)) {
                            activity.sparseValues.put(-1, new ArrayList<>());
                        }
                        // With no entries, no cards, buttons or sections are built. Only the
                        // cleared pages and the hidden loading indicator remain.
                        if (activity.entries != null) {
                            // Collects the finished cards so they can be sorted before being
                            // placed on the second page.
                            ArrayList cards = new ArrayList<>();
                            ArrayList purses = AppConstants.purses;
                            int purseCount = purses.size();
                            int purseIndex = 0;
                            // Purses are walked in AppConstants.purses order. Index-based
                            // iteration means the list must not change size while this runs.
                            while (purseIndex < purseCount) {
                                Object purseItem = purses.get(purseIndex);
                                purseIndex++;
                                Purse purse = (Purse) purseItem;
                                // Only entries whose type matches this purse id are taken. A purse
                                // with none is skipped entirely, so purses without activity get no
                                // card.
                                ArrayList purseEntries = TransactionUtils.filterListByType(purse.id, activity.entries);
                                if (purseEntries.size() == 0) {
                                    continue;
                                }
                                SparseArray groupedIds = activity.sparseValues;
                                // Each card starts with all three flags false and its own
                                // IconBinder. The income and expense flags are set while summing
                                // below, and the counts later drive the second-page button icons.
                                PurseCardView card = new PurseCardView(activity);
                                card.hasOther = false;
                                card.hasIncome = false;
                                card.hasExpense = false;
                                card.iconBinder = new IconBinder();
                                card.purse = purse;
                                // Rebuilds the grouping the same way as above, including the -1
                                // key, in case the activity field is still null.
                                if (groupedIds == null) {
                                    groupedIds = MultiFacade.groupIdsByKey(items);
                                    if (TransactionUtils.hasUncategorized(AppConstants.operations)) {
                                        groupedIds.put(-1, new ArrayList<>());
                                    }
                                }
                                // The card is a vertical LinearLayout holding a RelativeLayout
                                // container, which holds the vertical content column. Its layout
                                // params fill the width and wrap the height, with cardMargin at
                                // both sides.
                                card.setBackgroundResource(2131230837);
                                card.setMinimumHeight(AppConstants.rowHeight);
                                card.setOrientation(1);
                                (card.container = new RelativeLayout(activity)).setGravity(8388629);
                                LinearLayout content = new LinearLayout(activity);
                                card.content = content;
                                content.setOrientation(1);
                                content.setPaddingRelative(0, 0, AppConstants.sidePadding, 0);
                                LinearLayout titleRow = new LinearLayout(activity);
                                titleRow.setOrientation(0);
                                titleRow.setPaddingRelative(AppConstants.sidePadding, AppConstants.textPadding, AppConstants.sidePadding, AppConstants.smallPadding);
                                LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(-1, -2);
                                AppUtils.setMargins(cardParams, AppConstants.cardMargin, 0, AppConstants.cardMargin, 0);
                                card.setLayoutParams(cardParams);
                                ImageView icon = new ImageView(activity);
                                TextView title = new TextView(activity);
                                title.setPaddingRelative(AppConstants.textPadding, 0, 0, 0);
                                title.setTextColor(activity.getResources().getColor(2131099776));
                                ViewGroup titleGroup;
                                // The details link is an underlined copy of the resource text in
                                // the theme color. Clicking it hands this purse's entries and the
                                // activity to a SwitchClickListener.
                                if (purseEntries.size() > 0) {
                                    TextView link = new TextView(activity);
                                    card.detailsLink = link;
                                    link.setText(2131624427);
                                    titleGroup = titleRow;
                                    CharSequence text = activity.getResources().getText(2131624427);
                                    SpannableString underlined = new SpannableString(text);
                                    underlined.setSpan(new UnderlineSpan(), 0, underlined.length(), 0);
                                    link.setText(underlined);
                                    link.setTextColor(TranslationStore.getThemeColor(activity));
                                    link.setOnClickListener(new SwitchClickListener(12, purseEntries, activity, false));
                                    AppUtils.setTextSize(link, 16);
                                    link.setPaddingRelative(AppConstants.sidePadding, AppConstants.smallPadding, AppConstants.sidePadding, AppConstants.sidePadding);
                                } else {
                                    titleGroup = titleRow;
                                }
                                // Four section labels share color and gravity but each takes a
                                // different resource string. They are added to the card only when
                                // their section has rows.
                                TextView totalLabel = new TextView(activity);
                                totalLabel.setTextColor(activity.getResources().getColor(2131099777));
                                totalLabel.setGravity(8388611);
                                totalLabel.setText(activity.getResources().getString(2131624456));
                                TextView positiveLabel = new TextView(activity);
                                positiveLabel.setTextColor(activity.getResources().getColor(2131099777));
                                positiveLabel.setGravity(8388611);
                                positiveLabel.setText(activity.getResources().getString(2131624455));
                                TextView negativeLabel = new TextView(activity);
                                negativeLabel.setTextColor(activity.getResources().getColor(2131099777));
                                negativeLabel.setGravity(8388611);
                                negativeLabel.setText(activity.getResources().getString(2131624454));
                                TextView groupedLabel = new TextView(activity);
                                groupedLabel.setTextColor(activity.getResources().getColor(2131099777));
                                groupedLabel.setGravity(8388611);
                                groupedLabel.setText(activity.getResources().getString(2131624457));
                                // Positive and negative sums hold ungrouped entries, the grouped
                                // pair holds entries whose category is grouped, and card.totals
                                // holds every non-zero amount. All five are keyed by the resolved
                                // key, not the raw currency id.
                                SparseArray positiveSums = new SparseArray<>();
                                SparseArray negativeSums = new SparseArray<>();
                                SparseArray groupedPositive = new SparseArray<>();
                                SparseArray groupedNegative = new SparseArray<>();
                                card.totals = new SparseArray<>();
                                // Both grouped maps get 0.0 under every known key first, so they
                                // list every group even when no grouped entry touches it. The
                                // ungrouped maps and totals are not seeded.
                                for (int i = 0; i < groupedIds.size(); i++) {
                                    int keyAt = groupedIds.keyAt(i);
                                    groupedPositive.put(keyAt, zeroAmount);
                                    groupedNegative.put(keyAt, zeroAmount);
                                }
                                int entryCount = purseEntries.size();
                                int entryIndex = 0;
                                while (entryIndex < entryCount) {
                                    Object entryItem = purseEntries.get(entryIndex);
                                    entryIndex++;
                                    OperationRecord entry = (OperationRecord) entryItem;
                                    // A null currency becomes -1, which matches the key added for
                                    // uncategorized operations.
                                    Integer currency = entry.currencyWalletId;
                                    int currencyId;
                                    if (currency != null) {
                                        currencyId = currency;
                                    } else {
                                        currencyId = -1;
                                    }
                                    Integer key = currencyId;
                                    // A null amount is read as 0.0, and AppUtils.isZero then keeps
                                    // it out of every sum and every flag.
                                    Double amountValue = entry.amount;
                                    double amount;
                                    if (amountValue != null) {
                                        amount = amountValue;
                                    } else {
                                        amount = 0.0;
                                    }
                                    Double boxedAmount = amount;
                                    // Because of the else-if, one entry sets at most one flag. A
                                    // positive amount sets hasIncome once, and a negative amount
                                    // sets hasExpense. Zero sets neither.
                                    if (!card.hasIncome && amount > 0.0) {
                                        card.hasIncome = true;
                                    } else if (!card.hasExpense && amount < 0.0) {
                                        card.hasExpense = true;
                                    }
                                    // A currency that is not a key itself is summed under the group that lists it.
                                    if (groupedIds.indexOfKey(currencyId) < 0) {
                                        int found = 0;
                                        // Keys are scanned in SparseArray order, which is
                                        // ascending, and the first group whose list contains the
                                        // currency wins. Example: with groups {3: [7], 5: [7, 9]},
                                        // currency 7 resolves to 3 and currency 9 to 5, while
                                        // currency 12, listed nowhere, stays 12.
                                        for (int i = 0; i < groupedIds.size(); i++) {
                                            int keyAt = groupedIds.keyAt(i);
                                            Integer groupKey = keyAt;
                                            List members = (List) groupedIds.get(keyAt);
                                            if (members != null) {
                                                for (Integer member : (List<Integer>) members) {
                                                    if (member.equals(key)) {
                                                        key = groupKey;
                                                        found = 1;
                                                        break;
                                                    }
                                                }
                                                if (found != 0) {
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // An entry counts as grouped only when it has a category id,
                                    // that id is found in AppConstants.groupsById, and the group's
                                    // keyNum equals 1, 2 or 3. A missing category or any other
                                    // keyNum puts it in the ungrouped sums.
                                    Integer categoryId = entry.groupId;
                                    Group group;
                                    Integer groupType;
                                    int grouped;
                                    if (categoryId != null && (group = MultiFacade.findItemById(categoryId, AppConstants.groupsById)) != null
                                            && (groupType = group.keyNum) != null
                                            && (groupType.equals(boxedOne) || group.keyNum.equals(boxedTwo) || group.keyNum.equals(boxedThree))) {
                                        grouped = 1;
                                    } else {
                                        grouped = 0;
                                    }
                                    // Amounts for which AppUtils.isZero is true are left out of every
                                    // sum. Any other amount that is not above 0, zero included,
                                    // goes to a negative map here. Example for one key: ungrouped
                                    // 50, 20 and -30 give positive 70, negative -30 and total 40.
                                    if (!AppUtils.isZero(amount)) {
                                        // Grouped entries go only to the grouped pair of maps and
                                        // ungrouped ones only to positive or negative, so one
                                        // amount never lands in two of these four maps.
                                        if (grouped != 0) {
                                            if (amount > 0.0) {
                                                Double sum;
                                                // Each sum is the old value plus the amount. A
                                                // missing key or a null old value starts from the
                                                // amount alone, so a key holding seeded 0.0 and then
                                                // 15 and 5 ends at 20.
                                                if (groupedPositive.indexOfKey(key) >= 0) {
                                                    Double previous = (Double) groupedPositive.get(key.intValue());
                                                    sum = amount + (previous != null ? previous.doubleValue() : 0.0);
                                                } else {
                                                    sum = boxedAmount;
                                                }
                                                groupedPositive.put(key, sum);
                                            } else {
                                                Double sum;
                                                if (groupedNegative.indexOfKey(key) >= 0) {
                                                    Double previous = (Double) groupedNegative.get(key.intValue());
                                                    sum = amount + (previous != null ? previous.doubleValue() : 0.0);
                                                } else {
                                                    sum = boxedAmount;
                                                }
                                                groupedNegative.put(key, sum);
                                            }
                                        } else if (amount > 0.0) {
                                            Double sum;
                                            if (positiveSums.indexOfKey(key) >= 0) {
                                                Double previous = (Double) positiveSums.get(key.intValue());
                                                sum = amount + (previous != null ? previous.doubleValue() : 0.0);
                                            } else {
                                                sum = boxedAmount;
                                            }
                                            positiveSums.put(key, sum);
                                        } else {
                                            Double sum;
                                            if (negativeSums.indexOfKey(key) >= 0) {
                                                Double previous = (Double) negativeSums.get(key.intValue());
                                                sum = amount + (previous != null ? previous.doubleValue() : 0.0);
                                            } else {
                                                sum = boxedAmount;
                                            }
                                            negativeSums.put(key, sum);
                                        }
                                    }
                                    // Totals take every non-zero amount, grouped or not, under its
                                    // resolved key. Example: grouped 100 and ungrouped -40 under
                                    // key 5 give a total of 60.
                                    if (!AppUtils.isZero(amount)) {
                                        if (card.totals.indexOfKey(key) >= 0) {
                                            Double previous = (Double) card.totals.get(key.intValue());
                                            boxedAmount = amount + (previous != null ? previous.doubleValue() : 0.0);
                                        }
                                        card.totals.put(key, boxedAmount);
                                    }
                                }
                                int purseId = purse.id;
                                if (purseId > 0) {
                                    ArrayList purseWallets = MultiFacade.cloneEntries(MultiFacade.filterByPriority(purseId, items));
                                    if (purseWallets != null && purseWallets.size() > 0) {
                                        ArrayList walletKeys = new ArrayList<>();
                                        int walletCount = purseWallets.size();
                                        int walletIndex = 0;
                                        while (walletIndex < walletCount) {
                                            Object walletItem = purseWallets.get(walletIndex);
                                            walletIndex++;
                                            CurrencyWallet wallet = (CurrencyWallet) walletItem;
                                            Integer walletCurrency = wallet.currencyId;
                                            if (walletCurrency == null) {
                                                continue;
                                            }
                                            Integer walletKey;
                                            if (groupedIds.indexOfKey(walletCurrency) < 0) {
                                                int found = 0;
                                                walletKey = null;
                                                for (int i = 0; i < groupedIds.size(); i++) {
                                                    int keyAt = groupedIds.keyAt(i);
                                                    Integer groupKey = keyAt;
                                                    List members = (List) groupedIds.get(keyAt);
                                                    search: {
                                                        if (members != null) {
                                                            Iterator iterator = members.iterator();
                                                            Integer member;
                                                            do {
                                                                if (!iterator.hasNext()) {
                                                                    break search;
                                                                }
                                                                member = (Integer) iterator.next();
                                                            } while (member == null || !wallet.currencyId.equals(member));
                                                            walletKey = groupKey;
                                                            found = 1;
                                                        }
                                                    }
                                                    if (found != 0) {
                                                        break;
                                                    }
                                                }
                                            } else {
                                                walletKey = wallet.currencyId;
                                            }
                                            if (walletKey != null) {
                                                walletKeys.add(walletKey);
                                            }
                                        }
                                    }
                                }
                                // Four row lists are built from the sums and the items. Only the
                                // grouped call gets two maps, its positive and negative halves,
                                // and only the totals call passes false for the third argument.
                                ArrayList positiveRows = PurseCardView.buildRows(positiveSums, null, true, activity, items);
                                ArrayList negativeRows = PurseCardView.buildRows(negativeSums, null, true, activity, items);
                                ArrayList groupedRows = PurseCardView.buildRows(groupedPositive, groupedNegative, true, activity, items);
                                ArrayList totalRows = PurseCardView.buildRows(card.totals, null, false, activity, items);
                                // A null purse title leaves the title view empty instead of
                                // failing.
                                String purseName = purse.title;
                                if (purseName != null) {
                                    title.setText(purseName);
                                }
                                IconBinder binder = card.iconBinder;
                                int iconIndex = purse.iconId;
                                // A negative icon id leaves the ImageView blank. Otherwise the
                                // binder draws the icon kind for that index into it.
                                if (iconIndex < 0) {
                                    binder.getClass();
                                } else {
                                    binder.getClass();
                                    binder.applyIcon(activity, IconBinder.getIconKind(iconIndex), null, null, icon, null, null, null, 0, null);
                                }
                                // The footer holds a divider line and a row with the sum value
                                // before the sum label, right-aligned. It starts hidden and stays
                                // out of view unless refresh shows it.
                                LinearLayout footer = new LinearLayout(activity);
                                card.footer = footer;
                                footer.setOrientation(1);
                                footer.setGravity(8388613);
                                LinearLayout sumRow = new LinearLayout(activity);
                                sumRow.setOrientation(0);
                                sumRow.setGravity(8388613);
                                TextView sumLabel = new TextView(activity);
                                card.sumLabel = sumLabel;
                                sumLabel.setTextColor(activity.getResources().getColor(2131099777));
                                sumLabel.setGravity(8388611);
                                sumLabel.setPaddingRelative(AppConstants.textPadding, 0, AppConstants.smallPadding, 0);
                                // The sum label's minimum width is the row height minus
                                // widthOffset. For example, a row height of 120 and an offset of
                                // 40 give 80.
                                sumLabel.setMinWidth(AppConstants.rowHeight.intValue() - AppConstants.widthOffset.intValue());
                                (card.sumValue = new TextView(activity)).setGravity(8388613);
                                TextView divider = new TextView(activity);
                                card.divider = divider;
                                divider.setTextSize(6.0F);
                                divider.setGravity(8388613);
                                divider.setTextColor(activity.getResources().getColor(2131099777));
                                // A long underscore string at text size 6 serves as a thin
                                // horizontal rule above the sum row.
                                divider.setText("______________________________________________________________________");
                                AppUtils.setTextSize(title, defaultTextSize);
                                AppUtils.setTextSize(totalLabel, defaultTextSize);
                                AppUtils.setTextSize(negativeLabel, defaultTextSize);
                                AppUtils.setTextSize(positiveLabel, defaultTextSize);
                                AppUtils.setTextSize(groupedLabel, defaultTextSize);
                                // The title row holds the icon, sized to iconSize in both
                                // directions, followed by the title, and it is always the first
                                // child of the content column.
                                titleGroup.addView(icon, AppConstants.iconSize.intValue(), AppConstants.iconSize.intValue());
                                titleGroup.addView(title);
                                card.content.addView(titleGroup);
                                // Blocks are added in the fixed order positive, negative, grouped,
                                // total. Each label is added only when its block has rows, and
                                // always directly before them.
                                if (positiveRows.size() > 0) {
                                    card.content.addView(positiveLabel);
                                    int rowCount = positiveRows.size();
                                    int rowIndex = 0;
                                    while (rowIndex < rowCount) {
                                        Object rowItem = positiveRows.get(rowIndex);
                                        rowIndex++;
                                        LinearLayout row = (LinearLayout) rowItem;
                                        card.content.addView(row, -1, -2);
                                    }
                                }
                                if (negativeRows.size() > 0) {
                                    card.content.addView(negativeLabel);
                                    int rowCount = negativeRows.size();
                                    int rowIndex = 0;
                                    while (rowIndex < rowCount) {
                                        Object rowItem = negativeRows.get(rowIndex);
                                        rowIndex++;
                                        LinearLayout row = (LinearLayout) rowItem;
                                        card.content.addView(row, -1, -2);
                                    }
                                }
                                if (groupedRows.size() > 0) {
                                    card.content.addView(groupedLabel);
                                    int rowCount = groupedRows.size();
                                    int rowIndex = 0;
                                    while (rowIndex < rowCount) {
                                        Object rowItem = groupedRows.get(rowIndex);
                                        rowIndex++;
                                        LinearLayout row = (LinearLayout) rowItem;
                                        card.content.addView(row, -1, -2);
                                    }
                                }
                                if (totalRows.size() > 0) {
                                    card.content.addView(totalLabel);
                                    int rowCount = totalRows.size();
                                    int rowIndex = 0;
                                    while (rowIndex < rowCount) {
                                        Object rowItem = totalRows.get(rowIndex);
                                        rowIndex++;
                                        LinearLayout row = (LinearLayout) rowItem;
                                        card.content.addView(row, -1, -2);
                                    }
                                }
                                // The value is added before the label, so in the sum row the value
                                // appears on the leading side.
                                sumRow.addView(card.sumValue);
                                sumRow.addView(card.sumLabel);
                                card.footer.addView(card.divider);
                                card.footer.addView(sumRow, -1, -2);
                                // The footer is hidden before it is attached. The refresh call
                                // later decides, together with the non-grouped branch, whether it
                                // stays hidden.
                                card.footer.setVisibility(8);
                                card.content.addView(card.footer);
                                // The details link comes last in the content column, below the
                                // footer.
                                TextView link = card.detailsLink;
                                if (link != null) {
                                    card.content.addView(link, -2, -2);
                                }
                                // The card's nesting is card, then container, then content. The
                                // content fills the container's width, and the container fills the
                                // card.
                                card.container.addView(card.content, -1, -2);
                                card.addView(card.container, -1, -1);
                                AppUtils.setTextSize(card.sumValue, defaultTextSize);
                                AppUtils.setTextSize(card.sumLabel, defaultTextSize);
                                // All four labels get the same padding after the text sizes are
                                // set, so labels line up with the card's side padding.
                                int sidePadding = AppConstants.sidePadding;
                                totalLabel.setPaddingRelative(sidePadding, AppConstants.textPadding, sidePadding, 0);
                                groupedLabel.setPaddingRelative(sidePadding, AppConstants.textPadding, sidePadding, 0);
                                negativeLabel.setPaddingRelative(sidePadding, AppConstants.textPadding, sidePadding, 0);
                                positiveLabel.setPaddingRelative(sidePadding, AppConstants.textPadding, sidePadding, 0);
                                // Each card gets its own long-click action bound to that card.
                                card.setOnLongClickListener(new LongClickAction(card, 0));
                                cards.add(card);
                            }
                            // A header row is built for each page. Page 0 gets the first header
                            // and page 1 the second, and both header rows are added before the
                            // buttons and content, so they sit at the top.
                            Integer[] pageIndexes = {boxedZero, boxedOne};
                            for (int i = 0; i < 2; i++) {
                                Integer pageIndex = pageIndexes[i];
                                LinearLayout headerRow = new LinearLayout(activity);
                                headerRow.setOrientation(1);
                                headerRow.setMinimumHeight(AppConstants.rowHeight);
                                headerRow.setBackgroundResource(2131230835);
                                headerRow.setGravity(16);
                                headerRow.setPaddingRelative(AppConstants.headerPadding, 0, AppConstants.headerPadding, 0);
                                if (pageIndex.equals(boxedZero)) {
                                    headerRow.addView(firstHeader, -1, -2);
                                    activity.firstPage.addView(headerRow, -1, -2);
                                } else if (pageIndex.equals(boxedOne)) {
                                    headerRow.addView(secondHeader, -1, -2);
                                    activity.secondPage.addView(headerRow, -1, -2);
                                }
                            }
                            // The first page's buttons open the positive, negative and total
                            // views. ReportClickAction receives indexes 1, 2 and 3 here and 4, 5
                            // and 0 on the second page, so six distinct indexes cover the six
                            // buttons.
                            LinearLayout firstButtons = new LinearLayout(activity);
                            firstButtons.setOrientation(0);
                            firstButtons.setGravity(16);
                            firstButtons.setBackgroundResource(2131230835);
                            firstButtons.setMinimumHeight(AppConstants.rowHeight);
                            firstButtons.setPaddingRelative(0, AppConstants.rowPadding, 0, AppConstants.rowPadding);
                            Button positiveButton = new Button(activity);
                            positiveButton.setBackgroundResource(ActivityUtils.getThemedResource(2131231145));
                            positiveButton.setOnClickListener(new ReportClickAction(activity, 1));
                            Button negativeButton = new Button(activity);
                            negativeButton.setBackgroundResource(ActivityUtils.getThemedResource(2131231144));
                            negativeButton.setOnClickListener(new ReportClickAction(activity, 2));
                            Button totalButton = new Button(activity);
                            totalButton.setBackgroundResource(ActivityUtils.getThemedResource(2131231144));
                            totalButton.setOnClickListener(new ReportClickAction(activity, 3));
                            // Each button gets a third of the screen width minus textPadding and
                            // cardMargin. For example, a width of 1080, textPadding 16 and
                            // cardMargin 8 give 360 - 16 - 8 = 336.
                            int buttonWidth = AppConstants.screenWidth.intValue() / 3 - AppConstants.textPadding.intValue() - AppConstants.cardMargin.intValue();
                            int rowHeight = AppConstants.rowHeight;
                            // One LayoutParams instance is shared by all six buttons, so a change
                            // to it affects every button in both rows.
                            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, rowHeight);
                            buttonParams.gravity = 16;
                            firstButtons.addView(positiveButton, buttonParams);
                            firstButtons.addView(negativeButton, buttonParams);
                            firstButtons.addView(totalButton, buttonParams);
                            activity.firstPage.addView(firstButtons, -1, -2);
                            LinearLayout secondButtons = new LinearLayout(activity);
                            secondButtons.setOrientation(0);
                            secondButtons.setGravity(16);
                            secondButtons.setBackgroundResource(2131230835);
                            secondButtons.setMinimumHeight(AppConstants.rowHeight);
                            secondButtons.setPaddingRelative(0, AppConstants.rowPadding, 0, AppConstants.rowPadding);
                            Button incomeCardsButton = new Button(activity);
                            incomeCardsButton.setBackgroundResource(ActivityUtils.getThemedResource(2131231145));
                            incomeCardsButton.setOnClickListener(new ReportClickAction(activity, 4));
                            Button expenseCardsButton = new Button(activity);
                            expenseCardsButton.setBackgroundResource(ActivityUtils.getThemedResource(2131231144));
                            expenseCardsButton.setOnClickListener(new ReportClickAction(activity, 5));
                            Button otherCardsButton = new Button(activity);
                            otherCardsButton.setBackgroundResource(ActivityUtils.getThemedResource(2131231144));
                            otherCardsButton.setOnClickListener(new ReportClickAction(activity, 0));
                            secondButtons.addView(incomeCardsButton, buttonParams);
                            secondButtons.addView(expenseCardsButton, buttonParams);
                            secondButtons.addView(otherCardsButton, buttonParams);
                            activity.secondPage.addView(secondButtons, -1, -2);
                            // Cards are sorted with RecordComparator(4) before being placed, so
                            // the on-screen order comes from that comparator and not from the
                            // purse list order.
                            Collections.sort(cards, new RecordComparator(4));
                            LinearLayout cardList = new LinearLayout(activity);
                            cardList.setOrientation(1);
                            int expenseCards = 0;
                            int incomeCards = 0;
                            int otherCards = 0;
                            // Placement overrides the background and padding set while the card
                            // was built. Each card is refreshed against the selected wallet, the
                            // items and the selection before its flags are counted, so flags
                            // changed by refresh are included.
                            for (int i = 0; i < cards.size(); i++) {
                                PurseCardView card = (PurseCardView) cards.get(i);
                                card.setBackgroundResource(2131230835);
                                card.setPaddingRelative(0, AppConstants.smallPadding, 0, AppConstants.smallPadding);
                                cardList.addView(card);
                                // Both branches refresh the card. When the activity is not
                                // grouped, the footer is hidden again afterwards in case refresh
                                // made it visible.
                                if (activity.isGrouped) {
                                    card.refresh(activity.selectedWallet, items, selectedItems);
                                } else {
                                    card.refresh(activity.selectedWallet, items, selectedItems);
                                    card.footer.setVisibility(8);
                                }
                                // Each flag is counted separately, so one card can add to more
                                // than one count.
                                if (card.hasOther) {
                                    otherCards++;
                                }
                                if (card.hasIncome) {
                                    incomeCards++;
                                }
                                if (card.hasExpense) {
                                    expenseCards++;
                                }
                            }
                            // References to both button rows are kept for the layout-direction
                            // step at the end, after their icons have been set.
                            View secondButtonsView = secondButtons;
                            activity.secondPage.addView(cardList, -1, -2);
                            // A second pass over all entries, across every purse, builds the
                            // first-page sections. Unlike the card maps, totals are seeded with
                            // 0.0 for every key here as well as the grouped pair.
                            SparseArray positive = new SparseArray<>();
                            SparseArray negative = new SparseArray<>();
                            SparseArray groupedPositive = new SparseArray<>();
                            SparseArray groupedNegative = new SparseArray<>();
                            SparseArray totals = new SparseArray<>();
                            for (int i = 0; i < activity.sparseValues.size(); i++) {
                                int keyAt = activity.sparseValues.keyAt(i);
                                groupedPositive.put(keyAt, zeroAmount);
                                groupedNegative.put(keyAt, zeroAmount);
                                totals.put(keyAt, zeroAmount);
                            }
                            // These lists pick which entries each section receives, while the maps
                            // above hold the per-key sums.
                            ArrayList positiveEntries = new ArrayList<>();
                            ArrayList negativeEntries = new ArrayList<>();
                            View firstButtonsView = firstButtons;
                            ArrayList groupedEntries = new ArrayList<>();
                            ArrayList allEntries = new ArrayList<>();
                            // Each flag starts at 1 and drops to 0 once a non-zero amount is added
                            // to that section's map. A section whose flag stays 1 is not built.
                            int noPositive = 1;
                            int noNegative = 1;
                            int noGrouped = 1;
                            // This loop assumes activity.entries holds only OperationRecord items,
                            // since the enhanced for casts each element.
                            for (OperationRecord entry : (List<OperationRecord>) activity.entries) {
                                Integer categoryId = entry.groupId;
                                Group group;
                                Integer groupType;
                                int grouped;
                                if (categoryId != null && (group = MultiFacade.findItemById(categoryId, AppConstants.groupsById)) != null
                                        && (groupType = group.keyNum) != null
                                        && (groupType.equals(boxedOne) || (group.keyNum.equals(boxedTwo) || group.keyNum.equals(boxedThree)))) {
                                    grouped = 1;
                                } else {
                                    grouped = 0;
                                }
                                // Entries with a null amount are left out of every list. An
                                // ungrouped amount of zero joins the positive list, because it
                                // tests >= 0, but it is skipped by the sums below, so it does not
                                // clear noPositive.
                                if (entry.amount != null) {
                                    allEntries.add(entry);
                                    if (grouped != 0) {
                                        groupedEntries.add(entry);
                                    } else {
                                        if (entry.amount >= 0.0) {
                                            positiveEntries.add(entry);
                                        }
                                        if (entry.amount < 0.0) {
                                            negativeEntries.add(entry);
                                        }
                                    }
                                }
                                // Currency resolution repeats the card loop's rule against
                                // activity.sparseValues: a null currency becomes -1, and an id
                                // that is not a key maps to the first group, in ascending key
                                // order, that lists it.
                                Integer currency = entry.currencyWalletId;
                                int currencyId;
                                if (currency != null) {
                                    currencyId = currency;
                                } else {
                                    currencyId = -1;
                                }
                                Integer key = currencyId;
                                Double amountValue = entry.amount;
                                double amount;
                                if (amountValue != null) {
                                    amount = amountValue;
                                } else {
                                    amount = 0.0;
                                }
                                Double boxedAmount = amount;
                                if (activity.sparseValues.indexOfKey(currencyId) < 0) {
                                    int found = 0;
                                    for (int i = 0; i < activity.sparseValues.size(); i++) {
                                        int keyAt = activity.sparseValues.keyAt(i);
                                        Integer groupKey = keyAt;
                                        List members = (List) activity.sparseValues.get(keyAt);
                                        if (members != null) {
                                            for (Integer member : (List<Integer>) members) {
                                                if (member.equals(key)) {
                                                    key = groupKey;
                                                    found = 1;
                                                    break;
                                                }
                                            }
                                            if (found != 0) {
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Here positive and negative are tested explicitly on both sides,
                                // so only amounts strictly above or below zero are summed and only
                                // they clear a flag. Each non-zero amount also goes to totals.
                                if (!AppUtils.isZero(amount)) {
                                    if (grouped != 0) {
                                        if (amount > 0.0) {
                                            Double sum;
                                            if (groupedPositive.indexOfKey(key) >= 0) {
                                                Double previous = (Double) groupedPositive.get(key.intValue());
                                                sum = amount + (previous != null ? previous.doubleValue() : 0.0);
                                            } else {
                                                sum = boxedAmount;
                                            }
                                            groupedPositive.put(key, sum);
                                            noGrouped = 0;
                                        } else if (amount < 0.0) {
                                            Double sum;
                                            if (groupedNegative.indexOfKey(key) >= 0) {
                                                Double previous = (Double) groupedNegative.get(key.intValue());
                                                sum = amount + (previous != null ? previous.doubleValue() : 0.0);
                                            } else {
                                                sum = boxedAmount;
                                            }
                                            groupedNegative.put(key, sum);
                                            noGrouped = 0;
                                        }
                                    } else if (amount > 0.0) {
                                        Double sum;
                                        if (positive.indexOfKey(key) >= 0) {
                                            Double previous = (Double) positive.get(key.intValue());
                                            sum = amount + (previous != null ? previous.doubleValue() : 0.0);
                                        } else {
                                            sum = boxedAmount;
                                        }
                                        positive.put(key, sum);
                                        noPositive = 0;
                                    } else if (amount < 0.0) {
                                        Double sum;
                                        if (negative.indexOfKey(key) >= 0) {
                                            Double previous = (Double) negative.get(key.intValue());
                                            sum = amount + (previous != null ? previous.doubleValue() : 0.0);
                                        } else {
                                            sum = boxedAmount;
                                        }
                                        negative.put(key, sum);
                                        noNegative = 0;
                                    }
                                    // Totals are seeded for every known key, so for those keys
                                    // this always adds to an existing value. A key found in no
                                    // group starts fresh from the amount.
                                    if (totals.indexOfKey(key) >= 0) {
                                        Double previous = (Double) totals.get(key.intValue());
                                        boxedAmount = amount + (previous != null ? previous.doubleValue() : 0.0);
                                    }
                                    totals.put(key, boxedAmount);
                                }
                            }
                            // Sections come from activity.buildSection with a label resource,
                            // entries, one or two sum maps and the items. Each built section gets
                            // a long-click action with its own index from 0 to 3.
                            SectionView positiveSection;
                            if (noPositive == 0) {
                                positiveSection = activity.buildSection(2131624455, positiveEntries, positive, null, items);
                            } else {
                                positiveSection = null;
                            }
                            if (positiveSection != null) {
                                positiveSection.setOnLongClickListener(new SectionLongClickAction(positiveSection, 0));
                            }
                            SectionView negativeSection;
                            if (noNegative == 0) {
                                negativeSection = activity.buildSection(2131624454, negativeEntries, negative, null, items);
                            } else {
                                negativeSection = null;
                            }
                            if (negativeSection != null) {
                                negativeSection.setOnLongClickListener(new SectionLongClickAction(negativeSection, 1));
                            }
                            SectionView groupedSection;
                            if (noGrouped == 0) {
                                groupedSection = activity.buildSection(2131624457, groupedEntries, groupedPositive, groupedNegative, items);
                            } else {
                                groupedSection = null;
                            }
                            if (groupedSection != null) {
                                groupedSection.setOnLongClickListener(new SectionLongClickAction(groupedSection, 2));
                            }
                            // The total section is always built, even when every amount was zero,
                            // so the first page never lacks a total.
                            SectionView totalSection = activity.buildSection(2131624456, allEntries, totals, null, items);
                            totalSection.setOnLongClickListener(new SectionLongClickAction(totalSection, 3));
                            // Sections stack vertically in the order positive, negative, grouped,
                            // total.
                            LinearLayout sections = new LinearLayout(activity);
                            sections.setOrientation(1);
                            // When the activity is grouped, the positive, negative and total
                            // sections are refreshed with the selected wallet, items and
                            // selection. The grouped section is only added.
                            if (positiveSection != null) {
                                sections.addView(positiveSection);
                                if (activity.isGrouped) {
                                    positiveSection.refresh(activity.selectedWallet, items, selectedItems);
                                }
                            }
                            if (negativeSection != null) {
                                sections.addView(negativeSection);
                                if (activity.isGrouped) {
                                    negativeSection.refresh(activity.selectedWallet, items, selectedItems);
                                }
                            }
                            if (groupedSection != null) {
                                sections.addView(groupedSection);
                            }
                            sections.addView(totalSection);
                            if (activity.isGrouped) {
                                totalSection.refresh(activity.selectedWallet, items, selectedItems);
                            }
                            activity.firstPage.addView(sections, -1, -2);
                            // The positive icon takes its multi form when there is more than one
                            // wallet and either the positive or the grouped section has more than
                            // one positive row.
                            CurrencyWallet[] wallets = activity.wallets;
                            int positiveMixed;
                            if (wallets.length > 1 && (positiveSection != null && positiveSection.positiveCount > 1
                                    || groupedSection != null && groupedSection.positiveCount > 1)) {
                                positiveMixed = 1;
                            } else {
                                positiveMixed = 0;
                            }
                            // Without that, the icon is still multi when both sections have
                            // positive rows whose last keys differ. Example: a positive section
                            // whose last key is 5 and a grouped section whose last key is 7 give
                            // the multi icon, while equal keys give the single one.
                            if (positiveMixed == 0 && positiveSection != null && groupedSection != null
                                    && positiveSection.positiveCount > 0 && groupedSection.positiveCount > 0) {
                                positiveMixed = positiveSection.lastPositiveKey != groupedSection.lastPositiveKey ? 1 : 0;
                            }
                            int negativeMultiple;
                            if (wallets.length > 1 && (negativeSection != null && negativeSection.negativeCount > 1
                                    || groupedSection != null && groupedSection.negativeCount > 1)) {
                                negativeMultiple = 1;
                            } else {
                                negativeMultiple = 0;
                            }
                            // The negative icon follows the same two-step rule using negativeCount
                            // and lastNegativeKey, written as one nested conditional.
                            int negativeMixed = negativeMultiple == 0 && negativeSection != null && groupedSection != null
                                    && negativeSection.negativeCount > 0 && groupedSection.negativeCount > 0
                                    ? negativeSection.lastNegativeKey != groupedSection.lastNegativeKey ? 1 : 0 : negativeMultiple;
                            // Each button's icon is a top compound drawable chosen between two
                            // resources by the flag just computed.
                            positiveButton.setCompoundDrawablesWithIntrinsicBounds(0, positiveMixed != 0 ? 2131231121 : 2131231122, 0, 0);
                            negativeButton.setCompoundDrawablesWithIntrinsicBounds(0, negativeMixed != 0 ? 2131231117 : 2131231118, 0, 0);
                            totalButton.setCompoundDrawablesWithIntrinsicBounds(0,
                                    activity.wallets.length > 1 && totalSection.positiveCount > 1 ? 2131231119 : 2131231120, 0, 0);
                            // The second-page icons switch to their multi form only when more than
                            // one card has the matching flag. Exactly one card counts as single.
                            incomeCardsButton.setCompoundDrawablesWithIntrinsicBounds(0, incomeCards > 1 ? 2131231131 : 2131231132, 0, 0);
                            expenseCardsButton.setCompoundDrawablesWithIntrinsicBounds(0, expenseCards > 1 ? 2131231127 : 2131231128, 0, 0);
                            otherCardsButton.setCompoundDrawablesWithIntrinsicBounds(0, otherCards > 1 ? 2131231129 : 2131231130, 0, 0);
                            // Padding is cleared on all six buttons after their icons are set.
                            Button[] buttons = {positiveButton, negativeButton, totalButton, incomeCardsButton, expenseCardsButton, otherCardsButton};
                            for (int i = 0; i < 6; i++) {
                                buttons[i].setPaddingRelative(0, 0, 0, 0);
                            }
                            // The item list is rebuilt from the items and the selection after both
                            // pages are filled.
                            activity.buildItemList(items, selectedItems);
                            // Layout direction 0 (View.LAYOUT_DIRECTION_LTR) is forced on both
                            // button rows, so their order stays the same in right-to-left locales.
                            firstButtonsView.setLayoutDirection(0);
                            secondButtonsView.setLayoutDirection(0);
                        }
                    }
                    // Visibility 0 is View.VISIBLE. The loading animation is stopped and the
                    // layout hidden (8, View.GONE) only when it is showing, on every path through
                    // case 0.
                    if (activity.loadingLayout.getVisibility() == 0) {
                        activity.loadingIcon.clearAnimation();
                        activity.loadingLayout.setVisibility(8);
                    }
                    return;
                }
        }
    }
}
