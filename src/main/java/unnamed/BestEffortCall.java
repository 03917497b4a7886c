/*
 * Runs a TaskState against a TaskRequest's client and reports the outcome through a
 * ResultCallback. The constructor rejects any TaskState marked to auto-resolve missing features.
 * runTask executes it and turns remote failures into statuses, which onStatus maps to an ApiError
 * set on the callback. setResult records the callback as pending in the settings and attaches a
 * listener to the callback's task.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;

import java.util.Map;

public final class BestEffortCall extends ApiCall {
    public final MultiFacade notifier;

    public final ResultCallback callback;

    public final TaskState feature;

    public BestEffortCall(TaskState apiCall, ResultCallback callback, MultiFacade mapper) {
        super(2);
        this.callback = callback;
        this.feature = apiCall;
        this.notifier = mapper;
        if (apiCall.autoResolve) {
            throw new IllegalArgumentException("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
        }
    }

    @Override
    public final void onStatus(Status status) {
        // Fails with a NullPointerException before any error is built when notifier is null.
        this.notifier.getClass();
        ApiError error;
        // A non-null q selects the resolvable error type; otherwise a plain ApiError carries the
        // status.
        if (status.q != null) {
            error = new ResolvableApiError(status);
        } else {
            error = new ApiError(status);
        }
        this.callback.setException(error);
    }

    @Override
    public final void onFailure(Exception exc) {
        this.callback.setException(exc);
    }

    @Override
    public final void runTask(TaskRequest request) {
        try {
            ResultCallback callback = this.callback;
            try {
                // lets the catch below pass DeadObjectException on unchanged
                if (false) {
                    throw (DeadObjectException) null;
                }
                this.feature.execute(request.client, callback);
                return;
            } catch (DeadObjectException e) {
                // DeadObjectException is a RemoteException subclass, so catching it first keeps it
                // from being turned into a status and lets it reach the caller.
                throw e;
            } catch (RemoteException e2) {
                onStatus(StatusConverter.fromException(e2));
                return;
            } catch (RuntimeException e3) {
                callback.setException(e3);
                return;
            }
        } catch (Throwable th) {
            // Any throwable leaving the inner block, including the rethrown DeadObjectException,
            // is rethrown unchanged by sneakyThrow.
            throw sneakyThrow(th);
        }
    }

    @Override
    public final void setResult(AppSettings appSettings, boolean value) {
        ((Map) appSettings.pendingTasks).put(this.callback, Boolean.valueOf(value));
        Task task = this.callback.task;
        ActionModePresenter listener = new ActionModePresenter(19, appSettings, this.callback);
        task.getClass();
        ExecutorWrapper executorWrapper = Executors2.DEFAULT;
        task.listeners.add(new TaskHandler(executorWrapper, listener));
        task.notifyListeners();
    }

    @Override
    public final boolean shouldNotify(TaskRequest request) {
        // The constructor throws when autoResolve is set, so an instance built normally reports
        // false here unless the flag changes later.
        return this.feature.autoResolve;
    }

    @Override
    public final Feature[] getRequiredFeatures(TaskRequest request) {
        return (Feature[]) this.feature.features;
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
