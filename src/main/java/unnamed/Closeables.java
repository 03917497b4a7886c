package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * The Settings-row store: rows (Message3) are queued with enqueue and written by flush, one row
 * per kind (a new row replaces the stored one of its kind).
 */
public class Closeables {
    public static final String[] settingsColumns = {"id", "kind_id", "client_id", "value"};

    private static final ArrayList<Message3> pending = new ArrayList<>();

    /** The stored text of a row, "null" and null counting as missing. */
    public static String parseSetting(Message3 setting) {
        if (setting == null || setting.value == null || setting.value.equalsIgnoreCase("null")) {
            return null;
        }
        return setting.value;
    }

    public static void enqueue(Message3 setting, Context context) {
        if (setting == null || setting.kindId == null) {
            return;
        }
        synchronized (pending) {
            pending.add(setting);
        }
    }

    /** Writes the queued rows; the credentials kinds 22/23 are also kept in AppConstants. */
    public static void flush(Context context) {
        ArrayList<Message3> rows;
        synchronized (pending) {
            rows = new ArrayList<>(pending);
            pending.clear();
        }
        if (rows.isEmpty()) {
            return;
        }
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            for (Message3 row : rows) {
                db.delete("Settings", "kind_id=?", new String[]{String.valueOf(row.kindId)});
                ContentValues values = new ContentValues();
                values.put("kind_id", row.kindId);
                values.put("client_id", row.clientId);
                values.put("value", row.value);
                db.insert("Settings", null, values);
                apply(row);
            }
        } finally {
            db.close();
            helper.close();
        }
    }

    /** Keeps the sync credentials (22, 23) and download stamps (25-28) of a row in AppConstants. */
    public static void apply(Message3 row) {
        String value = parseSetting(row);
        Long stamp = null;
        try {
            stamp = value != null ? Long.valueOf(value) : null;
        } catch (NumberFormatException e) {
            stamp = null;
        }
        switch (row.kindId) {
            case 1: AppConstants.ratingDone = row.clientId != null; break;
            case 22: AppConstants.syncUser = value; break;
            case 23: AppConstants.syncKey = value; break;
            case 25: AppConstants.pursesSyncTime = stamp; break;
            case 26: AppConstants.groupSyncTime = stamp; break;
            case 27: AppConstants.walletSyncTime = stamp; break;
            case 28: AppConstants.operationsSyncTime = stamp; break;
            case 29: AsyncUpdateTask.syncTime = stamp; break;
            // Settings of the settings page (PropertyFragment): a number in client_id (or value);
            // 9: 0 = 24-hour, 1 = 12-hour; 10: 0 = week starts Monday, 1 = Sunday.
            case 7: AppConstants.languageIndex = settingInt(row); break;
            case 8: AppConstants.dateFormatIndex = settingInt(row); break;
            case 9: AppConstants.use24HourFormat = settingInt(row) == null ? null : settingInt(row) == 0; break;
            case 10: AppConstants.weekStartsMonday = settingInt(row) == null ? null : settingInt(row) == 0; break;
            case 14: AppConstants.showTotals = settingInt(row) == null || settingInt(row) != 0; break;
            case 15: AppConstants.showAccounts = settingInt(row) != null && settingInt(row) != 0; break;
            case 16: AppConstants.themeIndex = settingInt(row); break;
            case 17: AppConstants.CONFIRM_WORD = value; break;
            case 18: AppConstants.selectedTimeout = settingInt(row); break;
            case 19: AppConstants.autosaveEnabled = settingInt(row) != null && settingInt(row) != 0; break;
            case 20: AppConstants.alternateCurrencyMode = settingInt(row) != null && settingInt(row) != 0; break;
            default: break;
        }
    }

    /** The number a settings row holds: client_id, else the value text; null when it has none. */
    public static Integer settingInt(Message3 row) {
        if (row.clientId != null) {
            return row.clientId;
        }
        try {
            return row.value != null ? Integer.valueOf(row.value.trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Reads the stored account and stamps into AppConstants again (see apply): kinds with no row
     * become null. False when the table can't be read.
     */
    public static boolean load(Context context) {
        ArrayList<Message3> rows = new ArrayList<>();
        DatabaseHelper helper = null;
        SQLiteDatabase db = null;
        android.database.Cursor cursor = null;
        try {
            helper = new DatabaseHelper(context);
            db = helper.getReadableDatabase();
            cursor = db.query("Settings", settingsColumns, null, null, null, null, "id");
            while (cursor.moveToNext()) {
                if (!cursor.isNull(1)) {
                    rows.add(new Message3(null, cursor.getInt(1), cursor.isNull(2) ? null : cursor.getInt(2), cursor.getString(3)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }
        }
        for (int kind : new int[]{1, 22, 23, 25, 26, 27, 28, 29}) {
            apply(new Message3(null, kind, null, null));
        }
        for (Message3 row : rows) {
            apply(row);
        }
        return true;
    }

    public static void remove(Context context, int kindId) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("Settings", "kind_id=?", new String[]{String.valueOf(kindId)});
        db.close();
        helper.close();
        apply(new Message3(null, kindId, null, null));
    }
}
