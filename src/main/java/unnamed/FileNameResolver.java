/*
 * Dumps the given database into an Excel workbook through Apache POI, writes it to a content URI,
 * then looks up that document's display name. Tables are listed from sqlite_master in name order,
 * skipping SQLite's internal tables and android_metadata. Each table gets one sheet whose first
 * row holds the column names and whose later rows hold the records. The caller supplies an open
 * database and a writable URI, and gets back the name for display.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * The single-file export (DataSyncTask type 4): every table of the app's database becomes a sheet
 * (a header row of column names, then one row per record) of one .xls written to the document the
 * user created. Kind 17 is this export.
 */
public final class FileNameResolver {
    public final int kind;

    public FileNameResolver(int kind) {
        this.kind = kind;
    }

    /** Writes the workbook to uri and returns the document's name (null when none can be read). */
    public String attemptNameResolution(Context context, Uri uri, SQLiteDatabase database) throws IOException {
        HSSFWorkbook workbook = new HSSFWorkbook();
        try (Cursor tables = database.rawQuery(
                "SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ? AND name <> ? ORDER BY name",
                new String[]{"table", "sqlite_%", "android_metadata"})) {
            while (tables.moveToNext()) {
                String table = tables.getString(0);
                HSSFSheet sheet = workbook.createSheet(ZipNode.safeSheetName(table, 0));
                // The table name is double-quoted with any embedded quote doubled, so names with
                // spaces or quotes still query; for example my"t becomes "my""t".
                try (Cursor rows = database.query("\"" + table.replace("\"", "\"\"") + "\"", null, null, null, null, null, null)) {
                    HSSFRow header = sheet.createRow(0);
                    for (int c = 0; c < rows.getColumnCount(); c++) {
                        header.createCell(c).setCellValue(rows.getColumnName(c));
                    }
                    // Records start at row 1 because row 0 is the header.
                    int r = 1;
                    while (rows.moveToNext()) {
                        HSSFRow row = sheet.createRow(r++);
                        for (int c = 0; c < rows.getColumnCount(); c++) {
                            // Integer and float columns become numeric cells read as double, and
                            // text becomes string cells; null and blob values create no cell, so a
                            // sheet row can have gaps.
                            int type = rows.getType(c);
                            if (type == Cursor.FIELD_TYPE_INTEGER || type == Cursor.FIELD_TYPE_FLOAT) {
                                row.createCell(c).setCellValue(rows.getDouble(c));
                            } else if (type == Cursor.FIELD_TYPE_STRING) {
                                row.createCell(c).setCellValue(rows.getString(c));
                            }
                        }
                    }
                }
            }
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // openOutputStream may return null; that is turned into an IOException for the caller,
            // and the finally block closes the workbook either way.
            if (out == null) throw new IOException("cannot open " + uri);
            workbook.write(out);
        } finally {
            workbook.close();
        }
        String name = null;
        // A failing name lookup is printed and swallowed rather than failing the export, which has
        // already been written by this point.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) name = cursor.getString(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the provider gives no display name, the URI's last path segment is used instead,
        // and that can itself be null.
        if (name == null) name = uri.getLastPathSegment();
        return name;
    }
}
