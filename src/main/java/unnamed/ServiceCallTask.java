/*
 * Defers one call on the measurement service's eventService until TimedTask runs it. action picks
 * the call. 0 passes a Bundle as a conditional user property together with the task's session. 1
 * logs an Exception as health data. Any other value registers a MeasurementEventListener. data
 * holds the argument for that call, so its type must match action or execute throws
 * ClassCastException.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

public final class ServiceCallTask extends TimedTask {
   public final Object data;
   public final int action;
   public final AppMeasurementService service;

   public ServiceCallTask(AppMeasurementService service, Object data, int action) {
      super(service, true);
      this.action = action;
      this.service = service;
      this.data = data;
   }

   public ServiceCallTask(AppMeasurementService service, Exception error) {
      super(service, false);
      // The error constructor fixes action to 1, so data is always logged as an exception.
      this.action = 1;
      this.service = service;
      this.data = error;
   }

   @Override
   public final void execute() throws RemoteException {
      switch (this.action) {
         case 0: {
            EventService eventService = this.service.eventService;
            pj.k(eventService);
            eventService.setConditionalUserProperty((Bundle)this.data, this.session);
            return;
         }
         case 1: {
            EventService eventService = this.service.eventService;
            pj.k(eventService);
            Exception error = (Exception)this.data;
            // The error fills the first value slot; the other two are empty LogValues.
            eventService.logHealthData(5, "Error with data collection. Data lost.", new LogValue(error), new LogValue(null), new LogValue(null));
            return;
         }
         default: {
            EventService eventService = this.service.eventService;
            pj.k(eventService);
            // data must hold a MeasurementEventListener for any action other than 0 and 1.
            eventService.registerOnMeasurementEventListener((MeasurementEventListener)this.data);
            return;
         }
      }
   }
}
