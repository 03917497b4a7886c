/*
 * Holds the in-memory state of one app in a measurement context, with a dirty flag that the
 * setters raise on any change and never lower. Every getter and setter first runs
 * MeasurementContext.checkInitialized on the context's lifecycle and then its checkAccess, so all
 * reads and writes pass the same gate. Setters compare the new value with the stored one and OR
 * the result into dirty, so rewriting an equal value never raises the flag and a later equal write
 * never hides an earlier change. Some values are normalized or consumed on the way: empty ad id
 * and app version strings become null, and the referrer is cleared when read.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class AppRecord {
    /**
     * Context whose lifecycle gates each accessor and whose logger reports bundle index overflow.
     */
    public final MeasurementContext app;
    public final String appId;
    /**
     * Setters keep this between 0 and 2147483647: setBundleIndex requires j >= 0 through
     * checkArgument, and incrementBundleIndex wraps past the int maximum back to 0.
     */
    public long bundleIndex;
    public long crashCount;
    public String gmpAppId;
    public boolean measurementEnabled;
    public long rawBundleTimestamp;
    /**
     * Null means no list; setEventNames stores its own copy, so later changes to the caller's list
     * do not reach this record.
     */
    public ArrayList eventNames = null;
    /**
     * Read once by consumeReferrer, which clears it in the same call.
     */
    public String referrer = null;
    public boolean firstOpen;
    /**
     * The context must be non-null and the app id non-empty, and the lifecycle access check runs
     * here as well as in every accessor.
     */
    public AppRecord(MeasurementContext measurementContext, String str) {
        ArgumentChecks.checkNotNull(measurementContext);
        ArgumentChecks.checkNotEmpty(str);
        this.app = measurementContext;
        this.appId = str;
        ServiceLifecycle serviceLifecycle = measurementContext.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
    }

    public final void setEventNames(List list) {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        // A list that ListLoader.areEqual judges equal to the stored one returns early, leaving
        // both the stored copy and dirty untouched.
        if (ListLoader.areEqual(this.eventNames, list)) {
            return;
        }
        this.dirty = true;
        // Copying makes the record own its list; a null argument drops the stored list and still
        // marks the record dirty if one was stored.
        this.eventNames = list != null ? new ArrayList(list) : null;
    }

    public final void setLastActiveTimestamp(long j) {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        // The non-short-circuit | keeps an earlier true: writing 5 over a stored 5 yields false |
        // dirty, so dirty stays whatever it was.
        this.dirty = (this.lastActiveTimestamp != j) | this.dirty;
        this.lastActiveTimestamp = j;
    }

    /**
     * Example: with sessionNumber 3, calling with 3 leaves dirty as it was, while calling with 4
     * stores 4 and sets dirty to true.
     */
    public final void setSessionNumber(long j) {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        this.dirty = (this.sessionNumber != j) | this.dirty;
        this.sessionNumber = j;
    }

    /**
     * Getters return the field after the same lifecycle checks the setters run, and never change
     * dirty.
     */
    public final boolean isMeasurementEnabled() {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        return this.measurementEnabled;
    }

    public final boolean isFirstOpen() {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        return this.firstOpen;
    }

    public final long getSessionTimeout() {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        return this.sessionTimeout;
    }

    public final long getSessionStartTimestamp() {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        return this.sessionStartTimestamp;
    }

    public final String getAdIdValue() {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        return this.adIdValue;
    }

    public final String consumeReferrer() {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        // The old value is taken before clearing, so a referrer is returned at most once; the
        // clear goes through setReferrer, so dirty is raised whenever that clear changes the
        // stored value.
        String str = this.referrer;
        setReferrer(null);
        return str;
    }

    public final String getAppId() {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        return this.appId;
    }

    public final String getAppInstanceId() {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        return this.appInstanceId;
    }

    public final String getInstallerPackage() {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        return this.installerPackage;
    }

    public final String getGmpAppId() {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        return this.gmpAppId;
    }

    public final String getAppVersion() {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        return this.appVersion;
    }

    /**
     * Marks the record dirty on every call, even when the index wraps. Example: at 2147483646 the
     * next value 2147483647 is kept; one call later 2147483648 exceeds the limit, a warning with
     * AppLogger.safeId of the app id is logged and the index restarts at 0.
     */
    public final void incrementBundleIndex() {
        MeasurementContext measurementContext = this.app;
        ServiceLifecycle serviceLifecycle = measurementContext.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        long j = this.bundleIndex + 1;
        // Wrap around once the index no longer fits in an int
        if (j > 2147483647L) {
            AppLogger appLogger = measurementContext.logger;
            MeasurementContext.checkInitialized(appLogger);
            appLogger.warn.log("Bundle index overflow. appId", AppLogger.safeId(this.appId));
            j = 0;
        }
        this.dirty = true;
        this.bundleIndex = j;
    }

    public final void setAdIdValue(String str) {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        // TextUtils.isEmpty is true for both null and "", so both are stored as null and compare
        // as the same stored value.
        if (true == TextUtils.isEmpty(str)) {
            str = null;
        }
        this.dirty = (!ListLoader.areEqual(this.adIdValue, str)) | this.dirty;
        this.adIdValue = str;
    }

    public final void setAppInstanceId(String str) {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        // Unlike setAdIdValue, an empty string is kept as given rather than turned into null.
        this.dirty = (!ListLoader.areEqual(this.appInstanceId, str)) | this.dirty;
        this.appInstanceId = str;
    }

    public final void setOsVersion(String str) {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        this.dirty = (!ListLoader.areEqual(this.osVersion, str)) | this.dirty;
        this.osVersion = str;
    }

    public final void setInstallerPackage(String str) {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        this.dirty = (!ListLoader.areEqual(this.installerPackage, str)) | this.dirty;
        this.installerPackage = str;
    }

    public final void setSessionTimeout(long j) {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        this.dirty = (this.sessionTimeout != j) | this.dirty;
        this.sessionTimeout = j;
    }

    public final void setCrashCount(long j) {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        this.dirty = (this.crashCount != j) | this.dirty;
        this.crashCount = j;
    }

    public final void setDeferredTimestamp(long j) {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        this.dirty = (this.deferredTimestamp != j) | this.dirty;
        this.deferredTimestamp = j;
    }

    public final void setLastCollectTimestamp(long j) {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        this.dirty = (this.lastCollectTimestamp != j) | this.dirty;
        this.lastCollectTimestamp = j;
    }

    public final void setEventCount(long j) {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        this.dirty = (this.eventCount != j) | this.dirty;
        this.eventCount = j;
    }

    public final void setLastForegroundTime(long j) {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        this.dirty = (this.lastForegroundTime != j) | this.dirty;
        this.lastForegroundTime = j;
    }

    public final void setRawBundleTimestamp(long j) {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        this.dirty = (this.rawBundleTimestamp != j) | this.dirty;
        this.rawBundleTimestamp = j;
    }

    public final void setPreviousSessionId(long j) {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        this.dirty = (this.previousSessionId != j) | this.dirty;
        this.previousSessionId = j;
    }

    public final void setLastLaunch(long j) {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        this.dirty = (this.lastLaunch != j) | this.dirty;
        this.lastLaunch = j;
    }

    public final void setSessionStartTimestamp(long j) {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        this.dirty = (this.sessionStartTimestamp != j) | this.dirty;
        this.sessionStartTimestamp = j;
    }

    public final void setErrorCount(long j) {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        this.dirty = (this.errorCount != j) | this.dirty;
        this.errorCount = j;
    }

    public final void setGmpAppId(String str) {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        this.dirty = (!ListLoader.areEqual(this.gmpAppId, str)) | this.dirty;
        this.gmpAppId = str;
    }

    public final void setAppVersion(String str) {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        // Same empty-to-null rule as setAdIdValue, so a value set here is never stored as an empty
        // string.
        if (true == TextUtils.isEmpty(str)) {
            str = null;
        }
        this.dirty = (!ListLoader.areEqual(this.appVersion, str)) | this.dirty;
        this.appVersion = str;
    }

    public final void setLastTimestamp(long j) {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        this.dirty = (this.lastTimestamp != j) | this.dirty;
        this.lastTimestamp = j;
    }

    public final void setReferrer(String str) {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        // Accepts null, which is how consumeReferrer clears the value.
        this.dirty = (!ListLoader.areEqual(this.referrer, str)) | this.dirty;
        this.referrer = str;
    }

    public final void setInstallTimestamp(long j) {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        this.dirty = (this.installTimestamp != j) | this.dirty;
        this.installTimestamp = j;
    }

    public final void setBundleIndex(long j) {
        // The range check runs before the lifecycle gate, so a negative index is rejected before
        // access is checked.
        ArgumentChecks.checkArgument(j >= 0);
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        this.dirty = (this.bundleIndex != j) | this.dirty;
        this.bundleIndex = j;
    }

    public final void setLastOpenTimestamp(long j) {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        this.dirty = (this.lastOpenTimestamp != j) | this.dirty;
        this.lastOpenTimestamp = j;
    }

    public final void setDebugMode(boolean z) {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        // Booleans are compared with !=, so only a real flip of debugMode raises dirty.
        this.dirty = (this.debugMode != z) | this.dirty;
        this.debugMode = z;
    }

    public final void setFirebaseInstanceId(String str) {
        ServiceLifecycle serviceLifecycle = this.app.lifecycle;
        MeasurementContext.checkInitialized(serviceLifecycle);
        serviceLifecycle.checkAccess();
        this.dirty = (!ListLoader.areEqual(this.firebaseInstanceId, str)) | this.dirty;
        this.firebaseInstanceId = str;
    }

    /**
     * Raised by the setters when a value changes and by incrementBundleIndex on every call; no
     * method in this class lowers it.
     */
    public boolean dirty;
    public boolean debugMode;
    public String firebaseInstanceId;
    public long sessionNumber;
    public String appVersion;
    public String adIdValue;
    public long errorCount;
    public long eventCount;
    public String appInstanceId;
    public String osVersion;
    public long lastOpenTimestamp;
    public long lastTimestamp;
    public long lastForegroundTime;
    public long sessionTimeout;
    public long deferredTimestamp;
    public long previousSessionId;
    public long sessionStartTimestamp;
    public long installTimestamp;
    public String uploadUrl;
    public String installerPackage;
    /**
     * Boxed, so unlike the primitive flags it can also hold null.
     */
    public Boolean optOut;
    public long lastActiveTimestamp;
    public long lastCollectTimestamp;
    public long lastLaunch;
}
