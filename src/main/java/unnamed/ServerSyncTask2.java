/*
 * Runs one background download of either operations or purses changed since the last stored sync
 * time, and merges each returned JSON item into the local stores. The constructor captures
 * credentials, the result buttons, a shared two-slot counter array and the current notification
 * count. doInBackground picks the operation or purse sync by mode and returns an integer status
 * code. onPostExecute maps that code onto a click of one of the supplied buttons, shows queued
 * sync notices when new ones appeared, and may save a server time. Fields written during the
 * background step (counters, maxId, serverTime) are read afterwards on the UI side.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only the Integer result type is used; the String parameters are ignored and no progress is
 * published. The result is a status code in 0 to 6, or null after an unexpected failure.
 */
public final class ServerSyncTask2 extends AsyncTask<String, Integer, Integer> {
    // 0 syncs operations, any other value syncs purses
    public final int mode;
    /**
     * When true, each changed record adds a sync notice; unboxed once in the constructor.
     */
    public final boolean notify;
    public final String password;
    /**
     * Sent as id_srv when non-null, and compared with maxId to decide whether a status 6 run
     * clicks the done button.
     */
    public final Long serverId;
    public final String login;
    /**
     * Two slots shared with the caller: slot 0 counts items applied by this run, slot 1 holds the
     * latest positive server_count_obj seen.
     */
    public final Integer[] counters;
    public final Context context;
    /**
     * Any of the five buttons may be null; each click site checks for null first, so a caller can
     * pass only the outcomes it cares about.
     */
    public final Button okButton;
    public final Button doneButton;
    /**
     * Notification list size when the task was built; onPostExecute shows notices only if the list
     * has grown past it.
     */
    public Integer lastCount = null;
    /**
     * Largest id_srv seen in the response, or null if no item carried one.
     */
    public Long maxId = null;
    /**
     * Keeps a caller-supplied value; otherwise takes the first positive server_time found in the
     * response.
     */
    public Long serverTime = null;
    public final Button failButton;
    public final Button retryButton;
    public final Button timeoutButton;

    /**
     * A null notify throws NullPointerException on unboxing. Both branches of the mode check
     * assign the same fields in the same way.
     */
    public ServerSyncTask2(Context context, Long serverId, String login, String password, Button retryButton, Button doneButton, Button timeoutButton, Button okButton, Button failButton, Integer[] counters, Boolean notify, Long serverTime, int mode) {
        this.mode = mode;
        if (mode != 1) {
            this.context = context;
            this.login = login;
            this.password = password;
            this.retryButton = retryButton;
            this.doneButton = doneButton;
            this.failButton = failButton;
            this.okButton = okButton;
            this.timeoutButton = timeoutButton;
            this.serverId = serverId;
            // A null array or one whose length is not 2 is replaced by a fresh {0, 0}, so the sync
            // code can always index slots 0 and 1. A valid array is kept by reference, so the
            // caller sees the counts written into it.
            this.counters = counters == null || counters.length != 2 ? new Integer[]{0, 0} : counters;
            this.notify = notify.booleanValue();
            this.serverTime = serverTime;
            // lastCount starts null, so this always snapshots the current notification count, with
            // a missing list counted as 0.
            if (this.lastCount == null) {
                this.lastCount = Integer.valueOf(AppConstants.notificationList == null ? 0 : AppConstants.notificationList.size());
            }
            return;
        }
        this.context = context;
        this.login = login;
        this.password = password;
        this.retryButton = retryButton;
        this.doneButton = doneButton;
        this.failButton = failButton;
        this.okButton = okButton;
        this.timeoutButton = timeoutButton;
        this.serverId = serverId;
        this.counters = counters == null || counters.length != 2 ? new Integer[]{0, 0} : counters;
        this.notify = notify.booleanValue();
        this.serverTime = serverTime;
        if (this.lastCount == null) {
            this.lastCount = Integer.valueOf(AppConstants.notificationList == null ? 0 : AppConstants.notificationList.size());
        }
    }

    @Override
    public final Integer doInBackground(String... params) {
        // Mode 0 syncs operations; every other value, including 1, syncs purses.
        switch (this.mode) {
            case 0:
                return syncOperations();
            default:
                return syncPurses();
        }
    }

    /**
     * Downloads operations changed since operationsSyncTime and applies each one. Returns 5 for
     * missing credentials, disabled sync or a timeout; 4 for a bad HTTP code or a too-short body;
     * 2 or 1 for the first two markers; otherwise 0 if the third marker is present, 2 if any item
     * failed, 3 if a reload was requested, else 6. Other exceptions yield null.
     */
    private Integer syncOperations() {
        Context context = this.context;
        // A null context or an empty login or password stops before any network use, with the same
        // code as a timeout.
        if (context == null || this.login == null || this.password == null || this.login.length() < 1 || this.password.length() < 1) {
            return 5;
        }
        MultiFacade facade = AppConstants.getFacade();
        try {
            String encodedLogin = URLEncoder.encode(this.login, "UTF-8");
            String encodedPassword = URLEncoder.encode(this.password, "UTF-8");
            // The last operations sync time, or 0 when none is stored, is sent as dolm so the
            // server can return only newer changes.
            long dolm = AppConstants.operationsSyncTime != null ? AppConstants.operationsSyncTime : 0L;
            String baseUrl = AppUtils.getServerUrl() + "/Operation_get_dolm";
            Objects.requireNonNull(facade);
            // Login and password are form-encoded, so a login "a b&c" is sent as "a+b%26c" and
            // cannot break the query string.
            String url = baseUrl + "?login=" + encodedLogin + "&key=" + AppUtils.getDeviceKey(context) + "&pass=" + encodedPassword + "&dolm=" + dolm;
            if (this.serverId != null) {
                url = url + "&id_srv=" + this.serverId;
            }
            HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            connection.setAllowUserInteraction(false);
            // Both the connect and the read wait are capped at 30 seconds; expiry surfaces as
            // SocketTimeoutException, which the outer catch maps to 5.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            connection.connect();
            int responseCode = connection.getResponseCode();
            BufferedInputStream inputStream = new BufferedInputStream(connection.getInputStream());
            StringBuilder sb = new StringBuilder();
            try {
                // Only 200 and 201 are accepted; returning here still runs the finally block,
                // which closes the stream and disconnects.
                if (responseCode != 200 && responseCode != 201) {
                    return 4;
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8192);
                // Lines are rejoined with "\n", so the body keeps its line breaks apart from any
                // trailing-newline difference.
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line);
                    sb.append("\n");
                }
            } finally {
                inputStream.close();
                connection.disconnect();
            }
            String response = sb.toString();
            // Checked after the download, so a sync turned off while the request was in flight
            // discards the response and reports 5.
            if (!AppUtils.isSyncEnabled()) {
                return 5;
            }
            if (response == null) {
                return 4;
            }
            // Bodies under 10 characters are treated as a bad response rather than parsed.
            if (response.length() < 10) {
                return 4;
            }
            // Marker checks run in order and the first two return at once without parsing any
            // items.
            if (AppUtils.containsMarker(response, "Ef*26RpRd!34mi9Odb$@e#R*")) {
                return 2;
            }
            if (AppUtils.containsMarker(response, "A9Cf#CwE@p*SdwS_Es*58RuRb14!tf2Ogd$@e#R*")) {
                return 1;
            }
            // The third marker does not stop parsing: items are still applied, and the stored 0
            // then overrides every later outcome as the return value.
            Integer markerResult = AppUtils.containsMarker(response, "*$N5O2T!*H5A9V35E@*") ? 0 : null;
            boolean allParsed = true;
            boolean reloadNeeded = false;
            // A body that is not a JSON array throws here and the outer catch returns null.
            JSONArray items = new JSONArray(response);
            // Slots the caller left null become 0 so that the increments below cannot fail on
            // unboxing.
            this.counters[0] = this.counters[0] == null ? 0 : this.counters[0];
            this.counters[1] = this.counters[1] == null ? 0 : this.counters[1];
            // Loaded once per run and used only to look up a currency symbol for notice text.
            ArrayList wallets = WalletUtils.loadAllWallets(context);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (item == null) {
                    continue;
                }
                try {
                    Long idSrv = WalletUtils.optLong(item, "id_srv");
                    String descr = WalletUtils.optString(item, "descr");
                    Double cash = WalletUtils.optDouble(item, "cash");
                    String title = WalletUtils.optString(item, "title");
                    Integer removed = WalletUtils.optInteger(item, "removed");
                    Long currencyWalletSrvId = WalletUtils.optLong(item, "currency_wallet_id_srv");
                    Long dofValue = WalletUtils.optLong(item, "dof");
                    // A missing dof becomes 0, which is stored as the operation date.
                    long dof = dofValue != null ? dofValue : 0L;
                    Long groupSrvId = WalletUtils.optLong(item, "group_id_srv");
                    Long purseSrvId = WalletUtils.optLong(item, "purse_id_srv");
                    Long itemServerTime = WalletUtils.optLong(item, "server_time");
                    String serverMark = WalletUtils.optString(item, "server_mark");
                    Integer serverCount = WalletUtils.optInteger(item, "server_count_obj");
                    // Only positive counts overwrite slot 1, so the last positive value in the
                    // array wins.
                    if (serverCount != null && serverCount.intValue() > 0) {
                        this.counters[1] = serverCount;
                    }
                    // Empty or missing text stays null; otherwise it is URL-decoded, so
                    // "Rent%20due+now" becomes "Rent due now".
                    String decodedTitle = title != null && title.length() > 0 ? URLDecoder.decode(title, "UTF-8") : null;
                    String decodedDescr = descr != null && descr.length() > 0 ? URLDecoder.decode(descr, "UTF-8") : null;
                    // Any single item carrying this marker makes the whole run reload operations
                    // after the loop and return 3 instead of 6.
                    if (serverMark != null && AppUtils.containsMarker(serverMark, "E9je#*d2@3Nd0jk#a!*Dkl*")) {
                        reloadNeeded = true;
                    }
                    // These two checks run before the id check, so items without id_srv still
                    // contribute a server time and a reload request.
                    if (this.serverTime == null && itemServerTime != null && itemServerTime > 0L) {
                        this.serverTime = itemServerTime;
                    }
                    if (idSrv == null) {
                        continue;
                    }
                    // Keeps the running maximum: ids 5, 9, 7 leave maxId at 9.
                    this.maxId = this.maxId != null && idSrv <= this.maxId ? this.maxId : idSrv;
                    // A group counts only if found with a positive local id; otherwise groupId
                    // stays null.
                    Integer groupId = null;
                    if (groupSrvId != null) {
                        Group group = GroupStore.findGroupByServerId(context, groupSrvId);
                        if (group != null && group.id > 0) {
                            groupId = group.id;
                        }
                    }
                    // 0 means no local purse was found; an item left with it is rejected below
                    // unless it is a removal.
                    int purseId = 0;
                    if (purseSrvId != null) {
                        Purse purse = ActivityUtils.findPurseByServerId(context, purseSrvId);
                        if (purse != null && purse.id > 0) {
                            purseId = purse.id;
                        }
                    }
                    // Unlike group and purse, any found wallet's id is used, with no positive
                    // check.
                    Integer currencyWalletId = null;
                    if (currencyWalletSrvId != null) {
                        CurrencyWallet wallet = WalletUtils.findWalletByServerId(context, currencyWalletSrvId);
                        if (wallet != null) {
                            currencyWalletId = wallet.id;
                        }
                    }
                    OperationRecord existing = OperationStore.findOperationByServerId(context, idSrv);
                    ActionModePresenter.createChannel(context);
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Only the exact value 1 marks a removal; null, 0 or other values mean keep or
                    // update.
                    boolean isRemoved = removed != null && removed.equals(1);
                    boolean modified;
                    // New and removed items always count as modified; an existing one counts only
                    // if its title, description, amount, wallet, date, group or purse compared by
                    // isSameTransaction differ.
                    if (existing == null || isRemoved) {
                        modified = true;
                    } else {
                        OperationRecord incoming = new OperationRecord();
                        incoming.title = decodedTitle;
                        incoming.description = decodedDescr;
                        incoming.amount = cash;
                        incoming.currencyWalletId = currencyWalletId;
                        incoming.date = dof;
                        incoming.groupId = groupId;
                        incoming.purseId = purseId;
                        modified = !TransactionUtils.isSameTransaction(existing, incoming);
                    }
                    String noticeText = "";
                    if (modified) {
                        // Notice values come from the stored record when one exists, so an update
                        // or removal is described by its values before the change.
                        Double amount = existing != null ? existing.amount : cash;
                        Integer noticeGroupId = existing != null ? existing.groupId : groupId;
                        Integer noticeWalletId = existing != null ? existing.currencyWalletId : currencyWalletId;
                        // A stored date of 0 or less falls back to the incoming dof, which itself
                        // may be 0.
                        Date date = existing != null && existing.date > 0L ? new Date(existing.date) : new Date(dof);
                        // Positive amounts get a leading "+", so 12.5 reads "+" plus the formatted
                        // amount; zero and negatives get no sign added, and a null amount gives
                        // empty text.
                        String amountText = amount != null ? (amount.doubleValue() > 0.0 ? "+" : "") + AppConstants.amountFormat.format(amount) : "";
                        if (amountText.length() > 0 && noticeWalletId != null) {
                            CurrencyWallet wallet = MultiFacade.findEntryById(noticeWalletId, wallets);
                            if (wallet != null && wallet.symbol != null) {
                                amountText = amountText + wallet.symbol;
                            }
                        }
                        // The notice text takes the form amount with symbol, then group title,
                        // then date and time, each part separated by a space and amount or group
                        // left out when unknown.
                        String text = amountText + (amountText.length() > 0 ? " " : "");
                        if (noticeGroupId != null) {
                            Group group = MultiFacade.findItemInList(noticeGroupId, AppConstants.groups);
                            if (group != null && group.title != null) {
                                text = text + group.title + " ";
                            }
                        }
                        DateFormat timeFormat = AppUtils.getTimeFormat();
                        DateFormat dateFormat = AppUtils.getDateFormat(context);
                        String timeText = timeFormat.format(date);
                        noticeText = text + dateFormat.format(date) + " " + timeText;
                    }
                    // An existing record is overwritten in place with the server values; otherwise
                    // a new one is filled.
                    OperationRecord record = existing != null ? existing : new OperationRecord();
                    record.description = decodedDescr;
                    record.amount = cash;
                    record.serverId = idSrv;
                    record.title = decodedTitle;
                    record.currencyWalletId = currencyWalletId;
                    record.date = dof;
                    record.groupId = groupId;
                    record.purseId = purseId;
                    // Non-removal items without a resolved purse or without an amount are skipped,
                    // left unsaved and uncounted, and the run can then return 2 at best.
                    if (!isRemoved && (record.purseId < 1 || record.amount == null)) {
                        allParsed = false;
                        continue;
                    }
                    Integer action;
                    if (existing != null) {
                        if (isRemoved) {
                            // A failed delete gives a null action, which suppresses the notice but
                            // still counts the item.
                            action = OperationStore.deleteOperation(existing.id, Boolean.FALSE, context) ? 2 : null;
                        } else {
                            OperationStore.updateOperation(record, Boolean.FALSE, context);
                            action = 1;
                        }
                    } else if (record.serverId != null) {
                        if (isRemoved) {
                            action = null;
                        } else {
                            OperationStore.insertOperation(record, context);
                            action = 0;
                        }
                    } else {
                        action = null;
                    }
                    // Counts every item that reached this point, including removals of unknown
                    // operations whose action is null.
                    this.counters[0] = this.counters[0] + 1;
                    // A notice is added only when notify is on, the item changed and a store
                    // action happened.
                    if (this.notify && modified && action != null) {
                        new ActionModePresenter(context, 14).addSyncNotice(3, action, noticeText);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    allParsed = false;
                }
            }
            // The reload happens once after all items, not per marked item.
            if (reloadNeeded) {
                OperationStore.reloadOperations(context);
            }
            // Precedence of the final code: third marker 0, then any failed item 2, then reload 3,
            // else 6.
            if (markerResult != null) {
                return markerResult;
            }
            if (!allParsed) {
                return 2;
            }
            return reloadNeeded ? 3 : 6;
        } catch (Exception e) {
            // The exception text may contain the request URL with the credentials, so it is not logged.
            return AppUtils.containsText(e.toString(), "SocketTimeoutException") ? 5 : null;
        }
    }

    /**
     * Same request, status codes and marker handling as the operation sync, but against the purse
     * endpoint and purse fields; a reload request here also reloads operations and translations.
     */
    private Integer syncPurses() {
        Context context = this.context;
        if (context == null || this.login == null || this.password == null || this.login.length() < 1 || this.password.length() < 1) {
            return 5;
        }
        MultiFacade facade = AppConstants.getFacade();
        try {
            String encodedLogin = URLEncoder.encode(this.login, "UTF-8");
            String encodedPassword = URLEncoder.encode(this.password, "UTF-8");
            // The stored purse sync time, or 0, is sent as dolm, kept separately from the
            // operations time.
            long dolm = AppConstants.pursesSyncTime != null ? AppConstants.pursesSyncTime : 0L;
            String baseUrl = AppUtils.getServerUrl() + "/Purse_get_dolm";
            Objects.requireNonNull(facade);
            String url = baseUrl + "?login=" + encodedLogin + "&key=" + AppUtils.getDeviceKey(context) + "&pass=" + encodedPassword + "&dolm=" + dolm;
            if (this.serverId != null) {
                url = url + "&id_srv=" + this.serverId;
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
            BufferedInputStream bufferedInputStream = new BufferedInputStream(connection.getInputStream());
            StringBuilder sb = new StringBuilder();
            try {
                if (responseCode != 200 && responseCode != 201) {
                    return 4;
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(bufferedInputStream, "UTF-8"), 8192);
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line);
                    sb.append("\n");
                }
            } finally {
                bufferedInputStream.close();
                connection.disconnect();
            }
            String response = sb.toString();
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
            // As in the operation sync, parsing continues and this 0 is returned after the loop
            // whatever else happened.
            Integer markerResult = AppUtils.containsMarker(response, "*$N5O2T!*H5A9V35E@*") ? 0 : null;
            boolean allParsed = true;
            boolean reloadNeeded = false;
            JSONArray items = new JSONArray(response);
            this.counters[0] = this.counters[0] == null ? 0 : this.counters[0];
            this.counters[1] = this.counters[1] == null ? 0 : this.counters[1];
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (item == null) {
                    continue;
                }
                try {
                    Long idSrv = WalletUtils.optLong(item, "id_srv");
                    String descr = WalletUtils.optString(item, "descr");
                    Double firstCash = WalletUtils.optDouble(item, "firstCash");
                    Integer iconId = WalletUtils.optInteger(item, "iconId");
                    String title = WalletUtils.optString(item, "title");
                    Integer removed = WalletUtils.optInteger(item, "removed");
                    Long itemServerTime = WalletUtils.optLong(item, "server_time");
                    String serverMark = WalletUtils.optString(item, "server_mark");
                    Integer serverCount = WalletUtils.optInteger(item, "server_count_obj");
                    if (serverCount != null && serverCount.intValue() > 0) {
                        this.counters[1] = serverCount;
                    }
                    // Here only null skips decoding, so an empty title or description is stored as
                    // an empty string rather than null.
                    String decodedTitle = title != null ? URLDecoder.decode(title, "UTF-8") : null;
                    String decodedDescr = descr != null ? URLDecoder.decode(descr, "UTF-8") : null;
                    if (serverMark != null && AppUtils.containsMarker(serverMark, "E9je#*d2@3Nd0jk#a!*Dkl*")) {
                        reloadNeeded = true;
                    }
                    if (this.serverTime == null && itemServerTime != null && itemServerTime > 0L) {
                        this.serverTime = itemServerTime;
                    }
                    if (idSrv == null) {
                        continue;
                    }
                    // Same running maximum as for operations: ids 3 then 8 then 2 leave maxId at
                    // 8.
                    this.maxId = this.maxId != null && idSrv <= this.maxId ? this.maxId : idSrv;
                    // The server id is matched against existing purses directly, with no parent
                    // lookups needed.
                    Purse existing = ActivityUtils.findPurseByServerId(context, idSrv);
                    // A stored purse is announced by its current title, a new one by the incoming
                    // title.
                    String noticeText = existing != null ? existing.title : decodedTitle;
                    ActionModePresenter.createChannel(context);
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    boolean isRemoved = removed != null && removed.equals(1);
                    boolean modified;
                    // An existing purse counts as modified when sameNamedFields reports a
                    // difference between it and a purse built from the title, description, first
                    // cash and icon sent here.
                    if (existing == null || isRemoved) {
                        modified = true;
                    } else {
                        Purse incoming = new Purse();
                        incoming.title = decodedTitle;
                        incoming.description = decodedDescr;
                        incoming.firstCash = firstCash;
                        incoming.setIconId(iconId);
                        modified = !MultiFacade.sameNamedFields(existing, incoming);
                    }
                    // Unlike operations, no field is required: any item with an id_srv is saved.
                    Purse record = existing != null ? existing : new Purse();
                    record.description = decodedDescr;
                    record.firstCash = firstCash;
                    record.setIconId(iconId);
                    record.serverId = idSrv;
                    record.title = decodedTitle;
                    Integer action;
                    if (existing != null) {
                        if (isRemoved) {
                            // Purse deletion reports action 2 without checking a result.
                            ActivityUtils.deletePurse(existing.id, Boolean.FALSE, context);
                            action = 2;
                        } else {
                            ActivityUtils.updatePurse(record, Boolean.FALSE, context);
                            action = 1;
                        }
                    } else if (isRemoved) {
                        action = null;
                    } else {
                        ActivityUtils.insertPurse(record, context);
                        action = 0;
                    }
                    // The notice is added before the counter increment; a thrown notice call skips
                    // the increment for that item.
                    if (this.notify && modified && action != null) {
                        new ActionModePresenter(context, 14).addSyncNotice(0, action, noticeText);
                    }
                    this.counters[0] = this.counters[0] + 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    allParsed = false;
                }
            }
            // A reload request refreshes purses, operations and translations, which the caller
            // then need not reload again.
            if (reloadNeeded) {
                ActivityUtils.reloadPurses(context);
                OperationStore.reloadOperations(context);
                TranslationStore.loadAllTranslations(context);
            }
            if (markerResult != null) {
                return markerResult;
            }
            if (!allParsed) {
                return 2;
            }
            return reloadNeeded ? 3 : 6;
        } catch (Exception e) {
            // The exception text may contain the request URL with the credentials, so it is not logged.
            return AppUtils.containsText(e.toString(), "SocketTimeoutException") ? 5 : null;
        }
    }

    /**
     * Runs after doInBackground with its code. It first shows any new notices, then clicks exactly
     * one outcome button or, for 6, may click done and also fires a listener button; for 0 and 3
     * it saves the server time and clicks retry.
     */
    @Override
    public final void onPostExecute(Integer result) {
        switch (this.mode) {
            case 0:
                // Every code but 6, including null, may show notices that were queued during this
                // run.
                if (result == null || !result.equals(6)) {
                    int size = AppConstants.notificationList != null ? AppConstants.notificationList.size() : 0;
                    // Defensive normalization so the comparison cannot unbox a null.
                    this.lastCount = Integer.valueOf(this.lastCount != null ? this.lastCount.intValue() : 0);
                    // For example a count of 4 at construction and 6 now means two notices were
                    // added, so they are shown.
                    if (size > this.lastCount.intValue()) {
                        new ActionModePresenter(this.context, 14).showSyncNotices();
                        // Code 3 already reloaded operations in the background, so the reload is
                        // skipped to avoid doing it twice.
                        if (result == null || !result.equals(3)) {
                            OperationStore.reloadOperations(this.context);
                        }
                    }
                }
                // Null and 2 both fall to the else branch and click the done button.
                if (result != null && !result.equals(2)) {
                    if (result.equals(4)) {
                        if (this.failButton != null) {
                            this.failButton.performClick();
                        }
                    } else if (result.equals(1)) {
                        if (this.okButton != null) {
                            this.okButton.performClick();
                        }
                    } else if (!result.equals(0) && !result.equals(3)) {
                        if (result.equals(5)) {
                            if (this.timeoutButton != null) {
                                this.timeoutButton.performClick();
                            }
                        } else if (result.equals(6)) {
                            // The done button is clicked only when the highest id received equals
                            // the requested serverId, for example both 42.
                            if (this.maxId != null && this.serverId != null && this.maxId.equals(this.serverId) && this.doneButton != null) {
                                this.doneButton.performClick();
                            }
                            // A throwaway button carries a ButtonClickListener built with this
                            // task, a one-slot int array and code 7, and is clicked at once so the
                            // listener runs now.
                            int[] iArr = {0};
                            Button button = new Button(this.context);
                            button.setOnClickListener(new ButtonClickListener(this, iArr, button, 7));
                            button.performClick();
                        }
                    } else {
                        // Codes 0 and 3: a server time from the response is kept, else the stored
                        // operations sync time is used, which may itself be null.
                        Long l = this.serverTime;
                        if (this.serverTime == null) {
                            l = AppConstants.operationsSyncTime;
                        }
                        this.serverTime = l;
                        // The time is enqueued as text under key 28 and flushed right away, before
                        // retry is clicked.
                        Closeables.enqueue(new Message3(Integer.valueOf(28), "" + this.serverTime), this.context); Closeables.flush(this.context);
                        if (this.retryButton != null) {
                            this.retryButton.performClick();
                        }
                    }
                } else if (this.doneButton != null) {
                    this.doneButton.performClick();
                }
                return;
            default:
                // Same flow as mode 0, but a grown notice list reloads purses, operations and
                // translations unless code 3 already did so.
                if (result == null || !result.equals(6)) {
                    int size = AppConstants.notificationList == null ? 0 : AppConstants.notificationList.size();
                    this.lastCount = Integer.valueOf(this.lastCount == null ? 0 : this.lastCount.intValue());
                    if (size > this.lastCount.intValue()) {
                        new ActionModePresenter(this.context, 14).showSyncNotices();
                        if (result == null || !result.equals(3)) {
                            ActivityUtils.reloadPurses(this.context);
                            OperationStore.reloadOperations(this.context);
                            TranslationStore.loadAllTranslations(this.context);
                        }
                    }
                }
                if (result != null && !result.equals(2)) {
                    if (result.equals(4)) {
                        if (this.failButton != null) {
                            this.failButton.performClick();
                        }
                    } else if (result.equals(1)) {
                        if (this.okButton != null) {
                            this.okButton.performClick();
                        }
                    } else if (!result.equals(0) && !result.equals(3)) {
                        if (result.equals(5)) {
                            if (this.timeoutButton != null) {
                                this.timeoutButton.performClick();
                            }
                        } else if (result.equals(6)) {
                            if (this.maxId != null && this.serverId != null && this.maxId.equals(this.serverId) && this.doneButton != null) {
                                this.doneButton.performClick();
                            }
                            // Same immediate listener run as in mode 0, with code 8 instead of 7.
                            int[] iArr = {0};
                            Button button = new Button(this.context);
                            button.setOnClickListener(new ButtonClickListener(this, iArr, button, 8));
                            button.performClick();
                        }
                    } else {
                        // Falls back to the stored purse sync time when the response gave no
                        // server time.
                        Long l = this.serverTime;
                        if (this.serverTime == null) {
                            l = AppConstants.pursesSyncTime;
                        }
                        this.serverTime = l;
                        // Purse runs store the time under key 25 instead of 28, flushed before
                        // retry.
                        Closeables.enqueue(new Message3(Integer.valueOf(25), "" + this.serverTime), this.context); Closeables.flush(this.context);
                        if (this.retryButton != null) {
                            this.retryButton.performClick();
                        }
                    }
                } else if (this.doneButton != null) {
                    this.doneButton.performClick();
                }
                return;
        }
    }

    /**
     * A cancelled run of either mode reports through the fail button when one was supplied, and
     * onPostExecute is not called.
     */
    @Override
    public final void onCancelled() {
        switch (this.mode) {
            case 0:
                if (this.failButton != null) {
                    this.failButton.performClick();
                }
                break;
            default:
                if (this.failButton != null) {
                    this.failButton.performClick();
                    return;
                }
                return;
        }
    }
}
