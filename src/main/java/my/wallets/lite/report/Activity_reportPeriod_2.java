/*
 * Builds a period report as a fragment. It splits operations into day, week, month or year
 * buckets, held in a sorted map keyed by each bucket's start time, and shows them as a total row
 * followed by paged rows, newest first. It can also open a graph screen with one data series per
 * currency group. On resume it reloads currencies and wallets, fills the currency spinner and then
 * rebuilds the rows. The spinners, the filter row and the three buttons lead back into refreshData
 * or loadReport. The selected currency, date range, period kind, period mode and load step are
 * static, so every instance shares them and they outlive a recreated fragment.
 */
package my.wallets.lite.report;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TreeMap;
import java.util.TreeSet;

import my.wallets.lite.Activity_currency;
import my.wallets.lite.R;
import my.wallets.lite.view.ScrollViewMW;

import unnamed.Logger;
import unnamed.AppSettings;
import unnamed.Utils;
import unnamed.BannerHelper;
import unnamed.StringSpinnerAdapter;
import unnamed.WalletRepository;
import unnamed.ColumnLoader;
import unnamed.GroupLoader;
import unnamed.CacheRefresher;
import unnamed.Wallet;
import unnamed.Currency;
import unnamed.Group;
import unnamed.Operation;
import unnamed.Purse;
import unnamed.CurrencyHelper;
import unnamed.GroupRepository;
import unnamed.OperationFilter;
import unnamed.AdBanner;
import unnamed.ReportRowView;
import unnamed.ProgressHelper;

public class Activity_reportPeriod_2 extends Fragment {
    /**
     * Activity stored by onAttach; getContextActivity returns it ahead of getActivity().
     */
    private Activity activity;

    /**
     * Set near the end of onCreateView from Utils.createDateFormat and used for every full-date
     * label, so it stays null until the view exists.
     */
    private DateFormat dateFormat;

    /**
     * Last alert shown by loadReport; onPause, onStop and onDestroy dismiss it.
     */
    private Dialog dialog;

    /**
     * Created lazily by startLoader; stopLoader does nothing while it is null.
     */
    private ProgressHelper progressHelper;

    /**
     * Receives the current show-more button through setBtnLoadNew, or null once every period row
     * is on screen.
     */
    private ScrollViewMW scrollView;

    /**
     * Holds the total row, the period rows and the show-more button; rebuildView clears it before
     * refilling it.
     */
    private LinearLayout chartLayout;

    /**
     * Shows the chosen date range only while both dates are set; tapping it opens the filter
     * screen.
     */
    private LinearLayout filterLayout;

    /**
     * Positions 0 to currencies.length - 1 map to the currencies array, and the extra last
     * position opens the currency screen.
     */
    private Spinner currencySpinner;

    private Spinner periodSpinner;

    private Button buttonIncome;

    private Button buttonExpense;

    private Button buttonTotal;

    /**
     * Inline progress area with a rotating image, toggled by showLoading and hideLoading.
     */
    private LinearLayout progressLayout;

    private ImageView progressImage;

    /**
     * Serves as a busy flag for the show-more button: it is set when a tap is accepted, cancelled
     * and nulled 500 ms after the next page is appended, and it is never scheduled.
     */
    private Timer timer;

    /**
     * Passed to every ReportRowView; fillCurrencies and the currency spinner change it.
     */
    public static Currency selectedCurrency;

    /**
     * When both range dates are null, the report covers all time; onActivityResult sets this one
     * to 00:00:00 of its day.
     */
    private static Date startDate;

    /**
     * onActivityResult sets this to 23:59:59 of its day, after swapping the two dates if they were
     * reversed.
     */
    private static Date endDate;

    // Period kind from the filter screen; 5 stands for the whole time
    private static Integer periodKind;

    // Grouping of the report: 0 day, 1 week, 2 month, 3 year
    private static Integer periodMode;

    /**
     * Number of pages the user has expanded. rebuildView passes it as the page multiplier, so a
     * rebuild shows as many rows as before; it starts at 1 in onCreateView and each show-more tap
     * adds 1.
     */
    private static Integer loadStep;

    /**
     * Ad banners that receive pause, resume and destroy calls with the fragment; while the list is
     * null those calls are skipped.
     */
    private List<AdBanner> lifecycleHandlers;

    /**
     * Graph modes for loadReport and openGraph. MODE_ALL plots a running balance, while
     * MODE_INCOME and MODE_EXPENSE plot per-period sums of positive or negative amounts.
     */
    private final int MODE_ALL = 0;

    private final int MODE_INCOME = 1;

    private final int MODE_EXPENSE = 2;

    private final int MODE_TOTAL = 3;

    /**
     * Always a TreeMap (rebuildView creates it), which addPeriodItems relies on for
     * descendingKeySet. Keys are period start times in milliseconds, in ascending order, and each
     * value holds that period's operations, which may be an empty list.
     */
    private SortedMap<Long, List<Operation>> transactionsByPeriod;

    /**
     * Built from CurrencyHelper.groupById; each key is a group id and its list holds member
     * currency ids. The key -1 is added when OperationFilter.hasOperations(null, all operations)
     * is true, and openGraph labels it "Without currency".
     */
    private SparseArray<List<Integer>> walletsById;

    /**
     * Sorted currencies behind the currency spinner, one per group key; it is an empty array when
     * there are none.
     */
    private Currency[] currencies;

    /**
     * Factory that puts modeId into the fragment's argument bundle.
     */
    public static Activity_reportPeriod_2 newInstance(int modeId) {
        Activity_reportPeriod_2 extra = new Activity_reportPeriod_2();
        Bundle bundle = new Bundle();
        bundle.putInt("modeId", modeId);
        extra.setArguments(bundle);
        return extra;
    }

    public Activity_reportPeriod_2() {
        super();
    }

    /**
     * Adds the row placed above all period rows. It merges every period's operations into one
     * list, and those were already limited to the date range by rebuildView. The row uses text
     * size 18 in day and week modes and 21 otherwise. Tapping it opens the detail screen for the
     * whole range, or for all time when no range is set.
     */
    private ReportRowView addTotalItem(LinearLayout layout, SortedMap<Long, List<Operation>> transactionsByPeriod, List<Currency> currencies, List<Wallet> wallets) {
        List<Operation> total = new ArrayList<Operation>();
        ReportRowView itemView;
        itemView = null;
        Iterator<Long> keys = transactionsByPeriod.keySet().iterator();
        while (keys.hasNext()) {
            Long epoch = keys.next();
            List<Operation> transactions = transactionsByPeriod.get(epoch);
            if (transactions != null && transactions.size() > 0) {
                total.addAll(transactions);
            }
        }
        String name = getContextActivity().getResources().getString(R.string.period_total);
        Integer textSize = 21;
        if (periodMode == 0 || periodMode == 1) {
            textSize = 18;
        }
        itemView = new ReportRowView(getContextActivity(), name, null, total, textSize, walletsById, selectedCurrency, currencies, wallets);
        itemView.setBackgroundResource(R.drawable.calendar_item_bg_single);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the blocking loader before the detail screen starts; the next onResume
                // calls stopLoader.
                startLoader();
                String name = getContextActivity().getResources().getString(R.string.period_all_time);
                // With no range the label is the all-time string and no time extras are sent, so
                // the detail screen gets only a name.
                if (startDate != null && endDate != null) {
                    name = dateFormat.format(startDate) + " - " + dateFormat.format(endDate);
                }
                Intent intent = new Intent(getContextActivity(), Activity_reportObjects.class);
                Bundle bundle = new Bundle();
                bundle.putString("name_period", name);
                if (startDate != null && endDate != null) {
                    bundle.putLong("time_1", startDate.getTime());
                    bundle.putLong("time_2", endDate.getTime());
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
        });
        itemView.setMinimumHeight(AppSettings.minRowHeight);
        layout.addView(itemView);
        return itemView;
    }

    /**
     * Needs at least two periods; with fewer it only shows the no-information alert. Posting
     * openGraph 80 ms later returns control to the UI loop first, so the loader can be drawn
     * before the synchronous work runs.
     */
    private void loadReport(final int mode, final List<Currency> currencies) {
        if (transactionsByPeriod != null && transactionsByPeriod.size() >= 2) {
            startLoader();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openGraph(mode, currencies);
                }
            }, 80);
        } else {
            dialog = Utils.showAlert(getContextActivity(), Utils.getString(getContextActivity(), R.string.msg_no_information), null);
        }
    }

    /**
     * Appends one window of period rows, newest first. counter is 1-based and a key is skipped
     * while counter < itemsOffset. The loop stops when counter - itemsOffset reaches pageSize *
     * step. With offset 0, pageSize 10 and step 1, keys 1 to 9 are drawn and key 10 stops the
     * loop. That 10 becomes the next call's offset, which then draws keys 10 to 19.
     */
    private void addPeriodItems(final LinearLayout layout, final SortedMap<Long, List<Operation>> transactionsByPeriod, Integer itemsOffset, Integer step, List<Currency> currencies, List<Wallet> wallets) {
        final List<ReportRowView> itemViews = new ArrayList<ReportRowView>();
        // Month and year titles use this pattern: the user's chosen format when its index is
        // valid, "MM.yyyy" otherwise, and "yyyy" in year mode.
        String sampleDateFormat = "MM.yyyy";
        if (AppSettings.dateFormatIndex != null && AppSettings.dateFormatIndex < AppSettings.dateFormats.length) {
            sampleDateFormat = AppSettings.dateFormats[AppSettings.dateFormatIndex];
        }
        if (periodMode == 3) {
            sampleDateFormat = "yyyy";
        }
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(sampleDateFormat);
        // A null or non-positive step is treated as 1.
        if (step == null || step < 1) {
            step = 1;
        }
        // Rows per page come from the display height; if height / heightDivisor is 10, one page
        // holds about ten rows. A height of zero or less falls back to five times defaultHeight.
        int height = getContextActivity().getWindowManager().getDefaultDisplay().getHeight();
        if (height <= 0) {
            height = AppSettings.defaultHeight * 5;
        }
        final int pageSize = height / AppSettings.heightDivisor;
        boolean complete = true;
        int counter = 0;
        Set<Long> keySet;
        // On SDK levels above 8 the TreeMap's descending key view is used directly. Older levels
        // copy the keys into a TreeSet with a reversed comparator, so the order stays newest first
        // either way.
        if (Utils.getSdkVersion() > 8) {
            keySet = ((TreeMap) transactionsByPeriod).descendingKeySet();
        } else {
            keySet = new TreeSet<Long>(new Comparator<Long>() {

                public int compare(Long one, Long another) {
                    int result = 0;
                    if (one != null && another != null) {
                        result = another.compareTo(one);
                    }
                    return result;
                }

            });
            keySet.addAll(transactionsByPeriod.keySet());
        }
        Iterator<Long> keys = keySet.iterator();
        while (keys.hasNext()) {
            Long epoch = keys.next();
            counter++;
            if (counter < itemsOffset) {
                continue;
            }
            if (counter - itemsOffset >= pageSize * step) {
                complete = false;
                break;
            }
            // The period end is the start plus one period minus one second; for example, a month
            // bucket starting on the 1st at 00:00 ends on its last day at 23:59:59.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(epoch);
            if (periodMode == 0) {
                calendar.add(Calendar.DATE, 1);
            } else if (periodMode == 1) {
                calendar.add(Calendar.DATE, 7);
            } else if (periodMode == 2) {
                calendar.add(Calendar.MONTH, 1);
            } else if (periodMode == 3) {
                calendar.add(Calendar.YEAR, 1);
            }
            calendar.add(Calendar.SECOND, -1);
            List<Operation> transactions = transactionsByPeriod.get(epoch);
            // When a range is set, periods lying wholly outside it are skipped, and itemsOffset
            // grows with counter, so counter - itemsOffset counts only rows actually drawn.
            // Periods that overlap a range edge are clipped: the start is raised to startDate and
            // the end is lowered to endDate.
            if (startDate != null && endDate != null) {
                if (calendar.getTime().before(startDate) || epoch > endDate.getTime()) {
                    itemsOffset++;
                    continue;
                }
                if (epoch < startDate.getTime()) {
                    epoch = startDate.getTime();
                }
                if (calendar.getTime().after(endDate)) {
                    calendar.setTime(endDate);
                }
            }
            Date date = new Date(epoch);
            // Passed to the detail screen: a single date in day mode and "start - end" in all
            // other modes.
            final String label = dateFormat.format(date) + (periodMode > 0 ? " - " + dateFormat.format(calendar.getTime()) : "");
            String title;
            final String subtitle;
            // Day rows show the full date, week rows show the start's day of month plus the full
            // end date, and month and year rows use simpleDateFormat.
            if (periodMode == 0) {
                title = dateFormat.format(date);
            } else if (periodMode == 1) {
                title = new SimpleDateFormat("dd").format(date) + " - " + dateFormat.format(calendar.getTime());
            } else {
                title = simpleDateFormat.format(date);
            }
            String tmpDate = null;
            // Only day rows get a subtitle, and an empty formatted string becomes null.
            if (periodMode == 0) {
                tmpDate = Utils.formatDate(getContextActivity(), date);
            }
            subtitle = tmpDate == null || tmpDate.length() == 0 ? null : tmpDate;
            Integer textSize = 21;
            if (periodMode == 0 || periodMode == 1) {
                textSize = 18;
            }
            ReportRowView itemView = new ReportRowView(getContextActivity(), title, subtitle, transactions, textSize, walletsById, selectedCurrency, currencies, wallets);
            itemView.setBackgroundResource(R.drawable.calendar_item_bg_single);
            // The listener captures the clipped bounds, so the detail screen sees the same span as
            // the label.
            final long time1 = epoch;
            final long time2 = calendar.getTime().getTime();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startLoader();
                    Intent intent = new Intent(getContextActivity(), Activity_reportObjects.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("name_period", label);
                    bundle.putLong("time_1", time1);
                    bundle.putLong("time_2", time2);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                }
            });
            layout.addView(itemView);
            itemViews.add(itemView);
        }
        // The loop broke early, so a show-more button is added. nextItem is the counter of the
        // first key not drawn, and the next call starts exactly there.
        if (!complete) {
            final Button moreButton = new Button(getContextActivity());
            moreButton.setText(Utils.getString(getContextActivity(), R.string.btn_show_more));
            moreButton.setTextColor(new BannerHelper().getTextColor(getContextActivity()));
            moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.icon_show_more);
            moreButton.setBackgroundColor(Color.TRANSPARENT);
            final int nextItem = counter;
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A non-null timer means a page load is already pending, so extra taps are
                    // ignored.
                    if (timer != null) {
                        return;
                    }
                    timer = new Timer();
                    showLoading();
                    // After 30 ms the code hides progress, bumps loadStep, removes this button and
                    // appends one more page with fresh currencies and wallets. Any new show-more
                    // button is then added by that call.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            loadStep = loadStep + 1;
                            layout.removeView(moreButton);
                            List<Currency> currencies = ColumnLoader.loadCurrencies(getContextActivity());
                            List<Wallet> wallets = WalletRepository.loadWallets(getContextActivity());
                            addPeriodItems(layout, transactionsByPeriod, nextItem, 1, currencies, wallets);
                            // After another 500 ms the busy flag is cleared and scrollView is
                            // pointed at the first Button left in the layout, which is the new
                            // show-more button if one was added.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (timer != null) {
                                        timer.cancel();
                                    }
                                    timer = null;
                                    for (int i = 0; i < layout.getChildCount(); i++) {
                                        if (layout.getChildAt(i) == null || !(layout.getChildAt(i) instanceof Button)) {
                                            continue;
                                        }
                                        Button button = (Button) layout.getChildAt(i);
                                        scrollView.setBtnLoadNew(button);
                                        break;
                                    }
                                }
                            }, 500);
                        }
                    }, 30);
                }
            });
            moreButton.setPadding(0, AppSettings.paddingTop, 0, AppSettings.paddingBottom);
            layout.addView(moreButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Utils.setTextSize(moreButton, 14);
            scrollView.setBtnLoadNew(moreButton);
        } else {
            scrollView.setBtnLoadNew(null);
        }
        // Row refresh is posted so it runs after the new rows are attached; the list is then
        // cleared to drop its view references.
        layout.post(new Runnable() {
            @Override
            public void run() {
                for (ReportRowView itemView : itemViews) {
                    itemView.refresh();
                }
                itemViews.clear();
            }
        });
    }

    /**
     * Matches by id, treating a null id as 0 on both sides. It falls back to position 0 when the
     * currency is null or not found. It reads the currencies field only when a currency is given.
     */
    private void selectCurrency(Currency currency) {
        int position = 0;
        if (currency != null) {
            int oldId = 0;
            oldId = currency.getId() != null ? currency.getId() : 0;
            for (int i = 0; i < currencies.length; i++) {
                int id = 0;
                id = currencies[i].getId() != null ? currencies[i].getId() : 0;
                if (id == oldId) {
                    position = i;
                    break;
                }
            }
        }
        currencySpinner.setSelection(position);
    }

    /**
     * Fills the currency spinner with one entry per group key from CurrencyHelper.groupById. Each
     * entry's order may be overridden from AppSettings.currencyOrders, and the entries are then
     * sorted by order. It also decides the default selection and whether the spinner is visible.
     */
    private void fillCurrencies(List<Currency> currencies) {
        this.currencies = new Currency[0];
        if (CurrencyHelper.hasAny(currencies)) {
            SparseArray<List<Integer>> groups = CurrencyHelper.groupById(currencies);
            if (groups != null && groups.size() > 0) {
                List<Currency> groupCurrencies = new ArrayList<Currency>();
                for (int i = 0; i < groups.size(); i++) {
                    Integer id = groups.keyAt(i);
                    Currency currency = CurrencyHelper.findById(id, currencies);
                    if (currency != null) {
                        // The order override is applied to currency.copy(), not to the object
                        // found in the loaded list.
                        currency = currency.copy();
                        if (AppSettings.currencyOrders.indexOfKey(id) >= 0) {
                            currency.setOrder(AppSettings.currencyOrders.get(id));
                        }
                        groupCurrencies.add(currency.copy());
                    }
                }
                // Any pair with a null order compares as equal; Collections.sort is stable, so
                // such entries keep their group order.
                Collections.sort(groupCurrencies, new Comparator<Currency>() {

                    public int compare(Currency one, Currency another) {
                        int result = 0;
                        if (one.getOrder() != null && another.getOrder() != null) {
                            result = one.getOrder().compareTo(another.getOrder());
                        }
                        return result;
                    }

                });
                this.currencies = groupCurrencies.toArray(new Currency[groupCurrencies.size()]);
                // A default is picked only when there is more than one entry; with exactly one,
                // selectedCurrency keeps its previous value, which may be null.
                if (selectedCurrency == null && this.currencies.length > 1) {
                    selectedCurrency = this.currencies[0];
                }
            }
        }
        // With no entries nothing can be selected, so the shared selection is cleared.
        if (this.currencies.length == 0) {
            selectedCurrency = null;
        }
        // One extra entry at the end opens the currency screen
        String[] names = new String[(this.currencies != null ? this.currencies.length : 0) + 1];
        if (this.currencies != null) {
            for (int i = 0; i < this.currencies.length; i++) {
                Currency currency = this.currencies[i];
                names[i] = currency.getName() != null ? currency.getName() : "";
            }
        }
        StringSpinnerAdapter adapter = new StringSpinnerAdapter(getContextActivity(), R.layout.spinner_currency, names);
        adapter.setSelectedPosition(0);
        currencySpinner.setAdapter(adapter);
        selectCurrency(selectedCurrency);
        // The spinner shows when at least one currency exists, but AppSettings.showCurrencySpinner
        // false hides it regardless.
        if (this.currencies != null && this.currencies.length >= 1) {
            currencySpinner.setVisibility(View.VISIBLE);
        } else {
            currencySpinner.setVisibility(View.GONE);
        }
        if (!AppSettings.showCurrencySpinner) {
            currencySpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the blocking loader for inline progress, then rebuilds 25 ms later so the progress can
     * appear before the rebuild work runs.
     */
    private void refreshData(final List<Currency> currencies, final List<Wallet> wallets) {
        stopLoader();
        showLoading();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rebuildView(currencies, wallets);
                hideLoading();
            }
        }, 25);
    }

    /**
     * Builds one graph series per walletsById key and starts the graph screen. Transfer groups are
     * found from the three system translation types and counted only with a positive id. With a
     * range, an opening balance is taken from operations before startDate. Each period then adds
     * to it: MODE_ALL stores the running total, and the other modes store each period's own sum.
     */
    private void openGraph(int mode, List<Currency> currencies) {
        GroupRepository groupRepository = new GroupRepository();
        List<Integer> systemGroupIds = new ArrayList<Integer>();
        Group translationGroup = groupRepository.findGroup(Group.Type.SYSTEM_TRANSLATION.getValue(), AppSettings.groups);
        if (translationGroup != null && translationGroup.getId() > 0) {
            systemGroupIds.add(translationGroup.getId());
        }
        Group translationFromGroup = groupRepository.findGroup(Group.Type.SYSTEM_TRANSLATION_FROM.getValue(), AppSettings.groups);
        if (translationFromGroup != null && translationFromGroup.getId() > 0) {
            systemGroupIds.add(translationFromGroup.getId());
        }
        Group translationToGroup = groupRepository.findGroup(Group.Type.SYSTEM_TRANSLATION_TO.getValue(), AppSettings.groups);
        if (translationToGroup != null && translationToGroup.getId() > 0) {
            systemGroupIds.add(translationToGroup.getId());
        }
        List<Integer> currencyIds = new ArrayList<Integer>();
        List<Object> objects = new ArrayList<Object>();
        List<String> currencyNames = new ArrayList<String>();
        List<Date> dateList = new ArrayList<Date>();
        List<Operation> starting = null;
        Date firstTransactionDate = null;
        // The opening-balance window runs from one day before the first operation's date up to one
        // second before startDate, so every earlier operation is counted.
        if (startDate != null && endDate != null) {
            firstTransactionDate = OperationFilter.firstDate(AppSettings.operations);
            if (firstTransactionDate != null) {
                firstTransactionDate.setDate(firstTransactionDate.getDate() - 1);
                Date before = (Date) startDate.clone();
                // Working on a clone leaves startDate itself unchanged when the second is taken
                // off.
                before.setSeconds(before.getSeconds() - 1);
                starting = OperationFilter.filterByDates(firstTransactionDate, before, AppSettings.operations);
            }
        }
        for (int i = 0; i < walletsById.size(); i++) {
            Integer id = walletsById.keyAt(i);
            // Dates are collected only once, for the first line
            List<Date> dates = null;
            if (dateList.size() == 0) {
                dates = dateList;
            }
            Double startAmount = 0.0;
            List<Integer> ids = walletsById.get(id);
            if (ids == null) {
                ids = new ArrayList<Integer>();
            }
            // A negative key stands for itself: its only member id is the key.
            if (id < 0) {
                ids = new ArrayList<Integer>();
                ids.add(id);
            }
            // Opening balance for this series: the sum of earlier operations in each member
            // currency, or 0.0 when there are none or the sum is null.
            if (starting != null && starting.size() > 0) {
                List<Operation> startOperations = new ArrayList<Operation>();
                for (int j = 0; j < ids.size(); j++) {
                    List<Operation> filteredOperations = OperationFilter.filterByCurrency(ids.get(j), starting, currencies);
                    if (filteredOperations != null) {
                        startOperations.addAll(filteredOperations);
                    }
                }
                Double operationSum = OperationFilter.sumAmounts(startOperations);
                startAmount = operationSum == null ? 0.0 : operationSum;
            }
            // Only the running-balance mode adds stored amounts: every purse amount for key -1, or
            // each member currency's amount for a positive key.
            if (mode == MODE_ALL) {
                if (id.equals(-1)) {
                    for (Purse purse : AppSettings.purses) {
                        if (purse.getAmount() != null) {
                            startAmount += purse.getAmount();
                        }
                    }
                } else if (id > 0) {
                    for (Integer currencyId : ids) {
                        Currency currency = CurrencyHelper.findById(currencyId, currencies);
                        if (currency != null) {
                            if (currency.getAmount() != null) {
                                startAmount += currency.getAmount();
                            }
                        }
                    }
                }
            }
            // Keys that are not positive get the literal label; a positive key whose currency is
            // missing or has no name gets an empty string.
            String currencyName = "Without currency";
            if (id > 0) {
                Currency currency = CurrencyHelper.findById(id, currencies);
                currencyName = currency != null && currency.getName() != null ? currency.getName() : "";
            }
            currencyNames.add(currencyName);
            List<Object> objectList = new ArrayList<Object>();
            Iterator<Long> keys = transactionsByPeriod.keySet().iterator();
            while (keys.hasNext()) {
                Long epoch = keys.next();
                List<Operation> periodOperations = transactionsByPeriod.get(epoch);
                // Empty periods that fall wholly outside the range are dropped; periods that hold
                // operations are always used. The end here is start plus one period, without the
                // one-second step back that addPeriodItems uses.
                if (periodOperations.size() == 0 && startDate != null && endDate != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(epoch);
                    if (periodMode.equals(0)) {
                        calendar.add(Calendar.DATE, 1);
                    }
                    if (periodMode.equals(1)) {
                        calendar.add(Calendar.DATE, 7);
                    }
                    if (periodMode.equals(2)) {
                        calendar.add(Calendar.MONTH, 1);
                    }
                    if (periodMode.equals(3)) {
                        calendar.add(Calendar.YEAR, 1);
                    }
                    if (calendar.getTime().before(startDate) || epoch > endDate.getTime()) {
                        continue;
                    }
                }
                List<Operation> operations = periodOperations;
                // Income keeps operations with an amount above 0 and expense keeps those below 0;
                // null operations and null amounts are dropped.
                if (mode > MODE_ALL) {
                    operations = new ArrayList<Operation>();
                    if (mode == MODE_INCOME) {
                        for (Operation operation : periodOperations) {
                            if (operation != null && operation.getAmount() != null && operation.getAmount() > 0) {
                                operations.add(operation);
                            }
                        }
                    } else if (mode == MODE_EXPENSE) {
                        for (Operation operation : periodOperations) {
                            if (operation != null && operation.getAmount() != null && operation.getAmount() < 0) {
                                operations.add(operation);
                            }
                        }
                    }
                }
                // A positive key keeps the union of its positive member ids' operations, key -1
                // uses filterByCurrency with a null id, and any other negative key applies no
                // currency filter.
                if (id > 0) {
                    List<Operation> filteredOperations = new ArrayList<Operation>();
                    for (Integer currencyId : ids) {
                        if (currencyId != null && currencyId > 0) {
                            List<Operation> currencyOperations = OperationFilter.filterByCurrency(currencyId, operations, currencies);
                            if (currencyOperations != null) {
                                filteredOperations.addAll(currencyOperations);
                            }
                        }
                    }
                    operations = filteredOperations;
                } else if (id.equals(-1)) {
                    operations = OperationFilter.filterByCurrency((Integer) null, operations, currencies);
                }
                // Transfers between wallets are left out of income and expense
                if (mode != MODE_ALL) {
                    List<Operation> filteredOperations = new ArrayList<Operation>();
                    for (Operation operation : operations) {
                        boolean foundGroup = false;
                        if (operation != null && operation.getGroupId() != null) {
                            for (Integer exceptionId : systemGroupIds) {
                                if (exceptionId.equals(operation.getGroupId())) {
                                    foundGroup = true;
                                    break;
                                }
                            }
                        }
                        if (!foundGroup) {
                            filteredOperations.add(operation);
                        }
                    }
                    operations = filteredOperations;
                }
                // Example in MODE_ALL: an opening balance of 50 with period sums 10, -5 and 20
                // gives the points 60, 55 and 75. In income or expense mode the same sums are
                // stored as they are. A null sum adds neither a point nor a date.
                Double periodAmount = OperationFilter.sumAmounts(operations);
                if (periodAmount != null) {
                    startAmount += periodAmount;
                    if (mode == MODE_ALL) {
                        objectList.add(startAmount);
                    } else if (mode > MODE_ALL) {
                        objectList.add(periodAmount);
                    }
                    if (dates != null) {
                        dates.add(new Date(epoch));
                    }
                }
            }
            currencyIds.add(id);
            objects.add(objectList);
        }
        // Graph axis format: the user's format, or its short form ("dd.MM" by default) for day and
        // week periods, or "yyyy" for years.
        String dateFormat = "MM.yyyy";
        if (AppSettings.dateFormatIndex != null && AppSettings.dateFormatIndex < AppSettings.dateFormats.length) {
            dateFormat = AppSettings.dateFormats[AppSettings.dateFormatIndex];
        }
        if (periodMode.equals(0) || periodMode.equals(1)) {
            dateFormat = "dd.MM";
            if (AppSettings.dateFormatIndex != null && AppSettings.dateFormatIndex < AppSettings.shortDateFormats.length) {
                dateFormat = AppSettings.shortDateFormats[AppSettings.dateFormatIndex];
            }
        } else if (periodMode.equals(3)) {
            dateFormat = "yyyy";
        }
        String[] titles = currencyNames.toArray(new String[currencyNames.size()]);
        String graphTitle = "";
        // Any mode other than the three handled here leaves the title as an empty string.
        if (mode == MODE_ALL) {
            graphTitle = getResources().getString(R.string.graph_all);
        } else if (mode == MODE_INCOME) {
            graphTitle = getResources().getString(R.string.graph_income);
        } else if (mode == MODE_EXPENSE) {
            graphTitle = getResources().getString(R.string.graph_expense);
        }
        Intent intent = new Intent(getContextActivity(), Activity_reportGraph.class);
        if (dateFormat != null) {
            intent.putExtra("date_format", dateFormat);
        }
        if (graphTitle != null) {
            intent.putExtra("head", graphTitle);
        }
        // The cast holds because currencyIds was created as an ArrayList.
        intent.putIntegerArrayListExtra("list_cur_wal_id", (ArrayList<Integer>) currencyIds);
        intent.putExtra("list_date", (Serializable) dateList);
        intent.putExtra("list_list_cash", (Serializable) objects);
        if (titles != null) {
            intent.putExtra("titles", titles);
        }
        startActivityForResult(intent, 0);
    }

    /**
     * Rebuilds the whole screen. It re-runs the shared loaders, redraws the range header and
     * rebuilds the period map from scratch. It then adds the total row and the first loadStep
     * pages, and sets the button icons. It needs the views from onCreateView and the currencies
     * array from fillCurrencies.
     */
    private void rebuildView(List<Currency> currencies, List<Wallet> wallets) {
        Utils.init(getContextActivity());
        GroupLoader.load(getContextActivity());
        CacheRefresher.refresh(getContextActivity());
        if (hasPeriod()) {
            filterLayout.removeAllViews();
            filterLayout.setVisibility(View.VISIBLE);
            TextView text1 = new TextView(getContextActivity());
            text1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            text1.setTextColor(getContextActivity().getResources().getColor(R.color.app_primary));
            TextView text2 = new TextView(getContextActivity());
            text2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            text2.setTextColor(getContextActivity().getResources().getColor(R.color.app_primary_300));
            String sDate = "";
            if (periodKind != null && periodKind.equals(5)) {
                sDate = getContextActivity().getResources().getString(R.string.period_all_time);
            } else if (startDate != null && endDate != null) {
                sDate = dateFormat.format(startDate) + " - " + dateFormat.format(endDate);
            }
            text1.setText(getContextActivity().getResources().getString(R.string.period_all_time_period));
            text2.setText(sDate);
            Utils.setTextSize(text1, 18);
            Utils.setTextSize(text2, 14);
            filterLayout.addView(text1);
            filterLayout.addView(text2);
        } else {
            filterLayout.setVisibility(View.GONE);
        }
        // A new TreeMap on every rebuild, as the cast in addPeriodItems requires.
        transactionsByPeriod = new TreeMap<Long, List<Operation>>();
        chartLayout.removeAllViews();
        List<Operation> operations = AppSettings.operations;
        // Operations are limited to the range first, then passed through filterValid.
        if (startDate != null && endDate != null) {
            operations = OperationFilter.filterByDates(startDate, endDate, operations);
        }
        operations = OperationFilter.filterValid(operations);
        walletsById = CurrencyHelper.groupById(currencies);
        if (OperationFilter.hasOperations(null, AppSettings.operations)) {
            walletsById.put(-1, new ArrayList<Integer>());
        }
        // The end defaults to now and the start to startDate. With no range the start is the
        // earliest operation, and the end is the later of the last operation and now. With a
        // range, periods after endDate up to now are still built, and the row and graph code skip
        // them.
        Calendar calendarTo = Calendar.getInstance();
        Calendar calendarFrom = Calendar.getInstance();
        if (startDate != null) {
            calendarFrom.setTime(startDate);
        } else if (operations.size() > 0) {
            // Sorts the list returned by filterValid in place, oldest first.
            Collections.sort(operations, new Comparator<Operation>() {
                public int compare(Operation op1, Operation op2) {
                    return Long.valueOf(op1.getTime()).compareTo(op2.getTime());
                }
            });
            if (operations.get(0) != null) {
                calendarFrom.setTimeInMillis(operations.get(0).getTime());
            }
            if (operations.get(operations.size() - 1) != null) {
                calendarTo.setTimeInMillis(operations.get(operations.size() - 1).getTime());
            }
            if (calendarTo.getTime().getTime() < new Date().getTime()) {
                calendarTo.setTimeInMillis(new Date().getTime());
            }
        }
        // Both bounds are cut to midnight so that period keys fall on day boundaries.
        calendarFrom.set(Calendar.HOUR_OF_DAY, 0);
        calendarFrom.set(Calendar.MINUTE, 0);
        calendarFrom.set(Calendar.SECOND, 0);
        calendarFrom.set(Calendar.MILLISECOND, 0);
        calendarTo.set(Calendar.HOUR_OF_DAY, 0);
        calendarTo.set(Calendar.MINUTE, 0);
        calendarTo.set(Calendar.SECOND, 0);
        calendarTo.set(Calendar.MILLISECOND, 0);
        // Move the end to the start of the next period
        if (periodMode == 0) {
            calendarTo.add(Calendar.DATE, 1);
        } else if (periodMode == 1) {
            // Week example: Monday is first and the end is a Wednesday. The end moves to that
            // week's Monday 00:00, which is not after the Wednesday, so it moves on a week.
            int firstDay = Calendar.MONDAY;
            if (AppSettings.mondayFirst == null || AppSettings.mondayFirst) {
                firstDay = Calendar.MONDAY;
            } else {
                firstDay = Calendar.SUNDAY;
            }
            Date dayStart = calendarTo.getTime();
            calendarTo.set(Calendar.DAY_OF_WEEK, firstDay);
            if (!calendarTo.getTime().after(dayStart)) {
                calendarTo.add(Calendar.DATE, 7);
            }
        } else if (periodMode == 2) {
            // Month mode: a day in the middle of a month moves to the first of the next month at
            // 00:00.
            calendarTo.set(Calendar.DAY_OF_MONTH, 1);
            calendarTo.add(Calendar.MONTH, 1);
        } else if (periodMode == 3) {
            // Year mode: the end moves to the first of January of the following year.
            calendarTo.set(Calendar.DAY_OF_MONTH, 1);
            calendarTo.set(Calendar.MONTH, 0);
            calendarTo.add(Calendar.YEAR, 1);
        }
        List<Operation> periodOperations = null;
        // Walks backward one period at a time, keying each bucket by its start. Day example: start
        // is day 10 and end is day 12, which becomes day 13. The loop adds day 12, day 11 and day
        // 10, then stops because day 10 is not after the start.
        while (calendarTo.getTime().after(calendarFrom.getTime())) {
            Calendar start = Calendar.getInstance();
            start.setTime(calendarTo.getTime());
            switch (periodMode) {
                case 0:
                    start.add(Calendar.DATE, -1);
                    break;
                case 1:
                    start.add(Calendar.DATE, -7);
                    break;
                case 2:
                    start.add(Calendar.MONTH, -1);
                    break;
                case 3:
                    start.add(Calendar.YEAR, -1);
                    break;
            }
            periodOperations = OperationFilter.filterByPeriod(start.getTimeInMillis(), calendarTo.getTimeInMillis(), operations);
            transactionsByPeriod.put(start.getTimeInMillis(), periodOperations);
            switch (periodMode) {
                case 0:
                    calendarTo.add(Calendar.DATE, -1);
                    break;
                case 1:
                    calendarTo.add(Calendar.DATE, -7);
                    break;
                case 2:
                    calendarTo.add(Calendar.MONTH, -1);
                    break;
                case 3:
                    calendarTo.add(Calendar.YEAR, -1);
                    break;
            }
        }
        // The total row is added only with more than one period; the rows follow with loadStep
        // pages.
        ReportRowView totalRow = transactionsByPeriod.size() > 1 ? addTotalItem(chartLayout, transactionsByPeriod, currencies, wallets) : null;
        addPeriodItems(chartLayout, transactionsByPeriod, 0, loadStep, currencies, wallets);
        chartLayout.setVisibility(View.VISIBLE);
        // When the total row is the layout's only child, it takes the other background resource.
        if (totalRow != null && chartLayout.getChildCount() == 1) {
            totalRow.setBackgroundResource(R.drawable.calendar_item_bg);
        }
        final ReportRowView rowView = totalRow;
        // Icons turn inactive with one period or fewer, matching loadReport's two-period minimum;
        // the buttons stay clickable and show the alert instead.
        boolean hasTotalItem = transactionsByPeriod != null && transactionsByPeriod.size() > 1;
        buttonExpense.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, hasTotalItem ? R.drawable.button_minus : R.drawable.button_minus_inactive);
        buttonIncome.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, hasTotalItem ? R.drawable.button_plus : R.drawable.button_plus_inactive);
        buttonTotal.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, hasTotalItem ? R.drawable.button_total : R.drawable.button_total_inactive);
        if (rowView != null) {
            rowView.post(new Runnable() {
                @Override
                public void run() {
                    rowView.refresh();
                }
            });
        }
        stopLoader();
    }

    /**
     * True only when both range dates are set.
     */
    private boolean hasPeriod() {
        return startDate != null && endDate != null;
    }

    /**
     * Does nothing before the view exists; otherwise it restarts the rotation from the beginning.
     */
    private void showLoading() {
        if (progressLayout == null) {
            return;
        }
        Animation loadingAnimation = AnimationUtils.loadAnimation(getContextActivity(), R.anim.progress_rotate);
        progressImage.clearAnimation();
        progressImage.startAnimation(loadingAnimation);
        progressLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        if (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE) {
            progressImage.clearAnimation();
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the activity kept by onAttach so that helpers get a context even when getActivity()
     * returns null.
     */
    private Activity getContextActivity() {
        if (activity != null) {
            return activity;
        }
        return getActivity();
    }

    /**
     * Reuses one ProgressHelper, created on first use.
     */
    private void startLoader() {
        if (progressHelper == null) {
            progressHelper = new ProgressHelper();
        }
        progressHelper.show(getContextActivity());
    }

    private void stopLoader() {
        if (progressHelper != null) {
            progressHelper.hide();
        }
    }

    /**
     * Every screen here is started with request code 0 and the code is not checked, so any
     * RESULT_OK lands here. The range resets to all time unless date extras arrive, and time
     * values of 0 or less are ignored. Period kind 5 always clears both dates. The Intent must be
     * non-null when the result is OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            startDate = null;
            endDate = null;
            periodKind = 5;
            if (data.hasExtra("date_1")) {
                Long time = data.getLongExtra("date_1", 0);
                if (time > 0) {
                    startDate = new Date(time);
                }
            }
            if (data.hasExtra("date_2")) {
                Long time = data.getLongExtra("date_2", 0);
                if (time > 0) {
                    endDate = new Date(time);
                }
            }
            if (data.hasExtra("period_kind")) {
                periodKind = data.getIntExtra("period_kind", 5);
            }
            if (periodKind.equals(5)) {
                startDate = null;
                endDate = null;
            }
            if (startDate != null && endDate != null) {
                // Reversed dates are swapped; then the start is set to 00:00:00 and the end to
                // 23:59:59 of their days, with milliseconds left as received.
                if (startDate.after(endDate)) {
                    Date date = startDate;
                    startDate = endDate;
                    endDate = date;
                }
                startDate.setHours(0);
                startDate.setMinutes(0);
                startDate.setSeconds(0);
                endDate.setHours(23);
                endDate.setMinutes(59);
                endDate.setSeconds(59);
            }
        }
    }

    /**
     * Keeps the activity for getContextActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Finds the views and wires every listener. periodMode and loadStep fall back to 0 and 1 only
     * when still null, so values left by an earlier instance are kept. The currency spinner starts
     * with an empty adapter until onResume fills it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = inflater.inflate(R.layout.activity_report_period, container, false);
        Utils.setFlag(getContextActivity(), false);
        periodMode = periodMode == null ? 0 : periodMode;
        loadStep = loadStep == null ? 1 : loadStep;
        periodSpinner = (Spinner) contentView.findViewById(R.id.spinner_period);
        FrameLayout spinnerLayout = (FrameLayout) contentView.findViewById(R.id.layout_spinner);
        TextView textPeriod = (TextView) contentView.findViewById(R.id.textview_period);
        scrollView = (ScrollViewMW) contentView.findViewById(R.id.scrollview_period);
        chartLayout = (LinearLayout) contentView.findViewById(R.id.layout_operation_container);
        filterLayout = (LinearLayout) contentView.findViewById(R.id.layout_operation_filter);
        FrameLayout layoutAdFilter = (FrameLayout) contentView.findViewById(R.id.layout_ad_filter);
        currencySpinner = (Spinner) contentView.findViewById(R.id.spinner_currency);
        TextView textFilter = (TextView) contentView.findViewById(R.id.textview_operation_filter);
        Button buttonFilter = (Button) contentView.findViewById(R.id.button_filter);
        buttonIncome = (Button) contentView.findViewById(R.id.button_income);
        buttonExpense = (Button) contentView.findViewById(R.id.button_expense);
        buttonTotal = (Button) contentView.findViewById(R.id.button_total);
        progressLayout = (LinearLayout) contentView.findViewById(R.id.layout_progress);
        progressImage = (ImageView) contentView.findViewById(R.id.imageview_progress);
        StringSpinnerAdapter adapter = new StringSpinnerAdapter(getContextActivity(), R.layout.spinner_currency, new String[0]);
        adapter.setSelectedPosition(0);
        currencySpinner.setAdapter(adapter);
        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The last position opens the currency screen, passing the current id, and then
                // selects the current currency again so the spinner does not rest on the extra
                // entry.
                if (position == currencies.length) {
                    Intent intent = new Intent(getContextActivity(), Activity_currency.class);
                    if (selectedCurrency != null && selectedCurrency.getId() != null) {
                        intent.putExtra("CURRENCY_MAIN_ID", selectedCurrency.getId());
                    }
                    startActivityForResult(intent, 0);
                    selectCurrency(selectedCurrency);
                } else if (position <= currencies.length && position >= 0) {
                    // Choosing the currency that is already selected causes no reload.
                    if (selectedCurrency != null && selectedCurrency.getId() != null && selectedCurrency.getId().equals(currencies[position].getId())) {
                        return;
                    }
                    selectedCurrency = currencies[position];
                    // This local full list shadows the grouped currencies field inside the
                    // listener.
                    List<Currency> currencies = ColumnLoader.loadCurrencies(getContextActivity());
                    List<Wallet> wallets = WalletRepository.loadWallets(getContextActivity());
                    refreshData(currencies, wallets);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        textPeriod.setText(R.string.period_show_period);
        // A tap anywhere on the frame opens the period drop-down.
        spinnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                periodSpinner.performClick();
            }
        });
        String[] periods = getContextActivity().getResources().getStringArray(R.array.period_values);
        ArrayAdapter<String> periodAdapter = new ArrayAdapter<String>(getContextActivity(), R.layout.spinner_period, periods);
        periodAdapter.setDropDownViewResource(R.layout.spinner_period_item);
        periodSpinner.setAdapter(periodAdapter);
        periodSpinner.setBackgroundResource(R.drawable.calendar_item_bg);
        // Restores the shared period mode as the spinner position.
        periodSpinner.setSelection(periodMode);
        // The listener is set after layout so the initial selection does not trigger a reload
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The position becomes periodMode directly, so the order of period_values
                        // must be day, week, month, year to match the 0-3 codes.
                        periodMode = position;
                        List<Currency> currencies = ColumnLoader.loadCurrencies(getContextActivity());
                        List<Wallet> wallets = WalletRepository.loadWallets(getContextActivity());
                        refreshData(currencies, wallets);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        });
        filterLayout.setMinimumHeight(AppSettings.minRowHeight);
        // Sends the current range and kind to the filter screen; its answer comes back through
        // onActivityResult.
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContextActivity(), Activity_reportFilter.class);
                if (startDate != null) {
                    intent.putExtra("date_1", startDate.getTime());
                }
                if (endDate != null) {
                    intent.putExtra("date_2", endDate.getTime());
                }
                if (periodKind != null) {
                    intent.putExtra("period_kind", periodKind);
                }
                startActivityForResult(intent, 0);
            }
        });
        textFilter.setText(R.string.period_show_income_expense);
        // The income, expense and total buttons each load the full currency list and open the
        // graph in their mode; the total button uses MODE_ALL.
        buttonIncome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Currency> currencies = ColumnLoader.loadCurrencies(getContextActivity());
                loadReport(MODE_INCOME, currencies);
            }
        });
        buttonExpense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Currency> currencies = ColumnLoader.loadCurrencies(getContextActivity());
                loadReport(MODE_EXPENSE, currencies);
            }
        });
        buttonTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Currency> currencies = ColumnLoader.loadCurrencies(getContextActivity());
                loadReport(MODE_ALL, currencies);
            }
        });
        buttonFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterLayout.performClick();
            }
        });
        // Created at the end of onCreateView; rebuildView first runs from onResume, so the format
        // is ready by then.
        dateFormat = Utils.createDateFormat(getContextActivity());
        scrollView.setIndent(AppSettings.screenWidth - Utils.getDensityOffset(getContextActivity()) - AppSettings.minRowHeight);
        Utils.setTextSize(textFilter, 18);
        Utils.setTextSize(textPeriod, 18);
        Utils.setTextSize(periodSpinner, 14);
        Utils.setTextSize(currencySpinner, 18);
        BannerHelper bannerHelper = new BannerHelper();
        bannerHelper.addBanner(getContextActivity(), layoutAdFilter);
        return contentView;
    }

    /**
     * Dismisses the dialog, hides both progress indicators and destroys any registered banners.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        stopLoader();
        hideLoading();
        if (lifecycleHandlers != null) {
            for (AdBanner adBanner : lifecycleHandlers) {
                adBanner.destroy();
            }
        }
    }

    /**
     * Dismisses the alert and pauses any registered banners.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (lifecycleHandlers != null) {
            for (AdBanner adBanner : lifecycleHandlers) {
                adBanner.pause();
            }
        }
    }

    /**
     * Returns early if the view was never created. Otherwise a full reload runs 300 ms later and
     * picks up any range from onActivityResult. fillCurrencies must run before rebuildView because
     * the rows read selectedCurrency and the spinner array.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.log(this.getClass(), " -> onResume()");
        if (currencySpinner == null) {
            return;
        }
        stopLoader();
        showLoading();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<Currency> currencies = ColumnLoader.loadCurrencies(getContextActivity());
                List<Wallet> wallets = WalletRepository.loadWallets(getContextActivity());
                fillCurrencies(currencies);
                rebuildView(currencies, wallets);
                hideLoading();
                stopLoader();
            }
        }, 300);
        if (lifecycleHandlers != null) {
            for (AdBanner adBanner : lifecycleHandlers) {
                adBanner.resume();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Dismisses the alert and hides both progress indicators so they do not stay up while the
     * fragment is hidden.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.dismiss();
        }
        stopLoader();
        hideLoading();
    }

}
