/*
 * Reads and writes CurrencyWallet rows in the local SQLite database through DatabaseHelper, plus a
 * set of unrelated static helpers. Every query selects walletColumns and passes each cursor row to
 * readWallet, which maps the positional columns onto a CurrencyWallet. The find and load methods
 * return those objects, while the insert, update, delete and position methods write changes back.
 * When sync is enabled, the insert, update and delete methods also queue GroupSyncRequest items or
 * schedule ReceiverScheduler. Each database method opens its own helper and closes its database
 * before returning, so no connection is shared between calls.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.BaseBundle;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

import my.wallets.lite.tasks.ReceiverScheduler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the class is used without creating instances.
 */
public abstract class WalletUtils {
    // Column order matches the indexes read in readWallet
    public static final String[] walletColumns;

    static {
        // The same array is the projection for every wallet query in this class, so adding a
        // column here means extending readWallet too.
        walletColumns = new String[]{"id", "purse_id", "currency_id", "title", "first_cash", "position", "id_srv"};
    }



    /**
     * Deletes each listed wallet row, after first deleting the operations that
     * TransactionUtils.filterExcludingCategories picks for it, with extra passed through to that
     * filter. Returns false at once for an empty list or a null context. Otherwise it returns true
     * unless some id had no row or a delete threw; a failure for one id does not stop the
     * remaining ids. With flag true and sync enabled, a GroupSyncRequest is saved for each deleted
     * wallet that had a server id.
     */
    public static boolean deleteWallets(ArrayList<Integer> walletIds, List extra, Boolean flag, Context context) {
        if (walletIds.size() == 0 || context == null) return false;

        // Operations are loaded once, and every wallet in the loop filters this same in-memory
        // list instead of rereading the store.
        ArrayList<OperationRecord> transactions = OperationStore.loadAllOperations(context);
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        boolean success = true;
        boolean needSync = false;

        for (Integer walletId : walletIds) {
            CurrencyWallet wallet = findWalletById(context, walletId);
            // A missing wallet only marks the result as failed, so wallets later in the list are
            // still deleted.
            if (wallet == null || wallet.id == null) {
                success = false;
                continue;
            }

            ArrayList<OperationRecord> filtered = TransactionUtils.filterExcludingCategories(wallet.id, transactions, extra);
            if (filtered != null) {
                for (OperationRecord tx : filtered) {
                    tx.currencyWalletId = null;
                    // The same flag is passed on, so deleting the wallet's operations follows the
                    // same sync choice as deleting the wallet.
                    OperationStore.deleteOperation(tx.id, flag, context);
                }
            }

            try {
                Integer localId = wallet.id;
                Long serverId = wallet.serverId;
                db.delete("CurrencyWallet", "id='" + wallet.id + "'", null);
                // Set after any successful row delete, so deleting three wallets still schedules
                // only one sync after the loop.
                needSync = true;

                if (flag && serverId != null && AppUtils.isSyncEnabled()) {
                    // Both ids were saved in locals before the row was deleted, so the request can
                    // still name a wallet whose row no longer exists.
                    GroupSyncRequest request = new GroupSyncRequest(localId, serverId, 2, 1);
                    AnalyticsSetup.saveSyncItem(request, context);
                }
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        }

        if (needSync && flag && AppUtils.isSyncEnabled()) {
            (new ReceiverScheduler()).scheduleDefault(context);
        }

        // One connection serves every iteration and is closed only after the loop.
        db.close();
        return success;
    }


    /**
     * Sets id_srv to NULL on the wallet's row, so loadWalletsBySyncState with synced false will
     * then return it. Does nothing for a null id, a missing row, or a row that already has no
     * server id.
     */
    public static void clearServerId(Context context, Integer walletId) {
        if (walletId == null) return;
        CurrencyWallet wallet = findWalletById(context, walletId);
        if (wallet == null || wallet.serverId == null || wallet.id == null) {
            return;
        }

        SQLiteOpenHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        String whereClause = "id=" + wallet.id;
        ContentValues values = new ContentValues();
        values.putNull("id_srv");
        db.update("CurrencyWallet", values, whereClause, null);

        db.close();
        helper.close();
    }

    /**
     * Sets or (with an empty label) removes the view's tooltip.
     */
    public static void setTooltipText(CharSequence label, View view) {
        androidx.appcompat.widget.TooltipCompat.setTooltipText(view, label);
    }



    /**
     * Reverses zigzag encoding, where the low bit carries the sign and the higher bits the
     * magnitude: 3 gives -1 ^ 1 = -2, 4 gives 0 ^ 2 = 2. The unsigned shift keeps 0xFFFFFFFF from
     * sign-extending, so it decodes to Integer.MIN_VALUE.
     */
    public static int decodeZigZag32(int n) {
        return -(n & 1) ^ (n >>> 1);
    }


    /**
     * Same decoding for 64-bit values, e.g. 5 gives -1 ^ 2 = -3.
     */
    public static long decodeZigZag64(long n) {
        return -(n & 1) ^ (n >>> 1);
    }




    /**
     * Inserts one row with every column except id, which SQLite assigns, and returns that new row
     * id. Null wallet or context returns null. SQLiteDatabase.insert returns -1 on failure, and
     * that -1 is passed back as the result.
     */
    public static Long insertWallet(CurrencyWallet wallet, Context context) {
        ArrayList<Long> ids = null;

        if (wallet == null || context == null) return null;

        ArrayList<CurrencyWallet> wallets = new ArrayList<>();
        wallets.add(wallet);

        // The list always holds exactly the one wallet added above, so this check passes and the
        // loop runs once.
        if (wallets.size() != 0) {
            SQLiteOpenHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ids = new ArrayList<>();

            for (CurrencyWallet w : wallets) {
                ContentValues values = new ContentValues();
                values.put("currency_id", w.currencyId);
                values.put("first_cash", w.firstCash);
                values.put("position", w.position);
                values.put("purse_id", w.purseId);
                values.put("title", w.title);
                values.put("id_srv", w.serverId);

                long insertedId = db.insert("CurrencyWallet", null, values);
                ids.add(Long.valueOf(insertedId));
            }

            // Unlike update and delete, insertion schedules a sync whenever sync is enabled, with
            // no flag to suppress it.
            if (AppUtils.isSyncEnabled()) {
                (new ReceiverScheduler()).scheduleDefault(context);
            }

            db.close();
            dbHelper.close();
        }

        if (ids != null && ids.size() != 0) {
            return ids.get(0);
        }

        return null;
    }


    /**
     * Puts an underscore before each uppercase character and lowercases everything: "firstCash"
     * becomes "first_cash", and a leading capital gives a leading underscore, as in "Title" to
     * "_title".
     */
    public static final String toSnakeCase(String string) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < string.length(); ++i) {
            char ch = string.charAt(i);
            if (Character.isUpperCase(ch)) {
                sb.append("_");
            }

            sb.append(Character.toLowerCase(ch));
        }

        return sb.toString();
    }

    /**
     * Throws an IllegalArgumentException with no message when the condition is false.
     */
    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Expects a cursor positioned on a row selected with walletColumns. NULL columns map to null
     * fields, except id, which maps to 0. Returns null when the id is missing or below 1, or when
     * any read throws. Balance starts equal to first cash, and symbol starts equal to the currency
     * code.
     */
    public static CurrencyWallet readWallet(Cursor cursor) {
        try {
            // Indexes follow the order of walletColumns
            int id = !cursor.isNull(0) ? cursor.getInt(0) : 0;
            Integer purseId = !cursor.isNull(1) ? cursor.getInt(1) : null;
            Integer currencyId = !cursor.isNull(2) ? cursor.getInt(2) : null;
            String title = !cursor.isNull(3) ? cursor.getString(3) : null;
            Double firstCash = !cursor.isNull(4) ? cursor.getDouble(4) : null;
            Integer position = !cursor.isNull(5) ? cursor.getInt(5) : null;
            Long idSrv = !cursor.isNull(6) ? cursor.getLong(6) : null;
            // A NULL id was read as 0, so this single test rejects both missing and non-positive
            // ids.
            if (id < 1) {
                return null;
            } else {
                CurrencyWallet wallet = new CurrencyWallet();
                wallet.id = id;
                wallet.title = title;
                wallet.currencyId = currencyId;
                wallet.firstCash = firstCash;
                wallet.balance = firstCash;
                wallet.position = position;
                wallet.purseId = purseId;
                wallet.serverId = idSrv;
                // The currency's code labels the wallet's amounts.
                CurrencyInfo currency = CurrencyInfo.byId(currencyId);
                wallet.code = currency != null ? currency.code : null;
                wallet.symbol = wallet.code;
                return wallet;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Overwrites the currency, first cash, purse and title of the row with wallet.id, and returns
     * true once written. Position is written only when it is non-null, so a null keeps the stored
     * value. With flag true and sync enabled, a wallet that has a server id gets a
     * GroupSyncRequest that is saved and flushed at once, and a sync is then scheduled. A null
     * wallet or an id of 0 returns false.
     */
    public static boolean updateWallet(CurrencyWallet wallet, Boolean flag, Context context) {
        if (wallet == null || wallet.id == 0) return false;

        ArrayList<CurrencyWallet> wallets = new ArrayList<>();
        wallets.add(wallet);

        if (wallets.size() != 0) {
            SQLiteOpenHelper dbHelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            for (CurrencyWallet w : wallets) {
                String whereClause = "id=" + w.id;

                ContentValues values = new ContentValues();
                values.put("currency_id", w.currencyId);
                values.put("first_cash", w.firstCash);
                values.put("purse_id", w.purseId);
                values.put("title", w.title);

                if (w.position != null) {
                    values.put("position", w.position);
                }

                // A null server id is filled from the stored row instead of clearing id_srv. For
                // example, if the caller passes null and the row holds 42, then 42 is written back
                // and the sync request still goes out.
                Long serverId = w.serverId;
                if (serverId == null) {
                    CurrencyWallet found = findWalletById(context, w.id);
                    serverId = found != null ? found.serverId : null;
                }

                values.put("id_srv", serverId);

                db.update("CurrencyWallet", values, whereClause, null);

                Boolean triggerSync = flag;
                if (flag && serverId != null && AppUtils.isSyncEnabled()) {
                    GroupSyncRequest request = new GroupSyncRequest(w.id, serverId, 2, 0);
                    AnalyticsSetup.saveSyncItem(request, context);
                    AnalyticsSetup.flush(context);
                }

                flag = triggerSync;
            }

            if (flag && AppUtils.isSyncEnabled()) {
                (new ReceiverScheduler()).scheduleDefault(context);
            }

            db.close();
            dbHelper.close();
            return true;
        }

        return false;
    }

    /**
     * Stores wallet positions in one of three ways. If the first wallet's purseId is -1, every
     * walletPositionType message is deleted and one new message per wallet records its id and
     * position, with no change to the table. Otherwise each wallet with both an id and a position
     * is handled by its id. A positive id updates the row's position column. An id of 0 or -1 with
     * a purse id of at least 1 replaces the folderPositionType or pursePositionType message for
     * that purse.
     */
    public static void updateWalletPositions(ArrayList<CurrencyWallet> wallets, Context context) {
        Integer pursePositionType = 12;
        Integer folderPositionType = 11;
        Integer walletPositionType = 13;
        Integer noId = -1;
        SQLiteOpenHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Only the first element chooses the branch for the whole list.
        if (wallets.size() > 0 && wallets.get(0) != null && wallets.get(0).purseId != null &&
                wallets.get(0).purseId.equals(noId)) {

            MessageStore.deleteMessages(context, walletPositionType);
            for (CurrencyWallet wallet : wallets) {
                Message3 op = new Message3();
                op.kindId = walletPositionType;
                op.clientId = wallet.id;
                op.value = "" + wallet.position;
                MessageStore.insertMessage(op, context);
            }

        } else {
            for (CurrencyWallet wallet : wallets) {
                if (wallet.id != null && wallet.position != null) {
                    if (wallet.id > 0) {
                        String whereClause = "id=" + wallet.id;
                        ContentValues values = new ContentValues();
                        values.put("position", wallet.position);
                        db.update("CurrencyWallet", values, whereClause, null);
                    } else if (wallet.id.equals(0)) {

                        if (wallet.purseId != null && wallet.purseId >= 1) {
                            // Pending entries with this kind and purse are removed through
                            // MessageStore before the new one is inserted, so the purse's earlier
                            // stored position is replaced. Only entries with a non-null id are
                            // considered, and the count is read once before the loop.
                            ArrayList<Message3> pendingOps = AppConstants.pendingOps;
                            int count = pendingOps.size();
                            for (int j = 0; j < count; j++) {
                                Message3 existing = pendingOps.get(j);
                                if (existing != null && existing.id != null &&
                                        existing.kindId != null &&
                                        existing.clientId != null &&
                                        existing.kindId.equals(folderPositionType) &&
                                        existing.clientId.equals(wallet.purseId)) {
                                    MessageStore.removeMessage(existing, context);
                                }
                            }
                            Message3 op = new Message3();
                            op.kindId = folderPositionType;
                            op.clientId = wallet.purseId;
                            op.value = "" + wallet.position;
                            MessageStore.insertMessage(op, context);
                        }
                    }

                    // An id of -1 is neither positive nor 0, so it skips both branches above and
                    // is handled only here.
                    if (wallet.id.equals(noId)) {
                        if (wallet.purseId != null && wallet.purseId >= 1) {
                            ArrayList<Message3> pendingOps = AppConstants.pendingOps;
                            int count = pendingOps.size();
                            for (int j = 0; j < count; j++) {
                                Message3 existing = pendingOps.get(j);
                                if (existing != null && existing.id != null &&
                                        existing.kindId != null &&
                                        existing.clientId != null &&
                                        existing.kindId.equals(pursePositionType) &&
                                        existing.clientId.equals(wallet.purseId)) {
                                    MessageStore.removeMessage(existing, context);
                                }
                            }
                            Message3 op = new Message3();
                            op.kindId = pursePositionType;
                            op.clientId = wallet.purseId;
                            op.value = "" + wallet.position;
                            MessageStore.insertMessage(op, context);
                        }
                    }
                }
            }
        }

        // Only the positive-id branch writes through this connection, but it is closed on every
        // path.
        db.close();
        dbHelper.close();
    }

    /**
     * Returns the last row that readWallet accepted for this id. It returns null for a null id,
     * when no row matches, or on any exception.
     */
    public static CurrencyWallet findWalletById(Context context, Integer walletId) {
        if (walletId == null) return null;

        try {
            SQLiteDatabase db = (new DatabaseHelper(context)).getReadableDatabase();
            Cursor cursor = db.query("CurrencyWallet", walletColumns, "id" + "='" + walletId + "'", null, null, null, null);
            CurrencyWallet wallet = null;

            while (cursor.moveToNext()) {
                wallet = readWallet(cursor);
            }

            cursor.close();
            db.close();
            return wallet;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads every row, drops rows that readWallet rejects, and sorts the result with
     * RecordComparator(21). Returns an empty list for an empty table, and null for a null context
     * or a failed query.
     */
    public static ArrayList<CurrencyWallet> loadAllWallets(Context context) {
        if (context == null) {
            return null;
        } else {
            try {
                SQLiteDatabase db = (new DatabaseHelper(context)).getReadableDatabase();
                Cursor cursor = db.query("CurrencyWallet", walletColumns, null, null, null, null, null);
                ArrayList<CurrencyWallet> wallets = new ArrayList<>();

                while (cursor.moveToNext()) {
                    try {
                        CurrencyWallet wallet = readWallet(cursor);
                        if (wallet != null) {
                            wallets.add(wallet);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                cursor.close();
                db.close();
                Collections.sort(wallets, new RecordComparator(21));
                return wallets;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    public static ArrayList<CurrencyWallet> loadWalletsBySyncState(Context context, boolean synced) {
        if (context == null) {
            return null;
        } else {
            try {
                SQLiteDatabase db = (new DatabaseHelper(context)).getReadableDatabase();
                // synced true selects wallets that have a server id, and false selects those
                // without one. Unlike loadAllWallets, this result is left unsorted.
                String syncCondition = "id_srv" + (synced ? " IS NOT NULL" : " IS NULL");
                Cursor cursor = db.query("CurrencyWallet", walletColumns, syncCondition, null, null, null, null);
                ArrayList<CurrencyWallet> wallets = new ArrayList<>();
                while (cursor.moveToNext()) {
                    try {
                        CurrencyWallet wallet = readWallet(cursor);
                        if (wallet != null) {
                            wallets.add(wallet);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                cursor.close();
                db.close();
                return wallets;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Follows the same rule as findWalletById: the last matching row wins, and no match or an
     * exception gives null.
     */
    public static CurrencyWallet findWalletByServerId(Context context, Long serverId) {
        try {
            SQLiteDatabase db = (new DatabaseHelper(context)).getReadableDatabase();
            Cursor cursor = db.query("CurrencyWallet", walletColumns, "id_srv" + "='" + serverId + "'", null, null, null, null);
            CurrencyWallet wallet = null;

            while (cursor.moveToNext()) {
                wallet = readWallet(cursor);
            }

            cursor.close();
            db.close();
            return wallet;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * JSONObject.get throws for a missing key, and that exception is caught here. So a missing
     * key, a JSON null, the text "null" in any case, and an empty string all give null. A value
     * that getDouble cannot convert, such as "abc", also gives null, while "2.5" gives 2.5.
     */
    public static Double optDouble(JSONObject json, String key) {
        try {
            if (json.get(key) != null && !"null".equalsIgnoreCase(json.get(key).toString()) && json.get(key).toString().length() > 0) {
                return json.getDouble(key);
            }
        } catch (JSONException e) {
        }

        return null;
    }

    /**
     * Same null rules as optDouble. getInt converts numbers with intValue, so 2.9 gives 2.
     */
    public static Integer optInteger(JSONObject json, String key) {
        try {
            if (json.get(key) != null && !"null".equalsIgnoreCase(json.get(key).toString()) && json.get(key).toString().length() > 0) {
                return json.getInt(key);
            }
        } catch (JSONException e) {
        }

        return null;
    }

    /**
     * Same null rules as optDouble, converting through getLong.
     */
    public static Long optLong(JSONObject json, String key) {
        try {
            if (json.get(key) != null && !"null".equalsIgnoreCase(json.get(key).toString()) && json.get(key).toString().length() > 0) {
                return json.getLong(key);
            }
        } catch (JSONException e) {
        }

        return null;
    }


    /**
     * Pops op items and fills the array from the last slot backwards, so the result keeps push
     * order. After pushing a, b and c, op 2 gives ["b","c"]. If the stack runs out, it throws
     * IllegalStateException, and items already popped are not pushed back. An op of 0 returns an
     * empty array.
     */
    public static String[] popOperands(Stack<String> stack,int op) {
        String[] s = new String[op];
        int i = op-1;
        while(i>=0) {
            if (stack.isEmpty()) {
                // op-i-1 counts the items already popped. With op 3 and one item on the stack, the
                // first pop leaves i at 1, so the message reports 3-1-1 = 1.
                String str = "Too few arguments supplied to operation. Expected (" + op
                        + ") operands but got (" + (op-i-1) + ")";
                throw new IllegalStateException(str);
            }
            s[i--]=stack.pop();
        }
        return s;
    }

    /**
     * Uses the activity's own parent intent when the platform gives one. Otherwise it resolves the
     * parent name declared in the manifest. If the activity's own info cannot be found, the error
     * is rethrown as IllegalArgumentException. If the declared parent cannot be resolved, the
     * error is logged and null is returned.
     */
    public static Intent getNavigationParentIntent(AppCompatActivity activity) {
        Intent intent = activity.getParentActivityIntent();
        if (intent != null) {
            return intent;
        }
        String thisActivity;
        try {
            thisActivity = getParentActivityName(activity, activity.getComponentName());
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        if (thisActivity == null) {
            return null;
        }
        // The target is built against the activity's own package, because the name came from its
        // manifest.
        ComponentName target = new ComponentName(activity, thisActivity);
        try {
            // A parent that itself declares no parent gets a main-activity intent; any other
            // parent gets a plain explicit intent.
            if (getParentActivityName(activity, target) == null) {
                return Intent.makeMainActivity(target);
            }
            return new Intent().setComponent(target);
        } catch (PackageManager.NameNotFoundException e2) {
            Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '" + thisActivity + "' in manifest");
            return null;
        }
    }

    /**
     * Resolves the parent the same way for any component, building the target in that component's
     * package. Lookup failures propagate as NameNotFoundException instead of being logged.
     */
    public static Intent getParentActivityIntent(AppCompatActivity activity, ComponentName activityName) throws PackageManager.NameNotFoundException {
        String thisActivity = getParentActivityName(activity, activityName);
        if (thisActivity == null) {
            return null;
        }
        ComponentName target = new ComponentName(activityName.getPackageName(), thisActivity);
        if (getParentActivityName(activity, target) == null) {
            return Intent.makeMainActivity(target);
        }
        return new Intent().setComponent(target);
    }

    /**
     * Prefers the parentActivityName attribute and falls back to the
     * "android.support.PARENT_ACTIVITY" meta-data. Returns null when neither is present.
     */
    public static String getParentActivityName(Activity activity, ComponentName componentName) throws PackageManager.NameNotFoundException {
        PackageManager pm = activity.getPackageManager();
        int sdk = Build.VERSION.SDK_INT;
        ActivityInfo info = pm.getActivityInfo(componentName, sdk >= 29 ? 269222528 : sdk >= 24 ? 787072 : 640);
        String parentActivity = info.parentActivityName;
        if (parentActivity != null) {
            return parentActivity;
        }
        BaseBundle bundle = info.metaData;
        if (bundle != null) {
            String thisActivity = bundle.getString("android.support.PARENT_ACTIVITY");
            if (thisActivity == null) {
                return null;
            }
            // A leading dot marks a name relative to the app package, so ".Settings" in package p
            // becomes "p.Settings".
            if (thisActivity.charAt(0) == '.') {
                return activity.getPackageName() + thisActivity;
            }
            return thisActivity;
        }
        return null;
    }

    /**
     * Unlike the numeric getters, an empty string is returned as "". getString also returns
     * non-string values as text, so 5 gives "5".
     */
    public static String optString(JSONObject json, String key) {
        try {
            if (json.get(key) != null && !"null".equalsIgnoreCase(json.get(key).toString())) {
                return json.getString(key);
            }
        } catch (JSONException ignored) {
        }

        return null;
    }

    public static boolean isContinuationByte(byte input) {
        return input > -65;
    }

    /**
     * Alternates characters, starting with str1. str1 must be the same length as str2 or one
     * longer, otherwise IllegalArgumentException is thrown. For example, "ace" and "bd" give
     * "abcde".
     */
    public static String interleave(String str1,String str2) {
        int diff = str1.length()-str2.length();
        if(diff<0 || diff>1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        StringBuilder sb = new StringBuilder(str1.length()+str2.length());
        for(int i=0;i<str1.length();i++) {
            sb.append(str1.charAt(i));
            // When str1 is one longer, its last character has no partner and is appended alone.
            if(str2.length()>i)
                sb.append(str2.charAt(i));
        }
        return sb.toString();
    }
}
