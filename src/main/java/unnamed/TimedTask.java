/*
 * Base for work run against a ServiceClient: construction records wall-clock and elapsed start
 * times, and run calls execute unless the session is disabled.
 */
package unnamed;

import android.os.RemoteException;
import android.os.SystemClock;

public abstract class TimedTask implements Runnable {
    public final ServiceClient session;
    public final boolean showErrors;
    public final long startWallTime;
    public final long startElapsedTime;

    public TimedTask(ServiceClient shared, boolean showErrors) {
        this.session = shared;
        // getClass forces a NullPointerException here if shared or its config is null.
        shared.config.getClass();
        startWallTime = System.currentTimeMillis();
        shared.config.getClass();
        startElapsedTime = SystemClock.elapsedRealtime();

        this.showErrors = showErrors;
    }

    public abstract void execute() throws RemoteException;

    public void onFinished() {
    }

    @Override
    public final void run() {
        ServiceClient session = this.session;
        if (session.disabled) {
            onFinished();
            return;
        }
        // onFinished runs when the session is disabled or execute throws, but run does not call it
        // after a successful execute; failures go to handleError with this task's showErrors
        // setting.
        try {
            execute();
        } catch (Exception e) {
            session.handleError(e, false, this.showErrors);
            onFinished();
        }
    }
}
