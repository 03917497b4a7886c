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

import com.google.android.gms.measurement.internal.zzac;
import com.google.android.gms.measurement.internal.zzas;
import com.google.android.gms.measurement.internal.zzau;
import com.google.android.gms.measurement.internal.zzlk;
import com.google.android.gms.measurement.internal.zzq;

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
 * Runnable whose behaviour is chosen by kind. 0 rebuilds the report screen, 1 sends a crash report
 * and then waits, 2 runs a call and posts its result, 3 to 12 are measurement tasks, and any other
 * value logs an "_err" event. Each kind expects fixed types in the three argument slots, so a task
 * must be built with the slot order its kind reads.
 */
public final class BackgroundTask implements Runnable {
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    /**
     * Stores the arguments in the order given: first in firstArg, second in secondArg, third in
     * thirdArg.
     */
    public BackgroundTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        firstArg = first;
        secondArg = second;
        thirdArg = third;
    }

    /**
     * Saves the given bundle as the default event parameters for appId, serialized into a single
     * row. A null or empty bundle stores an empty parameter list rather than deleting anything.
     */
    private final void storeDefaultEventParams() {
        MeasurementService wrapper = (MeasurementService) this.secondArg;
        String appId = (String) this.thirdArg;
        Bundle params = (Bundle) this.firstArg;
        MeasurementDatabase storage = wrapper.manager.database;
        MeasurementManager.ensureInitialized(storage);
        storage.verifyThread();
        storage.verifyInitialized();
        MeasurementScope context = (MeasurementScope) storage.scope;
        Checks.checkNotEmpty(appId);
        Checks.checkNotEmpty("dep");
        TextUtils.isEmpty("");
        zzas zzas1;
        if (params != null && !params.isEmpty()) {
            // Works on a copy, so removing rejected keys leaves the caller's bundle unchanged.
            Bundle bundle = new Bundle(params);
            Iterator<String> iterator = bundle.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Null keys, and values that normalize to null, are dropped with a log entry.
                // Removal goes through the iterator so the key set can change while it is walked.
                if (key == null) {
                    MeasurementLogger logger = context.logger;
                    MeasurementScope.checkInitialized(logger);
                    logger.error.log("Param name can't be null");
                    iterator.remove();
                    continue;
                }
                MeasurementUtils processor = context.utils;
                MeasurementScope.checkActive(processor);
                Object value = processor.normalizeParamValue(bundle.get(key), key);
                if (value == null) {
                    MeasurementLogger logger = context.logger;
                    MeasurementScope.checkInitialized(logger);
                    logger.warning.logValue(context.nameFormatter.formatParamName(key), "Param value can't be null");
                    iterator.remove();
                    continue;
                }
                MeasurementUtils processor1 = context.utils;
                MeasurementScope.checkActive(processor1);
                processor1.putParam(value, key, bundle);
            }
            zzas1 = new zzas(bundle);
        } else {
            zzas1 = new zzas(new Bundle());
        }
        EventConverter recorder = storage.manager.converter;
        MeasurementManager.ensureInitialized(recorder);
        EventParamsBuilder builder = EventParams.newBuilder();
        builder.copyOnWrite();
        // The stored message always carries timestamp 0.
        EventParams.setTimestamp(0L, (EventParams) builder.instance);
        BaseBundle paramBundle = zzas1.n;
        for (String key : paramBundle.keySet()) {
            EventParamBuilder item = EventParam.newBuilder();
            item.setName(key);
            Object value = paramBundle.get(key);
            Checks.checkNotNull(value);
            recorder.setParamValue(item, value);
            builder.addParam(item);
        }
        byte[] data = ((EventParams) builder.build()).toByteArray();
        MeasurementLogger logger = context.logger;
        MeasurementScope.checkInitialized(logger);
        logger.verbose.logValues(context.nameFormatter.formatEventName(appId), "Saving default event parameters, appId, data size", data.length);
        ContentValues values = new ContentValues();
        values.put("app_id", appId);
        values.put("parameters", data);
        try {
            // Conflict mode 5 is SQLiteDatabase.CONFLICT_REPLACE: a row that clashes with an
            // existing one replaces it instead of failing. A -1 result or an SQLiteException is
            // only logged, and nothing reaches the caller.
            if (storage.openDatabase().insertWithOnConflict("default_event_params", null, values, 5) == -1L) {
                MeasurementScope.checkInitialized(logger);
                logger.error.logValue(MeasurementLogger.safeAppId(appId), "Failed to insert default event parameters (got -1). appId");
            }
        }
        catch (SQLiteException e) {
            MeasurementScope.checkInitialized(logger);
            logger.error.logValues(MeasurementLogger.safeAppId(appId), "Error storing default event parameters. appId", e);
        }
    }

    /**
     * Passes the incoming event to processEvent exactly once, edited or not, on every path. Events
     * created by rules follow it.
     */
    private final void applyEventRules() {
        MeasurementService wrapper = (MeasurementService) this.firstArg;
        MeasurementManager measurement = wrapper.manager;
        zzau event = (zzau) this.secondArg;
        String eventName = event.n;
        zzas eventParams = event.o;
        // A _cmp event whose _cis parameter is "referrer broadcast" or "referrer API" is logged as
        // filtered and renamed to _cmpx, keeping its other three fields. Every later step, the
        // rules lookup included, sees the new name.
        if ("_cmp".equals(eventName) && eventParams != null) {
            BaseBundle paramBundle = eventParams.n;
            if (paramBundle.size() != 0) {
                String source = paramBundle.getString("_cis");
                if ("referrer broadcast".equals(source) || "referrer API".equals(source)) {
                    measurement.logger().info.logValue(event.toString(), "Event has been filtered ");
                    event = new zzau("_cmpx", event.o, event.p, event.q);
                }
            }
        }
        String name = event.n;
        zzq appInfo = (zzq) this.thirdArg;
        ConfigStore configStore = measurement.configStore;
        EventConverter recorder = measurement.converter;
        MeasurementManager.ensureInitialized(configStore);
        String appId = appInfo.n;
        // Rules apply only with a non-empty app id and a config holding at least one rule.
        // Otherwise the event goes straight to processEvent at the end.
        if (!TextUtils.isEmpty(appId)) {
            AppConfig config = (AppConfig) configStore.configs.get(appId);
            if (config != null && config.rulesCount() != 0) {
                measurement.logger().verbose.logValue(appId, "EES config found for");
                ConfigStore store = measurement.configStore;
                MeasurementManager.ensureInitialized(store);
                // The config and the loaded rules are kept apart. A config with rules but nothing
                // in the cache is logged as not loaded, and the event passes unchanged.
                RulesEngine rules = TextUtils.isEmpty(appId) ? null : (RulesEngine) store.rulesCache.lookup(appId);
                if (rules != null) {
                    EventEditState state;
                    applied: {
                        try {
                            // state is captured before apply() so that the original and current
                            // events it holds can be compared afterwards.
                            state = rules.state;
                            MeasurementManager.ensureInitialized(recorder);
                            HashMap map = EventConverter.toMap(event.o.c(), true);
                            // The rules see the translated name when one exists, else the raw
                            // name. The parameters are converted to a map for them.
                            String mapped = TranslationStore.translate(name, ActivityUtils.eventNames, ActivityUtils.eventAliases);
                            String ruleName = mapped == null ? name : mapped;
                            // Only a true result jumps past the fallback below. A false result or
                            // a RulesException both process the event unchanged.
                            if (rules.apply(new Event(ruleName, event.q, map))) {
                                break applied;
                            }
                        }
                        catch (RulesException e) {
                            measurement.logger().error.logValues(appInfo.o, "EES error. appId, eventName", name);
                        }
                        measurement.logger().verbose.logValue(name, "EES was not applied to event");
                        wrapper.processEvent(event, appInfo);
                        return;
                    }
                    // An edited event replaces the original. An unchanged one is processed as
                    // received, not rebuilt from the rules' copy.
                    if (!((Event) state.current).equals((Event) state.original)) {
                        measurement.logger().verbose.logValue(name, "EES edited event");
                        MeasurementManager.ensureInitialized(recorder);
                        wrapper.processEvent(EventConverter.toEvent((Event) state.current), appInfo);
                    } else {
                        wrapper.processEvent(event, appInfo);
                    }
                    // Events created by the rules are processed after the primary event, in list
                    // order, each converted back first.
                    if (!((ArrayList) state.created).isEmpty()) {
                        ArrayList createdEvents = (ArrayList) state.created;
                        int size = createdEvents.size();
                        int i = 0;
                        while (i < size) {
                            Object item = createdEvents.get(i);
                            ++i;
                            Event created = (Event) item;
                            measurement.logger().verbose.logValue(created.name, "EES logging created event");
                            MeasurementManager.ensureInitialized(recorder);
                            wrapper.processEvent(EventConverter.toEvent(created), appInfo);
                        }
                    }
                    return;
                } else {
                    measurement.logger().verbose.logValue(appId, "EES not loaded for");
                    wrapper.processEvent(event, appInfo);
                    return;
                }
            }
        }
        wrapper.processEvent(event, appInfo);
    }

    /**
     * Performs the upload request on the calling thread. Once the connection is attempted, exactly
     * one result is posted through dispatchUploadResult on every path: with the body, with an
     * IOException, or with neither before a fatal throwable is rethrown.
     */
    private final void performHttpRequest() {
        try {
            ScopedComponent component = (NetworkComponent) this.thirdArg;
            MeasurementScope context = (MeasurementScope) component.scope;
            MeasurementScope context1 = (MeasurementScope) component.scope;
            WorkerScheduler lifecycle = context.scheduler;
            MeasurementScope.checkInitialized(lifecycle);
            // The request must run on a thread other than the scheduler's worker, per this check.
            // The outcome is handed back to that worker through post() in dispatchUploadResult.
            lifecycle.checkNotOnWorker();
            // responseCode stays 0 and headers stay null when the failure comes before the server
            // answered. The result handler receives those defaults.
            int responseCode = 0;
            Map<String, List<String>> headers = null;
            HttpURLConnection connection;
            IOException ioError;
            failed: {
                Throwable fatal;
                crashed: {
                    try {
                        URLConnection urlConnection = ((URL) this.secondArg).openConnection();
                        if (!(urlConnection instanceof HttpURLConnection)) {
                            throw new IOException("Failed to obtain HTTP connection");
                        }
                        connection = (HttpURLConnection) urlConnection;
                        connection.setDefaultUseCaches(false);
                        context1.getClass();
                        // Connect timeout is 60 s and read timeout is 61 s. Redirects are not
                        // followed, so a 3xx status is reported to the result handler as is.
                        connection.setConnectTimeout(60000);
                        context1.getClass();
                        connection.setReadTimeout(61000);
                        connection.setInstanceFollowRedirects(false);
                        connection.setDoInput(true);
                        responseCode = 0;
                    }
                    catch (IOException e) {
                        ioError = e;
                        connection = null;
                        break failed;
                    }
                    catch (Throwable e) {
                        fatal = e;
                        connection = null;
                        break crashed;
                    }
                    InputStream inputStream;
                    try {
                        // The status and headers are read before the body. They are then still
                        // reported when getInputStream() throws, as HttpURLConnection does for
                        // error statuses.
                        responseCode = connection.getResponseCode();
                        headers = connection.getHeaderFields();
                        inputStream = null;
                    }
                    catch (IOException e) {
                        ioError = e;
                        headers = null;
                        break failed;
                    }
                    catch (Throwable e) {
                        fatal = e;
                        headers = null;
                        break crashed;
                    }
                    byte[] body;
                    try {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        inputStream = connection.getInputStream();
                        // The body is copied in 1024-byte chunks into memory; the whole response
                        // is held before delivery.
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = inputStream.read(buffer);
                            // read() returns -1 at the end of the stream; a 0 also ends the loop.
                            if (read <= 0) {
                                break;
                            }
                            byteArrayOutputStream.write(buffer, 0, read);
                        }
                        body = byteArrayOutputStream.toByteArray();
                    }
                    catch (Throwable e) {
                        // On a body-read failure the stream is closed first if it was opened, and
                        // the original throwable is rethrown. The two handlers below then sort it
                        // into the IOException path or the fatal path, the same way a close
                        // failure is sorted.
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            throw e;
                        }
                        catch (IOException closeError) {
                            ioError = closeError;
                            break failed;
                        }
                        catch (Throwable closeError) {
                            fatal = closeError;
                            break crashed;
                        }
                    }
                    try {
                        inputStream.close();
                    }
                    catch (IOException e) {
                        ioError = e;
                        break failed;
                    }
                    catch (Throwable e) {
                        fatal = e;
                        break crashed;
                    }
                    // Success: the connection is released before the body is posted, with no
                    // error.
                    connection.disconnect();
                    this.dispatchUploadResult(responseCode, null, body, headers);
                    return;
                }
                // Fatal path: the result is still posted, with a null body and no error, before
                // the throwable propagates.
                if (connection != null) {
                    connection.disconnect();
                }
                this.dispatchUploadResult(responseCode, null, null, headers);
                throw fatal;
            }
            // IOException path: the error travels to the result handler instead of being thrown.
            if (connection != null) {
                connection.disconnect();
            }
            this.dispatchUploadResult(responseCode, ioError, null, headers);
        }
        catch (Throwable throwable) {
            // Rethrows the throwable unchanged, checked ones included, because run() cannot
            // declare them.
            throw BackgroundTask.rethrowUnchecked(throwable);
        }
    }

    private final void fetchAppInstanceIdBlocking() {
        // The whole body holds the monitor of the shared AtomicReference, because notify() in the
        // finally block may only be called by the monitor's owner. Without this block notify()
        // would throw IllegalMonitorStateException. A thread waiting on the same reference reads
        // its value after being woken.
        synchronized ((AtomicReference) this.secondArg) {
            try {
                MeasurementPreferences preferences = ((MeasurementScope) ((ServiceClient) this.firstArg).scope).preferences;
                MeasurementScope.checkActive(preferences);
                if (preferences.consent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                    ServiceClient holder = (ServiceClient) this.firstArg;
                    RemoteMeasurementService service = holder.service;
                    // With no bound service the reference is left as it was and the method returns
                    // early. The finally block still runs, so the waiter is woken here too.
                    if (service == null) {
                        MeasurementLogger logger = ((MeasurementScope) holder.scope).logger;
                        MeasurementScope.checkInitialized(logger);
                        logger.error.log("Failed to get app instance id");
                        return;
                    }
                    zzq appInfo = (zzq) this.thirdArg;
                    ((AtomicReference) this.secondArg).set(service.getAppInstanceId(appInfo));
                    // The remote result, which may be null, is published through the shared
                    // reference before being read back. Only a non-null id is copied into the
                    // identity cache and the stored preference.
                    String appInstanceId = (String) ((AtomicReference) this.secondArg).get();
                    if (appInstanceId != null) {
                        IdentityCache identity = ((MeasurementScope) ((ServiceClient) this.firstArg).scope).identityCache;
                        MeasurementScope.checkStarted(identity);
                        identity.cachedAppInstanceId.set(appInstanceId);
                        MeasurementPreferences preferences1 = ((MeasurementScope) ((ServiceClient) this.firstArg).scope).preferences;
                        MeasurementScope.checkActive(preferences1);
                        preferences1.appInstanceId.set(appInstanceId);
                    }
                    ((ServiceClient) this.firstArg).onServiceUsed();
                    return;
                }
                // Consent denied: the cached id, the stored preference and the shared reference
                // are all cleared to null. A later reader sees no id rather than an earlier one.
                MeasurementLogger logger = ((MeasurementScope) ((ServiceClient) this.firstArg).scope).logger;
                MeasurementScope.checkInitialized(logger);
                logger.debug.log("Analytics storage consent denied; will not get app instance id");
                IdentityCache identity = ((MeasurementScope) ((ServiceClient) this.firstArg).scope).identityCache;
                MeasurementScope.checkStarted(identity);
                identity.cachedAppInstanceId.set(null);
                MeasurementPreferences preferences1 = ((MeasurementScope) ((ServiceClient) this.firstArg).scope).preferences;
                MeasurementScope.checkActive(preferences1);
                preferences1.appInstanceId.set(null);
                ((AtomicReference) this.secondArg).set(null);
            }
            catch (RemoteException remoteException) {
                // A remote failure leaves the reference, the cache and the preference unchanged;
                // it is only logged.
                MeasurementLogger logger = ((MeasurementScope) ((ServiceClient) this.firstArg).scope).logger;
                MeasurementScope.checkInitialized(logger);
                logger.error.logValue(remoteException, "Failed to get app instance id");
            }
            finally {
                // Wakes the thread waiting for the id on this reference.
                ((AtomicReference) this.secondArg).notify();
            }
        }
    }

    /**
     * Non-blocking form of the same lookup. The result goes to the listener instead of a shared
     * reference. The listener is called from the finally block in every case: with null when
     * consent is denied, when no service is bound, or when the remote call fails.
     */
    private final void fetchAppInstanceIdAndStore() {
        zzq appInfo = (zzq) this.secondArg;
        ResultListener callback = (ResultListener) this.thirdArg;
        ServiceClient holder = (ServiceClient) this.firstArg;
        MeasurementScope context = (MeasurementScope) holder.scope;
        String appInstanceId = null;
        try {
            MeasurementPreferences preferences = context.preferences;
            MeasurementScope.checkActive(preferences);
            if (!preferences.consent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                MeasurementLogger logger = context.logger;
                MeasurementScope.checkInitialized(logger);
                logger.debug.log("Analytics storage consent denied; will not get app instance id");
                IdentityCache identity = context.identityCache;
                MeasurementScope.checkStarted(identity);
                identity.cachedAppInstanceId.set(null);
                MeasurementPreferences preferences2 = context.preferences;
                MeasurementScope.checkActive(preferences2);
                preferences2.appInstanceId.set(null);
            } else {
                RemoteMeasurementService service = holder.service;
                if (service == null) {
                    MeasurementLogger logger = context.logger;
                    MeasurementScope.checkInitialized(logger);
                    logger.error.log("Failed to get app instance id");
                } else {
                    appInstanceId = service.getAppInstanceId(appInfo);
                    if (appInstanceId != null) {
                        IdentityCache identity = context.identityCache;
                        MeasurementScope.checkStarted(identity);
                        identity.cachedAppInstanceId.set(appInstanceId);
                        MeasurementPreferences preferences3 = context.preferences;
                        MeasurementScope.checkActive(preferences3);
                        preferences3.appInstanceId.set(appInstanceId);
                    }
                    // onServiceUsed runs only after the remote call returned, whether or not the
                    // id was null.
                    holder.onServiceUsed();
                }
            }
        }
        catch (RemoteException remoteException) {
            MeasurementLogger logger = context.logger;
            MeasurementScope.checkInitialized(logger);
            logger.error.logValue(remoteException, "Failed to get app instance id");
        }
        finally {
            // Delivery sits in finally, so the listener also hears back after a RemoteException.
            MeasurementUtils utils = context.utils;
            MeasurementScope.checkActive(utils);
            utils.deliverString(appInstanceId, callback);
        }
    }

    /**
     * With no bound service, or on a remote failure, the parameters are only logged as not sent;
     * nothing here retries.
     */
    private final void sendDefaultParamsToService() {
        zzq appInfo = (zzq) this.secondArg;
        ServiceClient holder = (ServiceClient) this.firstArg;
        RemoteMeasurementService service = holder.service;
        MeasurementScope context = (MeasurementScope) holder.scope;
        if (service == null) {
            MeasurementLogger logger = context.logger;
            MeasurementScope.checkInitialized(logger);
            logger.error.log("Failed to send default event parameters to service");
            return;
        }
        try {
            service.setDefaultEventParameters((Bundle) this.thirdArg, appInfo);
            return;
        }
        catch (RemoteException remoteException) {
            MeasurementLogger logger = context.logger;
            MeasurementScope.checkInitialized(logger);
            logger.error.logValue(remoteException, "Failed to send default event parameters to service");
            return;
        }
    }

    /**
     * Reports the job with these parameters as finished to the held service. The service must
     * implement JobCallback or the cast fails.
     */
    private final void jobFinished() {
        JobServiceHolder listener = (JobServiceHolder) this.secondArg;
        MeasurementLogger logger = (MeasurementLogger) this.thirdArg;
        JobParameters params = (JobParameters) this.firstArg;
        logger.verbose.log("AppMeasurementJobService processed last upload request.");
        ((JobCallback) (Service) listener.service).onJobFinished(params);
    }

    /**
     * Results are never handled on the network thread. A new UploadResult carrying this task, the
     * status, the error, the body and the headers is posted to the scheduler.
     */
    public void dispatchUploadResult(int responseCode, IOException error, byte[] body, Map headers) {
        WorkerScheduler lifecycle = ((MeasurementScope) ((NetworkComponent) this.thirdArg).scope).scheduler;
        MeasurementScope.checkInitialized(lifecycle);
        lifecycle.post(new UploadResult(this, responseCode, error, body, headers));
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object result = null;
        Object first = this.firstArg;
        Object second = this.secondArg;
        Object third = this.thirdArg;
        switch (kind) {
            case 0:
                {
                    Integer defaultTextSize = 18;
                    ActivityReportObjects activity = (ActivityReportObjects) first;
                    List items = (List) second;
                    ArrayList selectedItems = (ArrayList) third;
                    int mode = ActivityReportObjects.DEFAULT_MODE;
                    Integer boxedTwo = 2;
                    Integer boxedThree = 3;
                    Double zeroAmount = 0.0;
                    Integer boxedOne = 1;
                    Integer boxedZero = 0;
                    // The screen is rebuilt only when firstPage exists. The loading overlay is
                    // hidden at the end either way.
                    AppUtils.refreshActivity(activity);
                    AppUtils.refreshActivity(activity);
                    if (activity.firstPage != null) {
                        activity.updateTabs();
                        // Each page gets its own header view because a view can have only one
                        // parent. All three headers carry the same text, label plus ": " plus
                        // periodTitle, or an empty period when it is null.
                        TextView firstHeader = new TextView(activity);
                        TextView secondHeader = new TextView(activity);
                        // summaryView is replaced by a new view on every run.
                        TextView[] headers = {firstHeader, secondHeader, activity.summaryView = new TextView(activity)};
                        for (int i = 0; i < 3; i++) {
                            TextView header = headers[i];
                            header.setGravity(8388627);
                            header.setTextColor(activity.getResources().getColor(2131099776));
                            AppUtils.setTextSize(header, defaultTextSize);
                        }
                        StringBuilder builder = new StringBuilder().append(activity.getResources().getString(2131624379))
                                .append(": ");
                        String period = activity.periodTitle;
                        String headerText = builder.append(period == null ? "" : period).toString();
                        firstHeader.setText(headerText);
                        secondHeader.setText(headerText);
                        activity.summaryView.setText(headerText);
                        LinearLayout[] pages = {activity.firstPage, activity.secondPage};
                        for (int i = 0; i < 2; i++) {
                            ViewGroup page = pages[i];
                            // After a removal j steps back one, so the loop's j++ revisits the
                            // same index, which now holds the next child. Example: with children A
                            // and B (both TextView) and C, removing A at 0 moves B to 0, and B is
                            // checked next.
                            for (int j = 0; j < page.getChildCount(); j++) {
                                if (page.getChildAt(j) != null && (page.getChildAt(j) instanceof LinearLayout
                                        || page.getChildAt(j) instanceof TextView
                                        || page.getChildAt(j) instanceof PurseCardView
                                        || page.getChildAt(j) instanceof SummarySectionView)) {
                                    int previous = j - 1;
                                    page.removeViewAt(j);
                                    j = previous;
                                }
                            }
                        }
                        // Group keys come from items. Key -1 with an empty member list is added
                        // when uncategorized data exists; entries without a currency id are keyed
                        // -1 below.
                        activity.sparseValues = MultiFacade.groupIdsByKey(items);
                        if (TransactionUtils.hasUncategorized(AppConstants.operations)) {
                            activity.sparseValues.put(-1, new ArrayList<>());
                        }
                        if (activity.entries != null) {
                            ArrayList cards = new ArrayList<>();
                            ArrayList purses = AppConstants.purses;
                            int purseCount = purses.size();
                            int purseIndex = 0;
                            while (purseIndex < purseCount) {
                                Object purseItem = purses.get(purseIndex);
                                purseIndex++;
                                Purse purse = (Purse) purseItem;
                                // A purse with no matching entries gets no card.
                                ArrayList purseEntries = TransactionUtils.filterListByType(purse.id, activity.entries);
                                if (purseEntries.size() == 0) {
                                    continue;
                                }
                                SparseArray groupedIds = activity.sparseValues;
                                PurseCardView card = new PurseCardView(activity);
                                card.hasOther = false;
                                card.hasIncome = false;
                                card.hasExpense = false;
                                card.iconBinder = new IconBinder();
                                card.purse = purse;
                                // Fallback when sparseValues is null. It is rebuilt locally for
                                // this card only and not stored on the activity.
                                if (groupedIds == null) {
                                    groupedIds = MultiFacade.groupIdsByKey(items);
                                    if (TransactionUtils.hasUncategorized(AppConstants.operations)) {
                                        groupedIds.put(-1, new ArrayList<>());
                                    }
                                }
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
                                if (purseEntries.size() > 0) {
                                    TextView link = new TextView(activity);
                                    card.detailsLink = link;
                                    link.setText(2131624427);
                                    titleGroup = titleRow;
                                    CharSequence text = activity.getResources().getText(2131624427);
                                    SpannableString underlined = new SpannableString(text);
                                    underlined.setSpan(new UnderlineSpan(), 0, underlined.length(), 0);
                                    link.setText(underlined);
                                    link.setTextColor(TranslationStore.linkColor(activity));
                                    link.setOnClickListener(new ClickAction(12, purseEntries, activity, false));
                                    AppUtils.setTextSize(link, 16);
                                    link.setPaddingRelative(AppConstants.sidePadding, AppConstants.smallPadding, AppConstants.sidePadding, AppConstants.sidePadding);
                                } else {
                                    titleGroup = titleRow;
                                }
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
                                SparseArray positiveSums = new SparseArray<>();
                                SparseArray negativeSums = new SparseArray<>();
                                SparseArray groupedPositive = new SparseArray<>();
                                SparseArray groupedNegative = new SparseArray<>();
                                card.totals = new SparseArray<>();
                                // Every group key starts at 0.0 in both grouped maps, so each
                                // group is present there even when this purse has no grouped
                                // entries.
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
                                    // These flags only record that at least one positive or one
                                    // negative amount exists; a zero sets neither.
                                    if (!card.hasIncome && amount > 0.0) {
                                        card.hasIncome = true;
                                    } else if (!card.hasExpense && amount < 0.0) {
                                        card.hasExpense = true;
                                    }
                                    // A currency that is not a key itself is summed under the group that lists it.
                                    if (groupedIds.indexOfKey(currencyId) < 0) {
                                        int found = 0;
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
                                    Integer categoryId = entry.groupId;
                                    Group group;
                                    Integer groupType;
                                    int grouped;
                                    // An entry counts as grouped when its category resolves to a
                                    // group of type 1, 2 or 3. A missing category, group or type
                                    // counts as ungrouped.
                                    if (categoryId != null && (group = MultiFacade.findItemById(categoryId, AppConstants.groups)) != null
                                            && (groupType = group.keyNum) != null
                                            && (groupType.equals(boxedOne) || group.keyNum.equals(boxedTwo) || group.keyNum.equals(boxedThree))) {
                                        grouped = 1;
                                    } else {
                                        grouped = 0;
                                    }
                                    // Amounts for which refreshFlag is true are left out of every
                                    // sum. Any other amount that is not above 0, zero included,
                                    // goes to a negative map here. Example for one key: ungrouped
                                    // 50, 20 and -30 give positive 70, negative -30 and total 40.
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
                                    if (!AppUtils.isZero(amount)) {
                                        // card.totals holds the net of all counted amounts,
                                        // grouped or not. Keys appear in it only once an amount
                                        // for them is counted.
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
                                ArrayList positiveRows = PurseCardView.buildRows(positiveSums, null, true, activity, items);
                                ArrayList negativeRows = PurseCardView.buildRows(negativeSums, null, true, activity, items);
                                ArrayList groupedRows = PurseCardView.buildRows(groupedPositive, groupedNegative, true, activity, items);
                                ArrayList totalRows = PurseCardView.buildRows(card.totals, null, false, activity, items);
                                String purseName = purse.title;
                                if (purseName != null) {
                                    title.setText(purseName);
                                }
                                IconBinder binder = card.iconBinder;
                                int iconIndex = purse.iconId;
                                if (iconIndex < 0) {
                                    binder.getClass();
                                } else {
                                    binder.getClass();
                                    binder.bind(activity, IconBinder.iconsFor(iconIndex), null, null, icon, null, null, null, 0, null);
                                }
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
                                sumLabel.setMinWidth(AppConstants.rowHeight.intValue() - AppConstants.widthOffset.intValue());
                                (card.sumValue = new TextView(activity)).setGravity(8388613);
                                TextView divider = new TextView(activity);
                                card.divider = divider;
                                divider.setTextSize(6.0F);
                                divider.setGravity(8388613);
                                divider.setTextColor(activity.getResources().getColor(2131099777));
                                divider.setText("______________________________________________________________________");
                                AppUtils.setTextSize(title, defaultTextSize);
                                AppUtils.setTextSize(totalLabel, defaultTextSize);
                                AppUtils.setTextSize(negativeLabel, defaultTextSize);
                                AppUtils.setTextSize(positiveLabel, defaultTextSize);
                                AppUtils.setTextSize(groupedLabel, defaultTextSize);
                                titleGroup.addView(icon, AppConstants.iconSize.intValue(), AppConstants.iconSize.intValue());
                                titleGroup.addView(title);
                                card.content.addView(titleGroup);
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
                                sumRow.addView(card.sumValue);
                                sumRow.addView(card.sumLabel);
                                card.footer.addView(card.divider);
                                card.footer.addView(sumRow, -1, -2);
                                // Footer starts GONE (8); the refresh step below decides whether
                                // it shows.
                                card.footer.setVisibility(8);
                                card.content.addView(card.footer);
                                TextView link = card.detailsLink;
                                if (link != null) {
                                    card.content.addView(link, -2, -2);
                                }
                                card.container.addView(card.content, -1, -2);
                                card.addView(card.container, -1, -1);
                                AppUtils.setTextSize(card.sumValue, defaultTextSize);
                                AppUtils.setTextSize(card.sumLabel, defaultTextSize);
                                int sidePadding = AppConstants.sidePadding;
                                totalLabel.setPaddingRelative(sidePadding, AppConstants.textPadding, sidePadding, 0);
                                groupedLabel.setPaddingRelative(sidePadding, AppConstants.textPadding, sidePadding, 0);
                                negativeLabel.setPaddingRelative(sidePadding, AppConstants.textPadding, sidePadding, 0);
                                positiveLabel.setPaddingRelative(sidePadding, AppConstants.textPadding, sidePadding, 0);
                                card.setOnLongClickListener(new LongClickAction(card, 0));
                                cards.add(card);
                            }
                            // Header row 0 goes to firstPage and row 1 to secondPage.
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
                            // Three buttons share one row. Example: screenWidth 1080, textPadding
                            // 16 and cardMargin 8 give 360 − 16 − 8 = 336 px each. The same
                            // LayoutParams instance serves all six buttons.
                            int buttonWidth = AppConstants.screenWidth.intValue() / 3 - AppConstants.textPadding.intValue() - AppConstants.cardMargin.intValue();
                            int rowHeight = AppConstants.rowHeight;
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
                            // Cards are sorted before being added, so on-screen order follows
                            // RecordComparator(4).
                            Collections.sort(cards, new RecordComparator(4));
                            LinearLayout cardList = new LinearLayout(activity);
                            cardList.setOrientation(1);
                            int expenseCards = 0;
                            int incomeCards = 0;
                            int otherCards = 0;
                            for (int i = 0; i < cards.size(); i++) {
                                PurseCardView card = (PurseCardView) cards.get(i);
                                card.setBackgroundResource(2131230835);
                                card.setPaddingRelative(0, AppConstants.smallPadding, 0, AppConstants.smallPadding);
                                cardList.addView(card);
                                // Both modes refresh every card; the ungrouped mode then forces
                                // the footer back to GONE.
                                if (activity.isGrouped) {
                                    card.refresh(activity.selectedWallet, items, selectedItems);
                                } else {
                                    card.refresh(activity.selectedWallet, items, selectedItems);
                                    card.footer.setVisibility(8);
                                }
                                // These counters count cards, not entries. They only choose the
                                // button icons below.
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
                            View secondButtonsView = secondButtons;
                            activity.secondPage.addView(cardList, -1, -2);
                            SparseArray positive = new SparseArray<>();
                            SparseArray negative = new SparseArray<>();
                            SparseArray groupedPositive = new SparseArray<>();
                            SparseArray groupedNegative = new SparseArray<>();
                            SparseArray totals = new SparseArray<>();
                            // Unlike the card totals, the summary totals are pre-seeded too, so
                            // every group key is present even at zero.
                            for (int i = 0; i < activity.sparseValues.size(); i++) {
                                int keyAt = activity.sparseValues.keyAt(i);
                                groupedPositive.put(keyAt, zeroAmount);
                                groupedNegative.put(keyAt, zeroAmount);
                                totals.put(keyAt, zeroAmount);
                            }
                            ArrayList positiveEntries = new ArrayList<>();
                            ArrayList negativeEntries = new ArrayList<>();
                            View firstButtonsView = firstButtons;
                            ArrayList groupedEntries = new ArrayList<>();
                            ArrayList allEntries = new ArrayList<>();
                            int noPositive = 1;
                            int noNegative = 1;
                            int noGrouped = 1;
                            for (OperationRecord entry : (List<OperationRecord>) activity.entries) {
                                Integer categoryId = entry.groupId;
                                Group group;
                                Integer groupType;
                                int grouped;
                                if (categoryId != null && (group = MultiFacade.findItemById(categoryId, AppConstants.groups)) != null
                                        && (groupType = group.keyNum) != null
                                        && (groupType.equals(boxedOne) || (group.keyNum.equals(boxedTwo) || group.keyNum.equals(boxedThree)))) {
                                    grouped = 1;
                                } else {
                                    grouped = 0;
                                }
                                // Entries with a null amount stay out of the section lists but
                                // still pass through the sums below as 0. Ungrouped zero amounts
                                // go to positiveEntries because that list takes amounts of 0 and
                                // above.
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
                                // Unlike the card sums, zero amounts reach neither the positive
                                // nor the negative maps here and leave the flags unchanged. The
                                // no* flags drop to 0 on the first summed amount of their kind,
                                // and a section is built only after that.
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
                                    if (totals.indexOfKey(key) >= 0) {
                                        Double previous = (Double) totals.get(key.intValue());
                                        boxedAmount = amount + (previous != null ? previous.doubleValue() : 0.0);
                                    }
                                    totals.put(key, boxedAmount);
                                }
                            }
                            SummarySectionView positiveSection;
                            if (noPositive == 0) {
                                positiveSection = activity.buildSection(2131624455, positiveEntries, positive, null, items);
                            } else {
                                positiveSection = null;
                            }
                            if (positiveSection != null) {
                                positiveSection.setOnLongClickListener(new SectionLongClickAction(positiveSection, 0));
                            }
                            SummarySectionView negativeSection;
                            if (noNegative == 0) {
                                negativeSection = activity.buildSection(2131624454, negativeEntries, negative, null, items);
                            } else {
                                negativeSection = null;
                            }
                            if (negativeSection != null) {
                                negativeSection.setOnLongClickListener(new SectionLongClickAction(negativeSection, 1));
                            }
                            SummarySectionView groupedSection;
                            if (noGrouped == 0) {
                                groupedSection = activity.buildSection(2131624457, groupedEntries, groupedPositive, groupedNegative, items);
                            } else {
                                groupedSection = null;
                            }
                            if (groupedSection != null) {
                                groupedSection.setOnLongClickListener(new SectionLongClickAction(groupedSection, 2));
                            }
                            // The total section is always built, even when no amount was summed.
                            SummarySectionView totalSection = activity.buildSection(2131624456, allEntries, totals, null, items);
                            totalSection.setOnLongClickListener(new SectionLongClickAction(totalSection, 3));
                            LinearLayout sections = new LinearLayout(activity);
                            sections.setOrientation(1);
                            if (positiveSection != null) {
                                sections.addView(positiveSection);
                                // In grouped mode the positive, negative and total sections are
                                // refreshed after being added; the grouped section is not
                                // refreshed here.
                                if (activity.isGrouped) {
                                    positiveSection.refreshSection(activity.selectedWallet, items, selectedItems);
                                }
                            }
                            if (negativeSection != null) {
                                sections.addView(negativeSection);
                                if (activity.isGrouped) {
                                    negativeSection.refreshSection(activity.selectedWallet, items, selectedItems);
                                }
                            }
                            if (groupedSection != null) {
                                sections.addView(groupedSection);
                            }
                            sections.addView(totalSection);
                            if (activity.isGrouped) {
                                totalSection.refreshSection(activity.selectedWallet, items, selectedItems);
                            }
                            activity.firstPage.addView(sections, -1, -2);
                            CurrencyWallet[] wallets = activity.wallets;
                            int positiveMixed;
                            // The positive icon shows the "mixed" variant when there is more than
                            // one wallet and the positive or grouped section counts more than one
                            // positive. With neither, it also does so when both sections have
                            // positives in different currencies.
                            if (wallets.length > 1 && (positiveSection != null && positiveSection.positiveCount > 1
                                    || groupedSection != null && groupedSection.positiveCount > 1)) {
                                positiveMixed = 1;
                            } else {
                                positiveMixed = 0;
                            }
                            if (positiveMixed == 0 && positiveSection != null && groupedSection != null
                                    && positiveSection.positiveCount > 0 && groupedSection.positiveCount > 0) {
                                positiveMixed = positiveSection.positiveCurrency != groupedSection.positiveCurrency ? 1 : 0;
                            }
                            int negativeMultiple;
                            if (wallets.length > 1 && (negativeSection != null && negativeSection.negativeCount > 1
                                    || groupedSection != null && groupedSection.negativeCount > 1)) {
                                negativeMultiple = 1;
                            } else {
                                negativeMultiple = 0;
                            }
                            // Same rule for negatives: negativeMultiple stands unless it is 0 and
                            // both sections hold negatives, in which case differing currencies
                            // decide.
                            int negativeMixed = negativeMultiple == 0 && negativeSection != null && groupedSection != null
                                    && negativeSection.negativeCount > 0 && groupedSection.negativeCount > 0
                                    ? negativeSection.negativeCurrency != groupedSection.negativeCurrency ? 1 : 0 : negativeMultiple;
                            positiveButton.setCompoundDrawablesWithIntrinsicBounds(0, positiveMixed != 0 ? 2131231121 : 2131231122, 0, 0);
                            negativeButton.setCompoundDrawablesWithIntrinsicBounds(0, negativeMixed != 0 ? 2131231117 : 2131231118, 0, 0);
                            // The total icon uses only the wallet count and the total section's
                            // positive count.
                            totalButton.setCompoundDrawablesWithIntrinsicBounds(0,
                                    activity.wallets.length > 1 && totalSection.positiveCount > 1 ? 2131231119 : 2131231120, 0, 0);
                            incomeCardsButton.setCompoundDrawablesWithIntrinsicBounds(0, incomeCards > 1 ? 2131231131 : 2131231132, 0, 0);
                            expenseCardsButton.setCompoundDrawablesWithIntrinsicBounds(0, expenseCards > 1 ? 2131231127 : 2131231128, 0, 0);
                            otherCardsButton.setCompoundDrawablesWithIntrinsicBounds(0, otherCards > 1 ? 2131231129 : 2131231130, 0, 0);
                            Button[] buttons = {positiveButton, negativeButton, totalButton, incomeCardsButton, expenseCardsButton, otherCardsButton};
                            for (int i = 0; i < 6; i++) {
                                buttons[i].setPaddingRelative(0, 0, 0, 0);
                            }
                            activity.buildItemList(items, selectedItems);
                            // Layout direction 0 is left-to-right, so both button rows keep their
                            // order in right-to-left locales too.
                            firstButtonsView.setLayoutDirection(0);
                            secondButtonsView.setLayoutDirection(0);
                        }
                    }
                    // 0 is View.VISIBLE and 8 is View.GONE. The animation is cleared before the
                    // overlay is hidden.
                    if (activity.loadingLayout.getVisibility() == 0) {
                        activity.loadingIcon.clearAnimation();
                        activity.loadingLayout.setVisibility(8);
                    }
                    return;
                }
            case 1:
                {
                    CrashReportSender sender = (CrashReportSender) first;
                    SessionReport report = (SessionReport) second;
                    sender.sendReport(report, (ResultCallback) third);
                    ((AtomicInteger) sender.state.attempts).set(0);
                    // Delay in ms is 60000 / ratePerMinute, scaled by base^retryStep and capped at
                    // 3,600,000 ms (one hour). Example: ratePerMinute 10, base 2 and retryStep 3
                    // give 6000 × 8 = 48000 ms, logged as "48.00 s".
                    double interval = 60000.0 / sender.ratePerMinute;
                    double delay = Math.min(3.6E06, Math.pow(sender.base, sender.retryStep()) * interval);
                    String message = "Delay for: " + String.format(Locale.US, "%.2f", Double.valueOf(delay / 1000.0))
                            + " s for report: " + report.sessionId;
                    // Level 3 is Log.DEBUG; the message is written only when that level is enabled
                    // for the tag.
                    if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                        Log.d("FirebaseCrashlytics", message, null);
                    }
                    try {
                        // The sleep holds this thread for the whole delay, which spaces out
                        // whatever runs on it next. An interrupt ends the wait early and is
                        // ignored.
                        Thread.sleep((long) delay);
                    } catch (InterruptedException e) {}
                    return;
                }
            case 2:
                {
                    try {
                        // Any exception from call() is swallowed and null is posted. The handler
                        // therefore always receives exactly one ResultRunnable.
                        result = ((BackgroundCall) second).call();
                    } catch (Exception e) {}
                    ((Handler) third).post(new ResultRunnable(6, this, result));
                    return;
                }
            case 3:
                this.storeDefaultEventParams();
                return;
            case 4:
                {
                    zzq appInfo = (zzq) third;
                    MeasurementManager manager = ((MeasurementService) first).manager;
                    // Must run on the worker. A null result from the property's p.c() removes the
                    // conditional property; anything else sets it.
                    manager.checkOnWorker();
                    zzac property = (zzac) second;
                    if (property.p.c() == null) {
                        manager.removeConditionalProperty(property, appInfo);
                    } else {
                        manager.setConditionalProperty(property, appInfo);
                    }
                    return;
                }
            case 5:
                this.applyEventRules();
                return;
            case 6:
                {
                    MeasurementManager manager = ((MeasurementService) first).manager;
                    manager.checkOnWorker();
                    manager.logEvent((zzau) second, (String) third);
                    return;
                }
            case 7:
                {
                    zzq appInfo = (zzq) third;
                    MeasurementManager manager = ((MeasurementService) first).manager;
                    // Must run on the worker. A null c() result removes the user property by its o
                    // field; anything else sets it.
                    manager.checkOnWorker();
                    zzlk property = (zzlk) second;
                    if (property.c() == null) {
                        manager.removeUserProperty(property.o, appInfo);
                    } else {
                        manager.setUserProperty(property, appInfo);
                    }
                    return;
                }
            case 8:
                this.performHttpRequest();
                return;
            case 9:
                this.fetchAppInstanceIdBlocking();
                return;
            case 10:
                this.fetchAppInstanceIdAndStore();
                return;
            case 11:
                this.sendDefaultParamsToService();
                return;
            case 12:
                this.jobFinished();
                return;
            default:
                {
                    MeasurementManager manager = (MeasurementManager) ((Refresher) first).manager;
                    MeasurementUtils utils = manager.utils();
                    Bundle bundle = (Bundle) third;
                    manager.clock().getClass();
                    // Builds an "_err" event with origin "auto" from the given bundle, stamped
                    // with the wall-clock time, and logs it under the string passed in second.
                    zzau errorEvent = utils.createEvent("_err", bundle, "auto", System.currentTimeMillis(), false);
                    Checks.checkNotNull(errorEvent);
                    manager.logEvent(errorEvent, (String) second);
                    return;
                }
        }
    }

    /**
     * This constructor stores the arguments rotated: first goes to secondArg, second to thirdArg
     * and third to firstArg. A kind that reads firstArg therefore gets the third argument when
     * built through here.
     */
    public BackgroundTask(Object first, Object second, Object third, int kind, boolean flag) {
        this.kind = kind;
        secondArg = first;
        thirdArg = second;
        firstArg = third;
    }

    /**
     * Upload task of kind 8. The component goes in thirdArg, the URL in secondArg and the callback
     * in firstArg. appId is checked with checkNotEmpty before the URL is stored.
     */
    public BackgroundTask(NetworkComponent component, String appId, URL url, UploadCallback callback) {
        kind = 8;
        this.thirdArg = component;
        Checks.checkNotEmpty(appId);
        this.secondArg = url;
        this.firstArg = callback;
    }

    // Lets a checked throwable pass through a method that does not declare it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Erasure turns this cast into a no-op, so the original throwable is thrown as is. The
        // method never returns normally. The RuntimeException return type only lets callers write
        // "throw" so the compiler sees the path end.
        throw (T) thrown;
    }
}
