package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Button;

/**
 * The last sync step (7): reloads the cached lists the screens show from the synced tables, then
 * reports the run as successful (retryButton: ViewClickDispatcher 18 stores the time and clicks
 * the run's success view) and goes on with finishButton.
 */
public final class ViewSetupTask extends AsyncTask<String, Integer, Boolean> {
    public Context context;
    public String syncUser;
    public String syncKey;
    public Button nextButton;
    public Button retryButton;
    public Button finishButton;
    public Button errorButton;
    public Button primaryButton;
    public Button secondaryButton;

    @Override
    protected Boolean doInBackground(String... params) {
        if (context == null || syncUser == null || syncKey == null) {
            return Boolean.FALSE;
        }
        try {
            ActivityUtils.reloadPurses(context);
            GroupStore.loadAllGroups(context);
            OperationStore.reloadOperations(context);
            TranslationStore.loadAllTranslations(context);
            return Boolean.TRUE;
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (!Boolean.TRUE.equals(ok)) {
            if (errorButton != null) {
                errorButton.performClick();
            }
            return;
        }
        if (retryButton != null) {
            retryButton.performClick();
        }
        if (finishButton != null) {
            finishButton.performClick();
        }
    }
}
