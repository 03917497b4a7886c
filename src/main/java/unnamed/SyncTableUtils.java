package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Reader and cleaner of the sync queue (table Synchlog; AnalyticsSetup writes it). Kinds: 0 purse,
 * 1 group, 2 wallet, 3 operation, 4 transfer; action 0 changed, 1 deleted.
 */
public final class SyncTableUtils {

    private SyncTableUtils() {
    }

    /** The queued requests of one kind and action, oldest first. */
    public static ArrayList<GroupSyncRequest> fetchSyncRequests(Integer kind, Integer action, Context context) {
        ArrayList<GroupSyncRequest> list = new ArrayList<>();
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("Synchlog", new String[]{"id", "local_id", "id_srv", "kind", "action"},
                    "kind=? AND action=?", new String[]{String.valueOf(kind), String.valueOf(action)},
                    null, null, "id");
            while (cursor.moveToNext()) {
                GroupSyncRequest request = new GroupSyncRequest(
                        cursor.isNull(1) ? null : cursor.getInt(1),
                        cursor.isNull(2) ? null : cursor.getLong(2),
                        cursor.getInt(3), cursor.getInt(4));
                request.id = cursor.getInt(0);
                list.add(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            db.close();
            helper.close();
        }
        return list;
    }

    private static void delete(Context context, String where, String[] args) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.delete("Synchlog", where, args);
        } finally {
            db.close();
            helper.close();
        }
    }

    /** Drops the queued requests of a record, by its local id, once the server has it. */
    public static void clearByLocalId(Integer localId, int kind, Context context) {
        if (localId == null) return;
        delete(context, "local_id=? AND kind=?", new String[]{String.valueOf(localId), String.valueOf(kind)});
    }

    /** Drops the queued requests of a record, by its server id. */
    public static void clearByServerId(Long serverId, int kind, Context context) {
        if (serverId == null) return;
        delete(context, "id_srv=? AND kind=?", new String[]{String.valueOf(serverId), String.valueOf(kind)});
    }

    /** Empties the queue. */
    public static void clearSyncTable(Context context) {
        delete(context, null, null);
    }

    /** Stores a Settings row of the given kind stamped with the current time. */
    public static void markForSync(Context context, int kind) {
        MessageStore.deleteMessages(context, kind);
        MessageStore.insertMessage(new Message3(kind, String.valueOf(System.currentTimeMillis())), context);
    }
}
