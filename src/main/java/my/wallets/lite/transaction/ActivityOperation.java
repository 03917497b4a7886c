/*
 * Displays a wallet's operations as swipeable pages, one page per currency-wallet column, with a
 * tab row above the pages. onResume loads the wallets and calls rebuildContent. rebuildContent
 * filters the global operation list by wallet, date range, amount range, group and search text,
 * then buckets the records per column and per day into one GridView adapter each, and recreates
 * the ViewPager. The filter fields are shared state: onActivityResult, applyFilterDelayed and the
 * saved-instance bundle write them, and the next rebuild reads them. A timer started in onResume
 * repeats while sync is enabled, and onPause, onStop and onDestroy cancel it.
 */
package my.wallets.lite.transaction;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import my.wallets.lite.ActivityFilterOperation;
import my.wallets.lite.R;

import unnamed.ActivityUtils;
import unnamed.AmountWatcher;
import unnamed.OperationRecord;
import unnamed.BaseDialog;
import unnamed.ByteCodeBlock;
import unnamed.TransactionListAdapter;
import unnamed.ClickDispatcher;
import unnamed.DelayedFocusTask;
import unnamed.DaySummaryItem;
import unnamed.ViewClickDispatcher;
import unnamed.LongClickDispatcher;
import unnamed.DateGroupItem;
import unnamed.OperationClickListener;
import unnamed.TransactionItem;
import unnamed.OperationClickListener2;
import unnamed.TransferItem;
import unnamed.RegisterState;
import unnamed.GroupStore;
import unnamed.Group;
import unnamed.DismissClickListener;
import unnamed.CurrencyWallet;
import unnamed.OperationDialogClickListener;
import unnamed.TransactionUtils;
import unnamed.OperationRowView;
import unnamed.Purse;
import unnamed.WalletUtils;
import unnamed.DelayedTask;
import unnamed.AppConstants;
import unnamed.FilterRunnable;
import unnamed.ScrollListener;
import unnamed.EditorActionListener;
import unnamed.AnimationEndListener;
import unnamed.TutorialStepListener;
import unnamed.ActivityOperationClickListener;
import unnamed.PageChangeListener3;
import unnamed.MultiFacade;
import unnamed.AppUtils;
import unnamed.LinkRecord;
import unnamed.SortComparator;
import unnamed.TranslationStore;
import unnamed.StringUtils;
import unnamed.MessageHandler;
import unnamed.IconTarget;

public class ActivityOperation extends AppCompatActivity
{
    /**
     * Assigned 0 in the static initializer at the end of the class.
     */
    public static final int DEFAULT_FILTER_ID;

    /**
     * Id of the highlighted column. Any value below -1 means none is chosen yet, so rebuildContent
     * takes the first summary's id; -1 and 0 are valid column ids.
     */
    public int selectedId = -2;
    /**
     * Repeating refresh timer. It is created only in onResume while sync is enabled and cancelled
     * and nulled on pause, stop and destroy, so at most one runs.
     */
    public Timer refreshTimer;
    /**
     * Pixel width of each tab. onCreate seeds it from paddingLarge, and rebuildContent recomputes
     * it from the screen width and the tab count.
     */
    public int itemWidth;
    /**
     * True between onStart and onDestroy; onStop does not reset it.
     */
    public boolean isActive;
    /**
     * Search text applied in rebuildContent against description, amount text and group title; null
     * or empty disables text filtering.
     */
    public String filterText;
    public Integer filterDofMode;
    /**
     * dateFrom and dateTo are kept as a pair by onActivityResult, which nulls both when either is
     * missing.
     */
    public Date dateFrom;
    public Date dateTo;
    /**
     * costFrom and costTo bound the record amount; onActivityResult swaps them when reversed.
     */
    public Double costFrom;
    public Double costTo;
    /**
     * Group filter; id 0 is a synthetic "selected user" group built in onActivityResult rather
     * than looked up.
     */
    public Group filterGroup;
    public TransactionUtils itemCache;
    /**
     * Wallet id taken from the launch intent's "id" extra; values below 1 mean the view covers all
     * operations instead of one wallet.
     */
    public int walletId;

    public TextView titleView;
    public ImageView toolbarArrow;
    public ImageView hintImage;
    public LinearLayout toolbarLayout;
    public EditText searchField;
    public HorizontalScrollView filterScroll;
    public LinearLayout tabLayout;
    public ViewPager viewPager;
    public LinearLayout pagerContainer;
    /**
     * One grid per summary column; array index equals the pager page index and the grid's tag.
     */
    public GridView[] gridViews;
    /**
     * Maps a column id to its OperationRowView tab; rebuildContent reuses and clears this same
     * instance on each call.
     */
    public SparseArray viewsByGroup;
    public RelativeLayout tutorialContainer;
    public IconTarget tutorialOverlay;
    public Button closeButton;
    /**
     * Saved scroll states of the previous grids, matched to the new grids by index; a null array
     * means no restore.
     */
    public Parcelable[] gridStates;

    // Tags: 0/1 = unselected/selected, 2/3 = the same states for restricted wallets
    public static void setButtonState(OperationRowView view, boolean active)
    {
        // A tag of 0 or 1 marks the plain style and 2 or 3 the restricted style. The restricted
        // style is kept only while sync is on and the view already carries 2 or 3;
        // refreshButtonStates is what moves a view between the two styles.
        int checked = 1;
        int checkedChild = 3;
        int unchecked = 0;
        int uncheckedChild = 2;

        // Example: with sync on and tag 2, active=true yields tag 3 and the selected-restricted
        // background; with sync off, the same call yields tag 1.
        if (!AppUtils.isSyncEnabled() || view.getTag() == null || (!view.getTag().equals(uncheckedChild) && !view.getTag().equals(checkedChild)))
        {
            if (active)
            {
                view.setBackgroundResource(R.drawable.item_group_selected);
                view.setTag(checked);
            }
            else
            {
                view.setBackgroundResource(R.drawable.item_group_freezed_no);
                view.setTag(unchecked);
            }
        }
        else if (active)
        {
            view.setBackgroundResource(R.drawable.item_group_selected_freezed_yes);
            view.setTag(checkedChild);
        }
        else
        {
            view.setBackgroundResource(R.drawable.item_group_freezed_yes);
            view.setTag(uncheckedChild);
        }
    }

    /**
     * Ids below -1 are ignored, so the -2 "nothing chosen" sentinel never reaches the loop.
     */
    public final void selectCurrency(int id)
    {
        if (id >= -1 && viewsByGroup != null)
        {
            selectedId = id;

            // Each tab is restyled on every call, so exactly the tab whose key equals id ends up
            // selected and every other tab is reset to unselected.
            for (int i = 0; i < viewsByGroup.size(); ++i)
            {
                int key = viewsByGroup.keyAt(i);
                OperationRowView view = (OperationRowView) viewsByGroup.get(key);

                if (view != null)
                {
                    if (key == id)
                    {
                        setButtonState(view, true);
                        // index counts only OperationRowView children in tab order. Column tabs
                        // are added in summary order before the trailing add button, so the count
                        // equals that column's grid index in the pager.
                        int index = 0;

                        for (int j = 0; j < tabLayout.getChildCount(); ++j)
                        {
                            if (tabLayout.getChildAt(j) instanceof OperationRowView)
                            {
                                if (tabLayout.getChildAt(j).equals(view))
                                {
                                    // Smooth-scrolls the pager to the matching page. Because
                                    // rebuildContent calls this only after creating the new pager,
                                    // the move applies to the current pager.
                                    viewPager.setCurrentItem(index, true);
                                    break;
                                }
                                ++index;
                            }
                        }
                    }
                    else
                    {
                        setButtonState(view, false);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the tabs, grids and pager from scratch. list holds the CurrencyWallet records that
     * become columns. resetState=true discards the saved scroll positions; false restores them
     * when the column count is unchanged.
     */
    public final void rebuildContent(ArrayList list, boolean resetState)
    {
        showToolbar();
        showFilterPanel();

        // Both containers are emptied before rebuilding, because every tab and pager view is
        // recreated below.
        AppUtils.refreshActivity(this);
        pagerContainer.removeAllViews();
        tabLayout.removeAllViews();

        GroupStore.hasGroups(this);
        ActivityUtils.reloadPurses(this);
        ArrayList filtered;

        // Wallet ids below 1 mean all operations are shown; otherwise only those returned by
        // filterByType for this wallet.
        if (walletId < 1)
        {
            if (itemCache == null)
            {
                itemCache = new TransactionUtils(17);
            }
            filtered = TransactionUtils.toList(AppConstants.operations);
        }
        else
        {
            filtered = TransactionUtils.filterByType(walletId, AppConstants.operations);
        }

        // With no wallet selected the whole wallet list is used; a null result becomes an empty
        // list so the grouping below can iterate it.
        ArrayList expanded = walletId < 1 ? list : MultiFacade.filterByPriority(walletId, list);
        if (expanded == null)
        {
            expanded = new ArrayList();
        }

        // parents maps each column key to the list of child ids whose records belong in that
        // column.
        SparseArray parents = MultiFacade.groupIdsByKey(expanded);
        SparseIntArray parentIds = new SparseIntArray();

        // parentIds maps every child id, and the key itself, to its column key. Example: key 5
        // with children [5, 8] gives 5→5 and 8→5.
        for (int i = 0; i < parents.size(); ++i)
        {
            int key = parents.keyAt(i);
            List children = (List) parents.get(key);
            Iterator iterator = children.iterator();
            while (iterator.hasNext())
            {
                Integer child = (Integer) iterator.next();
                parentIds.put(child.intValue(), key);
            }

            parentIds.put(key, key);
        }

        // summaries is the ordered list of columns to show; each entry becomes one tab and one
        // page.
        ArrayList summaries = MultiFacade.prepareRanks(this, walletId, expanded, filtered);
        if (summaries == null)
        {
            summaries = new ArrayList();
        }

        // Columns -1 and 0 get empty child lists when present, because they are filled by special
        // rules in the bucketing loop rather than by child ids.
        boolean hasEmptyRow = MultiFacade.findEntryById(Integer.valueOf(-1), summaries) != null;
        if (hasEmptyRow)
        {
            parents.put(-1, new ArrayList());
        }

        boolean hasZeroRow = MultiFacade.findEntryById(Integer.valueOf(0), summaries) != null;
        if (hasZeroRow)
        {
            parents.put(0, new ArrayList());
        }

        // The existing map instance is kept and cleared, so other holders of viewsByGroup see the
        // new tabs.
        SparseArray targetViews = viewsByGroup == null ? new SparseArray() : viewsByGroup;
        viewsByGroup = targetViews;
        targetViews.clear();

        // A previously selected column that no longer exists falls back to column 0.
        if (selectedId > 0)
        {
            if (MultiFacade.findEntryById(Integer.valueOf(selectedId), summaries) == null)
            {
                selectedId = 0;
            }
        }

        Iterator summaryIterator = summaries.iterator();
        while (summaryIterator.hasNext())
        {
            CurrencyWallet summary = (CurrencyWallet) summaryIterator.next();
            // Only summaries with an id get a tab; each tab click goes through ClickDispatcher
            // with action 6.
            if (summary != null && summary.id != null)
            {
                OperationRowView row = new OperationRowView(this, summary);
                row.setOnClickListener(new ClickDispatcher(6, this, row));
                row.setOnLongClickListener(new LongClickDispatcher(this, 0));
                viewsByGroup.put(summary.id.intValue(), row);
                // The first column id becomes the selection when nothing was chosen before
                // (selectedId still -2).
                if (selectedId < -1)
                {
                    selectedId = summary.id;
                }
            }
        }

        // Trailing tab with no wallet behind it; it is appended after all column tabs so their
        // pager indices stay aligned.
        OperationRowView addButton = new OperationRowView(this, null);
        addButton.setOnClickListener(new OperationClickListener(this, 0));

        ArrayList filteredItems = filtered;
        // Filters run in a fixed order: date range only when both dates are set, amount range when
        // either bound is set, then group, then text. Each step narrows the previous result.
        if (dateFrom != null && dateTo != null)
        {
            filteredItems = TransactionUtils.filterByTimeRange(dateFrom.getTime(), dateTo.getTime(), filtered);
        }

        if (costFrom != null || costTo != null)
        {
            filteredItems = TransactionUtils.filterByAmountRange(costFrom, costTo, filteredItems);
        }

        if (filterGroup != null)
        {
            filteredItems = TransactionUtils.filterByPeriod(filterGroup, filteredItems, MultiFacade.cloneItems(AppConstants.groups), false);
        }

        ArrayList<OperationRecord> finalItems;
        // A record is kept if the search text occurs, ignoring case, in its description, in the
        // decimal text of its amount, or in its group's title, tested in that order.
        if (filterText != null && filterText.length() > 0)
        {
            finalItems = new ArrayList<>();
            Iterator iterator = filteredItems.iterator();
            while (iterator.hasNext())
            {
                OperationRecord item = (OperationRecord) iterator.next();
                if (item != null)
                {
                    if (item.description != null && AppUtils.containsIgnoreCase(item.description, filterText))
                    {
                        finalItems.add(item);
                    }
                    else if (item.amount != null && AppUtils.containsIgnoreCase("" + item.amount, filterText))
                    {
                        finalItems.add(item);
                    }
                    else
                    {
                        Group group = MultiFacade.findItemById(item.groupId, AppConstants.groupsById);
                        if (group != null && group.title != null && AppUtils.containsIgnoreCase(group.title, filterText))
                        {
                            finalItems.add(item);
                        }
                    }
                }
            }

            filteredItems = finalItems;
        }

        if (filteredItems != null)
        {
            // The sort order set here decides the order of records within each day bucket below.
            SortComparator comparator = new SortComparator(3);
            Collections.sort(filteredItems, comparator);
        }

        // Records per column, bucketed by day
        SparseArray grouped = new SparseArray();
        // For every column, each filtered record is tested and dropped into that column's TreeMap
        // keyed by the start of its day, so days come out in ascending order.
        if (filteredItems != null && filteredItems.size() > 0)
        {
            for (int i = 0; i < targetViews.size(); ++i)
            {
                int key = targetViews.keyAt(i);
                List children = (List) parents.get(key);
                TreeMap targetMap;
                for (int j = 0; j < filteredItems.size(); ++j)
                {
                    OperationRecord record = (OperationRecord) filteredItems.get(j);
                    if (record != null)
                    {
                        // Column -1 takes only records whose wallet is not in list; column 0 takes
                        // every record.
                        if (key == -1 && record.currencyWalletId != null && MultiFacade.findEntryById(record.currencyWalletId, list) != null)
                        {
                            continue;
                        }

                        // Positive columns take only records whose wallet id is among that
                        // column's child ids; records with no wallet are skipped.
                        if (key > 0)
                        {
                            if (record.currencyWalletId == null)
                            {
                                continue;
                            }

                            Iterator iterator = children.iterator();
                            boolean found = false;
                            while (iterator.hasNext())
                            {
                                Integer child = (Integer) iterator.next();
                                if (record.currencyWalletId.equals(child))
                                {
                                    found = true;
                                    break;
                                }
                            }

                            if (!found)
                            {
                                continue;
                            }
                        }

                        // Calendar fields 11 to 14 are hour of day, minute, second and
                        // millisecond. Zeroing them truncates the timestamp to local midnight, so
                        // 14:35:10.250 and 09:00 on the same day share one bucket key.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(record.date);
                        calendar.set(11, 0);
                        calendar.set(12, 0);
                        calendar.set(13, 0);
                        calendar.set(14, 0);
                        if (grouped.indexOfKey(key) >= 0)
                        {
                            targetMap = (TreeMap) grouped.get(key);
                        }
                        else
                        {
                            targetMap = new TreeMap();
                            grouped.put(key, targetMap);
                        }

                        // Records landing on an existing day are appended to that day's list;
                        // otherwise a new one-element list starts the bucket.
                        if (targetMap.containsKey(calendar.getTimeInMillis()))
                        {
                            List dateGroup = (List) targetMap.get(calendar.getTimeInMillis());
                            if (dateGroup != null)
                            {
                                dateGroup.add(record);
                            }
                        }
                        else
                        {
                            ArrayList bucket = new ArrayList();
                            bucket.add(record);
                            targetMap.put(calendar.getTimeInMillis(), bucket);
                        }
                    }
                }
            }
        }

        // Tabs split the screen width among the columns plus the add button, but never drop below
        // a sixth of the screen. Example: width 1080 with 3 columns gives 1080/4 = 270; with 8
        // columns 1080/9 = 120 is raised to 180.
        int minWidth = AppConstants.screenWidth.intValue() / 6;
        // When screenWidth is not positive the previous itemWidth is kept.
        itemWidth = AppConstants.screenWidth.intValue() > 0 ? AppConstants.screenWidth.intValue() / (viewsByGroup.size() + 1) : itemWidth;
        itemWidth = Math.max(itemWidth, minWidth);

        // summaryMap maps a wallet id to its wallet from list. The adapters receive it, and it
        // resolves the currency symbol for the totals.
        SparseArray summaryMap = new SparseArray();
        if (list != null)
        {
            Iterator walletIterator = list.iterator();
            while (walletIterator.hasNext())
            {
                CurrencyWallet wallet = (CurrencyWallet) walletIterator.next();
                summaryMap.put(wallet.id.intValue(), wallet);
            }
        }

        // The scroll position of each old grid is captured before gridViews is replaced, so it can
        // be put back on the matching new grid.
        gridStates = gridViews != null ? new Parcelable[gridViews.length] : null;
        if (gridStates != null)
        {
            String[] snapshots = new String[gridStates.length];

            for (int i = 0; i < gridViews.length; ++i)
            {
                GridView grid = gridViews[i];
                gridStates[i] = grid.onSaveInstanceState();
                if (gridStates[i] != null)
                {
                    snapshots[i] = gridStates[i].toString();
                }
            }

            Arrays.toString(snapshots);
        }

        gridViews = new GridView[summaries.size()];
        // Saved positions are dropped when a reset is requested or the column count changed, since
        // index matching would then pair the wrong grids.
        if (resetState || gridStates == null || summaries.size() != gridStates.length)
        {
            gridStates = new Parcelable[summaries.size()];
        }

        for (int i = 0; i < summaries.size(); ++i)
        {
            CurrencyWallet wallet = (CurrencyWallet) summaries.get(i);
            Integer groupId = wallet.id;

            GridView grid = new GridView(this);
            // The tag carries the page index, which ties a grid back to its position in gridViews.
            grid.setTag(i);
            grid.setOnScrollListener(new ScrollListener(0, this));

            OperationRowView rowView = (OperationRowView) viewsByGroup.get(groupId.intValue());
            // Tab width is itemWidth and height -1 (MATCH_PARENT); tabs are added in summary
            // order.
            tabLayout.addView(rowView, itemWidth, -1);

            // Columns with no matching records get an empty map, so their page shows no entries or
            // only the summary row.
            SortedMap dayGroups = new TreeMap();
            if (grouped.indexOfKey(groupId) >= 0)
            {
                dayGroups = (SortedMap) grouped.get(groupId.intValue());
            }

            if (dayGroups == null)
            {
                dayGroups = new TreeMap();
            }

            boolean isMemberList = walletId < 1;
            Date from = dateFrom;
            Date to = dateTo;
            Double min = costFrom;
            Double max = costTo;
            Group group = filterGroup;

            TransactionListAdapter adapter = new TransactionListAdapter();
            adapter.activity = this;
            adapter.showDetails = isMemberList;
            boolean hasDateFilter = from != null && to != null;
            boolean hasCostFilter = min != null && max != null;
            // The summary row is shown when a complete date range, a complete amount range or a
            // group filter is active.
            adapter.showExtras = hasDateFilter || hasCostFilter || group != null;
            adapter.items = new ArrayList();

            // Entries are pushed to the front while days are read oldest first, which reverses the
            // order. Example: days D1 with a, b and D2 with c, d give [H2, d, c, H1, b, a], newest
            // day first, each header above its records.
            LinkedList entries = new LinkedList();
            HashSet seenIds = new HashSet();
            List allDateKeys = new ArrayList(dayGroups.keySet());

            Iterator dayIterator = allDateKeys.iterator();
            while (dayIterator.hasNext())
            {
                Long dayKey = (Long) dayIterator.next();
                List day = (List) dayGroups.get(dayKey);
                if (day == null || day.isEmpty())
                {
                    continue;
                }

                boolean firstInDay = true;
                Iterator itemIterator = day.iterator();

                while (itemIterator.hasNext())
                {
                    OperationRecord record = (OperationRecord) itemIterator.next();
                    // A record already shown, for example as the other half of a transfer, is not
                    // added again.
                    if (seenIds.contains(record.id))
                    {
                        continue;
                    }

                    Group rowGroup = MultiFacade.findItemById(record.groupId, AppConstants.groupsById);
                    boolean grouped2 = false;
                    // Transfer-like groups show both linked records as one entry
                    if (rowGroup != null && rowGroup.keyNum != null && (1 == rowGroup.keyNum.intValue() || 2 == rowGroup.keyNum.intValue() || 3 == rowGroup.keyNum.intValue()))
                    {
                        LinkRecord link = AppConstants.translationsByOperationId != null ? (LinkRecord) AppConstants.translationsByOperationId.get(record.id) : null;
                        if (link != null && link.operationFromId != null && link.operationToId != null)
                        {
                            OperationRecord left = (OperationRecord) AppConstants.operations.get(link.operationFromId.intValue());
                            OperationRecord right = (OperationRecord) AppConstants.operations.get(link.operationToId.intValue());
                            if (left != null && right != null)
                            {
                                TransferItem transfer = new TransferItem();
                                transfer.fromRecord = left;
                                transfer.toRecord = right;
                                transfer.link = link;
                                // isFirst is set on the first record read for a day; after the
                                // front insertion that record sits at the bottom of the day's
                                // block.
                                transfer.isFirst = firstInDay;
                                entries.addFirst(transfer);
                                seenIds.add(left.id);
                                seenIds.add(right.id);
                                grouped2 = true;
                            }
                        }
                    }

                    // Without a usable link the record is shown as a plain TransactionItem.
                    if (!grouped2)
                    {
                        TransactionItem transaction = new TransactionItem();
                        transaction.record = record;
                        transaction.isFirst = firstInDay;
                        entries.addFirst(transaction);
                        seenIds.add(record.id);
                    }

                    firstInDay = false;
                }

                // The header carries the whole day list so it can summarize that day's records.
                DateGroupItem header = new DateGroupItem();
                header.records = day;
                entries.addFirst(header);
            }

            DaySummaryItem summaryItem = null;
            if (adapter.showExtras)
            {
                // The summary row goes to the very top, above the newest day.
                summaryItem = new DaySummaryItem();
                entries.addFirst(summaryItem);
            }

            adapter.viewTypes = summaryMap;
            adapter.items = new ArrayList(entries);
            // Totals are summed over all filtered records, not only this column's, per currency
            // symbol, skipping zero amounts and wallets missing from summaryMap. Example: amounts
            // 10 and 5 in two wallets with the same symbol give one total of 15.
            if (adapter.showExtras && filteredItems != null && !filteredItems.isEmpty())
            {
                HashMap totals = new HashMap();
                Iterator totalsIterator = filteredItems.iterator();
                while (totalsIterator.hasNext())
                {
                    OperationRecord record = (OperationRecord) totalsIterator.next();
                    if ((record.amount != null && !AppUtils.isZero(record.amount)) && record.currencyWalletId != null)
                    {
                        CurrencyWallet indexEntry = (CurrencyWallet) summaryMap.get(record.currencyWalletId.intValue());
                        if (indexEntry != null)
                        {
                            Double current = (Double) totals.get(indexEntry.symbol);
                            double amount = current != null ? current.doubleValue() : 0.0;
                            current = StringUtils.add(record.amount, amount);
                            totals.put(indexEntry.symbol, current);
                        }
                    }
                }

                if (summaryItem != null)
                {
                    summaryItem.amounts = totals;
                    summaryItem.startDate = from;
                    summaryItem.endDate = to;
                    summaryItem.minAmount = min;
                    summaryItem.maxAmount = max;
                    summaryItem.group = group;
                }
            }

            grid.setAdapter(adapter);
            grid.setOnItemClickListener(new OperationClickListener2(this));
            gridViews[i] = grid;
        }

        // The add button is added last, after every column tab.
        tabLayout.addView(addButton, itemWidth, -1);

        // Saved positions are restored by index only when the old and new arrays are the same
        // length.
        if (gridStates != null && gridViews != null && gridStates.length == gridViews.length)
        {
            String[] snapshots = new String[gridStates.length];
            for (int i = 0; i < gridStates.length; ++i)
            {
                if (gridStates[i] != null)
                {
                    gridViews[i].onRestoreInstanceState(gridStates[i]);
                    snapshots[i] = gridStates[i].toString();
                }
            }

            Arrays.toString(snapshots);
        }

        // A new pager replaces the old one on each rebuild. It needs a view id to host the
        // adapter's pages, and it gets a fresh random one each time.
        viewPager = new ViewPager(this);
        viewPager.setId((new Random()).nextInt(1000000));
        viewPager.setAdapter(new PageChangeListener3(this, getSupportFragmentManager(), 0));
        viewPager.addOnPageChangeListener(new ByteCodeBlock(3, this));
        pagerContainer.addView(viewPager, -1, -1);

        // Selection is applied only after the new pager exists, so setCurrentItem moves the pager
        // that is on screen.
        selectCurrency(selectedId);

        String title = getString(R.string.tab_operation);
        // For a single wallet the title is that purse's title; a missing purse yields an empty
        // title.
        if (walletId > 0)
        {
            Purse purse = MultiFacade.findNameById(walletId, AppConstants.pursesById);
            title = purse != null ? purse.title : null;
        }

        title = title == null ? "" : title;
        // The trailing space is the character that the account icon span replaces below.
        title = title.concat(" ");
        titleView.setText(title);

        // When hasDistinctValues holds for the wallet list, the last character of the title is
        // replaced by an account icon.
        if (MultiFacade.hasDistinctValues(list))
        {
            SpannableStringBuilder builder = new SpannableStringBuilder(title);
            Bitmap source = AppUtils.drawableToBitmap(getDrawable(R.drawable.ic_account_circle_white_24x24));

            float density = getResources().getDisplayMetrics().density;
            // Converts iconSize from dp to pixels, rounding to nearest. Example: 24 at density 2.0
            // gives 48.5, truncated to 48.
            int size = (int) ((float) AppConstants.iconSize.intValue() * density + 0.5f);
            Bitmap resized = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

            float scaleX = (float) size / (float) source.getWidth();
            float scaleY = (float) size / (float) source.getHeight();

            Matrix matrix = new Matrix();
            matrix.setScale(scaleX, scaleY, 0.0f, 0.0f);

            Canvas canvas = new Canvas(resized);
            canvas.setMatrix(matrix);
            // Paint flag 2 is FILTER_BITMAP_FLAG, which smooths the scaled icon.
            canvas.drawBitmap(source, 0.0f, 0.0f, new Paint(2));

            // ImageSpan mode 1 is ALIGN_BASELINE; span flag 18 is SPAN_INCLUSIVE_INCLUSIVE. The
            // span covers only the final space.
            builder.setSpan(new ImageSpan(resized, 1), builder.length() - 1, builder.length(), 18);
            titleView.setText(builder, TextView.BufferType.SPANNABLE);
        }

        // Runs after the rows are created so their plain or restricted styling reflects the
        // current sync and registration state.
        refreshButtonStates();
        filterScroll.post(new DelayedFocusTask(this, 1));
    }

    /**
     * Switches each tab between plain and restricted styling while keeping its selected or
     * unselected state.
     */
    public final void refreshButtonStates()
    {
        for (int i = 0; i < viewsByGroup.size(); ++i)
        {
            int key = viewsByGroup.keyAt(i);
            OperationRowView view = (OperationRowView) viewsByGroup.get(key);

            if (view != null)
            {
                CurrencyWallet wallet = WalletUtils.findWalletById(this, viewsByGroup.keyAt(i));
                // Plain style applies when the wallet is unknown, sync is off, or the wallet has
                // an owner and passes isWalletValid against the current registration; otherwise
                // restricted style applies.
                boolean checked = wallet == null || !AppUtils.isSyncEnabled() || wallet.owner != null && RegisterState.isWalletValid(wallet, AppConstants.registration);

                // Tabs with no tag, or a tag outside 0 to 3, keep their current look.
                if (view.getTag() != null)
                {
                    if (view.getTag().equals(1) || view.getTag().equals(3))
                    {
                        view.setBackgroundResource(checked ? R.drawable.item_group_selected : R.drawable.item_group_selected_freezed_yes);
                        // Selected tabs (tag 1 or 3) become 1 when plain or 3 when restricted.
                        view.setTag(checked ? 1 : 3);
                    }
                    else if (view.getTag().equals(0) || view.getTag().equals(2))
                    {
                        // Unselected tabs (tag 0 or 2) become 0 when plain or 2 when restricted.
                        view.setBackgroundResource(checked ? R.drawable.item_group_freezed_no : R.drawable.item_group_freezed_yes);
                        view.setTag(checked ? 0 : 2);
                    }
                }
            }
        }
    }

    /**
     * Visibility 0 is VISIBLE, so an already visible panel is left alone and not animated again.
     */
    public final void showFilterPanel()
    {
        if (filterScroll.getVisibility() == 0)
        {
            return;
        }

        if (filterScroll.getVisibility() != 8)
        {
            filterScroll.getVisibility();
        }

        AnimationEndListener listener = new AnimationEndListener(0, this);
        // Slides the panel down from one full height above its resting position to zero offset.
        Animation animation = new TranslateAnimation(0.0f, 0.0f, -filterScroll.getHeight(), 0.0f);
        filterScroll.setVisibility(0);
        animation.setStartTime(500L);
        animation.setAnimationListener(listener);
        animation.setDuration(500L);
        animation.setInterpolator(new AccelerateInterpolator(1.0f));
        filterScroll.startAnimation(animation);
    }

    /**
     * Builds the four-step tip chain, saved in tutorialOverlay, and clears the first-run flag when
     * preferences are given.
     */
    public final void showFirstRunTutorial(SharedPreferences preferences)
    {
        Drawable overlay = getDrawable(R.drawable.white_full);
        // The tutorial button width is half the width of the white_full drawable plus
        // paddingSmall.
        int overlayWidth = AppUtils.drawableToBitmap(overlay).getWidth() / 2;
        int buttonWidth = AppConstants.paddingSmall.intValue() + overlayWidth;

        // Any overlay already showing is hidden first, so the menu key can restart the tutorial
        // without stacking overlays.
        if (tutorialOverlay != null)
        {
            tutorialOverlay.hide();
        }

        // The value 0 is VISIBLE for the hint image and is reused below as the overlay's bottom
        // padding.
        Integer visible = 0;
        hintImage.setVisibility(visible);

        // The chain is built backwards: stepOne leads to stepFour, stepFour to stepFive, and
        // stepFive to exitButton. Each listener needs its next button at construction.
        Button exitButton = new Button(this);
        int actionId = 3;
        ViewClickDispatcher dispatcher = new ViewClickDispatcher(actionId, this);
        exitButton.setOnClickListener(dispatcher);

        Button stepFive = new Button(this);
        TutorialStepListener stepFiveListener = new TutorialStepListener(this, exitButton, buttonWidth);
        stepFive.setOnClickListener(stepFiveListener);

        Button stepFour = new Button(this);
        View.OnClickListener stepFourListener = new ActivityOperationClickListener(this, stepFive, exitButton, buttonWidth, 0);
        stepFour.setOnClickListener(stepFourListener);

        Button stepOne = new Button(this);
        stepOne.setOnClickListener(new ActivityOperationClickListener(this, stepFour, exitButton, buttonWidth, 1));

        // The overlay opens at step "1/4" with stepOne as its advance button and exitButton as its
        // close button.
        tutorialOverlay = new IconTarget(this, getString(R.string.tip_hint_1), "1/4", stepOne, exitButton);
        tutorialContainer.addView(tutorialOverlay, -1, -2);

        tutorialOverlay.setPaddingRelative(AppConstants.paddingSmall, AppConstants.paddingLarge, AppConstants.paddingSmall, visible);
        // The offset is the screen width minus paddingLarge and paddingExtra.
        tutorialOverlay.setOffset(AppConstants.screenWidth.intValue() - AppConstants.paddingLarge.intValue() - AppConstants.paddingExtra.intValue());
        tutorialOverlay.show();

        // A null preferences argument, passed from the menu key, replays the tutorial without
        // touching the saved flag.
        if (preferences != null)
        {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("Activity_operation_isFirstRun", false);
            editor.apply();
        }
    }

    /**
     * Visibility 0 is VISIBLE; when the toolbar is hidden, the arrow's rotation animation plays
     * and the toolbar is shown.
     */
    public final void showToolbar()
    {
        if (toolbarLayout.getVisibility() == 0)
        {
            return;
        }

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.roation_180);
        toolbarArrow.clearAnimation();
        toolbarArrow.startAnimation(animation);
        toolbarLayout.setVisibility(0);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Runs only for result -1 (RESULT_OK). All filter fields except filterText are cleared
        // first, so any extra that is absent clears its filter.
        if (resultCode == -1)
        {
            new ActivityFilterOperation();
            filterDofMode = null;
            dateFrom = null;
            dateTo = null;
            costFrom = null;
            costTo = null;
            filterGroup = null;
            Integer groupId = null;

            // A negative DOF_MODE, including the -1 default, leaves the mode null.
            if (data.hasExtra("DOF_MODE"))
            {
                Integer intValue = data.getIntExtra("DOF_MODE", -1);
                filterDofMode = intValue;
                filterDofMode = intValue.intValue() >= 0 ? intValue : null;
            }

            // Negative timestamps act as "no date" and leave the bound null.
            if (data.hasExtra("DOF_1"))
            {
                long mills = data.getLongExtra("DOF_1", -1L);
                dateFrom = mills >= 0L ? new Date(mills) : null;
            }

            if (data.hasExtra("DOF_2"))
            {
                long mills = data.getLongExtra("DOF_2", -1L);
                dateTo = mills >= 0L ? new Date(mills) : null;
            }

            if (data.hasExtra("COST_FROM"))
            {
                double value = data.getDoubleExtra("COST_FROM", 0.0D);
                costFrom = value;
            }

            if (data.hasExtra("COST_TO"))
            {
                double value = data.getDoubleExtra("COST_TO", 0.0D);
                costTo = value;
            }

            // A negative GROUP_ID means no group filter.
            if (data.hasExtra("GROUP_ID"))
            {
                int intValue = data.getIntExtra("GROUP_ID", -1);
                groupId = Integer.valueOf(intValue);
                groupId = intValue < 0 ? null : groupId;
            }

            // Dates and costs are used only as complete pairs; a lone bound is discarded.
            if (dateFrom == null || dateTo == null)
            {
                dateFrom = null;
                dateTo = null;
            }

            if (costFrom == null || costTo == null)
            {
                costFrom = null;
                costTo = null;
            }

            // Reversed dates are swapped, then widened to whole days: from 00:00:00 on the first
            // day to 23:59:59 on the last. Milliseconds are left as they came.
            if (dateFrom != null)
            {
                if (dateFrom.after(dateTo))
                {
                    Date temp = dateFrom;
                    dateFrom = dateTo;
                    dateTo = temp;
                }

                dateFrom.setHours(0);
                dateFrom.setMinutes(0);
                dateFrom.setSeconds(0);
                dateTo.setHours(23);
                dateTo.setMinutes(59);
                dateTo.setSeconds(59);
            }

            // A reversed amount range is swapped, so 50..10 becomes 10..50.
            if (costFrom != null && costTo != null && costFrom.doubleValue() > costTo.doubleValue())
            {
                Double temp = costFrom;
                costFrom = costTo;
                costTo = temp;
            }

            if (groupId != null)
            {
                // Group 0 is not a stored group, so a named placeholder with id 0 stands in for
                // it.
                if (groupId.equals(0))
                {
                    filterGroup = new Group();
                    filterGroup.title = getString(R.string.dai_selected_user);
                    filterGroup.id = 0;
                }
                else
                {
                    filterGroup = MultiFacade.findItemById(groupId, AppConstants.groupsById);
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Feature 1 is FEATURE_NO_TITLE; window features must be requested before setContentView.
        supportRequestWindowFeature(1);

        getWindow().getDecorView();
        setContentView(R.layout.activity_operation);

        AppUtils.setupActivity(this);
        itemWidth = AppConstants.paddingLarge.intValue();

        // Restores the fields written by onSaveInstanceState under the same keys; absent keys
        // leave the field at its default.
        if (savedInstanceState != null)
        {
            selectedId = savedInstanceState.getInt("CurrencyWallet", -2);
            filterText = savedInstanceState.getString("filter_text", null);

            if (savedInstanceState.containsKey("filter_dof_mode"))
            {
                int mode = savedInstanceState.getInt("filter_dof_mode", 0);
                filterDofMode = Integer.valueOf(mode);
            }

            if (savedInstanceState.containsKey("filter_dof_1"))
            {
                long mills = savedInstanceState.getLong("filter_dof_1");
                dateFrom = new Date(mills);
            }

            if (savedInstanceState.containsKey("filter_dof_2"))
            {
                long mills = savedInstanceState.getLong("filter_dof_2");
                dateTo = new Date(mills);
            }

            if (savedInstanceState.containsKey("filter_cost_1"))
            {
                double cost = savedInstanceState.getDouble("filter_cost_1");
                costFrom = Double.valueOf(cost);
            }

            if (savedInstanceState.containsKey("filter_cost_2"))
            {
                double cost = savedInstanceState.getDouble("filter_cost_2");
                costTo = Double.valueOf(cost);
            }

            // A saved group id is resolved against the current groups and becomes null if that
            // group no longer exists.
            if (savedInstanceState.containsKey("filter_group"))
            {
                int id = savedInstanceState.getInt("filter_group");
                filterGroup = MultiFacade.findItemById(id, AppConstants.groupsById);
            }
        }

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null)
        {
            try
            {
                // walletId stays 0, the all-operations view, when the extra is missing or cannot
                // be read.
                walletId = bundle.getInt("id", 0);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        tabLayout = (LinearLayout) findViewById(R.id.tab_list);
        tutorialContainer = (RelativeLayout) findViewById(R.id.tutorial_container);
        filterScroll = (HorizontalScrollView) findViewById(R.id.filter_group);
        pagerContainer = (LinearLayout) findViewById(R.id.container);
        toolbarLayout = (LinearLayout) findViewById(R.id.toolbar);
        toolbarArrow = (ImageView) findViewById(R.id.toolbar_arroy);

        LinearLayout searchLayout = (LinearLayout) findViewById(R.id.search_text_layout);
        LinearLayout tabActionBar = (LinearLayout) findViewById(R.id.layout_tab_actionBar);
        titleView = (TextView) findViewById(R.id.table_currency_name);
        searchField = (EditText) findViewById(R.id.search_edit);

        View widthButton = findViewById(R.id.butt_width);
        View dateButton = findViewById(R.id.butt_date);
        View costButton = findViewById(R.id.butt_cost);
        View costTextButton = findViewById(R.id.butt_cost_text);
        closeButton = (Button) findViewById(R.id.exit_butt);
        View lineButton = findViewById(R.id.butt_point);
        View infoButton = findViewById(R.id.lay_exit);
        hintImage = (ImageView) findViewById(R.id.tutorial_image);

        // Each OperationClickListener receives the activity and a distinct action code (1 to 7)
        // for the view it is attached to.
        closeButton.setOnClickListener(new OperationClickListener(this, 1));
        dateButton.setOnClickListener(new OperationClickListener(this, 2));
        costButton.setOnClickListener(new OperationClickListener(this, 3));
        costTextButton.setOnClickListener(new OperationClickListener(this, 4));
        searchField.addTextChangedListener(new AmountWatcher(this, 2));
        searchField.setOnEditorActionListener(new EditorActionListener(this, 1));
        widthButton.setOnClickListener(new OperationClickListener(this, 5));
        titleView.setOnClickListener(new OperationClickListener(this, 6));
        hintImage.setOnClickListener(new OperationClickListener(this, 7));

        SharedPreferences preferences = getSharedPreferences("MY_WALLET_SETTINGS", 0);
        boolean firstRun = preferences.getBoolean("Activity_operation_isFirstRun", true);

        // The tutorial replaces the rating prompt on first run; both never run in the same
        // onCreate.
        if (firstRun)
        {
            showFirstRunTutorial(preferences);
        }
        else
        {
            // The rating counter advances only when ratingDone is explicitly false; null skips it.
            Boolean permission = AppConstants.ratingDone;
            if (permission != null && !permission.booleanValue())
            {
                SharedPreferences ratingPrefs = getSharedPreferences("MY_WALLET_SETTINGS", 0);
                // The counter increases once per creation. After it passes ratingThreshold the
                // dialog is shown and the count is stored as 0. Example: threshold 5 shows it on
                // the sixth creation.
                int count = ratingPrefs.getInt("SETT_RATING_COUNT_TIMER_2", 0) + 1;

                if (count > AppConstants.ratingThreshold)
                {
                    AppUtils.refreshActivity(this);

                    BaseDialog dialog = new BaseDialog(this);
                    dialog.setContentView(R.layout.window_rating);
                    dialog.show();

                    LinearLayout container = (LinearLayout) dialog.findViewById(R.id.rating_container);
                    TextView title = (TextView) dialog.findViewById(R.id.title_text);
                    TextView content = (TextView) dialog.findViewById(R.id.content_text);
                    Button cancelButton = (Button) dialog.findViewById(R.id.button_cancel);
                    TextView feedbackButton = (TextView) dialog.findViewById(R.id.enter_feedback);
                    TextView rateButton = (TextView) dialog.findViewById(R.id.set_rate);

                    // The dialog window width is eight times paddingLarge.
                    AppUtils.setupDialogWindow(dialog.getWindow(), AppConstants.paddingLarge.intValue() * 8, 0, null, container, 0);
                    content.setText(getString(R.string.dat_rating_message));
                    cancelButton.setOnClickListener(new DismissClickListener(dialog, 0));

                    SpannableString feedbackText = new SpannableString(getResources().getText(R.string.enter_feedback));
                    int feedbackLength = feedbackText.length();
                    feedbackText.setSpan(new UnderlineSpan(), 0, feedbackLength, 0);
                    feedbackButton.setText(feedbackText);
                    feedbackButton.setOnClickListener(new OperationDialogClickListener(this, dialog, 0));

                    SpannableString rateText = new SpannableString(getResources().getText(R.string.logo_text));
                    int rateLength = rateText.length();
                    rateText.setSpan(new UnderlineSpan(), 0, rateLength, 0);
                    rateButton.setText(rateText);
                    rateButton.setOnClickListener(new OperationDialogClickListener(this, dialog, 1));

                    AppUtils.setTextSize(title, 18);
                    AppUtils.setTextSize(content, 16);
                    AppUtils.setTextSize(cancelButton, 14);
                    AppUtils.setTextSize(feedbackButton, 16);
                    AppUtils.setTextSize(rateButton, 16);

                    count = 0;
                }

                // The new count, or 0 after showing the dialog, is saved in every path of this
                // branch.
                SharedPreferences.Editor editor = ratingPrefs.edit();
                editor.putInt("SETT_RATING_COUNT_TIMER_2", count);
                editor.apply();
            }
        }

        TranslationStore.applyBackgroundColor(this, tabActionBar);
        TranslationStore.applyBackgroundColor(this, tabLayout);
        tutorialContainer.setBackgroundResource(TranslationStore.getThemeColorResId());
        AppUtils.setTextSize(searchField, 16);
        AppUtils.setTextSize(titleView, 18);
        infoButton.getPaddingLeft();
        infoButton.getPaddingTop();
        infoButton.getPaddingRight();
        infoButton.getPaddingBottom();
        // Direction 0 is LAYOUT_DIRECTION_LTR, so tab order matches the left-to-right indexing in
        // selectCurrency even in right-to-left locales.
        tabLayout.setLayoutDirection(0);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // Stopping the timer here ends its scheduled refresh callbacks.
        if (refreshTimer != null)
        {
            refreshTimer.cancel();
        }

        refreshTimer = null;
        isActive = false;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Key 82 is KEYCODE_MENU, which replays the tutorial without changing the saved first-run
        // flag.
        if (keyCode == 82)
        {
            showFirstRunTutorial(null);
        }
        else if (keyCode == 4)
        {
            if (tutorialOverlay != null)
            {
                ((Button) tutorialOverlay.closeButton).performClick();
                return false;
            }

            closeButton.performClick();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        // The timer is dropped on pause, and onResume starts a fresh one.
        if (refreshTimer != null)
        {
            refreshTimer.cancel();
        }

        refreshTimer = null;
        // pauseTime toggles: it is set to now when null, and cleared when already set.
        AppConstants.pauseTime = AppConstants.pauseTime == null ? Long.valueOf(System.currentTimeMillis()) : null;
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        // A locked app returns early: no rebuild, no timer, and pauseTime is kept.
        if (AppUtils.isLocked(this))
        {
            return;
        }

        AppConstants.pauseTime = null;
        ArrayList currencies = WalletUtils.loadAllWallets(this);
        // resetState=false keeps grid scroll positions across resumes when the column count is
        // unchanged. Results from onActivityResult arrive before onResume, so new filters take
        // effect here.
        rebuildContent(currencies, false);

        if (AppUtils.isSyncEnabled() && refreshTimer == null)
        {
            MessageHandler handler = new MessageHandler(3, this);
            TimerTask timerTask = new DelayedTask(13, handler);
            refreshTimer = new Timer();
            // First refresh after 100 ms, then every 5000 ms. The refreshTimer == null check
            // prevents a second timer.
            refreshTimer.schedule(timerTask, 100L, 5000L);
        }

        searchField.post(new DelayedFocusTask(this, 0));
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        outState.putInt("CurrencyWallet", selectedId);

        // Only set values are saved; onCreate leaves fields missing from the bundle at their
        // defaults.
        if (filterText != null && filterText.length() > 0)
        {
            outState.putString("filter_text", filterText);
        }

        if (filterDofMode != null)
        {
            outState.putInt("filter_dof_mode", filterDofMode.intValue());
        }

        if (dateFrom != null)
        {
            outState.putLong("filter_dof_1", dateFrom.getTime());
        }

        if (dateTo != null)
        {
            outState.putLong("filter_dof_2", dateTo.getTime());
        }

        if (costFrom != null)
        {
            double cost = costFrom.doubleValue();
            outState.putDouble("filter_cost_1", cost);
        }

        if (costTo != null)
        {
            double cost = costTo.doubleValue();
            outState.putDouble("filter_cost_2", cost);
        }

        // Only real groups (id > 0) are saved, so the synthetic group 0 is not restored after
        // recreation.
        if (filterGroup != null && filterGroup.id > 0)
        {
            outState.putInt("filter_group", filterGroup.id);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        // Marks the activity as active.
        isActive = true;
    }

    @Override
    public final void onStop()
    {
        super.onStop();

        // Same cancellation as onPause, so the timer also stops if onPause did not run first.
        if (refreshTimer != null)
        {
            refreshTimer.cancel();
        }

        refreshTimer = null;
    }

    /**
     * Captures the search text into filterText and schedules FilterRunnable on the current
     * thread's looper after delayMills milliseconds.
     */
    public final void applyFilterDelayed(int delayMills)
    {
        showToolbar();

        String query = null;
        if (searchField.getText() != null)
        {
            query = searchField.getText().toString();
        }

        filterText = query;
        showToolbar();

        FilterRunnable task = new FilterRunnable(this, 1);
        (new Handler()).postDelayed(task, delayMills);

        // Clearing gridStates makes the next rebuild start every grid at the top instead of
        // restoring old scroll positions.
        gridStates = null;
    }

    static
    {
        // Default filter id is 0.
        DEFAULT_FILTER_ID = 0;
    }
}
