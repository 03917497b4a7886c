package unnamed;

import android.content.Context;

import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

/**
 * The settings row "delete the sync account" (PropertyFragment, FragmentClickListener 1; the older
 * Activity_property called new SynchChecker().removeAccount(activity) before clearing the session):
 * asks the server to remove the logged-in account and its records (User_delete, with login, key
 * and password like the other requests), off the main thread.
 */
public final class SynchChecker {

    public void removeAccount(final Context context) {
        final String login = AppConstants.syncUser;
        final String pass = AppConstants.syncKey;
        if (context == null || login == null || pass == null) {
            return;
        }
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GroupStore.installTrustedCertificate(app);
                    String url = AppUtils.getServerUrl() + "/User_delete?login=" + URLEncoder.encode(login, "UTF-8")
                            + "&key=" + AppUtils.getDeviceKey(app) + "&pass=" + URLEncoder.encode(pass, "UTF-8");
                    HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    // the session is cleared on the device whatever the reply (as the settings row does)
                    connection.getInputStream().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
