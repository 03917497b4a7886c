package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * Asks the rate service for the rate fromCode -> toCode (RateServiceStandIn here) off the main
 * thread and hands the answer (null when unknown) to the callback (DelayedAction 15: the rate row
 * that asked).
 */
public final class ExchangeRateTask extends AsyncTask<String, Void, Double> {

    public WeakReference<Context> contextRef;
    public String fromCode;
    public String toCode;
    public DelayedAction callback;
    public boolean refresh;

    @Override
    protected Double doInBackground(String... params) {
        Context context = contextRef != null ? contextRef.get() : null;
        if (context == null || fromCode == null || toCode == null) {
            return null;
        }
        return RateServiceStandIn.fetch(context, fromCode, toCode);
    }

    @Override
    protected void onPostExecute(Double rate) {
        if (callback != null) {
            callback.connection = rate;
            callback.run();
        }
    }
}
