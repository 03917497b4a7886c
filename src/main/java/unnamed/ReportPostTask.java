package unnamed;

import android.app.Activity;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;

import my.wallets.lite.report.ReportPeriodFragment;

/**
 * Posted work of the period report. Kind 0 runs after the first layout and only then listens to
 * the period-type spinner, so its initial selection starts no reload (OnItemSelectDispatcher 8
 * reads the fragment from here). Kind 1 runs shortly after onStart: it loads the wallets and rates,
 * fills the conversion-wallet spinner (one entry per main wallet, and a last entry that opens the
 * currency screen), rebuilds the report and hides the loading indicator.
 */
public final class ReportPostTask implements Runnable {
    public final ReportPeriodFragment fragment;
    public final int kind;

    public ReportPostTask(ReportPeriodFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            fragment.periodSpinner.setOnItemSelectedListener(new OnItemSelectDispatcher(8, this));
            return;
        }
        Activity activity = fragment.resolveActivity();
        if (activity == null || fragment.kindSpinner == null) return;
        ArrayList wallets = WalletUtils.loadAllWallets(activity);
        ArrayList rates = Preconditions.loadRates(activity);
        ArrayList<CurrencyWallet> mainWallets = new ArrayList<>();
        if (MultiFacade.hasDistinctValues(wallets)) {
            SparseArray groups = MultiFacade.groupIdsByKey(wallets);
            for (int i = 0; groups != null && i < groups.size(); i++) {
                CurrencyWallet wallet = MultiFacade.findEntryById(groups.keyAt(i), wallets);
                if (wallet != null) mainWallets.add(wallet.clone());
            }
        }
        Collections.sort(mainWallets, new SortComparator(8));
        fragment.periodItems = mainWallets.toArray(new CurrencyWallet[0]);
        if (fragment.periodItems.length == 0) {
            ReportPeriodFragment.selectedAccount = null;
        } else if (ReportPeriodFragment.selectedAccount == null && fragment.periodItems.length > 1) {
            ReportPeriodFragment.selectedAccount = fragment.periodItems[0];
        }
        // The last entry stays null: the adapter shows it as the currency-screen icon.
        String[] names = new String[fragment.periodItems.length + 1];
        for (int i = 0; i < fragment.periodItems.length; i++) {
            names[i] = fragment.periodItems[i].title != null ? fragment.periodItems[i].title : "";
        }
        StyledArrayAdapter adapter = new StyledArrayAdapter(my.wallets.lite.R.layout.view_className_dropdown, activity, names);
        adapter.textStyle = 0;
        fragment.kindSpinner.setAdapter(adapter);
        // Without wallets to convert into only the currency-screen entry would be left: the
        // spinner is hidden then, so that entry is never selected by itself.
        fragment.kindSpinner.setVisibility(fragment.periodItems.length > 0 ? android.view.View.VISIBLE : android.view.View.GONE);
        if (fragment.periodItems.length > 0) {
            fragment.selectWallet(ReportPeriodFragment.selectedAccount);
        }
        fragment.rebuildReport(wallets, rates);
        fragment.hideLoading();
    }
}
