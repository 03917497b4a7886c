/*
 * Lazily cached long preference. The first read loads the value for the key from the store's
 * SharedPreferences, or the default if absent, and later reads return the cache. A write applies
 * the value asynchronously and updates the cache. Because apply changes the in-memory preferences
 * at once, a read after a write still returns the new value.
 */
package unnamed;

import android.content.SharedPreferences;

public final class LongPreference {
    public final String key;
    public final PreferenceStore preferenceStore;
    public final long defaultValue;
    public long cachedValue;
    public boolean loaded;

    public LongPreference(PreferenceStore preferenceStore, String key, long defaultValue) {
        this.preferenceStore = preferenceStore;
        CommonUtils.requireNonEmpty(key);
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public final long getCachedValue() {
        if (!this.loaded) {
            this.loaded = true;
            this.cachedValue = this.preferenceStore.getPreferences().getLong(this.key, this.defaultValue);
        }
        return this.cachedValue;
    }

    public final void setCachedValue(long newValue) {
        SharedPreferences.Editor editor = this.preferenceStore.getPreferences().edit();
        editor.putLong(this.key, newValue);
        editor.apply();
        this.cachedValue = newValue;
    }
}
