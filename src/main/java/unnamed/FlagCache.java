/*
 * Holds one flag's key, default value, initial value and loader, plus a volatile cachedValue
 * shared across threads under the static refreshLock. resolveFlag returns a non-null argument as
 * is, and returns the default while FlagEnvironment.context is null. On the main thread it returns
 * the cached value or the default and never calls a loader. On other threads it reloads the cache
 * of every flag in FeatureFlags.all, then loads this flag afresh.
 */
package unnamed;

import java.util.List;

public final class FlagCache
{
  /**
   * One lock for all instances, guarding the cachedValue reads and writes done during refreshes.
   */
  public static final Object refreshLock = new Object();
  public final String key;
  public final FlagLoader loader;
  public volatile Object cachedValue = null;
  public final Object defaultValue;
  public final Object initialValue;
  public final Object instanceLock = new Object();

  public FlagCache(String paramString, Object paramObject1, Object paramObject2, FlagLoader paramFlagLoader)
  {
    this.key = paramString;
    this.defaultValue = paramObject1;
    this.initialValue = paramObject2;
    this.loader = paramFlagLoader;
  }

  public final Object resolveFlag(Object paramObject)
  {
    synchronized (this.instanceLock)
    {
    }
    if (paramObject != null)
      return paramObject;
    if (FlagEnvironment.context == null)
      return this.defaultValue;
    synchronized (refreshLock)
    {
      if (MultiFacade.isMainThread())
        return this.cachedValue == null ? this.defaultValue : this.cachedValue;
    }
    try
    {
      for (FlagCache flag : (List<FlagCache>) FeatureFlags.all)
      {
        if (MultiFacade.isMainThread())
          throw new IllegalStateException("Refreshing flag cache must be done on a worker thread.");
        Object localObject1 = null;
        try
        {
          FlagLoader flagLoader = flag.loader;
          if (flagLoader != null)
            localObject1 = flagLoader.load();
        }
        catch (IllegalStateException localIllegalStateException)
        {
          // a failed load leaves the cached value empty
        }
        synchronized (refreshLock)
        {
          // A missing loader or a failed load stores null, so later main-thread reads fall back to
          // the default.
          flag.cachedValue = localObject1;
        }
      }
    }
    catch (SecurityException localSecurityException2)
    {
      // refreshing is best effort
    }
    FlagLoader loader = this.loader;
    if (loader == null)
      return this.defaultValue;
    try
    {
      // Returns a fresh load rather than cachedValue; a SecurityException or IllegalStateException
      // yields the default.
      return loader.load();
    }
    catch (SecurityException localSecurityException1)
    {
      return this.defaultValue;
    }
    catch (IllegalStateException localIllegalStateException2)
    {
      return this.defaultValue;
    }
  }
}
