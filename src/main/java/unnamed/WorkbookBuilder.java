/*
 * Keeps a workbook's ordered record stream in records, with side lists for sheets and drawing
 * records, and creates parts that need fixed places in that stream only when first needed.
 * addSharedString and getString create the shared string table on first use through
 * initSharedStrings, which places it near the end of the stream. addSheet inserts a SheetRecord
 * after focusIndex and registers it with a lazily built DrawingManager, which inserts its records
 * after the first type-140 record. It then rewrites the sheet order record at startIndex.
 * readStyles finds or builds pageListener from drawing-group records in the stream, and initStyles
 * builds a new drawing-group block when none is cached.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class WorkbookBuilder {
    public static final Logger log;

    /**
     * Ordered record stream; its focusIndex marks where the next sheet record goes and its
     * startIndex marks the sheet order record.
     */
    public final ShiftingItemList records;
    /**
     * Filled by readStyles and written into a child container of the new drawing-group block by
     * initStyles.
     */
    public final ArrayList drawingRecords = new ArrayList();
    public final ArrayList sheets;

    public int firstIndex;
    public int secondIndex;
    /**
     * Starts at -1, while the other two indices start at 0.
     */
    public int activeIndex;
    public final ArrayList extras;

    /**
     * Null until initSharedStrings runs; addSharedString and getString both check this before use.
     */
    public SharedStringTable sharedStrings;

    public DrawingManager drawingManager;
    /**
     * Cached result of readStyles or initStyles; while non-null, initStyles does nothing and
     * readStyles returns it at once.
     */
    public PageListener pageListener;

    static {
        Class<WorkbookBuilder> type = WorkbookBuilder.class;
        log = ClassRegistrar.getLogger(type);
    }

    public WorkbookBuilder() {
        ShiftingItemList shiftingItemList = new ShiftingItemList();
        shiftingItemList.items = new ArrayList();
        shiftingItemList.anchorIndex = 0;
        shiftingItemList.focusIndex = 0;
        shiftingItemList.startIndex = 0;
        shiftingItemList.endIndex = 0;
        shiftingItemList.cursorIndex = 0;
        shiftingItemList.markIndex = 0;
        shiftingItemList.pivotIndex = 0;
        shiftingItemList.lastIndex = 0;
        shiftingItemList.rangeIndex = 0;
        shiftingItemList.selectionIndex = -1;
        this.records = shiftingItemList;
        new ArrayList();
        ArrayList arrayList = new ArrayList();
        this.sheets = arrayList;
        this.firstIndex = 0;
        this.secondIndex = 0;
        this.activeIndex = -1;
        this.extras = new ArrayList();
        new LinkedHashMap();
    }

    /**
     * Static helper that touches no builder state; each call returns a new WindowInfo.
     */
    public static WindowInfo createWindowInfo() {
        WindowInfo windowInfo = new WindowInfo(2);
        windowInfo.tabWidth = 32767;
        return windowInfo;
    }

    /**
     * Returns the index of richString in the shared table, adding it only if it is new. Lookup
     * goes through indexMap, so equal strings share one index. refCount grows on every call and
     * uniqueCount only on additions: adding A, B, A returns 0, 1, 0 and leaves refCount 3 and
     * uniqueCount 2.
     */
    public final int addSharedString(RichString richString) {
        log.getClass();
        if (this.sharedStrings == null) {
            initSharedStrings();
        }
        SharedStringTable sharedStringTable = this.sharedStrings;
        ActionModePresenter actionModePresenter = sharedStringTable.presenter;
        sharedStringTable.refCount++;
        // A null string is stored as DEFAULT_STRING, so all nulls share one slot.
        if (richString == null) {
            richString = SharedStringTable.DEFAULT_STRING;
        }
        int index = -1;
        ArrayList arrayList = (ArrayList) actionModePresenter.strings;
        Integer num = (Integer) ((HashMap) actionModePresenter.indexMap).get(richString);
        if (num != null) {
            index = num.intValue();
        }
        if (index != -1) {
            return index;
        }
        // The size before the add is the new string's position, the same value stored in indexMap.
        int size = arrayList.size();
        sharedStringTable.uniqueCount++;
        int defaultIndex = Defaults.DEFAULT_INDEX;
        int size2 = arrayList.size();
        arrayList.add(richString);
        ((HashMap) actionModePresenter.indexMap).put(richString, Integer.valueOf(size2));
        return size;
    }

    /**
     * Only appends. An index below the sheet count does nothing, an index equal to it creates a
     * sheet, and anything larger throws. With two sheets, addSheet(1) is a no-op, addSheet(2)
     * creates "Sheet3" and addSheet(3) throws.
     */
    public final void addSheet(int index) {
        ArrayList arrayList = this.sheets;
        if (arrayList.size() <= index) {
            if (arrayList.size() + 1 <= index) {
                throw new RuntimeException("Sheet number out of bounds!");
            }
            String name = "Sheet" + (index + 1);
            SheetRecord sheetRecord = new SheetRecord(2);
            sheetRecord.setName(name);
            ShiftingItemList shiftingItemList = this.records;
            // Inserted after focusIndex, then focusIndex moves onto it, so the next sheet lands
            // after this one and sheet records stay in order.
            shiftingItemList.insert(shiftingItemList.focusIndex + 1, sheetRecord);
            shiftingItemList.focusIndex++;
            arrayList.add(sheetRecord);
            // Creating the drawing manager here throws if the stream has no type-140 record, after
            // the sheet has already been added.
            getDrawingManager().registerSheet(index);
            updateSheetOrder();
        }
    }

    /**
     * Runs only while pageListener is null and installs a new one. The built container holds the
     * drawing-group record, then a container of drawingRecords when there are any, then the option
     * and color records. It replaces the type-235 item if one exists, or else goes in after the
     * first type-140 record.
     */
    public final void initStyles() {
        boolean hasDrawings;
        if (this.pageListener == null) {
            EscherContainer escherContainer = new EscherContainer();
            DrawingGroupRecord drawingGroupRecord = new DrawingGroupRecord();
            Message2 message2 = new Message2();
            ColorMenuRecord colorMenuRecord = new ColorMenuRecord();
            escherContainer.recordId = -4096;
            escherContainer.setOptions((short) 15);
            drawingGroupRecord.recordId = -4090;
            drawingGroupRecord.setOptions((short) 0);
            drawingGroupRecord.maxShapeId = 1024;
            drawingGroupRecord.shapeCount = 0;
            drawingGroupRecord.drawingCount = 0;
            drawingGroupRecord.children = new DrawingChild[0];
            this.pageListener = new PageListener(drawingGroupRecord);
            ArrayList arrayList = this.drawingRecords;
            if (arrayList.size() > 0) {
                hasDrawings = true;
            } else {
                hasDrawings = false;
            }
            EscherContainer escherContainer2 = null;
            if (hasDrawings) {
                EscherContainer escherContainer3 = new EscherContainer();
                escherContainer3.recordId = -4095;
                // The child count is shifted into the bits above the low four: three drawing
                // records give 15 | 48 = 63.
                escherContainer3.setOptions((short) (15 | arrayList.size() << 4));
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    escherContainer3.addChild((EscherRecord) it.next());
                }
                escherContainer2 = escherContainer3;
            }
            message2.recordId = -4085;
            message2.setOptions((short) 51);
            message2.addChild(new ShapeOption(524296, (short) 191));
            message2.addChild(new ShapeOption(134217793, (short) 385));
            message2.addChild(new ShapeOption(134217792, (short) 448));
            colorMenuRecord.recordId = -3810;
            colorMenuRecord.setOptions((short) 64);
            colorMenuRecord.color1 = 134217741;
            colorMenuRecord.color2 = 134217740;
            colorMenuRecord.color3 = 134217751;
            colorMenuRecord.color4 = 268435703;
            escherContainer.addChild(drawingGroupRecord);
            if (escherContainer2 != null) {
                escherContainer.addChild(escherContainer2);
            }
            escherContainer.addChild(message2);
            escherContainer.addChild(colorMenuRecord);
            int indexOfRecord = indexOfRecord((short) 235);
            ShiftingItemList shiftingItemList = this.records;
            if (indexOfRecord == -1) {
                BaseRecordBlock recordBlock = new RecordBlock();
                recordBlock.children.add(escherContainer);
                int indexOfRecord2 = indexOfRecord((short) 140);
                // indexOfRecord returns -1 when no type-140 record exists, so the block then goes
                // in at position 0.
                shiftingItemList.items.add(indexOfRecord2 + 1, recordBlock);
                return;
            }
            BaseRecordBlock recordBlock2 = new RecordBlock();
            recordBlock2.children.add(escherContainer);
            shiftingItemList.items.set(indexOfRecord, recordBlock2);
        }
    }

    /**
     * Returns the cached pageListener or builds it from the stream. RecordBlocks are searched
     * first, and the first whose drawing group holds a DrawingGroupRecord sets pageListener and
     * adds its drawing records. Failing that, the type-235 item's children are searched directly.
     * The result stays null if neither holds a DrawingGroupRecord.
     */
    public final PageListener readStyles() {
        DrawingGroupRecord drawingGroupRecord;
        PageListener pageListener = this.pageListener;
        if (pageListener != null) {
            return pageListener;
        }
        ShiftingItemList shiftingItemList = this.records;
        DrawingGroupRecord drawingGroupRecord2 = null;
        for (Object obj : shiftingItemList.items) {
            if (obj instanceof RecordBlock) {
                RecordBlock recordBlock = (RecordBlock) obj;
                // parsed is a static flag, so it decides for every block at once whether the
                // children are rebuilt from the block's bytes.
                if (!BaseRecordBlock.parsed) {
                    byte[] bs = recordBlock.toBytes();
                    int length = bs.length;
                    ArrayList arrayList = recordBlock.children;
                    arrayList.clear();
                    RecordFactory2 recordFactory2 = new RecordFactory2();
                    int offset = 0;
                    while (offset < length) {
                        EscherRecord createRecord = recordFactory2.createRecord(offset, bs);
                        // readFrom returns the number of bytes it consumed, which moves offset to
                        // the next record until the whole array has been read.
                        offset += createRecord.readFrom(bs, offset, recordFactory2);
                        arrayList.add(createRecord);
                    }
                }
                EscherContainer drawingGroup = recordBlock.getDrawingGroup();
                if (drawingGroup == null) {
                    continue;
                } else {
                    RecordIterator recordIterator = new RecordIterator(drawingGroup.children, 1);
                    drawingGroupRecord = null;
                    EscherContainer escherContainer = null;
                    while (recordIterator.hasNext()) {
                        EscherRecord escherRecord = (EscherRecord) recordIterator.next();
                        // If several DrawingGroupRecords appear, the last one wins; the same holds
                        // for the -4095 container.
                        if (escherRecord instanceof DrawingGroupRecord) {
                            drawingGroupRecord = (DrawingGroupRecord) escherRecord;
                        } else if (escherRecord.getId() == -4095) {
                            escherContainer = (EscherContainer) escherRecord;
                        }
                    }
                    if (drawingGroupRecord != null) {
                        this.pageListener = new PageListener(drawingGroupRecord);
                        if (escherContainer != null) {
                            ArrayList arrayList2 = new ArrayList(escherContainer.children);
                            int size = arrayList2.size();
                            int childIndex = 0;
                            while (childIndex < size) {
                                Object obj2 = arrayList2.get(childIndex);
                                childIndex++;
                                EscherRecord escherRecord2 = (EscherRecord) obj2;
                                if (escherRecord2 instanceof DrawingRecord) {
                                    // drawingRecords is only appended to here and is never
                                    // cleared.
                                    this.drawingRecords.add((DrawingRecord) escherRecord2);
                                }
                            }
                        }
                        return this.pageListener;
                    }
                }
            }
        }
        int indexOfRecord = indexOfRecord((short) 235);
        if (indexOfRecord != -1) {
            // Assumes the type-235 item is a RecordBlock; any other type throws
            // ClassCastException.
            ArrayList arrayList3 = ((RecordBlock) shiftingItemList.getItem(indexOfRecord)).children;
            int size2 = arrayList3.size();
            int recordIndex = 0;
            EscherContainer escherContainer2 = null;
            while (recordIndex < size2) {
                Object obj3 = arrayList3.get(recordIndex);
                recordIndex++;
                EscherRecord escherRecord3 = (EscherRecord) obj3;
                if (escherRecord3 instanceof DrawingGroupRecord) {
                    drawingGroupRecord2 = (DrawingGroupRecord) escherRecord3;
                } else if (escherRecord3.getId() == -4095) {
                    escherContainer2 = (EscherContainer) escherRecord3;
                }
            }
            if (drawingGroupRecord2 != null) {
                this.pageListener = new PageListener(drawingGroupRecord2);
                if (escherContainer2 != null) {
                    ArrayList arrayList4 = new ArrayList(escherContainer2.children);
                    int size3 = arrayList4.size();
                    int childIndex = 0;
                    while (childIndex < size3) {
                        Object obj4 = arrayList4.get(childIndex);
                        childIndex++;
                        EscherRecord escherRecord4 = (EscherRecord) obj4;
                        if (escherRecord4 instanceof DrawingRecord) {
                            this.drawingRecords.add((DrawingRecord) escherRecord4);
                        }
                    }
                }
            }
        }
        return this.pageListener;
    }

    /**
     * Linear scan that returns the position of the first item with the given type, or -1. Every
     * item must be a Record or the cast throws.
     */
    public final int indexOfRecord(short type) {
        Iterator it = this.records.items.iterator();
        int index = 0;
        while (it.hasNext()) {
            if (((Record) it.next()).getType() == type) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Rebuilds the sheet order as the identity sequence, so three sheets give {0, 1, 2}. The item
     * at startIndex must be a SheetOrderRecord.
     */
    public final void updateSheetOrder() {
        ShiftingItemList shiftingItemList = this.records;
        SheetOrderRecord sheetOrderRecord = (SheetOrderRecord) shiftingItemList.getItem(shiftingItemList.startIndex);
        sheetOrderRecord.clear();
        ArrayList arrayList = this.sheets;
        int size = arrayList.size();
        short[] order = new short[size];
        for (short i = 0; i < size; i++) {
            order[i] = i;
        }
        sheetOrderRecord.order = order;
        sheetOrderRecord.clear();
    }

    public final SheetRecord getSheet(int index) {
        // Throws IndexOutOfBoundsException for a sheet not yet added.
        return (SheetRecord) this.sheets.get(index);
    }

    /**
     * Creates the drawing manager once, bound to records, with one bound-sheet entry sized by the
     * current sheet count. Its shape tree and list record are both inserted right after the first
     * type-140 record. If there is none, it throws and leaves drawingManager null, so the next
     * call tries again.
     */
    public final DrawingManager getDrawingManager() {
        if (this.drawingManager == null) {
            log.getClass();
            short size = (short) this.sheets.size();
            DrawingManager drawingManager = new DrawingManager();
            ShiftingItemList shiftingItemList = this.records;
            drawingManager.records = shiftingItemList;
            drawingManager.links = new ArrayList();
            AppSettings appSettings = new AppSettings(size);
            drawingManager.boundSheets = new AppSettings[]{appSettings};
            ListRecord listRecord = new ListRecord(2);
            listRecord.entries = new ArrayList<>();
            drawingManager.listRecord = listRecord;
            ShapeTree shapeTree = (ShapeTree) appSettings.tree;
            Iterator it = shiftingItemList.items.iterator();
            // position of the first record of type 140, or -1
            int countryIndex = -1;
            int position = 0;
            while (it.hasNext()) {
                if (((Record) it.next()).getType() == 140) {
                    countryIndex = position;
                    break;
                }
                position++;
            }
            if (countryIndex >= 0) {
                ((ShiftingItemList) drawingManager.records).insert(countryIndex + 1, (ListRecord) drawingManager.listRecord);
                ((ShiftingItemList) drawingManager.records).insert(countryIndex + 1, shapeTree);
                this.drawingManager = drawingManager;
            } else {
                throw new RuntimeException("CountryRecord not found");
            }
        }
        return this.drawingManager;
    }

    public final RichString getString(int index) {
        if (this.sharedStrings == null) {
            initSharedStrings();
        }
        // Reads the list directly, so an index not yet added throws IndexOutOfBoundsException.
        RichString richString = (RichString) ((ArrayList) this.sharedStrings.presenter.strings).get(index);
        log.getClass();
        return richString;
    }

    /**
     * Creates an empty table and inserts an EofRecord, then the table, near the end of records;
     * the table's position is computed after the first insert has grown the list.
     */
    public final void initSharedStrings() {
        log.getClass();
        this.sharedStrings = new SharedStringTable();
        ShiftingItemList shiftingItemList = this.records;
        shiftingItemList.insert(shiftingItemList.items.size() - 1, new EofRecord());
        shiftingItemList.insert(shiftingItemList.items.size() - 2, this.sharedStrings);
    }
}
