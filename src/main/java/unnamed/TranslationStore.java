/*
 * Keeps rows of the SQLite "Translation" table, each linking two operation ids with an exchange
 * rate and an optional server id, and also holds helpers for theme colours and for seeding default
 * groups. Every read goes through readTranslation, which turns one cursor row into a LinkRecord.
 * Insert, update and delete wrap one record or id in a list and loop over it. When sync is
 * enabled, update and delete also record sync items through AnalyticsSetup and schedule a
 * ReceiverScheduler run. loadAllTranslations also replaces two shared SparseArray caches in
 * AppConstants, and the colour helpers all depend on the shared AppConstants.themeIndex.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import my.wallets.lite.tasks.ReceiverScheduler;
import my.wallets.lite.R;

public abstract class TranslationStore {

    /**
     * The order here is load-bearing: queries pass this array as the projection and
     * readTranslation reads cursor columns by index 0 to 4, so reordering it would read the wrong
     * fields.
     */
    public static final String[] columns = { "id", "operation_from_id",
            "operation_to_id", "exchange_rate", "id_srv" };

    //region settings
    public static int getThemeColor(Context context)
    {
        // A null context yields 0, which as a colour int is fully transparent.
        if (context == null)
            return 0;

        return context.getResources().getColor(getThemeColorResId());
    }
    public static int getThemeColorResId() {
        // A null themeIndex or any value outside 1 to 8 falls through to iif_theme0; for example 3
        // gives iif_theme3 and 9 gives iif_theme0.
        Integer resColor = AppConstants.themeIndex;
        if (resColor != null) {
            switch (resColor) {
                case 1:
                    return R.color.iif_theme1;
                case 2:
                    return R.color.iif_theme2;
                case 3:
                    return R.color.iif_theme3;
                case 4:
                    return R.color.iif_theme4;
                case 5:
                    return R.color.iif_theme5;
                case 6:
                    return R.color.iif_theme6;
                case 7:
                    return R.color.iif_theme7;
                case 8:
                    return R.color.iif_theme8;
                default:
                    break;
            }
        }
        return R.color.iif_theme0;
    }
    // style of ui widgets
    public static void applyBackgroundColor(Context context, Object... views) {
        // A null context skips all work, and null entries among the views are skipped one by one.
        if (context != null) {
            for (Object view : views) {
                if (view != null) {
                    int color = getThemeColor(context);
                    // Button is checked before TextView because Button extends TextView; objects
                    // of any type not listed here are silently ignored.
                    if (view instanceof RelativeLayout)
                        ((RelativeLayout) view).setBackgroundColor(color);
                    else if (view instanceof LinearLayout)
                        ((LinearLayout) view).setBackgroundColor(color);
                    else if (view instanceof FrameLayout)
                        ((FrameLayout) view).setBackgroundColor(color);
                    else if (view instanceof Button)
                        ((Button) view).setBackgroundColor(color);
                    else if (view instanceof TextView)
                        ((TextView) view).setBackgroundColor(color);
                    else if (view instanceof ImageView)
                        ((ImageView) view).setBackgroundColor(color);
                }
            }
        }
    }

    /**
     * Nothing happens unless both the activity and the view are non-null.
     */
    public static void applyTextColor(Activity activity, TextView textView) {
        if (textView != null && activity != null)
            textView.setTextColor(getThemeColor(activity));
    }
    //endregion

    //region Group
    public static void addDefaultTranslations(Context context) {
        // With sync enabled no default groups are created at all.
        if(AppUtils.isSyncEnabled()) return;

        Integer one = 1;
        Integer two = 2;
        Integer three = 3;

        // The three groups are looked up by keyNum 1, 2 and 3, and only the missing ones are
        // inserted, so a repeated call adds nothing once all three exist.
        Group pleele_group = GroupStore.findGroupByKeyNum(context, one);
        Group pleele_operators_group = GroupStore.findGroupByKeyNum(context, two);
        Group pleele_operation_group = GroupStore.findGroupByKeyNum(context, three);

        Integer result;
        if (pleele_group == null) {
            Group group = new Group();
            group.title = context != null ? context.getResources().getString(R.string.def_gn) : null; //name
            group.setIconId(318); //guid
            group.keyNum = one; //key_num
            group.description = context != null ? context.getResources().getString(R.string.def_group) : null; //comment

            List defEntries;
            if((defEntries = AppConstants.defaultEntries) != null) {
                // The root group's position is the number of entries in
                // AppConstants.defaultEntries, or 0 when that list is null.
                group.position = defEntries.size(); // counter
            } else {
                group.position = 0;
            }

            // The new root's id is kept so the two child groups below can point to it; if the root
            // already existed, its stored id is used instead.
            result = GroupStore.insertGroup(group, context).intValue();
        } else {
            result = pleele_group.id;
        }

        if (pleele_operators_group == null) {
            Group group = new Group();

            group.title = context != null ? context.getResources().getString(R.string.def_gn) : null; //name
            group.setIconId(320); //guid

            group.keyNum = two; //key_num
            group.description = context != null ? context.getResources().getString(R.string.def_group_operators) : null; //comment
            // The parent is the root group, whether it was just inserted or found earlier.
            group.parentId = result; //parent_group
            group.position = 0; // counter

            GroupStore.insertGroup(group, context);
        }

        if (pleele_operation_group == null) {
            Group group = new Group();

            group.title = context != null ? context.getResources().getString(R.string.def_gn) : null; //name
            group.setIconId(319); //guid

            group.keyNum = three; //key_num
            group.description = context != null ? context.getResources().getString(R.string.def_group_operations) : null; //comment
            group.parentId = result; //parent_group
            // Positions 0 and 1 fix the order of the two child groups under the root.
            group.position = one; // counter

            GroupStore.insertGroup(group, context);
        }
    }
    //endregion

    //region Translation

    public static Long insertTranslation(LinkRecord translation, Context context) {
        // A null context returns null without touching the database.
        if (context != null) {
            ArrayList<LinkRecord> arrayList = new ArrayList<>();
            arrayList.add(translation);

            ArrayList<Long> arrayOfLong;
            if (arrayList.size() != 0) {
                DatabaseHelper dh = new DatabaseHelper(context);
                SQLiteDatabase db = dh.getWritableDatabase();

                arrayOfLong = new ArrayList<>();
                for(LinkRecord translation1 : arrayList) {
                    ContentValues cv = new ContentValues();
                    cv.put(columns[1], translation1.operationFromId);
                    cv.put(columns[2], translation1.operationToId);
                    cv.put(columns[3], translation1.exchangeRate);
                    cv.put(columns[4], translation1.serverId);

                    // SQLiteDatabase.insert returns the new row id, or -1 on error, so a failed
                    // insert comes back as -1 rather than null.
                    arrayOfLong.add(Long.valueOf(db.insert("Translation", null, cv)));
                }

                // The sync run is scheduled on every insert while sync is enabled, before the
                // connection is closed.
                if(AppUtils.isSyncEnabled()){
                    new ReceiverScheduler().scheduleDefault(context);
                }

                db.close();
                dh.close();
            } else {
                arrayOfLong = null;
            }

            if (arrayOfLong != null && arrayOfLong.size() != 0) {
                return arrayOfLong.get(0);
            }
        }

        return null;
    }

    public static boolean updateTranslation(LinkRecord translation, Boolean isNeedUpdateSrv, Context context) {
        // A record whose id is 0 is rejected with false and nothing is written.
        if (translation != null && translation.id != 0) {

            ArrayList<LinkRecord> array = new ArrayList<>();
            array.add(translation);
            if (array.size() != 0)
            {
                // Unboxing here means a null isNeedUpdateSrv throws a NullPointerException.
                boolean needUpdateSrv = isNeedUpdateSrv;
                DatabaseHelper dh = new DatabaseHelper(context);
                SQLiteDatabase db = dh.getWritableDatabase();

                for(LinkRecord t: array){
                    String str = "id=" + t.id;
                    ContentValues cv = new ContentValues();
                    cv.put(columns[1], t.operationFromId);
                    cv.put(columns[2], t.operationToId);
                    cv.put(columns[3], t.exchangeRate);

                    // When the incoming record has no server id, the stored one is reused so the
                    // update does not wipe it; if the row is not found, NULL is written.
                    Long value = t.serverId;
                    if (value == null) {
                        // getTranslationById opens its own readable connection while this writable
                        // one is still open.
                        LinkRecord translationOld = getTranslationById(context, t.id);
                        if (translationOld != null) {
                            value = translationOld.serverId;
                        } else {
                            value = null;
                        }
                    }

                    cv.put(columns[4], value);

                    db.update("Translation", cv, str, null);

                    // save sync items && create sync request
                    if(needUpdateSrv && value != null && AppUtils.isSyncEnabled()) {
                        Integer id = t.id; //translation
                        Objects.requireNonNull(AppConstants.getFacade());
                        // The same tableId 4 is used by deleteTranslations, which passes actionId
                        // 1 instead of the 0 used here.
                        Integer tableId = 4;
                        Objects.requireNonNull(AppConstants.getFacade());
                        Integer actionId = 0;

                        GroupSyncRequest req = new GroupSyncRequest(id, value, tableId, actionId);
                        AnalyticsSetup.saveSyncItem(req, context);
                    }
                }

                // Scheduling depends only on the flag and on sync being enabled, even if no sync
                // item was queued.
                if(needUpdateSrv && AppUtils.isSyncEnabled()){
                    new ReceiverScheduler().scheduleDefault(context);
                }

                db.close();
                dh.close();

                // Returns true whether or not the update matched a row.
                return true;
            }
        }

        return false;
    }

    public static LinkRecord getTranslationById(Context context, Integer i) {
        // A null id returns null before any database access.
        if(i == null) return null;
        try {
            String str = columns[0] + "='" + i + "'";
            SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
            Cursor cursor = db.query("Translation", columns, str, null,
                    null, null, null);
            LinkRecord translation = null;
            // If several rows matched, the last one read wins.
            while (cursor.moveToNext()) {
                translation = readTranslation(cursor);
            }

            cursor.close();
            db.close();
            return translation;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public static LinkRecord getTranslationByServerId(Context context, Long l) {
        try {
            // A null id is concatenated as the text null, so the filter compares id_srv with the
            // string 'null' and does not match columns holding SQL NULL.
            String str = columns[4] + "='" + l + "'";
            SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
            Cursor cursor = db.query("Translation", columns, str, null,
                    null, null, null);
            LinkRecord translation = null;
            while (cursor.moveToNext()) {
                translation = readTranslation(cursor);
            }
            cursor.close();
            db.close();
            return translation;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // all translations
    public static ArrayList loadAllTranslations(Context context) {
        ArrayList<LinkRecord> arrayList;
        try {
            SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
            Cursor cursor = db.query("Translation", columns, null, null,
                    null, null, null);
            arrayList = new ArrayList<>();
            while (cursor.moveToNext()) {
                // readTranslation returns null for an unreadable row, and such rows are left out
                // of the list.
                try {
                    LinkRecord translation = readTranslation(cursor);
                    if (translation != null)
                        arrayList.add(translation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
            db.close();

            // The first cache maps operation ids to records and the second maps record ids. For
            // example, record 7 linking operations 10 and 11 is stored under keys 10 and 11 in the
            // first and under 7 in the second; a later record sharing an operation id overwrites
            // the earlier entry.
            SparseArray<LinkRecord> sparseArray = new SparseArray<>();
            SparseArray<LinkRecord> sparseArray2 = new SparseArray<>();
            LinkRecord translation;
            for (LinkRecord translation2 : arrayList) {
                translation = translation2;
                // A record with a null operation or record id throws here; the outer catch then
                // returns null and the shared caches keep their old contents.
                sparseArray.put(translation.operationFromId.intValue(), translation);
                sparseArray.put(translation.operationToId.intValue(), translation);
                sparseArray2.put(translation.id.intValue(), translation);
            }
            // Both caches are replaced only after every record has been indexed.
            AppConstants.translationsByOperationId = sparseArray;
            AppConstants.translationsById = sparseArray2;
        } catch (Exception e) {
            e.printStackTrace();
            arrayList = null;
        }
        return arrayList;
    }
    public static void clearServerId(Context context, Integer idTranslation) {
        if(idTranslation != null) {
            LinkRecord translation = getTranslationById(context, idTranslation);
            // Only a stored row that already has a server id is changed; no sync item is queued
            // and no run is scheduled.
            if(translation != null && translation.serverId != null && translation.id != null) {
                DatabaseHelper dh;
                SQLiteDatabase db = (dh = new DatabaseHelper(context))
                        .getWritableDatabase();

                String str = columns[0] + "=" + translation.id;
                ContentValues cv = new ContentValues();

                // putNull writes SQL NULL, which readTranslation later reads back as a null
                // serverId.
                cv.putNull(columns[4]);

                db.update("Translation", cv, str, null);

                db.close();
                dh.close();
            }
        }
    }

    public static void deleteById(Integer i, Boolean z, Context context) {
        if (context != null && i != null) {
            ArrayList<Integer> integerArrayList = new ArrayList<>();
            integerArrayList.add(i);
            // The boolean result of the delete is discarded.
            deleteTranslations(integerArrayList, z, context);
        }
    }
    public static boolean deleteTranslations(ArrayList<Integer> ids, Boolean z, Context context) {
        // An empty list returns false; a null list throws on size().
        if (context != null && ids.size() != 0) {
            boolean result = true;
            SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();

            boolean commit = false;
            for (Integer id : ids) {
                LinkRecord translation = getTranslationById(context, id);
                // Ids with no stored row are skipped and do not turn the result false.
                if (translation == null)
                    continue;

                String str;

                // z is unboxed, so null throws. When it is true, both linked operations are
                // deleted through OperationStore before the row, and exceptions from those calls
                // are outside the try below, so they propagate.
                if (z) {
                    OperationStore.deleteOperation(translation.operationFromId, Boolean.TRUE, context);
                    OperationStore.deleteOperation(translation.operationToId, Boolean.TRUE, context);
                }

                try {
                    Integer operationId = translation.id;
                    // The server id is captured before the delete so the sync item can still name
                    // the removed row.
                    Long l = translation.serverId;
                    str = columns[0] + "='" + translation.id + "'";
                    db.delete("Translation", str, null);
                    // commit records that at least one delete ran, and it gates the scheduling
                    // after the loop.
                    commit = true;

                    // save sync items && create sync request
                    if (l != null && AppUtils.isSyncEnabled()) {
                        Objects.requireNonNull(AppConstants.getFacade());
                        Integer tableId = 4;
                        Objects.requireNonNull(AppConstants.getFacade());
                        Integer actionId = 1;

                        GroupSyncRequest req = new GroupSyncRequest(operationId, l, tableId, actionId);
                        AnalyticsSetup.saveSyncItem(req, context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // One failed delete marks the whole call false, but the loop goes on with the
                    // remaining ids.
                    result = false;
                }
            }

            if(commit && AppUtils.isSyncEnabled()) {
                new ReceiverScheduler().scheduleDefault(context);
            }

            db.close();
            return result;
        }
        return false;
    }

    public static LinkRecord readTranslation(Cursor cursor) {
        LinkRecord translation = null;

        try {
            // id
            Integer id = null;
            // A SQL NULL or the text "null" in any case leaves the field null instead of failing
            // the parse.
            if (cursor.getString(0) != null && !cursor.getString(0).equalsIgnoreCase("null"))
                id = Integer.parseInt(cursor.getString(0));

            // operation from id
            Integer operationFromId = null;
            if (cursor.getString(1) != null && !cursor.getString(1).equalsIgnoreCase("null"))
                operationFromId = Integer.parseInt(cursor.getString(1));

            // operation to id
            Integer operationToId = null;
            if (cursor.getString(2) != null && !cursor.getString(2).equalsIgnoreCase("null"))
                operationToId = Integer.parseInt(cursor.getString(2));

            // exchange rate
            Double exRate = null;
            // The exchange rate also treats a single space or an empty string as missing;
            // otherwise getDouble reads it.
            if (cursor.getString(3) != null && !cursor.getString(3).equalsIgnoreCase("null") && !cursor.getString(3).equalsIgnoreCase(" ") && cursor.getString(3).length() > 0)
                exRate = cursor.getDouble(3);

            // server id
            Long serverId = null;
            if (cursor.getString(4) != null && !cursor.getString(4).equalsIgnoreCase("null"))
                serverId = Long.parseLong(cursor.getString(4));

            translation = new LinkRecord();

            translation.id = id;
            translation.operationFromId = operationFromId;
            translation.operationToId = operationToId;
            translation.exchangeRate = exRate;
            translation.serverId = serverId;
        } catch (Exception e) {
            e.printStackTrace();
            translation = null;
        }

        return translation;
    }


    //endregion

    //region Init


    //endregion


    //region utils


    // maps a zero-based index to its one-based value, falling back to 1
    public static int valueOfIndex3(int index) {
        int[] values = {1, 2, 3};
        // Each value is compared through its ordinal, value minus 1: index 0 gives 1, index 2
        // gives 3, and indexes such as -1 or 5 match nothing and fall back to 1.
        for (int i = 0; i < 3; i++) {
            int value = values[i];
            int ordinal = value - 1;
            if (value == 0) {
                throw null;
            }
            if (ordinal == index) {
                return value;
            }
        }
        return 1;
    }

    // maps a zero-based index to its one-based value, falling back to 1
    public static int valueOfIndex6(int index) {
        int[] values = {1, 2, 3, 4, 5, 6};
        // Same scheme over six values: index 4 gives 5, and index 6 matches nothing and returns 1.
        for (int i = 0; i < 6; i++) {
            int value = values[i];
            int ordinal = value - 1;
            if (value == 0) {
                throw null;
            }
            if (ordinal == index) {
                return value;
            }
        }
        return 1;
    }

    // returns the entry of values at the position where keys holds key
    public static String lookupMapped(String key, String[] keys, String[] values) {
        // Only the first min(keys, values) pairs are searched. For example, key "b" with keys
        // {"a","b"} and values {"x"} gives min 1, so "b" is never checked and null is returned. A
        // null array throws.
        int min = Math.min(keys.length, values.length);
        for (int i = 0; i < min; i++) {
            String candidate = keys[i];
            // A null key matches a null entry in keys, and the first match wins when keys repeat.
            if (key == null && candidate == null || key != null && key.equals(candidate)) {
                return values[i];
            }
        }
        return null;
    }


    //endregion


}
