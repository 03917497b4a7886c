/*
 * Builds an .xls workbook of four sheets (purses, currency wallets, groups and operations) and
 * writes it through writeWorkbook. newWorkbook sets the palette and the six shared styles that
 * newSheet, text, amount and operationRow use, so it must run before any sheet is made. Each sheet
 * starts from newSheet, with an optional period row above the header row, and every data row comes
 * from nextRow, which also advances progressCount and the percentage in progressHolder. Balances
 * are summed over all of AppConstants.operations, while the operations sheet lists only the
 * operations passed in.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;

import my.wallets.lite.R;

/**
 * The "all data" .xls export (DataSyncTask type 0): one sheet each for the purses, the currency
 * wallets, the groups and the operations, in the colours of the other exporters (palette slots
 * 45-50). Like them it writes one file per part of the operations, each with the part's period
 * over its sheets, and counts every written row into the progress slot.
 */
public class XlsAllDataExporter extends ZipNode {
    public IconLoader imageLookup;
    public IconBinder pictureLookup;
    public MultiFacade iconLoaderInstance;
    public MultiFacade itemLookup;
    /** Sheet names (the sync steps' ids for the same data): purses, currency wallets, groups, operations. */
    public String sheetHeadingRow;
    /**
     * Name of the currency-wallets sheet.
     */
    public String windowMode;
    /**
     * Name of the groups sheet.
     */
    public String navigationMode;
    /**
     * Name of the operations sheet.
     */
    public String mapTileProvider;
    /** Date format of the operations' date cells. */
    public String numberFormat;
    /**
     * Slot 0 receives the progress percentage; a null or empty array turns progress off.
     */
    public double[] progressHolder;
    /**
     * The number of rows expected in all; at 0 or below no progress is written, which also keeps
     * the division away from zero.
     */
    public double totalCount;
    /**
     * It is never reset here, so it keeps counting across all four sheets and across calls.
     */
    public double progressCount;

    /**
     * The six styles are null until newWorkbook creates them.
     */
    public HSSFCellStyle headerStyle;
    public HSSFCellStyle titleStyle;
    public HSSFCellStyle textStyle;
    public HSSFCellStyle positiveStyle;
    public HSSFCellStyle negativeStyle;
    public HSSFCellStyle dateStyle;

    /** The workbook with the palette and the styles of the exporters. */
    public final HSSFWorkbook newWorkbook() {
        HSSFWorkbook wb = new HSSFWorkbook();
        // Replaces palette slots 45 to 48 and 50; the byte casts keep the bit pattern of values
        // above 127.
        wb.getCustomPalette().setColorAtIndex((short) 45, (byte) 149, (byte) 179, (byte) 215);
        wb.getCustomPalette().setColorAtIndex((short) 46, (byte) 79, (byte) 129, (byte) 189);
        wb.getCustomPalette().setColorAtIndex((short) 47, (byte) 216, (byte) 228, (byte) 188);
        wb.getCustomPalette().setColorAtIndex((short) 48, (byte) 230, (byte) 184, (byte) 183);
        wb.getCustomPalette().setColorAtIndex((short) 50, (byte) 64, (byte) 64, (byte) 64);
        HSSFFont white = wb.createFont();
        // Index 9 is not overridden above, so this font keeps the default palette colour at that
        // index.
        white.setColor((short) 9);
        HSSFFont dark = wb.createFont();
        dark.setColor((short) 50);
        // A fill of -1 means no fill, and a null alignment keeps the default alignment (see
        // style).
        headerStyle = style(wb, white, (short) 46, HorizontalAlignment.CENTER);
        titleStyle = style(wb, dark, (short) 45, HorizontalAlignment.LEFT);
        textStyle = style(wb, dark, (short) -1, null);
        positiveStyle = style(wb, dark, (short) 47, HorizontalAlignment.RIGHT);
        // Example: 1234.567 shows as 1,234.57.
        positiveStyle.setDataFormat(wb.createDataFormat().getFormat("#,##0.##"));
        negativeStyle = style(wb, dark, (short) 48, HorizontalAlignment.RIGHT);
        negativeStyle.setDataFormat(wb.createDataFormat().getFormat("#,##0.##"));
        dateStyle = style(wb, dark, (short) -1, null);
        // Falls back to day.month.year hour:minute when numberFormat is null.
        dateStyle.setDataFormat(wb.createDataFormat().getFormat(numberFormat != null ? numberFormat : "dd.MM.yyyy HH:mm"));
        return wb;
    }

    public static HSSFCellStyle style(HSSFWorkbook wb, HSSFFont font, short fill, HorizontalAlignment alignment) {
        HSSFCellStyle style = wb.createCellStyle();
        style.setFont(font);
        if (fill >= 0) {
            style.setFillForegroundColor(fill);
            style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        }
        if (alignment != null) style.setAlignment(alignment);
        return style;
    }

    /** A new sheet with a unique, valid name, the period over its columns and the header row; returns it. */
    public final HSSFSheet newSheet(HSSFWorkbook wb, String name, String period, Activity activity, int... headers) {
        String base = safeSheetName(name, 0);
        String sheetName = base;
        // Tries suffixes 2, 3 and so on until no sheet has the name; the suffix's length is passed
        // so that the shortened name keeps room for it.
        for (int code = 2; wb.getSheet(sheetName) != null; code++) {
            sheetName = safeSheetName(name, (" \u2116" + code).length()) + " \u2116" + code;
        }
        HSSFSheet sheet = wb.createSheet(sheetName);
        // The period row spans one title-styled cell per header column, with text only in the
        // first, and pushes the header row from row 0 down to row 1.
        if (period != null) {
            HSSFRow row = sheet.createRow(0);
            row.setHeight((short) 400);
            for (int i = 0; i < headers.length; i++) row.createCell(i).setCellStyle(titleStyle);
            row.getCell(0).setCellValue(period);
        }
        // getPhysicalNumberOfRows is 1 after the period row and 0 without it.
        HSSFRow row = sheet.createRow(sheet.getPhysicalNumberOfRows());
        row.setHeight((short) 400);
        for (int i = 0; i < headers.length; i++) {
            HSSFCell cell = row.createCell(i);
            StringUtils.setCellText(activity, headers[i], cell);
            cell.setCellStyle(headerStyle);
            // 6465 in POI's units of 1/256 of a character is about 25 characters.
            sheet.setColumnWidth(i, 6465);
        }
        return sheet;
    }

    /** The next data row of the sheet; counts it into the progress. */
    public final HSSFRow nextRow(HSSFSheet sheet) {
        if (progressHolder != null && progressHolder.length > 0 && totalCount > 0) {
            progressCount++;
            // Example: with totalCount 200, counting the 50th row sets slot 0 to 25.0.
            progressHolder[0] = progressCount * 100.0 / totalCount;
        }
        // The row goes below the last row, so the first data row is row 2 with a period row and
        // row 1 without one.
        HSSFRow row = sheet.createRow(sheet.getLastRowNum() + 1);
        row.setHeight((short) 360);
        return row;
    }

    public final void text(HSSFRow row, int column, String text) {
        HSSFCell cell = row.createCell(column);
        // A null text still makes a styled, empty cell.
        cell.setCellValue(text != null ? text : "");
        cell.setCellStyle(textStyle);
    }

    public final void amount(HSSFRow row, int column, Double amount) {
        // A null amount leaves no cell at all.
        if (amount == null) return;
        HSSFCell cell = row.createCell(column);
        cell.setCellValue(amount);
        // Zero takes the positive style.
        cell.setCellStyle(amount >= 0 ? positiveStyle : negativeStyle);
    }

    /** One operation: amount, wallet, purse, group, date, note (or without the columns skipped). */
    public final void operationRow(HSSFSheet sheet, OperationRecord op, List purses, List wallets, List groups, boolean withGroup) {
        // The row is made and counted before the null check, so a null operation leaves an empty
        // row yet still advances progress.
        HSSFRow row = nextRow(sheet);
        if (op == null) return;
        int column = 0;
        // A missing amount is written as 0.
        amount(row, column++, op.amount != null ? op.amount : 0.0);
        CurrencyWallet wallet = MultiFacade.findEntryById(op.currencyWalletId, wallets);
        text(row, column++, wallet != null ? wallet.title : null);
        Purse purse = MultiFacade.findNameInList(op.purseId, purses);
        text(row, column++, purse != null ? purse.title : null);
        if (withGroup) {
            Group group = MultiFacade.findItemInList(op.groupId, groups);
            text(row, column++, group != null ? group.title : null);
        }
        // A date of 0 leaves the cell empty, but column still advances after the if, so the note
        // keeps its place: column 5 with the group column, column 4 without it.
        if (op.date != 0L) {
            HSSFCell cell = row.createCell(column);
            cell.setCellValue(new Date(op.date));
            cell.setCellStyle(dateStyle);
        }
        column++;
        text(row, column, op.description);
    }

    /** A wallet's balance as the wallets page shows it: its starting amount and its operations. */
    private static Double walletBalance(CurrencyWallet wallet, List operations) {
        // Sums the operations that filterExcludingCategories selects for the wallet's id, and adds
        // firstCash when it is set.
        Double sum = TransactionUtils.sumAmounts(TransactionUtils.filterExcludingCategories(wallet.id, operations, null));
        return wallet.firstCash != null ? StringUtils.add(wallet.firstCash, sum) : sum;
    }

    /**
     * A purse's balance, one amount per currency of its wallets ("511.11 USD, 20.00 EUR"); its own
     * starting amount and its operations without a wallet come last, without a code.
     */
    private static String purseBalance(Purse purse, List wallets, List operations) {
        // Keeps currency codes in the order their wallets come, and wallets that share a code add
        // into one sum.
        LinkedHashMap<String, Double> sums = new LinkedHashMap<>();
        ArrayList purseWallets = new ArrayList();
        for (Object item : wallets) {
            CurrencyWallet wallet = (CurrencyWallet) item;
            if (wallet.purseId == null || !wallet.purseId.equals(purse.id)) continue;
            purseWallets.add(wallet);
            CurrencyInfo currency = CurrencyLookup.findCurrency(wallet.currencyId);
            // A wallet whose currency is not found goes under the empty code, which the purse's
            // own rest below also uses.
            String code = currency != null ? currency.code : "";
            sums.put(code, StringUtils.add(walletBalance(wallet, operations), sums.containsKey(code) ? sums.get(code) : 0d));
        }
        // The purse's operations from filterListByType, passed with the purse's wallets to
        // filterExcludingCategories, give the amount that has no code.
        Double rest = TransactionUtils.sumAmounts(TransactionUtils.filterExcludingCategories(null,
                TransactionUtils.filterListByType(purse.id, operations), purseWallets));
        if (purse.firstCash != null) rest = StringUtils.add(purse.firstCash, rest);
        // A zero rest adds no entry, so a purse with no wallets and a zero rest gives an empty
        // string.
        if (!AppUtils.isZero(rest)) sums.put("", StringUtils.add(rest, sums.containsKey("") ? sums.get("") : 0d));
        StringBuilder text = new StringBuilder();
        for (String code : sums.keySet()) {
            if (text.length() > 0) text.append(", ");
            text.append(AppConstants.amountFormat.format(sums.get(code))).append(code.isEmpty() ? "" : " " + code);
        }
        return text.toString();
    }

    public final void writeStyledSheet(Activity activity, Uri uri, List purses, List wallets, List groups, List operations,
            String fileName, String period) throws IOException {
        this.activity = activity;
        String dir = ByteCodeBlock.getReportPath(activity);
        // Without a report path, nothing is built or written.
        if (dir == null) return;
        HSSFWorkbook wb = newWorkbook();

        // balances count every operation, not only this file's part
        List all = TransactionUtils.toList(AppConstants.operations);
        // Each row below counts toward progress, as do the rows of the other three sheets, so the
        // percentage reaches 100 when totalCount is their sum.
        HSSFSheet sheet = newSheet(wb, sheetHeadingRow, period, activity, 2131624349, 2131624259, 2131624244);
        for (Object item : purses) {
            Purse purse = (Purse) item;
            HSSFRow row = nextRow(sheet);
            text(row, 0, purse.title);
            text(row, 1, purse.description);
            text(row, 2, purseBalance(purse, wallets, all));
        }

        sheet = newSheet(wb, windowMode, period, activity, 2131624243, 2131624241, 2131624467, 2131624244);
        for (Object item : wallets) {
            CurrencyWallet wallet = (CurrencyWallet) item;
            HSSFRow row = nextRow(sheet);
            text(row, 0, wallet.title);
            CurrencyInfo currency = CurrencyLookup.findCurrency(wallet.currencyId);
            text(row, 1, currency != null ? currency.code : null);
            Purse purse = MultiFacade.findNameInList(wallet.purseId, purses);
            text(row, 2, purse != null ? purse.title : null);
            amount(row, 3, walletBalance(wallet, all));
        }

        sheet = newSheet(wb, navigationMode, period, activity, 2131624311, R.string.export_header_parent, 2131624259);
        for (Object item : groups) {
            Group group = (Group) item;
            HSSFRow row = nextRow(sheet);
            text(row, 0, group.title);
            // A group whose parent is not found gets an empty parent cell.
            Group parent = MultiFacade.findItemInList(group.parentId, groups);
            text(row, 1, parent != null ? parent.title : null);
            text(row, 2, group.description);
        }

        sheet = newSheet(wb, mapTileProvider, period, activity, 2131624231, 2131624243, 2131624467, 2131624311, 2131624250, 2131624259);
        // The rows of this sheet come from the operations argument and include the group column.
        for (Object item : operations) {
            operationRow(sheet, (OperationRecord) item, purses, wallets, groups, true);
        }
        writeWorkbook(uri, dir, fileName, wb);
    }

    @Override
    public final void export(Context context, File file) {
        // A null context skips the export.
        if (context == null) return;
        try {
            // The scanner is only constructed; any exception is printed and not rethrown.
            new FileScanner(context, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
