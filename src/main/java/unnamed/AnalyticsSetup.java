package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import my.wallets.lite.tasks.ReceiverScheduler;

/**
 * Despite its name: the writer of the sync queue (table Synchlog, one GroupSyncRequest a row: local
 * id, server id, kind 0 purse / 1 group / 2 wallet / 3 operation / 4 transfer, action 0 changed /
 * 1 deleted), plus the runtime-permission calls the screens use.
 */
public final class AnalyticsSetup {

    /** Requests added with addSyncRequest and not yet written by flush. */
    public static final ArrayList<GroupSyncRequest> pending = new ArrayList<GroupSyncRequest>();

    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static void requestPermissions(int requestCode, Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static synchronized void addSyncRequest(GroupSyncRequest request, Context context) {
        if (request != null)
            pending.add(request);
    }

    public static synchronized void flush(Context context) {
        if (pending.isEmpty())
            return;
        ArrayList<GroupSyncRequest> list = new ArrayList<GroupSyncRequest>(pending);
        pending.clear();
        addToSyncTable(list, context);
    }

    public static void saveSyncItem(GroupSyncRequest request, Context context) {
        ArrayList<GroupSyncRequest> list = new ArrayList<GroupSyncRequest>();
        list.add(request);
        addToSyncTable(list, context);
    }

    /**
     * Writes the requests to Synchlog, one row each (new SQL with values as parameters).
     */
    public static void addToSyncTable(List<GroupSyncRequest> list, Context context) {
        if (list == null || list.isEmpty())
            return;
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            for (GroupSyncRequest request : list) {
                if (request == null || request.localId == null || request.kind == null)
                    continue;
                ContentValues values = new ContentValues();
                values.put("local_id", request.localId);
                values.put("id_srv", request.serverId);
                values.put("kind", request.kind);
                values.put("action", request.action);
                db.insert("Synchlog", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
            helper.close();
        }
    }

    /** Arms the short sync alarm so the queued requests are sent. */
    public static void startSync(Context context) {
        new ReceiverScheduler().scheduleDefault(context);
    }

    /** Drops requests not yet written (the database is being wiped). */
    public static synchronized void reset(Context context) {
        pending.clear();
    }

    /** After a sync event: writes what is still pending. */
    public static void initialize(Context context) {
        flush(context);
    }
}
