package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import my.wallets.lite.tasks.ReceiverScheduler;

/**
 * The Purse table: reads, writes and the purses cache (AppConstants.purses by position and
 * AppConstants.pursesById). Changes of purses known to the server are queued for sync as kind 0.
 * Also the themed variant of a drawable.
 */
public final class ActivityUtils {

    /** Column order read by readPurse. */
    public static final String[] PURSE_COLUMNS = {"id", "title", "description", "first_cash", "icon_id",
            "position", "hidden", "id_srv"};

    private ActivityUtils() {
    }

    public static Purse readPurse(Cursor cursor) {
        Purse purse = new Purse();
        purse.id = cursor.getInt(0);
        purse.title = cursor.isNull(1) ? null : cursor.getString(1);
        purse.description = cursor.isNull(2) ? null : cursor.getString(2);
        purse.firstCash = cursor.isNull(3) ? null : cursor.getDouble(3);
        purse.balance = purse.firstCash;
        purse.iconId = cursor.isNull(4) ? 0 : cursor.getInt(4);
        purse.position = cursor.isNull(5) ? 0 : cursor.getInt(5);
        purse.hidden = !cursor.isNull(6) && cursor.getInt(6) != 0;
        purse.serverId = cursor.isNull(7) ? null : cursor.getLong(7);
        return purse;
    }

    private static ArrayList<Purse> query(Context context, String where, String[] args) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("Purse", PURSE_COLUMNS, where, args, null, null, "position, id");
            ArrayList<Purse> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                list.add(readPurse(cursor));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) cursor.close();
            db.close();
            helper.close();
        }
    }

    /** All purses by position, or null when the table can't be read. */
    public static ArrayList<Purse> loadAllPurses(Context context) {
        return query(context, null, null);
    }

    /** The purses known to the server (synced true) or not yet sent (false). */
    public static ArrayList<Purse> getPurses(Context context, boolean synced) {
        return query(context, synced ? "id_srv IS NOT NULL" : "id_srv IS NULL", null);
    }

    public static Purse findPurseById(Context context, Integer id) {
        if (id == null) return null;
        ArrayList<Purse> list = query(context, "id=?", new String[]{String.valueOf(id)});
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public static Purse findPurseByServerId(Context context, Long serverId) {
        if (serverId == null) return null;
        ArrayList<Purse> list = query(context, "id_srv=?", new String[]{String.valueOf(serverId)});
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    private static ContentValues values(Purse purse) {
        ContentValues values = new ContentValues();
        values.put("title", purse.title);
        values.put("description", purse.description);
        values.put("first_cash", purse.firstCash);
        values.put("icon_id", purse.iconId);
        values.put("position", purse.position);
        values.put("hidden", purse.hidden ? 1 : 0);
        values.put("id_srv", purse.serverId);
        return values;
    }

    /** Inserts the purse and returns its new row id (-1 when the insert failed). */
    public static Long insertPurse(Purse purse, Context context) {
        if (purse == null || context == null) return null;
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        long id;
        try {
            id = db.insert("Purse", null, values(purse));
        } finally {
            db.close();
            helper.close();
        }
        if (AppUtils.isSyncEnabled()) {
            new ReceiverScheduler().scheduleDefault(context);
        }
        return id;
    }

    /** Inserts each purse (the first-run samples) and sets their ids. */
    public static void saveWallets(ArrayList<Purse> purses, Context context) {
        if (purses == null) return;
        for (Purse purse : purses) {
            Long id = insertPurse(purse, context);
            if (id != null) purse.id = id.intValue();
        }
    }

    /**
     * Writes the purse's row. A null server id keeps the stored one; with shouldSync a change of
     * a purse known to the server is queued.
     */
    public static boolean updatePurse(Purse purse, Boolean shouldSync, Context context) {
        if (purse == null || purse.id < 1 || context == null) return false;
        Long serverId = purse.serverId;
        if (serverId == null) {
            Purse stored = findPurseById(context, purse.id);
            serverId = stored != null ? stored.serverId : null;
        }
        ContentValues values = values(purse);
        values.put("id_srv", serverId);
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        int rows;
        try {
            rows = db.update("Purse", values, "id=?", new String[]{String.valueOf(purse.id)});
        } finally {
            db.close();
            helper.close();
        }
        if (Boolean.TRUE.equals(shouldSync) && AppUtils.isSyncEnabled()) {
            if (serverId != null) {
                AnalyticsSetup.saveSyncItem(new GroupSyncRequest(purse.id, serverId, 0, 0), context);
            }
            new ReceiverScheduler().scheduleDefault(context);
        }
        return rows > 0;
    }

    /**
     * Deletes the purse with its currency wallets (and so their operations); with shouldSync a
     * deletion of a purse known to the server is queued.
     */
    public static boolean deletePurse(Integer id, Boolean shouldSync, Context context) {
        if (id == null || context == null) return false;
        Purse stored = findPurseById(context, id);
        if (stored == null) return false;
        ArrayList<Integer> walletIds = new ArrayList<>();
        ArrayList<CurrencyWallet> wallets = WalletUtils.loadAllWallets(context);
        if (wallets != null) {
            for (CurrencyWallet wallet : wallets) {
                if (wallet.id != null && id.equals(wallet.purseId)) walletIds.add(wallet.id);
            }
        }
        if (!walletIds.isEmpty()) {
            WalletUtils.deleteWallets(walletIds, null, Boolean.TRUE.equals(shouldSync), context);
        }
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.delete("Operation", "purse_id=?", new String[]{String.valueOf(id)});
            db.delete("Purse", "id=?", new String[]{String.valueOf(id)});
        } finally {
            db.close();
            helper.close();
        }
        if (Boolean.TRUE.equals(shouldSync) && AppUtils.isSyncEnabled()) {
            if (stored.serverId != null) {
                AnalyticsSetup.saveSyncItem(new GroupSyncRequest(id, stored.serverId, 0, 1), context);
            }
            new ReceiverScheduler().scheduleDefault(context);
        }
        return true;
    }

    /** Reloads AppConstants.purses (by position) and AppConstants.pursesById. */
    public static void reloadPurses(Context context) {
        ArrayList<Purse> list = loadAllPurses(context);
        if (list == null) list = new ArrayList<>();
        Collections.sort(list, new ComparatorById(4));
        SparseArray<Purse> byId = new SparseArray<>();
        for (Purse purse : list) {
            byId.put(purse.id, purse);
        }
        AppConstants.purses = list;
        AppConstants.pursesById = byId;
        // A purse's own balance and its operations without a wallet are in the currency of its
        // first wallet.
        SparseIntArray currencies = new SparseIntArray();
        ArrayList<CurrencyWallet> wallets = WalletUtils.loadAllWallets(context);
        if (wallets != null) {
            for (CurrencyWallet wallet : wallets) {
                if (wallet.purseId != null && wallet.currencyId != null && currencies.indexOfKey(wallet.purseId) < 0) {
                    currencies.put(wallet.purseId, wallet.currencyId);
                }
            }
        }
        AppConstants.purseCurrencies = currencies;
    }

    /**
     * The variant of a drawable for the chosen theme colour (AppConstants.themeIndex 1..8): the
     * drawable named like the given one with the suffix _theme&lt;n&gt;; the drawable itself when the
     * theme has none.
     */
    public static int getThemedResource(int drawableId) {
        Integer theme = AppConstants.themeIndex;
        if (theme == null || theme < 1) return drawableId;
        try {
            Class<?> drawables = Class.forName("my.wallets.lite.R$drawable");
            for (Field field : drawables.getFields()) {
                if (field.getType() == int.class && field.getInt(null) == drawableId) {
                    return drawables.getField(field.getName() + "_theme" + theme).getInt(null);
                }
            }
        } catch (Exception e) {
            // no themed variant
        }
        return drawableId;
    }
}
