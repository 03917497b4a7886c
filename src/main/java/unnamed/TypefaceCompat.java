/*
 * Creates typefaces from font family entries and caches the results. A static block picks one
 * platform implementation by SDK level, used for file-backed families. Provider-backed families
 * are served from ProviderFontCache's memory cache or fetched in one of three ways: synchronously,
 * blocking up to a timeout, or asynchronously with callbacks. Every non-null typeface produced is
 * also stored in fontCache under a key built from resource package, id and style.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Helper for accessing features in {@link Typeface}.
 */
public abstract class TypefaceCompat {
    /**
     * Assigned once, in the static block below, and used only for non-provider families.
     */
    public static TypefaceCompatImpl impl;
    /**
     * Capacity 16; keys come from createCacheKey.
     */
    public static final FontLruCache fontCache;

    static {
        // Checked newest first, so each device gets the highest implementation its SDK level
        // allows.
        if (Build.VERSION.SDK_INT >= 29) {
            impl = new FontApi29Impl(15);
        } else if (Build.VERSION.SDK_INT >= 28) {
            impl = new FontApi28Impl();
        } else if (Build.VERSION.SDK_INT >= 26) {
            impl = new FontApi26Impl();
        } else {
            // the API 24 implementation is only usable when its private method was found
            Method addFontMethod = null;
            if (Build.VERSION.SDK_INT >= 24) {
                addFontMethod = FontApi24Impl.addFontMethod;
                if (addFontMethod == null) {
                    Log.w("TypefaceCompatApi24Impl",
                            "Unable to collect necessary private methods.Fallback to legacy implementation.");
                }
            }
            // Below SDK 24, and on 24 or 25 when addFontMethod is null, the base implementation is
            // used.
            if (addFontMethod != null) {
                impl = new FontApi24Impl(15);
            } else {
                impl = new FontBaseImpl(15);
            }
        }
        fontCache = new FontLruCache(16);
    }

    /**
     * Joins the package name, id and style with hyphens; for example, id 5 and style 1 give the
     * package name followed by -5-1.
     */
    public static String createCacheKey(
            Resources resources, int id, int style) {
        return resources.getResourcePackageName(id) + '-' + id  + '-' + style;
    }

    /**
     * Create a Typeface from a given font family entry and cache the result.
     */
    public static Typeface createFromFontFamily(Context context,
            FontFamilyEntry family,
            Resources resource, int id, int style, AppSettings target) {
        // May return null: on a failed load, an interrupted wait, or an asynchronous request whose
        // result arrives later through target.
        Typeface typeface;
        if (family instanceof ProviderFontInfo) {
            ProviderFontInfo providerEntry = (ProviderFontInfo) family;
            // A flag of 0 marks a blocking fetch, and its timeout is read from ttcIndex.
            // Non-blocking fetches always get -1.
            final boolean isBlockingFetch = providerEntry.flag == 0;
            int timeout = isBlockingFetch ? providerEntry.ttcIndex : -1;
            ProviderRequest fonts = providerEntry.authority;
            FontLruCache cache = ProviderFontCache.memoryCache;
            // The memory-cache key joins the provider request's authority with the style, so
            // requests that differ only in other fields share one entry.
            String id2 = (String) fonts.authority + '-' + style;
            typeface = (Typeface) cache.get(id2);
            // On a cache hit, the typeface is applied straight to the weakly held TextView, and
            // only when applyToView is set. The target's load callbacks are not called on this
            // path.
            if (typeface != null) {
                ViewState args = (ViewState) target.viewState;
                WeakReference<TextView> textView = (WeakReference<TextView>) target.viewRef;
                if (args.applyToView) {
                    args.typeface = typeface;
                    TextView view = (TextView) textView.get();
                    if (view != null) {
                        view.setTypeface(typeface, args.textStyle);
                    }
                }
            } else if (isBlockingFetch && timeout == -1) {
                // A blocking fetch with a timeout of -1 runs on the calling thread, and the
                // outcome is reported through the target's callbacks.
                FontFetchResult result = ProviderFontCache.fetchFontFamily(context, fonts, style);
                if (result.statusCode == 0) {
                    target.onTypefaceLoaded(result.typeface);
                } else {
                    target.onFontFailed(result.statusCode);
                }
                typeface = result.typeface;
            } else {
                FontRequestTask callable = new FontRequestTask(context, fonts, style, id2);
                // A blocking fetch with a finite timeout waits on the executor. An interruption
                // yields null, and no target callback is called on this path.
                if (isBlockingFetch) {
                    try {
                        typeface = ((FontFetchResult) ProviderFontCache.executor
                                .runAndWait(callable, timeout)).typeface;
                    } catch (InterruptedException e) {
                        typeface = null;
                    }
                } else {
                    // Asynchronous path: the callback is queued under id2 while holding the lock,
                    // so concurrent requests for the same key join one list.
                    TaskCallback callback = new TaskCallback(0, target);
                    ArrayList<TaskCallback> pending;
                    synchronized (ProviderFontCache.lock) {
                        PendingMap pendingReplies
                                = ProviderFontCache.pendingRequests;
                        pending = (ArrayList<TaskCallback>) pendingReplies.get(id2);
                        if (pending != null) {
                            pending.add(callback);
                        } else {
                            ArrayList<TaskCallback> all = new ArrayList<>();
                            all.add(callback);
                            pendingReplies.put(id2, all);
                        }
                    }
                    // Only the first request for a key starts the background fetch; the cleanup
                    // task carries id2, and later requests just wait on the queued callbacks.
                    if (pending == null) {
                        DrawingManager executor = ProviderFontCache.executor;
                        TaskCallback cleanupTask
                                = new TaskCallback(1, id2);
                        Handler resultHandler = new Handler();
                        executor.execute(new BackgroundTask(callable, resultHandler,
                                cleanupTask, 2, false));
                    }
                    typeface = null;
                }
            }
        } else {
            // On a null result, onFontFailed receives -3.
            typeface = impl.createTypeface(
                    context, (FileFontInfo) family, resource, style);
            if (typeface != null) {
                target.onTypefaceLoaded(typeface);
            } else {
                target.onFontFailed(-3);
            }
        }
        // Only non-null results are cached, so a failed or pending request is attempted again next
        // time.
        if (typeface != null) {
            fontCache.put(createCacheKey(
                    resource, id, style), typeface);
        }
        return typeface;
    }
}
