/*
 * Sends locally changed records to a sync server, or exports data to .xls files, on a background
 * thread; taskType decides which. For types 0-4, each record in items becomes one HTTPS GET
 * request carrying the login, password, device key and the record's fields. The server's reply is
 * checked against marker strings, and on success the record's pending entries in the sync table
 * are cleared and any new server id is stored. For type 5, up to four lists go to one of several
 * exporter classes, or a file name is resolved from the database. The background result is an
 * Integer status or a String file name, and onPostExecute reports it by clicking one of the stored
 * buttons. The same Object fields hold different things per taskType, so a caller must fill them
 * to match the type before calling execute.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Types 0-4 send local changes of one kind of record to the server,
 * type 5 exports the data to .xls files.
 */
public final class DataSyncTask extends AsyncTask {
    /**
     * Chosen once by a constructor, it selects the branch taken in doInBackground, onPreExecute,
     * onPostExecute and onCancelled, so all four agree on how the shared fields are read.
     */
    public final int taskType;
    /**
     * In sync tasks any Context works; the export path casts it to Activity, so type 5 needs an
     * Activity here.
     */
    public Context context;
    /**
     * Holds the login String for types 0-4, and the Integer export kind for type 5;
     * runInBackgroundNonUi writes 0 back here when it was null.
     */
    public Object firstArg;
    /**
     * Holds the password String for types 0-4, and the first sheet list for type 5.
     */
    public Object secondArg;
    /**
     * Holds the records to send for types 0-4, which each sync method casts to ArrayList, and the
     * second sheet list for type 5.
     */
    public List items;
    /**
     * Holds the Long server ids of records to send as removed for types 0-4, and the third sheet
     * list for type 5.
     */
    public List removedIds;
    /**
     * Holds a Button for types 0-4, clicked on status 4 and on cancel; for type 5 it holds the
     * operations list, and the export path never treats it as a Button.
     */
    public Object firstButton;
    /**
     * Clicked on status 3 in sync tasks; in exports it is handed to the message dialog instead of
     * being clicked directly.
     */
    public Button doneButton;
    /**
     * Clicked on a null or 2 status in sync tasks; in exports it is clicked before the result
     * dialog and again on cancel.
     */
    public Button failButton;
    /**
     * For type 5 this is the double[] progress holder handed to the exporter;
     * onPostExecute(Integer) casts it to Button and clicks it on status 1.
     */
    public Object rates;
    /**
     * For type 5 this is the Uri that the export writes to; onPostExecute(Integer) casts it to
     * Button and clicks it on status 5.
     */
    public Object fileUri;

    /**
     * Sets only the type; a sync caller assigns context, credentials, items, removedIds and the
     * buttons directly through the public fields.
     */
    public DataSyncTask(int taskType) {
        this.taskType = taskType;
    }

    /**
     * Types 0-4 produce an Integer status or null, and a null cast still reaches
     * onPostExecute(Integer), which treats null as failure; any other type, not just 5, takes the
     * String path.
     */
    @Override
    public final void onPostExecute(Object result) {
        switch (this.taskType) {
            case 0:
                this.onPostExecute((Integer) result);
                return;
            case 1:
                this.onPostExecute((Integer) result);
                return;
            case 2:
                this.onPostExecute((Integer) result);
                return;
            case 3:
                this.onPostExecute((Integer) result);
                return;
            case 4:
                this.onPostExecute((Integer) result);
                return;
            default:
                this.onPostExecute((String) result);
        }
    }

    /**
     * Any type outside 0-4 runs the export path, matching the default branches of onPostExecute
     * and onCancelled.
     */
    @Override
    public final Object doInBackground(Object[] params) {
        switch (this.taskType) {
            case 0:
                return this.sendCurrencyChanges(params);
            case 1:
                return this.sendGroupChanges(params);
            case 2:
                return this.sendOperationChanges(params);
            case 3:
                return this.sendPurseChanges(params);
            case 4:
                return this.sendTransferChanges(params);
            default:
                return this.runInBackgroundNonUi(params);
        }
    }

    private final void clearState() {
    }

    /**
     * Sends each currency wallet in items to the server and returns a status: 5 for missing
     * credentials, sync switched off or a timeout; null for an empty list; 2 or 1 for rejected
     * data or the matching markers; 4 for a bad HTTP reply; 3 once every record has been handled.
     * An early return leaves the later wallets unsent and their sync entries pending.
     */
    private final Object sendCurrencyChanges(Object[] params) {
        ArrayList wallets = (ArrayList) this.items;
        String login = (String) this.firstArg;
        String password = (String) this.secondArg;
        Context context = this.context;
        // Credentials are checked before the list, so with an empty login and an empty list the
        // result is 5, not null.
        if (context == null || login == null || password == null || login.length() < 1 || password.length() < 1) {
            return 5;
        }
        // A null result makes onPostExecute(Integer) click failButton, the same outcome as status
        // 2.
        if (wallets == null || wallets.size() == 0) {
            return null;
        }
        // The facade is only checked for null on each record; a NullPointerException there is
        // caught per record like any other error.
        MultiFacade facade = AppConstants.getFacade();
        int size = wallets.size();
        for (int index = 0; index < size; index++) {
            CurrencyWallet wallet = (CurrencyWallet) wallets.get(index);
            if (wallet == null) {
                continue;
            }
            try {
                // The title is percent-encoded only when present; URLEncoder turns spaces into
                // '+', so "Main cash" is sent as "Main+cash".
                String designation = wallet.title != null ? URLEncoder.encode(wallet.title, "UTF-8") : null;
                String encodedLogin = URLEncoder.encode(login, "UTF-8");
                // The endpoint is the server base URL from AppUtils followed by the wallet path;
                // credentials and fields follow as query parameters.
                String url = new StringBuilder().append(AppUtils.getServerUrl()).append("/Currwall_change").toString();
                Objects.requireNonNull(facade);
                // Login and password are URL-encoded, while the device key is appended as AppUtils
                // returns it.
                url = url + "?login=" + encodedLogin + "&key=" + AppUtils.getDeviceKey(context) + "&pass="
                        + URLEncoder.encode(password, "UTF-8");
                url = url + "&os=1";
                // A wallet with no server id sends no id_srv, and the reply branch below then
                // treats it as a new record.
                if (wallet.serverId != null) {
                    url = url + "&id_srv=" + wallet.serverId;
                }
                if (designation != null) {
                    url = url + "&designation=" + designation;
                }
                if (wallet.currencyId != null) {
                    url = url + "&currency_id=" + wallet.currencyId;
                }
                if (wallet.firstCash != null) {
                    url = url + "&first_cash=" + wallet.firstCash;
                }
                // A record counts as removed only when it already has a server id that equals one
                // of the Longs in removedIds; a non-Long entry throws ClassCastException and that
                // record is skipped by the outer catch.
                boolean removed = false;
                if (wallet.serverId != null) {
                    ArrayList removedIds = (ArrayList) this.removedIds;
                    if (removedIds != null) {
                        int count = removedIds.size();
                        for (int k = 0; k < count; k++) {
                            if (((Long) removedIds.get(k)).equals(wallet.serverId)) {
                                url = url + "&removed=1";
                                removed = true;
                                break;
                            }
                        }
                    }
                }
                // A wallet that is not removed must name its purse and currency; if either is
                // missing the whole batch stops with 2.
                if (!removed) {
                    Integer purseId = wallet.purseId;
                    if (purseId == null || wallet.currencyId == null) {
                        return 2;
                    }
                    // The request refers to the purse by its server id, so a purse that has not
                    // been synced yet also stops the batch with 2.
                    Purse purse = ActivityUtils.findPurseById(context, purseId);
                    if (purse == null || purse.serverId == null) {
                        return 2;
                    }
                    url = url + "&purse_id_srv=" + purse.serverId;
                }
                // All data travels in the query string of a GET; the form Content-Type header goes
                // with a request that has no body.
                HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("GET");
                connection.setUseCaches(false);
                connection.setAllowUserInteraction(false);
                // Both timeouts are 30 seconds; a SocketTimeoutException reaches the outer catch,
                // which turns it into status 5.
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                connection.connect();
                // The response code is read first, and the finally block closes the stream and
                // disconnects even when status 4 is returned inside the try.
                int responseCode = connection.getResponseCode();
                BufferedInputStream stream = new BufferedInputStream(connection.getInputStream());
                StringBuilder builder = new StringBuilder();
                try {
                    if (responseCode != 200 && responseCode != 201) {
                        return 4;
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"), 8192);
                    String line;
                    // Lines are joined with "\n", so the length check below counts one newline per
                    // line.
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                        builder.append("\n");
                    }
                } finally {
                    stream.close();
                    connection.disconnect();
                }
                String response = builder.toString();
                // The sync switch is read after the request has been made; when it is off, the
                // reply is discarded and the task ends with 5.
                if (!AppUtils.isSyncEnabled()) {
                    return 5;
                }
                // A reply shorter than 10 characters, newline included, counts as no valid answer,
                // and the task ends with 4.
                if (response == null || response.length() < 10) {
                    return 4;
                }
                // The markers are tested in a fixed order: the first two end the batch with 2 or
                // 1, the third skips only this record, and without the fourth the batch ends with
                // 2. A reply holding both the first and the fourth marker therefore yields 2.
                if (AppUtils.containsMarker(response, "Ef*26RpRd!34mi9Odb$@e#R*")) {
                    return 2;
                }
                if (AppUtils.containsMarker(response, "A9Cf#CwE@p*SdwS_Es*58RuRb14!tf2Ogd$@e#R*")) {
                    return 1;
                }
                if (AppUtils.containsMarker(response, "*$N5O2T!*H5A9V35E@*")) {
                    // A skipped record keeps its sync-table entries, so the next run sends it
                    // again.
                    continue;
                }
                if (!AppUtils.containsMarker(response, "O@#$K$7%#!3fjJ29!jw*")) {
                    return 2;
                }
                // Only a new, non-removed wallet reads an id from the reply, which must then parse
                // as a JSON array; a parse error skips the record through the outer catch and
                // leaves its entries pending.
                if (!removed && wallet.serverId == null) {
                    // A new record: the server answers with the id it assigned
                    JSONArray array = new JSONArray(response);
                    for (int k = 0; k < array.length(); k++) {
                        JSONObject json = array.getJSONObject(k);
                        if (json != null) {
                            try {
                                Long serverId;
                                try {
                                    // json.get throws JSONException for a missing key, which
                                    // yields null; a JSON null prints as "null" and is rejected,
                                    // while {"id_srv":"57"} passes and getLong coerces it to 57.
                                    if (json.get("id_srv") != null
                                            && !"null".equalsIgnoreCase(json.get("id_srv").toString())
                                            && json.get("id_srv").toString().length() > 0) {
                                        serverId = json.getLong("id_srv");
                                    } else {
                                        serverId = null;
                                    }
                                } catch (JSONException e) {
                                    serverId = null;
                                }
                                if (serverId != null) {
                                    // Stores the new server id locally, then clears the entry
                                    // under this wallet's local id with kind 2, the kind used for
                                    // wallets throughout this method; if several array elements
                                    // carry ids, the last one wins.
                                    wallet.serverId = serverId;
                                    WalletUtils.updateWallet(wallet, Boolean.FALSE, context);
                                    SyncTableUtils.clearByLocalId(wallet.id, 2, context);
                                }
                            } catch (Exception e) {
                                // A failure inside one array element is logged, and the remaining
                                // elements are still read.
                                e.printStackTrace();
                            }
                        }
                    }
                    continue;
                }
                // An existing or removed wallet is cleared under both its server id and its local
                // id, so no pending entry of kind 2 remains for it.
                SyncTableUtils.clearByServerId(wallet.serverId, 2, context);
                SyncTableUtils.clearByLocalId(wallet.id, 2, context);
            } catch (Exception e) {
                String message = e.toString();
                e.printStackTrace();
                if (AppUtils.containsText(message, "SocketTimeoutException")) {
                    return 5;
                }
            }
        }
        // Reaching here means the loop finished, so 3 is returned even when some records were
        // skipped along the way.
        return 3;
    }

    /**
     * Each sync type clicks firstButton on cancel; the export type clicks failButton and then
     * doneButton, and it never reads firstButton, which holds a list there.
     */
    @Override
    public final void onCancelled() {
        switch (this.taskType) {
            case 0: {
                View button = (Button) this.firstButton;
                if (button != null) {
                    button.performClick();
                }
                return;
            }
            case 1: {
                View button = (Button) this.firstButton;
                if (button != null) {
                    button.performClick();
                }
                return;
            }
            case 2: {
                View button = (Button) this.firstButton;
                if (button != null) {
                    button.performClick();
                }
                return;
            }
            case 3: {
                View button = (Button) this.firstButton;
                if (button != null) {
                    button.performClick();
                }
                return;
            }
            case 4: {
                View button = (Button) this.firstButton;
                if (button != null) {
                    button.performClick();
                }
                return;
            }
            default: {
                View failButton = this.failButton;
                if (failButton != null) {
                    failButton.performClick();
                }
                View doneButton = this.doneButton;
                if (doneButton != null) {
                    doneButton.performClick();
                }
            }
        }
    }

    /**
     * Sends each group in items, in the same request-and-marker pattern as the wallet method,
     * using kind 1 for sync-table entries. It also reports parents that are not yet on the server:
     * after a full pass it reloads all groups and returns 4 instead of 3 when any group's parent
     * lacked a server id.
     */
    private final Object sendGroupChanges(Object[] params) {
        ArrayList groups = (ArrayList) this.items;
        String login = (String) this.firstArg;
        String password = (String) this.secondArg;
        Context context = this.context;
        if (context == null || login == null || password == null || login.length() < 1 || password.length() < 1) {
            return 5;
        }
        if (groups == null || groups.size() == 0) {
            return null;
        }
        MultiFacade facade = AppConstants.getFacade();
        int size = groups.size();
        // Set when a parent group has no server id yet
        boolean pendingParents = false;
        for (int index = 0; index < size; index++) {
            Group group = (Group) groups.get(index);
            if (group == null) {
                continue;
            }
            try {
                // The description and the title are encoded separately, and each is left out of
                // the URL when null.
                String description = group.description != null ? URLEncoder.encode(group.description, "UTF-8") : null;
                String title = group.title != null ? URLEncoder.encode(group.title, "UTF-8") : null;
                String encodedLogin = URLEncoder.encode(login, "UTF-8");
                String url = new StringBuilder().append(AppUtils.getServerUrl()).append("/Group_change").toString();
                Objects.requireNonNull(facade);
                url = url + "?login=" + encodedLogin + "&key=" + AppUtils.getDeviceKey(context) + "&pass="
                        + URLEncoder.encode(password, "UTF-8");
                url = url + "&os=1";
                if (group.serverId != null) {
                    url = url + "&id_srv=" + group.serverId;
                }
                if (description != null) {
                    url = url + "&descr=" + description;
                }
                // The icon id is always sent, with no null check, unlike the optional fields
                // around it.
                url = url + "&iconId=" + group.iconId;
                if (title != null) {
                    url = url + "&title=" + title;
                }
                // keyNum goes out under the parameter name keyId only when it is present.
                if (group.keyNum != null) {
                    url = url + "&keyId=" + group.keyNum;
                }
                boolean removed = false;
                if (group.serverId != null) {
                    ArrayList removedIds = (ArrayList) this.removedIds;
                    if (removedIds != null) {
                        int count = removedIds.size();
                        for (int k = 0; k < count; k++) {
                            if (((Long) removedIds.get(k)).equals(group.serverId)) {
                                url = new StringBuilder().append(url).append("&").append("removed").append("=")
                                        .append(1).toString();
                                removed = true;
                                break;
                            }
                        }
                    }
                }
                // The parent is looked up in AppConstants.groups, not in items; a parent that is
                // not found adds nothing and sets no flag.
                Integer parentId = group.parentId;
                if (parentId != null) {
                    Group parent = MultiFacade.findItemInList(parentId, AppConstants.groups);
                    if (parent != null) {
                        if (parent.serverId != null) {
                            url = url + "&id_srv_group=" + parent.serverId;
                        } else {
                            pendingParents = true;
                        }
                    }
                }
                HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("GET");
                connection.setUseCaches(false);
                connection.setAllowUserInteraction(false);
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                connection.connect();
                int responseCode = connection.getResponseCode();
                BufferedInputStream stream = new BufferedInputStream(connection.getInputStream());
                StringBuilder builder = new StringBuilder();
                try {
                    if (responseCode != 200 && responseCode != 201) {
                        return 4;
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"), 8192);
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line + "\n");
                    }
                } finally {
                    stream.close();
                    connection.disconnect();
                }
                String response = builder.toString();
                if (!AppUtils.isSyncEnabled()) {
                    return 5;
                }
                // The null and length checks are split in two here, but both lead to 4, as in the
                // other sync methods.
                if (response == null) {
                    return 4;
                }
                if (response.length() < 10) {
                    return 4;
                }
                if (AppUtils.containsMarker(response, "Ef*26RpRd!34mi9Odb$@e#R*")) {
                    return 2;
                }
                if (AppUtils.containsMarker(response, "A9Cf#CwE@p*SdwS_Es*58RuRb14!tf2Ogd$@e#R*")) {
                    return 1;
                }
                if (AppUtils.containsMarker(response, "*$N5O2T!*H5A9V35E@*")) {
                    continue;
                }
                if (!AppUtils.containsMarker(response, "O@#$K$7%#!3fjJ29!jw*")) {
                    return 2;
                }
                // An existing or removed group needs no new id, so its kind 1 entries are cleared
                // under both ids and the loop continues.
                if (removed || group.serverId != null) {
                    SyncTableUtils.clearByServerId(group.serverId, 1, context);
                    SyncTableUtils.clearByLocalId(group.id, 1, context);
                    continue;
                }
                // A new record: the server answers with the id it assigned
                JSONArray array = new JSONArray(response);
                for (int k = 0; k < array.length(); k++) {
                    JSONObject json = array.getJSONObject(k);
                    if (json != null) {
                        try {
                            Long serverId;
                            try {
                                if (json.get("id_srv") != null
                                        && !"null".equalsIgnoreCase(json.get("id_srv").toString())
                                        && json.get("id_srv").toString().length() > 0) {
                                    serverId = json.getLong("id_srv");
                                } else {
                                    serverId = null;
                                }
                            } catch (JSONException e) {
                                serverId = null;
                            }
                            if (serverId != null) {
                                group.serverId = serverId;
                                GroupStore.updateGroup(group, Boolean.FALSE, context);
                                SyncTableUtils.clearByLocalId(group.id, 1, context);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                String message = e.toString();
                e.printStackTrace();
                if (AppUtils.containsText(message, "SocketTimeoutException")) {
                    return 5;
                }
            }
        }
        // Runs only after a full pass, because every early return above leaves the loop before
        // this reload.
        GroupStore.loadAllGroups(context);
        // For example, one child group whose parent has no server id yet gives 4, which
        // onPostExecute(Integer) turns into a click on firstButton.
        return pendingParents ? 4 : 3;
    }

    /**
     * Type 5 skips the superclass hook; the other types call it unchanged.
     */
    @Override
    public void onPreExecute() {
        switch (this.taskType) {
            case 5:
                return;
            default:
                super.onPreExecute();
        }
    }

    /**
     * Sends each operation in items, with sync-table kind 3, and reloads operations after a full
     * pass. Unlike wallets, an operation whose purse has no server id is skipped rather than
     * ending the batch; group and currency wallet links are added only when those records already
     * have server ids.
     */
    private final Object sendOperationChanges(Object[] params) {
        ArrayList operations = (ArrayList) this.items;
        String login = (String) this.firstArg;
        String password = (String) this.secondArg;
        Context context = this.context;
        if (context == null || login == null || password == null || login.length() < 1 || password.length() < 1) {
            return 5;
        }
        if (operations == null || operations.size() == 0) {
            return null;
        }
        MultiFacade facade = AppConstants.getFacade();
        int size = operations.size();
        for (int index = 0; index < size; index++) {
            OperationRecord operation = (OperationRecord) operations.get(index);
            if (operation == null) {
                continue;
            }
            try {
                String title = operation.title != null ? URLEncoder.encode(operation.title, "UTF-8") : null;
                String description = operation.description != null
                        ? URLEncoder.encode(operation.description, "UTF-8") : null;
                String encodedLogin = URLEncoder.encode(login, "UTF-8");
                String url = new StringBuilder().append(AppUtils.getServerUrl()).append("/Operation_change").toString();
                Objects.requireNonNull(facade);
                url = url + "?login=" + encodedLogin + "&key=" + AppUtils.getDeviceKey(context) + "&pass="
                        + URLEncoder.encode(password, "UTF-8");
                url = url + "&os=1";
                if (operation.serverId != null) {
                    url = url + "&id_srv=" + operation.serverId;
                }
                if (description != null) {
                    url = url + "&descr=" + description;
                }
                if (title != null) {
                    url = url + "&title=" + title;
                }
                // The amount is sent as cash in Java's default string form of the value.
                if (operation.amount != null) {
                    url = url + "&cash=" + operation.amount;
                }
                // The date is sent as dof only when it is positive, so a zero date leaves the
                // parameter out.
                if (operation.date > 0L) {
                    url = url + "&dof=" + operation.date;
                }
                boolean removed = false;
                if (operation.serverId != null) {
                    ArrayList removedIds = (ArrayList) this.removedIds;
                    if (removedIds != null) {
                        int count = removedIds.size();
                        for (int k = 0; k < count; k++) {
                            if (((Long) removedIds.get(k)).equals(operation.serverId)) {
                                url = url + "&removed=1";
                                removed = true;
                                break;
                            }
                        }
                    }
                }
                // A non-removed operation needs a purse id of at least 1 and an amount; otherwise
                // the batch stops with 2.
                if (!removed) {
                    int purseId = operation.purseId;
                    if (purseId < 1 || operation.amount == null) {
                        return 2;
                    }
                    Purse purse = ActivityUtils.findPurseById(context, purseId);
                    // A missing or unsynced purse skips only this operation, which keeps its
                    // entries for a later run.
                    if (purse == null || purse.serverId == null) {
                        continue;
                    }
                    url = url + "&purse_id_srv=" + purse.serverId;
                    // The group and currency wallet links are optional; without a server id they
                    // are simply left out of the request.
                    Group group = GroupStore.findGroupById(context, operation.groupId);
                    if (group != null && group.serverId != null) {
                        url = url + "&group_id_srv=" + group.serverId;
                    }
                    CurrencyWallet wallet = WalletUtils.findWalletById(context, operation.currencyWalletId);
                    if (wallet != null && wallet.serverId != null) {
                        url = url + "&currency_wallet_id_srv=" + wallet.serverId;
                    }
                }
                HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("GET");
                connection.setUseCaches(false);
                connection.setAllowUserInteraction(false);
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                connection.connect();
                int responseCode = connection.getResponseCode();
                BufferedInputStream stream = new BufferedInputStream(connection.getInputStream());
                StringBuilder builder = new StringBuilder();
                try {
                    if (responseCode != 200 && responseCode != 201) {
                        return 4;
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"), 8192);
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                        builder.append("\n");
                    }
                } finally {
                    stream.close();
                    connection.disconnect();
                }
                String response = builder.toString();
                if (!AppUtils.isSyncEnabled()) {
                    return 5;
                }
                if (response == null || response.length() < 10) {
                    return 4;
                }
                if (AppUtils.containsMarker(response, "Ef*26RpRd!34mi9Odb$@e#R*")) {
                    return 2;
                }
                if (AppUtils.containsMarker(response, "A9Cf#CwE@p*SdwS_Es*58RuRb14!tf2Ogd$@e#R*")) {
                    return 1;
                }
                if (AppUtils.containsMarker(response, "*$N5O2T!*H5A9V35E@*")) {
                    continue;
                }
                if (!AppUtils.containsMarker(response, "O@#$K$7%#!3fjJ29!jw*")) {
                    return 2;
                }
                // A new operation adopts the id from the reply, is saved through OperationStore,
                // and has its local kind 3 entry cleared.
                if (!removed && operation.serverId == null) {
                    // A new record: the server answers with the id it assigned
                    JSONArray array = new JSONArray(response);
                    for (int k = 0; k < array.length(); k++) {
                        JSONObject json = array.getJSONObject(k);
                        if (json != null) {
                            try {
                                Long serverId;
                                try {
                                    if (json.get("id_srv") != null
                                            && !"null".equalsIgnoreCase(json.get("id_srv").toString())
                                            && json.get("id_srv").toString().length() > 0) {
                                        serverId = json.getLong("id_srv");
                                    } else {
                                        serverId = null;
                                    }
                                } catch (JSONException e) {
                                    serverId = null;
                                }
                                if (serverId != null) {
                                    operation.serverId = serverId;
                                    OperationStore.updateOperation(operation, Boolean.FALSE, context);
                                    SyncTableUtils.clearByLocalId(operation.id, 3, context);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    continue;
                }
                // An existing or removed operation is cleared under both its server id and its
                // local id.
                SyncTableUtils.clearByServerId(operation.serverId, 3, context);
                SyncTableUtils.clearByLocalId(operation.id, 3, context);
            } catch (Exception e) {
                String message = e.toString();
                e.printStackTrace();
                if (AppUtils.containsText(message, "SocketTimeoutException")) {
                    return 5;
                }
            }
        }
        // The reload runs only after the loop completes; early returns skip it.
        OperationStore.reloadOperations(context);
        return 3;
    }

    /**
     * Sends each purse in items, with sync-table kind 0, and reloads purses after a full pass.
     * Purses link to no other records, so no lookup can stop the batch before the request is made.
     */
    private final Object sendPurseChanges(Object[] params) {
        ArrayList purses = (ArrayList) this.items;
        String login = (String) this.firstArg;
        String password = (String) this.secondArg;
        Context context = this.context;
        if (context == null || login == null || password == null || login.length() < 1 || password.length() < 1) {
            return 5;
        }
        if (purses == null || purses.size() == 0) {
            return null;
        }
        MultiFacade facade = AppConstants.getFacade();
        int size = purses.size();
        for (int index = 0; index < size; index++) {
            Purse purse = (Purse) purses.get(index);
            if (purse == null) {
                continue;
            }
            try {
                String description = purse.description != null ? URLEncoder.encode(purse.description, "UTF-8") : null;
                String title = purse.title != null ? URLEncoder.encode(purse.title, "UTF-8") : null;
                String encodedLogin = URLEncoder.encode(login, "UTF-8");
                String url = new StringBuilder().append(AppUtils.getServerUrl()).append("/Purse_change").toString();
                Objects.requireNonNull(facade);
                url = url + "?login=" + encodedLogin + "&key=" + AppUtils.getDeviceKey(context) + "&pass="
                        + URLEncoder.encode(password, "UTF-8");
                url = url + "&os=1";
                if (purse.serverId != null) {
                    url = url + "&id_srv=" + purse.serverId;
                }
                if (description != null) {
                    url = url + "&descr=" + description;
                }
                // The icon id is always appended, with no null check, as in the group method.
                url = url + "&iconId=" + purse.iconId;
                if (title != null) {
                    url = url + "&title=" + title;
                }
                // The starting balance is sent as firstCash only when it is set.
                if (purse.firstCash != null) {
                    url = url + "&firstCash=" + purse.firstCash;
                }
                boolean removed = false;
                if (purse.serverId != null) {
                    ArrayList removedIds = (ArrayList) this.removedIds;
                    if (removedIds != null) {
                        int count = removedIds.size();
                        for (int k = 0; k < count; k++) {
                            if (((Long) removedIds.get(k)).equals(purse.serverId)) {
                                url = url + "&removed=1";
                                removed = true;
                                break;
                            }
                        }
                    }
                }
                HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("GET");
                connection.setUseCaches(false);
                connection.setAllowUserInteraction(false);
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                connection.connect();
                int responseCode = connection.getResponseCode();
                BufferedInputStream stream = new BufferedInputStream(connection.getInputStream());
                StringBuilder builder = new StringBuilder();
                try {
                    if (responseCode != 200 && responseCode != 201) {
                        return 4;
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"), 8192);
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line + "\n");
                    }
                } finally {
                    stream.close();
                    connection.disconnect();
                }
                String response = builder.toString();
                if (!AppUtils.isSyncEnabled()) {
                    return 5;
                }
                if (response == null || response.length() < 10) {
                    return 4;
                }
                if (AppUtils.containsMarker(response, "Ef*26RpRd!34mi9Odb$@e#R*")) {
                    return 2;
                }
                if (AppUtils.containsMarker(response, "A9Cf#CwE@p*SdwS_Es*58RuRb14!tf2Ogd$@e#R*")) {
                    return 1;
                }
                if (AppUtils.containsMarker(response, "*$N5O2T!*H5A9V35E@*")) {
                    continue;
                }
                if (!AppUtils.containsMarker(response, "O@#$K$7%#!3fjJ29!jw*")) {
                    return 2;
                }
                // A new purse takes the id from the reply and is saved through ActivityUtils
                // before its local entry is cleared.
                if (!removed && purse.serverId == null) {
                    // A new record: the server answers with the id it assigned
                    JSONArray array = new JSONArray(response);
                    for (int k = 0; k < array.length(); k++) {
                        JSONObject json = array.getJSONObject(k);
                        if (json != null) {
                            try {
                                Long serverId;
                                try {
                                    if (json.get("id_srv") != null
                                            && !"null".equalsIgnoreCase(json.get("id_srv").toString())
                                            && json.get("id_srv").toString().length() > 0) {
                                        serverId = json.getLong("id_srv");
                                    } else {
                                        serverId = null;
                                    }
                                } catch (JSONException e) {
                                    serverId = null;
                                }
                                if (serverId != null) {
                                    purse.serverId = serverId;
                                    ActivityUtils.updatePurse(purse, Boolean.FALSE, context);
                                    SyncTableUtils.clearByLocalId(purse.id, 0, context);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    continue;
                }
                // Clearing by both ids removes every pending kind 0 entry for an existing or
                // removed purse.
                SyncTableUtils.clearByServerId(purse.serverId, 0, context);
                SyncTableUtils.clearByLocalId(purse.id, 0, context);
            } catch (Exception e) {
                String message = e.toString();
                e.printStackTrace();
                if (AppUtils.containsText(message, "SocketTimeoutException")) {
                    return 5;
                }
            }
        }
        // After a full pass the purses are reloaded; an early return skips this.
        ActivityUtils.reloadPurses(context);
        return 3;
    }

    /**
     * Sends each transfer in items, with sync-table kind 4. A transfer links two operations by
     * their server ids: a missing link id stops the batch with 2, an operation that no longer
     * exists locally deletes the transfer, and an operation not yet synced skips it.
     */
    private final Object sendTransferChanges(Object[] params) {
        ArrayList transfers = (ArrayList) this.items;
        String login = (String) this.firstArg;
        String password = (String) this.secondArg;
        Context context = this.context;
        if (context == null || login == null || password == null || login.length() < 1 || password.length() < 1) {
            return 5;
        }
        if (transfers == null || transfers.size() == 0) {
            return null;
        }
        MultiFacade facade = AppConstants.getFacade();
        int size = transfers.size();
        for (int index = 0; index < size; index++) {
            LinkRecord transfer = (LinkRecord) transfers.get(index);
            if (transfer == null) {
                continue;
            }
            try {
                String encodedLogin = URLEncoder.encode(login, "UTF-8");
                String url = new StringBuilder().append(AppUtils.getServerUrl()).append("/Transfer_change").toString();
                Objects.requireNonNull(facade);
                url = url + "?login=" + encodedLogin + "&key=" + AppUtils.getDeviceKey(context) + "&pass="
                        + URLEncoder.encode(password, "UTF-8");
                url = url + "&os=1";
                if (transfer.serverId != null) {
                    url = url + "&id_srv=" + transfer.serverId;
                }
                // The exchange rate is the only value field a transfer sends beyond its ids.
                if (transfer.exchangeRate != null) {
                    url = url + "&exchange_rate=" + transfer.exchangeRate;
                }
                boolean removed = false;
                if (transfer.serverId != null) {
                    ArrayList removedIds = (ArrayList) this.removedIds;
                    if (removedIds != null) {
                        int count = removedIds.size();
                        for (int k = 0; k < count; k++) {
                            if (((Long) removedIds.get(k)).equals(transfer.serverId)) {
                                url = url + "&removed=1";
                                removed = true;
                                break;
                            }
                        }
                    }
                }
                // Removed transfers skip the operation lookups, since the server already knows
                // them by id_srv.
                if (!removed) {
                    Integer fromId = transfer.operationFromId;
                    if (fromId == null) {
                        return 2;
                    }
                    if (transfer.operationToId == null) {
                        return 2;
                    }
                    // The 'from' operation is resolved first; the 'to' side is looked up only once
                    // 'from' has a server id.
                    OperationRecord from = OperationStore.findById(context, fromId);
                    if (from == null || from.serverId == null) {
                        // When the operation is gone locally the transfer can never be sent, so it
                        // is deleted without being synced; when it exists but has no server id
                        // yet, the transfer waits for a later run.
                        if (from == null) {
                            TranslationStore.deleteById(transfer.id, false, context);
                        }
                        continue;
                    }
                    url = url + "&operation_id_from=" + from.serverId;
                    OperationRecord to = OperationStore.findById(context, transfer.operationToId);
                    if (to == null || to.serverId == null) {
                        if (to == null) {
                            TranslationStore.deleteById(transfer.id, false, context);
                        }
                        continue;
                    }
                    url = url + "&operation_id_to=" + to.serverId;
                }
                HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("GET");
                connection.setUseCaches(false);
                connection.setAllowUserInteraction(false);
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                connection.connect();
                int responseCode = connection.getResponseCode();
                BufferedInputStream stream = new BufferedInputStream(connection.getInputStream());
                StringBuilder builder = new StringBuilder();
                try {
                    if (responseCode != 200 && responseCode != 201) {
                        return 4;
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"), 8192);
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line + "\n");
                    }
                } finally {
                    stream.close();
                    connection.disconnect();
                }
                String response = builder.toString();
                if (!AppUtils.isSyncEnabled()) {
                    return 5;
                }
                if (response == null) {
                    return 4;
                }
                if (response.length() < 10) {
                    return 4;
                }
                if (AppUtils.containsMarker(response, "Ef*26RpRd!34mi9Odb$@e#R*")) {
                    return 2;
                }
                if (AppUtils.containsMarker(response, "A9Cf#CwE@p*SdwS_Es*58RuRb14!tf2Ogd$@e#R*")) {
                    return 1;
                }
                if (AppUtils.containsMarker(response, "*$N5O2T!*H5A9V35E@*")) {
                    continue;
                }
                if (!AppUtils.containsMarker(response, "O@#$K$7%#!3fjJ29!jw*")) {
                    return 2;
                }
                // An existing or removed transfer has its kind 4 entries cleared under both ids.
                if (removed || transfer.serverId != null) {
                    SyncTableUtils.clearByServerId(transfer.serverId, 4, context);
                    SyncTableUtils.clearByLocalId(transfer.id, 4, context);
                    continue;
                }
                // A new record: the server answers with the id it assigned
                JSONArray array = new JSONArray(response);
                for (int k = 0; k < array.length(); k++) {
                    JSONObject json = array.getJSONObject(k);
                    if (json != null) {
                        try {
                            Long serverId;
                            try {
                                if (json.get("id_srv") != null
                                        && !"null".equalsIgnoreCase(json.get("id_srv").toString())
                                        && json.get("id_srv").toString().length() > 0) {
                                    serverId = json.getLong("id_srv");
                                } else {
                                    serverId = null;
                                }
                            } catch (JSONException e) {
                                serverId = null;
                            }
                            if (serverId != null) {
                                transfer.serverId = serverId;
                                TranslationStore.updateTranslation(transfer, Boolean.FALSE, context);
                                SyncTableUtils.clearByLocalId(transfer.id, 4, context);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                String message = e.toString();
                e.printStackTrace();
                if (AppUtils.containsText(message, "SocketTimeoutException")) {
                    return 5;
                }
            }
        }
        // Transfers are reloaded only after the whole loop has run.
        TranslationStore.loadAllTranslations(context);
        return 3;
    }

    /**
     * Export path: reads the constructor's field layout back into named lists, then picks an
     * exporter by type (0 all data, 1 by currencies, 2 by wallets, 3 by groups) or, for 4,
     * resolves a file name through the database. It returns the first file name written, or null
     * when nothing was written, a required input was null, or the type is not 0-4.
     */
    private final Object runInBackgroundNonUi(Object[] params) {
        double[] rates = (double[]) this.rates;
        List operations = (List) this.firstButton;
        List thirdSheetItems = this.removedIds;
        List secondSheetItems = this.items;
        List firstSheetItems = (List) this.secondArg;
        Activity activity = (Activity) this.context;
        Integer type = (Integer) this.firstArg;
        // A null type becomes 0 and is stored back in firstArg, so a later read sees the type that
        // was actually used.
        type = type == null ? 0 : type.intValue();
        this.firstArg = type;
        String result = null;
        // Type 0 sends all four lists to the all-data exporter; every list and the activity must
        // be non-null, or the result stays null.
        if (type.equals(0)) {
            XlsAllDataExporter exporter = new XlsAllDataExporter();
            exporter.totalCount = 0.0;
            exporter.progressCount = 0.0;
            Uri uri = (Uri) this.fileUri;
            if (activity != null && firstSheetItems != null && secondSheetItems != null && thirdSheetItems != null
                    && operations != null) {
                exporter.activity = activity;
                exporter.imageLookup = new IconLoader();
                exporter.pictureLookup = new IconBinder();
                // Two facade instances are built with different selectors for the exporter's
                // lookups; the exporter defines what each selector does.
                exporter.iconLoaderInstance = new MultiFacade(13);
                exporter.itemLookup = new MultiFacade(18);
                Boolean no = Boolean.FALSE;
                AppUtils.initActivity(activity, no, no);
                // Four localized strings are read from resources and converted with TextConverter
                // into the exporter's label fields.
                exporter.sheetHeadingRow = TextConverter.toText(activity.getResources().getString(2131624468));
                exporter.windowMode = TextConverter.toText(activity.getResources().getString(2131624239));
                exporter.navigationMode = TextConverter.toText(activity.getResources().getString(2131624313));
                exporter.mapTileProvider = TextConverter.toText(activity.getResources().getString(2131624369));
                String[] dateFormats = AppConstants.dateFormats;
                Integer formatIndex = AppConstants.dateFormatIndex;
                // A null date format index falls back to the first entry; the time format uses
                // index 1 only when use24HourFormat is explicitly false, so null selects index 0.
                exporter.numberFormat = dateFormats[formatIndex != null ? formatIndex.intValue() : 0];
                String[] timeFormats = AppConstants.timeFormats;
                Boolean use24Hour = AppConstants.use24HourFormat;
                exporter.numberFormat = exporter.numberFormat + " "
                        + timeFormats[use24Hour != null && !use24Hour.booleanValue() ? 1 : 0];
                // For example, "dd.MM.yyyy hh:mm aaa" is wrapped as "###dd.MM.yyyy hh:mm aaa###";
                // the head before "aaa", then "AM/PM", then the tail after it give "###dd.MM.yyyy
                // hh:mm AM/PM###", and removing "###" leaves "dd.MM.yyyy hh:mm AM/PM". Only the
                // first "aaa" is replaced.
                if (exporter.numberFormat.contains("aaa")) {
                    // Shows the "aaa" marker as "AM/PM"
                    exporter.numberFormat = StringUtils.concat(new StringBuilder("###"), exporter.numberFormat, "###");
                    String wrapped = exporter.numberFormat;
                    String head = wrapped.substring(0, wrapped.indexOf("aaa"));
                    String tail = exporter.numberFormat;
                    exporter.numberFormat = head + "AM/PM" + tail.substring(tail.indexOf("aaa") + 3, tail.length());
                    exporter.numberFormat = exporter.numberFormat.replace("###", "");
                }
                // The sort must come before splitting, because the parts are consecutive slices of
                // this order and each part's period label is taken from its first and last
                // elements.
                Collections.sort(operations, new SortComparator(11));
                // The progress total counts one step per operation plus every other list once per
                // file. For example, 1000 operations make 2 full parts with 200 left over, so 3
                // parts, and the total is 3 times the sum of the three list sizes, plus 1000.
                if (rates != null && rates.length > 0) {
                    exporter.progressHolder = rates;
                    int parts = operations.size() / 400;
                    if (operations.size() % 400 != 0) {
                        parts++;
                    }
                    exporter.progressCount = 0.0;
                    exporter.totalCount = secondSheetItems.size() * parts
                            + (thirdSheetItems.size() * parts + (firstSheetItems.size() * parts + operations.size()));
                }
                // The base name is the fixed prefix followed by the current time, formatted
                // day-month-year and then hour-minute-second, with kk giving hours 1-24.
                String baseName = StringUtils.concat("all-data--",
                        new SimpleDateFormat("dd-MM-yyyy--kk-mm-ss").format(new Date()));
                int partNumber = 1;
                String reportedName = null;
                String period = null;
                boolean split = false;
                boolean written = false;
                boolean last;
                // Operations are written in parts of at most 400, one file each
                do {
                    List part;
                    if (operations.size() > 400) {
                        part = operations.subList(0, 400);
                        operations = operations.subList(400, operations.size());
                        last = false;
                        // Once set, split stays true, so the final, shorter part also gets a
                        // numbered name and a period label.
                        split = true;
                    } else {
                        last = true;
                        part = operations;
                    }
                    // The label is a resource text followed by the date and time of the part's
                    // first operation; every part except the last also gets a second resource text
                    // and the date and time of its final operation.
                    if (split) {
                        Date firstDate = new Date(((OperationRecord) part.get(0)).date);
                        Date lastDate = new Date(((OperationRecord) part.get(part.size() - 1)).date);
                        period = StringUtils.concat(activity.getResources().getString(2131624379), ": ");
                        period = StringUtils.newBuilder(period)
                                .append(activity.getResources().getString(2131624301)).toString();
                        period = StringUtils.newBuilder(StringUtils.concat(period, " "))
                                .append(AppUtils.getDateFormat(activity).format(firstDate)).toString();
                        period = StringUtils.newBuilder(StringUtils.concat(period, " "))
                                .append(AppUtils.getTimeFormat().format(firstDate)).toString();
                        if (!last) {
                            period = StringUtils.newBuilder(StringUtils.concat(period, " "))
                                    .append(activity.getResources().getString(2131624449)).toString();
                            period = StringUtils.newBuilder(StringUtils.concat(period, " "))
                                    .append(AppUtils.getDateFormat(activity).format(lastDate)).toString();
                            period = StringUtils.newBuilder(StringUtils.concat(period, " "))
                                    .append(AppUtils.getTimeFormat().format(lastDate)).toString();
                        }
                    }
                    // The three other lists are passed in full with every part; partNumber
                    // increases only while split is true.
                    try {
                        String fileName = baseName + (split ? "--" + partNumber++ : "") + ".xls";
                        exporter.writeStyledSheet(activity, uri, firstSheetItems, secondSheetItems, thirdSheetItems,
                                part, fileName, period);
                        // Only the first successfully written file name is reported, and one part
                        // failing with IOException is logged while the remaining parts are still
                        // written.
                        if (!written) {
                            reportedName = fileName;
                        }
                        written = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } while (!last);
                // If every part failed, result stays null and the user gets the failure message.
                if (written) {
                    result = reportedName;
                }
            }
        } else if (type.equals(1)) {
            // Type 1 works like type 0 with the by-currencies exporter and sort selector, but its
            // progress total is just the number of operations.
            ReportExporter exporter = new ReportExporter();
            exporter.totalCount = 0.0;
            exporter.progressCount = 0.0;
            Uri uri = (Uri) this.fileUri;
            if (activity != null && firstSheetItems != null && secondSheetItems != null && thirdSheetItems != null
                    && operations != null) {
                exporter.activity = activity;
                exporter.imageLookup = new IconLoader();
                exporter.pictureLookup = new IconBinder();
                exporter.itemLookup = new MultiFacade(18);
                Boolean no = Boolean.FALSE;
                AppUtils.initActivity(activity, no, no);
                String[] dateFormats = AppConstants.dateFormats;
                Integer formatIndex = AppConstants.dateFormatIndex;
                exporter.numberFormat = dateFormats[formatIndex != null ? formatIndex.intValue() : 0];
                String[] timeFormats = AppConstants.timeFormats;
                Boolean use24Hour = AppConstants.use24HourFormat;
                exporter.numberFormat = exporter.numberFormat + " "
                        + timeFormats[use24Hour != null && !use24Hour.booleanValue() ? 1 : 0];
                if (exporter.numberFormat.indexOf("aaa") > -1) {
                    // Shows the "aaa" marker as "AM/PM"
                    exporter.numberFormat = StringUtils.concat(new StringBuilder("###"), exporter.numberFormat, "###");
                    String wrapped = exporter.numberFormat;
                    String head = wrapped.substring(0, wrapped.indexOf("aaa"));
                    String tail = exporter.numberFormat;
                    exporter.numberFormat = head + "AM/PM" + tail.substring(tail.indexOf("aaa") + 3, tail.length());
                    exporter.numberFormat = exporter.numberFormat.replace("###", "");
                }
                // This sort fixes the order the parts are cut in, and therefore which dates appear
                // in each part's period label.
                Collections.sort(operations, new SortComparator(12));
                if (rates != null && rates.length > 0) {
                    exporter.progressHolder = rates;
                    exporter.progressCount = 0.0;
                    // Here the total is the operation count only, not multiplied by parts as in
                    // type 0.
                    exporter.totalCount = operations.size();
                }
                String baseName = StringUtils.concat("by-currencies--",
                        new SimpleDateFormat("dd-MM-yyyy--kk-mm-ss").format(new Date()));
                int partNumber = 1;
                String reportedName = null;
                String period = null;
                boolean split = false;
                boolean written = false;
                boolean last;
                // Operations are written in parts of at most 400, one file each
                do {
                    List part;
                    if (operations.size() > 400) {
                        part = operations.subList(0, 400);
                        operations = operations.subList(400, operations.size());
                        last = false;
                        split = true;
                    } else {
                        part = operations;
                        last = true;
                    }
                    if (split) {
                        Date firstDate = new Date(((OperationRecord) part.get(0)).date);
                        Date lastDate = new Date(((OperationRecord) part.get(part.size() - 1)).date);
                        period = StringUtils.concat(activity.getResources().getString(2131624379), ": ");
                        period = StringUtils.newBuilder(period)
                                .append(activity.getResources().getString(2131624301)).toString();
                        period = StringUtils.newBuilder(StringUtils.concat(period, " "))
                                .append(AppUtils.getDateFormat(activity).format(firstDate)).toString();
                        period = StringUtils.newBuilder(StringUtils.concat(period, " "))
                                .append(AppUtils.getTimeFormat().format(firstDate)).toString();
                        if (!last) {
                            period = StringUtils.newBuilder(StringUtils.concat(period, " "))
                                    .append(activity.getResources().getString(2131624449)).toString();
                            period = StringUtils.newBuilder(StringUtils.concat(period, " "))
                                    .append(AppUtils.getDateFormat(activity).format(lastDate)).toString();
                            period = StringUtils.newBuilder(StringUtils.concat(period, " "))
                                    .append(AppUtils.getTimeFormat().format(lastDate)).toString();
                        }
                    }
                    try {
                        String fileName = baseName + (split ? "--" + partNumber++ : "") + ".xls";
                        // Each part is handed to buildSheets together with the full first, second
                        // and third lists.
                        exporter.buildSheets(activity, uri, firstSheetItems, secondSheetItems, thirdSheetItems, part,
                                fileName, period);
                        if (!written) {
                            reportedName = fileName;
                        }
                        written = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } while (!last);
                if (written) {
                    result = reportedName;
                }
            }
        } else if (type.equals(2)) {
            // Type 2 uses the by-wallets exporter, which keeps sheet names in a list and takes six
            // preset color indices; these fields are set before the null check, so they are set
            // even when the export is skipped.
            ReportExporter2 exporter = new ReportExporter2();
            exporter.sheetNames = new ArrayList<>();
            exporter.totalCount = 0.0;
            exporter.progressCount = 0.0;
            exporter.firstColorIndex = 45;
            exporter.secondColorIndex = 46;
            exporter.thirdColorIndex = 47;
            exporter.fourthColorIndex = 48;
            exporter.fifthColorIndex = 49;
            exporter.sixthColorIndex = 50;
            Uri uri = (Uri) this.fileUri;
            if (activity != null && firstSheetItems != null && secondSheetItems != null && thirdSheetItems != null
                    && operations != null) {
                exporter.activity = activity;
                exporter.iconLoader = new IconLoader();
                exporter.iconBinder = new IconBinder();
                Boolean no = Boolean.FALSE;
                AppUtils.initActivity(activity, no, no);
                String[] dateFormats = AppConstants.dateFormats;
                Integer formatIndex = AppConstants.dateFormatIndex;
                exporter.numberFormat = dateFormats[formatIndex != null ? formatIndex.intValue() : 0];
                String[] timeFormats = AppConstants.timeFormats;
                Boolean use24Hour = AppConstants.use24HourFormat;
                exporter.numberFormat = exporter.numberFormat + " "
                        + timeFormats[use24Hour != null && !use24Hour.booleanValue() ? 1 : 0];
                if (exporter.numberFormat.contains("aaa")) {
                    // Shows the "aaa" marker as "AM/PM"
                    exporter.numberFormat = StringUtils.concat(new StringBuilder("###"), exporter.numberFormat, "###");
                    String wrapped = exporter.numberFormat;
                    String head = wrapped.substring(0, wrapped.indexOf("aaa"));
                    String tail = exporter.numberFormat;
                    exporter.numberFormat = head + "AM/PM" + tail.substring(tail.indexOf("aaa") + 3, tail.length());
                    exporter.numberFormat = exporter.numberFormat.replace("###", "");
                }
                // This type sorts with a different comparator class from the other exporters,
                // which sets the order in which the parts are cut.
                Collections.sort(operations, new ComparatorById(3));
                if (rates != null && rates.length > 0) {
                    // This exporter receives the progress array under a differently named field,
                    // with the total again equal to the operation count.
                    exporter.progressSlots = rates;
                    exporter.progressCount = 0.0;
                    exporter.totalCount = operations.size();
                }
                String baseName = StringUtils.concat("by-wallets--",
                        new SimpleDateFormat("dd-MM-yyyy--kk-mm-ss").format(new Date()));
                int partNumber = 1;
                String reportedName = null;
                String period = null;
                boolean split = false;
                boolean written = false;
                boolean last;
                // Operations are written in parts of at most 400, one file each
                do {
                    List part;
                    if (operations.size() > 400) {
                        part = operations.subList(0, 400);
                        operations = operations.subList(400, operations.size());
                        last = false;
                        split = true;
                    } else {
                        part = operations;
                        last = true;
                    }
                    if (split) {
                        Date firstDate = new Date(((OperationRecord) part.get(0)).date);
                        Date lastDate = new Date(((OperationRecord) part.get(part.size() - 1)).date);
                        period = StringUtils.concat(activity.getResources().getString(2131624379), ": ");
                        period = StringUtils.newBuilder(period)
                                .append(activity.getResources().getString(2131624301)).toString();
                        period = StringUtils.newBuilder(StringUtils.concat(period, " "))
                                .append(AppUtils.getDateFormat(activity).format(firstDate)).toString();
                        period = StringUtils.newBuilder(StringUtils.concat(period, " "))
                                .append(AppUtils.getTimeFormat().format(firstDate)).toString();
                        if (!last) {
                            period = StringUtils.newBuilder(StringUtils.concat(period, " "))
                                    .append(activity.getResources().getString(2131624449)).toString();
                            period = StringUtils.newBuilder(StringUtils.concat(period, " "))
                                    .append(AppUtils.getDateFormat(activity).format(lastDate)).toString();
                            period = StringUtils.newBuilder(StringUtils.concat(period, " "))
                                    .append(AppUtils.getTimeFormat().format(lastDate)).toString();
                        }
                    }
                    try {
                        String fileName = baseName + (split ? "--" + partNumber++ : "") + ".xls";
                        // writeReport gets the full three lists and only the current slice of
                        // operations.
                        exporter.writeReport(activity, uri, firstSheetItems, secondSheetItems, thirdSheetItems, part,
                                fileName, period);
                        if (!written) {
                            reportedName = fileName;
                        }
                        written = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } while (!last);
                if (written) {
                    result = reportedName;
                }
            }
        } else if (type.equals(3)) {
            // Type 3 uses the by-groups exporter with the same setup as type 0, but the progress
            // total counts operations only.
            XlsGroupExporter exporter = new XlsGroupExporter();
            exporter.totalCount = 0.0;
            exporter.progressCount = 0.0;
            Uri uri = (Uri) this.fileUri;
            if (activity != null && firstSheetItems != null && secondSheetItems != null && thirdSheetItems != null
                    && operations != null) {
                exporter.activity = activity;
                exporter.imageLookup = new IconLoader();
                exporter.pictureLookup = new IconBinder();
                exporter.iconLoaderInstance = new MultiFacade(13);
                exporter.itemLookup = new MultiFacade(18);
                Boolean no = Boolean.FALSE;
                AppUtils.initActivity(activity, no, no);
                String[] dateFormats = AppConstants.dateFormats;
                Integer formatIndex = AppConstants.dateFormatIndex;
                exporter.numberFormat = dateFormats[formatIndex != null ? formatIndex.intValue() : 0];
                String[] timeFormats = AppConstants.timeFormats;
                Boolean use24Hour = AppConstants.use24HourFormat;
                exporter.numberFormat = exporter.numberFormat + " "
                        + timeFormats[use24Hour != null && !use24Hour.booleanValue() ? 1 : 0];
                if (exporter.numberFormat.indexOf("aaa") > -1) {
                    // Shows the "aaa" marker as "AM/PM"
                    exporter.numberFormat = StringUtils.concat(new StringBuilder("###"), exporter.numberFormat, "###");
                    String wrapped = exporter.numberFormat;
                    String head = wrapped.substring(0, wrapped.indexOf("aaa"));
                    String tail = exporter.numberFormat;
                    exporter.numberFormat = head + "AM/PM" + tail.substring(tail.indexOf("aaa") + 3, tail.length());
                    exporter.numberFormat = exporter.numberFormat.replace("###", "");
                }
                // The group exporter's sort fixes both the part boundaries and the dates shown in
                // each period label.
                Collections.sort(operations, new SortComparator(14));
                if (rates != null && rates.length > 0) {
                    exporter.progressHolder = rates;
                    exporter.progressCount = 0.0;
                    exporter.totalCount = operations.size();
                }
                String baseName = StringUtils.concat("by-groups--",
                        new SimpleDateFormat("dd-MM-yyyy--kk-mm-ss").format(new Date()));
                int partNumber = 1;
                String reportedName = null;
                String period = null;
                boolean split = false;
                boolean written = false;
                boolean last;
                // Operations are written in parts of at most 400, one file each
                do {
                    List part;
                    if (operations.size() > 400) {
                        part = operations.subList(0, 400);
                        operations = operations.subList(400, operations.size());
                        last = false;
                        split = true;
                    } else {
                        part = operations;
                        last = true;
                    }
                    if (split) {
                        Date firstDate = new Date(((OperationRecord) part.get(0)).date);
                        Date lastDate = new Date(((OperationRecord) part.get(part.size() - 1)).date);
                        period = StringUtils.concat(activity.getResources().getString(2131624379), ": ");
                        period = StringUtils.newBuilder(period)
                                .append(activity.getResources().getString(2131624301)).toString();
                        period = StringUtils.newBuilder(StringUtils.concat(period, " "))
                                .append(AppUtils.getDateFormat(activity).format(firstDate)).toString();
                        period = StringUtils.newBuilder(StringUtils.concat(period, " "))
                                .append(AppUtils.getTimeFormat().format(firstDate)).toString();
                        if (!last) {
                            period = StringUtils.newBuilder(StringUtils.concat(period, " "))
                                    .append(activity.getResources().getString(2131624449)).toString();
                            period = StringUtils.newBuilder(StringUtils.concat(period, " "))
                                    .append(AppUtils.getDateFormat(activity).format(lastDate)).toString();
                            period = StringUtils.newBuilder(StringUtils.concat(period, " "))
                                    .append(AppUtils.getTimeFormat().format(lastDate)).toString();
                        }
                    }
                    try {
                        String fileName = baseName + (split ? "--" + partNumber++ : "") + ".xls";
                        // writeSheet writes one file per part; an IOException is logged and does
                        // not stop the later parts.
                        exporter.writeSheet(activity, uri, firstSheetItems, secondSheetItems, thirdSheetItems, part,
                                fileName, period);
                        if (!written) {
                            reportedName = fileName;
                        }
                        written = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } while (!last);
                if (written) {
                    result = reportedName;
                }
            }
        } else if (type.equals(4)) {
            // Type 4 writes no sheets: it opens the database for reading, asks the resolver for a
            // file name for the target Uri, and returns that name; any exception is logged and the
            // result stays null.
            try {
                SQLiteOpenHelper helper = new DatabaseHelper(activity);
                SQLiteDatabase database = helper.getReadableDatabase();
                String fileName = new FileNameResolver(17).attemptNameResolution(activity, (Uri) this.fileUri,
                        database);
                database.close();
                helper.close();
                result = fileName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * The export constructor always sets type 5 and packs its arguments into the shared fields:
     * the kind in firstArg, the three sheet lists in secondArg, items and removedIds, the
     * operations in firstButton, the progress array in rates and the target in fileUri.
     */
    public DataSyncTask(Uri fileUri, Integer type, List firstSheetItems, ArrayList secondSheetItems,
            ArrayList thirdSheetItems, ArrayList operations, Activity activity, Button doneButton, Button failButton,
            double[] rates) {
        this.taskType = 5;
        this.context = activity;
        this.firstArg = type;
        this.secondArg = firstSheetItems;
        this.items = secondSheetItems;
        this.removedIds = thirdSheetItems;
        this.firstButton = operations;
        this.doneButton = doneButton;
        this.failButton = failButton;
        this.rates = rates;
        this.fileUri = fileUri;
    }

    /**
     * failButton is clicked first whatever the outcome; then a dialog shows either a resource
     * text, a space and the file name, with flag false, or a different resource text with flag
     * true, and doneButton is handed to the dialog.
     */
    private final void onPostExecute(String result) {
        Button doneButton = this.doneButton;
        Activity activity = (Activity) this.context;
        View failButton = this.failButton;
        if (failButton != null) {
            failButton.performClick();
        }
        String missing = null;
        if (result != null) {
            AppUtils.showMessageDialog(activity, new StringBuilder()
                    .append(activity != null ? activity.getResources().getString(2131624294) : missing)
                    .append(" ").append(result).toString(), doneButton, false);
        } else {
            AppUtils.showMessageDialog(activity, activity != null ? activity.getResources().getString(2131624179) : missing,
                    doneButton, true);
        }
    }

    /**
     * Maps a sync status to a button: null or 2 clicks failButton, 4 clicks firstButton, 1 the
     * Button stored in rates, 3 doneButton and 5 the Button stored in fileUri; any other code
     * clicks nothing.
     */
    protected final void onPostExecute(Integer code) {
        View button;
        if (code != null && !code.equals(2)) {
            if (code.equals(4)) {
                button = (Button) this.firstButton;
                if (button != null) {
                    button.performClick();
                }
            } else if (code.equals(1)) {
                // In a sync task the rates field must hold a Button, or this cast throws
                // ClassCastException.
                button = (Button) this.rates;
                if (button != null) {
                    button.performClick();
                }
            } else if (code.equals(3)) {
                button = this.doneButton;
                if (button != null) {
                    button.performClick();
                }
            } else if (code.equals(5)) {
                // In a sync task fileUri must hold a Button, or this cast fails; for exports this
                // method is never called.
                button = (Button) this.fileUri;
                if (button != null) {
                    button.performClick();
                }
            }
        } else {
            button = this.failButton;
            if (button != null) {
                button.performClick();
            }
        }
    }
}
