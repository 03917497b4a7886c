/*
 * Deferred call into an EventService held by a MeasurementClient. The constructor stores the name,
 * origin and Bundle with a mode and registers with TimedTask using the flag true. When execute
 * runs, mode 0 clears a conditional user property, and every other mode logs an event stamped with
 * the task's start wall time.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

public final class EventActionTask extends TimedTask {
    public final int mode;

    public final MeasurementClient service;

    public final String name;

    public final String origin;

    public final Bundle params;

    public EventActionTask(MeasurementClient measurementClient, String str, String str2, Bundle bundle, int mode) {
        super(measurementClient, true);
        this.mode = mode;
        this.service = measurementClient;
        this.name = str;
        this.origin = str2;
        this.params = bundle;
    }

    @Override
    public final void execute() throws RemoteException {
        // The service field is read when the task executes, not when it is constructed, and it is
        // checked for null before each call.
        switch (this.mode) {
            case 0:
                EventService eventService = this.service.eventService;
                Checks.checkNotNull(eventService);
                eventService.clearConditionalUserProperty(this.name, this.origin, this.params);
                return;
            default:
                EventService eventService2 = this.service.eventService;
                Checks.checkNotNull(eventService2);
                // startWallTime is inherited from TimedTask; the two true flags are passed through
                // unchanged.
                eventService2.logEvent(this.name, this.origin, this.params, true, true, this.startWallTime);
                return;
        }
    }
}
