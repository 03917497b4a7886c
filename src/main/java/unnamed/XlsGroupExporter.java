/*
 * Builds an Excel 97 workbook of operations sorted by their group and writes it out. Operations
 * are first put into two parallel lists, keys and lists: keys holds a Group, or null for the
 * ungrouped bucket, which comes last, and lists holds that bucket's operations. Both later passes
 * walk the two lists by the same index. The summary sheet gets one row per bucket and currency,
 * each bucket then gets its own sheet of operation rows, and the finished workbook goes to
 * writeWorkbook.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import my.wallets.lite.R;

/**
 * The "by groups" .xls export (DataSyncTask type 3), in the all-data export's styles: a summary
 * sheet with one line per group that has operations and per currency of them (its parent, income,
 * expense and total, the group's own operations), then one sheet per such group with its
 * operations, and one for the operations without a group.
 */
public final class XlsGroupExporter extends XlsAllDataExporter {

    public final void writeSheet(Activity activity, Uri uri, List purses, List wallets, List groups, List operations,
            String fileName, String period) throws IOException {
        this.activity = activity;
        String dir = ByteCodeBlock.getReportPath(activity);
        // Without a report path nothing is built or written, and the caller gets no error.
        if (dir == null) return;
        HSSFWorkbook wb = newWorkbook();
        HSSFSheet summary = newSheet(wb, activity.getString(2131624324), period, activity,
                2131624311, R.string.export_header_parent, 2131624455, 2131624454, 2131624453);
        ArrayList<Object> keys = new ArrayList<>();
        ArrayList<List> lists = new ArrayList<>();
        for (Object item : groups) {
            Group group = (Group) item;
            ArrayList own = new ArrayList();
            for (Object op : operations) {
                OperationRecord record = (OperationRecord) op;
                // Only records whose groupId equals this group's id are collected; a null record
                // or a null groupId is skipped.
                if (record != null && record.groupId != null && record.groupId == group.id) own.add(record);
            }
            // A group without any operation gets neither a summary row nor a sheet.
            if (own.size() > 0) {
                keys.add(group);
                lists.add(own);
            }
        }
        ArrayList without = TransactionUtils.sortAndFilterByKey(null, new ArrayList(operations));
        if (without != null && without.size() > 0) {
            // The null key marks the bucket of operations without a group; the loops below title
            // it with a fixed string instead of a group title.
            keys.add(null);
            lists.add(without);
        }
        for (int i = 0; i < keys.size(); i++) {
            Group group = (Group) keys.get(i);
            // one line per currency: amounts in different currencies are not added up
            LinkedHashMap<String, ArrayList> byCurrency = TransactionUtils.splitByCurrency(lists.get(i), wallets);
            for (String code : byCurrency.keySet()) {
                Double[] parts = TransactionUtils.splitPositiveNegative(byCurrency.get(code));
                double income = 0.0, expense = 0.0;
                // Each non-null part above zero adds to income, and every other part adds to
                // expense; parts 100, -12.5 and -7.5 give income 100, expense -20 and total 80.
                for (Double part : parts) {
                    if (part == null) continue;
                    if (part > 0) income += part; else expense += part;
                }
                HSSFRow row = nextRow(summary);
                String title = group != null ? group.title : activity.getString(2131624475);
                // An empty currency code leaves the plain title; otherwise the code follows in
                // brackets, e.g. "Food (USD)".
                text(row, 0, code.length() > 0 ? title + " (" + code + ")" : title);
                // The ungrouped bucket has no parent, so column 1 gets null.
                Group parent = group != null ? MultiFacade.findItemInList(group.parentId, groups) : null;
                text(row, 1, parent != null ? parent.title : null);
                amount(row, 2, income);
                amount(row, 3, expense);
                amount(row, 4, income + expense);
            }
        }
        // Sheets follow the order of keys, so group sheets come in the order of groups and the
        // ungrouped sheet comes last.
        for (int i = 0; i < keys.size(); i++) {
            Group group = (Group) keys.get(i);
            HSSFSheet sheet = newSheet(wb, group != null ? group.title : activity.getString(2131624475), period, activity,
                    2131624231, 2131624243, 2131624467, 2131624250, 2131624259);
            for (Object op : lists.get(i)) {
                operationRow(sheet, (OperationRecord) op, purses, wallets, groups, false);
            }
        }
        writeWorkbook(uri, dir, fileName, wb);
    }
}
