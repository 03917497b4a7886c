/*
 * Holds a Settings2 checked with checkNotNull, plus a mutable lastSyncTime.
 */
package unnamed;

public final class SettingsHolder {
    public long lastSyncTime;
    public final Settings2 settings;
    public SettingsHolder(Settings2 settings2) {
        ArgumentChecks.checkNotNull(settings2);
        this.settings = settings2;
    }
}
