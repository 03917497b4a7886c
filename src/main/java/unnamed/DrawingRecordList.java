/*
 * Holds a sheet's ordered record list, which the constructor seeds with a fixed default sequence
 * ending in EofRecord.instance. findRecordIndex finds the first Record of a type by linear scan.
 * findOrCreateDrawing uses it to locate a run of drawing-related records, parse their joined bytes
 * into Escher records and replace the run with one DrawingContainer at the same index. The public
 * record fields point at objects that sit in records, so a change made through a field shows in
 * the list.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class DrawingRecordList {
    public static final Logger logger = ClassRegistrar.register(DrawingRecordList.class);
    /**
     * The constructor replaces this with the BlankRecord it puts into records, so this first
     * instance never enters the list.
     */
    public BlankRecord blankRecord = new BlankRecord(2);
    public DgRecord dgRecord = null;
    public final PropertyRecord optRecord;
    public final ColorRecord colorRecord;
    public final BoolRecord boolRecord;
    public final ArrayList records;

    /**
     * Returns the index of the drawing entry, or -1 when no type 236 record exists and create is
     * false. With create true and no such record, an empty DrawingContainer takes the place of a
     * type 9876 record, which is removed, or else goes in before the first type 574 record. When a
     * type 236 record exists, the run starting there is merged as below.
     */
    public final int findOrCreateDrawing(boolean create) {
        int loc = this.findRecordIndex((short) 236);
        ArrayList records = this.records;
        if (loc == -1) {
            if (!create) {
                return loc;
            }

            DrawingContainer drawingContainer = new DrawingContainer(true);
            loc = this.findRecordIndex((short) 9876);
            if (loc == -1) {
                loc = this.findRecordIndex((short) 574);
            } else {
                records.remove(loc);
            }

            records.add(loc, drawingContainer);
            return loc;
        }

        int maxSize = DrawingContainer.MAX_SIZE;
        ArrayList shapes = new ArrayList();
        RecordReader reader = new RecordReader(shapes);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int shapeIndex = 0;
        DrawingContainer drawing = new DrawingContainer(false);
        // Walks the contiguous run of types 236, 60, 93 and 438 from loc. Only 236 (PayloadRecord)
        // and 60 (ChunkRecord) add bytes; 93 and 438 are stepped over. The bound offset + 1 < size
        // keeps the list's last entry out of this scan.
        int offset = loc;

        // Collect the raw bytes of the drawing and continue records.
        while (offset + 1 < records.size()) {
            short type = DrawingContainer.typeAt(offset, records);
            if (type != 236 && type != 60 && type != 93 && type != 438) {
                break;
            }

            try {
                if (DrawingContainer.typeAt(offset, records) == 236 || DrawingContainer.typeAt(offset, records) == 60) {
                    if (DrawingContainer.typeAt(offset, records) == 236) {
                        b.write(((PayloadRecord) records.get(offset)).data);
                    } else {
                        b.write(((ChunkRecord) records.get(offset)).data);
                    }
                }
                ++offset;
            } catch (IOException e) {
                throw new RuntimeException("Couldn't get data from drawing/continue records", e);
            }
        }

        int delta;
        // Parses the joined bytes back to back: readAt picks the record kind at pos, and read
        // fills it and returns the bytes it consumed, which advances pos. Each top-level record
        // becomes a child of the new container. The shapes list is reachable only through the
        // reader, and the next loop reads it by index.
        for (int pos = 0; pos < b.size(); pos += delta) {
            EscherRecord r = reader.readAt(pos, b.toByteArray());
            delta = r.read(b.toByteArray(), pos, reader);
            drawing.children.add(r);
        }

        // Pair the object and text records with the shapes read above.
        int end = loc + 1;
        while (end < records.size()) {
            short type = DrawingContainer.typeAt(end, records);
            if (type != 236 && type != 60 && type != 93 && type != 438) {
                break;
            }

            if (DrawingContainer.typeAt(end, records) != 93 && DrawingContainer.typeAt(end, records) != 438) {
                ++end;
                continue;
            }

            Record r = (Record) records.get(end);
            Object shapeRecord = shapes.get(shapeIndex);
            drawing.objectRecords.put(shapeRecord, r);
            ++end;
            ++shapeIndex;
        }

        // A following record of type 28 cannot be taken over and fails here.
        if (end < records.size() && DrawingContainer.typeAt(end, records) == 28) {
            records.get(end).getClass();
            throw new ClassCastException();
        }

        // Removes loc up to but not including end, then inserts the parsed container. The whole
        // run collapses into one entry, and loc stays valid as the return value.
        records.subList(loc, end).clear();
        records.add(loc, drawing);
        return loc;
    }
    /**
     * Builds 23 entries in a fixed order, within the initial capacity of 32. The property, color,
     * bool and Dg records are kept in fields as well as in the list.
     */
    public DrawingRecordList() {
        EventHandlerStub eventHandler = new EventHandlerStub();
        PropertyRecord lastRecordType = new PropertyRecord(1);
        ArrayList list = new ArrayList(32);
        DrawingGroupRecord groupRecord = new DrawingGroupRecord(2);
        groupRecord.type = 1536;
        groupRecord.instance = 16;
        groupRecord.shapeCount = 3515;
        groupRecord.lastShapeId = 1996;
        groupRecord.clusterCount = 193;
        groupRecord.savedCount = 6;
        list.add(groupRecord);
        CalcModeRecord calcMode = new CalcModeRecord(2);
        calcMode.opt = 1;
        list.add(calcMode);
        CalcCountRecord calcCount = new CalcCountRecord(2);
        calcCount.opt = 100;
        list.add(calcCount);
        RefModeRecord refMode = new RefModeRecord(2);
        refMode.opt = 1;
        list.add(refMode);
        list.add(new TextboxRecord(false));
        list.add(new SheetRecord(2));
        SaveRecalcRecord saveRecalc = new SaveRecalcRecord(2);
        saveRecalc.type = (short) 1;
        list.add(saveRecalc);
        PrintHeadersRecord printHeaders = new PrintHeadersRecord(2);
        printHeaders.opt = 0;
        list.add(printHeaders);
        PrintGridlinesRecord printGridlines = new PrintGridlinesRecord(2);
        printGridlines.opt = 0;
        list.add(printGridlines);
        GridsetRecord gridset = new GridsetRecord(2);
        gridset.opt = 1;
        list.add(gridset);
        list.add(new SpacerRecord(2));
        // Assigns the field and adds that same object, so the field and the list entry are one
        // instance.
        list.add(this.blankRecord = new BlankRecord(2));
        WsBoolRecord wsBool = new WsBoolRecord(2);
        wsBool.data = 4;
        wsBool.opt = -63;
        list.add(wsBool);
        list.add(new EndRecord());
        list.add(eventHandler);
        list.add(new FooterRecord(2));
        PropertyRecord propertyRecord = new PropertyRecord(0);
        list.add(propertyRecord);
        this.optRecord = propertyRecord;
        ColorRecord colorRecord = new ColorRecord(2);
        colorRecord.globalrecord = 0;
        colorRecord.opcode = 1;
        colorRecord.myShort = 0;
        colorRecord.name = 1;
        this.colorRecord = colorRecord;
        list.add(this.colorRecord);
        BoolRecord boolRecord = new BoolRecord();
        this.boolRecord = boolRecord;
        list.add(boolRecord);
        DgRecord dgRecord = new DgRecord(2);
        dgRecord.sid = 1718;
        dgRecord.opt = 64;
        this.dgRecord = dgRecord;
        list.add(dgRecord);
        list.add(new SelectionRecord());
        list.add(lastRecordType);
        list.add(EofRecord.instance);
        this.records = list;
    }
    /**
     * Returns the first index whose entry is a Record of the given type, or -1 when none matches.
     * Entries that are not Record instances are skipped.
     */
    public final int findRecordIndex(short typeNeeded) {
        ArrayList records = this.records;
        int size = records.size();

        for (int index = 0; index < size; ++index) {
            Object item = records.get(index);
            if (item instanceof Record && ((Record) item).getType() == typeNeeded) {
                return index;
            }
        }

        return -1;
    }
}
