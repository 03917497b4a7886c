package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Button;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Turns the password in choices[0] into what the server keeps and the app sends as "pass" (the
 * hex SHA-256 of its UTF-8 bytes), off the UI thread; then clicks positiveButton, or
 * negativeButton when there is nothing to turn.
 */
public final class ChoiceLoader extends AsyncTask<String, Integer, Boolean> {
    public Context context;
    public String[] choices;
    public Button positiveButton;
    public Button negativeButton;
    public Button dismissButton;

    @Override
    protected Boolean doInBackground(String... params) {
        if (choices == null || choices.length == 0 || choices[0] == null || choices[0].length() < 1) {
            return Boolean.FALSE;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(choices[0].getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            choices[0] = hex.toString();
            return Boolean.TRUE;
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        Button button = Boolean.TRUE.equals(ok) ? positiveButton : negativeButton;
        if (button != null) {
            button.performClick();
        }
    }
}
