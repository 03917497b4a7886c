/*
 * Maps rows of the Operation table to OperationRecord objects and back, opening a new
 * DatabaseHelper for every call and closing cursor, database and helper before returning. Reads go
 * through query, which orders rows by date and then id and hands the cursor to readAll and
 * readOperation, so those depend on the COLUMNS order. Writes build their ContentValues with
 * values(). Updates and deletes first look the row up by id so the stored server id is known, and
 * when sync is enabled every write schedules the ReceiverScheduler default job. reloadOperations
 * rebuilds the id-keyed cache from a full read.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import java.util.ArrayList;

import my.wallets.lite.tasks.ReceiverScheduler;

/**
 * The Operation table: reads, writes and the operations cache (AppConstants.operations).
 * Changes of operations known to the server (id_srv set) are queued for sync as kind 3.
 */
public final class OperationStore {

    /** Column order read by readOperation. */
    public static final String[] COLUMNS = {"id", "title", "description", "cash", "date", "purse_id",
            "currency_wallet_id", "group_id", "id_srv"};

    /**
     * Only static members; no instance is ever made.
     */
    private OperationStore() {
    }

    /**
     * Reads the cursor's current row by column index, so the cursor must come from a query with
     * COLUMNS in this order and already be positioned on a row. Nullable text, amount, wallet,
     * group and server columns become null, while a null date or purse_id falls back to 0.
     */
    public static OperationRecord readOperation(Cursor cursor) {
        OperationRecord record = new OperationRecord();
        record.id = cursor.getInt(0);
        record.title = cursor.isNull(1) ? null : cursor.getString(1);
        record.description = cursor.isNull(2) ? null : cursor.getString(2);
        record.amount = cursor.isNull(3) ? null : cursor.getDouble(3);
        record.date = cursor.isNull(4) ? 0L : cursor.getLong(4);
        record.purseId = cursor.isNull(5) ? 0 : cursor.getInt(5);
        record.currencyWalletId = cursor.isNull(6) ? null : cursor.getInt(6);
        record.groupId = cursor.isNull(7) ? null : cursor.getInt(7);
        record.serverId = cursor.isNull(8) ? null : cursor.getLong(8);
        return record;
    }

    /** Every row left in the cursor. */
    public static ArrayList<OperationRecord> readAll(Cursor cursor) {
        ArrayList<OperationRecord> list = new ArrayList<>();
        // Starts from the cursor's current position: a fresh cursor visits each row in order, and
        // an empty one gives an empty list, not null.
        while (cursor.moveToNext()) {
            list.add(readOperation(cursor));
        }
        return list;
    }

    /**
     * Any argument may be null. Closing runs in the reverse of the opening order: cursor, then
     * database, then helper.
     */
    public static void closeAll(SQLiteOpenHelper helper, SQLiteDatabase db, Cursor cursor) {
        if (cursor != null) cursor.close();
        if (db != null) db.close();
        if (helper != null) helper.close();
    }

    /**
     * Any exception while querying or reading is printed and becomes null, so callers can tell a
     * failed read (null) from no matching rows (empty list). The finally block closes everything
     * on both paths.
     */
    private static ArrayList<OperationRecord> query(Context context, String where, String[] args) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("Operation", COLUMNS, where, args, null, null, "date, id");
            // readAll finishes before the finally block closes the cursor, so the returned list
            // never depends on the open cursor.
            return readAll(cursor);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeAll(helper, db, cursor);
        }
    }

    /** All operations by date, or null when the table can't be read. */
    public static ArrayList<OperationRecord> loadAllOperations(Context context) {
        return query(context, null, null);
    }

    public static OperationRecord findById(Context context, Integer id) {
        // A null id returns null without opening the database. Null also comes back when the query
        // fails or no row matches.
        if (id == null) return null;
        ArrayList<OperationRecord> list = query(context, "id=?", new String[]{String.valueOf(id)});
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public static OperationRecord findOperationByServerId(Context context, Long serverId) {
        if (serverId == null) return null;
        // If several rows share one id_srv, the earliest by date and then id is returned.
        ArrayList<OperationRecord> list = query(context, "id_srv=?", new String[]{String.valueOf(serverId)});
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** Operations dated from start to end, both included. */
    public static ArrayList<OperationRecord> getOperationsByPeriod(Context context, long start, long end) {
        return query(context, "date>=? AND date<=?", new String[]{String.valueOf(start), String.valueOf(end)});
    }

    private static ContentValues values(OperationRecord record) {
        // The id is never put, so an insert lets SQLite assign it and an update leaves it as it
        // is. Null fields are written as SQL NULL.
        ContentValues values = new ContentValues();
        values.put("title", record.title);
        values.put("description", record.description);
        values.put("cash", record.amount);
        values.put("date", record.date);
        values.put("purse_id", record.purseId);
        values.put("currency_wallet_id", record.currencyWalletId);
        values.put("group_id", record.groupId);
        values.put("id_srv", record.serverId);
        return values;
    }

    /** Inserts the operation and returns its new row id (-1 when the insert failed). */
    public static Long insertOperation(OperationRecord record, Context context) {
        // Returns null, not -1, for missing arguments, and in that case no database is opened.
        if (record == null || context == null) return null;
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        long id;
        try {
            // The new id is only returned; record.id is set by the caller (saveOperations does
            // this).
            id = db.insert("Operation", null, values(record));
        } finally {
            db.close();
            helper.close();
        }
        // Only the scheduler is started here; unlike update and delete, no sync item is saved for
        // an insert.
        if (AppUtils.isSyncEnabled()) {
            new ReceiverScheduler().scheduleDefault(context);
        }
        return id;
    }

    /** Inserts each operation (the first-run samples) and sets their ids. */
    public static void saveOperations(ArrayList<OperationRecord> records, Context context) {
        if (records == null) return;
        for (OperationRecord record : records) {
            Long id = insertOperation(record, context);
            // A null result leaves the record's id as it was.
            if (id != null) record.id = id.intValue();
        }
    }

    /**
     * Writes the operation's row. A null server id keeps the stored one; with shouldSync a
     * change of an operation known to the server is queued.
     */
    public static boolean updateOperation(OperationRecord record, Boolean shouldSync, Context context) {
        // Records with an id below 1 are rejected without touching the table.
        if (record == null || record.id < 1 || context == null) return false;
        Long serverId = record.serverId;
        // The lookup opens and closes its own helper before the writable one below is opened.
        // Example: a record whose serverId is null, stored with id_srv 42, is written back with
        // 42.
        if (serverId == null) {
            OperationRecord stored = findById(context, record.id);
            serverId = stored != null ? stored.serverId : null;
        }
        ContentValues values = values(record);
        // Overrides the id_srv that values() put, so the resolved server id is what gets written.
        values.put("id_srv", serverId);
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        int rows;
        try {
            rows = db.update("Operation", values, "id=?", new String[]{String.valueOf(record.id)});
        } finally {
            db.close();
            helper.close();
        }
        // Boolean.TRUE.equals treats a null shouldSync as false. An operation without a server id
        // gets no queue entry, but the scheduler still runs.
        if (Boolean.TRUE.equals(shouldSync) && AppUtils.isSyncEnabled()) {
            if (serverId != null) {
                // The arguments are local id, server id, kind 3 and 0. deleteOperation passes 1 in
                // the last place.
                AnalyticsSetup.saveSyncItem(new GroupSyncRequest(record.id, serverId, 3, 0), context);
            }
            new ReceiverScheduler().scheduleDefault(context);
        }
        // False when no row has this id.
        return rows > 0;
    }

    /** Re-saves a stored operation as it is (marks it changed for sync). */
    public static boolean updateById(int id, boolean shouldSync, Context context) {
        // The stored record is written back unchanged, including its own server id, so the only
        // effect is the sync queuing inside updateOperation.
        OperationRecord record = findById(context, id);
        return record != null && updateOperation(record, shouldSync, context);
    }

    /** Deletes the operation; with shouldSync a deletion of one known to the server is queued. */
    public static boolean deleteOperation(Integer id, Boolean shouldSync, Context context) {
        if (id == null || context == null) return false;
        // The row is read before deleting because its server id is needed for the sync entry
        // afterwards. A missing row returns false and nothing is deleted.
        OperationRecord stored = findById(context, id);
        if (stored == null) return false;
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.delete("Operation", "id=?", new String[]{String.valueOf(id)});
        } finally {
            db.close();
            helper.close();
        }
        if (Boolean.TRUE.equals(shouldSync) && AppUtils.isSyncEnabled()) {
            if (stored.serverId != null) {
                AnalyticsSetup.saveSyncItem(new GroupSyncRequest(id, stored.serverId, 3, 1), context);
            }
            new ReceiverScheduler().scheduleDefault(context);
        }
        // True once the row was found, whatever count delete reported.
        return true;
    }

    /** Reloads AppConstants.operations (by id) from the table. */
    public static void reloadOperations(Context context) {
        // A failed read (null) leaves an empty cache rather than a null one. The new array
        // replaces the old one in a single assignment, so readers such as OperationRow.refresh see
        // either the complete old map or the complete new one.
        ArrayList<OperationRecord> list = loadAllOperations(context);
        SparseArray<OperationRecord> byId = new SparseArray<>();
        if (list != null) {
            for (OperationRecord record : list) {
                byId.put(record.id, record);
            }
        }
        AppConstants.operations = byId;
    }
}
