/*
 * Builds an HSSF Excel workbook from operation records and hands it to writeWorkbook. buildSheets
 * first assigns each record to a wallet. Records of a wallet folded into a main wallet go to that
 * main wallet, and records no wallet claimed go to a synthetic default wallet. It then creates
 * shared cell styles, a summary sheet with one row per wallet, and one detail sheet per wallet.
 * Icons reach cells through addImageCell, which calls loadImage or loadDrawableImage; those call
 * addPngImage to embed a PNG and return its picture index. The style fields and cacheDir are state
 * shared across these calls, and the progress fields are updated as detail rows are written.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import java.io.IOException;

public final class ReportExporter extends ZipNode {
    /**
     * Created anew by each buildSheets call and applied to every cell it writes; null until the
     * first call.
     */
    public HSSFCellStyle headerStyle;
    public HSSFCellStyle boldStyle;
    public HSSFCellStyle dateStyle;
    public HSSFCellStyle positiveStyle;
    public HSSFCellStyle negativeStyle;
    public HSSFCellStyle textStyle;

    /**
     * Resolved by loadImage the first time a file icon is needed and reused afterwards; stays null
     * if no cache path was available.
     */
    public File cacheDir;
    /**
     * Format pattern handed directly to getFormat for dateStyle, so the caller assigns it before
     * buildSheets runs.
     */
    public String numberFormat;
    public MultiFacade itemLookup;
    public IconLoader imageLookup;
    public IconBinder pictureLookup;
    //for progress:
    public double[] progressHolder;
    /**
     * buildSheets reads totalCount but never computes it, so the caller sets it. progressHolder[0]
     * becomes progressCount*100/totalCount after each record row; for example, 3 rows of 12 gives
     * 25.0.
     */
    public double totalCount;
    public double progressCount;

    /**
     * Compresses the bitmap to PNG in memory and registers the bytes with the workbook, returning
     * the index from addPicture. A null bitmap or any exception yields -1.
     */
    public static int addPngImage(HSSFWorkbook wb, Bitmap bitmap)
    {
        if (bitmap == null) return -1;

        int ret = -1;

        try
        {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            ret = wb.addPicture(os.toByteArray(), HSSFWorkbook.PICTURE_TYPE_PNG);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * When both arguments are non-null, currency wins and type is ignored. A requiredId of 0 means
     * a bundled drawable, loaded through iconRes. Otherwise the image is a file named by
     * getFileName in the cache directory, fetched when absent. Returns a picture index, or -1 on
     * any failure.
     */
    public final int loadImage(HSSFWorkbook wb, Currency currency, GroupType type)
    {
        if ((currency == null) && (type == null))
        {
            return -1;
        }

        if (currency != null) {
            if (currency.requiredId == 0) {
                Integer res = currency.iconRes;
                return loadDrawableImage(wb, res);
            }
        } else {
            if (type.requiredId == 0) {
                Integer res = type.iconRes;
                return loadDrawableImage(wb, res);
            }
        }

        int ret = -1;

        try
        {
            String path = (currency != null) ? currency.getFileName() : type.getFileName();
            // If no cache path exists, the method returns -1 without storing anything, so the next
            // call tries again.
            if (cacheDir == null)
            {
                String cachePath = ByteCodeBlock.getCacheDirectory((Activity) activity);
                if (cachePath == null)
                {
                    return -1;
                }
                cacheDir = new File(cachePath);
            }

            File imageFile = new File(cacheDir, path);
            Bitmap bitmap = null;
            // A cached file is decoded directly, and no fetch is made.
            if (imageFile.exists()) {
                bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            } else {
                // Otherwise IconLoadTask fetches from the icon URL. get blocks the calling thread
                // for at most 2000 ms, and a timeout throws, which the catch below turns into -1.
                String[] urls = {AppUtils.getIconUrl((Activity) activity, type, currency)};
                //wait for 2 seconds no more
                bitmap = (Bitmap) new IconLoadTask((Activity) activity, (LinearLayout) null, currency, type,
                        (Button) null).execute(urls).get(2000L, TimeUnit.MILLISECONDS);
            }

            // A null bitmap, from a failed decode or an empty fetch result, leaves ret at -1.
            if (bitmap != null) {
                ret = addPngImage(wb, bitmap);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Ids below 1 are rejected up front. The drawable is cast to BitmapDrawable; any other
     * drawable type throws ClassCastException, which is caught and gives -1.
     */
    public final int loadDrawableImage(HSSFWorkbook wb, Integer resId)
    {
        if (resId == null) return -1;
        if (resId < 1) return -1;

        int ret = -1;
        try
        {
            Drawable drawable = ((Activity) activity).getResources().getDrawable(resId);
            if (drawable != null) {
                Bitmap image = ((BitmapDrawable)drawable).getBitmap();
                ret = addPngImage(wb, image);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns without writing anything when no report path is available; otherwise the finished
     * workbook goes to writeWorkbook with the uri, path and entry name, and an IOException from
     * that call propagates.
     */
    public final void buildSheets(Context context, Uri uri, List<Purse> purses, List<CurrencyWallet> wallets, List<Group> groups,
            List<OperationRecord> records, String archiveEntryName, String title) throws IOException
    {
        // Id of the synthetic wallet that holds unclaimed records. It also routes that wallet to
        // the all-purses balance branch further down.
        final int DefaultWalletCode = -1;
        String path = ByteCodeBlock.getReportPath((Activity) activity);
        if (path == null) return;

        // The code reads each key as a main wallet id and its list as the ids of the wallets
        // folded into it.
        SparseArray<List<Integer>> walletsMap = MultiFacade.groupIdsByKey(wallets);
        HashMap<CurrencyWallet, List<OperationRecord>> walletRecords = new HashMap<CurrencyWallet, List<OperationRecord>>();

        // Seeds an empty list for each key that resolves to a wallet. Main wallets thus get a
        // summary row even without records, and containsKey below recognises them.
        for (int i=0; i<walletsMap.size(); i++)
        {
            int key = walletsMap.keyAt(i);
            CurrencyWallet wallet = MultiFacade.findEntryById(key, wallets);
            if (wallet != null)
            {
                walletRecords.put(wallet, new ArrayList<OperationRecord>());
            }
        }

        // Each wallet's records go to its main wallet when its id appears in some key's list, and
        // to its own entry otherwise. For example, if key 1 maps to a list holding 4, wallet 4's
        // records are appended to wallet 1's list.
        for (CurrencyWallet wallet: wallets)
        {
            List<OperationRecord> walletRecList = TransactionUtils.filterExcludingCategories(wallet.id, records, wallets);
            // A null result adds nothing, and the wallet gets no entry of its own unless it was
            // seeded above.
            if (walletRecList == null) continue;

            CurrencyWallet mainWallet = null;

            if (walletRecords.containsKey(wallet))
            {
                mainWallet = wallet;
            } else
            {
                //search wallet id
                for (int i = 0; i < walletsMap.size(); i++) {
                    int key = walletsMap.keyAt(i);
                    Integer mainWalletId = key;
                    List<Integer> ids = walletsMap.get(mainWalletId);
                    if (ids == null) continue;
                    for (Integer id : ids) {
                        if (id == null) continue;
                        if (id.equals(wallet.id)) {
                            mainWallet = MultiFacade.findEntryById(mainWalletId, wallets);
                            break;
                        }
                    }
                    if (mainWallet != null) break;
                }
            }

            if (mainWallet != null) wallet = mainWallet;

            // Map lookups depend on CurrencyWallet's equals and hashCode, both here and when the
            // map is read for the sheets.
            List<OperationRecord> walletRecordList = walletRecords.get(wallet);
            if (walletRecordList == null) {
                walletRecordList = new ArrayList<OperationRecord>();
                walletRecordList.addAll(walletRecList);
                walletRecords.put(wallet, walletRecordList);
            } else
            {
                walletRecordList.addAll(walletRecList);
            }
        }

        //create default wallet
        List<OperationRecord> defaultWalletRecords = new ArrayList<OperationRecord>();

        // Collects the ids of every record already placed; records with an id of 0 or below are
        // not collected.
        List<Integer> walletRecordIds = new ArrayList<Integer>();

        for (CurrencyWallet wallet: walletRecords.keySet())
        {
            List<OperationRecord> list = walletRecords.get(wallet);
            if (list == null) continue;
            for (OperationRecord record: list)
            {
                if (record == null) continue;
                if (record.id > 0) {
                    walletRecordIds.add(record.id);
                }
            }
        }

        // A record with a positive id that no wallet list holds goes to the default wallet;
        // records with an id below 1 are dropped entirely. Each record scans walletRecordIds in
        // full, so the cost grows with the product of the two counts.
        for (OperationRecord record: records)
        {
            boolean found = false;
            if (record == null) continue;
            if (record.id < 1) continue;

            for (Integer id: walletRecordIds)
            {
                if (id.equals(record.id))
                {
                    found = true;
                    break;
                }
            }

            if (!found)
            {
                defaultWalletRecords.add(record);
            }
        }

        // The default wallet is added only when it has records, so no empty sheet is created for
        // it.
        if (defaultWalletRecords.size() > 0)
        {
            CurrencyWallet defaultWallet = new CurrencyWallet();
            defaultWallet.id = DefaultWalletCode;
            defaultWallet.title = "";
            walletRecords.put(defaultWallet, defaultWalletRecords);
        }

        HSSFWorkbook wb = new HSSFWorkbook();

        // Overwrites custom palette slots 45 to 50; the styles below refer to colours only by
        // these indices, so moving a colour means changing both places.
        HSSFPalette palette = wb.getCustomPalette();

        palette.setColorAtIndex((short) 45, (byte) 149, (byte) 179, (byte) 215); //header
        palette.setColorAtIndex((short) 46, (byte) 79, (byte) 129, (byte)189); //bold
        palette.setColorAtIndex((short) 47, (byte) 216, (byte) 228, (byte)188); //positive
        palette.setColorAtIndex((short) 48, (byte) 230, (byte) 184, (byte)183); //negative
        palette.setColorAtIndex((short) 49, (byte) 220, (byte) 230, (byte)241);
        palette.setColorAtIndex((short) 50, (byte) 64, (byte) 64, (byte)64); //text

        //general font
        HSSFFont font = wb.createFont();
        // font uses built-in colour index 9 and is used only by boldStyle; every other style uses
        // fontH with custom slot 50.
        font.setColor((short) 9);

        HSSFFont fontH = wb.createFont();
        fontH.setColor((short) 50);

        //bold
        boldStyle = wb.createCellStyle();
        // Used for column-title rows; the two title rows (summary and detail) are its only users.
        boldStyle.setAlignment(HorizontalAlignment.CENTER); //center
        boldStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        boldStyle.setFillForegroundColor((short) 46);
        boldStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        boldStyle.setFont(font);

        //header
        headerStyle = wb.createCellStyle();
        headerStyle.setAlignment(HorizontalAlignment.LEFT);
        headerStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        headerStyle.setFillForegroundColor((short) 45);
        headerStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        headerStyle.setFont(fontH);

        //positive
        positiveStyle = wb.createCellStyle();
        positiveStyle.setAlignment(HorizontalAlignment.RIGHT); //right
        positiveStyle.setFillForegroundColor((short) 47);
        positiveStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        // The pattern groups thousands and shows at most two decimals; for example, 1234.5 is
        // shown as 1,234.5.
        positiveStyle.setDataFormat(wb.createDataFormat().getFormat("#,##0.##"));
        positiveStyle.setFont(fontH);

        //negative
        negativeStyle = wb.createCellStyle();
        negativeStyle.setAlignment(HorizontalAlignment.RIGHT);
        negativeStyle.setFillForegroundColor((short) 48);
        negativeStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        negativeStyle.setDataFormat(wb.createDataFormat().getFormat("#,##0.##"));
        negativeStyle.setFont(fontH);

        //text
        textStyle = wb.createCellStyle();
        textStyle.setFont(fontH);

        //date time
        HSSFDataFormat formats = wb.createDataFormat();
        dateStyle = wb.createCellStyle();
        // numberFormat is passed unchanged, so dates appear in whatever pattern the caller set.
        dateStyle.setDataFormat(formats.getFormat(numberFormat));
        dateStyle.setFont(fontH);

        //define sheets
        ArrayList<CurrencyWallet> list = new ArrayList<CurrencyWallet>();
        for (CurrencyWallet wallet: walletRecords.keySet())
        {
            list.add(wallet);
        }

        // The same wallets are sorted twice: list uses SortComparator(13) and sets the order of
        // the detail sheets, while sorted uses RecordComparator(29) and sets the order of the
        // summary rows.
        Collections.sort(list, new SortComparator(13));

        //remove characters not allowed in sheet names
        String summaryName = context.getResources().getString(2131624324);
        if (summaryName != null) summaryName = summaryName.replace(":", "").replace("\\", "")
                .replace("/", "")
                .replace("?", "")
                .replace("*", "");
        HSSFSheet sheet = wb.createSheet(summaryName);

        int rowIdx = 0;
        //header
        if (title != null)
        {
            //header
            HSSFRow hrow = sheet.createRow(rowIdx);
            // POI row heights are in twentieths of a point, so 20*20 gives a 20-point row; data
            // rows use 18*20 for 18 points.
            hrow.setHeight((short) (20*20));

            HSSFCell cell = hrow.createCell(0);
            cell.setCellStyle(headerStyle);
            cell.setCellValue(title);
            // Cells 1 to 5 get the header style with no value, so the band spans all six summary
            // columns.
            for (int i=1; i<6; i++)
            {
                cell = hrow.createCell(i);
                cell.setCellStyle(headerStyle);
            }
            rowIdx++;
        }

        //columns
        HSSFRow row = sheet.createRow(rowIdx);
        row.setHeight((short)(20*20));

        // Widths are in 1/256 of a character. Column 0 is narrow because it only holds the
        // currency icon.
        sheet.setColumnWidth(0, 862);
        sheet.setColumnWidth(1, 8620);
        sheet.setColumnWidth(2, 6465);
        sheet.setColumnWidth(3, 6465);
        sheet.setColumnWidth(4, 6465);
        sheet.setColumnWidth(5, 4310);

        // Summary columns: 0 currency icon, 1 currency name, 2 total of the record amounts, 3
        // balance, 4 the sum of columns 2 and 3, 5 wallet title.
        HSSFCell cell = row.createCell(0);
        cell.setCellValue("");
        cell.setCellStyle(boldStyle);

        cell = row.createCell(1);
        StringUtils.setCellText((Activity) activity, 2131624349, cell);
        cell.setCellStyle(boldStyle);

        cell = row.createCell(2);
        StringUtils.setCellText((Activity) activity, 2131624440, cell);
        cell.setCellStyle(boldStyle);

        cell = row.createCell(3);
        StringUtils.setCellText((Activity) activity, 2131624244, cell);
        cell.setCellStyle(boldStyle);

        cell = row.createCell(4);
        StringUtils.setCellText((Activity) activity, 2131624453, cell);
        cell.setCellStyle(boldStyle);

        cell = row.createCell(5);
        StringUtils.setCellText((Activity) activity, 2131624243, cell);
        cell.setCellStyle(boldStyle);

        ArrayList<CurrencyWallet> sorted = new ArrayList<CurrencyWallet>();
        for (CurrencyWallet wallet: walletRecords.keySet())
        {
            sorted.add(wallet);
        }

        Collections.sort(sorted, new RecordComparator(29));

        // createRow(rowIdx++) leaves the current row at rowIdx-1, which is why the icon is
        // anchored from rowIdx-1 to rowIdx.
        rowIdx++;
        for (CurrencyWallet wallet: sorted)
        {
            row = sheet.createRow(rowIdx++);
            row.setHeight((short)(18*20));

            //image
            CurrencyInfo info = CurrencyLookup.findCurrency(wallet.currencyId);
            // Without currency info there is no icon, and the name falls back to a fixed string
            // resource.
            if (info != null)
            {
                Integer drawableId = info.iconResId;
                addImageCell(wb, sheet, drawableId, null, null,
                        rowIdx - 1, rowIdx, 0, 1);
            }

            String itemName =  ((Activity)activity).getResources().getString((info != null) ? info.nameResId : 2131624475);
            cell = row.createCell(1);
            cell.setCellStyle(textStyle);
            cell.setCellValue(itemName != null ? itemName : "");

            List<OperationRecord> recordList = walletRecords.get(wallet);
            double csum = 0;
            if (recordList != null)
            {
                // csum is the sum of whichever of the first four array entries are non-null. When
                // recordList is null, column 2 is left uncreated for that row.
                Double[] out = TransactionUtils.splitPositiveNegative(recordList);
                if (out[0] != null) csum += out[0];
                if (out[1] != null) csum += out[1];
                if (out[2] != null) csum += out[2];
                if (out[3] != null) csum += out[3];

                cell = row.createCell(2);
                cell.setCellType(CellType.NUMERIC);
                // Zero counts as positive; for example, -12.5 gets negativeStyle and 0 gets
                // positiveStyle.
                cell.setCellStyle((csum >= 0) ? positiveStyle : negativeStyle);

                cell.setCellValue(csum);
            }

            double sum = 0.0;

            // For a main wallet, the balance is the sum over member ids found in wallets. An
            // ordinary wallet uses its own balance. The default wallet, or a wallet with a null
            // id, sums every purse balance. Null balances are skipped in all three cases.
            if ((wallet.id != null) && !wallet.id.equals(DefaultWalletCode))
            {
                if (walletsMap.indexOfKey(wallet.id) >= 0)
                {
                    //main wallet
                    List<Integer> ids = walletsMap.get(wallet.id);
                    if (ids != null)
                    {
                        for (Integer id : ids)
                        {
                            if (id == null) continue;

                            CurrencyWallet curW = MultiFacade.findEntryById(id, wallets);
                            if (curW == null) continue;
                            if (curW.balance == null) continue;

                            sum = StringUtils.add(curW.balance, sum);
                        }
                    }
                } else {
                    if (wallet.balance != null) {
                        sum = StringUtils.add(wallet.balance, sum);
                    }
                }
            } else
            {
                //calc all balances of purses
                for (Purse purse : purses) {
                    if (purse == null) continue;
                    if (purse.balance == null) continue;

                    sum = StringUtils.add(purse.balance, sum);
                }
            }

            cell = row.createCell(3);
            cell.setCellType(CellType.NUMERIC);
            cell.setCellStyle((sum >= 0) ? positiveStyle : negativeStyle);
            cell.setCellValue(sum);

            // For example, a balance of 100 and a csum of -30 give 70 with positiveStyle.
            double rsum = sum + csum;
            cell = row.createCell(4);
            cell.setCellType(CellType.NUMERIC);
            cell.setCellStyle((rsum >= 0) ? positiveStyle : negativeStyle);
            cell.setCellValue(rsum);

            cell = row.createCell(5);
            cell.setCellStyle(textStyle);

            String note = wallet.title;
            if (note == null) note = "";

            cell.setCellValue(note);
        }

        // Holds every sheet name created so far, starting with the summary, for case-insensitive
        // clash checks.
        ArrayList<String> names = new ArrayList<String>();
        names.add(sheet.getSheetName());

        for (CurrencyWallet wallet: list)
        {
            List<OperationRecord> projectRecords = walletRecords.get(wallet);

            // A null or empty title gets the same fallback string resource the summary uses for
            // unknown currencies.
            String itemName = wallet.title;
            if (itemName == null) itemName = "";
            if (itemName.length() < 1)
            {
                itemName = context.getResources().getString(2131624475);
            }

            boolean added = false;
            int code = 1;
            String pName = safeSheetName(itemName, 0);
            while (!added)
            {
                added = true;
                for (String name: names)
                {
                    if (name.equalsIgnoreCase(pName))
                    {
                        added = false;
                        break;
                    }
                }
                if (!added)
                {
                    //add code:
                    if (code > 1) {
                        pName = safeSheetName(itemName, (" \u2116" + code).length()) + " \u2116" + code;
                    }
                    code++;
                }
            }

            // The clash check runs on pName; the disallowed characters are stripped only
            // afterwards, right before createSheet.
            itemName = pName;
            //remove characters not allowed in sheet names
            if (itemName != null) itemName = itemName.replace(":","").replace("\\", "")
                    .replace("/", "")
                    .replace("?","")
                    .replace("*", "");
            sheet = wb.createSheet(itemName);

            // Each detail sheet repeats the title band, here across eight columns.
            rowIdx = 0;
            //header
            if (title != null)
            {
                //header
                HSSFRow hrow = sheet.createRow(rowIdx);
                hrow.setHeight((short) (20*20));

                cell = hrow.createCell(0);
                cell.setCellStyle(headerStyle);
                cell.setCellValue(title);
                for (int i = 1; i < 8; i++) {
                    cell = hrow.createCell(i);
                    cell.setCellStyle(headerStyle);
                }
                rowIdx++;
            }

            //columns
            row = sheet.createRow(rowIdx++);
            row.setHeight((short)(20*20));

            // Detail columns: 0 amount, 1 wallet title, 2 purse icon, 3 purse title, 4 category
            // icon, 5 category title, 6 date, 7 description.
            sheet.setColumnWidth(0, 7327);
            sheet.setColumnWidth(1, 2883);
            sheet.setColumnWidth(2, 862);
            sheet.setColumnWidth(3, 8620);
            sheet.setColumnWidth(4, 862);
            sheet.setColumnWidth(5, 8620);
            sheet.setColumnWidth(6, 6465);
            sheet.setColumnWidth(7, 12930);

            cell = row.createCell(0);
            StringUtils.setCellText((Activity) activity, 2131624231, cell);
            cell.setCellStyle(boldStyle);

            cell = row.createCell(1);
            StringUtils.setCellText((Activity) activity, 2131624241, cell);
            cell.setCellStyle(boldStyle);

            //empty
            cell = row.createCell(2);
            cell.setCellValue("");
            cell.setCellStyle(boldStyle);

            cell = row.createCell(3);
            StringUtils.setCellText((Activity) activity, 2131624467, cell);
            cell.setCellStyle(boldStyle);

            //empty
            cell = row.createCell(4);
            cell.setCellValue("");
            cell.setCellStyle(boldStyle);

            cell = row.createCell(5);
            StringUtils.setCellText((Activity) activity, 2131624311, cell);
            cell.setCellStyle(boldStyle);

            cell = row.createCell(6);
            StringUtils.setCellText((Activity) activity, 2131624250, cell);
            cell.setCellStyle(boldStyle);

            cell = row.createCell(7);
            StringUtils.setCellText((Activity) activity, 2131624259, cell);
            cell.setCellStyle(boldStyle);

            if (projectRecords != null) {
                // Sorts the list held in walletRecords in place, so the map sees the new order
                // too.
                Collections.sort(projectRecords, new ComparatorById(0));

                for (int i = 0; i < projectRecords.size(); i++) {
                    // Progress advances once per list entry, null entries included, before the row
                    // is filled.
                    if ((progressHolder != null) && (progressHolder.length > 0))
                    {
                        progressCount++;
                        progressHolder[0] = (progressCount * 100.0) / totalCount;
                    }

                    OperationRecord rec = projectRecords.get(i);
                    // The row is created before the null check, so a null record leaves a blank
                    // row.
                    row = sheet.createRow(rowIdx++);
                    row.setHeight((short) (18*20));

                    if (rec == null) continue;

                    // When the purse or category is not found, its icon and title cells are
                    // skipped.
                    Purse purse = itemLookup.findNameInList(rec.purseId, purses);
                    Group category = MultiFacade.findItemInList(rec.groupId, groups);

                    double valD = 0.0;

                    if (rec.amount != null) valD = rec.amount;

                    cell = row.createCell(0);
                    cell.setCellType(CellType.NUMERIC);
                    cell.setCellStyle((valD >= 0) ? positiveStyle : negativeStyle);
                    cell.setCellValue(valD);

                    cell = row.createCell(1);
                    cell.setCellStyle(textStyle);
                    itemName = wallet.title;
                    if (itemName == null) itemName = "";
                    cell.setCellValue(itemName);

                    // drawableId stays null here; icons in these rows come from a Currency or
                    // GroupType, which addImageCell prefers over res anyway.
                    Integer drawableId = null;

                    if (purse != null) {
                        int type = purse.iconId;
                        // pictureLookup maps the purse's icon id to a Currency, whose image is
                        // anchored over column 2 of this row.
                        Currency cur = pictureLookup.getIconKind(type);
                        if (cur != null)
                        {
                            addImageCell(wb, sheet, drawableId, cur,
                                    null,  rowIdx-1, rowIdx, 2, 3);
                        }

                        cell = row.createCell(3);
                        cell.setCellStyle(textStyle);
                        itemName = purse.title;
                        if (itemName == null) itemName = "";
                        cell.setCellValue(itemName);
                    }

                    if (category != null) {
                        int type = category.iconId;
                        // imageLookup maps the category's icon id to a GroupType, whose image is
                        // anchored over column 4.
                        GroupType cur = imageLookup.findByCode(type);
                        if (cur != null)
                        {
                            addImageCell(wb, sheet, drawableId, null,
                                    cur,  rowIdx-1, rowIdx, 4, 5);
                        }

                        cell = row.createCell(5);
                        cell.setCellStyle(textStyle);
                        itemName = category.title;
                        if (itemName == null) itemName = "";
                        cell.setCellValue(itemName);
                    }

                    // A date of 0 means no date cell. Otherwise the value is milliseconds since
                    // the epoch, wrapped in a Date, and shown with dateStyle.
                    if (rec.date != 0)
                    {
                        cell = row.createCell(6);
                        cell.setCellValue(new Date(rec.date));
                        cell.setCellStyle(dateStyle);
                    }

                    cell = row.createCell(7);
                    cell.setCellStyle(textStyle);
                    String note = (rec.description != null) ? rec.description : "";
                    cell.setCellValue(note);
                }
            }

            // Records the name as the sheet reports it, so later wallets are checked against it.
            names.add(sheet.getSheetName());
        }

        //write to file
        writeWorkbook(uri, path, archiveEntryName, wb);
    }

    /**
     * Picks the image source in the order type, currency, res, and anchors the picture over the
     * cells from (col1,row1) to (col2,row2) with zero offsets. The picture moves with the cells
     * but is not resized. Returns false only when all three sources are null; if the load fails,
     * it still returns true but places no picture.
     */
    public final boolean addImageCell(HSSFWorkbook wb, HSSFSheet sheet, Integer res,
            Currency currency, GroupType type,  int row1, int row2, int col1, int col2)
    {
        if ((res == null) && (type == null) && (currency == null)) return false;

        int idx;
        if (type != null) {
            idx = loadImage(wb, null, type);
        } else if (currency != null)
        {
            idx = loadImage(wb, currency, null);
        }
        else
        {
            idx = loadDrawableImage(wb, res);
        }
        // HSSF picture indices start at 1, so this test excludes the -1 failure value.
        if (idx > 0) {
            HSSFPatriarch drawing = sheet.createDrawingPatriarch();
            HSSFClientAnchor client = new HSSFClientAnchor();
            client.setCol1(col1);
            client.setCol2(col2);
            client.setRow1(row1);
            client.setRow2(row2);
            client.setDx1(Integer.valueOf(0).shortValue());
            client.setDx2(0);
            client.setDy1(0);
            client.setDy2(0);
            client.setAnchorType(ClientAnchor.AnchorType.MOVE_DONT_RESIZE);

            drawing.createPicture(client, idx);
        }

        return true;
    }

    /**
     * Does nothing for a null context. The FileScanner constructor does the work, and any
     * exception it throws is printed and swallowed.
     */
    @Override
    public final void export(Context context, File dir)
    {
        if (context == null) return;

        try {
            new FileScanner(context, dir);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
