package my.wallets.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ActivityUtils;
import unnamed.AppUtils;
import unnamed.CurrencyWallet;
import unnamed.Group;
import unnamed.GroupStore;
import unnamed.OperationRecord;
import unnamed.OperationStore;
import unnamed.Purse;
import unnamed.WalletUtils;

/**
 * With the export bought (set here, by the test only), the filter screen's export mode writes
 * a real Excel 97 file through DataSyncTask: the "by currencies" export has the summary sheet and
 * one sheet per currency wallet with its operations (some in a group); the all-data export has a
 * sheet each for purses, wallets, groups and operations.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportXlsTest {

    @Test
    public void byCurrenciesWritesTheSummaryAndOneSheetPerWallet() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // test-only: the purchase flag the billing stand-in never sets
        context.getSharedPreferences("MY_WALLET_SETTINGS", 0).edit().putBoolean("SETT_BUY_EXPORT", true).commit();

        Purse purse = new Purse();
        purse.title = "Cash";
        purse.firstCash = 5.0;
        int purseId = ActivityUtils.insertPurse(purse, context).intValue();
        CurrencyWallet wallet = new CurrencyWallet();
        wallet.purseId = purseId;
        wallet.currencyId = 142;
        wallet.title = "Dollars";
        wallet.firstCash = 20.0;
        int walletId = WalletUtils.insertWallet(wallet, context).intValue();
        Group food = new Group();
        food.title = "Food";
        int foodId = GroupStore.insertGroup(food, context).intValue();
        for (double amount : new double[]{-12.5, 100, -7.5}) {
            OperationRecord record = new OperationRecord();
            record.description = "note " + amount;
            record.amount = amount;
            record.date = System.currentTimeMillis();
            record.purseId = purseId;
            record.currencyWalletId = walletId;
            record.groupId = amount < 0 ? foodId : null;
            OperationStore.insertOperation(record, context);
        }
        // the caches the main screen fills at start
        AppUtils.initActivity(context, true, true);
        OperationStore.reloadOperations(context);

        File written = export(context, 1, "by-currencies--");
        try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(written))) {
            assertEquals(2, workbook.getNumberOfSheets());
            HSSFSheet summary = workbook.getSheetAt(0);
            // header row, then the wallet's row: turnover 80, its stored balance 20
            assertEquals(80.0, summary.getRow(1).getCell(2).getNumericCellValue(), 0.001);
            assertEquals(20.0, summary.getRow(1).getCell(3).getNumericCellValue(), 0.001);
            HSSFSheet sheet = workbook.getSheet("Dollars");
            assertNotNull(sheet);
            assertEquals(3, sheet.getLastRowNum());
            double sum = 0;
            for (int r = 1; r <= 3; r++) {
                sum += sheet.getRow(r).getCell(0).getNumericCellValue();
                assertTrue(sheet.getRow(r).getCell(7).getStringCellValue().startsWith("note "));
            }
            assertEquals(80.0, sum, 0.001);
        }

        // the all-data export names its sheets after what they hold; a wallet's balance is its
        // starting amount with its operations, a purse's one per currency and its own start last
        try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(export(context, 0, "all-data--")))) {
            String[] names = {"Purses", "Wallets", "Groups", "Operations"};
            for (int i = 0; i < 4; i++) assertEquals(names[i], workbook.getSheetName(i));
            assertEquals("100.00 USD, 5.00", workbook.getSheetAt(0).getRow(1).getCell(2).getStringCellValue());
            assertEquals(100.0, workbook.getSheetAt(1).getRow(1).getCell(3).getNumericCellValue(), 0.001);
            assertEquals("Group|Parent group|Note|", header(workbook.getSheet("Groups"), 0));
        }

        // the export by groups sums a group's operations per currency: Food -20 USD and -3 EUR
        wallet.currencyId = 43;
        wallet.title = "Euros";
        OperationRecord euros = new OperationRecord();
        euros.amount = -3.0;
        euros.date = System.currentTimeMillis();
        euros.purseId = purseId;
        euros.currencyWalletId = WalletUtils.insertWallet(wallet, context).intValue();
        euros.groupId = foodId;
        OperationStore.insertOperation(euros, context);
        OperationStore.reloadOperations(context);
        try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(export(context, 3, "by-groups--")))) {
            HSSFSheet summary = workbook.getSheetAt(0);
            assertEquals("Group|Parent group|Income|Expenses|Total|", header(summary, 0));
            double usd = 0, eur = 0;
            for (int r = 1; r <= summary.getLastRowNum(); r++) {
                String name = summary.getRow(r).getCell(0).getStringCellValue();
                if (name.equals("Food (USD)")) usd = summary.getRow(r).getCell(4).getNumericCellValue();
                if (name.equals("Food (EUR)")) eur = summary.getRow(r).getCell(4).getNumericCellValue();
            }
            assertEquals(-20.0, usd, 0.001);
            assertEquals(-3.0, eur, 0.001);
        }
        // each header names its column: by currencies, the currency name ... the wallet title; a
        // wallet's sheet, the operation's wallet, purse and group
        try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(written))) {
            assertEquals("|Name|Turnover|Balance|Total|Wallet|", header(workbook.getSheetAt(0), 0));
            assertEquals("Amount|Wallet / currency||Purse||Group|Date|Note|", header(workbook.getSheet("Dollars"), 0));
        }
        try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(export(context, 2, "by-wallets--")))) {
            assertEquals("|Name||Wallet / currency|Turnover|Balance|Total|Wallet|Note|", header(workbook.getSheetAt(0), 0));
        }
    }

    /** The texts of a row, each followed by "|". */
    private static String header(HSSFSheet sheet, int row) {
        StringBuilder texts = new StringBuilder();
        for (Cell cell : sheet.getRow(row)) texts.append(cell.getStringCellValue()).append('|');
        return texts.toString();
    }

    private static File export(Context context, int kind, String prefix) throws Exception {
        ActivityFilterOperation filter = Robolectric.buildActivity(ActivityFilterOperation.class,
                new Intent(context, ActivityFilterOperation.class).putExtra("export_kind", kind)).setup().get();
        // the filter screen's "apply" in export mode asks for the target folder
        filter.findViewById(R.id.clearFilterButton).performClick();
        File folder = new File(context.getCacheDir(), "export-test-" + kind);
        folder.mkdirs();
        shadowOf(filter).receiveResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(folder)));

        File written = null;
        for (int i = 0; i < 200 && written == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            File[] files = folder.listFiles((dir, name) -> name.startsWith(prefix) && name.endsWith(".xls"));
            if (files != null && files.length > 0 && files[0].length() > 0) written = files[0];
            else Thread.sleep(50);
        }
        assertNotNull("the export wrote a file", written);
        Thread.sleep(200);
        return written;
    }
}
