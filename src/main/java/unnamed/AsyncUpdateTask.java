/*
 * Downloads one page of transfer changes from the server with an HTTPS GET, reads the reply as a
 * JSON array, and deletes, updates or inserts local link records matched by server id, tying
 * together the local operations found by their server ids. doInBackground turns the outcome into a
 * small result code, and onPostExecute answers that code by clicking one of the caller's buttons,
 * so the sync flow goes on through those buttons. The static syncTime is the since-stamp every
 * page sends, while maxId, serverTime and counts build up over the page and are handed on with
 * this task when the next page is asked for.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Button;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

/**
 * Sync step 6: fetches the transfers changed on the server since the last stamp (Settings kind
 * 29), page by page like ServerSyncTask, and applies them to the Translation table. The two
 * operations of a transfer are named by their server ids.
 * Results: 0/3 done (stamp saved, buttonSync), 6 one page done (next page), 1 account refused
 * (buttonWait), 2 error (buttonDone), 4 no answer (buttonFail), 5 sync off or timeout (buttonDenied).
 */
public final class AsyncUpdateTask extends AsyncTask<String, Integer, Integer> {
    /** The download stamp of transfers (Settings kind 29), see Closeables.apply. */
    public static Long syncTime;

    public final Context context;
    public final String login;
    public final String password;
    public final Button buttonSync;
    public final Button buttonDone;
    public final Button buttonDenied;
    public final Button buttonWait;
    public final Button buttonFail;
    public Integer[] counts;
    public Boolean notify;
    public Long serverTime;
    /** Largest server id of the page asked for before (null: first page). */
    public final Long serverId;
    /** Largest server id of this page. */
    public Long maxId;

    public AsyncUpdateTask(Context context, Long serverId, String login, String password, Button buttonSync,
                           Button buttonDone, Button buttonDenied, Button buttonWait, Button buttonFail,
                           Integer[] counts, Boolean notify, Long serverTime) {
        this.context = context;
        this.serverId = serverId;
        this.login = login;
        this.password = password;
        this.buttonSync = buttonSync;
        this.buttonDone = buttonDone;
        this.buttonDenied = buttonDenied;
        this.buttonWait = buttonWait;
        this.buttonFail = buttonFail;
        // Slot 0 counts the rows applied and slot 1 holds the server's total; a null array or one
        // of any other length is replaced by fresh zeros.
        this.counts = counts != null && counts.length == 2 ? counts : new Integer[]{0, 0};
        this.notify = notify;
        this.serverTime = serverTime;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // A null or empty login or password returns null, which onPostExecute treats like code 2
        // and answers with buttonDone.
        if (context == null || login == null || password == null || login.length() < 1 || password.length() < 1) {
            return null;
        }
        try {
            // A null syncTime sends 0 as the stamp.
            String url = AppUtils.getServerUrl() + "/Transfer_get_dolm?login=" + URLEncoder.encode(login, "UTF-8")
                    + "&key=" + AppUtils.getDeviceKey(context) + "&pass=" + URLEncoder.encode(password, "UTF-8")
                    + "&dolm=" + (syncTime != null ? syncTime : 0L);
            // Only later pages add id_srv, which is the largest server id of the page before.
            if (serverId != null) {
                url = url + "&id_srv=" + serverId;
            }
            HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.connect();
            int code = connection.getResponseCode();
            // Any status other than 200 or 201 gives code 4 before the body is read.
            if (code != 200 && code != 201) {
                connection.disconnect();
                return 4;
            }
            BufferedInputStream stream = new BufferedInputStream(connection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"), 8192);
            StringBuilder builder = new StringBuilder();
            // The finally block closes the stream and disconnects even when reading throws, and
            // the exception then reaches the outer catch.
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line).append("\n");
                }
            } finally {
                stream.close();
                connection.disconnect();
            }
            String body = builder.toString();
            // The sync setting is checked after the download, so if sync is turned off meanwhile
            // the code is 5 and no row is applied.
            if (!AppUtils.isSyncEnabled()) {
                return 5;
            }
            // A body under 10 characters counts as no answer, and this check runs before any
            // marker test.
            if (body.length() < 10) {
                return 4;
            }
            if (AppUtils.containsMarker(body, "Ef*26RpRd!34mi9Odb$@e#R*")) {
                return 2;
            }
            if (AppUtils.containsMarker(body, "A9Cf#CwE@p*SdwS_Es*58RuRb14!tf2Ogd$@e#R*")) {
                return 1;
            }
            // Unlike the two markers above, this one does not stop the loop: the rows are still
            // applied, and a result of 0 then wins over failed rows and over a reload mark.
            Integer result = AppUtils.containsMarker(body, "*$N5O2T!*H5A9V35E@*") ? Integer.valueOf(0) : null;
            boolean reload = false;
            boolean allParsed = true;
            counts[0] = counts[0] == null ? 0 : counts[0];
            // A body that is not a JSON array throws into the outer catch, which returns null
            // unless the text names a socket timeout.
            JSONArray array = new JSONArray(body);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json == null) {
                    continue;
                }
                try {
                    Long idSrv = WalletUtils.optLong(json, "id_srv");
                    Long time = WalletUtils.optLong(json, "server_time");
                    String mark = WalletUtils.optString(json, "server_mark");
                    Integer total = WalletUtils.optInteger(json, "server_count_obj");
                    // Only a positive total overwrites counts[1], so a row without one keeps the
                    // earlier value.
                    if (total != null && total > 0) {
                        counts[1] = total;
                    }
                    if (mark != null && AppUtils.containsMarker(mark, "E9je#*d2@3Nd0jk#a!*Dkl*")) {
                        reload = true;
                    }
                    // The first row with a positive time sets serverTime only when the constructor
                    // gave none, and later rows never change it.
                    if (serverTime == null && time != null && time > 0) {
                        serverTime = time;
                    }
                    // A row without id_srv can still set the total, the reload flag and the time,
                    // but it is not counted.
                    if (idSrv == null) {
                        continue;
                    }
                    // maxId also grows for rows that are later deleted or skipped because their
                    // operations are missing.
                    if (maxId == null || idSrv > maxId) {
                        maxId = idSrv;
                    }
                    Integer removed = WalletUtils.optInteger(json, "removed");
                    LinkRecord existing = TranslationStore.getTranslationByServerId(context, idSrv);
                    // Only removed == 1 deletes; such a row is counted even when no local record
                    // matched.
                    if (removed != null && removed == 1) {
                        if (existing != null) {
                            TranslationStore.deleteById(existing.id, false, context);
                        }
                    } else {
                        OperationRecord from = OperationStore.findOperationByServerId(context, WalletUtils.optLong(json, "operation_id_from"));
                        OperationRecord to = OperationStore.findOperationByServerId(context, WalletUtils.optLong(json, "operation_id_to"));
                        // A skipped row is neither counted nor marked as failed.
                        if (from == null || to == null) {
                            // its operations are not here: nothing to link
                            continue;
                        }
                        // An existing record is reused so the update keeps its local id; for
                        // example, server id 42 with no local match is inserted as a new record.
                        LinkRecord record = existing != null ? existing : new LinkRecord();
                        record.operationFromId = from.id;
                        record.operationToId = to.id;
                        record.exchangeRate = WalletUtils.optDouble(json, "exchange_rate");
                        record.serverId = idSrv;
                        if (existing != null) {
                            TranslationStore.updateTranslation(record, false, context);
                        } else {
                            TranslationStore.insertTranslation(record, context);
                        }
                    }
                    counts[0] = counts[0] + 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    allParsed = false;
                }
            }
            // The cache is reloaded once after all rows, even if some failed; after that the order
            // of results is marker 0, then 2 for any failed row, then 3 for a reload mark, else 6.
            TranslationStore.loadAllTranslations(context);
            if (result != null) {
                return result;
            }
            if (!allParsed) {
                return 2;
            }
            return reload ? 3 : 6;
        } catch (Exception e) {
            e.printStackTrace();
            // Only an exception whose text contains SocketTimeoutException gives 5; any other
            // gives null.
            return AppUtils.containsText(e.toString(), "SocketTimeoutException") ? Integer.valueOf(5) : null;
        }
    }

    @Override
    protected void onCancelled() {
        // A cancelled task clicks buttonFail, just as code 4 does.
        if (buttonFail != null) {
            buttonFail.performClick();
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        Button button;
        if (result == null || result == 2) {
            button = buttonDone;
        } else if (result == 4) {
            button = buttonFail;
        } else if (result == 1) {
            button = buttonWait;
        } else if (result == 5) {
            button = buttonDenied;
        } else if (result == 0 || result == 3) {
            // The stamp is serverTime when known, else the old syncTime; it is queued as a kind 29
            // message and flushed before buttonSync is clicked.
            Long stamp = serverTime != null ? serverTime : syncTime;
            Closeables.enqueue(new Message3(29, "" + stamp), context);
            Closeables.flush(context);
            button = buttonSync;
        } else {
            // one page done: ask for the next one (ButtonClickListener retries it up to three times)
            Button next = new Button(context);
            // A throwaway Button carries a listener built from this task, with a fresh one-slot
            // counter, and is clicked at once.
            next.setOnClickListener(new ButtonClickListener(this, new int[1], next, 9));
            next.performClick();
            return;
        }
        // A null button is skipped, so that result clicks nothing.
        if (button != null) {
            button.performClick();
        }
    }
}
