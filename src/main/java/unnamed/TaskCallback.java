/*
 * Delivers a task result either to a single AppSettings receiver (kind 0) or, for any other kind,
 * to every callback in CallbackRegistry.pending under the String key held as payload.
 */
package unnamed;

import java.util.ArrayList;

public final class TaskCallback {

	public final int kind;
    public final Object payload;

    public TaskCallback(int kindArg, Object payloadArg) {
        this.kind = kindArg;
        this.payload = payloadArg;
    }

    public final void dispatch(Object result) {
        switch (kind) {
	        case 0:{
                AppSettings statusChecker = (AppSettings) payload;
                TaskResult data = (TaskResult) result;
                // A null result counts as failure code 1, status 0 is success with the value, and
                // any other status is passed on as the failure code.
                if (data == null) {
                    statusChecker.onFailure(1);
                } else if (data.status == 0) {
                    statusChecker.onSuccess(data.value);
                } else  {
                    statusChecker.onFailure(data.status);
                }
                break;
            }
	        default: {
                TaskResult data = (TaskResult) result;
                ArrayList<TaskCallback> callbackList;
                // The list is read and removed under the registry lock, so among callers using
                // that lock only one receives it. Its callbacks then run after the lock is
                // released.
                synchronized (CallbackRegistry.lock) {
                    callbackList = (ArrayList<TaskCallback>) CallbackRegistry.pending.get((String) payload);
                    if (callbackList == null) {
                        // No list under the key means nothing is pending, and the call ends
                        // without effect.
                        return;
                    }
                    CallbackRegistry.pending.remove((String) payload);
                }
                for (int i = 0; i < callbackList.size(); ++i) {
                    callbackList.get(i).dispatch(data);
                }
                break;
            }
        }
	}
}
