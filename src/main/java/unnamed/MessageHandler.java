/*
 * Both constructors call Handler's no-argument constructor, so messages run on the looper of the
 * thread that built the handler. Each branch casts `target` to the type its code expects; a
 * mismatched code and target throws ClassCastException when a message arrives. Most refresh
 * branches follow one pattern. When sync is on and the screen's container exists, they scan its
 * child views, and they stop the screen's timer only when no child reports active, checked or
 * changed. When sync is off, they stop it at once. Branches 0, 1, 5 and 11 instead keep boolean
 * flags that each pass clears and sets again while work remains. Every code without its own case,
 * such as 15 or 17, falls to the WalletFragment branch.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.GridView;
import android.widget.LinearLayout;


import java.lang.ref.WeakReference;
import java.util.ArrayList;

import my.wallets.lite.ActivityFilterOperation;
import my.wallets.lite.Activity_addPurse;
import my.wallets.lite.Activity_addTransfer;
import my.wallets.lite.Activity_choiceGroup;
import my.wallets.lite.Activity_choicePurse;
import my.wallets.lite.Activity_editGroup;
import my.wallets.lite.Activity_editPurse;
import my.wallets.lite.Activity_editTransfer;
import my.wallets.lite.GroupFragment;
import my.wallets.lite.PropertyFragment;
import my.wallets.lite.WalletFragment;
import my.wallets.lite.report.Activity_reportOperation;
import my.wallets.lite.sync.Activity_syncInformation;
import my.wallets.lite.transaction.ActivityAddOperation;
import my.wallets.lite.transaction.ActivityEditOperation;
import my.wallets.lite.transaction.ActivityOperation;

/**
 * One Handler type serves many owners: the `what` code fixed at construction picks the branch in
 * handleMessage, and `target` holds the object that branch casts and acts on. Code 14 forwards
 * dialog events, and the other codes drive periodic refresh or stop logic for one screen each.
 * (The media-browser service and FragmentActivity handlers merged into this class were dropped:
 * nothing in the app creates them.)
 */
public final class MessageHandler extends Handler {

    /**
     * Branch selector for this handler. It is separate from Message.what, which only branch 14
     * reads, as an event type.
     */
    public final int what;
    /**
     * Its type depends on `what`: a WeakReference to a dialog for 14, a ViewClickDispatcher for 8,
     * and otherwise the screen object. The no-argument constructor leaves it null, so it must be
     * assigned before button messages reach branch 14.
     */
    public Object target;

    @SuppressWarnings({"unchecked", "WeakerAccess"})
    @Override
    public final void handleMessage(final Message msg) {
        // Read once into a local so the whole branch works on one object even if the field is
        // reassigned.
        Object obj = target;
        int idx;

        switch (what) {
            case 16:
                GroupFragment thisRef16 = (GroupFragment) obj;
                AppConstants.items.size();
                // Unlike the other scanning branches, this one calls `populateWallets` rather than
                // stopping a timer. With sync on and a list present, it repopulates only when no
                // LongClickView child is active. Otherwise it repopulates on every message.
                if (AppUtils.isSyncEnabled() && thisRef16.walletList != null) {
                    boolean allInactive = true;
                    idx = 0;
                    // The child count is read again on every pass, so views added or removed
                    // during the scan change the bound.
                    while (idx < thisRef16.walletList.getChildCount()) {
                        if (thisRef16.walletList.getChildAt(idx) != null
                                && thisRef16.walletList.getChildAt(idx) instanceof LongClickView
                                && ((LongClickView)
                                thisRef16.walletList.getChildAt(idx)).isActive()) {
                            allInactive = false;
                        }
                        idx++;
                    }
                    if (allInactive) {
                        thisRef16.populateWallets();
                    }
                } else {
                    Group currentWallet = GroupFragment.currentWallet;
                    thisRef16.populateWallets();
                }
                return;

            case 14:
                // -1, -2 and -3 are Android's DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE and
                // BUTTON_NEUTRAL. They are passed to the listener in `msg.obj` along with the
                // referenced dialog, which is null if it was already collected. Code 1 dismisses
                // the dialog carried in `msg.obj`, and every other code is ignored.
                switch (msg.what) {
                    case -2:
                    case -1:
                    case -3:
                        ((DialogInterface.OnClickListener) msg.obj).onClick((DialogInterface)
                                ((WeakReference) obj).get(), msg.what);
                        break;

                    case 1:
                        ((DialogInterface) msg.obj).dismiss();
                        break;
                }
                return;

            case 13:
                Activity_syncInformation thisRef13 = (Activity_syncInformation) obj;
                // Reloads every wallet on each message and hands the list to the screen. This
                // branch never stops any timer.
                ArrayList<CurrencyWallet> walletList = WalletUtils.loadAllWallets(thisRef13);
                int defaultState = Activity_syncInformation.DEFAULT_VALUE;
                thisRef13.refreshInformation(walletList);
                return;

            case 12:
                Activity_reportOperation thisRef12 = (Activity_reportOperation) obj;
                AppConstants.items.size();
                // The timer stops when no CheckableCell three levels down is checked: container,
                // then LinearLayout, then LinearLayout, then cell. The outer `idx` loop only
                // repeats that same full scan once for each non-null child. With three rows, the
                // scan runs three times with the same result.
                if (AppUtils.isSyncEnabled() && thisRef12.container != null) {
                    boolean allUnselected = true;
                    int rowCount = thisRef12.container.getChildCount();
                    idx = 0;
                    while (idx < rowCount) {
                        if (thisRef12.container.getChildAt(idx) != null) {
                            int linearCount = thisRef12.container.getChildCount();
                            int outerIdx = 0;
                            while (outerIdx < linearCount) {
                                if (thisRef12.container.getChildAt(outerIdx) != null
                                        && thisRef12.container.getChildAt(outerIdx) instanceof LinearLayout) {
                                    LinearLayout outerView = (LinearLayout) thisRef12.container.getChildAt(outerIdx);
                                    int innerLinear = outerView.getChildCount();
                                    int innerIdx = 0;
                                    while (innerIdx < innerLinear) {
                                        if (outerView.getChildAt(innerIdx) != null
                                                && outerView.getChildAt(innerIdx) instanceof LinearLayout) {
                                            LinearLayout cellContainer = (LinearLayout) outerView.getChildAt(innerIdx);
                                            int cellCount = cellContainer.getChildCount();
                                            int cellIdx = 0;
                                            while (cellIdx < cellCount) {
                                                if (cellContainer.getChildAt(cellIdx) != null
                                                        && cellContainer.getChildAt(cellIdx) instanceof CheckableCell
                                                        && ((CheckableCell) cellContainer.getChildAt(cellIdx)).isChecked()) {
                                                    allUnselected = false;
                                                }
                                                cellIdx++;
                                            }
                                        }
                                        innerIdx++;
                                    }
                                }
                                outerIdx++;
                            }
                        }
                        idx++;
                    }
                    if (allUnselected) {
                        thisRef12.stopRefresh();
                    }
                } else {
                    int defaultValue = Activity_reportOperation.DEFAULT_VALUE;
                    thisRef12.stopRefresh();
                }
                return;

            case 11:
                Activity_editTransfer thisRef11 = (Activity_editTransfer) obj;
                AppConstants.items.size();
                if (AppUtils.isSyncEnabled()) {
                    // Flag pattern: clear the flag, run both checks, and set it again if either
                    // returns true. Both checks run even when the first succeeds, because they are
                    // separate `if`s. Once a flag is false, its checks are never called again.
                    if (thisRef11.timerStarted) {
                        thisRef11.timerStarted = false;
                        if (thisRef11.validatePurses()) {
                            thisRef11.timerStarted = true;
                        }
                        if (thisRef11.validatePurseButtons()) {
                            thisRef11.timerStarted = true;
                        }
                    }

                    if (thisRef11.updateActive) {
                        thisRef11.updateActive = false;
                        if (thisRef11.updateSpinnerColors()) {
                            thisRef11.updateActive = true;
                        }
                        if (thisRef11.hasInvalidPurse()) {
                            thisRef11.updateActive = true;
                        }
                    }

                    // The timer stops only after both flags have gone false.
                    if (!thisRef11.timerStarted && !thisRef11.updateActive) {
                        thisRef11.stopUpdateTimer();
                    }
                } else {
                    int zeroValue = Activity_editTransfer.DEFAULT_MODE;
                    thisRef11.stopUpdateTimer();
                }
                return;

            case 10:
                Activity_editPurse thisRef10 = (Activity_editPurse) obj;
                AppConstants.items.size();
                if (AppUtils.isSyncEnabled() && thisRef10.itemContainer != null) {
                    boolean allUnchecked = true;
                    idx = 0;
                    // The timer is cancelled once no CheckableEntry child is checked.
                    while (idx < thisRef10.itemContainer.getChildCount()) {
                        if (thisRef10.itemContainer.getChildAt(idx) != null
                                && thisRef10.itemContainer.getChildAt(idx) instanceof CheckableEntry
                                && ((CheckableEntry) thisRef10.itemContainer.getChildAt(idx)).isChecked()) {
                            allUnchecked = false;
                        }
                        idx++;
                    }
                    if (allUnchecked) {
                        thisRef10.cancelTimer();
                    }
                } else {
                    int none = Activity_editPurse.NONE;
                    thisRef10.cancelTimer();
                }
                return;

            case 9:
                Activity_editGroup thisRef9 = (Activity_editGroup) obj;
                AppConstants.items.size();
                // `cancelTimer` runs in both arms, so this branch cancels on every message
                // whatever the label holds.
                if (AppUtils.isSyncEnabled() && thisRef9.titleLabel != null) {
                    thisRef9.cancelTimer();
                } else {
                    int defaultId = Activity_editGroup.defaultId;
                    thisRef9.cancelTimer();
                }
                return;

            case 8:
                // target is a ViewClickDispatcher whose target must be an EditCurrencyRequest. All work
                // goes through that request's activity.
                EditCurrencyRequest holder = (EditCurrencyRequest) ((ViewClickDispatcher) obj).target;
                // Loaded once, then reused for every lookup and deletion below.
                ArrayList<CurrencyWallet> allWallets = WalletUtils.loadAllWallets(holder.activity);

                ArrayList<?> cashItems = holder.activity.cashItems;
                if (cashItems != null) {
                    int itemCount = cashItems.size();
                    idx = 0;
                    while (idx < itemCount) {
                        // Each item must be an OperationRef. Items that are null or have no
                        // `walletId` are skipped.
                        OperationRef ref = (OperationRef) cashItems.get(idx);
                        idx++;
                        if (ref != null && ref.walletId != null) {
                            CurrencyWallet wallet = MultiFacade
                                    .findEntryById(ref.walletId, allWallets);
                            // A wallet with a nonzero balance passes that balance to its currency.
                            // The currency is saved only if its `count` is above zero.
                            if (wallet != null && wallet.balance != null
                                    && !wallet.balance.equals(0.0d)) {
                                Purse currency = MultiFacade
                                        .findNameById(wallet.currencyId, AppConstants.currencies);
                                if (currency != null && currency.count > 0) {
                                    currency.balance = wallet.balance;
                                    ActivityUtils.updatePurse(currency, Boolean.TRUE, holder.activity);
                                }
                            }
                            // Each matched wallet is then deleted on its own, whatever its balance
                            // was.
                            if (wallet != null && wallet.id != null) {
                                ArrayList<Integer> ids = new ArrayList<>();
                                ids.add(wallet.id);
                                WalletUtils.deleteWallets(ids, allWallets, Boolean.TRUE, holder.activity);
                            }
                        }
                    }
                }

                // This runs only when there are no cash items. The edited wallet is then deleted
                // if it has a positive id.
                if (holder.activity.cashItems == null || holder.activity.cashItems.size() == 0) {
                    if (holder.activity.editedWallet != null
                            && holder.activity.editedWallet.id != null
                            && holder.activity.editedWallet.id > 0) {
                        Integer localId = holder.activity.editedWallet.id;
                        if (localId != null) {
                            ArrayList<Integer> ids = new ArrayList<>();
                            ids.add(localId);
                            WalletUtils.deleteWallets(ids, allWallets, Boolean.TRUE, holder.activity);
                        }
                    }
                }

                // Purses and operations are reloaded before `performClick`, which calls the
                // button's click listener synchronously on this thread.
                ActivityUtils.reloadPurses(holder.activity);
                OperationStore.reloadOperations(holder.activity);
                holder.activity.addButton.performClick();
                return;

            case 7:
                Activity_choicePurse thisRef7 = (Activity_choicePurse) obj;
                AppConstants.items.size();
                if (AppUtils.isSyncEnabled() && thisRef7.itemContainer != null) {
                    boolean allInactive = true;
                    idx = 0;
                    while (idx < thisRef7.itemContainer.getChildCount()) {
                        if (thisRef7.itemContainer.getChildAt(idx) != null
                                && thisRef7.itemContainer.getChildAt(idx) instanceof PurseRowView
                                && ((PurseRowView) thisRef7.itemContainer.getChildAt(idx)).updateBackground()) {
                            allInactive = false;
                        }
                        idx++;
                    }
                    if (allInactive) {
                        thisRef7.cancelRefreshTimer();
                    }
                } else {
                    int zeroValue = Activity_choicePurse.zeroValue;
                    thisRef7.cancelRefreshTimer();
                }
                return;

            case 6:
                Activity_choiceGroup thisRef6 = (Activity_choiceGroup) obj;
                AppConstants.items.size();
                if (AppUtils.isSyncEnabled() && thisRef6.listContainer != null) {
                    boolean allInactive = true;
                    idx = 0;
                    while (idx < thisRef6.listContainer.getChildCount()) {
                        if (thisRef6.listContainer.getChildAt(idx) != null
                                && thisRef6.listContainer.getChildAt(idx) instanceof LongClickView
                                && ((LongClickView) thisRef6.listContainer.getChildAt(idx)).isActive()) {
                            allInactive = false;
                        }
                        idx++;
                    }
                    if (allInactive) {
                        thisRef6.stopRefreshTimer();
                    }
                } else {
                    int defaultId = Activity_choiceGroup.DEFAULT_ID;
                    thisRef6.stopRefreshTimer();
                }
                return;

            case 5:
                Activity_addTransfer thisRef5 = (Activity_addTransfer) obj;
                AppConstants.items.size();
                if (AppUtils.isSyncEnabled()) {
                    if (thisRef5.highlightOn) {
                        thisRef5.highlightOn = false;
                        if (thisRef5.validatePurses()) {
                            thisRef5.highlightOn = true;
                        }
                        if (thisRef5.validatePurseIcons()) {
                            thisRef5.highlightOn = true;
                        }
                    }

                    if (thisRef5.highlightPending) {
                        thisRef5.highlightPending = false;
                        if (thisRef5.validateSelectedWallets()) {
                            thisRef5.highlightPending = true;
                        }
                        if (thisRef5.validateAllWallets()) {
                            thisRef5.highlightPending = true;
                        }
                    }

                    if (!thisRef5.highlightOn && !thisRef5.highlightPending) {
                        thisRef5.stopRefreshTimer();
                    }
                } else {
                    int defaultFlag = Activity_addTransfer.DEFAULT_FLAG;
                    thisRef5.stopRefreshTimer();
                }
                return;

            case 4:
                Activity_addPurse thisRef4 = (Activity_addPurse) obj;
                // The purse is deleted, and purses, operations and translations reloaded, only for
                // a positive `purseId`. The activity finishes in every case.
                if (thisRef4.purseId > 0) {
                    ActivityUtils.deletePurse(thisRef4.purseId, Boolean.TRUE, thisRef4);
                    ActivityUtils.reloadPurses(thisRef4);
                    OperationStore.reloadOperations(thisRef4);
                    TranslationStore.loadAllTranslations(thisRef4);
                }
                thisRef4.finish();
                return;

            case 3:
                ActivityOperation thisRef3 = (ActivityOperation) obj;
                int groupId = ActivityOperation.DEFAULT_FILTER_ID;
                thisRef3.refreshButtonStates();

                for (GridView rowGrid : thisRef3.gridViews) {
                    // Exact class comparisons: subclasses of TransactionListAdapter, OperationRow
                    // or TransferRow are skipped.
                    if (rowGrid.getAdapter() != null
                            && rowGrid.getAdapter().getClass() == TransactionListAdapter.class) {
                        // `getChildAt` covers only the row views currently laid out in the grid,
                        // so off-screen rows are not refreshed here.
                        for (idx = 0; idx < rowGrid.getChildCount(); idx++) {
                            Object child = rowGrid.getChildAt(idx);

                            if (child.getClass() == OperationRow.class) {
                                ((OperationRow) child).refresh();
                            } else if (child.getClass() == TransferRow.class) {
                                ((TransferRow) child).refresh();
                            }
                        }
                    }
                }
                return;

            case 2:
                ActivityFilterOperation thisRef2 = (ActivityFilterOperation) obj;
                AppConstants.items.size();
                if (AppUtils.isSyncEnabled() && thisRef2.filterPanel != null) {
                    boolean selectionsEmpty = true;
                    // Both refreshes run on every pass. The timer is cancelled only when neither
                    // reports more work.
                    if (thisRef2.refreshSelector()) {
                        selectionsEmpty = false;
                    }
                    if (thisRef2.updateChildRows()) {
                        selectionsEmpty = false;
                    }
                    if (selectionsEmpty) {
                        thisRef2.cancelTimer();
                    }
                } else {
                    int modeNone = ActivityFilterOperation.MODE_NONE;
                    thisRef2.cancelTimer();
                }
                return;

            case 1:
                ActivityEditOperation thisRef1 = (ActivityEditOperation) obj;
                AppConstants.items.size();
                if (AppUtils.isSyncEnabled()) {
                    // There are three independent flag pairs here. The timer stops only after all
                    // three flags are false.
                    if (thisRef1.refreshStarted) {
                        thisRef1.refreshStarted = false;
                        if (thisRef1.updatePurseButton()) {
                            thisRef1.refreshStarted = true;
                        }
                        if (thisRef1.updatePurseChildren()) {
                            thisRef1.refreshStarted = true;
                        }
                    }

                    if (thisRef1.refreshActive) {
                        thisRef1.refreshActive = false;
                        if (thisRef1.updateGroupButton()) {
                            thisRef1.refreshActive = true;
                        }
                        if (thisRef1.updateGroupChildren()) {
                            thisRef1.refreshActive = true;
                        }
                    }

                    if (thisRef1.refreshDone) {
                        thisRef1.refreshDone = false;
                        if (thisRef1.updateOwnerBackground()) {
                            thisRef1.refreshDone = true;
                        }
                        if (thisRef1.checkGroupsState()) {
                            thisRef1.refreshDone = true;
                        }
                    }

                    if (!thisRef1.refreshStarted && !thisRef1.refreshActive && !thisRef1.refreshDone) {
                        thisRef1.stopTimer();
                    }
                } else {
                    int none = ActivityEditOperation.NONE;
                    thisRef1.stopTimer();
                }
                return;

            case 0:
                ActivityAddOperation thisRef0 = (ActivityAddOperation) obj;
                idx = AppConstants.items.size();
                if (AppUtils.isSyncEnabled()) {
                    // Same flag pattern as branch 1, over purse, group and currency state.
                    if (thisRef0.periodicFlagOne) {
                        thisRef0.periodicFlagOne = false;
                        if (thisRef0.updatePurseState()) {
                            thisRef0.periodicFlagOne = true;
                        }
                        if (thisRef0.updatePurseChildren()) {
                            thisRef0.periodicFlagOne = true;
                        }
                    }

                    if (thisRef0.periodicFlagTwo) {
                        thisRef0.periodicFlagTwo = false;
                        if (thisRef0.updateGroupState()) {
                            thisRef0.periodicFlagTwo = true;
                        }
                        if (thisRef0.updateGroupChildren()) {
                            thisRef0.periodicFlagTwo = true;
                        }
                    }

                    if (thisRef0.periodicFlagThree) {
                        thisRef0.periodicFlagThree = false;
                        if (thisRef0.updateCurrencyBackground()) {
                            thisRef0.periodicFlagThree = true;
                        }
                        if (thisRef0.hasUnselectedCurrencies()) {
                            thisRef0.periodicFlagThree = true;
                        }
                    }

                    if (!thisRef0.periodicFlagOne && !thisRef0.periodicFlagTwo && !thisRef0.periodicFlagThree) {
                        thisRef0.stopPeriodicTask();
                    }
                } else {
                    int defaultFlag = ActivityAddOperation.DEFAULT_FLAG;
                    thisRef0.stopPeriodicTask();
                }
                return;

            case 18:
                PropertyFragment thisRef18 = (PropertyFragment) obj;
                // Nothing happens unless the fragment is visible. The reloads run in a fixed order
                // before the labels and the optional presenter are refreshed.
                if (thisRef18.visibleState) {
                    RegisterState.register(thisRef18.actv());
                    Activity activityRef = thisRef18.actv();
                    ActivityUtils.reloadPurses(activityRef);
                    GroupStore.hasGroups(activityRef);
                    OperationStore.reloadOperations(activityRef);
                    TranslationStore.loadAllTranslations(activityRef);
                    AppUtils.refreshActivity(activityRef);
                    AnalyticsSetup.initialize(activityRef);
                    thisRef18.populateLabels();
                    ProgressHelper helperRef = thisRef18.presenterMain;
                    // `presenterMain` may be null, in which case only the labels are refreshed.
                    if (helperRef != null) {
                        helperRef.refresh();
                    }
                }
                return;

            default:
                WalletFragment thisRef19 = (WalletFragment) obj;
                // Same scan as branch 7, over the fragment's `listLayout`.
                if (AppUtils.isSyncEnabled() && thisRef19.listLayout != null) {
                    boolean allInactive = true;
                    idx = 0;
                    while (idx < thisRef19.listLayout.getChildCount()) {
                        if (thisRef19.listLayout.getChildAt(idx) != null
                                && thisRef19.listLayout.getChildAt(idx) instanceof PurseRowView
                                && ((PurseRowView) thisRef19.listLayout.getChildAt(idx)).updateBackground()) {
                            allInactive = false;
                        }
                        idx++;
                    }
                    if (allInactive) {
                        thisRef19.stopRefreshTimer();
                    }
                } else {
                    boolean hideEmpty = WalletFragment.hideEmpty;
                    thisRef19.stopRefreshTimer();
                }
                return;
        }
    }

    /**
     * `code` picks the branch in `handleMessage`, and `ref` must be the type that branch casts to.
     */
    public MessageHandler(int code, Object ref) {
        super();
        this.what = code;
        this.target = ref;
    }

    public MessageHandler() {
        super();
        // Defaults to the dialog-forwarding branch. `target` stays null until it is assigned.
        this.what = 14;
    }
}
