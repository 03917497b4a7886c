/*
 * Keeps a spreadsheet sheet's rows as RowBuilders in a TreeMap keyed by row number, so iteration
 * runs in ascending order. createRow pairs each new RowBuilder with a RowRecord and registers the
 * row in the map, the sheet's dimensions and the row block, keeping the first and last row indexes
 * current. getDrawing finds the sheet's drawing aggregate, or creates it on request, and wraps it.
 * setColumnWidth keeps a sorted list of column ranges. getSheetName locates this sheet in its
 * workbook by identity.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

public final class SheetRows implements Iterable {
    public final Workbook workbook;

    /**
     * Lowest and highest row numbers created through createRow; both are set directly when the
     * first row is added.
     */
    public int firstRowIndex;

    public int lastRowIndex;

    public final WorkbookBuilder records;

    /**
     * When set, getDrawing returns it without any lookup.
     */
    public EntryList cachedRow;

    /**
     * Low-level record list holding the dimensions, row block, column ranges and drawing records
     * that this sheet updates.
     */
    public final DrawingRecordList columnInfo;
    public final TreeMap rows;

    static {
        Logs.get(SheetRows.class);
        Settings.getInt(20, "HSSFSheet.RowInitialCapacity");
    }

    public SheetRows(Workbook workbook) {
        this.columnInfo = new DrawingRecordList();
        this.rows = new TreeMap();
        this.workbook = workbook;
        this.records = workbook.builder;
    }

    public final RowBuilder createRow(int rowIndex) {
        RowRecord record = new RowRecord(rowIndex);
        RowBuilder row = new RowBuilder();
        row.workbook = workbook;
        row.sheet = this;
        row.record = record;
        // The range check runs before anything is registered, so an invalid index such as 65536 or
        // -1 throws and leaves the sheet unchanged.
        if (rowIndex < 0 || rowIndex > 65535) {
            String message = StringUtils.concat("Invalid row number (", rowIndex, ") outside allowable range (0..65535)");
            throw new IllegalArgumentException(message);
        }
        row.rowNum = rowIndex;
        record.rowNumber = rowIndex;
        row.cells = new Cell[RowBuilder.INITIAL_CAPACITY];
        boolean onlyRow = false;
        record.firstColumn = 0;
        record.lastColumn = 0;
        DrawingRecordList recordList = this.columnInfo;
        row.setHeight((short) 255);
        record.options = RowRecord.optionBits.set(record.options, false);
        Integer key = row.rowNum;
        TreeMap rows = this.rows;
        rows.put(key, row);
        RowBlock rowBlock = recordList.rowBlock;
        Dimensions dimensions = recordList.dimensions;
        int rowNumber = record.rowNumber;
        // Dimensions keep lastRow one past the highest row: adding row 7 when lastRow is 3 makes
        // it 8, while firstRow stays the lowest row itself.
        if (rowNumber >= dimensions.lastRow) {
            dimensions.lastRow = rowNumber + 1;
        }
        if (rowNumber < dimensions.firstRow) {
            dimensions.firstRow = rowNumber;
        }
        TreeMap rowRecords = rowBlock.rows;
        if (rowNumber < 0 || rowNumber > 65535) {
            throw new IllegalArgumentException("The row number must be between 0 and 65535");
        }
        // a record already stored under this number is replaced
        RowRecord existing = (RowRecord) rowRecords.get(rowNumber);
        // Removing the old record also clears its row in the cell table and resets the block's
        // cache. The identity check puts the removed record back and fails if it differs from the
        // one looked up.
        if (existing != null) {
            int existingNumber = existing.rowNumber;
            CellTable cellTable = rowBlock.cellTable;
            if (existingNumber < 0 || existingNumber > 65535) {
                String message = StringUtils.concat("Specified rowIndex ", existingNumber, " is outside the allowable range (0..65535)");
                throw new IllegalArgumentException(message);
            }
            CellEntry[][] cellRows = cellTable.rows;
            if (existingNumber < cellRows.length) {
                cellRows[existingNumber] = null;
            }
            Integer existingKey = existingNumber;
            RowRecord removed = (RowRecord) rowRecords.remove(existingKey);
            if (removed == null) {
                String message = StringUtils.concat("Invalid row index (", existingNumber, ")");
                throw new RuntimeException(message);
            }
            if (existing != removed) {
                rowRecords.put(existingKey, removed);
                throw new RuntimeException("Attempt to remove row that does not belong to this sheet");
            }
            rowBlock.cache = null;
        }
        rowRecords.put(record.rowNumber, record);
        rowBlock.cache = null;
        int recordNumber = record.rowNumber;
        int firstRow = rowBlock.firstRow;
        if (recordNumber < firstRow || firstRow == -1) {
            rowBlock.firstRow = recordNumber;
        }
        int lastRow = rowBlock.lastRow;
        if (recordNumber > lastRow || lastRow == -1) {
            rowBlock.lastRow = recordNumber;
        }
        // When this is the only row, both indexes are set to it, overwriting any values held
        // before. A first row 10 gives first=last=10; a later row 4 then lowers firstRowIndex to 4
        // while lastRowIndex stays 10.
        if (rows.size() == 1) {
            onlyRow = true;
        }
        int newRowNum = row.rowNum;
        if (newRowNum > lastRowIndex || onlyRow) {
            lastRowIndex = newRowNum;
        }
        if (newRowNum >= this.firstRowIndex && !onlyRow) {
            return row;
        }
        this.firstRowIndex = newRowNum;
        return row;
    }

    public final EntryList getDrawing(boolean create) {
        EntryList cached = this.cachedRow;
        if (cached != null) {
            return cached;
        }
        WorkbookBuilder builder = this.records;
        DrawingGroup group = builder.findDrawingGroup();
        EntryList drawing = null;
        // Without a workbook drawing group nothing is created unless create is true, in which case
        // the group is made first.
        if (group == null) {
            if (!create) {
                return drawing;
            }
            builder.createDrawingGroup();
        }
        DrawingRecordList recordList = this.columnInfo;
        int index = recordList.findRecord((short) 9876);
        ArrayList entries = recordList.entries;
        // findRecord gives a negative index when no 9876 record exists.
        DrawingAggregate aggregate = (DrawingAggregate) (index < 0 ? null : (RecordBase) entries.get(index));
        if (aggregate == null) {
            int drawingIndex = recordList.drawingIndex(false);
            // -1 from drawingIndex(false) means the sheet has no drawing record; with create false
            // the method returns null.
            if (-1 == drawingIndex) {
                if (create) {
                    // drawingIndex(true) supplies the index of a drawing aggregate for the new
                    // list to wrap.
                    DrawingAggregate created = (DrawingAggregate) entries.get(recordList.drawingIndex(true));
                    drawing = new EntryList(this, created);
                    DrawingGroup drawingGroup = drawing.sheet.workbook.builder.drawingGroup;
                    // lowest group id not yet used by any cluster
                    int groupId = 1;
                    search:
                    while (true) {
                        // The scan restarts after each bump. Clusters using ids 1, 2 and 4 give 3,
                        // and ids listed out of order, such as 2 then 1, also give 3.
                        Cluster[] clusters = ((DrawingGroupRecord) drawingGroup.record).clusters;
                        for (int i = 0; i < clusters.length; i++) {
                            if (clusters[i].groupId == groupId) {
                                groupId = (short) (groupId + 1);
                                continue search;
                            }
                        }
                        break;
                    }
                    ShapeContainer container = drawing.container;
                    ((GroupRecord) container.getRoot().findChild((short) -4088)).setOptions((short) (groupId << 4));
                    int shapeId = drawing.nextShapeId();
                    ((ShapeRecord) ((ContainerRecord) ((ContainerRecord) container.getRoot().findChild((short) -4093)).getChild(0)).findChild((short) -4086)).shapeId = shapeId;
                    ((DrawingGroupRecord) drawingGroup.record).drawingCount++;
                    return drawing;
                }
                return drawing;
            }
            aggregate = (DrawingAggregate) entries.get(drawingIndex);
        }
        // An existing record found by either lookup is wrapped in a new EntryList on each call.
        return new EntryList(this, aggregate);
    }

    public final String getSheetName() {
        Workbook workbook = this.workbook;
        ArrayList sheets = workbook.sheets;
        // Compares by identity. The index is -1 when the workbook doesn't hold this sheet, and
        // that value goes to validateSheetIndex.
        int index = 0;
        while (true) {
            if (index >= sheets.size()) {
                index = -1;
                break;
            }
            if (sheets.get(index) == this) {
                break;
            }
            index++;
        }
        workbook.validateSheetIndex(index);
        return workbook.builder.getSheetRecord(index).name;
    }

    public final void setColumnWidth(int column, int width) {
        DrawingRecordList recordList = this.columnInfo;
        // 65280 is 255 × 256, matching the 255-character limit in the message.
        if (width > 65280) {
            throw new IllegalArgumentException("The maximum column width for an individual cell is 255 characters.");
        }
        Integer widthValue = width;
        ColumnRanges columnRanges = recordList.columnRanges;
        ArrayList ranges = columnRanges.ranges;
        int index = 0;
        ColumnRange range;
        // Ranges are sorted by first column. The scan stops at the range containing the column, or
        // at the first range starting after it, whose position becomes the insertion index.
        while (true) {
            if (index < ranges.size()) {
                range = (ColumnRange) ranges.get(index);
                int first = range.first;
                if (first <= column && column <= range.last) {
                    break;
                }
                if (first <= column) {
                    index++;
                    continue;
                }
            }
            range = null;
            break;
        }
        // With no containing range, a single-column range is inserted at the index found, which
        // keeps the order, and mergeAround is applied there.
        if (range == null) {
            ColumnRange added = new ColumnRange();
            added.first = column;
            added.last = column;
            added.width = width;
            ranges.add(index, added);
            columnRanges.mergeAround(index);
            return;
        }
        if (range.width != widthValue.shortValue()) {
            int first = range.first;
            if (first == column && range.last == column) {
                range.width = width;
                columnRanges.mergeAround(index);
                return;
            }
            // the column lies inside the range: split it into three
            if (first != column && range.last != column) {
                // For range 2..8 and column 5 this leaves 2..4, then 5..5 with the new width, then
                // 6..8; no merge runs, since both neighbours keep the old width.
                ColumnRange middle = (ColumnRange) range.clone();
                ColumnRange tail = (ColumnRange) range.clone();
                int last = range.last;
                range.last = column - 1;
                middle.first = column;
                middle.last = column;
                middle.width = width;
                ranges.add(index + 1, middle);
                tail.first = column + 1;
                tail.last = last;
                index += 2;
                ranges.add(index, tail);
                return;
            }
            // At an edge the range shrinks by one. For 5..8 and column 5 it becomes 6..8, with the
            // new 5..5 inserted before it; for 2..5 it becomes 2..4, with 5..5 inserted after it.
            if (first == column) {
                range.first = column + 1;
            } else {
                range.last = column - 1;
                index++;
            }
            ColumnRange single = (ColumnRange) range.clone();
            single.first = column;
            single.last = column;
            single.width = width;
            ranges.add(index, single);
            columnRanges.mergeAround(index);
        }
    }

    @Override
    public Iterator iterator() {
        return rows.values().iterator();
    }
}
