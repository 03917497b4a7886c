/*
 * Registry of per-class data keyed by Class. registerDefaults, under this instance's monitor,
 * creates a ConcurrentHashMap for the Analytics key on first use and maps the default Settings2 to
 * the shared ExecutorHolder, so repeated calls reuse one map and overwrite the same entry.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceRegistry implements ServiceLookup, ServiceTeardown {
  public final HashMap instances;
  public ArrayDeque queue;

  public ServiceRegistry() {
    instances = new HashMap();
    queue = new ArrayDeque();
  }

  @Override
  public final void registerDefaults() {
    ExecutorHolder executor = ExecutorHolder.executor;
    Settings2 settings = Settings2.DEFAULT;
    synchronized (this) {
      if (!instances.containsKey(Analytics.class)) {
        ConcurrentHashMap<Settings2, ExecutorHolder> analyticsMap =
            new ConcurrentHashMap<>();
        instances.put(Analytics.class, analyticsMap);
      }
      ConcurrentHashMap existing =
          (ConcurrentHashMap) instances.get(Analytics.class);
      existing.put(settings, executor);
    }
  }
}
