package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import my.wallets.lite.R;
import my.wallets.lite.WalletFragment;

/**
 * One Runnable whose action depends on kind; the target must have the type that kind expects, or
 * the cast throws ClassCastException.
 */
public final class DispatchTask implements Runnable {
    public final Object target;
    public final int kind;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((AppSettings) this.target).getClass();
                return;
            case 1: {
                Toolbar toolbar = (Toolbar) this.target;
                ActionMenuView actionMenuView = toolbar.n;
                // Does nothing when either the menu view or its presenter is absent.
                if (actionMenuView != null) {
                    androidx.appcompat.widget.a presenter = actionMenuView.F;
                    if (presenter != null) {
                        presenter.l();
                    }
                }
                return;
            }
            case 2:
                ((Scheduler) this.target).dispatch(0);
                return;
            case 3: {
                ViewPager viewPager = (ViewPager) this.target;
                viewPager.y(0);
                viewPager.q();
                return;
            }
            case 4: {
                WalletFragment walletFragment = (WalletFragment) this.target;
                // The whole rebuild is skipped while the fragment is not visible.
                if (walletFragment.visible) {
                    ArrayList<CurrencyWallet> localWallets = WalletUtils.loadAllWallets(walletFragment.getHostActivity());
                    ArrayList identities = Preconditions.loadRates(walletFragment.getHostActivity());
                    GroupStore.hasGroups(walletFragment.getHostActivity());
                    ActivityUtils.reloadPurses(walletFragment.getHostActivity());
                    AppUtils.refreshActivity(walletFragment.getHostActivity());
                    // Cleared first; it becomes true only when operations are 11–24, purses are
                    // 3–5 and all three currency names are present.
                    walletFragment.pendingRefresh = false;
                    Activity activity = walletFragment.getHostActivity();
                    Integer operationCount = null;
                    // Any failure leaves operationCount null, which skips the purse check below.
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
                    // Inclusive range: 11 and 24 pass, 10 and 25 do not.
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
                        // Inclusive range: 3 to 5 purses.
                        if (purseCount != null && purseCount <= 5 && purseCount >= 3) {
                            // All three names must appear in AppConstants.purses, compared
                            // case-insensitively.
                            walletFragment.pendingRefresh = MultiFacade.containsNameIgnoreCase(walletFragment.getResources().getString(R.string.trxCurrency), AppConstants.purses)
                                    && MultiFacade.containsNameIgnoreCase(walletFragment.getResources().getString(R.string.btcCurrency), AppConstants.purses)
                                    && MultiFacade.containsNameIgnoreCase(walletFragment.getResources().getString(R.string.ethCurrency), AppConstants.purses);
                        }
                    }
                    TextView textView = walletFragment.titleView;
                    Context context = walletFragment.getHostActivity();
                    // Without a host context the title is set to null.
                    textView.setText(context != null ? context.getResources().getString(R.string.purse_extra) : null);
                    TranslationStore.attach(walletFragment.getHostActivity(), walletFragment.adFrame);
                    AppUtils.setTextSize(walletFragment.titleView, 18);
                    walletFragment.autoOpen = false;
                    walletFragment.listLayout.removeAllViews();
                    // Clearing the scroll view detaches listLayout, so adding it back further down
                    // does not fail on a view that already has a parent.
                    walletFragment.scrollView.removeAllViews();
                    ArrayList<Purse> systemPurses = WalletFragment.hideEmpty ? AppConstants.purses : MultiFacade.filterVisible(AppConstants.purses);
                    if (systemPurses == null) {
                        systemPurses = new ArrayList<>();
                    }
                    ArrayList<Purse> purseArrayList = new ArrayList<>();
                    // Null entries are dropped, so the positions assigned below count only real
                    // purses.
                    for (Purse purse : systemPurses) {
                        if (purse == null) continue;
                        purseArrayList.add((Purse) purse.clone());
                    }
                    walletFragment.listLayout.requestDisallowInterceptTouchEvent(true);
                    walletFragment.toggleView.setVisibility(View.VISIBLE);
                    // With fewer than two purses the toggle is hidden; INVISIBLE still keeps its
                    // layout space.
                    if (purseArrayList.size() < 2) {
                        if (walletFragment.autoOpen) {
                            walletFragment.toggleView.performClick();
                        }
                        walletFragment.toggleView.setVisibility(View.INVISIBLE);
                    }
                    // Sorting happens before the summary row is inserted, so that row stays first
                    // whatever the comparator does.
                    Collections.sort(purseArrayList, new SortComparator(20));
                    // The summary row is added only when enabled and at least two purses exist.
                    if (AppConstants.showTotals && purseArrayList.size() > 1) {
                        Purse purse2 = new Purse();
                        Context context1 = walletFragment.getHostActivity();
                        purse2.title = context1 != null ? context1.getResources().getString(2131624175) : null;
                        purse2.position = 0;
                        purseArrayList.add(0, purse2);
                    }
                    // Starts empty so the code below always sees a non-null array, even when there
                    // are no groups.
                    walletFragment.accounts = new CurrencyWallet[0];
                    if (MultiFacade.hasDistinctValues(localWallets)) {
                        SparseArray<Integer> groups = MultiFacade.groupIdsByKey(localWallets);
                        if (groups != null && groups.size() > 0) {
                            ArrayList<CurrencyWallet> accountArrayList = new ArrayList<>();
                            for (int i = 0; i < groups.size(); ++i) {
                                int groupId = groups.keyAt(i);
                                // Group keys with no matching wallet are skipped.
                                CurrencyWallet acct = MultiFacade.findEntryById(groupId, localWallets);
                                if (acct != null) {
                                    acct = (CurrencyWallet) acct.clone();
                                    // A stored position overrides the wallet's own only when
                                    // accountPositions has that key.
                                    if (AppConstants.accountPositions.indexOfKey(groupId) >= 0) {
                                        acct.position = AppConstants.accountPositions.get(groupId);
                                    }
                                    accountArrayList.add((CurrencyWallet) acct.clone());
                                }
                            }
                            Collections.sort(accountArrayList, new SortComparator(21));
                            walletFragment.accounts = accountArrayList.toArray(new CurrencyWallet[accountArrayList.size()]);
                            // A default account is chosen only when there are at least two; a
                            // single account leaves the selection as it was.
                            if (WalletFragment.selectedAccount == null && walletFragment.accounts.length > 1) {
                                WalletFragment.selectedAccount = walletFragment.accounts[0];
                            }
                        }
                    }
                    // With no accounts any previous selection is cleared.
                    if (walletFragment.accounts.length == 0) {
                        WalletFragment.selectedAccount = null;
                    }
                    // One slot longer than the accounts; the last entry stays null.
                    String[] names = new String[walletFragment.accounts.length + 1];
                    for (int c = 0; c < walletFragment.accounts.length; ++c) {
                        // Missing account names become empty strings.
                        names[c] = walletFragment.accounts[c].title != null ? walletFragment.accounts[c].title : "";
                    }
                    StyledArrayAdapter strArr = new StyledArrayAdapter(2131427403, walletFragment.getHostActivity(), names);
                    strArr.textStyle = 0;
                    walletFragment.accountSpinner.setAdapter(strArr);
                    walletFragment.setSelectedAccount(WalletFragment.selectedAccount);
                    // The empty-purse message goes in before the purse rows, so it appears above
                    // them.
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
                    for (int i = 0; i < purseArrayList.size(); ++i) {
                        Purse purse = purseArrayList.get(i);
                        if (purse == null) continue;
                        // Positions are renumbered 0..n-1 in display order, with the summary row,
                        // if any, at 0.
                        purse.position = i;
                        PurseRowView rowView = new PurseRowView(walletFragment.getHostActivity(), purse, WalletFragment.selectedAccount, walletFragment.itemCallbacks,
                                localWallets, identities, walletFragment.autoOpen, WalletFragment.hideEmpty);
                        rowView.setOnClickListener(new ClickDispatcher(15, walletFragment, purse));
                        rowView.setOnLongClickListener(new PurseLongClickListener(walletFragment, purse, 1));
                        rowView.setOnTouchListener(new PurseTouchListener(walletFragment, purse, rowView));
                        walletFragment.listLayout.addView(rowView);
                    }
                    // Trailing controls follow the rows in this order: empty state, then add
                    // purse.
                    EmptyStateView emptyStateControl = new EmptyStateView(walletFragment.getHostActivity());
                    emptyStateControl.setOnClickListener(new WalletActionListener(walletFragment, 4));
                    walletFragment.listLayout.addView(emptyStateControl);
                    AddPurseView addPurseControl = new AddPurseView(walletFragment.getHostActivity());
                    addPurseControl.setOnClickListener(new WalletActionListener(walletFragment, 0));
                    walletFragment.listLayout.addView(addPurseControl);
                    boolean hasHiddenPurses = false;
                    // Scans the full purse list, not the filtered one, so hidden purses are found
                    // even when they are not shown.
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
                    // The spinner is shown only when there are accounts, and showAccounts turned
                    // off hides it regardless.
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
                    // Collapses an open panel and stops the arrow animation.
                    if (walletFragment.expandPanel.getVisibility() == View.VISIBLE) {
                        walletFragment.arrowIcon.clearAnimation();
                        walletFragment.expandPanel.setVisibility(View.GONE);
                    }
                    // Only one timer per fragment; an existing timer is kept and is not
                    // rescheduled.
                    if (walletFragment.refreshTimer != null) return;
                    if (!AppUtils.isSyncEnabled()) {
                        return;
                    }
                    walletFragment.refreshTimer = new Timer();
                    MessageHandler handler = new MessageHandler(19, walletFragment);
                    DelayedTask refreshTask = new DelayedTask(24, handler);
                    // First run after 5 seconds, then every 5 seconds.
                    walletFragment.refreshTimer.schedule(refreshTask, 5000L, 5000L);
                }
                return;
            }
            case 5:
                ((ApiConnection) this.target).resume();
                return;
            case 6: {
                ApiClient client = ((ApiConnection) ((PageListener) this.target).value).client;
                // The reason passed on is the client's class name followed by the sign-out text.
                client.disconnect(client.getClass().getName().concat(" disconnecting because it was signed out."));
                return;
            }
            case 7:
                ((SignInCallbacks) this.target).listener.onConnectionFailed(new ConnectionResult(4));
                return;
            case 8:
                throw null;
            case 9: {
                TaskHandler taskHandler = (TaskHandler) this.target;
                PendingTask resultTask = (PendingTask) taskHandler.delegate;
                PendingTask nextTask;
                try {
                    // The continuation's result is the next task; any exception it throws fails
                    // resultTask instead.
                    nextTask = (PendingTask) ((Callable) ((PageListener) taskHandler.state).value).call();
                } catch (ExecutionFailure failure) {
                    // An Exception cause is passed on unwrapped; any other cause, or none, keeps
                    // the wrapper.
                    if (failure.getCause() instanceof Exception) {
                        resultTask.setException((Exception) failure.getCause());
                        return;
                    }
                    resultTask.setException(failure);
                    return;
                } catch (Exception e) {
                    resultTask.setException(e);
                    return;
                }
                if (nextTask == null) {
                    // A continuation that returns null is treated as a failure rather than a
                    // result.
                    taskHandler.onFailure(new NullPointerException("Continuation returned null"));
                } else {
                    ListenerQueue listeners = nextTask.listeners;
                    InlineExecutor executor = ExecutorHolder.inline;
                    // The same handler is attached once for each callback type, so nextTask's
                    // outcome is forwarded however it completes.
                    listeners.add(new TaskHandler((Executor) executor, (SuccessCallback) taskHandler));
                    nextTask.flushListeners();
                    listeners.add(new TaskHandler((Executor) executor, (FailureCallback) taskHandler));
                    nextTask.flushListeners();
                    listeners.add(new TaskHandler((Executor) executor, (CancelCallback) taskHandler));
                    nextTask.flushListeners();
                }
                return;
            }
            case 10: {
                UploadManager uploadManager = (UploadManager) this.target;
                uploadManager.core.uploadPending();
                return;
            }
            case 11: {
                TaskHandler tasksOfAbstractFutureState = (TaskHandler) this.target;
                Object object = tasksOfAbstractFutureState.state;
                // onCanceled runs while holding the state lock, so it is serialized with other
                // code that locks the same object.
                synchronized (object) {
                    tasksOfAbstractFutureState = (TaskHandler) this.target;
                    CancelCallback cancelCallback = (CancelCallback) tasksOfAbstractFutureState.delegate;
                    cancelCallback.onCanceled();
                }
                return;
            }
            case 12: {
                BackgroundEvent event = (BackgroundEvent) this.target;
                AppSettings settings = event.owner;
                // Wall-clock time goes into the log or event; elapsed realtime is used to end the
                // session.
                long l = event.eventTimeMillis;
                long l2 = event.elapsedRealtime;

                ((AppService) settings.service).checkWorkerThread();
                AppService aVar2 = (AppService) settings.service;
                SessionTracker sessionTracker = aVar2.sessionTracker;
                AnalyticsRuntime runtime = (AnalyticsRuntime) aVar2.host;
                AnalyticsLog log = runtime.log;
                AnalyticsRuntime.ensureLog(log);
                log.verboseLog.log("Application going to the background");
                AnalyticsPrefs prefs = runtime.prefs;
                AnalyticsRuntime.ensurePrefs(prefs);
                // The flag is stored before the session ends, so it is already set if anything
                // later fails.
                prefs.appBackgrounded.set(true);
                aVar2.checkWorkerThread();
                aVar2.inBackground = true;
                // A service process keeps its session timer and session running.
                if (!runtime.config.isServiceProcess()) {
                    sessionTracker.timer.cancel();
                    sessionTracker.endSession(false, false, l2);
                }
                ((FlagValues) FlagRegistry.INSTANCE.supplier.get()).getClass();

                // Exactly one of the two records is made: a debug log line or an "_ab" event with
                // origin "auto".
                if (runtime.config.isEnabled(null, FeatureFlags.backgroundLogging)) {
                    AnalyticsLog log2 = runtime.log;
                    AnalyticsRuntime.ensureLog(log2);
                    log2.debugLog.logValue(l, "Application backgrounded at: timestamp_millis");
                } else {
                    EventRecorder recorder = runtime.eventRecorder;
                    AnalyticsRuntime.ensureRecorder(recorder);
                    recorder.logEvent(l, new Bundle(), "auto", "_ab");
                }
                return;
            }
            default: {
                ServiceCore adapterVar = (ServiceCore) this.target;
                adapterVar.scheduler().ensureOnWorker();
                adapterVar.state = new ServiceState(adapterVar);
                final ConfigManager imSDKInitializerVar3 = new ConfigManager(adapterVar);
                imSDKInitializerVar3.initialize();
                adapterVar.configManager = imSDKInitializerVar3;
                final ConfigBuilder imSDKSdkBuilderVar = adapterVar.configBuilder();
                final ConfigSource imSDKConfigVar2 = adapterVar.configSource;
                // The config source must be present before the builder takes it.
                Preconditions.checkNotNull(imSDKConfigVar2);
                imSDKSdkBuilderVar.source = imSDKConfigVar2;
                // Each component is created, initialized and only then stored, so none is stored
                // half-initialized.
                final EventLogger imLoggerVar6 = new EventLogger(adapterVar);
                imLoggerVar6.initialize();
                adapterVar.eventLogger = imLoggerVar6;
                final ScheduleHelper imNotificationCenterVar = new ScheduleHelper(adapterVar);
                imNotificationCenterVar.initialize();
                adapterVar.scheduleHelper = imNotificationCenterVar;
                final AlarmScheduler imSDKAnalyticsVar = new AlarmScheduler(adapterVar, 1);
                imSDKAnalyticsVar.initialize();
                adapterVar.alarmScheduler = imSDKAnalyticsVar;
                final ServiceHelper imSDKProvisionVar = new ServiceHelper(adapterVar);
                imSDKProvisionVar.initialize();
                adapterVar.serviceHelper = imSDKProvisionVar;
                adapterVar.uploadManager = new UploadManager(adapterVar);

                // A count mismatch is only reported; initialization is still marked complete.
                if (adapterVar.registeredComponents != adapterVar.initializedComponents) {
                    adapterVar.logger().errors.report(adapterVar.registeredComponents, "Not all upload components initialized", adapterVar.initializedComponents);
                }
                adapterVar.initialized = true;
                adapterVar.scheduler().ensureOnWorker();
                final ConfigManager imSDKInitializerVar4 = adapterVar.configManager;
                ServiceCore.ensureInitialized(imSDKInitializerVar4);
                imSDKInitializerVar4.openStorage();
                // The first-run time is written only while it is still zero, so later starts keep
                // the original value.
                if (adapterVar.eventLogger.firstRunTime.get() == 0L) {
                    final LongPreference hVar2 = adapterVar.eventLogger.firstRunTime;
                    adapterVar.clock().getClass();
                    hVar2.set(System.currentTimeMillis());
                }
                adapterVar.uploadPending();
                return;
            }
        }
    }

    public DispatchTask(int kind_, Object obj) {
        super();
        this.target = obj;
        this.kind = kind_;
    }

    public DispatchTask(AppSettings aVar, int i) {
        this.target = aVar;
        // Always kind 0.
        this.kind = 0;
    }

    public DispatchTask(CallManager manager, PendingCall call) {
        this.target = call;
        // Always kind 8, with the call as target.
        this.kind = 8;
    }

    public DispatchTask(UploadManager t, boolean flag) {
        super();
        this.target = t;
        // Always kind 10.
        this.kind = 10;
    }

    public DispatchTask(int kind, Object t, Object obj) {
        super();
        this.target = t;
        this.kind = kind;
    }
}
