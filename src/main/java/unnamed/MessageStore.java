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
 * settings of the settings page (the KIND_ constants), which Closeables.apply keeps in AppConstants.
 */
public final class MessageStore {

    /** Settings kinds of the settings page; Closeables.apply maps them into AppConstants. */
    public static final int KIND_LANGUAGE = 7;
    /** Index into AppConstants.datePatterns. */
    public static final int KIND_DATE_FORMAT = 8;
    /** 0 = 24-hour clock, 1 = 12-hour clock. */
    public static final int KIND_TIME_FORMAT = 9;
    /** 0 = the week starts on Monday, 1 = on Sunday. */
    public static final int KIND_WEEK_START = 10;
    /** 1/0: purse totals shown. */
    public static final int KIND_SHOW_TOTALS = 14;
    /** 1/0: conversion into the chosen currency shown. */
    public static final int KIND_SHOW_CONVERSION = 15;
    /** Theme colour index 0..8. */
    public static final int KIND_THEME = 16;
    /** The PIN, as text (absent = no PIN). */
    public static final int KIND_PIN = 17;
    /** Auto-lock delay in seconds (absent = no auto-lock). */
    public static final int KIND_LOCK_DELAY = 18;
    /** 1/0: daily autosave. */
    public static final int KIND_AUTOSAVE = 19;

    /** Replaces the setting of this kind (null number and text remove it); AppConstants follows. */
    public static void saveSetting(Context context, int kindId, Integer number, String text) {
        if (number == null && text == null) {
            Closeables.remove(context, kindId);
            return;
        }
        Closeables.enqueue(new Message3(null, kindId, number, text), context);
        Closeables.flush(context);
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

    /**
     * Deletes one stored row (by its id); its place in AppConstants.pendingOps is left empty (null),
     * so that a loop over that list keeps its length.
     */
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
        int index = AppConstants.pendingOps.indexOf(message);
        if (index >= 0)
            AppConstants.pendingOps.set(index, null);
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
        AppConstants.purseOrder = noCategory;
        AppConstants.pendingOps = rows;
    }
}
