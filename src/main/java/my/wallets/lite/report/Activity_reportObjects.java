/*
 * Builds a three-page report for a period of operations: per-currency totals for income, expense,
 * transfers and overall balance on page one, one summary row per purse on page two, and a
 * browsable group tree on page three. onResume refreshes the wallet spinner, then loadData reads
 * the operations through two posted runnables and hands them to populateViews, which builds pages
 * one and two and then calls buildPeriodList for page three. The pages share the fields
 * transactions, groupIdsByType, selectedWallet, wallets and selectedGroup. Drilling into a group
 * or going back rebuilds only page three through reloadAndRender, and picking another currency
 * only re-renders existing rows through refreshRows. The graph buttons call openGraph, which
 * passes the ids of the shown operations and a mode number to Activity_reportGraphPie.
 */
package my.wallets.lite.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import my.wallets.lite.Activity_currency;
import my.wallets.lite.R;

import unnamed.AppSettings;
import unnamed.Utils;
import unnamed.BannerHelper;
import unnamed.StringSpinnerAdapter;
import unnamed.WalletRepository;
import unnamed.ColumnLoader;
import unnamed.OperationSaver;
import unnamed.Wallet;
import unnamed.Currency;
import unnamed.Group;
import unnamed.GroupIconHelper;
import unnamed.Operation;
import unnamed.Purse;
import unnamed.ArrowMenu;
import unnamed.CurrencyHelper;
import unnamed.GroupRepository;
import unnamed.OperationFilter;
import unnamed.AdView;
import unnamed.TipBubble;
import unnamed.GroupSummaryView;
import unnamed.PurseSummaryView;
import unnamed.SummaryRow;

public class Activity_reportObjects extends Activity {

    /**
     * Index of the visible pager page. The page-change listener, the tab buttons and
     * updateTabButtons keep it in step with the pager, and it is saved and restored under the
     * "mode" key.
     */
    private int currentTab;

    /**
     * These are final ints with constant initializers, so they can serve as switch case labels in
     * updateTabButtons. They match the order of the pages in scrollViews.
     */
    private final int firstTab = 0, secondTab = 1, thirdTab = 2;

    private ViewPager pager;
    private RelativeLayout popupContainer;
    private ImageView tutorialOverlay;
    private TipBubble tutorialBubble;
    private TextView titleText;

    /**
     * The three page ScrollViews, in the order the pager shows them. ReportPagerAdapter serves
     * these existing views rather than inflating new ones.
     */
    private List<ScrollView> scrollViews;

    private Button tabButton0, tabButton1, tabButton2;

    /**
     * Read from the intent extras "name_period", "time_1" and "time_2". When both bounds are zero
     * or negative, loadData loads every operation instead of a period.
     */
    private String periodName;
    private long periodStart, periodEnd;

    /**
     * Currency the rows convert their values into. It is restored by id from "CurrencyWallet" and
     * is replaced by the matching element of wallets, so identity comparisons against that array
     * work.
     */
    private Currency selectedWallet;
    private Spinner currencySpinner;
    private LinearLayout page1Layout, page2Layout, page3Layout,
            topPanel, loadingLayout;
    private ArrowMenu layoutAnimator;
    private Activity_reportGraphPie graphPie;
    private ImageView loadingImage;
    private GroupIconHelper dataCache;
    /**
     * Sorted currencies, one per key of CurrencyHelper.groupByType. The spinner shows one entry
     * per element plus one extra last entry.
     */
    private Currency[] wallets;
    private TextView periodLabel;
    /**
     * Raw Y of the last move that changed the panel, or null between gestures. handleScrollTouch
     * measures drag distance from it.
     */
    private Float lastTouchY;
    /**
     * Read only from the saved state key "a_ad_native_pos". Element 0 switches the ad in the
     * summary list on, element 1 is the purse row an ad follows, and element 2 is the group row an
     * ad follows.
     */
    private int[] adPositions;
    /**
     * Every AdView created by addAdView, so the lifecycle methods can load, pause, resume and
     * destroy them.
     */
    private List<AdView> adViews;

    /**
     * When true, rows get updateValues with the selected currency. Purse rows get updateTotals
     * otherwise.
     */
    private boolean showDetails;

    /**
     * Operations of the period, loaded by loadData. While it is null, populateViews clears the
     * pages but builds nothing.
     */
    private List<Operation> transactions;
    /**
     * Group whose children page three lists. Null lists the top level, and openGraph narrows the
     * operations to this group's tree.
     */
    private Group selectedGroup;

    /**
     * Keys are the currency ids the summary maps total under. Each value lists further currency
     * ids whose operations fold into that key, as resolved in populateViews.
     */
    private SparseArray<List<Integer>> groupIdsByType;

    /**
     * Rebuilds pages one and two from transactions, then page three through buildPeriodList. It is
     * a no-op if the views are not bound yet, and it stops after clearing the old rows while
     * transactions is null.
     */
    private void populateViews(List<Currency> currencies, List<Wallet> wallets) {

        Utils.checkLicense(this);
        Utils.setLicenseChecked(this, false);

        if (page1Layout == null) {
            return;
        }

        // Runs first so the top panel is shown again and the tab highlight follows the pager
        // before rows are rebuilt.
        updateTabButtons();

        // Three separate labels carry the same period text, because a view can have only one
        // parent. text1 goes on page one, text2 on page two, and periodLabel is kept in a field
        // for page three.
        TextView text1 = new TextView(this);
        TextView text2 = new TextView(this);
        periodLabel = new TextView(this);

        for (TextView th: new TextView[] { text1, text2, periodLabel }) {
            th.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
            th.setTextColor(getResources().getColor(R.color.dark_gray));
            Utils.setTextSize(th, 18);
        }

        String periodNameText = Utils.getStr(this, R.string.text_period) + ": "
                + (periodName != null ? periodName : "");

        text1.setText(periodNameText);
        text2.setText(periodNameText);
        periodLabel.setText(periodNameText);

        // Removes rows from a previous build so repeated loads do not stack them. After
        // removeViewAt(i) the next child shifts into slot i, so i is stepped back to inspect it
        // again. For example, with children [A, B], removing A at 0 moves B to 0, and i goes -1
        // then 0.
        for (LinearLayout page: new LinearLayout[] { page1Layout, page2Layout }) {
            for (int i = 0; i < page.getChildCount(); i ++) {
                View child = page.getChildAt(i);
                if (child != null && (
                        child instanceof LinearLayout
                                || child instanceof TextView
                                || child instanceof PurseSummaryView
                                || child instanceof SummaryRow
                )) {
                    page.removeViewAt(i);
                    i --;
                }
            }
        }

        // Recomputed on each build, so the folding of currency ids always follows the currencies
        // passed in.
        groupIdsByType = CurrencyHelper.groupByType(currencies);

        // Adds an empty bucket under key -1. Operations without a currency id are mapped to -1
        // below, so this seeds their transfer and total sums.
        if (OperationFilter.matchesFilter(null, AppSettings.currencyFilter)) {
            groupIdsByType.put(-1, new ArrayList<Integer>());
        }

        // The early return leaves the pages empty and skips buildPeriodList, so page three is not
        // rebuilt either.
        if (transactions == null) {
            return;
        }

        List<PurseSummaryView> pursePage = new ArrayList<>();
        List<Purse> purses = AppSettings.purses;

        // Only purses that have at least one operation in the period get a row. The long-press
        // shows that row's tip and returns false, so the event is not consumed.
        for (final Purse purse: purses) {
            List<Operation> purseOperations = OperationFilter.filterByGroupId(purse.getId(), transactions);
            if (purseOperations != null && purseOperations.size() != 0) {
                final PurseSummaryView purseSummary = new PurseSummaryView(this, purse, purseOperations, groupIdsByType, currencies);
                purseSummary.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        if (purseSummary != null) {
                            purseSummary.showTip();
                        }
                        return false;
                    }
                });
                pursePage.add(purseSummary);
            }
        }

        // Adds a header row with the period text at the top of page one and page two.
        for (Integer page: new Integer[] { 0, 1 }) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setMinimumHeight(AppSettings.rowHeight);
            linearLayout.setBackgroundResource(R.drawable.listrow_background);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.setPadding(AppSettings.textPadding, 0, AppSettings.textPadding, 0);

            if (page.equals(0)) {
                linearLayout.addView(text1, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                page1Layout.addView(linearLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }else{
                if (page.equals(1)) {
                    linearLayout.addView(text2, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    page2Layout.addView(linearLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
            }
        }

        // Page one's graph buttons open graph modes 5, 6 and 7. Page two's buttons below open
        // modes 2, 3 and 4.
        LinearLayout page1Buttons = new LinearLayout(this);
        page1Buttons.setOrientation(LinearLayout.HORIZONTAL);
        page1Buttons.setGravity(Gravity.CENTER_VERTICAL);
        page1Buttons.setBackgroundResource(R.drawable.listrow_background);
        page1Buttons.setMinimumHeight(AppSettings.rowHeight);
        page1Buttons.setPadding(0, AppSettings.buttonRowPadding, 0, AppSettings.buttonRowPadding);

        Button bPage1Button1 = new Button(this);
        bPage1Button1.setBackgroundResource(R.drawable.circle_green);
        bPage1Button1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                openGraph(5, null);
            }
        });

        Button bPage1Button2 = new Button(this);
        bPage1Button2.setBackgroundResource(R.drawable.circle_red);
        bPage1Button2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                openGraph(6, null);
            }
        });

        Button bPage1Button3 = new Button(this);
        bPage1Button3.setBackgroundResource(R.drawable.circle_red);
        bPage1Button3.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                openGraph(7, null);
            }
        });

        // Each button gets a third of the screen width minus the margins. For example, with a
        // width of 1080, headerMargin 20 and buttonMargin 10, each button is 360 - 30 = 330 wide.
        Integer wSize = AppSettings.screenWidth / 3 - AppSettings.headerMargin - AppSettings.buttonMargin;

        LinearLayout.LayoutParams bParams
                = new LinearLayout.LayoutParams(wSize, AppSettings.rowHeight);
        bParams.gravity = Gravity.CENTER_VERTICAL;

        page1Buttons.addView(bPage1Button1, bParams);
        page1Buttons.addView(bPage1Button2, bParams);
        page1Buttons.addView(bPage1Button3, bParams);

        page1Layout.addView(page1Buttons, LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout page2Buttons = new LinearLayout(this);
        page2Buttons.setOrientation(LinearLayout.HORIZONTAL);
        page2Buttons.setGravity(Gravity.CENTER_VERTICAL);
        page2Buttons.setBackgroundResource(R.drawable.listrow_background);
        page2Buttons.setMinimumHeight(AppSettings.rowHeight);
        page2Buttons.setPadding(0, AppSettings.buttonRowPadding, 0, AppSettings.buttonRowPadding);

        Button bPage2Button1 = new Button(this);
        bPage2Button1.setBackgroundResource(R.drawable.circle_green);
        bPage2Button1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                openGraph(2, null);
            }
        });

        Button bPage2Button2 = new Button(this);
        bPage2Button2.setBackgroundResource(R.drawable.circle_red);
        bPage2Button2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                openGraph(3, null);
            }
        });

        Button bPage2Button3 = new Button(this);
        bPage2Button3.setBackgroundResource(R.drawable.circle_red);
        bPage2Button3.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                openGraph(4, null);
            }
        });

        page2Buttons.addView(bPage2Button1, bParams);
        page2Buttons.addView(bPage2Button2, bParams);
        page2Buttons.addView(bPage2Button3, bParams);

        page2Layout.addView(page2Buttons, LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);

        // Purse rows are sorted by name. Rows whose purse or name is null compare equal to
        // everything, and Collections.sort is stable, so they keep their insertion order relative
        // to rows they tie with.
        Collections.sort(pursePage, new Comparator<PurseSummaryView>() {

            private int comparePurse(PurseSummaryView o1, PurseSummaryView o2) {

                int c = 0;

                if (o1.getPurse() != null
                        && o2.getPurse() != null
                        && o1.getPurse().getName() != null
                        && o2.getPurse().getName() != null) {

                    c = o1.getPurse().getName().compareTo(o2.getPurse().getName());
                }

                return c;
            }

            @Override
            public int compare(PurseSummaryView o1, PurseSummaryView o2) {
                return comparePurse(o1, o2);
            }
        });

        LinearLayout purseLayout = new LinearLayout(this);

        purseLayout.setOrientation(LinearLayout.VERTICAL);

        // Count of purses that have income, expense or transfer values. Further down they pick the
        // page-two button icons, and only a count above 1 selects the first icon in each pair.
        int purseIncomeCount = 0;
        int purseExpenseCount = 0;
        int purseTransferCount = 0;

        for (int i = 0; i < pursePage.size(); i++) {

            PurseSummaryView purseSummary = pursePage.get(i);

            purseSummary.setBackgroundResource(R.drawable.listrow_background);
            purseSummary.setPadding(0, AppSettings.rowPadding, 0, AppSettings.rowPadding);
            purseLayout.addView(purseSummary);

            // With details on, rows show values in the selected currency. Otherwise only the
            // totals are refreshed.
            if (showDetails) {
                purseSummary.updateValues(selectedWallet, currencies, wallets);

            }else{
                purseSummary.updateTotals(selectedWallet, currencies, wallets);
            }

            if (purseSummary.hasIncome()) {
                purseIncomeCount ++;
            }

            if (purseSummary.hasExpense()) {
                purseExpenseCount ++;
            }

            if (purseSummary.hasTransfer()) {
                purseTransferCount ++;
            }

            /* ads */

            if (adPositions != null
                    && adPositions.length > 1
                    && (adPositions[1] == i || (adPositions[1] > i && i == pursePage.size() - 1))) {

                // The ad goes after the row whose index equals adPositions[1]. If that index is
                // beyond the list, it goes after the last row instead. For example, with
                // adPositions[1] = 5 and three purse rows, the ad follows row 2.
                addAdView(purseLayout);
            }

            /* ads end */
        }

        /* ads */
        if (adPositions != null && adPositions.length > 1 && pursePage.size() == 0) {

            // With no purse rows, the page still gets its single ad.
            addAdView(purseLayout);
        }
        /* ads end */

        page2Layout.addView(purseLayout, LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);

        // Per-key sums for the summary rows. Transfer and total maps start at 0.0 for every key,
        // while income and expense get entries only when a nonzero amount of that sign is seen.
        SparseArray<Double> summaryIncome = new SparseArray<>();
        SparseArray<Double> summaryExpense = new SparseArray<>();
        SparseArray<Double> summaryTransferPositive = new SparseArray<>();
        SparseArray<Double> summaryTransferNegative = new SparseArray<>();
        SparseArray<Double> summaryTotal = new SparseArray<>();

        for (int index = 0; index < groupIdsByType.size(); index ++) {

            Integer currencyId = groupIdsByType.keyAt(index);

            summaryTransferPositive.put(currencyId, 0.0);
            summaryTransferNegative.put(currencyId, 0.0);
            summaryTotal.put(currencyId, 0.0);
        }

        // Operation lists handed to each summary row alongside its sums. An operation whose amount
        // is null is left out of all four.
        List<Operation> incomeOperations = new ArrayList<>();
        List<Operation> expenseOperations = new ArrayList<>();
        List<Operation> transferOperations = new ArrayList<>();
        List<Operation> totalOperations = new ArrayList<>();

        boolean incomeIsEmpty = true;
        boolean expenseIsEmpty = true;
        boolean transferIsEmpty = true;

        for (Operation t: transactions) {

            boolean transferObject = false;

            Group group;

            // An operation counts as a transfer when its group's type is one of the three system
            // translation codes. A missing group or type makes it ordinary income or expense.
            if (t.getGroupId() != null
                    && (group = GroupRepository.findById(t.getGroupId(), AppSettings.groups)) != null
                    && group.getType() != null
                    && (group.getType().equals(Group.GroupType.SYSTEM_TRANSLATION.getCode())
                    || group.getType().equals(Group.GroupType.SYSTEM_TRANSLATION_FROM.getCode())
                    || group.getType().equals(Group.GroupType.SYSTEM_TRANSLATION_TO.getCode()))) {

                transferObject = true;
            }

            if (t.getAmount() != null) {

                totalOperations.add(t);

                if (transferObject) {

                    transferOperations.add(t);

                }else{

                    // A zero amount lands in the income list, but it is not summed below and does
                    // not mark income as non-empty.
                    if (t.getAmount() >= 0) {
                        incomeOperations.add(t);
                    }

                    if (t.getAmount() < 0) {
                        expenseOperations.add(t);
                    }
                }
            }

            // A null currency id becomes -1, which matches the bucket seeded above. A null amount
            // is carried as 0.0.
            Integer currencyId = t.getCurrencyId() != null ? t.getCurrencyId(): -1;
            Double amount = t.getAmount() != null ? t.getAmount(): 0.0;

            // An id that is not a key is looked up in the value lists and replaced by the key that
            // lists it. For example, with {3: [7, 9]}, an operation in currency 9 is totalled
            // under 3. An id found nowhere stays as it is and becomes a new key through put below.
            if (groupIdsByType.indexOfKey(currencyId) < 0) {

                boolean found = false;

                for (int index = 0; index < groupIdsByType.size(); index ++) {

                    Integer key = groupIdsByType.keyAt(index);
                    List<Integer> groupIds = groupIdsByType.get(key);

                    if (groupIds != null) {
                        for (Integer groupId: groupIds) {
                            if (groupId.equals(currencyId)) {
                                found = true;
                                currencyId = key;
                                break;
                            }
                        }
                    }

                    if (found) {
                        break;
                    }
                }
            }

            // Amounts rejected by Utils.isInvalid are left out of every sum, though the operation
            // stays in its list.
            if (!Utils.isInvalid(amount)) {

                if (transferObject) {

                    // Each bucket is updated by adding the amount to the stored total, with a
                    // stored null treated as 0. Positive and negative transfers are kept in
                    // separate maps so the transfer row can show both sides.
                    if (amount > 0) {

                        Double sum = amount;

                        if (summaryTransferPositive.indexOfKey(currencyId) >= 0) {

                            Double total = summaryTransferPositive.get(currencyId);
                            total = total == null ? 0: total;
                            sum = amount + total;
                        }

                        summaryTransferPositive.put(currencyId, sum);

                        transferIsEmpty = false;

                    }else if (amount < 0) {

                        Double sum = amount;

                        if (summaryTransferNegative.indexOfKey(currencyId) >= 0) {

                            Double total = summaryTransferNegative.get(currencyId);
                            total = total == null ? 0: total;
                            sum = amount + total;
                        }

                        summaryTransferNegative.put(currencyId, sum);

                        transferIsEmpty = false;
                    }

                }else{

                    if (amount > 0) {

                        Double sum = amount;

                        if (summaryIncome.indexOfKey(currencyId) >= 0) {

                            Double total = summaryIncome.get(currencyId);
                            total = total == null ? 0: total;
                            sum = amount + total;
                        }

                        summaryIncome.put(currencyId, sum);

                        incomeIsEmpty = false;

                    }else if (amount < 0) {

                        Double sum = amount;

                        if (summaryExpense.indexOfKey(currencyId) >= 0) {

                            Double total = summaryExpense.get(currencyId);
                            total = total == null ? 0: total;
                            sum = amount + total;
                        }

                        summaryExpense.put(currencyId, sum);

                        expenseIsEmpty = false;
                    }
                }

                // The total sums every valid amount of the key, transfers included. For example,
                // +100 income, -40 expense and -30 transfer in key 3 give 30.
                if (summaryTotal.indexOfKey(currencyId) >= 0) {

                    Double total = summaryTotal.get(currencyId);
                    total = total == null ? 0: total;
                    amount = amount + total;
                }

                summaryTotal.put(currencyId, amount);
            }
        }

        // Income, expense and transfer rows exist only when a nonzero amount of that kind was
        // summed. The total row below is created unconditionally.
        final SummaryRow income = !incomeIsEmpty? createSummaryRow(R.string.text_summary_income, incomeOperations, summaryIncome, null, true, currencies): null;
        if (income != null) { income.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (income != null) {
                    income.showTip();
                }
                return false;
            }
        });}

        final SummaryRow expense = !expenseIsEmpty? createSummaryRow(R.string.text_summary_expense, expenseOperations, summaryExpense, null, true, currencies): null;
        if (expense != null) { expense.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (expense != null) {
                    expense.showTip();
                }
                return false;
            }
        });}

        final SummaryRow transfer = !transferIsEmpty? createSummaryRow(R.string.text_summary_transfer_amount, transferOperations, summaryTransferPositive, summaryTransferNegative, true, currencies): null;
        if (transfer != null) { transfer.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (transfer != null) {
                    transfer.showTip();
                }
                return false;
            }
        });}

        // The total row is added unconditionally, so the icon checks further down can call it
        // without a null test.
        final SummaryRow total = createSummaryRow(R.string.text_summary_total, totalOperations, summaryTotal, null, true, currencies);
        total.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (total != null) {
                    total.showTip();
                }
                return false;
            }
        });

        LinearLayout summaryLayout = new LinearLayout(this);

        summaryLayout.setOrientation(LinearLayout.VERTICAL);

        // The order on page one is income, expense, then the ad if adPositions has an element,
        // then transfer and total.
        if (income != null) {

            summaryLayout.addView(income);

            if (showDetails) {
                income.updateValues(selectedWallet, currencies, wallets);
            }
        }

        if (expense != null) {

            summaryLayout.addView(expense);

            if (showDetails) {
                expense.updateValues(selectedWallet, currencies, wallets);
            }
        }

        if (adPositions != null && adPositions.length > 0) {

            addAdView(summaryLayout);
        }

        if (transfer != null) {
            summaryLayout.addView(transfer);
        }

        summaryLayout.addView(total);

        if (showDetails) {
            total.updateValues(selectedWallet, currencies, wallets);
        }

        page1Layout.addView(summaryLayout, LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);

        // The "split" income icon is used when more than one currency exists and income or
        // positive transfers cover more than one value. It is also used when both have exactly one
        // value but in different currencies. For example, income only in A and transfers only in B
        // give true. Because && binds tighter than ||, the second test is one conjunction OR-ed
        // onto the first.
        boolean showIncome =
                this.wallets.length > 1 && (
                        (income != null && income.getValuesPositive() > 1)
                                || (transfer != null && transfer.getValuesPositive() > 1));

        showIncome = showIncome
                || income != null
                && transfer != null
                && income.getValuesPositive() > 0
                && transfer.getValuesPositive() > 0
                && income.getCurWalLastIdPositive() != transfer.getCurWalLastIdPositive();

        // Mirrors the income test with negative values and the last negative currency ids.
        boolean showExpense =
                this.wallets.length > 1 && (
                        (expense != null && expense.getValuesNegative() > 1)
                                || (transfer != null && transfer.getValuesNegative() > 1));

        showExpense = showExpense
                || expense != null
                && transfer != null
                && expense.getValuesNegative() > 0
                && transfer.getValuesNegative() > 0
                && expense.getCurWalLastIdNegative() != transfer.getCurWalLastIdNegative();

        bPage1Button1.setCompoundDrawablesWithIntrinsicBounds(0, showIncome ? R.drawable.icon_budget_amount: R.drawable.icon_budget_all_amount, 0, 0);
        bPage1Button2.setCompoundDrawablesWithIntrinsicBounds(0, showExpense ? R.drawable.icon_expense_amount: R.drawable.icon_expense_all_amount, 0, 0);
        // The balance icon shows the multi-currency variant only with more than one currency and
        // more than one positive total.
        bPage1Button3.setCompoundDrawablesWithIntrinsicBounds(0, this.wallets.length > 1 && total.getValuesPositive() > 1 ? R.drawable.icon_balance_all: R.drawable.icon_balance_one, 0, 0);

        bPage2Button1.setCompoundDrawablesWithIntrinsicBounds(0, purseIncomeCount > 1 ? R.drawable.icon_purse_budget_amount: R.drawable.icon_purse_budget_all_amount, 0, 0);
        bPage2Button2.setCompoundDrawablesWithIntrinsicBounds(0, purseExpenseCount > 1 ? R.drawable.icon_purse_expense_amount: R.drawable.icon_purse_expense_all_amount, 0, 0);
        bPage2Button3.setCompoundDrawablesWithIntrinsicBounds(0, purseTransferCount > 1 ? R.drawable.icon_transfer_amount: R.drawable.icon_transfer_all_amount, 0, 0);

        Button[] buttons = new Button[] { bPage1Button1, bPage1Button2, bPage1Button3, bPage2Button1, bPage2Button2, bPage2Button3 };

        // Padding is cleared after the icons are set, so the drawables are laid out without the
        // button's default padding.
        for (Button b: buttons) {
            b.setPadding(0, 0, 0, 0);
        }

        // Must come after groupIdsByType and periodLabel are set above, since buildPeriodList uses
        // both.
        buildPeriodList(currencies, wallets);
    }

    /**
     * Wraps a SummaryRow with the summary background, row height and padding. summaryNegative is
     * null except for the transfer row, which passes its negative sums.
     */
    private SummaryRow createSummaryRow(int id, List<Operation> operations, SparseArray<Double> summaryPositive, SparseArray<Double> summaryNegative, boolean showButton, List<Currency> currencies) {

        SummaryRow total = new SummaryRow(this, Utils.getStr(this, id), operations, summaryPositive, summaryNegative, showButton, currencies);
        total.setBackgroundResource(R.drawable.listrow_background_summary);
        total.setMinimumHeight(AppSettings.rowHeight);
        total.setPadding(0, AppSettings.rowPadding, 0, AppSettings.rowPadding);

        return total;
    }

    /**
     * Loads the operations in a runnable posted 25 ms later on the calling thread, then builds the
     * views in a second runnable 25 ms after that. Posting lets the loading view shown by onResume
     * be drawn before the load and the rebuild block the thread. A null result becomes an empty
     * list, so populateViews always builds rows afterwards.
     */
    public void loadData(final List<Currency> currencies, final List<Wallet> wallets) {

        new Handler().postDelayed(new Runnable() {

            public void run() {

                if (periodStart <= 0 && periodEnd <= 0) {
                    transactions = OperationSaver.loadOperations(Activity_reportObjects.this);
                }else{
                    transactions = new OperationSaver().loadOperationsByPeriod(Activity_reportObjects.this, periodStart, periodEnd);
                }

                if (transactions == null) {
                    transactions = new ArrayList<Operation>();
                }

                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        populateViews(currencies, wallets);
                        hideLoading();
                    }

                }, 25);
            }
        }, 25);
    }

    /**
     * Rebuilds page three: header, two graph buttons, one row per child group of selectedGroup
     * that has operations, an "unassigned" row, back rows and a breadcrumb. It reads transactions,
     * groupIdsByType and periodLabel, so it must run after populateViews has set them.
     */
    private void buildPeriodList(List<Currency> currencies, List<Wallet> wallets) {

        GroupRepository gsql = new GroupRepository();

        // Keyed by group. HashMap order is undefined, so rows are sorted by total below, and
        // expandGroups follows map order.
        final Map<Group, List<Operation>> groups = new HashMap<>();

        // The button listeners capture this list when they are created, but it is filled at the
        // end of this method. Because clicks read it later, they see the full list.
        final List<Integer> expandGroups = new ArrayList<>();

        // Same removal pattern as in populateViews: after removing at i, i steps back so the child
        // that moved into slot i is checked.
        for (int i = 0; i < page3Layout.getChildCount(); i ++) {
            View child = page3Layout.getChildAt(i);
            if (child != null && (
                    child instanceof LinearLayout
                            || child instanceof TextView
                            || child instanceof GroupSummaryView
            )) {
                page3Layout.removeViewAt(i);
                i --;
            }
        }

        LinearLayout periodLayout = new LinearLayout(this);
        periodLayout.setOrientation(LinearLayout.VERTICAL);
        periodLayout.setMinimumHeight(AppSettings.rowHeight);
        periodLayout.setBackgroundResource(R.drawable.listrow_background);
        periodLayout.setGravity(Gravity.CENTER_VERTICAL);
        periodLayout.setPadding(AppSettings.contentPadding + AppSettings.rowPadding, 0, AppSettings.contentPadding + AppSettings.rowPadding, 0);

        // reloadAndRender rebuilds this page with the same periodLabel while it is still inside
        // the old header row. addView throws IllegalStateException for a view that already has a
        // parent, so the old parent is emptied first.
        if (periodLabel.getParent() != null) {
            ((LinearLayout)periodLabel.getParent()).removeAllViews();
        }

        periodLayout.addView(periodLabel, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        page3Layout.addView(periodLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout periodButtons = new LinearLayout(this);
        periodButtons.setOrientation(LinearLayout.HORIZONTAL);
        periodButtons.setGravity(Gravity.CENTER_VERTICAL);
        periodButtons.setBackgroundResource(R.drawable.listrow_background);
        periodButtons.setMinimumHeight(AppSettings.rowHeight);
        periodButtons.setPadding(0, AppSettings.buttonRowPadding, 0, AppSettings.buttonRowPadding);

        Button b1Button1 = new Button(this);
        b1Button1.setBackgroundResource(R.drawable.circle_green);
        b1Button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Green button opens graph mode 0 and the red one mode 1, both with the ids of the
                // shown groups.
                openGraph(0, expandGroups);
            }
        });

        Button b1Button2 = new Button(this);
        b1Button2.setBackgroundResource(R.drawable.circle_red);
        b1Button2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openGraph(1, expandGroups);
            }
        });

        // Two buttons share the row, so each is half the screen width minus the content padding
        // and button margin.
        Integer wSize = AppSettings.screenWidth / 2 - AppSettings.contentPadding - AppSettings.buttonMargin;
        LinearLayout.LayoutParams bParams = new LinearLayout.LayoutParams(
                wSize, AppSettings.rowHeight);
        bParams.gravity = Gravity.CENTER_VERTICAL;

        periodButtons.addView(b1Button1, bParams);
        periodButtons.addView(b1Button2, bParams);

        page3Layout.addView(periodButtons, LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);


        // Children of the selected group, or the top-level groups when none is selected.
        List<Group> appData = GroupRepository.findAll(AppSettings.sortedGroups);
        List<Group> rootGroups = GroupRepository.getChildren(selectedGroup != null ? selectedGroup.getId(): null, appData, false);

        // The shared static AppSettings.sortedGroups is replaced by a name-sorted list. The
        // filters and containsChild calls below read the sorted version.
        AppSettings.sortedGroups = GroupRepository.sortByName(AppSettings.sortedGroups);

        for (Group group: rootGroups) {

            if (group == null) {
                continue;
            }

            // Groups with no matching operations get no row.
            List<Operation> operations = OperationFilter.filterByGroup(group.getId(), transactions, AppSettings.sortedGroups, true);

            if (operations != null && operations.size() != 0) {
                groups.put(group, operations);
            }
        }

        // Operations under the current level that belong to no child group get a pseudo-group
        // named by text_unassigned.
        List<Operation> unassignedOperations = OperationFilter.filterUnassigned(selectedGroup != null ? selectedGroup.getId(): null, transactions);

        if (unassignedOperations != null && unassignedOperations.size() > 0) {
            Group unassigned = new Group();
            unassigned.setName(Utils.getStr(this, R.string.text_unassigned));
            groups.put(unassigned, unassignedOperations);
        }

        GroupSummaryView childSummaryBack1 = null;
        GroupSummaryView childSummaryBack2 = null;

        // Back rows appear only when a group with a positive id is open. Two instances are needed
        // because each view can have only one parent: one goes at the top and one at the bottom of
        // the list.
        if (selectedGroup != null && selectedGroup.getId() > 0) {

            Group backGroup = new Group();
            backGroup.setName("...");

            childSummaryBack1 = new GroupSummaryView(this, backGroup, gsql, dataCache, null, null, currencies, wallets);
            childSummaryBack2 = new GroupSummaryView(this, backGroup, gsql, dataCache, null, null, currencies, wallets);

            childSummaryBack1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Currencies and wallets are reloaded at click time, then navigateUp moves to
                    // the parent and rebuilds.
                    List<Currency> allCurrencies = ColumnLoader.loadCurrencies(Activity_reportObjects.this);
                    List<Wallet> allWallets = WalletRepository.loadWallets(Activity_reportObjects.this);

                    navigateUp(allCurrencies, allWallets);
                }
            });

            childSummaryBack2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    List<Currency> allCurrencies = ColumnLoader.loadCurrencies(Activity_reportObjects.this);
                    List<Wallet> allWallets = WalletRepository.loadWallets(Activity_reportObjects.this);

                    navigateUp(allCurrencies, allWallets);
                }
            });

            childSummaryBack1.setMinimumHeight(AppSettings.rowHeight + AppSettings.rowPadding);
            childSummaryBack1.setBackgroundResource(R.drawable.listrow_background);
            childSummaryBack1.setExpandable(false);
            childSummaryBack2.setMinimumHeight(AppSettings.rowHeight + AppSettings.rowPadding);
            childSummaryBack2.setBackgroundResource(R.drawable.listrow_background);
            childSummaryBack2.setExpandable(false);
        }

        List<GroupSummaryView> childGroupSummaryList = new ArrayList<>();

        for (final Group group: groups.keySet()) {

            if (group == null) {
                continue;
            }

            List<Operation> groupOperations = groups.get(group);

            final GroupSummaryView childSummary1 = new GroupSummaryView(this, group, gsql, dataCache, groupOperations, groupIdsByType, currencies, wallets);

            // Long-press shows the row's tip and returns false, so the event is not consumed.
            childSummary1.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    childSummary1.showTip();
                    return false;
                }
            });

            // A group is not expandable when it has no children in sortedGroups or its id is below
            // 1. Otherwise a tap makes it the selected group and rebuilds page three for its
            // children.
            if (!gsql.containsChild(group.getId(), AppSettings.sortedGroups) || group.getId() < 1) {
                childSummary1.setExpandable(false);

            }else{

                childSummary1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        List<Currency> allCurrencies = ColumnLoader.loadCurrencies(Activity_reportObjects.this);
                        List<Wallet> allWallets = WalletRepository.loadWallets(Activity_reportObjects.this);

                        selectedGroup = group;
                        reloadAndRender(allCurrencies, allWallets);
                    }
                });
            }

            childSummary1.setBackgroundResource(R.drawable.listrow_background);

            childGroupSummaryList.add(childSummary1);
        }

        // Rows are sorted by total ascending, so the largest expenses come first and the largest
        // incomes last. For example, totals -50, -10 and 30 appear in that order. Null totals
        // compare equal.
        Collections.sort(childGroupSummaryList, new Comparator<GroupSummaryView>() {

            private int compareTotals(GroupSummaryView o1, GroupSummaryView o2) {

                int c = 0;

                if (o1.getTotalCash() != null && o2.getTotalCash() != null) {

                    c = o1.getTotalCash().compareTo(o2.getTotalCash());
                }

                return c;
            }

            @Override
            public int compare(GroupSummaryView o1, GroupSummaryView o2) {
                return compareTotals(o1, o2);
            }
        });

        LinearLayout groupLayout = new LinearLayout(this);

        groupLayout.setOrientation(LinearLayout.VERTICAL);

        if (childSummaryBack1 != null) {
            groupLayout.addView(childSummaryBack1);
        }

        // Counts rows with a positive total and with a negative total. A zero or null total counts
        // in neither. A count above 1 picks the "distributed" icons at the end of this method.
        int expandableGroups1 = 0;
        int expandableGroups2 = 0;

        for (int i = 0; i < childGroupSummaryList.size(); i++) {

            GroupSummaryView child = childGroupSummaryList.get(i);

            child.setPadding(0, AppSettings.rowPadding, 0, AppSettings.rowPadding);

            groupLayout.addView(child);

            if (showDetails) {
                child.updateValues(selectedWallet, currencies, wallets);
            }

            if (child.getTotalCash() != null){

                if (child.getTotalCash() > 0) {

                    expandableGroups1 ++;

                }else{
                    if (child.getTotalCash() < 0) {

                        expandableGroups2 ++;
                    }
                }
            }

            /* ads */
            if (adPositions != null
                    && adPositions.length > 2
                    && (adPositions[2] == i || (adPositions[2] > i && i == childGroupSummaryList.size() - 1))) {

                // Same placement rule as the purse ad, using adPositions[2] and the sorted group
                // rows.
                addAdView(groupLayout);
            }
            /* ads end */
        }

        /* ads */
        if (adPositions != null && adPositions.length > 2 && childGroupSummaryList.size() == 0) {

            addAdView(groupLayout);
        }
        /* ads end */

        if (childSummaryBack2 != null && childGroupSummaryList.size() > 1) {
            groupLayout.addView(childSummaryBack2);
        }

        page3Layout.addView(groupLayout, LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);

        // Builds a breadcrumb by walking parent ids until findById returns null, prefixing each
        // name. For example, Food under Home gives "Home / Food". It is added at the end of page
        // three, below the group list.
        if (selectedGroup != null && selectedGroup.getId() > 0) {

            String label = "";

            if (selectedGroup.getName() != null) {
                label = selectedGroup.getName();
            }

            Group parent = selectedGroup;

            while (true) {

                parent = GroupRepository.findById(parent.getParentId(), AppSettings.groups);

                if (parent != null) {

                    label = (parent.getName() != null ? parent.getName(): "") + " / " + label;

                }else{
                    break;
                }
            }

            TextView hierarchicalLabel = new TextView(this);
            hierarchicalLabel.setTextColor(getResources().getColor(R.color.dark_gray_alt));
            hierarchicalLabel.setText(label);
            hierarchicalLabel.setPadding(AppSettings.textPadding, AppSettings.textPadding, AppSettings.textPadding, AppSettings.contentPadding);
            Utils.setTextSize(hierarchicalLabel, 18);

            page3Layout.addView(hierarchicalLabel);
        }

        b1Button1.setPadding(0, 0, 0, 0);
        b1Button2.setPadding(0, 0, 0, 0);

        // Only groups with a positive id are passed to the graph, so the unassigned pseudo-row is
        // included only if its id is positive.
        if (groups.size() > 0) {

            for (Group group: groups.keySet()) {
                if (group != null && group.getId() > 0) {
                    expandGroups.add(group.getId());
                }
            }
        }

        b1Button1.setCompoundDrawablesWithIntrinsicBounds(0, expandableGroups1 > 1 ? R.drawable.icon_budget_distributed: R.drawable.icon_budget, 0, 0);
        b1Button2.setCompoundDrawablesWithIntrinsicBounds(0, expandableGroups2 > 1 ? R.drawable.icon_expense_distributed: R.drawable.icon_expense, 0, 0);

        // After 400 ms, plays the animation of every GroupSummaryView one level inside page
        // three's LinearLayout children, which is where groupLayout holds them.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                for (int i = 0; i < page3Layout.getChildCount(); i++) {
                    if (page3Layout.getChildAt(i) != null && page3Layout.getChildAt(i) instanceof LinearLayout) {
                        LinearLayout child = (LinearLayout)page3Layout.getChildAt(i);
                        for (int j = 0; j < child.getChildCount(); j++) {
                            if (child.getChildAt(j) != null && child.getChildAt(j) instanceof GroupSummaryView) {
                                ((GroupSummaryView)child.getChildAt(j)).playAnimation();
                            }
                        }
                    }
                }
            }
        }, 400);

        /* ads */
        if (adViews != null) {
            // Loads every AdView recorded so far by addAdView, including those from earlier
            // builds.
            for (AdView adView: adViews) {
                adView.load();
            }
        }
        /* ads end */
    }

    /**
     * Shows the top panel, clears all three tab highlights, then highlights the tab at the pager's
     * current item and sets the matching title. currentTab is re-read from the pager here.
     */
    private void updateTabButtons() {

        animateTopPanel(true);

        tabButton0.setBackgroundResource(R.drawable.tab_2_background);
        tabButton1.setBackgroundResource(R.drawable.tab_2_background);
        tabButton2.setBackgroundResource(R.drawable.tab_2_background);

        currentTab = pager.getCurrentItem();

        switch (currentTab) {
            case firstTab:
                tabButton0.setBackgroundResource(R.drawable.tab_2_background_selected);
                titleText.setText(R.string.button_hint_period_periods);
                break;
            case secondTab:
                tabButton1.setBackgroundResource(R.drawable.tab_2_background_selected);
                titleText.setText(R.string.text_period_objects);
                break;
            case thirdTab:
                tabButton2.setBackgroundResource(R.drawable.tab_2_background_selected);
                titleText.setText(R.string.text_period_groups);
                break;
            default: break;
        }
    }

    /**
     * Only on the group page with a group open: it moves selectedGroup to whatever findById
     * returns for the parent id, rebuilds page three and returns true. The back key uses the true
     * result to stay on this screen.
     */
    private boolean navigateUp(List<Currency> currencies, List<Wallet> wallets) {

        if (currentTab == thirdTab && selectedGroup != null) {

            selectedGroup = GroupRepository.findById(selectedGroup.getParentId(), AppSettings.groups);

            reloadAndRender(currencies, wallets);

            return true;
        }

        return false;
    }

    /**
     * Shows three chained tip bubbles. Step 1's first button opens step 2, step 2's first button
     * (prevButton) opens step 3, and step 3 uses closeButton for both buttons. The arrows point at
     * 1/6, 3/6 and 5/6 of the screen width minus tipSize. For example, with width 1080 and tipSize
     * 20 they sit at 160, 520 and 880.
     */
    private void showTutorial(SharedPreferences prefs) {

        final Integer tipSize = AppSettings.tipArrowOffset;

        if (tutorialBubble != null) {
            tutorialBubble.dismiss();
        }

        tutorialOverlay.setVisibility(View.VISIBLE);

        final Button prevButton = new Button(this);
        final Button closeButton = new Button(this);

        prevButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                tutorialBubble = new TipBubble(
                        Activity_reportObjects.this, getString(R.string.text_period_groups), "3/3", closeButton, closeButton);

                popupContainer.addView(tutorialBubble, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                tutorialBubble.setPadding(AppSettings.contentPadding, AppSettings.tipTopOffset + AppSettings.contentPadding, AppSettings.contentPadding, 0);
                tutorialBubble.setArrowUp(AppSettings.screenWidth * 5 / 6 - tipSize);
                tutorialBubble.show();
            }
        });

        // Closing clears the bubble field, so the back key and the overlay tap no longer act on
        // it, and hides the dim overlay.
        closeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                tutorialBubble = null;

                tutorialOverlay.setVisibility(View.GONE);
            }
        });

        final Button nextButton = new Button(this);

        nextButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                tutorialBubble = new TipBubble(
                        Activity_reportObjects.this, getString(R.string.text_period_objects), "2/3", prevButton, closeButton);

                popupContainer.addView(tutorialBubble, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                tutorialBubble.setPadding(AppSettings.contentPadding, AppSettings.tipTopOffset + AppSettings.contentPadding, AppSettings.contentPadding, 0);
                tutorialBubble.setArrowUp(AppSettings.screenWidth * 3 / 6 - tipSize);
                tutorialBubble.show();
            }
        });

        tutorialBubble = new TipBubble(
                this, getString(R.string.button_hint_period_periods), "1/3", nextButton, closeButton);

        popupContainer.addView(tutorialBubble, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        tutorialBubble.setPadding(AppSettings.contentPadding, AppSettings.tipTopOffset + AppSettings.contentPadding, AppSettings.contentPadding, 0);
        tutorialBubble.setArrowUp(AppSettings.screenWidth / 6 - tipSize);
        tutorialBubble.show();

        animateTopPanel(true);

        // Opening the tour from the menu key passes null prefs, so only the automatic first
        // showing clears the first-run flag.
        if (prefs != null) {

            SharedPreferences.Editor editor = prefs.edit();

            editor.putBoolean("Activity_reportObjects_isFirstRun", false);
            editor.apply();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key shows the tour and then still reaches super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showTutorial(null);
        }
        // Back first climbs the group tree, then hides an open tip, and finishes the activity only
        // when neither applied.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (navigateUp(
                    ColumnLoader.loadCurrencies(this)
                    , WalletRepository.loadWallets(this))) {
                return false;
            }
            if (tutorialBubble != null){
                tutorialBubble.hide();
                return false;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Serves the three existing page ScrollViews. Each page's key object is the view itself, which
     * is why isViewFromObject compares by identity.
     */
    public class ReportPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return scrollViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            final ScrollView view = getScrollView(position);

            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(params);

            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View)view);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return (view == obj);
        }
    }

    /**
     * An out-of-range position falls back to the first page instead of throwing.
     */
    private ScrollView getScrollView(int position) {
        return position < scrollViews.size() && position >= 0 ? scrollViews.get(position): scrollViews.get(0);
    }

    private void setCurrentTab(int tab, boolean animate) {
        currentTab = tab;
        // The pager's page listener also sets currentTab, so both paths agree.
        pager.setCurrentItem(tab, animate);
    }

    private void hideLoading() {
        // Stops the spinner animation only when the loading view is showing, so extra calls are
        // harmless.
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingImage.clearAnimation();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        // Restarts the rotation from the beginning each time the loading view is shown.
        Animation an = AnimationUtils.loadAnimation(this, R.anim.loading_rotation);
        loadingImage.clearAnimation();
        loadingImage.startAnimation(an);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the views, restores the saved wallet and tab, reads the period extras, wires the
     * pager, spinner, tabs and tour, and fills the spinner. Loading the data is left to onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.listlayout_report_objects);

        Utils.checkLicense(this);
        Utils.setLicenseChecked(this, false);

        List<Currency> currencies = ColumnLoader.loadCurrencies(this);

        if (savedInstanceState != null) {

            // -2 is the default when no wallet was saved. Only a positive id restores a wallet.
            int currencyId = savedInstanceState.getInt("CurrencyWallet", -2);
            if (currencyId > 0) {
                selectedWallet = CurrencyHelper.findById(currencyId, currencies);
            }

            currentTab = savedInstanceState.getInt("mode", 0);
        }

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            try{

                if (extras.containsKey("name_period")) {
                    periodName = extras.getString("name_period");
                }
                if (extras.containsKey("time_1")) {
                    periodStart = extras.getLong("time_1");
                }
                if (extras.containsKey("time_2")) {
                    periodEnd = extras.getLong("time_2");
                }

                /* ads */
                if (savedInstanceState != null && savedInstanceState.containsKey("a_ad_native_pos")) {

                    adPositions = savedInstanceState.getIntArray("a_ad_native_pos");
                }
                /* ads end */

            }catch(Exception e){
                e.printStackTrace();
            }
        }

        dataCache = new GroupIconHelper();

        pager = (ViewPager)findViewById(R.id.reportPager);
        popupContainer = (RelativeLayout)findViewById(R.id.mainLayout);
        tutorialOverlay = (ImageView)findViewById(R.id.imageTutorial);
        titleText = (TextView)findViewById(R.id.textTitle);
        topPanel = (LinearLayout)findViewById(R.id.layoutTopPanel);
        FrameLayout bottomPanel = (FrameLayout)findViewById(R.id.layoutBottomPanel);
        Button buttonHome = (Button)findViewById(R.id.buttonHome);
        currencySpinner = (Spinner)findViewById(R.id.currencySpinner);
        ScrollView scrollView1 = (ScrollView)findViewById(R.id.scrollView1);
        ScrollView scrollView2 = (ScrollView)findViewById(R.id.scrollView2);
        ScrollView scrollView3 = (ScrollView)findViewById(R.id.scrollView3);
        page1Layout = (LinearLayout)findViewById(R.id.page1Layout);
        page2Layout = (LinearLayout)findViewById(R.id.page2Layout);
        page3Layout = (LinearLayout)findViewById(R.id.page3Layout);
        Button buttonTip = new Button(this);
        loadingLayout = (LinearLayout)findViewById(R.id.loadingLayout);
        loadingImage = (ImageView)findViewById(R.id.imageViewLoading);

        graphPie = new Activity_reportGraphPie();

        scrollViews = Arrays.asList(scrollView1, scrollView2, scrollView3);

        // Each page reports touches to handleScrollTouch and returns false, so the ScrollView
        // still scrolls normally.
        for (final ScrollView scrollView: scrollViews) {
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    handleScrollTouch(event, v, scrollView);
                    return false;
                }
            });
        }

        pager.removeAllViews();
        pager.setAdapter(new ReportPagerAdapter());
        // Shows the tab restored from saved state. updateTabButtons later picks up the same index
        // from the pager.
        pager.setCurrentItem(currentTab);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {

                currentTab = pager.getCurrentItem();
                updateTabButtons();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Placeholder empty adapter. setupWallets replaces it with the currency names.
        StringSpinnerAdapter adapter = new StringSpinnerAdapter(this, R.layout.spinner_text, new String[] { });
        adapter.setDropDownResource(0);
        currencySpinner.setAdapter(adapter);
        currencySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (wallets != null && wallets.length != 0) {

                    // The extra last item opens the currency settings with the current main id,
                    // then selects the previous wallet again so the spinner does not rest on that
                    // extra item.
                    if (position == wallets.length) {

                        Intent intent = new Intent(Activity_reportObjects.this, Activity_currency.class);

                        if (selectedWallet != null && selectedWallet.getId() != null) {
                            intent.putExtra("CURRENCY_MAIN_ID", selectedWallet.getId());
                        }

                        startActivityForResult(intent, 0);

                        selectWallet(selectedWallet);

                        return;
                    }

                    if (position > wallets.length || position < 0) {
                        return;
                    }

                    // Re-renders only when the picked currency differs by id from the current one.
                    // The rows are updated in place through refreshRows, not rebuilt.
                    if (selectedWallet == null || selectedWallet.getId() == null || !selectedWallet.getId().equals(wallets[position].getId())) {

                        selectedWallet = wallets[position];
                        List<Currency> allWallets = ColumnLoader.loadCurrencies(Activity_reportObjects.this);
                        List<Wallet> allPurses = WalletRepository.loadWallets(Activity_reportObjects.this);

                        refreshRows(allWallets, allPurses);
                    }
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        LinearLayout linearLayoutDetails = (LinearLayout)findViewById(R.id.linearLayoutDetails);

        // Details are shown only when the setting is on and CurrencyHelper.needsCurrencySelect
        // agrees for the loaded currencies.
        showDetails = AppSettings.showCurrencyDetails;

        if (showDetails) {

            showDetails = CurrencyHelper.needsCurrencySelect(currencies);
        }

        registerForContextMenu(popupContainer);

        // Each page is exactly one screen wide.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppSettings.screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        page1Layout.setLayoutParams(params);
        page2Layout.setLayoutParams(params);
        page3Layout.setLayoutParams(params);

        page1Layout.setBackgroundColor(Color.WHITE);
        page2Layout.setBackgroundColor(Color.WHITE);
        page3Layout.setBackgroundColor(Color.WHITE);

        buttonTip.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                updateTabButtons();
            }
        });

        buttonHome.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        tabButton0 = (Button)findViewById(R.id.tabButton0);
        tabButton0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currentTab = firstTab;

                setCurrentTab(currentTab, true);
                updateTabButtons();
            }
        });

        tabButton1 = (Button)findViewById(R.id.tabButton1);
        tabButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currentTab = secondTab;

                setCurrentTab(currentTab, true);
                updateTabButtons();
            }
        });

        tabButton2 = (Button)findViewById(R.id.tabButton2);
        tabButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currentTab = thirdTab;

                setCurrentTab(currentTab, true);
                updateTabButtons();
            }
        });

        tutorialOverlay.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (tutorialBubble != null) {
                    tutorialBubble.hide();
                }
            }
        });

        // Must run before the spinner visibility check below, which reads the wallets array it
        // fills.
        setupWallets(currencies);

        // All three pages leave rowHeight + headerMargin of space at the top.
        page1Layout.setPadding(0
                , AppSettings.rowHeight + AppSettings.headerMargin
                , 0
                , 0
        );

        page2Layout.setPadding(0
                , AppSettings.rowHeight + AppSettings.headerMargin
                , 0
                , 0
        );

        page3Layout.setPadding(0
                , AppSettings.rowHeight + AppSettings.headerMargin
                , 0
                , 0
        );

        /* ads */
        new BannerHelper().addBanner(this, bottomPanel);
        new BannerHelper().addBanner(this, topPanel);
        /* ads end */

        if (wallets == null || wallets.length < 2) {
            currencySpinner.setVisibility(View.INVISIBLE);
        }

        SharedPreferences prefs = getSharedPreferences("MY_WALLET_SETTINGS", Context.MODE_PRIVATE);
        // The tour opens automatically until showTutorial stores false under this key.
        if (prefs.getBoolean("Activity_reportObjects_isFirstRun", true)) {
            showTutorial(prefs);
        }

        LinearLayout menuButtons = (LinearLayout)findViewById(R.id.layoutMenuButtons);

        layoutAnimator = new ArrowMenu(
                this, menuButtons,
                null, linearLayoutDetails,
                linearLayoutDetails.getPaddingLeft(),
                linearLayoutDetails.getPaddingTop(),
                linearLayoutDetails.getPaddingRight(),
                linearLayoutDetails.getPaddingBottom(), false
        );

        Utils.setTextSize(currencySpinner, 18);
        Utils.setTextSize(titleText, 18);
    }

    /**
     * Rebuilds the sorted currency array when it does not exist yet, or when nothing is selected
     * and keys exist, then refills the spinner and selects the current wallet. Each key of
     * groupByType whose currency is found becomes one entry, with any sort order override from
     * AppSettings.currencySortOrder applied.
     */
    private void setupWallets(List<Currency> currencies) {

        SparseArray<List<Integer>> currencyGroups = CurrencyHelper.groupByType(currencies);

        if (currencyGroups == null) {
            currencyGroups = new SparseArray<>();
        }

        if (wallets == null || (selectedWallet == null && currencyGroups.size() > 0)) {

            List<Currency> temp = new ArrayList<>();

            for (int index = 0; index < currencyGroups.size(); index ++) {

                Integer id = currencyGroups.keyAt(index);

                Currency currency;

                if ((currency = CurrencyHelper.findById(id, currencies)) != null) {

                    currency = currency.copy();

                    if (AppSettings.currencySortOrder.indexOfKey(id) >= 0) {
                        currency.setSortOrder(AppSettings.currencySortOrder.get(id));
                    }

                    temp.add(currency);
                }
            }

            // Sorted by getSortKey. A null key compares equal to everything, so those currencies
            // keep their relative order.
            Collections.sort(temp, new Comparator<Currency>() {

                private int compareSort(Currency o1, Currency o2) {

                    int c = 0;

                    if (o1.getSortKey() != null && o2.getSortKey() != null) {

                        c = o1.getSortKey().compareTo(o2.getSortKey());
                    }

                    return c;
                }

                @Override
                public int compare(Currency o1, Currency o2) {
                    return compareSort(o1, o2);
                }
            });

            this.wallets = temp.toArray(new Currency[temp.size()]);

            // With more than one currency, selectedWallet is swapped for the array element with
            // the same id, or the first element if none matches. With one or none, it is left as
            // it was.
            if (this.wallets.length > 1) {

                boolean valid = false;

                if (selectedWallet != null && selectedWallet.getId() != null) {

                    for (Currency wallet: this.wallets) {

                        if (wallet.getId().equals(selectedWallet.getId())) {

                            selectedWallet = wallet;
                            valid = true;

                            break;
                        }
                    }
                }
                if (!valid) {
                    selectedWallet = this.wallets[0];
                }
            }
        }

        StringSpinnerAdapter spinnerAdapter = new StringSpinnerAdapter(this
                , R.layout.spinner_text, new String[] { });
        spinnerAdapter.setDropDownResource(0);

        // the extra last item opens the currency settings
        String[] numbers = new String[(wallets == null ? 0: wallets.length) + 1];

        if (wallets != null) {
            for (int i = 0; i < wallets.length; i ++) {
                Currency wallet = wallets[i];
                numbers[i] = wallet.getName() != null ? wallet.getName(): "";
            }
        }

        spinnerAdapter = new StringSpinnerAdapter(this
                , R.layout.spinner_text, numbers);
        spinnerAdapter.setDropDownResource(0);
        currencySpinner.setAdapter(spinnerAdapter);

        // wallets is non-null by now, which selectWallet requires.
        selectWallet(selectedWallet);
    }

    /**
     * Rebuilds only page three, after the loading view is shown and a 25 ms post has let it be
     * drawn. Pages one and two keep their rows.
     */
    private void reloadAndRender(final List<Currency> currencies, final List<Wallet> wallets) {

        showLoading();

        new Handler().postDelayed(new Runnable() {

            public void run() {
                buildPeriodList(currencies, wallets);
                hideLoading();
            }
        }, 25);
    }

    /**
     * Appends a 120 dp ad view to the given list. If the AdView has no layout, nothing is added or
     * recorded.
     */
    private void addAdView(LinearLayout linearLayout) {

        /* ads */
        AdView adView = new AdView(this);

        RelativeLayout adLayout = adView.getLayout();

        if (adLayout == null) {
            return;
        }

        int height = (int)Utils.dpToPx(120, this);

        adViews = adViews == null ? new ArrayList<AdView>(): adViews;

        // The list collects every AdView this activity creates, so the lifecycle methods reach all
        // of them.
        if (!adViews.contains(adView)) {
            adViews.add(adView);
        }

        linearLayout.addView(adLayout, LinearLayout.LayoutParams.MATCH_PARENT, height);
        /* ads end */
    }

    /**
     * Re-renders existing rows in the selected currency without rebuilding. It scans each page's
     * direct LinearLayout children one level deep, which is where groupLayout, purseLayout and
     * summaryLayout hold the rows. Unlike the builders, it calls updateValues even when
     * showDetails is false.
     */
    private void refreshRows(final List<Currency> currencies, final List<Wallet> wallets) {

        if (page3Layout != null && page3Layout.getChildCount() > 0) {

            for (int i = 0; i < page3Layout.getChildCount(); i++) {

                if (page3Layout.getChildAt(i) != null && page3Layout.getChildAt(i) instanceof LinearLayout) {

                    LinearLayout child = (LinearLayout)page3Layout.getChildAt(i);

                    for (int j = 0; j < child.getChildCount(); j++) {

                        if (child.getChildAt(j) != null && child.getChildAt(j) instanceof GroupSummaryView) {

                            GroupSummaryView groupSummary = (GroupSummaryView) child.getChildAt(j);

                            groupSummary.updateValues(selectedWallet, currencies, wallets);
                        }
                    }
                }
            }
        }

        if (page2Layout != null && page2Layout.getChildCount() > 0) {

            for (int i = 0; i < page2Layout.getChildCount(); i++) {

                if (page2Layout.getChildAt(i) != null && page2Layout.getChildAt(i) instanceof LinearLayout) {

                    LinearLayout child = (LinearLayout)page2Layout.getChildAt(i);

                    for (int j = 0; j < child.getChildCount(); j++) {

                        if (child.getChildAt(j) != null && child.getChildAt(j) instanceof PurseSummaryView) {

                            PurseSummaryView purseSummary = (PurseSummaryView)child.getChildAt(j);

                            purseSummary.updateValues(selectedWallet, currencies, wallets);
                        }
                    }
                }
            }
        }

        if (page1Layout != null && page1Layout.getChildCount() > 0) {

            for (int i = 0; i < page1Layout.getChildCount(); i++) {

                if (page1Layout.getChildAt(i) != null && page1Layout.getChildAt(i) instanceof LinearLayout) {

                    LinearLayout child = (LinearLayout)page1Layout.getChildAt(i);

                    for (int j = 0; j < child.getChildCount(); j++) {

                        if (child.getChildAt(j) != null && child.getChildAt(j) instanceof SummaryRow) {

                            SummaryRow summaryRow = (SummaryRow)child.getChildAt(j);

                            summaryRow.updateValues(selectedWallet, currencies, wallets);
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks a header string for the mode, collects the ids of the operations in scope and starts
     * Activity_reportGraphPie. Modes 0 to 6 each have their own header, and 7 or any other value
     * gets the period balance header. A null mode does nothing.
     */
    private void openGraph(Integer mode, List<Integer> ids) {

        if (mode == null) {
            return;
        }

        String head;

        // mode values as read by Activity_reportGraphPie
        if (mode.equals(0)) {

            head = Utils.getStr(this, R.string.text_period_expenses);

        }else{
            if (mode.equals(1)) {

                head = Utils.getStr(this, R.string.text_period_incomes);

            }else{
                if (mode.equals(2)) {

                    head = Utils.getStr(this, R.string.text_object_expenses);

                }else{
                    if (mode.equals(3)) {

                        head = Utils.getStr(this, R.string.text_object_incomes);

                    }else{
                        if (mode.equals(4)) {

                            head = Utils.getStr(this, R.string.text_object_balance);

                        }else{
                            if (mode.equals(5)) {

                                head = Utils.getStr(this, R.string.text_period_period_expenses);

                            }else{
                                if (mode.equals(6)) {

                                    head = Utils.getStr(this, R.string.text_period_period_incomes);

                                }else{
                                    head = Utils.getStr(this, R.string.text_period_period_balance);
                                }
                            }
                        }
                    }
                }
            }
        }

        Intent it = new Intent(Activity_reportObjects.this, Activity_reportGraphPie.class);

        List<Operation> filteredTransactions = transactions;

        // With a group open, only the operations in its tree are sent. Otherwise all loaded
        // operations are sent.
        if (selectedGroup != null) {
            filteredTransactions = OperationFilter.filterByGroupTree(selectedGroup, transactions, AppSettings.sortedGroups, false);
        }

        int[] transactionIds = new int[filteredTransactions.size()];

        for (int i = 0; i < filteredTransactions.size(); i ++) {
            transactionIds[i] = filteredTransactions.get(i).getId();
        }

        it.putExtra("head", head);
        it.putExtra("mode", mode);
        it.putExtra("id", transactionIds);

        if (ids != null) {
            // Sent only for the group-page buttons. The list is passed as Serializable.
            it.putExtra("list_group_id", (Serializable)ids);
        }

        startActivityForResult(it, 0);
    }

    /**
     * Shows or hides the top panel from vertical drags. Down, up and cancel reset the reference
     * point. On the first move the reference equals the current Y, so delta is 0 and only the
     * near-top test can show the panel. Drags between -contentPadding and contentPadding return
     * without moving the reference, so small moves add up. For example, with padding 16, a drag of
     * 10 then 8 px down gives 18 and shows the panel.
     */
    public void handleScrollTouch(MotionEvent event, View v, ScrollView scrollView) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_DOWN:

                lastTouchY = null;

                break;
            case MotionEvent.ACTION_MOVE:

                lastTouchY = lastTouchY != null ? lastTouchY: event.getRawY();
                float delta = event.getRawY() - lastTouchY;

                boolean up;

                // Being scrolled to within scrollThreshold of the top also shows the panel,
                // whatever the drag direction.
                if (delta > AppSettings.contentPadding || AppSettings.scrollThreshold >= scrollView.getScrollY()) {

                    up = true;

                }else{
                    if (delta < -AppSettings.contentPadding) {
                        up = false;
                    }else{
                        return;
                    }
                }

                animateTopPanel(up);

                lastTouchY = event.getRawY();

                break;
        }
    }

    /**
     * Slides the top panel by its own height. Showing a visible panel is a no-op, and hiding is
     * done only while the panel is visible. When hiding, it turns INVISIBLE at once and GONE when
     * the animation ends, so repeated hide calls stop at the visibility check.
     */
    private void animateTopPanel(final boolean up) {

        if (topPanel.getVisibility() == View.VISIBLE && up) {
            return;
        }
        if ((topPanel.getVisibility() != View.GONE && topPanel.getVisibility() != View.INVISIBLE) || up) {

            Animation.AnimationListener listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    topPanel.setVisibility(up ? View.VISIBLE: View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            };

            TranslateAnimation translateAnimation;

            if (!up) {

                translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f,
                        -topPanel.getHeight());
                topPanel.setVisibility(View.INVISIBLE);

            }else{

                translateAnimation = new TranslateAnimation(0.0f, 0.0f,
                        -topPanel.getHeight(), 0.0f);
                topPanel.setVisibility(View.VISIBLE);
            }

            translateAnimation.setStartTime(500);
            translateAnimation.setAnimationListener(listener);
            translateAnimation.setDuration(500);
            translateAnimation.setInterpolator(new AccelerateInterpolator(1.0f));

            topPanel.startAnimation(translateAnimation);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the menu animator and destroys every recorded ad view.
        if (layoutAnimator != null) {
            layoutAnimator.release();
        }

        /* ads */
        if (adViews != null) {
            for (AdView adView: adViews) {
                adView.destroy();
            }
        }
        /* ads end */
    }

    /**
     * If Utils.checkLicense returns true, nothing is loaded. Otherwise it clears the pause time,
     * reloads currencies and wallets, refreshes the spinner, shows the loading view and starts
     * loadData, which rebuilds all pages.
     */
    @Override
    protected void onResume() {

        super.onResume();

        if (Utils.checkLicense(this)) {
            return;
        }

        AppSettings.pauseTime = null;

        List<Currency> currencies = ColumnLoader.loadCurrencies(this);
        List<Wallet> wallets = WalletRepository.loadWallets(this);

        setupWallets(currencies);

        showLoading();
        loadData(currencies, wallets);

        if (layoutAnimator != null) {
            layoutAnimator.onResume();
        }

        /* ads */
        if (adViews != null) {
            for (AdView adView: adViews) {
                adView.resume();
            }
        }
        /* ads end */
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys match the ones onCreate reads. A wallet without an id is not saved.
        if (selectedWallet != null && selectedWallet.getId() != null) {
            outState.putInt("CurrencyWallet", selectedWallet.getId());
        }
        outState.putInt("mode", currentTab);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the current time when no pause time is set, and clears it when one is. onResume
        // sets it to null after a successful check.
        AppSettings.pauseTime = AppSettings.pauseTime == null ? System.currentTimeMillis(): null;
        if (layoutAnimator != null) {
            layoutAnimator.onPause();
        }

        /* ads */
        if (adViews != null) {
            for (AdView adView: adViews) {
                adView.pause();
            }
        }
        /* ads end */
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Moves the spinner to the element of wallets whose id equals the given currency's id, with
     * null ids read as 0. A null currency or no match selects index 0. setSelection can fire the
     * spinner listener, which re-renders only if the id differs from selectedWallet.
     */
    private void selectWallet(Currency currency) {

        int id = 0;
        int index = 0;

        if (currency != null) {

            id = currency.getId() != null ? currency.getId(): 0;

            for (int i = 0; i < wallets.length; i++) {

                Currency currency1 = wallets[i];

                int key = currency1.getId() != null ? currency1.getId(): 0;

                if (key == id) {
                    index = i;
                    break;
                }
            }
        }

        if (wallets.length > 0) {
            currencySpinner.setSelection(index);
        }
    }
}
