package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;
import android.util.SparseIntArray;

/**
 * Rows of the Settings table (Message3: kind, client id, value). Several to a kind: the stored
 * wallet positions, kind 13 (client id = wallet id), 11 (overview row, client id = purse id) and 12
 * (no-category row, client id = purse id), each with the position as its value. One to a kind: the
 * settings of the settings page (the KIND_ constants), loaded into AppConstants by loadSettings.
 */
public final class MessageStore {

    /** Language id (Language.id). */
    public static final int KIND_LANGUAGE = 7;
    /** Index into AppConstants.datePatterns. */
    public static final int KIND_DATE_FORMAT = 1;
    /** 0 = 24-hour clock, 1 = 12-hour clock. */
    public static final int KIND_TIME_FORMAT = 2;
    /** 0 = the week starts on Monday, 1 = on Sunday. */
    public static final int KIND_WEEK_START = 3;
    /** 1/0: purse totals shown. */
    public static final int KIND_SHOW_TOTALS = 4;
    /** 1/0: conversion into the chosen currency shown. */
    public static final int KIND_SHOW_CONVERSION = 8;
    /** Theme colour index 0..8. */
    public static final int KIND_THEME = 9;
    /** Auto-lock delay in seconds (absent = no auto-lock). */
    public static final int KIND_LOCK_DELAY = 10;
    /** The PIN, as text (absent = no PIN). */
    public static final int KIND_PIN = 14;
    /** 1/0: daily autosave. */
    public static final int KIND_AUTOSAVE = 16;

    /** Replaces the setting of this kind (null number and text remove it) and reloads the settings. */
    public static void saveSetting(Context context, int kindId, Integer number, String text) {
        deleteMessages(context, kindId);
        if (number != null || text != null)
            insertMessage(new Message3(null, kindId, number, text), context);
        loadSettings(context);
    }

    /** Reads the settings page's rows into AppConstants; an absent row gives the default. */
    public static void loadSettings(Context context) {
        SparseArray<Message3> rows = new SparseArray<Message3>();
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("Settings", Closeables.settingsColumns, null, null, null, null, "id");
            while (cursor.moveToNext()) {
                Message3 row = new Message3(cursor.getInt(0), cursor.getInt(1),
                        cursor.isNull(2) ? null : cursor.getInt(2), cursor.getString(3));
                rows.put(row.kindId, row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            db.close();
            helper.close();
        }
        AppConstants.languageIndex = number(rows, KIND_LANGUAGE);
        AppConstants.dateFormatIndex = number(rows, KIND_DATE_FORMAT);
        Integer time = number(rows, KIND_TIME_FORMAT);
        AppConstants.use24HourFormat = time == null ? null : time == 0;
        Integer week = number(rows, KIND_WEEK_START);
        AppConstants.weekStartsMonday = week == null ? null : week == 0;
        Integer totals = number(rows, KIND_SHOW_TOTALS);
        AppConstants.showTotals = totals == null || totals == 1;
        Integer conversion = number(rows, KIND_SHOW_CONVERSION);
        AppConstants.optionTwoEnabled = conversion != null && conversion == 1;
        AppConstants.themeIndex = number(rows, KIND_THEME);
        AppConstants.selectedTimeout = number(rows, KIND_LOCK_DELAY);
        Message3 pin = rows.get(KIND_PIN);
        AppConstants.CONFIRM_WORD = pin != null && pin.value != null && pin.value.length() > 0 ? pin.value : null;
        Integer autosave = number(rows, KIND_AUTOSAVE);
        AppConstants.autosaveEnabled = autosave != null && autosave == 1;
    }

    private static Integer number(SparseArray<Message3> rows, int kindId) {
        Message3 row = rows.get(kindId);
        return row != null ? row.clientId : null;
    }

    public static void deleteMessages(Context context, int kindId) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.delete("Settings", "kind_id=?", new String[]{String.valueOf(kindId)});
        } finally {
            db.close();
            helper.close();
        }
    }

    public static void insertMessage(Message3 message, Context context) {
        if (message == null || message.kindId == null)
            return;
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("kind_id", message.kindId);
            values.put("client_id", message.clientId);
            values.put("value", message.value);
            message.id = (int) db.insert("Settings", null, values);
        } finally {
            db.close();
            helper.close();
        }
    }

    /** Deletes one stored row (by its id) and drops it from AppConstants.pendingOps. */
    public static void removeMessage(Message3 message, Context context) {
        if (message == null || message.id == null)
            return;
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.delete("Settings", "id=?", new String[]{String.valueOf(message.id)});
        } finally {
            db.close();
            helper.close();
        }
        AppConstants.pendingOps.remove(message);
    }

    /** Reloads the stored positions (kinds 13, 11, 12) into AppConstants. */
    public static void refreshMessages(Context context) {
        SparseIntArray positions = new SparseIntArray();
        SparseIntArray overview = new SparseIntArray();
        SparseIntArray noCategory = new SparseIntArray();
        java.util.ArrayList<Message3> rows = new java.util.ArrayList<Message3>();
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("Settings", Closeables.settingsColumns, "kind_id IN (?,?,?)",
                    new String[]{"13", "11", "12"}, null, null, "id");
            while (cursor.moveToNext()) {
                if (cursor.isNull(2))
                    continue;
                Integer position;
                try {
                    position = Integer.valueOf(cursor.getString(3));
                } catch (Exception e) {
                    continue;
                }
                int kind = cursor.getInt(1);
                int key = cursor.getInt(2);
                (kind == 13 ? positions : kind == 11 ? overview : noCategory).put(key, position);
                rows.add(new Message3(cursor.getInt(0), kind, key, cursor.getString(3)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            db.close();
            helper.close();
        }
        AppConstants.positions = positions;
        AppConstants.overviewPositions = overview;
        AppConstants.noCategoryPositions = noCategory;
        AppConstants.pendingOps = rows;
    }
}
