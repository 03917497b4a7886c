package unnamed;

import android.app.Activity;

/**
 * Holds the non-blocking progress dialog a screen shows while a task runs. attach shows it on an
 * activity (once), detach closes it; the other names are the callers' names for the same two.
 */
public class ProgressHelper {
    public Object dialog;

    public ProgressHelper() {
    }

    public void attach(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ThemedProgressDialog progress = (ThemedProgressDialog) dialog;
        if (progress == null) {
            progress = new ThemedProgressDialog(activity, 0);
            progress.setMessage(activity.getResources().getString(2131624336));
            progress.setIndeterminate(true);
            dialog = progress;
        }
        if (!progress.isShowing()) {
            progress.show();
        }
    }

    public void detach() {
        ThemedProgressDialog progress = (ThemedProgressDialog) dialog;
        if (progress != null) {
            try {
                progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dialog = null;
    }

    public void show(Activity activity) {
        attach(activity);
    }

    public void init(Activity activity) {
        attach(activity);
    }

    public void hide() {
        detach();
    }

    public void dismiss() {
        detach();
    }

    public void cancel() {
        detach();
    }

    public void refresh() {
        detach();
    }
}
