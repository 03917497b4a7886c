/*
 * Builds an Excel .xls workbook with Apache POI HSSF from purses, wallets, groups and operation
 * records and passes it to writeWorkbook. writeReport groups records by purse, sets six custom
 * palette colours and the shared cell styles kept in fields, then writes a summary sheet with one
 * line per purse and per wallet key (turnover, balance, total), followed by one sheet per purse
 * listing its records. Icons go through addImageRow, which uses addImageFromSource (cached file or
 * download) or addDrawableImage (resource); both encode PNG through encodeBitmap. sheetNames must
 * be non-null before writeReport runs.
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
import java.util.Iterator;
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
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import java.io.IOException;

public final class ReportExporter2 extends ZipNode {
   /**
    * Palette index given a custom RGB in writeReport; it fills titleStyle cells.
    */
   public short firstColorIndex;
   public short fifthColorIndex;
   public short thirdColorIndex;
   public short sixthColorIndex;
   /**
    * Sheet names already used, compared case-insensitively to keep new names unique; writeReport
    * appends without clearing it.
    */
   public ArrayList sheetNames;
   public short fourthColorIndex;
   /**
    * Pattern passed to getFormat for dateStyle, so it decides how record dates are shown.
    */
   public String numberFormat;
   /**
    * Not read in this class.
    */
   public IconLoader iconLoader;
   public HSSFCellStyle dateStyle;
   /**
    * Not read in this class.
    */
   public IconBinder iconBinder;
   public HSSFCellStyle negativeStyle;
   public HSSFCellStyle subtotalStyle;
   /**
    * Header cell style: centred, thin border on all sides, secondColorIndex fill and headerFont.
    */
   public HSSFCellStyle amountStyle;
   public short secondColorIndex;
   public HSSFCellStyle labelStyle;
   /**
    * Set on the first icon lookup that needs a file, then reused for every later lookup.
    */
   public File cacheDirectory;
   public HSSFCellStyle positiveStyle;
   public HSSFCellStyle titleStyle;
   /**
    * Progress tracking: after each record written, progressSlots[0] receives progressCount * 100 /
    * totalCount; e.g. with totalCount 50, the 10th record gives 20.0. Nothing is updated when
    * progressSlots is null or empty.
    */
   public double progressCount;
   public double[] progressSlots;
   public double totalCount;

   /**
    * Compresses to PNG at quality 100 and stores the bytes in the workbook, returning the index
    * from addPicture; a null bitmap or any exception gives -1. addImageRow anchors only indexes
    * above 0.
    */
   public static int encodeBitmap(HSSFWorkbook workbook, Bitmap bitmap) {
      if (bitmap == null) {
         return -1;
      } else {
         try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            int pictureIndex = workbook.addPicture(stream.toByteArray(), HSSFWorkbook.PICTURE_TYPE_PNG);
            return pictureIndex;
         } catch (Exception e) {
            e.printStackTrace();
            return -1;
         }
      }
   }

   /**
    * Currency takes precedence when both are given. A requiredId of 0 means the icon comes from
    * iconRes; any other value reads a file named by getFileName from the cache directory,
    * downloading it when the file is absent. Every failure path returns -1.
    */
   public final int addImageFromSource(HSSFWorkbook workbook, Currency currency, GroupType groupType) {
      if (currency == null && groupType == null) {
         return -1;
      } else {
         // Icon code 0 means the icon is a bundled drawable resource
         if ((currency != null ? currency.requiredId : groupType.requiredId) == 0) {
            Integer iconResId;
            if (currency != null) {
               iconResId = currency.iconRes;
            } else {
               iconResId = groupType.iconRes;
            }

            return this.addDrawableImage(workbook, iconResId);
         } else {
            try {
               // groupType is non-null here when currency is null, because both null already
               // returned -1.
               String fileName = currency != null ? currency.getFileName() : groupType.getFileName();
               if (this.cacheDirectory == null) {
                  // Resolved once and kept in the field; a null path means no file can be read, so
                  // -1.
                  String cachePath = ByteCodeBlock.getCacheDirectory((Activity)this.activity);
                  if (cachePath == null) {
                     return -1;
                  }

                  this.cacheDirectory = new File(cachePath);
               }

               Bitmap bitmap;
               File file = new File(this.cacheDirectory, fileName);
               if (file.exists()) {
                  bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
               } else {
                  // Not cached yet: download it, waiting at most two seconds
                  String[] urls = new String[]{AppUtils.getIconUrl((Activity)this.activity, groupType, currency)};
                  // A timeout from get throws, and the catch below turns it into -1 so the report
                  // continues without the icon.
                  bitmap = (Bitmap)new IconLoadTask((Activity)this.activity, (LinearLayout)null, currency, groupType, (Button)null)
                        .execute(urls).get(2000L, TimeUnit.MILLISECONDS);
               }

               // decodeFile may return null for an unreadable file; encodeBitmap then gives -1.
               int pictureIndex = encodeBitmap(workbook, bitmap);
               return pictureIndex;
            } catch (Exception e) {
               e.printStackTrace();
               return -1;
            }
         }
      }
   }

   /**
    * Only ids of 1 or more are looked up. The drawable is cast to BitmapDrawable, so any other
    * drawable type throws ClassCastException, which the catch turns into -1 like every other
    * failure.
    */
   public final int addDrawableImage(HSSFWorkbook workbook, Integer drawableId) {
      if (drawableId != null && drawableId >= 1) {
         try {
            Drawable drawable = ((Activity)this.activity).getResources().getDrawable(drawableId);
            if (drawable != null) {
               int pictureIndex = encodeBitmap(workbook, ((BitmapDrawable)drawable).getBitmap());
               return pictureIndex;
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return -1;
   }

   @Override
   public final void export(Context context, File file) {
      if (context != null) {
         try {
            new FileScanner(context, file);
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   /**
    * Order matters: the record map and the styles in fields must exist before either sheet pass
    * uses them, and the summary name goes into sheetNames before the per-purse sheets so none of
    * them can reuse it.
    */
   public final void writeReport(Context context, Uri uri, List purses, List wallets, List groups, List records, String fileName, String title) throws IOException {
      short sixthColor = this.sixthColorIndex;
      short fifthColor = this.fifthColorIndex;
      short fourthColor = this.fourthColorIndex;
      short thirdColor = this.thirdColorIndex;
      short secondColor = this.secondColorIndex;
      short firstColor = this.firstColorIndex;
      ArrayList sheetNames = this.sheetNames;
      // Without a report directory nothing is built or written.
      String exportDir = ByteCodeBlock.getReportPath((Activity)this.activity);
      if (exportDir == null) {
         return;
      }

      // Only non-null purses with a positive id get an entry, so others appear on no sheet; keys
      // are Purse objects, so Purse equality decides duplicates.
      HashMap recordsByPurse = new HashMap<>();
      for (Purse purse : (List<Purse>)purses) {
         if (purse != null) {
            int purseId = purse.id;
            if (purseId > 0) {
               recordsByPurse.put(purse, TransactionUtils.filterListByType(purseId, records));
            }
         }
      }

      HSSFWorkbook workbook = new HSSFWorkbook();
      HSSFPalette palette = workbook.getCustomPalette();
      // Each of the six index fields gets its own RGB; the styles below refer to these colours by
      // index only.
      palette.setColorAtIndex(firstColor, (byte)-107, (byte)-77, (byte)-41);
      palette.setColorAtIndex(secondColor, (byte)79, (byte)-127, (byte)-67);
      palette.setColorAtIndex(thirdColor, (byte)-40, (byte)-28, (byte)-68);
      palette.setColorAtIndex(fourthColor, (byte)-26, (byte)-72, (byte)-73);
      palette.setColorAtIndex(fifthColor, (byte)-36, (byte)-26, (byte)-15);
      palette.setColorAtIndex(sixthColor, (byte)64, (byte)64, (byte)64);
      HSSFFont headerFont = workbook.createFont();
      headerFont.setColor((short) 9);
      HSSFFont bodyFont = workbook.createFont();
      bodyFont.setColor(sixthColor);
      this.amountStyle = workbook.createCellStyle();
      this.amountStyle.setAlignment(HorizontalAlignment.CENTER);
      setBorder(this.amountStyle, BorderStyle.THIN);
      this.amountStyle.setFillForegroundColor(secondColor);
      this.amountStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
      this.amountStyle.setFont(headerFont);
      this.titleStyle = workbook.createCellStyle();
      this.titleStyle.setAlignment(HorizontalAlignment.LEFT);
      setBorder(this.titleStyle, BorderStyle.THIN);
      this.titleStyle.setFillForegroundColor(firstColor);
      this.titleStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
      this.titleStyle.setFont(bodyFont);
      this.positiveStyle = workbook.createCellStyle();
      this.positiveStyle.setAlignment(HorizontalAlignment.RIGHT);
      this.positiveStyle.setFillForegroundColor(thirdColor);
      this.positiveStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
      HSSFCellStyle positive = this.positiveStyle;
      // This format groups thousands and shows up to two decimals, e.g. 1234.567 shows as
      // 1,234.57.
      short positiveFormat = workbook.createDataFormat().getFormat("#,##0.##");
      positive.setDataFormat(positiveFormat);
      this.positiveStyle.setFont(bodyFont);
      this.negativeStyle = workbook.createCellStyle();
      this.negativeStyle.setAlignment(HorizontalAlignment.RIGHT);
      this.negativeStyle.setFillForegroundColor(fourthColor);
      this.negativeStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
      HSSFCellStyle negative = this.negativeStyle;
      short negativeFormat = workbook.createDataFormat().getFormat("#,##0.##");
      negative.setDataFormat(negativeFormat);
      this.negativeStyle.setFont(bodyFont);
      this.labelStyle = workbook.createCellStyle();
      this.labelStyle.setFont(bodyFont);
      this.subtotalStyle = workbook.createCellStyle();
      this.subtotalStyle.setFillForegroundColor(fifthColor);
      this.subtotalStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
      this.subtotalStyle.setFont(bodyFont);
      HSSFDataFormat dataFormat = workbook.createDataFormat();
      // Uses numberFormat, so record dates follow whatever pattern the field holds.
      HSSFCellStyle date = this.dateStyle = workbook.createCellStyle();
      short dateFormat = dataFormat.getFormat(this.numberFormat);
      date.setDataFormat(dateFormat);
      this.dateStyle.setFont(bodyFont);
      ArrayList sortedPurses = new ArrayList<>();
      sortedPurses.addAll(recordsByPurse.keySet());
      // Order of the per-purse sheets; the summary sorts with ComparatorById(5), so the two orders
      // can differ.
      Collections.sort(sortedPurses, new ComparatorById(4));
      String summaryName = context.getResources().getString(2131624324);
      // Characters that are not allowed in sheet names are stripped
      HSSFSheet summary = workbook.createSheet(summaryName == null ? null
            : summaryName.replace(":", "").replace("\\", "").replace("/", "").replace("?", "").replace("*", ""));
      Integer noWalletKey = -1;
      Double zero = 0.0D;
      int rowIndex;
      // With a title, row 0 carries it styled over columns 0 to 8 and the header moves to row 1.
      if (title != null) {
         HSSFRow titleRow = summary.createRow(0);
         titleRow.setHeight((short)400);
         HSSFCell titleCell = titleRow.createCell(0);
         titleCell.setCellStyle(this.titleStyle);
         titleCell.setCellValue(title);
         for (int column = 1; column < 9; column++) {
            titleRow.createCell(column).setCellStyle(this.titleStyle);
         }
         rowIndex = 1;
      } else {
         rowIndex = 0;
      }

      HSSFRow headerRow = summary.createRow(rowIndex);
      headerRow.setHeight((short)400);
      // Widths are in 1/256 of a character. Columns 0 and 2 are narrow because addImageRow anchors
      // purse icons over columns 0 to 1 and currency icons over 2 to 3.
      summary.setColumnWidth(0, 862);
      summary.setColumnWidth(1, 8620);
      summary.setColumnWidth(2, 862);
      summary.setColumnWidth(3, 8620);
      summary.setColumnWidth(4, 6465);
      summary.setColumnWidth(5, 6465);
      summary.setColumnWidth(6, 6465);
      summary.setColumnWidth(7, 4310);
      summary.setColumnWidth(8, 12930);
      HSSFCell headerCell = headerRow.createCell(0);
      // Columns 0 and 2 stay blank in the header as they sit above the icon columns.
      headerCell.setCellValue("");
      headerCell.setCellStyle(this.amountStyle);
      headerCell = headerRow.createCell(1);
      StringUtils.setCellText((Activity)this.activity, 2131624349, headerCell);
      headerCell.setCellStyle(this.amountStyle);
      headerCell = headerRow.createCell(2);
      headerCell.setCellValue("");
      headerCell.setCellStyle(this.amountStyle);
      headerCell = headerRow.createCell(3);
      StringUtils.setCellText((Activity)this.activity, 2131624241, headerCell);
      headerCell.setCellStyle(this.amountStyle);
      headerCell = headerRow.createCell(4);
      StringUtils.setCellText((Activity)this.activity, 2131624440, headerCell);
      headerCell.setCellStyle(this.amountStyle);
      headerCell = headerRow.createCell(5);
      StringUtils.setCellText((Activity)this.activity, 2131624244, headerCell);
      headerCell.setCellStyle(this.amountStyle);
      headerCell = headerRow.createCell(6);
      StringUtils.setCellText((Activity)this.activity, 2131624453, headerCell);
      headerCell.setCellStyle(this.amountStyle);
      headerCell = headerRow.createCell(7);
      StringUtils.setCellText((Activity)this.activity, 2131624243, headerCell);
      headerCell.setCellStyle(this.amountStyle);
      headerCell = headerRow.createCell(8);
      StringUtils.setCellText((Activity)this.activity, 2131624259, headerCell);
      headerCell.setCellStyle(this.amountStyle);
      ArrayList summaryPurses = new ArrayList<>();
      summaryPurses.addAll(recordsByPurse.keySet());
      Collections.sort(summaryPurses, new ComparatorById(5));
      int purseCount = summaryPurses.size();
      int purseIndex = 0;
      while (purseIndex < purseCount) {
         Purse purse = (Purse)summaryPurses.get(purseIndex);
         purseIndex++;
         if (purse != null && purse.id >= 1) {
            // Each purse line goes one row below rowIndex. With an icon, rowIndex+2 only supplies
            // the anchor's bottom row; e.g. header at 1 gives purseRow 2 and an icon over rows 2
            // to 3, then rowIndex is reset to 2 so the first wallet line lands on row 3.
            int purseRow = rowIndex + 1;
            HSSFRow row = summary.createRow(purseRow);
            row.setHeight((short)360);
            Currency currency = IconBinder.getIconKind(purse.iconId);
            if (currency != null) {
               rowIndex += 2;
               this.addImageRow(workbook, summary, (Integer)null, currency, (GroupType)null, purseRow, rowIndex, 0, 1);
            }

            // Columns 2 to 7 are created only to carry the shaded subtotal style; 1 and 8 get it
            // with their text.
            for (int column = 2; column < 8; ++column) {
               row.createCell(column).setCellStyle(this.subtotalStyle);
            }

            HSSFCell nameCell = row.createCell(1);
            String purseName = purse.title;
            if (purseName == null) {
               purseName = "";
            }

            nameCell.setCellValue(purseName);
            nameCell.setCellStyle(this.subtotalStyle);
            HSSFCell noteCell = row.createCell(8);
            String purseNote = purse.description;
            if (purseNote == null) {
               purseNote = "";
            }

            noteCell.setCellValue(purseNote);
            noteCell.setCellStyle(this.subtotalStyle);
            List purseRecords = (List)recordsByPurse.get(purse);
            // This purse's wallets are grouped into a SparseArray; each key yields one summary
            // line, and a positive key is looked up as a wallet whose currency names the line.
            ArrayList purseWallets = MultiFacade.filterByPriority(purse.id, wallets);
            SparseArray walletsByKey = MultiFacade.groupIdsByKey(purseWallets);
            Double budget = purse.firstCash;
            // A budget or records without a known wallet get their own line under key -1
            if (budget != null && !budget.equals(zero) || MultiFacade.anyIdMissing(purseRecords, wallets)) {
               // The -1 entry holds only the id -1, which the loops below treat as records without
               // a wallet and the purse's own firstCash.
               ArrayList noWalletIds = new ArrayList<>();
               noWalletIds.add(noWalletKey);
               walletsByKey.put(-1, noWalletIds);
            }

            rowIndex = purseRow;
            // SparseArray keys come in ascending order, so the -1 line, when present, is written
            // before the wallet lines.
            for (int keyIndex = 0; keyIndex < walletsByKey.size(); ++keyIndex) {
               int key = walletsByKey.keyAt(keyIndex);
               int currencyRowIndex = rowIndex + 1;
               HSSFRow currencyRow = summary.createRow(currencyRowIndex);
               currencyRow.setHeight((short)360);
               List walletIds = (List)walletsByKey.get(key);
               CurrencyInfo info;
               CurrencyWallet keyWallet;
               // Keys of 0 or below have no wallet or currency, so the name falls back to a string
               // resource and no icon is added.
               if (key > 0) {
                  keyWallet = MultiFacade.findEntryById(key, purseWallets);
                  info = CurrencyLookup.findCurrency(keyWallet.currencyId);
               } else {
                  keyWallet = null;
                  info = null;
               }

               if (info != null) {
                  Integer iconResId = info.iconResId;
                  // Same anchor trick as the purse icon: one row tall, then undone by rowIndex =
                  // currencyRowIndex at the end of the iteration.
                  rowIndex += 2;
                  this.addImageRow(workbook, summary, iconResId, (Currency)null, (GroupType)null, currencyRowIndex, rowIndex, 2, 3);
               }

               String currencyName = ((Activity)this.activity).getResources()
                     .getString(info != null ? info.nameResId.intValue() : 2131624475);
               HSSFCell currencyCell = currencyRow.createCell(3);
               currencyCell.setCellStyle(this.labelStyle);
               if (currencyName == null) {
                  currencyName = "";
               }

               currencyCell.setCellValue(currencyName);
               ArrayList keyRecords = new ArrayList<>();
               for (Integer walletId : (List<Integer>)walletIds) {
                  // null replaces -1 in the filter call so records are selected without a wallet
                  // id.
                  if (walletId.equals(noWalletKey)) {
                     walletId = null;
                  }

                  ArrayList filtered = TransactionUtils.filterExcludingCategories(walletId, purseRecords, wallets);
                  if (filtered != null) {
                     keyRecords.addAll(filtered);
                  }
               }

               // Turnover is the sum of the four parts, each null counting as 0; e.g. parts 120.0,
               // -45.5, null and 0.0 give 74.5.
               Double[] sums = TransactionUtils.splitPositiveNegative(keyRecords);
               Double part = sums[0];
               double turnover;
               if (part != null) {
                  turnover = part + 0.0D;
               } else {
                  turnover = 0.0D;
               }

               part = sums[1];
               if (part != null) {
                  turnover += part;
               }

               part = sums[2];
               if (part != null) {
                  turnover += part;
               }

               part = sums[3];
               if (part != null) {
                  turnover += part;
               }

               HSSFCell turnoverCell = currencyRow.createCell(4);
               turnoverCell.setCellType(CellType.NUMERIC);
               turnoverCell.setCellStyle(turnover >= 0.0D ? this.positiveStyle : this.negativeStyle);
               turnoverCell.setCellValue(turnover);
               Iterator idIterator = walletIds.iterator();
               Double balance = zero;
               // Adds each found wallet's firstCash through StringUtils.add; reaching -1 adds the
               // purse's firstCash instead (0 when null) and ends the loop.
               while (idIterator.hasNext()) {
                  Integer walletId = (Integer)idIterator.next();
                  if (walletId.equals(noWalletKey)) {
                     double current = balance;
                     Double purseBudget = purse.firstCash;
                     balance = current + (purseBudget != null ? purseBudget.doubleValue() : 0.0D);
                     break;
                  }

                  CurrencyWallet wallet = MultiFacade.findEntryById(walletId, wallets);
                  if (wallet != null && wallet.firstCash != null) {
                     double current = balance;
                     balance = StringUtils.add(wallet.firstCash, current);
                  }
               }

               HSSFCell balanceCell = currencyRow.createCell(5);
               balanceCell.setCellType(CellType.NUMERIC);
               balanceCell.setCellStyle(balance.doubleValue() >= 0.0D ? this.positiveStyle : this.negativeStyle);
               balanceCell.setCellValue(balance);
               // Total is balance plus turnover; e.g. 200.0 and 74.5 give 274.5. Zero counts as
               // positive for every style choice in this method.
               double total = balance + turnover;
               HSSFCell totalCell = currencyRow.createCell(6);
               totalCell.setCellType(CellType.NUMERIC);
               totalCell.setCellStyle(total >= 0.0D ? this.positiveStyle : this.negativeStyle);
               totalCell.setCellValue(total);
               HSSFCell walletCell = currencyRow.createCell(7);
               walletCell.setCellStyle(this.labelStyle);
               String walletName;
               if (keyWallet == null || (walletName = keyWallet.title) == null) {
                  walletName = "";
               }

               walletCell.setCellValue(walletName);
               // The next line starts right below this one, discarding the extra row from an icon.
               rowIndex = currencyRowIndex;
            }
         }
      }

      sheetNames.add(summary.getSheetName());
      int sheetPurseCount = sortedPurses.size();
      int sheetPurseIndex = 0;
      while (sheetPurseIndex < sheetPurseCount) {
         Purse purse = (Purse)sortedPurses.get(sheetPurseIndex);
         sheetPurseIndex++;
         List purseRecords = (List)recordsByPurse.get(purse);
         String baseName = purse.title;
         if (baseName == null) {
            baseName = "";
         }

         // An empty title becomes one space so the base name is never empty.
         if (baseName.length() < 1) {
            baseName = " ";
         }

         // The second argument is the length of the suffix appended after the result, 0 when there
         // is none.
         String sheetName = safeSheetName(baseName, 0);
         int suffix = 1;
         // Sheet names must be unique: append a number until the name is free
         nameLoop:
         while (true) {
            for (Object existing : sheetNames) {
               if (((String)existing).equalsIgnoreCase(sheetName)) {
                  sheetName = safeSheetName(baseName, (" \u2116" + suffix).length()) + " \u2116" + suffix;
                  suffix++;
                  continue nameLoop;
               }
            }

            break;
         }

         String cleanName;
         if (sheetName == null) {
            cleanName = null;
         } else {
            cleanName = sheetName.replace(":", "").replace("\\", "").replace("/", "").replace("?", "").replace("*", "");
         }

         HSSFSheet sheet = workbook.createSheet(cleanName);
         int headerIndex;
         // The title row here spans columns 0 to 5, matching this sheet's six columns.
         if (title != null) {
            HSSFRow titleRow = sheet.createRow(0);
            titleRow.setHeight((short)400);
            HSSFCell titleCell = titleRow.createCell(0);
            titleCell.setCellStyle(this.titleStyle);
            titleCell.setCellValue(title);
            for (int column = 1; column < 6; column++) {
               titleRow.createCell(column).setCellStyle(this.titleStyle);
            }
            headerIndex = 1;
         } else {
            headerIndex = 0;
         }

         int firstDataRow = headerIndex + 1;
         HSSFRow sheetHeader = sheet.createRow(headerIndex);
         sheetHeader.setHeight((short)400);
         // Column 2 is narrow for the group icon anchored over columns 2 to 3.
         sheet.setColumnWidth(0, 7327);
         sheet.setColumnWidth(1, 2883);
         sheet.setColumnWidth(2, 862);
         sheet.setColumnWidth(3, 8620);
         sheet.setColumnWidth(4, 6465);
         sheet.setColumnWidth(5, 12930);
         HSSFCell cell = sheetHeader.createCell(0);
         StringUtils.setCellText((Activity)this.activity, 2131624231, cell);
         cell.setCellStyle(this.amountStyle);
         cell = sheetHeader.createCell(1);
         StringUtils.setCellText((Activity)this.activity, 2131624241, cell);
         cell.setCellStyle(this.amountStyle);
         cell = sheetHeader.createCell(2);
         cell.setCellValue("");
         cell.setCellStyle(this.amountStyle);
         cell = sheetHeader.createCell(3);
         StringUtils.setCellText((Activity)this.activity, 2131624311, cell);
         cell.setCellStyle(this.amountStyle);
         cell = sheetHeader.createCell(4);
         StringUtils.setCellText((Activity)this.activity, 2131624250, cell);
         cell.setCellStyle(this.amountStyle);
         cell = sheetHeader.createCell(5);
         StringUtils.setCellText((Activity)this.activity, 2131624259, cell);
         cell.setCellStyle(this.amountStyle);
         if (purseRecords != null) {
            // Sorts in place, so the list stored in recordsByPurse is reordered too.
            Collections.sort(purseRecords, new ComparatorById(6));
            for (int recordIndex = 0; recordIndex < purseRecords.size(); ++recordIndex) {
               double[] progress = this.progressSlots;
               if (progress != null && progress.length > 0) {
                  ++this.progressCount;
                  progress[0] = this.progressCount * 100.0D / this.totalCount;
               }

               OperationRecord record = (OperationRecord)purseRecords.get(recordIndex);
               // Records start right below the header; a null record still gets an empty row at
               // its index.
               int recordRowIndex = recordIndex + firstDataRow;
               HSSFRow recordRow = sheet.createRow(recordRowIndex);
               recordRow.setHeight((short)360);
               if (record != null) {
                  // Either lookup may give null; a missing wallet leaves its name blank and a
                  // missing group writes no icon or group name.
                  CurrencyWallet wallet = MultiFacade.findEntryById(record.currencyWalletId, wallets);
                  Group group = MultiFacade.findItemInList(record.groupId, groups);
                  Double recordAmount = record.amount;
                  double amount;
                  if (recordAmount != null) {
                     amount = recordAmount;
                  } else {
                     amount = 0.0D;
                  }

                  HSSFCell amountCell = recordRow.createCell(0);
                  amountCell.setCellType(CellType.NUMERIC);
                  amountCell.setCellStyle(amount >= 0.0D ? this.positiveStyle : this.negativeStyle);
                  amountCell.setCellValue(amount);
                  HSSFCell walletCell = recordRow.createCell(1);
                  walletCell.setCellStyle(this.labelStyle);
                  String walletName;
                  if (wallet == null || (walletName = wallet.title) == null) {
                     walletName = "";
                  }

                  walletCell.setCellValue(walletName);
                  if (group != null) {
                     GroupType groupType = IconLoader.findByCode(group.iconId);
                     if (groupType != null) {
                        // The icon spans from the record's row to the next and columns 2 to 3.
                        this.addImageRow(workbook, sheet, (Integer)null, (Currency)null, groupType, recordRowIndex, recordRowIndex + 1, 2, 3);
                     }

                     HSSFCell groupCell = recordRow.createCell(3);
                     groupCell.setCellStyle(this.labelStyle);
                     String groupName = group.title;
                     if (groupName == null) {
                        groupName = "";
                     }

                     groupCell.setCellValue(groupName);
                  }

                  // A date of 0 leaves the date cell out; other values are epoch milliseconds
                  // shown with dateStyle.
                  if (record.date != 0L) {
                     HSSFCell dateCell = recordRow.createCell(4);
                     dateCell.setCellValue(new Date(record.date));
                     dateCell.setCellStyle(this.dateStyle);
                  }

                  HSSFCell noteCell = recordRow.createCell(5);
                  noteCell.setCellStyle(this.labelStyle);
                  String recordNote = record.description;
                  if (recordNote == null) {
                     recordNote = "";
                  }

                  noteCell.setCellValue(recordNote);
               }
            }
         }

         // Recorded so later purses with the same title get a numbered name.
         sheetNames.add(sheet.getSheetName());
      }

      this.writeWorkbook(uri, exportDir, fileName, workbook);
   }

   /**
    * Picks the source in order groupType, currency, drawableId. Returns false only when all three
    * are null and true otherwise, even when no picture was added. Only an index above 0 is
    * anchored, with zero offsets so the picture fills column1..column2 by row1..row2, and
    * MOVE_DONT_RESIZE makes it move with cells without resizing.
    */
   public final boolean addImageRow(HSSFWorkbook workbook, HSSFSheet sheet, Integer drawableId, Currency currency, GroupType groupType, int row1, int row2, int column1, int column2) {
      if (drawableId == null && groupType == null && currency == null) {
         return false;
      } else {
         int pictureIndex;
         if (groupType != null) {
            pictureIndex = this.addImageFromSource(workbook, (Currency)null, groupType);
         } else if (currency != null) {
            pictureIndex = this.addImageFromSource(workbook, currency, (GroupType)null);
         } else {
            pictureIndex = this.addDrawableImage(workbook, drawableId);
         }

         if (pictureIndex > 0) {
            HSSFPatriarch drawing = sheet.createDrawingPatriarch();
            HSSFClientAnchor cellFormat = new HSSFClientAnchor();
            cellFormat.setCol1(column1);
            cellFormat.setCol2(column2);
            cellFormat.setRow1(row1);
            cellFormat.setRow2(row2);
            cellFormat.setDx1(Integer.valueOf(0).shortValue());
            cellFormat.setDx2(0);
            cellFormat.setDy1(0);
            cellFormat.setDy2(0);
            cellFormat.setAnchorType(ClientAnchor.AnchorType.MOVE_DONT_RESIZE);
            drawing.createPicture(cellFormat, pictureIndex);
         }

         return true;
      }
   }

   /** Gives all four sides of the style the same border (BIFF keeps one border kind per side). */
   public static void setBorder(HSSFCellStyle style, BorderStyle border) {
      style.setBorderTop(border);
      style.setBorderBottom(border);
      style.setBorderLeft(border);
      style.setBorderRight(border);
   }
}
