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

public abstract class TranslationStore {

    public static Context appContext;
    public static Boolean instantAppCache;

    public static final zt noDecision = new zt(2, "NO_DECISION");
    public static final q8 cacheLock = new q8(12);
    public static final zt nullValue = new zt(2, "NULL");

    /**
     * The order must stay in step with the cursor indices 0..4 in readTranslation and the
     * columns[n] puts below; reordering it would store and read the wrong fields.
     */
    public static final String[] columns = { "id", "operation_from_id",
            "operation_to_id", "exchange_rate", "id_srv" };

    /**
     * Only i == 15 skips init(). Every other value calls the abstract init() from the constructor,
     * which runs before the subclass's own field initializers.
     */
    public TranslationStore(int i) {
        switch (i) {
            case 15:
                new ConcurrentHashMap<>();
                return;
            default:
                init();
                return;
        }
    }

    //region settings
    public static int getThemeColor(Context context)
    {
        if (context == null)
            return 0;

        return context.getResources().getColor(getThemeColorResId());
    }
    public static int getThemeColorResId() {
        Integer resColor = AppConstants.themeIndex;
        // A themeIndex of 1..8 picks the matching colour, and null or any other value falls back
        // to iif_theme0.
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
        if (context != null) {
            for (Object view : views) {
                if (view != null) {
                    int color = getThemeColor(context);
                    // Only these six widget types are coloured; other objects and null entries are
                    // skipped. A null context colours nothing.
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

    public static void applyTextColor(Activity activity, TextView textView) {
        if (textView != null && activity != null)
            textView.setTextColor(getThemeColor(activity));
    }
    //endregion

    //region Group
    public static void addDefaultTranslations(Context context) {
        // Nothing is created while sync is enabled.
        if(AppUtils.isSyncEnabled()) return;

        Integer one = 1;
        Integer two = 2;
        Integer three = 3;

        Group pleele_group = GroupStore.findGroupByKeyNum(context, one);
        Group pleele_operators_group = GroupStore.findGroupByKeyNum(context, two);
        Group pleele_operation_group = GroupStore.findGroupByKeyNum(context, three);

        Integer result;
        if (pleele_group == null) {
            Group group = new Group();
            group.name = context != null ? context.getResources().getString(R.string.def_gn) : null; //name
            group.setGuid(318); //guid
            group.keyNum = one; //key_num
            group.comment = context != null ? context.getResources().getString(R.string.def_group) : null; //comment

            List defEntries;
            if((defEntries = AppConstants.defaultEntries) != null) {
                // Group 1's counter starts at the size of AppConstants.defaultEntries, or at 0
                // when that list is null.
                group.counter = defEntries.size(); // counter
            } else {
                group.counter = 0;
            }

            result = GroupStore.insertGroup(group, context).intValue();
        } else {
            // Groups 2 and 3 hang under group 1, so its id is needed whether it was just inserted
            // or already existed. Each group is created only when missing, so running this again
            // adds nothing.
            result = pleele_group.id;
        }

        if (pleele_operators_group == null) {
            Group group = new Group();

            group.name = context != null ? context.getResources().getString(R.string.def_gn) : null; //name
            group.setGuid(320); //guid

            group.keyNum = two; //key_num
            group.comment = context != null ? context.getResources().getString(R.string.def_group_operators) : null; //comment
            group.parentGroupId = result; //parent_group
            group.counter = 0; // counter

            GroupStore.insertGroup(group, context);
        }

        if (pleele_operation_group == null) {
            Group group = new Group();

            group.name = context != null ? context.getResources().getString(R.string.def_gn) : null; //name
            group.setGuid(319); //guid

            group.keyNum = three; //key_num
            group.comment = context != null ? context.getResources().getString(R.string.def_group_operations) : null; //comment
            group.parentGroupId = result; //parent_group
            group.counter = one; // counter

            GroupStore.insertGroup(group, context);
        }
    }
    //endregion

    //region Translation

    public static Long insertTranslation(LinkRecord translation, Context context) {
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
                    // The id column is not written, so the database decides the new row's id.
                    // insert returns -1 on failure, and that value is returned as is.
                    cv.put(columns[1], translation1.operationFromId);
                    cv.put(columns[2], translation1.operationToId);
                    cv.put(columns[3], translation1.exchangeRate);
                    cv.put(columns[4], translation1.serverId);

                    arrayOfLong.add(Long.valueOf(db.insert("Translation", null, cv)));
                }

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
        // translation.id must be non-null, because it is unboxed here, and 0 counts as a row that
        // was never stored.
        if (translation != null && translation.id != 0) {

            ArrayList<LinkRecord> array = new ArrayList<>();
            array.add(translation);
            if (array.size() != 0)
            {
                boolean needUpdateSrv = isNeedUpdateSrv;
                DatabaseHelper dh = new DatabaseHelper(context);
                SQLiteDatabase db = dh.getWritableDatabase();

                for(LinkRecord t: array){
                    String str = "id=" + t.id;
                    ContentValues cv = new ContentValues();
                    cv.put(columns[1], t.operationFromId);
                    cv.put(columns[2], t.operationToId);
                    cv.put(columns[3], t.exchangeRate);

                    // A null serverId keeps the server id already stored, so a local edit does not
                    // wipe the server link.
                    Long value = t.serverId;
                    if (value == null) {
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
                        Objects.requireNonNull(AppConstants.getInstance());
                        Integer tableId = 4;
                        Objects.requireNonNull(AppConstants.getInstance());
                        Integer actionId = 0;

                        GroupSyncRequest req = new GroupSyncRequest(id, value, tableId, actionId);
                        AnalyticsSetup.saveSyncItem(req, context);
                    }
                }

                // The scheduler runs once after the loop, not once per row.
                if(needUpdateSrv && AppUtils.isSyncEnabled()){
                    new ReceiverScheduler().scheduleDefault(context);
                }

                db.close();
                dh.close();

                return true;
            }
        }

        return false;
    }

    public static LinkRecord getTranslationById(Context context, Integer i) {
        if(i == null) return null;
        try {
            String str = columns[0] + "='" + i + "'";
            SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
            Cursor cursor = db.query("Translation", columns, str, null,
                    null, null, null);
            LinkRecord translation = null;
            // If several rows match, the last one read wins. Any exception gives null.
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
                try {
                    // Rows that readTranslation cannot parse come back as null and are left out.
                    LinkRecord translation = readTranslation(cursor);
                    if (translation != null)
                        arrayList.add(translation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
            db.close();

            SparseArray<LinkRecord> sparseArray = new SparseArray<>();
            SparseArray<LinkRecord> sparseArray2 = new SparseArray<>();
            LinkRecord translation;
            for (LinkRecord translation2 : arrayList) {
                translation = translation2;
                // The from id and the to id both map to the same record, and later rows overwrite
                // earlier ones at the same key. A record with a null id throws, and the catch then
                // returns null and leaves both caches unchanged.
                sparseArray.put(translation.operationFromId.intValue(), translation);
                sparseArray.put(translation.operationToId.intValue(), translation);
                sparseArray2.put(translation.id.intValue(), translation);
            }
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
            // The update is skipped when no server id is stored. Clearing it records no sync item.
            if(translation != null && translation.serverId != null && translation.id != null) {
                DatabaseHelper dh;
                SQLiteDatabase db = (dh = new DatabaseHelper(context))
                        .getWritableDatabase();

                String str = columns[0] + "=" + translation.id;
                ContentValues cv = new ContentValues();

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
            deleteTranslations(integerArrayList, z, context);
        }
    }
    public static boolean deleteTranslations(ArrayList<Integer> ids, Boolean z, Context context) {
        // ids must be non-null. Ids with no stored row are skipped and do not make the result
        // false.
        if (context != null && ids.size() != 0) {
            boolean result = true;
            SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();

            boolean commit = false;
            for (Integer id : ids) {
                LinkRecord translation = getTranslationById(context, id);
                if (translation == null)
                    continue;

                String str;

                // When z is true, both linked operations are deleted before the translation row. z
                // must be non-null once any row is found.
                if (z) {
                    j40.deleteOperation(translation.operationFromId, Boolean.TRUE, context);
                    j40.deleteOperation(translation.operationToId, Boolean.TRUE, context);
                }

                try {
                    Integer operationId = translation.id;
                    Long l = translation.serverId;
                    str = columns[0] + "='" + translation.id + "'";
                    db.delete("Translation", str, null);
                    commit = true;

                    // save sync items && create sync request
                    if (l != null && AppUtils.isSyncEnabled()) {
                        Objects.requireNonNull(AppConstants.getInstance());
                        Integer tableId = 4;
                        Objects.requireNonNull(AppConstants.getInstance());
                        Integer actionId = 1;

                        GroupSyncRequest req = new GroupSyncRequest(operationId, l, tableId, actionId);
                        AnalyticsSetup.saveSyncItem(req, context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // One failed delete makes the result false, but the loop still goes on to the
                    // remaining ids.
                    result = false;
                }
            }

            // The scheduler runs only if at least one row was deleted.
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
            // A stored text of "null", in any case, counts the same as SQL NULL. For the exchange
            // rate a blank or empty text counts as well.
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

    public static String formatTranslationKey(ay linkRecord, int rowSrcIdx, String value) {
        c20 externSheetTable = (c20) linkRecord;
        o20 workbook = externSheetTable.a;
        h40 workbookBuilder = externSheetTable.b;
        pd sheetTable = workbookBuilder.c;
        // requireNonNull fails fast with a NullPointerException when that sheet entry has no o.
        int sheetIndex = ((hv) sheetTable.n).k(rowSrcIdx).a;
        Objects.requireNonNull((hs0) ((da1[]) sheetTable.o)[sheetIndex].o);

        hv records = (hv) workbookBuilder.c.n;
        int dstSheetIdx;
        if (rowSrcIdx < records.b.size() && rowSrcIdx >= 0) {
            dstSheetIdx = records.k(rowSrcIdx).b;
        } else {
            dstSheetIdx = -1;
        }

        zt sheetsStringBuffer = null;
        // The indices -1 and -2 both mean there is no sheet, and the name is built from the
        // builder's own list instead.
        if (dstSheetIdx != -1 && dstSheetIdx != -2) {
            workbook.i(dstSheetIdx);
            h40 sst = workbook.p;
            String srcSheetName = sst.h(dstSheetIdx).d;
            hv lastRecords = (hv) workbookBuilder.c.n;
            int lastSheetIdx;
            if (rowSrcIdx < lastRecords.b.size() && rowSrcIdx >= 0) {
                lastSheetIdx = lastRecords.k(rowSrcIdx).c;
            } else {
                lastSheetIdx = -1;
            }
            if (lastSheetIdx == dstSheetIdx) {
                sheetsStringBuffer = new zt(0, srcSheetName);
            } else {
                workbook.i(lastSheetIdx);
                String dstSheetName = sst.h(lastSheetIdx).d;
                sheetsStringBuffer = new au(srcSheetName, dstSheetName);
            }
        }

        StringBuffer stringBuffer;
        if (sheetsStringBuffer != null) {
            String srcSheetName = sheetsStringBuffer.b;
            // The capacity is an estimate of the value, one name and a few separator characters;
            // StringBuffer grows past it if needed.
            stringBuffer = new StringBuffer(value.length() + srcSheetName.length() + 4);
            tp0.a(stringBuffer, srcSheetName);
            if (sheetsStringBuffer instanceof au) {
                au sheetRange = (au) sheetsStringBuffer;
                String dstSheetName = sheetRange.c;
                if (!sheetRange.b.equals(dstSheetName)) {
                    stringBuffer.append(':');
                    tp0.a(stringBuffer, dstSheetName);
                }
            }
        } else {
            h40 builder = externSheetTable.b;
            pd builderSheets = builder.c;
            ArrayList arrayList = builder.d;
            hv firstRecords = (hv) builderSheets.n;
            int dripOperationId;
            if (rowSrcIdx < firstRecords.b.size() && rowSrcIdx >= 0) {
                dripOperationId = firstRecords.k(rowSrcIdx).b;
            } else {
                dripOperationId = -1;
            }

            String dstSheetName = "";
            String srcSheetName;
            if (dripOperationId < 0 || dripOperationId >= arrayList.size()) {
                srcSheetName = "";
            } else {
                srcSheetName = builder.h(dripOperationId).d;
            }

            hv lastRecords = (hv) builder.c.n;
            int lastSheetIdx = -1;
            if (rowSrcIdx < lastRecords.b.size() && rowSrcIdx >= 0)
                lastSheetIdx = lastRecords.k(rowSrcIdx).c;

            if (lastSheetIdx >= 0 && lastSheetIdx < arrayList.size()) {
                dstSheetName = builder.h(lastSheetIdx).d;
            }

            stringBuffer = new StringBuffer(value.length() + srcSheetName.length() + 4);

            // With no source sheet name the prefix is "#REF". Example: a value of "C1" then gives
            // "#REF!C1".
            if (srcSheetName.length() < 1) {
                stringBuffer.append("#REF");
            } else {
                tp0.a(stringBuffer, srcSheetName);
                if (!srcSheetName.equals(dstSheetName))
                {
                    stringBuffer.append(':');
                    stringBuffer.append(dstSheetName);
                }
            }
        }
        return stringBuffer.append('!').append(value).toString();
    }

    //endregion

    //region Init
    public abstract void init();
    public abstract Typeface createTypeface(Context context, kx request, Resources resources, int style);

    public abstract Typeface createTypefaceFromFamilies(Context context, qx[] requiredFonts, int style);

    public Typeface createTypefaceFromStream(Context context, InputStream is) {
        // A null temporary file or a failed write returns null before any Typeface is created.
        File tempFile = j40.B(context);
        if (tempFile == null)
            return null;
        try {
            if (!j40.l(tempFile, is))
                return null;
            return Typeface.createFromFile(tempFile.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            // The temporary file is deleted in every case, even after a successful load. Any
            // failure returns null.
            tempFile.delete();
        }
    }
    public Typeface createTypefaceFromResource(Context context, Resources res, int id, String path, int style) {
        File tempFile = j40.B(context);
        if (tempFile == null)
            return null;
        try {
            if (!j40.k(tempFile, res, id))
                return null;
            return Typeface.createFromFile(tempFile.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            tempFile.delete();
        }
    }

    public qx findBestFont(qx[] originalArray, int style) {
        new jg(22);
        // Bit 1 of style asks for weight 700 instead of 400, and bit 2 asks for italic.
        final int targetWeight = (style & 1) == 0 ? 400 : 700;
        final boolean targetItalic = (style & 2) != 0;
        qx bestFont = null;
        int bestScore = Integer.MAX_VALUE;
        for (qx font : originalArray) {
            // A weight gap costs 2 per unit and an italic mismatch costs 1, so italic only decides
            // between fonts that are equally far in weight. Example: with 700 non-italic wanted, a
            // 600 italic font scores 201 and a 400 upright font scores 600. Ties keep the earlier
            // font, and an empty array returns null.
            final int score = (Math.abs(font.c - targetWeight) * 2)
                    + (font.d == targetItalic ? 0 : 1);
            if (bestFont == null || bestScore > score) {
                bestFont = font;
                bestScore = score;
            }
        }
        return bestFont;
    }

    public abstract qt getFontProvider();
    //endregion


    //region utils

    public static final qm0 toFailure(Throwable th) {
        j40.g(th, "exception");
        return new qm0(th);
    }

    /**
     * Only a qm0 is unwrapped and its stored throwable is rethrown as it was. Any other object
     * returns normally.
     */
    public static final void unwrapAndThrow(Object obj) {
        try {
            if (obj instanceof qm0) {
                throw ((qm0) obj).n;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // maps a zero-based index to its one-based value, falling back to 1
    public static int valueOfIndex3(int index) {
        // Indices 0..2 map to 1..3. Any other index, such as 5 or -1, gives 1.
        int[] values = {1, 2, 3};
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
        // Indices 0..5 map to 1..6. Any other index gives 1.
        int[] values = {1, 2, 3, 4, 5, 6};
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
        int min = Math.min(keys.length, values.length);
        for (int i = 0; i < min; i++) {
            String candidate = keys[i];
            // A null key matches a null entry in keys. Only the first min(keys.length,
            // values.length) pairs are searched, and the first match wins. A null result means
            // either no match or a null value.
            if (key == null && candidate == null || key != null && key.equals(candidate)) {
                return values[i];
            }
        }
        return null;
    }

    public static boolean pathsMatch(vg0[] a, vg0[] b) {
        if(a == null || b == null)
            return false;

        if(a.length != b.length)
            return false;

        int i;
        for(i = 0; i < a.length; ++i) {
            // Only the command characters and the value counts are compared, never the values, so
            // two paths with the same shape but different coordinates match. A null element in
            // either array throws NullPointerException.
            if(a[i].a != b[i].a
                    || a[i].b.length != b[i].b.length)
                return false;
        }

        return true;
    }

    public static vg0[] copyPathData(vg0[] pathData) {
        if(pathData == null)
            return null;

        vg0[] copy = new vg0[pathData.length];

        int i;
        for(i = 0; i < pathData.length; ++i) {
            vg0 group = pathData[i];
            vg0 copyGroup = new vg0();
            copyGroup.a = group.a;
            // The float arrays are copied too, so editing the copy leaves pathData unchanged.
            copyGroup.b = copyFloats(group.b, group.b.length);

            copy[i] = copyGroup;
        }

        return copy;
    }

    public static vg0[] parsePathData(String srcData) {
        if(srcData == null)
            return null;

        vg0 group;
        ArrayList groups = new ArrayList();
        String dst;
        int start = 0;
        int end;
        float[] values;
        char type;

        // Each segment runs from one command letter to the next, and end starts one past start so
        // the letter itself is skipped. Example: "M1,2L3-4z" gives M [1, 2], then L [3, -4], then
        // the trailing z from the check after the loop.
        for(end = 1; end < srcData.length(); ++end) {
            end = nextStart(srcData, end);
            dst = srcData.substring(start, end).trim();
            if(dst.length() > 0) {
                if(dst.charAt(0) != 'z' && dst.charAt(0) != 'Z') {
                    try {
                        // dst.length() is an upper bound on how many numbers a segment can hold;
                        // copyFloats trims the array to count.
                        float[] data = new float[dst.length()];
                        int length = dst.length();
                        int count = 0;
                        int index = 1;

                        while (index < length) {
                            boolean prevIsExponent = false;
                            boolean seenDot = false;
                            boolean endOfNumber = false;
                            boolean keepSeparator = false;

                            int k;
                            for(k = index; k < dst.length(); ++k) {
                                char current = dst.charAt(k);
                                if (current == ' ') {
                                    prevIsExponent = false;
                                    endOfNumber = true;
                                } else if (current == 'E' || current == 'e') {
                                    prevIsExponent = true;
                                } else {
                                    switch(current) {
                                        case ',':
                                            prevIsExponent = false;
                                            endOfNumber = true;
                                            break;
                                        case '-':
                                            // a minus sign starts a new number unless it follows an exponent
                                            if(k != index && !prevIsExponent) {
                                                endOfNumber = true;
                                                keepSeparator = true;
                                            }
                                            prevIsExponent = false;
                                            break;
                                        case '.':
                                            // a second dot starts a new number
                                            if(!seenDot) {
                                                seenDot = true;
                                            } else {
                                                endOfNumber = true;
                                                keepSeparator = true;
                                            }
                                            prevIsExponent = false;
                                            break;
                                        default:
                                            prevIsExponent = false;
                                            break;
                                    }
                                }

                                if(endOfNumber)
                                    break;
                            }

                            if(index < k) {
                                data[count] = Float.parseFloat(dst.substring(index, k));
                                count++;
                            }

                            // When the separator is itself the first character of the next number,
                            // as with '-' or '.', it is kept rather than skipped.
                            if(keepSeparator) {
                                index = k;
                            } else {
                                index = k + 1;
                            }
                        }

                        values = copyFloats(data, count);
                    } catch (NumberFormatException e) {
                        // Any number that cannot be parsed fails the whole path, and the message
                        // quotes the segment that held it.
                        throw new RuntimeException(vh0.m("error in parsing \"", dst, "\""), e);
                    }
                } else {
                    values = new float[0];
                }

                type = dst.charAt(0);
                group = new vg0();
                group.a = type;
                group.b = values;
                groups.add(group);
            }

            start = end;
        }

        // A final command made of one letter, such as a closing "z", is never reached by the loop,
        // so it is added here with no values.
        if(end - start == 1 && start < srcData.length()) {
            type = srcData.charAt(start);
            values = new float[0];
            group = new vg0();
            group.a = type;
            group.b = values;
            groups.add(group);
        }

        return (vg0[])groups.toArray(new vg0[groups.size()]);
    }

    public static float[] copyFloats(float[] source, int length) {
        if (length < 0) {
            throw new IllegalArgumentException();
        }
        int sourceLength = source.length;
        if (sourceLength < 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        float[] copy = new float[length];
        // A longer length pads the copy with zeros, a shorter one truncates, and a negative length
        // throws IllegalArgumentException.
        System.arraycopy(source, 0, copy, 0, Math.min(length, sourceLength));
        return copy;
    }

    private static int nextStart(String srcData, int idx) {
        char next;
        while(idx < srcData.length()) {
            next = srcData.charAt(idx);
            // Matches 'A'..'Z' or 'a'..'z': each product is zero or negative only inside its
            // range. 'e' and 'E' are left out because they mark exponents, not commands.
            if(((next - 65) * (next - 90) <= 0
                    || (next - 97) * (next - 122) <= 0)
                    && next != 101 && next != 69) {
                return idx;
            }

            ++idx;
        }

        return idx;
    }

    public static final long getLongProperty(String name, long defaultValue, long min, long max) {
        int systemProps = ot0.a;
        String value = null;
        try {
            value = System.getProperty(name);
        } catch (SecurityException e) {
        }

        // A property that is absent or unreadable returns defaultValue as is, without the min..max
        // range check below.
        if (value == null) {
            return defaultValue;
        }

        int index = 1;
        if (!new a40(2, 36, 1).b(10)) {
            throw new IllegalArgumentException("radix 10 was not in valid range " + new a40(2, 36, 1));
        }

        // base-10 parse that accumulates negatively so that Long.MIN_VALUE fits
        int length = value.length();
        Long parsed;
        parse: {
            invalid: {
                if (length != 0) {
                    boolean negative = false;
                    char first = value.charAt(0);
                    long limit = -9223372036854775807L;
                    if (first < '0') {
                        // A lone "+" or "-" is rejected, and so is an empty string at the check
                        // above; both end in the IllegalStateException below.
                        if (length == 1) {
                            break invalid;
                        }
                        if (first == '-') {
                            limit = Long.MIN_VALUE;
                            negative = true;
                        } else if (first != '+') {
                            break invalid;
                        }
                    } else {
                        index = 0;
                    }
                    long accumulated = 0L;
                    long limitBeforeMul = -256204778801521550L;
                    while (true) {
                        if (index >= length) {
                            parsed = negative ? accumulated : -accumulated;
                            break parse;
                        }
                        int digit = Character.digit((int) value.charAt(index), 10);
                        if (digit < 0) {
                            break;
                        }
                        // The first threshold is looser than limit / 10. Once accumulated goes
                        // below it, the threshold is tightened to limit / 10 and checked again,
                        // and a second crossing ends the parse as out of range.
                        if (accumulated < limitBeforeMul) {
                            if (limitBeforeMul != -256204778801521550L) {
                                break;
                            }
                            limitBeforeMul = limit / 10;
                            if (accumulated < limitBeforeMul) {
                                break;
                            }
                        }
                        long scaled = accumulated * 10;
                        long digitValue = digit;
                        // Stops when adding the next digit would go past limit, so the value never
                        // wraps around.
                        if (scaled < limit + digitValue) {
                            break;
                        }
                        index++;
                        accumulated = scaled - digitValue;
                    }
                }
            }
            parsed = null;
        }

        if (parsed == null) {
            throw new IllegalStateException(("System property '" + name + "' has unrecognized value '" + value + '\'').toString());
        }

        long result = parsed;
        if (min <= result && result <= max) {
            return result;
        }
        throw new IllegalStateException(("System property '" + name + "' should be in range " + min + ".." + max + ", but is '" + result + '\'').toString());
    }

    public static int getIntProperty(int defaultValue, int flags, String name) {
        // The range is always at least 1 and at most 2097150, or at most Integer.MAX_VALUE when
        // bit 8 of flags is set, so the cast to int never truncates a checked value.
        long raw = getLongProperty(name, (long)defaultValue, 1L, (long)((flags & 8) != 0 ? Integer.MAX_VALUE : 2097150));
        return (int)raw;
    }

    //endregion

    public static al combineContexts(al coroutineContext, al coroutineContext2) {
        j40.g(coroutineContext2, "context");

        // When coroutineContext2 is as.n, coroutineContext is returned unchanged.
        if (coroutineContext2 == as.n) {
            return coroutineContext;
        }

        return (al) coroutineContext2.c(coroutineContext, lj.q);
    }

    public static final xg obtainContinuation(pk delegate) {
        // For an hq delegate, the object from k() is reused only when its x() is true; otherwise a
        // new xg is built, with 2 for hq delegates and 1 for the rest.
        if (!(delegate instanceof hq)) {
            return new xg(1, delegate);
        }
        xg reusable = ((hq) delegate).k();
        if (reusable != null) {
            if (!reusable.x()) {
                reusable = null;
            }
            if (reusable != null) {
                return reusable;
            }
        }
        return new xg(2, delegate);
    }

    public static synchronized boolean isInstantApp2(Context context) {
        Context applicationContext = context.getApplicationContext();
        // The cache is reused only for the same application context. Any other context recomputes
        // it, and synchronized keeps the two static fields in step.
        if (TranslationStore.appContext == null
                || TranslationStore.appContext != applicationContext
                || TranslationStore.instantAppCache == null)
        {
            TranslationStore.instantAppCache = null;
            if (a41.t()) {
                TranslationStore.instantAppCache = applicationContext.getPackageManager().isInstantApp();
            }
            else {
                try {
                    context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                    TranslationStore.instantAppCache = Boolean.TRUE;
                } catch (ClassNotFoundException e) {
                    TranslationStore.instantAppCache = Boolean.FALSE;
                }
            }
            TranslationStore.appContext = applicationContext;
            return TranslationStore.instantAppCache;
        }
        return TranslationStore.instantAppCache;
    }

    public static String getGoogleAppId(Context context, String packageName) {
        pj.k(context);
        Resources resources = context.getResources();
        int identifier = resources.getIdentifier("google_app_id", "string", TextUtils.isEmpty(packageName) ? GroupStore.R(context) : packageName);
        // getIdentifier returns 0 when the resource does not exist, so a missing google_app_id
        // gives null rather than an exception.
        if (identifier == 0) {
            return null;
        }
        try {
            return resources.getString(identifier);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public static yj buildComponent(String stringVal, String str) {
        zd version = new zd(stringVal, str);
        xj builder = yj.a(zd.class);
        builder.e = 1;
        builder.f = new v2(2, version);
        return builder.b();
    }

    public static yj buildProvider(String str, dm dmVar) {
        xj builder = yj.a(zd.class);
        builder.e = 1;
        builder.a(zp.a(Context.class));
        builder.f = new dk(1, str, dmVar);
        return builder.b();
    }

    /**
     * The generic cast is erased at runtime, so checked exceptions pass through without being
     * declared. The return type lets callers write "throw sneakyThrow(...)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
