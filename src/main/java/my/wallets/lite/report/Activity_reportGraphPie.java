/*
 * Builds a chart of a set of operations and shows it in a dialog-sized window, with one slice per
 * group, purse or wallet depending on a mode. onCreate reads the intent extras: the mode, a
 * heading, group ids, and operation indices that it resolves into records. It then loads wallets
 * and rates, fills the wallet spinner and calls showPieChart. showPieChart collects names and sums
 * for the mode, orders them, keeps at most ten slices, formats each label with its percentage and
 * amount, and swaps the new chart view into chartContainer. If there is no data, or fewer than two
 * slices, it shows an error dialog instead, and the stop, pause and destroy callbacks dismiss that
 * dialog. The pause and resume callbacks, and each chart build, also set the shared
 * AppConstants.pauseTime.
 */
package my.wallets.lite.report;

import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import my.wallets.lite.ActivityBase;
import my.wallets.lite.view.SpinnerMD;

import unnamed.CurrencyInfo;
import unnamed.CurrencyLookup;
import unnamed.CurrencyWallet;
import unnamed.ChartDataBuilder;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.ChartConfig;
import unnamed.ChartExtras;
import unnamed.Group;
import unnamed.GestureOverlayView;
import unnamed.LabelConfig;
import unnamed.LabelValueList;
import unnamed.MultiFacade;
import unnamed.BaseDialog;
import unnamed.OnItemSelectDispatcher;
import unnamed.PieCloseClickListener;
import unnamed.Preconditions;
import unnamed.Purse;
import unnamed.SeriesItem;
import unnamed.StringUtils;
import unnamed.StyledArrayAdapter;
import unnamed.TranslationStore;
import unnamed.OperationRecord;
import unnamed.TransactionUtils;
import unnamed.RecordComparator;
import unnamed.WalletUtils;

/**
 * Fields are filled in onCreate and read by showPieChart; chartView and errorDialog hold whatever
 * view and dialog are currently shown.
 */
public class Activity_reportGraphPie extends ActivityBase {
    /**
     * Operations resolved from the "id" extra; indices with no matching operation are absent.
     */
    public ArrayList records;
    public int chartMode = -1;
    /**
     * Wallet whose currency the sums are converted to and whose symbol or name follows each
     * amount; null means amounts are summed as stored.
     */
    public CurrencyWallet selectedItem;
    /**
     * Sorted clones of the wallets behind the keys of idGroups; empty unless onCreate found
     * distinct values among the loaded wallets.
     */
    public CurrencyWallet[] items;
    /**
     * Maps each wallet key to a list of Integer category ids, read by modes 5 to 7.
     */
    public SparseArray idGroups;
    public SpinnerMD spinner;
    public LinearLayout chartContainer;
    /**
     * The chart currently inside chartContainer; removed before a replacement is built.
     */
    public GestureOverlayView chartView;
    public ArrayList selectedItems;
    public ChartDataBuilder helper;
    public TransactionUtils calculator;
    public BaseDialog errorDialog;

    /**
     * Takes the groups, wallets and rates, and builds parallel name and value lists for chartMode.
     * A null result, or fewer than two slices, ends in the error dialog.
     */
    public final void showPieChart(ArrayList itemsList, ArrayList walletsList, ArrayList ratesList) {
        Double nullAmount = 0.0;
        // True when no wallet is selected or there are no wallets; only modes 5 to 7 check it, and
        // they then show the error dialog before the old chart is touched.
        boolean walletsOrRatesNull = (selectedItem == null || items == null || items.length == 0);
        CurrencyInfo currency = null;
        // Used only at the end to pick the text that follows each amount in the labels.
        if (selectedItem != null) {
            currency = CurrencyLookup.findCurrency(selectedItem.currencyId);
        }
        ArrayList dataSeries = new ArrayList();
        List[] data;
        // chartMode comes from the "mode" extra and defaults to -1. Modes 0-1 give one slice per
        // entry of itemsList plus a catch-all, 2-4 one slice per entry of AppConstants.currencies, 5-7
        // one slice per key of idGroups. Any other value falls to the error dialog.
        switch (chartMode) {
            case 0:
            case 1: {
                CurrencyWallet wallet = selectedItem;
                ArrayList localRecords = records;
                // A null itemsList, which happens when the "list_group_id" extra was missing,
                // yields no data and therefore the error dialog.
                if (localRecords == null || localRecords.size() == 0 || itemsList == null) {
                    data = null;
                    break;
                }
                ArrayList names = new ArrayList();
                ArrayList values = new ArrayList();

                CurrencyInfo selectedCurrency = CurrencyLookup.findCurrency((wallet != null) ? wallet.currencyId : null);

                // The parent id of the first listed group is taken as the parent for all of them;
                // with an empty itemsList it stays null.
                Integer firstId = null;
                if (itemsList.size() > 0) {
                    Group firstItem = (Group) itemsList.get(0);
                    firstId = firstItem.parentId;
                }
                // Extra entry that collects everything not matched by the given items
                Group totalItem = new Group();
                // The catch-all entry stands for the parent group of the listed groups (null at
                // the top level: operations without a group), whose own operations no slice counts.
                totalItem.parentId = firstId;

                ArrayList tmpList = new ArrayList();
                tmpList.addAll(itemsList);
                tmpList.add(totalItem);

                // AppConstants.groups is replaced by the result of sortById before any period
                // filtering reads it.
                AppConstants.groups = (java.util.ArrayList) MultiFacade.sortById(AppConstants.groups);

                for (Object entry : tmpList) {
                    Group item = (Group) entry;
                    // Only the appended catch-all entry, or a null entry, takes the parent-key
                    // branch below; real groups are filtered by period.
                    boolean isTotal = (item == null) || item.equals(totalItem);

                    ArrayList list;
                    if (!isTotal) {
                        list = TransactionUtils.filterByPeriod(item, localRecords, AppConstants.groups, true);
                    } else {
                        list = TransactionUtils.sortAndFilterByKey(totalItem.parentId, localRecords);
                    }
                    // Empty filters add no slice, so a group with no matching operations is absent
                    // from the chart instead of showing as zero.
                    if (list != null && list.size() != 0) {
                        Double amount;
                        // With a selected wallet currency, sums go through the wallets and rates
                        // lists under its code; otherwise the raw amounts are added.
                        if (selectedCurrency != null) {
                            String currencyName = selectedCurrency.code;
                            if (calculator == null) {
                                calculator = new TransactionUtils(17);
                            }
                            amount = TransactionUtils.sumByCurrency(list, walletsList, ratesList, currencyName);
                        } else {
                            amount = TransactionUtils.sumAmounts(list);
                        }
                        // Each sum must first be nonzero per AppUtils.isZero.
                        if (amount != null && !AppUtils.isZero(amount.doubleValue())) {
                            // Mode 0 drops sums below -0.009 and mode 1 drops sums above 0.009. So
                            // under mode 0 a sum of -5.0 is skipped while 12.5 is kept, and under
                            // mode 1 it is the other way round.
                            if (!(chartMode == 0 && amount.doubleValue() < -0.009d) && !(chartMode == 1 && amount.doubleValue() > 0.009d)) {
                                String label;
                                if ((item == null) || isTotal) {
                                    label = getResources().getString(2131624476);
                                } else {
                                    label = item.title;
                                }
                                // Names and values are appended together, so index i of one list
                                // always matches index i of the other.
                                names.add(label);
                                values.add(amount);
                            }
                        }
                    }
                }
                data = new List[]{names, values};
                break;
            }
            case 2:
            case 3:
            case 4: {
                CurrencyWallet wallet2 = selectedItem;
                ArrayList localRecords2 = records;
                // One slice per purse in AppConstants.purses; a null purse or an id below 1 is
                // skipped.
                ArrayList currencies = AppConstants.purses;
                if (localRecords2 == null || localRecords2.size() == 0 || currencies == null) {
                    data = null;
                    break;
                }
                ArrayList names2 = new ArrayList();
                ArrayList values2 = new ArrayList();

                String currencyId = null;
                CurrencyInfo selectedCurrency2 = CurrencyLookup.findCurrency((wallet2 != null) ? wallet2.currencyId : null);

                for (Object entry : currencies) {
                    Purse currency2 = (Purse) entry;
                    if (currency2 != null) {
                        int id = currency2.id;
                        if (id >= 1) {
                            // Records are first narrowed to those of this purse id; purses with
                            // none add nothing.
                            ArrayList currencyRecords = TransactionUtils.filterListByType(id, localRecords2);
                            if (currencyRecords.size() != 0) {
                                // Mode 2 keeps positive records, mode 3 keeps negative ones, and
                                // mode 4 keeps all of them but later drops a sum below -0.009.
                                if (chartMode == 2) {
                                    currencyRecords = TransactionUtils.filterPositive(currencyRecords);
                                }
                                if (chartMode == 3) {
                                    currencyRecords = TransactionUtils.filterNegative(currencyRecords);
                                }
                                Double amount;
                                if (selectedCurrency2 != null) {
                                    String currencyName = selectedCurrency2.code;
                                    if (calculator == null) {
                                        calculator = new TransactionUtils(17);
                                    }
                                    amount = TransactionUtils.sumByCurrency(currencyRecords, walletsList, ratesList, currencyName);
                                } else {
                                    amount = TransactionUtils.sumAmounts(currencyRecords);
                                }
                                if (amount != null && !AppUtils.isZero(amount.doubleValue())
                                        && (chartMode != 4 || !(amount.doubleValue() < -0.009d))) {
                                    names2.add(currency2.title);
                                    values2.add(amount);
                                }
                            }
                        }
                    }
                }
                data = new List[]{names2, values2};
                break;
            }
            case 5:
            case 6:
            case 7: {
                // Returning here leaves any earlier chart in place, because the removal happens
                // further down.
                if (walletsOrRatesNull) {
                    showErrorDialog();
                    return;
                }
                CurrencyWallet wallet3 = selectedItem;
                ArrayList localRecords3 = records;
                if (localRecords3 != null && localRecords3.size() != 0) {
                    ArrayList names3 = new ArrayList();
                    ArrayList values3 = new ArrayList();
                    if (idGroups != null && idGroups.size() != 0) {
                        CurrencyInfo selectedCurrency3 = CurrencyLookup.findCurrency((wallet3 != null) ? wallet3.currencyId : null);

                        // One candidate slice per key of idGroups; keys with no matching wallet,
                        // or whose currency cannot be found, are skipped.
                        for (int i = 0; i < idGroups.size(); i++) {
                            int key = idGroups.keyAt(i);
                            CurrencyWallet walletById = MultiFacade.findEntryById(key, walletsList);
                            if (walletById != null && walletById.currencyId != null) {
                                CurrencyInfo walletCurrency = CurrencyLookup.findCurrency(walletById.currencyId);
                                if (walletCurrency != null) {
                                    String walletCurrencyName = walletCurrency.name;
                                    // The wallet title is the label; an untitled wallet is
                                    // labelled with its currency name.
                                    String label = (walletById.title != null) ? walletById.title : walletCurrencyName;

                                    List categoryIds = (List) idGroups.get(key);
                                    ArrayList currencyRecords2 = null;
                                    if (categoryIds != null) {
                                        // Every loaded wallet id is passed along with each
                                        // category id, so the category filter can consider
                                        // operations of any wallet.
                                        HashSet allWalletIds = new HashSet();
                                        if (walletsList != null) {
                                            for (Object w : walletsList) {
                                                allWalletIds.add(((CurrencyWallet) w).id);
                                            }
                                        }
                                        currencyRecords2 = new ArrayList();
                                        // Records of all category ids under this key are
                                        // concatenated into a single list for the slice.
                                        for (Integer cid : (List<Integer>) categoryIds) {
                                            ArrayList catRecords = TransactionUtils.filterByCategoryList(cid, localRecords3, allWalletIds);
                                            if (catRecords != null) {
                                                currencyRecords2.addAll(catRecords);
                                            }
                                        }
                                    }
                                    // Modes 5 and 6 keep positive or negative records before
                                    // summing; mode 7 keeps all of them and only drops a negative
                                    // total below -0.009.
                                    if (chartMode == 5) {
                                        currencyRecords2 = TransactionUtils.filterPositive(currencyRecords2);
                                    }
                                    if (chartMode == 6) {
                                        currencyRecords2 = TransactionUtils.filterNegative(currencyRecords2);
                                    }

                                    // Amounts in another currency are converted one by one
                                    if (selectedCurrency3 != null && !selectedCurrency3.name.equalsIgnoreCase(walletCurrencyName)) {
                                        double sum = 0.0;
                                        if (currencyRecords2 != null) {
                                            for (Object record : currencyRecords2) {
                                                OperationRecord t = (OperationRecord) record;
                                                if (t != null && t.amount != null) {
                                                    Double converted = TransactionUtils.convertAmount(selectedCurrency3, walletCurrency, t.amount, ratesList);
                                                    // A record whose conversion returns null adds 0, so
                                                    // one missing rate lowers the sum instead of
                                                    // cancelling the slice.
                                                    sum += (converted != null ? converted.doubleValue() : 0.0);
                                                }
                                            }
                                        }
                                        // continue skips this wallet only; the loop moves on to
                                        // the next key.
                                        if (AppUtils.isZero(sum) || (this.chartMode == 7 && sum < -0.009d)) {
                                            continue;
                                        } else {
                                            values3.add(Double.valueOf(sum));
                                            names3.add(label);
                                        }
                                    } else {
                                        Double sum2 = TransactionUtils.sumAmounts(currencyRecords2);
                                        if (sum2 == null || AppUtils.isZero(sum2.doubleValue())
                                                || (this.chartMode == 7 && sum2.doubleValue() < -0.009d)) {
                                            continue;
                                        } else {
                                            values3.add(sum2);
                                            names3.add(label);
                                        }
                                    }
                                }
                            }
                        }

                        // After the wallet slices, one more slice gathers records outside every
                        // category, filtered by the same mode rules and labelled with its own
                        // string resource.
                        ArrayList uncategorizedRecords = TransactionUtils.filterExcludingCategories(null, localRecords3, walletsList);
                        if (uncategorizedRecords != null && uncategorizedRecords.size() > 0) {
                            if (chartMode == 5) {
                                uncategorizedRecords = TransactionUtils.filterPositive(uncategorizedRecords);
                            }
                            if (chartMode == 6) {
                                uncategorizedRecords = TransactionUtils.filterNegative(uncategorizedRecords);
                            }
                            Double sum3 = TransactionUtils.sumAmounts(uncategorizedRecords);
                            if (!(sum3 == null || AppUtils.isZero(sum3.doubleValue())) && (chartMode != 7 || !(sum3.doubleValue() < -0.009d))) {
                                values3.add(sum3);
                                names3.add(getResources().getString(2131624475));
                            }
                        }
                        // The break leaves the switch, so the assignment below runs only when
                        // there are no records or idGroups is empty.
                        data = new List[]{names3, values3};
                        break;
                    }
                }
                data = null;
                break;
            }
            default:
                data = null;
                break;
        }

        // When data is non-null it always holds two lists of equal length, names first and values
        // second.
        if (data != null && data.length == 2) {
            List nameList = data[0];
            List valueList = data[1];
            // Entries are coerced: a name that is not a String becomes "" and a value that is not
            // a Double becomes 0.0.
            int size = nameList.size();
            String[] names = new String[size];
            for (int i = 0; i < nameList.size(); i++) {
                String name = "";
                if (nameList.get(i) != null && nameList.get(i) instanceof String) {
                    name = (String) nameList.get(i);
                }
                names[i] = name;
            }
            ArrayList amounts = new ArrayList();
            for (int i = 0; i < valueList.size(); i++) {
                Double amount;
                if (valueList.get(i) == null || !(valueList.get(i) instanceof Double)) {
                    amount = nullAmount;
                } else {
                    amount = (Double) valueList.get(i);
                }
                amounts.add(amount);
            }
            dataSeries.add(amounts);
            // The old chart is removed before the slice count is checked. With fewer than two
            // slices the container is therefore left empty behind the error dialog.
            if (this.chartView != null) {
                chartContainer.removeView(this.chartView);
            }
            String separator;
            // The text after each amount is the currency symbol, else the currency name, else
            // nothing.
            if (currency != null && currency.symbol != null) {
                separator = currency.symbol;
            } else if (currency != null) {
                separator = currency.name;
            } else {
                separator = "";
            }
            if (size < 2) {
                showErrorDialog();
                return;
            }
            GestureOverlayView view;
            if (size != 0 && dataSeries.size() != 0 && ((List) dataSeries.get(0)).size() != 0) {
                for (int i = 0; i < size; i++) {
                    // Names longer than 19 characters are cut to 16 plus "...", so a 25-character
                    // title becomes 19 characters long.
                    if (names[i].length() > 19) {
                        names[i] = names[i].substring(0, 16) + "...";
                    }
                }
                List series = (List) dataSeries.get(0);
                int count = series.size();
                double[] values = new double[count];
                for (int i = 0; i < series.size(); i++) {
                    values[i] = ((Double) series.get(i)).doubleValue();
                }
                // Sort by magnitude, largest first, keeping names aligned with values
                boolean swapped;
                do {
                    swapped = false;
                    for (int i = 0; i < count - 1; i++) {
                        double current = values[i];
                        double next = values[i + 1];

                        // A nonnegative value swaps with a larger successor and a negative value
                        // swaps with a smaller one. So [2, 5] becomes [5, 2] and [-1, -5] becomes
                        // [-5, -1], while a pair of opposite signs is never swapped. The passes
                        // repeat until one pass makes no swap.
                        boolean positiveCheck = current >= 0.0 && current < next;
                        boolean negativeCheck = current < 0.0 && current > next;

                        if (positiveCheck || negativeCheck) {
                            double temp = values[i + 1];
                            values[i + 1] = current;
                            values[i] = temp;

                            String tempName = names[i + 1];
                            names[i + 1] = names[i];
                            names[i] = tempName;

                            swapped = true;
                        }
                    }
                } while (swapped);

                // The total is the sum of absolute values, so percentages use magnitudes: values
                // 30 and -10 give a total of 40, shown as 75% and 25%.
                Double total = nullAmount;
                for (int i = 0; i < count; i++) {
                    double value = values[i];
                    if (value < 0.0) {
                        value *= -1.0;
                    }
                    total = total + value;
                }
                int MAX_DISPLAY_ITEMS = 10;
                int AGGREGATED_ITEMS = MAX_DISPLAY_ITEMS - 1;

                // Everything past the ninth entry is merged into one slice
                if (size > MAX_DISPLAY_ITEMS) {
                    names = new String[]{names[0], names[1], names[2], names[3], names[4],
                            names[5], names[6], names[7], names[8], getResources().getString(2131624372)};
                    double otherSum = 0.0;
                    for (int i = AGGREGATED_ITEMS; i < count; i++) {
                        otherSum = otherSum + values[i];
                    }
                    values = new double[]{values[0], values[1], values[2], values[3], values[4], values[5], values[6], values[7], values[8], otherSum};
                }
                int length = names.length;
                String[] labels = new String[length];
                for (int i = 0; i < length; i++) {
                    // Each label reads as a space, the name, then " (" percent "%, " amount, the
                    // separator and ")", followed by two trailing spaces. With a total of zero the
                    // parenthesised part is omitted.
                    labels[i] = " " + names[i];
                    if (values.length > i && total.doubleValue() != 0.0) {
                        double value = (values[i] * 100.0) / total;
                        if (value < 0.0) {
                            value *= -1.0;
                        }
                        NumberFormat numberFormat = AppConstants.numberFormat;
                        labels[i] = labels[i] + " (" + numberFormat.format(value) + "%";
                        labels[i] = labels[i] + ", " + numberFormat.format(values[i]) + " " + separator;
                        labels[i] = StringUtils.concat(labels[i], ")");
                    }
                    labels[i] = StringUtils.concat(labels[i], "  ");
                }
                int[] palette = new int[]{Color.parseColor("#3b7cea"),Color.parseColor("#FF6A00"), Color.parseColor("#FFCE00"), Color.parseColor("#1DA500"), Color.parseColor("#007C6B"), Color.parseColor("#826BE9"), Color.parseColor("#6696E7"),Color.parseColor("#FF9C56"), Color.parseColor("#BE5103"), Color.parseColor("#F85363"), Color.parseColor("#5C003C"), Color.parseColor("#116300"),Color.parseColor("#773100"), Color.parseColor("#6095EF"), Color.parseColor("#9B4D16"), Color.parseColor("#9B6B16"), Color.parseColor("#0E6156"),Color.parseColor("#173567"),Color.parseColor("#C0A42F"),Color.parseColor("#65DB4C"),Color.parseColor("#3CB2A2"),Color.parseColor("#6F3F92")};
                int[] colors = new int[length];
                int colorIndex = 0;
                // Colors are taken from the 22-entry palette in order, restarting at its first
                // entry after the last one.
                for (int i = 0; i < length; i++) {
                    if (colorIndex >= 22) {
                        colorIndex = 0;
                    }
                    colors[i] = palette[colorIndex];
                    colorIndex++;
                }
                // Stamping pauseTime here decides what the next onPause does with it.
                AppConstants.pauseTime = Long.valueOf(System.currentTimeMillis());
                LabelConfig renderer = new LabelConfig();
                renderer.labelsTextSize = 15.0f;
                renderer.legendTextSize = 15.0f;
                renderer.margins = new int[]{20, 30, 15, 0};
                // One series item per label, so the renderer has exactly as many items as there
                // are labels.
                for (int i3 = 0; i3 < length; i3++) {
                    SeriesItem seriesItem = new SeriesItem();
                    seriesItem.color = colors[i3];
                    renderer.seriesItems.add(seriesItem);
                }
                renderer.totalValue = true;
                renderer.titleTextSize = 20.0f;
                renderer.legendHeight = AppConstants.dpUnit + AppConstants.labelOffset.intValue();
                renderer.clockwise = true;
                renderer.showLegend = true;
                renderer.showValues = false;
                renderer.totalValue = true;
                renderer.backgroundColor = getResources().getColor(2131099776);
                renderer.zoomEnabled = false;
                renderer.labelsColor = getResources().getColor(2131099776);
                renderer.shrink = 0.9f;
                // These overwrite the title, label and legend text sizes set above, so only
                // these values reach the renderer.
                renderer.titleTextSize = 28;
                renderer.labelsTextSize = AppConstants.chartPadding + AppConstants.labelPadding.intValue();
                renderer.legendTextSize = AppConstants.labelSpacing.intValue();
                getResources().getString(2131624311);

                LabelValueList dataset = new LabelValueList();
                dataset.labels = new ArrayList();
                dataset.values = new ArrayList();
                int i4 = 0;
                // Labels and values are copied pairwise up to the shorter of the two arrays. If
                // they differ in length, the size check below throws.
                while (i4 < values.length && i4 < length) {
                    String label = labels[i4];
                    double value = values[i4];
                    synchronized (dataset) {
                        dataset.labels.add(label);
                        dataset.values.add(Double.valueOf(value));
                        i4++;
                    }
                }
                // The chart needs one dataset entry per series item; an IllegalArgumentException
                // stops the build otherwise.
                if (dataset.size() != renderer.seriesItems.size()) {
                    throw new IllegalArgumentException("Dataset and renderer should be not null and the dataset number of items should be equal to the number of series renderers");
                }
                ChartConfig config = new ChartConfig();
                // The width and height are left at Integer.MAX_VALUE; the view's actual size comes
                // from the match-parent layout it is added with.
                config.width = Integer.MAX_VALUE;
                config.height = Integer.MAX_VALUE;
                config.dataset = dataset;
                config.settings = renderer;
                ChartExtras extras = new ChartExtras();
                extras.entries = new ArrayList();
                config.extras = extras;

                view = new GestureOverlayView(this, config);
            } else {
                view = null;
            }
            // chartView is replaced even when view is null, so the next call removes only a view
            // that was actually added.
            this.chartView = view;
            if (view != null) {
                // -1 for both width and height is MATCH_PARENT, filling the container.
                chartContainer.addView(view, -1, -1);
            }
            return;
        }
        showErrorDialog();
    }

    /**
     * Moves the spinner to the entry whose id equals the wallet's id, treating a null id as 0.
     * Wallet id 7 at items[2] selects position 2; a null wallet or an id with no match selects
     * position 0.
     */
    public final void selectSpinnerItem(CurrencyWallet currencyWallet) {
        int i;
        if (currencyWallet != null) {
            int intValue;
            if (currencyWallet.id != null) {
                intValue = currencyWallet.id.intValue();
            } else {
                intValue = 0;
            }
            i = 0;
            for(;;) {
                if (i < items.length) {
                    int intValue1;
                    if (items[i].id != null) {
                        intValue1 = items[i].id.intValue();
                    } else {
                        intValue1 = 0;
                    }
                    if (intValue1 == intValue) {
                        break;
                    }
                    i++;
                } else {
                    i = 0;
                    break;
                }
            }
        } else {
            i = 0;
        }
        spinner.setSelection(i);
    }

    /**
     * The dialog is kept in errorDialog so the stop, pause and destroy callbacks can dismiss it;
     * its button uses listener variant 1, while the close button in onCreate uses variant 0.
     */
    public final void showErrorDialog() {
        Button button = new Button(this);
        button.setOnClickListener(new PieCloseClickListener(this, 1));
        this.errorDialog = AppUtils.showMessageDialog(this, getResources().getString(2131624363), button, true);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        String str;
        super.onCreate(bundle);
        setContentView(2131427370);
        AppUtils.setupActivity(this);
        // Without a "mode" extra, chartMode stays -1, which showPieChart treats as having no data.
        this.chartMode = -1;
        this.records = new ArrayList();
        ArrayList<Integer> integerArrayList = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("mode")) {
                this.chartMode = extras.getInt("mode");
            }
            // The "head" text becomes the heading TextView and is also handed to the spinner's
            // selection listener; a missing value becomes "".
            if (extras.containsKey("head")) {
                str = extras.getString("head");
            } else {
                str = null;
            }
            if (extras.containsKey("list_group_id")) {
                integerArrayList = extras.getIntegerArrayList("list_group_id");
            }
            if (extras.containsKey("id")) {
                int[] ids = extras.getIntArray("id");
                if (ids != null) {
                    for (int i : ids) {
                        // Ids not found in AppConstants.operations are skipped, so records may
                        // hold fewer entries than the extra.
                        OperationRecord transaction = (OperationRecord) AppConstants.operations.get(i);
                        if (transaction != null) {
                            this.records.add(transaction);
                        }
                    }
                }
            }
        } else {
            str = null;
        }
        TextView textView = (TextView) findViewById(2131297405);
        this.spinner = (SpinnerMD) findViewById(2131297404);
        this.chartContainer = (LinearLayout) findViewById(2131297403);
        Button button = (Button) findViewById(2131297401);
        // Base size: six dialog units wide and eleven dp units high.
        int width = Integer.valueOf(AppConstants.dialogUnit.intValue() * 6).intValue();
        int height = Integer.valueOf(AppConstants.dpUnit.intValue() * 11).intValue();
        // If the width exceeds maxWidth, the height is reduced by that excess and the width is
        // kept. For example, width 600 with maxWidth 500 and height 700 becomes height 600.
        // Otherwise, a height over maxHeight reduces the width by the height's excess.
        if (((height > AppConstants.maxHeight.intValue()) || (width > AppConstants.maxWidth.intValue())) && AppConstants.maxWidth.intValue() < width) {
            height -= width - AppConstants.maxWidth.intValue();
        } else if (((height > AppConstants.maxHeight.intValue()) || (width > AppConstants.maxWidth.intValue())) && (AppConstants.maxHeight.intValue() < height)) {
            width -= height - AppConstants.maxHeight.intValue();
        }
        // -2 is WRAP_CONTENT for both dimensions; setupDialogWindow then applies the computed
        // width and height.
        getWindow().setLayout(-2, -2);
        AppUtils.setupDialogWindow(getWindow(), width, height, null, null, 0);
        if (str == null) {
            str = "";
        }
        // An empty adapter is installed first; the one built from the wallet titles replaces it
        // below.
        StyledArrayAdapter styledArrayAdapter = new StyledArrayAdapter(2131427403, this, new String[0]);
        styledArrayAdapter.textStyle = 2;
        this.spinner.setAdapter(styledArrayAdapter);
        this.spinner.setBackgroundResource(2131231146);
        this.spinner.setOnItemSelectedListener(new OnItemSelectDispatcher(this, str));
        button.setOnClickListener(new PieCloseClickListener(this, 0));
        this.selectedItems = null;
        // Group ids that are null, or that are not found in AppConstants.groupsById, are dropped.
        // Without the extra, selectedItems stays null.
        if (integerArrayList != null) {
            this.selectedItems = new ArrayList();
            for (Integer num : integerArrayList) {
                if (num!= null) {
                    Group group = MultiFacade.findItemById(num, AppConstants.groupsById);
                    if (group != null) {
                        this.selectedItems.add(group);
                    }
                }
            }
        }
        ArrayList loadAllWallets = WalletUtils.loadAllWallets(this);
        ArrayList loadRecords = Preconditions.loadRates(this);
        // idGroups is built from all loaded wallets whether or not the spinner list below is
        // built.
        this.idGroups = MultiFacade.groupIdsByKey(loadAllWallets);
        this.helper = new ChartDataBuilder();
        this.items = new CurrencyWallet[0];
        if (MultiFacade.hasDistinctValues(loadAllWallets)) {
            SparseArray groupIdsByKey = MultiFacade.groupIdsByKey(loadAllWallets);
            if (groupIdsByKey != null && groupIdsByKey.size() > 0) {
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < groupIdsByKey.size(); i++) {
                    int keyAt = groupIdsByKey.keyAt(i);
                    CurrencyWallet currencyWalletFindEntryById = MultiFacade.findEntryById(keyAt, loadAllWallets);
                    if (currencyWalletFindEntryById != null) {
                        // The position from AppConstants.positions overrides the stored one on the
                        // clone, so the loaded wallet itself is left unchanged.
                        CurrencyWallet currencyWalletClone = currencyWalletFindEntryById.clone();
                        if (AppConstants.positions.indexOfKey(keyAt) >= 0) {
                            currencyWalletClone.position = AppConstants.positions.get(keyAt);
                        }
                        // What is added to the list is a clone of the adjusted clone.
                        arrayList.add(currencyWalletClone.clone());
                    }
                }
                Collections.sort(arrayList, new RecordComparator(17));
                this.items = (CurrencyWallet[]) arrayList.toArray(new CurrencyWallet[arrayList.size()]);
                // A default wallet is picked only when there are at least two; with one wallet
                // selectedItem stays null, so modes 5 to 7 end in the error dialog.
                if (this.selectedItem == null && this.items.length > 1) {
                    this.selectedItem = this.items[0];
                }
            }
        }
        String[] strArr = new String[(this.items != null ? this.items.length : 0) + 1];
        if (this.items != null) {
            int i2 = 0;
            while (true) {
                if (i2 >= this.items.length) {
                    break;
                }
                String str2 = this.items[i2].title;
                if (str2 == null) {
                    str2 = "";
                }
                strArr[i2] = str2;
                i2++;
            }
        }
        StyledArrayAdapter styledArrayAdapter2 = new StyledArrayAdapter(2131427403, this, strArr);
        styledArrayAdapter2.textStyle = 2;
        this.spinner.setAdapter(styledArrayAdapter2);
        // The spinner position is set before the first chart is drawn.
        selectSpinnerItem(this.selectedItem);
        showPieChart(this.selectedItems, loadAllWallets, loadRecords);
        // 8 is View.GONE: the spinner is hidden when there is no real choice of wallet.
        if (this.items == null || this.items.length < 2) {
            this.spinner.setVisibility(8);
        }
        textView.setText(str);
        AppUtils.setTextSize(this.spinner, 18);
        AppUtils.setTextSize(textView, 14);
        textView.setTextColor(TranslationStore.getThemeColor(this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.errorDialog != null) {
            this.errorDialog.dismiss();
        }
    }

    /**
     * Toggles the shared pauseTime: if it is already set, for example by a chart build, it is
     * cleared; otherwise it is stamped with the current time.
     */
    @Override
    public final void onPause() {
        Long pauseTimestamp;
        super.onPause();
        if (AppConstants.pauseTime != null) {
            pauseTimestamp = null;
        } else {
            pauseTimestamp = Long.valueOf(System.currentTimeMillis());
        }
        AppConstants.pauseTime = pauseTimestamp;
        if (this.errorDialog != null) {
            this.errorDialog.dismiss();
        }
    }

    /**
     * pauseTime is cleared only when AppUtils.isLocked returns false; a locked state leaves it as
     * set.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (AppUtils.isLocked(this)) {
            return;
        }
        AppConstants.pauseTime = null;
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (this.errorDialog != null) {
            this.errorDialog.dismiss();
        }
    }
}
