/*
 * Produces one of three objects on each get call, chosen by kind and built from the two values
 * stored at construction. Kind 0 passes a ScopedContainer over the registry and definition to the
 * definition's factory. Kind 1 returns a ProgressHelper whose preferences file name ends in the
 * given string. Any other kind returns a DataCollectionConfig whose enabled flag comes from stored
 * preferences, then manifest meta-data, then a default of true. first and second must have the
 * types the kind expects, or the casts throw ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Build;

public final class ComponentSupplier implements InstanceSource {
    public final int kind;
    public final Object first;
    public final Object second;

    public ComponentSupplier(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                ComponentRegistry registry = (ComponentRegistry) this.first;
                ComponentDefinition componentDefinition = (ComponentDefinition) this.second;
                // A new container is built and the factory invoked on every get call for kind 0.
                return componentDefinition.factory.create(new ScopedContainer(componentDefinition, registry));
            case 1:
                Context context = (Context) this.first;
                String str = (String) this.second;
                ProgressHelper progressHelper = new ProgressHelper();
                // Mode 0 is Context.MODE_PRIVATE; the file name is the fixed prefix plus the given
                // string, so each distinct string gets its own preferences file.
                progressHelper.preferences = context.getSharedPreferences("FirebaseHeartBeat" + str, 0);
                return progressHelper;
            default:
                AppInstance app = (AppInstance) this.first;
                Context appContext = (Context) this.second;
                String persistenceKey = app.getPersistenceKey();
                app.components.get(RegisteredService.class);
                DataCollectionConfig dataConfig = new DataCollectionConfig();
                // From API 24 the preferences are read through device-protected storage, which is
                // readable before the user first unlocks the device; below 24 the given context is
                // used.
                if (Build.VERSION.SDK_INT >= 24) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        appContext = appContext.createDeviceProtectedStorageContext();
                    } else {
                        appContext = null;
                    }
                }
                // The file name carries the app's persistence key, so each app instance keeps its
                // own flag.
                String prefsName = "com.google.firebase.common.prefs:" + persistenceKey;
                SharedPreferences sharedPreferences = appContext.getSharedPreferences(prefsName, 0);
                boolean enabled = true;
                // A value stored in preferences wins; only when the key is absent is the manifest
                // meta-data consulted, and enabled stays true when neither has the key.
                if (sharedPreferences.contains("firebase_data_collection_default_enabled")) {
                    enabled = sharedPreferences.getBoolean("firebase_data_collection_default_enabled", true);
                } else {
                    // A NameNotFoundException is swallowed, leaving enabled at true instead of
                    // failing get.
                    try {
                        PackageManager packageManager = appContext.getPackageManager();
                        if (packageManager != null) {
                            // Flag 128 is PackageManager.GET_META_DATA, needed for
                            // applicationInfo.metaData to be filled in.
                            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(appContext.getPackageName(), 128);
                            if (applicationInfo != null) {
                                BaseBundle bundle = applicationInfo.metaData;
                                if (bundle != null) {
                                    if (bundle.containsKey("firebase_data_collection_default_enabled")) {
                                        enabled = applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                                    }
                                }
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }
                dataConfig.enabled = enabled;
                return dataConfig;
        }
    }
}
