/*
 * Sends pending results to the client's dispatcher. enqueue wraps a result in an ApiCallTask,
 * posts it as a what-4 message with the current sequence and the client, and returns the same
 * result.
 */
package unnamed;

import android.os.Handler;

import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

final public class PendingRequestQueue {

    /**
     * Weakly keyed, so entries vanish once nothing else references them.
     */
    public static final Set REGISTRY = Collections.newSetFromMap(new WeakHashMap());
    public final ApiClient client;

    public PendingRequestQueue(final ApiClient client) {
        this.client = client;
    }

    public static Set registry() {
        synchronized (PendingRequestQueue.REGISTRY) {
            return PendingRequestQueue.REGISTRY;
        }
    }

    public final PendingApiResult enqueue(final PendingApiResult pendingResult) {
        // A flag that is already true stays true. Otherwise t's value is unboxed, so a null there
        // throws.
        pendingResult.flag = pendingResult.flag || (Boolean) BasePendingResult.t.get();
        final ApiDispatcher dispatcher = client.clientContext;
        final ApiCallTask task = new ApiCallTask(pendingResult);
        final Handler handler = dispatcher.handler;
        handler.sendMessage(handler.obtainMessage(4, new ApiCallMessage(task, dispatcher.sequence.get(), client)));

        return pendingResult;
    }
}
