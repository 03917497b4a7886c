/*
 * Registers an account on the server with an HTTPS GET whose query carries login, device key,
 * password and optional email. doInBackground returns 2 when the response contains a marker
 * string, and 3 after finding a positive id_srv and queueing and flushing the credentials. It
 * returns 4 for a non-success status or a short body, and null for missing input, exceptions or a
 * body without a usable id. onPostExecute turns these codes into a click on the success or the
 * fail button.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Button;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RegisterUserTask extends AsyncTask<String, Integer, Integer> {
  public String email;
  public String login;
  public String password;
  public Context context;
  public Button successButton;
  public Button failButton;

  @Override
  public final Integer doInBackground(String[] params) {
    String login = this.login;
    String password = this.password;
    Context ctx = this.context;
    // No request is made without a context, login and password; email is optional.
    if (ctx == null || login == null || password == null || login.length() < 1 || password.length() < 1) {
      return null;
    }
    MultiFacade facade = AppConstants.getFacade();
    try {
      // The certificate is installed before the connection is opened so the HTTPS handshake can
      // use it.
      GroupStore.installTrustedCertificate(ctx);
      String encoded = URLEncoder.encode(login, "UTF-8");
      String emailEnc = email != null ? URLEncoder.encode(email, "UTF-8") : null;
      String url = AppUtils.getServerUrl() + "/User_insert";
      Objects.requireNonNull(facade);
      // Login, password and email are URL-encoded, so a login such as a@b is sent as a%40b; the
      // device key is appended unencoded.
      url = url + "?login=" + encoded + "&key=" + AppUtils.getDeviceKey(ctx) + "&pass=" + URLEncoder.encode(password, "UTF-8");
      if (emailEnc != null) {
        url = url + "&email=" + emailEnc;
      }
      URL urlObj = new URL(url);
      HttpsURLConnection con = (HttpsURLConnection) urlObj.openConnection();
      con.setRequestMethod("GET");
      con.setUseCaches(false);
      con.setAllowUserInteraction(false);
      con.setConnectTimeout(30000);
      con.setReadTimeout(30000);
      con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
      con.connect();
      int resCode = con.getResponseCode();
      // HttpsURLConnection's getInputStream throws for status codes of 400 and above, so those
      // responses end in the catch and yield null rather than 4.
      BufferedInputStream bufferedStream = new BufferedInputStream(con.getInputStream());
      try {
      if (resCode == 200 || resCode == 201) {
        BufferedReader br = new BufferedReader(new InputStreamReader(bufferedStream, "UTF-8"), 8192);
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
          sb.append(line + "\n");
        }
        bufferedStream.close();
        String resBody = sb.toString();
        // The length includes the newline appended to each line; bodies under 10 characters count
        // as failure code 4.
        if (resBody != null && resBody.length() >= 10) {
          if (AppUtils.containsMarker(resBody, "YOUR_RESPONSE_KEY")) {
            return 2;
          }
          JSONArray rootArray = new JSONArray(resBody);
          Long idSrv = null;
          // Scanning keeps the first positive id_srv; a missing, "null", empty or non-numeric
          // value resets idSrv to null and the next object is tried.
          for (int i = 0; i < rootArray.length(); i++) {
            JSONObject currentObject = rootArray.getJSONObject(i);
            if (currentObject != null && (idSrv == null || idSrv < 1L)) {
              try {
                if (currentObject.get("id_srv") != null && !"null".equalsIgnoreCase(currentObject.get("id_srv").toString()) && currentObject.get("id_srv").toString().length() > 0) {
                  idSrv = currentObject.getLong("id_srv");
                } else {
                  idSrv = null;
                }
              } catch (JSONException ignore) {
                idSrv = null;
              }
            }
          }
          if (idSrv != null && idSrv > 0L) {
            // Login, password and email are queued as three messages and flushed together before
            // success is reported; email may be null here.
            Closeables.enqueue(
                new Message3(null, 22, null, login), this.context);
            Closeables.enqueue(
                new Message3(null, 23, null, password), this.context);
            Closeables.enqueue(
                new Message3(null, 24, null, email), this.context);
            Closeables.flush(context);
            return 3;
          }
        } else {
          return 4;
        }
      } else {
        return 4;
      }
      } finally {
        // The finally block closes the stream and disconnects on every path after the stream is
        // opened, including the early return of 2.
        bufferedStream.close();
        con.disconnect();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public final void onCancelled() {
  }

  @Override
  public final void onPostExecute(Integer result) {
    // Null and 2 click the fail button, 3 clicks the success button, and 4 does nothing.
    if (result != null && !result.equals(2)) {
      if (result.equals(4)) {
      } else if (result.equals(3) && successButton != null) {
        successButton.performClick();
      }
    } else if (failButton != null) {
      failButton.performClick();
    }
  }
}
