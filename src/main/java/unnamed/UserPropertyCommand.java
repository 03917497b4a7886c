/*
 * Timed task run against a MeasurementClient's event service, in one of two modes fixed by the
 * constructor. Mode 0 asks for conditional user properties by key and value and routes the reply
 * to a PropertyCallback. Mode 1 reports an Activity as the current screen with two strings and the
 * task's start wall time. execute checks the event service is set before calling it.
 */
package unnamed;

import android.app.Activity;
import android.os.RemoteException;

public final class UserPropertyCommand extends TimedTask{
	public final Object target;
	public final String key;
	public final String value;
	public final MeasurementClient holder;
	public final int mode;

	public UserPropertyCommand(MeasurementClient measurementClient, String str, String str2, PropertyCallback propertyCallback) {
		super(measurementClient, true);
		this.mode = 0;
		this.holder = measurementClient;
		this.key = str;
		this.value = str2;
		this.target = propertyCallback;
	}

	public UserPropertyCommand(MeasurementClient measurementClient, Activity activity, String str, String str2) {
		super(measurementClient, true);
		this.mode = 1;
		this.holder = measurementClient;
		this.target = activity;
		this.key = str;
		this.value = str2;
	}




	/**
	 * Only mode 0 tells its callback that the task finished, passing null.
	 */
	@Override
	public void onFinished() {
		switch (this.mode) {
			case 0:
				((PropertyCallback) this.target).onResult(null);
				return;
			default:
				return;
		}
	}


	@Override
	public final void execute() throws RemoteException {
		EventService eventService;
		int i = this.mode;
		MeasurementClient measurementClient = this.holder;
		switch (i) {
			case 0:
				eventService = measurementClient.eventService;
				SharedUtils.checkNotNull(eventService);
				eventService.getConditionalUserProperties(this.key, this.value, (PropertyCallback) this.target);
				break;
			default:
				eventService = measurementClient.eventService;
				SharedUtils.checkNotNull(eventService);
				Activity activity = (Activity) this.target;
				eventService.setCurrentScreen(new LogValue(activity), this.key, this.value, this.startWallTime);
				break;
		}
	}
}
