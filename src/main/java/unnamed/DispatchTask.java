/*
 * Runs one deferred action, chosen by kind, against its target. For a visible wallet fragment it
 * reloads wallets, rates and purses. It uses the Operation and Purse row counts and the purse
 * names to decide whether a prompt row is shown, then clears and refills the purse list, the
 * account spinner and the footer controls. Static WalletFragment fields (selectedAccount,
 * hideEmpty) and the AppConstants lists are read and written here, so they carry over between
 * rebuilds. The last step may start one repeating refresh timer for the fragment.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import my.wallets.lite.R;
import my.wallets.lite.WalletFragment;

/**
 * One Runnable whose action depends on kind; the target must have the type that kind expects, or
 * the cast throws ClassCastException. Kind 4 rebuilds the wallets page. (The library kinds merged
 * into this class - AppCompat toolbar/ViewPager, Play services, analytics and upload runnables -
 * were dropped: nothing in the app creates them.)
 */
public final class DispatchTask implements Runnable {
    /**
     * The object that run casts to the type kind expects; for kind 4 this is a WalletFragment.
     */
    public final Object target;
    /**
     * Selects the action in run; for any kind other than 4, run returns without doing anything.
     */
    public final int kind;

    @Override
    public final void run() {
        switch (kind) {
            case 4: {
                WalletFragment walletFragment = (WalletFragment) this.target;
                // A hidden fragment is left untouched; the rebuild runs only while visible is
                // true.
                if (walletFragment.visible) {
                    // Wallets and rates are loaded once here and reused for the account list and
                    // for every purse row below.
                    ArrayList<CurrencyWallet> localWallets = WalletUtils.loadAllWallets(walletFragment.getHostActivity());
                    ArrayList identities = Preconditions.loadRates(walletFragment.getHostActivity());
                    GroupStore.hasGroups(walletFragment.getHostActivity());
                    ActivityUtils.reloadPurses(walletFragment.getHostActivity());
                    AppUtils.refreshActivity(walletFragment.getHostActivity());
                    // The flag is cleared before the checks, so it ends true only if every
                    // condition below holds. For example, 15 operations and 4 purses, with purses
                    // named for the trx, btc and eth currency strings, set it to true.
                    walletFragment.pendingRefresh = false;
                    Activity activity = walletFragment.getHostActivity();
                    // Stays null when opening the database or reading the count fails; the
                    // exception is printed and the range check below then skips the purse query.
                    Integer operationCount = null;
                    try {
                        DatabaseHelper databaseHelper = new DatabaseHelper(activity);
                        SQLiteDatabase results = databaseHelper.getReadableDatabase();
                        Cursor cursor = results.rawQuery("SELECT count(*) FROM Operation", null);
                        cursor.moveToFirst();
                        int count = cursor.getInt(0);
                        cursor.close();
                        results.close();
                        databaseHelper.close();
                        operationCount = count;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both bounds are inclusive: 11 and 24 operations pass, while 10 or 25 do not.
                    if (operationCount != null && operationCount <= 24 && operationCount >= 11) {
                        Activity activity2 = walletFragment.getHostActivity();
                        Integer purseCount = null;
                        try {
                            DatabaseHelper databaseHelper = new DatabaseHelper(activity2);
                            SQLiteDatabase results = databaseHelper.getReadableDatabase();
                            Cursor cursor = results.rawQuery("SELECT count(*) FROM Purse", null);
                            cursor.moveToFirst();
                            int count = cursor.getInt(0);
                            cursor.close();
                            results.close();
                            databaseHelper.close();
                            purseCount = count;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Both bounds are inclusive here too: 3, 4 or 5 purses go on to the name
                        // checks.
                        if (purseCount != null && purseCount <= 5 && purseCount >= 3) {
                            // Matching ignores case, and all three currency names must appear in
                            // AppConstants.purses for the flag to become true.
                            walletFragment.pendingRefresh = MultiFacade.containsNameIgnoreCase(walletFragment.getResources().getString(R.string.trxCurrency), AppConstants.purses)
                                    && MultiFacade.containsNameIgnoreCase(walletFragment.getResources().getString(R.string.btcCurrency), AppConstants.purses)
                                    && MultiFacade.containsNameIgnoreCase(walletFragment.getResources().getString(R.string.ethCurrency), AppConstants.purses);
                        }
                    }
                    TextView textView = walletFragment.titleView;
                    Context context = walletFragment.getHostActivity();
                    // A null context leaves the title text null instead of throwing.
                    textView.setText(context != null ? context.getResources().getString(R.string.purse_extra) : null);
                    TranslationStore.applyBackgroundColor(walletFragment.getHostActivity(), walletFragment.adFrame);
                    AppUtils.setTextSize(walletFragment.titleView, 18);
                    walletFragment.autoOpen = false;
                    // Both containers are emptied first so that rows from the previous rebuild are
                    // not added twice; listLayout is put back into scrollView near the end.
                    walletFragment.listLayout.removeAllViews();
                    walletFragment.scrollView.removeAllViews();
                    // With hideEmpty set, the full shared list is used; otherwise only what
                    // filterVisible returns is used. A null result becomes an empty list.
                    ArrayList<Purse> systemPurses = WalletFragment.hideEmpty ? AppConstants.purses : MultiFacade.filterVisible(AppConstants.purses);
                    if (systemPurses == null) {
                        systemPurses = new ArrayList<>();
                    }
                    // Null entries are skipped and each purse is cloned, so the positions assigned
                    // in the row loop are written to the clones.
                    ArrayList<Purse> purseArrayList = new ArrayList<>();
                    for (Purse purse : systemPurses) {
                        if (purse == null) continue;
                        purseArrayList.add((Purse) purse.clone());
                    }
                    walletFragment.listLayout.requestDisallowInterceptTouchEvent(true);
                    walletFragment.toggleView.setVisibility(View.VISIBLE);
                    // The toggle is shown by default and hidden again when fewer than two purses
                    // remain.
                    if (purseArrayList.size() < 2) {
                        if (walletFragment.autoOpen) {
                            walletFragment.toggleView.performClick();
                        }
                        walletFragment.toggleView.setVisibility(View.INVISIBLE);
                    }
                    Collections.sort(purseArrayList, new SortComparator(20));
                    // The totals row is added only when showTotals is set and there are at least
                    // two purses. It is inserted at index 0 after sorting, which keeps it first.
                    if (AppConstants.showTotals && purseArrayList.size() > 1) {
                        Purse purse2 = new Purse();
                        Context context1 = walletFragment.getHostActivity();
                        purse2.title = context1 != null ? context1.getResources().getString(2131624175) : null;
                        purse2.position = 0;
                        purseArrayList.add(0, purse2);
                    }
                    // Reset to an empty array so that, when the wallets have no distinct values or
                    // no groups, the length check below clears the selected account.
                    walletFragment.accounts = new CurrencyWallet[0];
                    if (MultiFacade.hasDistinctValues(localWallets)) {
                        SparseArray<Integer> groups = MultiFacade.groupIdsByKey(localWallets);
                        if (groups != null && groups.size() > 0) {
                            ArrayList<CurrencyWallet> accountArrayList = new ArrayList<>();
                            // One account is built per group key; a key with no matching wallet is
                            // skipped, so there can be fewer accounts than groups.
                            for (int i = 0; i < groups.size(); ++i) {
                                int groupId = groups.keyAt(i);
                                CurrencyWallet acct = MultiFacade.findEntryById(groupId, localWallets);
                                if (acct != null) {
                                    acct = (CurrencyWallet) acct.clone();
                                    // A stored position overrides the wallet's own only when
                                    // positions has that key.
                                    if (AppConstants.positions.indexOfKey(groupId) >= 0) {
                                        acct.position = AppConstants.positions.get(groupId);
                                    }
                                    accountArrayList.add((CurrencyWallet) acct.clone());
                                }
                            }
                            Collections.sort(accountArrayList, new SortComparator(21));
                            walletFragment.accounts = accountArrayList.toArray(new CurrencyWallet[accountArrayList.size()]);
                            // selectedAccount is static and survives rebuilds. It defaults to the
                            // first account only when it is null and there are at least two
                            // accounts, so a single account leaves it null.
                            if (WalletFragment.selectedAccount == null && walletFragment.accounts.length > 1) {
                                WalletFragment.selectedAccount = walletFragment.accounts[0];
                            }
                        }
                    }
                    if (walletFragment.accounts.length == 0) {
                        WalletFragment.selectedAccount = null;
                    }
                    // The array has one slot more than there are accounts, and that last slot
                    // stays null; null titles become empty strings. With 2 accounts, the adapter
                    // gets 3 entries.
                    String[] names = new String[walletFragment.accounts.length + 1];
                    for (int c = 0; c < walletFragment.accounts.length; ++c) {
                        names[c] = walletFragment.accounts[c].title != null ? walletFragment.accounts[c].title : "";
                    }
                    StyledArrayAdapter strArr = new StyledArrayAdapter(2131427403, walletFragment.getHostActivity(), names);
                    strArr.textStyle = 0;
                    walletFragment.accountSpinner.setAdapter(strArr);
                    // Runs after setAdapter so the spinner already holds the account names when
                    // the selection is applied.
                    walletFragment.setSelectedAccount(WalletFragment.selectedAccount);
                    // The prompt row, when flagged above, goes in before all purse rows.
                    if (walletFragment.pendingRefresh) {
                        EmptyStateView emptyPurseControl = new EmptyStateView(walletFragment.getHostActivity());
                        String emptyPurseText = walletFragment.getResources().getString(R.string.empty_purse_message);
                        if (emptyPurseControl.messageView != null) {
                            TextView messageView = emptyPurseControl.messageView;
                            messageView.setText(emptyPurseText);
                        }
                        int emptyPurseTextColor = walletFragment.getResources().getColor(R.color.purse_title);
                        if (emptyPurseControl.messageView != null) {
                            TextView messageView = emptyPurseControl.messageView;
                            messageView.setTextColor(emptyPurseTextColor);
                        }
                        emptyPurseControl.setOnClickListener(new WalletActionListener(walletFragment, 3));
                        walletFragment.listLayout.addView(emptyPurseControl);
                    }
                    // Positions are renumbered from the list index, so with a totals row it gets 0
                    // and the purses get 1 to n. Each row gets its own click, long-click and touch
                    // listeners bound to its purse.
                    for (int i = 0; i < purseArrayList.size(); ++i) {
                        Purse purse = purseArrayList.get(i);
                        if (purse == null) continue;
                        purse.position = i;
                        PurseRowView rowView = new PurseRowView(walletFragment.getHostActivity(), purse, WalletFragment.selectedAccount, walletFragment.itemCallbacks,
                                localWallets, identities, walletFragment.autoOpen, WalletFragment.hideEmpty);
                        rowView.setOnClickListener(new ClickDispatcher(15, walletFragment, purse));
                        rowView.setOnLongClickListener(new PurseLongClickListener(walletFragment, purse, 1));
                        rowView.setOnTouchListener(new PurseTouchListener(walletFragment, purse, rowView));
                        walletFragment.listLayout.addView(rowView);
                    }
                    // These two controls are appended after the purse rows on every rebuild, with
                    // actions 4 and 0.
                    EmptyStateView emptyStateControl = new EmptyStateView(walletFragment.getHostActivity());
                    emptyStateControl.setOnClickListener(new WalletActionListener(walletFragment, 4));
                    walletFragment.listLayout.addView(emptyStateControl);
                    AddPurseView addPurseControl = new AddPurseView(walletFragment.getHostActivity());
                    addPurseControl.setOnClickListener(new WalletActionListener(walletFragment, 0));
                    walletFragment.listLayout.addView(addPurseControl);
                    // Scans the unfiltered AppConstants.purses rather than the list shown, so the
                    // show-all control appears whenever any stored purse is hidden.
                    boolean hasHiddenPurses = false;
                    if (AppConstants.purses != null) {
                        for (Purse item : AppConstants.purses) {
                            if (!item.hidden) continue;
                            hasHiddenPurses = true;
                            break;
                        }
                    }
                    if (hasHiddenPurses) {
                        ShowAllView showAllView = new ShowAllView(walletFragment.getHostActivity(), WalletFragment.hideEmpty);
                        showAllView.setOnClickListener(new WalletActionListener(walletFragment, 1));
                        walletFragment.listLayout.addView(showAllView);
                    }
                    // The spinner is visible only when there is at least one account, and a false
                    // showAccounts hides it regardless.
                    if (walletFragment.accounts == null || walletFragment.accounts.length < 1) {
                        walletFragment.accountSpinner.setVisibility(View.GONE);
                    } else {
                        walletFragment.accountSpinner.setVisibility(View.VISIBLE);
                    }
                    if (!AppConstants.showAccounts) {
                        walletFragment.accountSpinner.setVisibility(View.GONE);
                    }
                    // -1 is MATCH_PARENT for both width and height.
                    walletFragment.scrollView.addView(walletFragment.listLayout, -1, -1);
                    // An open expand panel is closed and its arrow animation is stopped.
                    if (walletFragment.expandPanel.getVisibility() == View.VISIBLE) {
                        walletFragment.arrowIcon.clearAnimation();
                        walletFragment.expandPanel.setVisibility(View.GONE);
                    }
                    // The timer is created only once per fragment. A later rebuild that finds it
                    // set returns here, and so does one where sync is disabled.
                    if (walletFragment.refreshTimer != null) return;
                    if (!AppUtils.isSyncEnabled()) {
                        return;
                    }
                    // The refresh task first fires after 5000 ms and then every 5000 ms, routing
                    // through a MessageHandler of kind 19.
                    walletFragment.refreshTimer = new Timer();
                    MessageHandler handler = new MessageHandler(19, walletFragment);
                    DelayedTask refreshTask = new DelayedTask(24, handler);
                    walletFragment.refreshTimer.schedule(refreshTask, 5000L, 5000L);
                }
                return;
            }
        }
    }


    /**
     * run reads both fields, and casts the target only in the kind 4 branch.
     */
    public DispatchTask(int kind_, Object obj) {
        super();
        this.target = obj;
        this.kind = kind_;
    }


    public DispatchTask(int kind, Object t, Object obj) {
        super();
        this.target = t;
        this.kind = kind;
    }
}
