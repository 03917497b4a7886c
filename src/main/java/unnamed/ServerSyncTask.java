/*
 * Downloads wallet or group records from the sync server on a background thread, merges them into
 * the local stores, and then reports the outcome by clicking one of the caller's buttons. The
 * first constructor sets mode 0, which syncs wallets through Currwall_get_dolm. The second sets
 * mode 1, which syncs groups through Group_get_dolm, and every lifecycle method switches on that
 * mode. doInBackground returns an Integer result code or null, and onPostExecute maps that code to
 * buttonFail, buttonWait, buttonSync, buttonDenied or buttonDone, saving the server time first on
 * codes 0 and 3. In group mode, a group whose parent is not stored locally yet is queued in the
 * pending map, and migratePending links it later from onPostExecute or onCancelled.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Button;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Raw AsyncTask: the params array is ignored, and the result passed to onPostExecute is an Integer
 * code or null.
 */
public final class ServerSyncTask extends AsyncTask {

    /**
     * When false, entries are still merged but no per-entry sync notice is queued; notices already
     * in the list can still be shown by onPostExecute.
     */
    public boolean notify;

    /**
     * Two-slot tally: slot 0 is bumped for each entry with an id_srv that is merged without
     * throwing, and slot 1 takes the last positive server_count_obj seen.
     */
    public Integer[] counts;

    /**
     * When non-null it is sent as id_srv, and after a code 6 result buttonDone is clicked only if
     * it equals maxSrvId.
     */
    public Long serverId;

    /**
     * Largest id_srv seen in the response, or null when no entry carried one; it is compared with
     * serverId in onPostExecute.
     */
    public Long maxSrvId;
    
    /**
     * A value passed to the constructor is kept; otherwise the first positive server_time in the
     * response is taken. onPostExecute stores it on codes 0 and 3, falling back to the saved sync
     * time when it is still null.
     */
    public Long serverTime;

    public final Context context;
    public final String login;
    public final String password;
    /**
     * Outcome callbacks triggered with performClick; each may be null, in which case that outcome
     * produces no click.
     */
    public final Button buttonSync;
    public final Button buttonDone;
    public final Button buttonFail;
    public final Button buttonWait;
    public final Button buttonDenied;

    /**
     * Size of AppConstants.notificationList when the task was built; onPostExecute shows notices
     * only when the list has grown past it.
     */
    public Integer lastSize;

    /**
     * In mode 0 this is the facade from AppConstants.getFacade(). In mode 1 it is a Map from a
     * local group id to the server id of that group's parent, for parents not found locally.
     */
    public Object pending;

    /**
     * 0 for wallet sync, 1 for group sync; every switch below sends any value other than 0 to the
     * group branch.
     */
    public final int mode;

    /**
     * Wallet-sync constructor. notify is unboxed into the boolean field, so it must be non-null. A
     * null serverId leaves the field null, so no id_srv is sent.
     */
    public ServerSyncTask(Context context, Long serverId, String login, String password,
                          Button btnSync, Button btnDone, Button btnDenied, Button btnWait, Button btnFail,
                          Integer[] counts, Boolean notify, Long serverTime) {
        this.counts = new Integer[]{0, 0};
        this.notify = true;
        this.serverId = null;
        this.maxSrvId = null;
        this.serverTime = null;
        this.lastSize = null;
        mode = 0;
        // doInBackground checks this with requireNonNull inside its try block, so a null facade
        // ends the run in the catch block.
        pending = AppConstants.getFacade();
        this.context = context;
        this.login = login;
        this.password = password;
        this.buttonSync = btnSync;
        this.buttonDone = btnDone;
        this.buttonFail = btnFail;
        this.buttonWait = btnWait;
        this.buttonDenied = btnDenied;
        if (serverId != null)
            this.serverId = serverId;
        // A caller array of exactly two slots is used itself, so the caller sees the tallies; null
        // or any other length is replaced by {0, 0}.
        this.counts = (counts != null) && (counts.length == 2) ? counts : new Integer[]{0, 0};
        this.notify = notify;
        this.serverTime = serverTime;
        // lastSize was just set to null, so this snapshot is taken on every construction.
        if (this.lastSize == null) {
            ArrayList pr0 = AppConstants.notificationList;
            this.lastSize = (pr0 != null ? pr0.size() : 0);
        }
    }

    /**
     * Group-sync constructor. map is the pending parent queue, which may be carried over from an
     * earlier run. A null serverId leaves the field at its default null.
     */
    public ServerSyncTask(Context context, Long serverId, String login, String password, Button btnSync, Button btnDone,
                          Button btnDenied, Button btnWait, Button btnFail, Integer[] counts, Boolean notify, Long serverTime, Map map) {
        this.counts = new Integer[]{0, 0};
        this.notify = true;
        this.maxSrvId = null;
        this.serverTime = null;
        mode = 1;
        this.lastSize = null;
        this.context = context;
        this.login = login;
        this.password = password;
        this.buttonSync = btnSync;
        this.buttonDone = btnDone;
        this.buttonFail = btnFail;
        this.buttonWait = btnWait;
        this.buttonDenied = btnDenied;
        if (serverId != null)
            this.serverId = serverId;
        this.counts = (counts != null) && (counts.length == 2) ? counts : new Integer[]{0, 0};
        this.notify = notify;
        this.serverTime = serverTime;
        // The caller's map object itself is stored, so entries queued during the run show up in it
        // until migratePending replaces pending with a new map.
        pending = map;
        // A null map is replaced so the queueing step in doInBackground always has a map to put
        // into.
        if (pending == null)
            pending = new HashMap<Integer, Long>();
        if (this.lastSize == null) {
            ArrayList pr0 = AppConstants.notificationList;
            this.lastSize = (pr0 != null ? pr0.size() : 0);
        }
    }

    /**
     * Retries every queued parent link. For each local group id it looks up the group and, by
     * server id, its parent. When both exist it sets parentId to the parent's local id and saves
     * the group; otherwise the entry is carried into the new map. Example: {12 to 40} with group
     * 12 stored and server group 40 stored as local id 3 gives group 12 parentId 3 and drops the
     * entry. If group 40 is still absent, {12 to 40} is kept.
     */
    public void migratePending() {
        // The group branches of onCancelled and onPostExecute call this, and in that mode pending
        // holds the Map.
        Map<Integer, Long> pending1 = (Map<Integer, Long>) pending;
        if (pending1 != null && pending1.size() != 0) {
            // Unresolved entries collect here and become the new pending map, so a later call can
            // try them again.
            HashMap<Integer, Long> keys = new HashMap<>();
            for (Integer key : pending1.keySet()) {
                Long next = pending1.get(key);
                // A queued group that is no longer found locally is kept in the queue rather than
                // dropped.
                Group group0 = GroupStore.findGroupById(context, key);
                if (group0 == null) {
                    keys.put(key, next);
                    continue;
                }
                Group group1 = GroupStore.findGroupByServerId(context, next);
                if (group1 == null) {
                    keys.put(key, next);
                    continue;
                }
                group0.parentId = group1.id;
                // The second argument passed to updateGroup here is the same false used by the
                // merge code below.
                GroupStore.updateGroup(group0, false, context);
            }
            // Only replaced when there was something to migrate; a null or empty map is left as it
            // is.
            pending = keys;
        }
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (mode) {
            case 0: {
                String j_url_;
                String line_json;
                // Stays null unless the body carries the third marker, in which case the run
                // reports 0 after the entries are still merged.
                Integer crntSyncRsltCode = null;
                // Codes shared with onPostExecute: 4 for a bad status or a short body, 2 and 1
                // from the first two markers, 5 when context or credentials are missing, sync is
                // disabled or the request times out, and 0 from the third marker. 6 and 3 are
                // defined at the end.
                Integer sync_rslt_fail = 4;
                Integer sync_rslt_allready = 2;
                Integer sync_rslt_unknown = 5;
                Integer sync_rslt_ok = 0;
                Integer sync_rslt_partially = 1;
                // In wallet mode pending holds the facade; it is only checked for null below and
                // is not otherwise used in this branch.
                MultiFacade facade1 = (MultiFacade) pending;
                if (context != null) {
                    // Both login and password must be non-null and non-empty; otherwise no request
                    // is made and the method falls through to 5.
                    if ((login != null) && (password != null) && ((login.length() >= 1) && (password.length() >= 1))) {
                        HttpsURLConnection conn = null;
                        try {
                            String json = URLEncoder.encode(login, "UTF-8");
                            Long dolm = AppConstants.walletSyncTime;
                            // dolm is the last saved wallet sync time, or 0 when none is saved,
                            // and is sent as the dolm parameter.
                            Long dolm_srv = dolm != null ? dolm : 0L;
                            j_url_ = AppUtils.getServerUrl() + "/Currwall_get_dolm";
                            Objects.requireNonNull(facade1);
                            // Login and password are URL-encoded as UTF-8, while the device key is
                            // appended as returned.
                            j_url_ = j_url_ + "?login=" + json + "&key=" + AppUtils.getDeviceKey(context) + "&pass=" + URLEncoder.encode(password, "UTF-8");
                            j_url_ = j_url_ + "&dolm=" + dolm_srv;
                            // id_srv is added only when a serverId was supplied.
                            if (this.serverId != null) {
                                j_url_ = j_url_ + "&id_srv=" + serverId;
                            }
                            URL urls = new URL(j_url_);
                            conn = (HttpsURLConnection) urls.openConnection();
                            conn.setRequestMethod("GET");
                            conn.setUseCaches(false);
                            conn.setAllowUserInteraction(false);
                            // 30-second connect and read timeouts; a SocketTimeoutException is
                            // turned into code 5 by the catch below.
                            conn.setConnectTimeout(30000);
                            conn.setReadTimeout(30000);
                            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                            conn.connect();
                            int HttpResult = conn.getResponseCode();
                            BufferedInputStream buffInr = new BufferedInputStream(conn.getInputStream());
                            // Only 200 and 201 count as success; any other status that gets this
                            // far returns 4.
                            if ((HttpResult != 200) && (HttpResult != 201)) {
                                return sync_rslt_fail;
                            }
                            BufferedReader buffstrmrdr = new BufferedReader(new InputStreamReader(buffInr, "UTF-8"), 8192);
                            StringBuilder sb = new StringBuilder();
                            // Each line is re-terminated with a newline, so the joined text always
                            // ends with one.
                            for (; (line_json = buffstrmrdr.readLine()) != null; ) {
                                sb.append(line_json).append("\n");
                            }
                            buffInr.close();
                            line_json = sb.toString();
                            // Checked after the download: when sync is disabled, the response is
                            // discarded and 5 is returned.
                            if (!AppUtils.isSyncEnabled()) {
                                return sync_rslt_unknown;
                            }
                            // A body shorter than 10 characters, including an empty one, skips
                            // parsing and returns 4.
                            if ((line_json != null) && (line_json.length() >= 10)) {
                                // The first two markers end the run at once with 2 or 1, before
                                // any parsing. The third only fixes the final code to 0, and the
                                // entries are still merged.
                                if (AppUtils.containsMarker(line_json, "Ef*26RpRd!34mi9Odb$@e#R*")) {
                                    return sync_rslt_allready;
                                }
                                if (AppUtils.containsMarker(line_json, "A9Cf#CwE@p*SdwS_Es*58RuRb14!tf2Ogd$@e#R*")) {
                                    return sync_rslt_partially;
                                }
                                if (AppUtils.containsMarker(line_json, "*$N5O2T!*H5A9V35E@*")) {
                                    crntSyncRsltCode = sync_rslt_ok;
                                }
                                // act_rcvd turns false if any entry throws. act_pending turns true
                                // once any entry's server_mark contains the pending marker, and
                                // never turns back.
                                Boolean act_rcvd = true;
                                Boolean act_pending = false;
                                // The body must parse as a JSON array; a parse failure goes to the
                                // outer catch.
                                JSONArray jsn_arr = new JSONArray(line_json);
                                // Null slots from a caller-supplied array are treated as 0 before
                                // counting.
                                counts[0] = counts[0] == null ? 0 : counts[0];
                                counts[1] = counts[1] == null ? 0 : counts[1];
                                // All local wallets are loaded once, before the loop, and the same
                                // list is passed to every deleteWallets call.
                                ArrayList<CurrencyWallet> wallets = WalletUtils.loadAllWallets(context);
                                boolean exclude_this_wallet;
                                Long json_wl_id;
                                for (int cnt_idx = 0; cnt_idx < jsn_arr.length(); ++cnt_idx) {
                                    exclude_this_wallet = false;
                                    // A non-object element makes getJSONObject throw outside the
                                    // per-entry try, which ends the whole run in the outer catch.
                                    JSONObject jsnObj = jsn_arr.getJSONObject(cnt_idx);
                                    if (jsnObj == null)
                                        continue;
                                    try {
                                        json_wl_id = WalletUtils.optLong(jsnObj, "id_srv");
                                        String wl_title = WalletUtils.optString(jsnObj, "designation");
                                        Double json_wl_first_cash = WalletUtils.optDouble(jsnObj, "first_cash");
                                        Integer removed = WalletUtils.optInteger(jsnObj, "removed");
                                        Long json_wl_prs_id = WalletUtils.optLong(jsnObj, "purse_id_srv");
                                        Integer json_wl_cur_id = WalletUtils.optInteger(jsnObj, "currency_id");
                                        Long server_t = WalletUtils.optLong(jsnObj, "server_time");
                                        String server_mark = WalletUtils.optString(jsnObj, "server_mark");
                                        Integer svr_cnt_obj = WalletUtils.optInteger(jsnObj, "server_count_obj");
                                        // Only positive counts overwrite slot 1, so a later entry
                                        // with 0 or no count keeps the earlier value.
                                        if ((svr_cnt_obj != null) && (svr_cnt_obj> 0)) {
                                            counts[1] = svr_cnt_obj;
                                        }
                                        // The title arrives URL-encoded; a null title stays null.
                                        wl_title = wl_title != null ? URLDecoder.decode(wl_title, "UTF-8") : null;
                                        act_pending = (server_mark != null) && AppUtils.containsMarker(server_mark, "E9je#*d2@3Nd0jk#a!*Dkl*") ? true : act_pending;
                                        // Only the first positive server_time is kept, and only
                                        // when none was passed to the constructor.
                                        if ((this.serverTime == null) && (server_t != null) && (server_t> 0)) {
                                            this.serverTime = server_t;
                                        }
                                        // Entries without a server id are skipped
                                        if (json_wl_id == null) {
                                            continue;
                                        }
                                        // Tracked before any local change, so an entry that throws
                                        // later still raises maxSrvId.
                                        if ((this.maxSrvId == null) || (json_wl_id> this.maxSrvId)) {
                                            this.maxSrvId = json_wl_id;
                                        }
                                        Integer json_wl_prs_sys_id = null;
                                        // The server purse id is translated to the local purse id.
                                        // It stays null when absent, when not found locally, or
                                        // when the local id is not positive.
                                        if (json_wl_prs_id != null) {
                                            Purse local_purse = ActivityUtils.findPurseByServerId(context, json_wl_prs_id);
                                            if (local_purse != null) {
                                                json_wl_prs_sys_id = local_purse.id;
                                                json_wl_prs_sys_id = json_wl_prs_sys_id > 0 ? json_wl_prs_sys_id : null;
                                            }
                                        }
                                        CurrencyWallet wallet0 = WalletUtils.findWalletByServerId(context, json_wl_id);
                                        // For an existing wallet the notice uses the title stored
                                        // before this update, otherwise the incoming title.
                                        String notificationTitle = wallet0 != null ? wallet0.title : wl_title;
                                        ActionModePresenter.createChannel(context);
                                        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
                                        // A notice is wanted for a new wallet or for a removal,
                                        // which is removed equal to 1. For any other existing
                                        // wallet it is wanted only when sameEntryFields finds a
                                        // difference from a probe built from the incoming
                                        // currency, title, first cash and purse.
                                        boolean is_need_to_notify = (wallet0 == null) || ((removed != null) && removed.equals(sync_rslt_partially));
                                        if (!is_need_to_notify) {
                                            CurrencyWallet wallet1 = new CurrencyWallet();
                                            wallet1.currencyId = json_wl_cur_id;
                                            wallet1.title = wl_title;
                                            wallet1.firstCash = json_wl_first_cash;
                                            wallet1.purseId = json_wl_prs_sys_id;
                                            is_need_to_notify = !MultiFacade.sameEntryFields(wallet0, wallet1);
                                        }
                                        Integer crntActCode = null;
                                        // The existing record is changed in place, or a fresh one
                                        // is filled for insertion, and serverId is always set to
                                        // the incoming id.
                                        CurrencyWallet wallet = wallet0 != null ? wallet0 : new CurrencyWallet();
                                        wallet.currencyId = json_wl_cur_id;
                                        wallet.title = wl_title;
                                        wallet.serverId = json_wl_id;
                                        wallet.firstCash = json_wl_first_cash;
                                        wallet.purseId = json_wl_prs_sys_id;
                                        // Existing and removed: delete, with code 2 only when
                                        // deleteWallets returns true. Existing otherwise: update,
                                        // with code 1. New and not removed: insert, with code 0.
                                        // New and removed: nothing, code null, so no notice is
                                        // queued.
                                        if (wallet0 != null) {
                                            if ((removed != null) && (removed.equals(sync_rslt_partially))) {
                                                Integer srvSyncId = wallet0.id;
                                                if (srvSyncId != null) {
                                                    ArrayList<Integer> identifiers = new ArrayList<Integer>();
                                                    identifiers.add(srvSyncId);
                                                    exclude_this_wallet = WalletUtils.deleteWallets(identifiers, wallets, false, context);
                                                }
                                                if (exclude_this_wallet)
                                                    crntActCode = sync_rslt_allready;
                                            } else {
                                                WalletUtils.updateWallet(wallet, false, context);
                                                crntActCode = sync_rslt_partially;
                                            }
                                        } else {
                                            if ((removed == null) || !removed.equals(sync_rslt_partially)) {
                                                WalletUtils.insertWallet(wallet, context);
                                                crntActCode = sync_rslt_ok;
                                            }
                                        }
                                        // Counted whether or not a local change was made, but not
                                        // when an earlier step in this entry threw.
                                        counts[0] = 1 + counts[0];
                                        // Category 2 is passed for wallets, while the group branch
                                        // passes 1; the action code and title follow.
                                        if (notify && (is_need_to_notify) && (crntActCode != null)) {
                                            new ActionModePresenter(context, 14).addSyncNotice(sync_rslt_allready, crntActCode, notificationTitle);
                                        }
                                    } catch (Exception f) {
                                        // A failing entry is logged and skipped, and the loop goes
                                        // on. The final code becomes 2 unless the third marker was
                                        // seen.
                                        f.printStackTrace();
                                        act_rcvd = false;
                                    }
                                }
                                // Precedence: third marker gives 0, then any failed entry gives 2,
                                // then 3 if any entry was marked pending, else 6. Example: three
                                // entries merged cleanly with no marks gives 6; the same with one
                                // pending mark gives 3.
                                if (crntSyncRsltCode != null) {
                                    return crntSyncRsltCode;
                                }
                                if (!act_rcvd) {
                                    return sync_rslt_allready;
                                }
                                Integer import_ok_code = 6;
                                Integer import_ok_warn_code = 3;
                                Integer crntActCodeFin = act_pending ? import_ok_warn_code : import_ok_code;
                                return crntActCodeFin;
                            }
                            return sync_rslt_fail;
                        } catch (Exception e) {
                            String errorText = e.toString();
                            e.printStackTrace();
                            // Any exception that escapes returns 5 when its text mentions
                            // SocketTimeoutException, and null otherwise; onPostExecute treats
                            // null like 2.
                            return AppUtils.containsText(errorText, "SocketTimeoutException") ? sync_rslt_unknown : null;
                        } finally {
                            // Runs on every exit from the try, including the early returns.
                            if (conn != null) {
                                conn.disconnect();
                            }
                        }
                    }
                }
                // Reached only when context is null or the credentials are missing or empty.
                return sync_rslt_unknown;
            }
            default: {
                // Holds the request URL first, then is reused for each entry's decoded
                // description.
                String json_gr_name;
                Integer crntSyncRsltCode = null;
                Integer sync_rslt_fail = 4;
                Integer sync_rslt_allready = 2;
                Integer sync_rslt_unknown = 5;
                Integer sync_rslt_ok = 0;
                Integer sync_rslt_partially = 1;
                if (context != null) {
                    if ((login != null) && (password != null) && ((login.length() >= 1) && (password.length() >= 1))) {
                        // In group mode the facade is fetched here, because pending holds the
                        // parent queue.
                        MultiFacade facade = AppConstants.getFacade();
                        HttpsURLConnection conn = null;
                        try {
                            String json = URLEncoder.encode(login, "UTF-8");
                            // The saved group sync time, or 0 when none is saved, is sent as dolm.
                            Long dolm = AppConstants.groupSyncTime;
                            Long dolm_srv = dolm != null ? dolm : 0L;
                            json_gr_name = AppUtils.getServerUrl() + "/Group_get_dolm";
                            Objects.requireNonNull(facade);
                            json_gr_name = json_gr_name + "?login=" + json + "&key=" + AppUtils.getDeviceKey(context) + "&pass=" + URLEncoder.encode(password, "UTF-8");
                            json_gr_name = json_gr_name + "&dolm=" + dolm_srv;
                            if (this.serverId != null) {
                                json_gr_name = json_gr_name + "&id_srv=" + serverId;
                            }
                            URL urls = new URL(json_gr_name);
                            conn = (HttpsURLConnection) urls.openConnection();
                            conn.setRequestMethod("GET");
                            conn.setUseCaches(false);
                            conn.setAllowUserInteraction(false);
                            conn.setConnectTimeout(30000);
                            conn.setReadTimeout(30000);
                            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                            conn.connect();
                            int HttpResult = conn.getResponseCode();
                            BufferedInputStream buffInr = new BufferedInputStream(conn.getInputStream());
                            // As in wallet mode, only 200 and 201 are accepted.
                            if ((HttpResult != 200) && (HttpResult != 201)) {
                                return sync_rslt_fail;
                            }
                            BufferedReader buffstrmrdr = new BufferedReader(new InputStreamReader(buffInr, "UTF-8"), 8192);
                            StringBuilder sb = new StringBuilder();
                            for (String line_json; (line_json = buffstrmrdr.readLine()) != null; ) {
                                sb.append(line_json + "\n");
                            }
                            buffInr.close();
                            String line_json = sb.toString();
                            // Sync being disabled still discards the downloaded body and returns
                            // 5.
                            if (!AppUtils.isSyncEnabled()) {
                                return sync_rslt_unknown;
                            }
                            // Same early exits as wallet mode, in the same order: no text or fewer
                            // than 10 characters gives 4, then the first two markers give 2 and 1.
                            if (line_json == null) {
                                return sync_rslt_fail;
                            }
                            if (line_json.length() < 10) {
                                return sync_rslt_fail;
                            }
                            if (AppUtils.containsMarker(line_json, "Ef*26RpRd!34mi9Odb$@e#R*")) {
                                return sync_rslt_allready;
                            }
                            if (AppUtils.containsMarker(line_json, "A9Cf#CwE@p*SdwS_Es*58RuRb14!tf2Ogd$@e#R*")) {
                                return sync_rslt_partially;
                            }
                            Boolean act_rcvd = true;
                            Boolean act_pending = false;
                            // The third marker only fixes the final code to 0; the array is still
                            // parsed and merged.
                            if (AppUtils.containsMarker(line_json, "*$N5O2T!*H5A9V35E@*")) {
                                crntSyncRsltCode = sync_rslt_ok;
                            }
                            JSONArray jsn_arr = new JSONArray(line_json);
                            counts[0] = counts[0] == null ? 0 : counts[0];
                            counts[1] = counts[1] == null ? 0 : counts[1];
                            Long json_gr_id;
                            String json_gr_name_ifdecoded;
                            Integer json_gr_prnt_id;
                            Integer crntActCode;
                            for (int cnt_idx = 0; cnt_idx < jsn_arr.length(); ++cnt_idx) {
                                // Reset for each entry so the previous entry's action cannot reach
                                // this entry's notice.
                                crntActCode = null;
                                JSONObject jsnObj = jsn_arr.getJSONObject(cnt_idx);
                                if (jsnObj != null) {
                                    try {
                                        json_gr_id = WalletUtils.optLong(jsnObj, "id_srv");
                                        // descr becomes the description, title becomes the group
                                        // title, id_srv_group is the parent's server id, and keyId
                                        // is stored in keyNum.
                                        json_gr_name = WalletUtils.optString(jsnObj, "descr");
                                        Integer json_and_gr_icn = WalletUtils.optInteger(jsnObj, "iconId");
                                        String rawGroupName = WalletUtils.optString(jsnObj, "title");
                                        Integer removed = WalletUtils.optInteger(jsnObj, "removed");
                                        Long json_gr_prnt_svr_id = WalletUtils.optLong(jsnObj, "id_srv_group");
                                        Integer json_crr_id = WalletUtils.optInteger(jsnObj, "keyId");
                                        Long server_t = WalletUtils.optLong(jsnObj, "server_time");
                                        String server_mark = WalletUtils.optString(jsnObj, "server_mark");
                                        Integer svr_cnt_obj = WalletUtils.optInteger(jsnObj, "server_count_obj");
                                        if ((svr_cnt_obj != null) && (svr_cnt_obj> 0)) {
                                            counts[1] = svr_cnt_obj;
                                        }
                                        // json_gr_name_ ends as the decoded title or null, and
                                        // json_gr_name as the decoded description.
                                        // json_gr_name_ifdecoded is scratch here and is reassigned
                                        // to the notice title further down.
                                        String json_gr_name_ = null;
                                        json_gr_name_ifdecoded = rawGroupName;
                                        if (json_gr_name_ifdecoded != null) {
                                            json_gr_name_ = URLDecoder.decode(json_gr_name_ifdecoded, "UTF-8");
                                        }
                                        if (json_gr_name != null) {
                                            json_gr_name_ifdecoded = URLDecoder.decode(json_gr_name, "UTF-8");
                                            json_gr_name = json_gr_name_ifdecoded;
                                        }
                                        // As in wallet mode, one marked server_mark is enough to
                                        // make the final code 3 instead of 6.
                                        act_pending = (server_mark != null) && AppUtils.containsMarker(server_mark, "E9je#*d2@3Nd0jk#a!*Dkl*") ? true : act_pending;
                                        if ((this.serverTime == null) && (server_t != null) && (server_t> 0)) {
                                            this.serverTime = server_t;
                                        }
                                        // Entries without a server id are skipped
                                        if (json_gr_id == null) {
                                            continue;
                                        }
                                        Long srvGroupId = json_gr_id;
                                        // Updated before the parent lookup and any store call, so
                                        // a later exception does not undo it.
                                        if ((this.maxSrvId == null) || (srvGroupId> this.maxSrvId)) {
                                            this.maxSrvId = srvGroupId;
                                        }
                                        // false while the parent group is not known locally yet
                                        boolean ok = true;
                                        json_gr_prnt_id = null;
                                        // Example: an entry with id_srv_group 40 whose parent is
                                        // not stored yet gets parentId null and ok false. A parent
                                        // found with a local id of 0 or less is handled the same
                                        // way. No parent server id leaves ok true and parentId
                                        // null.
                                        if (json_gr_prnt_svr_id != null) {
                                            Group group1 = GroupStore.findGroupByServerId(context, json_gr_prnt_svr_id);
                                            if ((group1 != null) && (group1.id > 0)) {
                                                json_gr_prnt_id = group1.id;
                                            } else {
                                                ok = false;
                                            }
                                        }
                                        // The group is looked up by its own server id; when found,
                                        // its title before this update is used in the notice.
                                        Group group2 = GroupStore.findGroupByServerId(context, json_gr_id);
                                        json_gr_name_ifdecoded = group2 != null ? group2.title : json_gr_name_;

                                        ActionModePresenter.createChannel(context);
                                        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
                                        // Same rule as wallets: new groups and removals always
                                        // qualify, while other existing groups qualify only when
                                        // sameGroup finds a difference from a probe with the
                                        // incoming title, description, icon, key and resolved
                                        // parent.
                                        boolean is_need_to_notify = (group2 == null) || ((removed != null) && removed.equals(sync_rslt_partially));

                                        if (!is_need_to_notify) {
                                            Group item = new Group();
                                            item.title = json_gr_name_;
                                            item.description = json_gr_name;
                                            item.setIconId(json_and_gr_icn);
                                            item.keyNum = json_crr_id;
                                            item.parentId = json_gr_prnt_id;
                                            is_need_to_notify = !MultiFacade.sameGroup(group2, item);
                                        }

                                        crntActCode = null;
                                        // Fields are written even when the entry is a removal, but
                                        // in that case target is only deleted or discarded.
                                        Group target = group2 != null ? group2 : new Group();
                                        // Обновляем поля существующей группы или созданной новой
                                        target.description = json_gr_name;
                                        target.setIconId(json_and_gr_icn);
                                        target.serverId = json_gr_id;
                                        target.title = json_gr_name_;
                                        target.parentId = json_gr_prnt_id;
                                        target.keyNum = json_crr_id;

                                        if (group2 != null) {
                                            if ((removed != null) && removed.equals(sync_rslt_partially)) {
                                                // Code 2 is reported only when deleteGroups returns
                                                // true.
                                                if (GroupStore.deleteGroups(group2.id, false, context)) {
                                                    crntActCode = sync_rslt_allready;
                                                }
                                                // A deleted group must not be queued for parent
                                                // linking, whatever the parent lookup found.
                                                ok = true;
                                            } else {
                                                GroupStore.updateGroup(target, false, context);
                                                crntActCode = sync_rslt_partially;
                                            }
                                        } else {
                                            // A removal for a group that was never stored locally
                                            // changes nothing and queues no notice.
                                            if ((removed != null) && removed.equals(sync_rslt_partially)) {
                                                crntActCode = null;
                                            } else {
                                                // The new row id is copied to target so it can serve
                                                // as the pending key below; when insertGroup returns
                                                // null, target keeps the id a new Group starts with.
                                                Long grId = GroupStore.insertGroup(target, context);
                                                if (grId != null) {
                                                    target.id = grId.intValue();
                                                }
                                                crntActCode = sync_rslt_ok;
                                            }
                                        }

                                        // Queued only when the parent was missing, the group has a
                                        // positive local id, and a parent server id was given.
                                        // Example: a new group stored as local id 12 with parent
                                        // server id 40 queues 12 to 40, which migratePending
                                        // resolves once group 40 exists.
                                        if ((!ok) && (target.id > 0) && json_gr_prnt_svr_id != null) {
                                            ((Map<Integer, Long>) pending).put(target.id, json_gr_prnt_svr_id);
                                        }

                                        // Counted for every entry with an id_srv that gets this
                                        // far without throwing, including removals of unknown
                                        // groups.
                                        counts[0] = 1 + counts[0];
                                        if (notify && (is_need_to_notify) && (crntActCode != null)) {
                                            // Category 1 is passed for groups, with the stored
                                            // title or the decoded incoming title.
                                            new ActionModePresenter(context, 14).addSyncNotice(sync_rslt_partially, crntActCode, json_gr_name_ifdecoded);
                                        }
                                    } catch (Exception f) {
                                        f.printStackTrace();
                                        act_rcvd = false;
                                    }
                                }
                            }
                            Integer crntActCodeFin;
                            if (act_pending) {
                                GroupStore.hasGroups(context);
                            }
                            // Same precedence as wallet mode: third marker 0, then a failed entry
                            // 2, then 3 when any entry was marked pending, else 6.
                            if (crntSyncRsltCode != null)
                                crntActCodeFin = crntSyncRsltCode;
                            else if (!act_rcvd)
                                crntActCodeFin = sync_rslt_allready;
                            else {
                                Integer import_ok_code = 6;
                                Integer import_ok_warn_code = 3;
                                crntActCodeFin = act_pending ? import_ok_warn_code : import_ok_code;
                            }
                            return crntActCodeFin;
                        } catch (Exception e) {
                            String errorText = e.toString();
                            e.printStackTrace();
                            // Network, JSON or store exceptions outside the per-entry try end
                            // here, with 5 for a timeout and null otherwise.
                            return AppUtils.containsText(errorText, "SocketTimeoutException") ? sync_rslt_unknown : null;
                        } finally {
                            if (conn != null) {
                                conn.disconnect();
                            }
                        }
                    }
                }
                // Reached only when context is null or the credentials are missing or empty.
                return sync_rslt_unknown;
            }
        }
    }

    @Override
    public final void onCancelled() {
        switch (mode) {
            case 0:
                if (buttonFail != null) {
                    buttonFail.performClick();
                }
                return;
            default:
                migratePending();
                if (buttonFail != null) {
                    buttonFail.performClick();
                }
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        switch (mode) {
            case 0: {
                // obj is the Integer code or null returned by doInBackground.
                Integer resultCode = (Integer) obj;
                Integer import_ok_code = 6;
                // Notices are shown for every result except 6, including null, and only when the
                // notification list grew since construction. Example: lastSize 3 and a size of 5
                // now shows them; 3 and 3 does not.
                if ((resultCode == null) || (!resultCode.equals(import_ok_code))) {
                    ArrayList pr0 = AppConstants.notificationList;
                    int newSize = pr0 != null ? pr0.size() : 0;
                    // A null snapshot is treated as an empty list.
                    this.lastSize = this.lastSize == null ? 0 : this.lastSize;
                    if (newSize > this.lastSize) {
                        new ActionModePresenter(context, 14).showSyncNotices();
                    }
                }
                // null and 2 both skip this chain and reach the final else, which clicks
                // buttonDone.
                if ((resultCode != null) && (!resultCode.equals(2))) {
                    if (resultCode.equals(4)) {
                        if (buttonFail != null) {
                            buttonFail.performClick();
                        }
                    } else if (resultCode.equals(1)) {
                        if (buttonWait != null) {
                            buttonWait.performClick();
                        }
                    } else if ((resultCode.equals(0)) || (resultCode.equals(3))) {
                        // For codes 0 and 3, the run's serverTime, or the saved wallet sync time
                        // when none came back, is put in a Message3 with 27. It is queued and
                        // flushed before buttonSync is clicked.
                        serverTime = serverTime == null ? AppConstants.walletSyncTime : serverTime;
                        Closeables.enqueue(new Message3(Integer.valueOf(27), "" + serverTime), context); Closeables.flush(context);
                        if (buttonSync != null) {
                            buttonSync.performClick();
                        }
                    } else if (resultCode.equals(5)) {
                        if (buttonDenied != null) {
                            buttonDenied.performClick();
                        }
                    } else if (resultCode.equals(import_ok_code)) {
                        // buttonDone is clicked only when the highest id_srv in the response
                        // equals the serverId sent; with either one null it is not clicked here.
                        if ((maxSrvId != null) && (serverId != null) && (maxSrvId.equals(serverId))) {
                            if (buttonDone != null) {
                                buttonDone.performClick();
                            }
                        }
                        // A fresh Button that is not shown on screen carries a ButtonClickListener
                        // built from this task, a one-slot offset array starting at 0, the button
                        // and 5. performClick runs that listener at once on this thread, whether
                        // or not buttonDone was clicked.
                        int[] ofssSrv = new int[1];
                        ofssSrv[0] = 0;
                        Button mbtnLoadMore = new Button(context);
                        mbtnLoadMore.setOnClickListener(new ButtonClickListener(this, ofssSrv, mbtnLoadMore, 5));
                        mbtnLoadMore.performClick();
                    }
                } else if (buttonDone != null) {
                    buttonDone.performClick();
                }
                return;
            }
            default: {
                Integer resultCode = (Integer) obj;
                Integer import_ok_code = 6;
                Integer import_ok_warn_code = 3;
                // Runs before any notice or button click, so groups whose parent arrived later in
                // the same response are linked before the outcome is reported.
                migratePending();
                if ((resultCode == null) || (!resultCode.equals(import_ok_code))) {
                    ArrayList pr0 = AppConstants.notificationList;
                    int newSize = pr0 != null ? pr0.size() : 0;
                    this.lastSize = this.lastSize == null ? 0 : this.lastSize;
                    if (newSize > this.lastSize) {
                        new ActionModePresenter(context, 14).showSyncNotices();
                        // GroupStore.hasGroups is called here for every code except 3; for 3 it
                        // was already called at the end of doInBackground.
                        if ((resultCode == null) || (!resultCode.equals(import_ok_warn_code))) {
                            GroupStore.hasGroups(context);
                        }
                    }
                }
                // Same mapping as wallet mode: null and 2 click buttonDone, 4 buttonFail, 1
                // buttonWait, 0 and 3 buttonSync, 5 buttonDenied, and 6 the follow-up listener.
                if ((resultCode != null) && (!resultCode.equals(2))) {
                    if (resultCode.equals(4)) {
                        if (buttonFail != null) {
                            buttonFail.performClick();
                        }
                    } else if (resultCode.equals(1)) {
                        if (buttonWait != null) {
                            buttonWait.performClick();
                        }
                    } else if ((resultCode.equals(0)) || (resultCode.equals(import_ok_warn_code))) {
                        // For codes 0 and 3, the serverTime, or the saved group sync time when
                        // none came back, is put in a Message3 with 26 and flushed before
                        // buttonSync is clicked.
                        serverTime = serverTime == null ? AppConstants.groupSyncTime : serverTime;
                        Closeables.enqueue(new Message3(Integer.valueOf(26), "" + serverTime), context); Closeables.flush(context);
                        if (buttonSync != null) {
                            buttonSync.performClick();
                        }
                    } else if (resultCode.equals(5)) {
                        if (buttonDenied != null) {
                            buttonDenied.performClick();
                        }
                    } else if (resultCode.equals(import_ok_code)) {
                        // As in wallet mode, buttonDone needs the highest id_srv seen to equal the
                        // serverId sent.
                        if ((maxSrvId != null) && (serverId != null) && (maxSrvId.equals(serverId))) {
                            if (buttonDone != null) {
                                buttonDone.performClick();
                            }
                        }
                        int[] ofssSrvGr = new int[1];
                        ofssSrvGr[0] = 0;
                        Button mbtnLoadMoreGr = new Button(context);
                        // Same follow-up as wallet mode, but the listener is built with 6 instead
                        // of 5.
                        mbtnLoadMoreGr.setOnClickListener(new ButtonClickListener(this, ofssSrvGr, mbtnLoadMoreGr, 6));
                        mbtnLoadMoreGr.performClick();
                    }
                } else if (buttonDone != null) {
                    buttonDone.performClick();
                }
            }
        }
    }
}
