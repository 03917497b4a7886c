/*
 * Routes spinner selections on the wallet and report screens by a type fixed at construction: 0
 * sets a report filter's period, 8 sets the shared report period type, and the other types pick a
 * currency wallet for their screen. In the wallet-picking types the spinner has one row past the
 * array, and that row opens Activity_currency for a result. A real row that differs from the
 * current selection is stored, wallets and rates are reloaded through WalletUtils and
 * Preconditions, and the screen is redrawn. Type 6 and any unlisted type take the default
 * WalletFragment branch, and onNothingSelected does nothing for any type.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import my.wallets.lite.Activity_currency;
import my.wallets.lite.Activity_infoPurse;
import my.wallets.lite.WalletFragment;
import my.wallets.lite.report.ActivityReportFilter;
import my.wallets.lite.report.ActivityReportObjects;
import my.wallets.lite.report.Activity_reportGraph;
import my.wallets.lite.report.Activity_reportGraphPie;
import my.wallets.lite.report.ReportPeriodFragment;

/**
 * One instance serves one spinner; its type and target stay the same for its whole life.
 */
public final class OnItemSelectDispatcher implements AdapterView.OnItemSelectedListener {

    /**
     * Selects the branch in both callbacks; the class of target must match what that branch casts
     * it to.
     */
    public final int type;
    /**
     * The screen, fragment or ReportPostTask that the branch casts it to; it is never reassigned.
     */
    public final Object target;

    public OnItemSelectDispatcher(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * The handlers below give onNothingSelected a named target for each type; none of them has a
     * body.
     */
    private final void onNothingSelectedInPopupList(AdapterView adapterView) {
    }

    private final void onNothingSelectedInWallets(AdapterView adapterView) {
    }

    private final void onNothingSelectedInReportFilter(AdapterView adapterView) {
    }

    private final void onNothingSelectedInReportGraph(AdapterView adapterView) {
    }

    private final void onNothingSelectedInCurrency(AdapterView adapterView) {
    }

    private final void onNothingSelectedInSearchView(AdapterView adapterView) {
    }

    private final void onNothingSelectedInReportPeriod(AdapterView adapterView) {
    }

    private final void onNothingSelectedInInfoPurse(AdapterView adapterView) {
    }

    private final void onNothingSelectedInReportGraphPie(AdapterView adapterView) {
    }

    private final void onNothingSelectedInReportObjects(AdapterView adapterView) {
    }

    private final void onNothingSelectedInPeriodType(AdapterView adapterView) {
    }

    /**
     * Builds the type 5 dispatcher, the pie chart's wallet spinner, for the given activity.
     */
    public OnItemSelectDispatcher(Activity_reportGraphPie activity_reportGraphPie, String payload) {
        this.type = 5;
        this.target = activity_reportGraphPie;
    }

    /**
     * Each branch returns right after its work; nothing runs after the switch.
     */
    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int rowIndex, long itemId) {
        CurrencyWallet[] currencyWalletArr;
        CurrencyWallet[] walletItems;
        // Most wallet branches follow the same order: trailing row first, then the range and
        // same-id checks, then store, reload and redraw; keeping that order means the trailing row
        // is never used to index the array.
        switch (this.type) {
            case 0:
                ActivityReportFilter activityReportFilter = (ActivityReportFilter) this.target;
                // The row index is stored and applied as the period kind without translation, so
                // reordering the spinner rows changes which period is used.
                activityReportFilter.periodKind = rowIndex;
                activityReportFilter.applyPeriod(rowIndex);
                return;
            case 1:
                ActivityReportObjects activityObjects = (ActivityReportObjects) this.target;
                walletItems = activityObjects.wallets;
                // A null or empty wallet array returns at once, so even row 0 does nothing here.
                if (walletItems == null || walletItems.length == 0) {
                    return;
                }
                // The entry after the last wallet opens the currency screen
                if (rowIndex == walletItems.length) {
                    // The current wallet's id goes along as CURRENCY_MAIN_ID when it is known; the
                    // result comes back with request code 0.
                    Intent intent = new Intent(activityObjects, Activity_currency.class);
                    CurrencyWallet currencyWallet = activityObjects.selectedWallet;
                    if (currencyWallet != null && currencyWallet.id != null) {
                        new Activity_currency();
                        intent.putExtra("CURRENCY_MAIN_ID", activityObjects.selectedWallet.id);
                    }
                    activityObjects.startActivityForResult(intent, 0);
                    // The unchanged selection is passed back to selectWallet after the currency
                    // screen has been started.
                    activityObjects.selectWallet(activityObjects.selectedWallet);
                    return;
                }
                // Rows past the array or below zero are ignored, and so is a row whose wallet has
                // the same non-null id as the current one, which avoids a reload; with 3 wallets,
                // row 3 opened the currency screen above, row 4 is ignored and rows 0 to 2 select.
                if (rowIndex > walletItems.length || rowIndex < 0 || activityObjects.selectedWallet != null && activityObjects.selectedWallet.id != null && activityObjects.selectedWallet.id.equals(walletItems[rowIndex].id)) {
                    return;
                }
                // The selection is stored before loading, so the views below are refreshed with
                // the new wallet.
                activityObjects.selectedWallet = activityObjects.wallets[rowIndex];
                // Wallets and rates are loaded once and shared by every view refreshed below.
                ArrayList walletInfoArrayList = WalletUtils.loadAllWallets(activityObjects);
                ArrayList purses = Preconditions.loadRates(activityObjects);
                // Each container is searched only one level deep. Its LinearLayout children are
                // scanned for SummaryView here, for PurseCardView in secondPage and for
                // SectionView in firstPage; views nested any deeper are not refreshed.
                if (activityObjects.itemsContainer != null && activityObjects.itemsContainer.getChildCount() > 0) {
                    for (int childIndex = 0; childIndex < activityObjects.itemsContainer.getChildCount(); childIndex++) {
                        if (activityObjects.itemsContainer.getChildAt(childIndex) != null && (activityObjects.itemsContainer.getChildAt(childIndex) instanceof LinearLayout)) {
                            LinearLayout linearLayout = (LinearLayout) activityObjects.itemsContainer.getChildAt(childIndex);
                            for (int subIndex = 0; subIndex < linearLayout.getChildCount(); subIndex++) {
                                if (linearLayout.getChildAt(subIndex) != null && (linearLayout.getChildAt(subIndex) instanceof SummaryView)) {
                                    ((SummaryView) linearLayout.getChildAt(subIndex)).updateTotal(activityObjects.selectedWallet, walletInfoArrayList, purses);
                                }
                            }
                        }
                    }
                }
                if (activityObjects.secondPage != null && activityObjects.secondPage.getChildCount() > 0) {
                    for (int childIndex2 = 0; childIndex2 < activityObjects.secondPage.getChildCount(); childIndex2++) {
                        if (activityObjects.secondPage.getChildAt(childIndex2) != null && (activityObjects.secondPage.getChildAt(childIndex2) instanceof LinearLayout)) {
                            LinearLayout linearLayout2 = (LinearLayout) activityObjects.secondPage.getChildAt(childIndex2);
                            for (int subIndex3 = 0; subIndex3 < linearLayout2.getChildCount(); subIndex3++) {
                                if (linearLayout2.getChildAt(subIndex3) != null && (linearLayout2.getChildAt(subIndex3) instanceof PurseCardView)) {
                                    ((PurseCardView) linearLayout2.getChildAt(subIndex3)).refresh(activityObjects.selectedWallet, walletInfoArrayList, purses);
                                }
                            }
                        }
                    }
                }
                if (activityObjects.firstPage != null && activityObjects.firstPage.getChildCount() > 0) {
                    for (int childIndex4 = 0; childIndex4 < activityObjects.firstPage.getChildCount(); childIndex4++) {
                        if (activityObjects.firstPage.getChildAt(childIndex4) != null && (activityObjects.firstPage.getChildAt(childIndex4) instanceof LinearLayout)) {
                            LinearLayout linearLayout3 = (LinearLayout) activityObjects.firstPage.getChildAt(childIndex4);
                            for (int subIndex5 = 0; subIndex5 < linearLayout3.getChildCount(); subIndex5++) {
                                if (linearLayout3.getChildAt(subIndex5) != null && (linearLayout3.getChildAt(subIndex5) instanceof SectionView)) {
                                    ((SectionView) linearLayout3.getChildAt(subIndex5)).refresh(activityObjects.selectedWallet, walletInfoArrayList, purses);
                                }
                            }
                        }
                    }
                    return;
                }
                return;
            case 2:
                Activity_currency activity_currency = (Activity_currency) this.target;
                currencyWalletArr = activity_currency.currencies;
                // With an empty array, row 0 equals the length, so it opens the currency screen.
                if (rowIndex == currencyWalletArr.length) {
                    // The main currency is cleared before the intent is built, so the id check
                    // below finds null, no CURRENCY_MAIN_ID extra is sent and selectCurrency
                    // receives null.
                    activity_currency.mainCurrency = null;
                    Intent intent2 = new Intent(activity_currency, Activity_currency.class);
                    CurrencyWallet mainCurrency = activity_currency.mainCurrency;
                    if (mainCurrency != null && mainCurrency.id != null) {
                        new Activity_currency();
                        intent2.putExtra("CURRENCY_MAIN_ID", activity_currency.mainCurrency.id);
                    }
                    activity_currency.startActivityForResult(intent2, 0);
                    activity_currency.selectCurrency(activity_currency.mainCurrency);
                    return;
                }
                // Same range and same-id guard as the other wallet branches; only a different
                // currency rebuilds the rows.
                if (rowIndex > currencyWalletArr.length || rowIndex < 0 || activity_currency.mainCurrency != null && activity_currency.mainCurrency.id != null && activity_currency.mainCurrency.id.equals(currencyWalletArr[rowIndex].id)) {
                    return;
                }
                activity_currency.mainCurrency = activity_currency.currencies[rowIndex];
                // buildRows gets freshly loaded wallets and rates for the new main currency.
                activity_currency.buildRows(WalletUtils.loadAllWallets(activity_currency), Preconditions.loadRates(activity_currency));
                return;
            case 3:
                Activity_infoPurse activity_infoPurse = (Activity_infoPurse) this.target;
                currencyWalletArr = activity_infoPurse.purses;
                // Unlike the currency branch, the current purse stays set and its id is sent with
                // the intent.
                if (rowIndex == currencyWalletArr.length) {
                    Intent intent3 = new Intent(activity_infoPurse, Activity_currency.class);
                    CurrencyWallet currencyWallet2 = activity_infoPurse.selectedPurse;
                    if (currencyWallet2 != null && currencyWallet2.id != null) {
                        new Activity_currency();
                        intent3.putExtra("CURRENCY_MAIN_ID", activity_infoPurse.selectedPurse.id);
                    }
                    activity_infoPurse.startActivityForResult(intent3, 0);
                    // selectPurse receives the unchanged purse after the currency screen has been
                    // started.
                    activity_infoPurse.selectPurse(activity_infoPurse.selectedPurse);
                    return;
                }
                if (rowIndex > currencyWalletArr.length || rowIndex < 0 || activity_infoPurse.selectedPurse != null && activity_infoPurse.selectedPurse.id != null && activity_infoPurse.selectedPurse.id.equals(currencyWalletArr[rowIndex].id)) {
                    return;
                }
                activity_infoPurse.selectedPurse = activity_infoPurse.purses[rowIndex];
                activity_infoPurse.populateRows(WalletUtils.loadAllWallets(activity_infoPurse), Preconditions.loadRates(activity_infoPurse));
                return;
            case 4:
                Activity_reportGraph activity_reportGraph = (Activity_reportGraph) this.target;
                currencyWalletArr = activity_reportGraph.wallets;
                // No wallets to convert into (the spinner is hidden then): nothing to select.
                if (currencyWalletArr == null || currencyWalletArr.length == 0) {
                    return;
                }
                if (rowIndex == currencyWalletArr.length) {
                    Intent intent4 = new Intent(activity_reportGraph, Activity_currency.class);
                    CurrencyWallet currencyWallet3 = activity_reportGraph.selectedWallet;
                    if (currencyWallet3 != null && currencyWallet3.id != null) {
                        new Activity_currency();
                        intent4.putExtra("CURRENCY_MAIN_ID", activity_reportGraph.selectedWallet.id);
                    }
                    activity_reportGraph.startActivityForResult(intent4, 0);
                    activity_reportGraph.selectWalletInSpinner(activity_reportGraph.selectedWallet);
                    return;
                }
                // Only a stored wallet with a non-null id equal to the row's id skips the rebuild,
                // so a current wallet with a null id never skips.
                if (rowIndex > currencyWalletArr.length || rowIndex < 0 || activity_reportGraph.selectedWallet != null && activity_reportGraph.selectedWallet.id != null && activity_reportGraph.selectedWallet.id.equals(currencyWalletArr[rowIndex].id)) {
                    return;
                }
                activity_reportGraph.selectedWallet = activity_reportGraph.wallets[rowIndex];
                // The chart is rebuilt from the activity's stored wallet ids, cash lists and
                // dates; only the selected wallet and the freshly loaded wallets and rates change.
                activity_reportGraph.buildChart(activity_reportGraph.walletIds, activity_reportGraph.cashLists, activity_reportGraph.dates, WalletUtils.loadAllWallets(activity_reportGraph), Preconditions.loadRates(activity_reportGraph));
                return;
            case 5:
                Activity_reportGraphPie activity_reportGraphPie = (Activity_reportGraphPie) this.target;
                walletItems = activity_reportGraphPie.items;
                if (walletItems == null || walletItems.length == 0) {
                    return;
                }
                // Same trailing-row handling as the other wallet branches, with selectedItem as
                // the current choice.
                if (rowIndex == walletItems.length) {
                    Intent intent5 = new Intent(activity_reportGraphPie, Activity_currency.class);
                    CurrencyWallet currencyWallet4 = activity_reportGraphPie.selectedItem;
                    if (currencyWallet4 != null && currencyWallet4.id != null) {
                        new Activity_currency();
                        intent5.putExtra("CURRENCY_MAIN_ID", activity_reportGraphPie.selectedItem.id);
                    }
                    activity_reportGraphPie.startActivityForResult(intent5, 0);
                    activity_reportGraphPie.selectSpinnerItem(activity_reportGraphPie.selectedItem);
                    return;
                }
                if (rowIndex > walletItems.length || rowIndex < 0 || activity_reportGraphPie.selectedItem != null && activity_reportGraphPie.selectedItem.id != null && activity_reportGraphPie.selectedItem.id.equals(walletItems[rowIndex].id)) {
                    return;
                }
                activity_reportGraphPie.selectedItem = activity_reportGraphPie.items[rowIndex];
                // Only the selected wallet changes here; selectedItems is passed through as
                // stored.
                activity_reportGraphPie.showPieChart(activity_reportGraphPie.selectedItems, WalletUtils.loadAllWallets(activity_reportGraphPie), Preconditions.loadRates(activity_reportGraphPie));
                return;
            case 7:
                ReportPeriodFragment reportPeriodFragment = (ReportPeriodFragment) this.target;
                // The selection lives in the static ReportPeriodFragment.selectedAccount, so every
                // instance of the fragment shares it.
                currencyWalletArr = reportPeriodFragment.periodItems;
                if (rowIndex == currencyWalletArr.length) {
                    Intent intent6 = new Intent(reportPeriodFragment.resolveActivity(), Activity_currency.class);
                    CurrencyWallet currencyWallet5 = ReportPeriodFragment.selectedAccount;
                    if (currencyWallet5 != null && currencyWallet5.id != null) {
                        new Activity_currency();
                        intent6.putExtra("CURRENCY_MAIN_ID", ReportPeriodFragment.selectedAccount.id);
                    }
                    reportPeriodFragment.startActivityForResult(intent6, 0);
                    reportPeriodFragment.selectWallet(ReportPeriodFragment.selectedAccount);
                    return;
                }
                // Same guard as the other wallet branches, using the static selectedAccount for
                // the same-id check.
                if (rowIndex > currencyWalletArr.length || rowIndex < 0 || ReportPeriodFragment.selectedAccount != null && ReportPeriodFragment.selectedAccount.id != null && ReportPeriodFragment.selectedAccount.id.equals(currencyWalletArr[rowIndex].id)) {
                    return;
                }
                ReportPeriodFragment.selectedAccount = reportPeriodFragment.periodItems[rowIndex];
                ArrayList walletInfoArrayList2 = WalletUtils.loadAllWallets(reportPeriodFragment.resolveActivity());
                ArrayList purses2 = Preconditions.loadRates(reportPeriodFragment.resolveActivity());
                // The loading state is shown first, then a ReportReloadTask is posted 25 ms later
                // with the wallets and rates loaded here, so the selection callback returns before
                // the reload.
                reportPeriodFragment.showLoading();
                new Handler().postDelayed(new ReportReloadTask(reportPeriodFragment, walletInfoArrayList2, purses2, 0), 25L);
                return;
            case 8:
                // The new period type is stored statically with no same-row check, so every
                // selection reloads the report, even one that repeats the current type.
                ReportPeriodFragment.periodType = rowIndex;
                // target is a ReportPostTask here; the fragment to reload is read from it.
                ReportPeriodFragment reportPeriodFragment2 = ((ReportPostTask) this.target).fragment;
                // Wallets and rates come from the fragment's activity and are loaded now, before
                // the delay, then handed to the task.
                ArrayList walletInfoArrayList3 = WalletUtils.loadAllWallets(reportPeriodFragment2.resolveActivity());
                ArrayList purses3 = Preconditions.loadRates(reportPeriodFragment2.resolveActivity());
                reportPeriodFragment2.showLoading();
                // The same delayed reload as in the period-items branch above.
                new Handler().postDelayed(new ReportReloadTask(reportPeriodFragment2, walletInfoArrayList3, purses3, 0), 25L);
                return;
            default:
                WalletFragment walletFragment = (WalletFragment) this.target;
                // With autoOpen set, the toggle view is clicked before the selection is handled,
                // on every selection including the trailing row.
                if (walletFragment.autoOpen) {
                    walletFragment.toggleView.performClick();
                }
                CurrencyWallet[] currencyWalletArr2 = walletFragment.accounts;
                if (rowIndex == currencyWalletArr2.length) {
                    // requireContext() supplies the Context for the intent and for loading; it
                    // throws if the fragment is not attached.
                    Intent intent7 = new Intent(walletFragment.requireContext(), Activity_currency.class);
                    // WalletFragment.selectedAccount is static, so the choice is shared across
                    // fragment instances.
                    CurrencyWallet currencyWallet6 = WalletFragment.selectedAccount;
                    if (currencyWallet6 != null && currencyWallet6.id != null) {
                        new Activity_currency();
                        intent7.putExtra("CURRENCY_MAIN_ID", WalletFragment.selectedAccount.id);
                    }
                    walletFragment.startActivityForResult(intent7, 0);
                    walletFragment.setSelectedAccount(WalletFragment.selectedAccount);
                    return;
                }
                if (rowIndex > currencyWalletArr2.length || rowIndex < 0 || WalletFragment.selectedAccount != null && WalletFragment.selectedAccount.id != null && WalletFragment.selectedAccount.id.equals(currencyWalletArr2[rowIndex].id)) {
                    return;
                }
                // The static selection is replaced before the reload, so every PurseRowView below
                // gets the new wallet.
                WalletFragment.selectedAccount = walletFragment.accounts[rowIndex];
                ArrayList walletInfoArrayList4 = WalletUtils.loadAllWallets(walletFragment.requireContext());
                ArrayList purses4 = Preconditions.loadRates(walletFragment.requireContext());
                // Only direct children of listLayout that are PurseRowView get the new totals.
                for (int childIndex3 = 0; childIndex3 < walletFragment.listLayout.getChildCount(); childIndex3++) {
                    if (walletFragment.listLayout.getChildAt(childIndex3) != null && (walletFragment.listLayout.getChildAt(childIndex3) instanceof PurseRowView)) {
                        ((PurseRowView) walletFragment.listLayout.getChildAt(childIndex3)).updateTotal(WalletFragment.selectedAccount, walletInfoArrayList4, purses4);
                    }
                }
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        // Each type, with 6 and unlisted types going to the default, lands in an empty handler, so
        // clearing the selection changes nothing.
        switch (this.type) {
            case 0:
                onNothingSelectedInReportFilter(adapterView);
                return;
            case 1:
                onNothingSelectedInReportObjects(adapterView);
                return;
            case 2:
                onNothingSelectedInCurrency(adapterView);
                return;
            case 3:
                onNothingSelectedInInfoPurse(adapterView);
                return;
            case 4:
                onNothingSelectedInReportGraph(adapterView);
                return;
            case 5:
                onNothingSelectedInReportGraphPie(adapterView);
                return;
            case 7:
                onNothingSelectedInReportPeriod(adapterView);
                return;
            case 8:
                onNothingSelectedInPeriodType(adapterView);
                return;
            default:
                onNothingSelectedInWallets(adapterView);
                return;
        }
    }
}
