/*
 * Collects drawing config sessions for a sheet and creates new ones whose shape ids come from
 * 1024-id blocks in the workbook's drawing group record. The constructor walks the containers
 * under the first child of the type tree's root, skipping the first one. It hands each of the
 * others to GroupStore.buildFieldTree with this list as the Sink. addNode builds a session,
 * registers it in the tree and the list, and bumps a blip entry's refCount, using allocateId for
 * the shape id.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

public final class EntryList implements Sink {
    public final SheetRows owner;
    public final TypeContext tree;

    public final ArrayList items = new ArrayList();

    public EntryList(SheetRows workbook, TypeContext tree) {
        this.owner = workbook;
        this.tree = tree;
        EscherContainer charEntry = (EscherContainer)tree.getRoot().getChildren().get(0);
        EscherContainer entryProp = (EscherContainer)((EscherContainer)tree.getRoot().getChildren().get(0)).getChild(0);
        IndexedProperty imageRec = (IndexedProperty)entryProp.getProperty((short) -4087);
        EscherContainer sheets = tree.getRoot();
        if (sheets != null) {
            EscherContainer bookEntry = (EscherContainer)sheets.getChildren().get(0);
            ArrayList dgContainers = bookEntry.getChildren();

            for(int i = 0; i < dgContainers.size(); ++i) {
                EscherContainer innerSheetDg = (EscherContainer)dgContainers.get(i);
                if (i != 0) {
                    owner.workbook.getClass();
                    GroupStore.buildFieldTree(innerSheetDg, tree, this);
                }
            }

        }
    }

    /**
     * height becomes the value of option 260 and is read back as a 1-based index into
     * builder.blipEntries, e.g. height 3 increments blipEntries.get(2). The session is added to
     * items before its shape id is allocated and its container is appended to the root's first
     * child.
     */
    public final void addNode(CellFormat cellFormat, int height) {
        ConfigSession meta = new CellConfigSession(cellFormat);
        OptionSet optionSet = new OptionSet(1);
        int refType = optionSet.flags = OptionSet.REF_TYPE.setValue(optionSet.flags, 2);
        int displayMode = optionSet.flags = OptionSet.DISPLAY_MODE.setValue(refType, 2);
        optionSet.flags = OptionSet.PRINT_RANGE.setBoolean(displayMode, true);
        optionSet.text = new TextRun("");
        ShapeDescriptor descriptor = meta.descriptor;
        ArrayList entries = descriptor.entries;
        int index = 0;
        ((DescriptorEntry) entries.get(0)).index = 30;
        EscherContainer cData = meta.cData;
        BaseRecord c = (PropertyRecord)cData.getProperty((short) -4086);
        c.config = (short) BaseRecord.CONFIG_FIELD.setValue(c.config, (short) 75);
        ((DescriptorEntry) descriptor.entries.get(0)).index = 8;
        IntOption option = new IntOption((short) 260, true, height);
        OptionTable optionTable = meta.optionTable;
        optionTable.add(option);
        items.add(meta);
        TypeContext tree = this.tree;
        EscherContainer dgContainer = (EscherContainer)tree.getRoot().getChildren().get(0);
        meta.setShapeId(allocateId());
        dgContainer.addChild(cData);
        BaseRecord clientData = cData.getProperty((short) -4079);
        tree.descriptors.put(clientData, descriptor);
        WorkbookBuilder builder = owner.workbook.workbookBuilder;
        ArrayList options = optionTable.options;
        int size = options.size();
        Option found;
        // look up the option with id 260
        do {
            // The first option with id 260 in the table is the one used.
            if (index >= size) {
                found = null;
                break;
            }
            Object next = options.get(index);
            index++;
            found = (Option) next;
        } while (found.getId() != 260);
        IntOption entryOption = (IntOption) found;
        int entryIndex = entryOption == null ? -1 : entryOption.value;
        ((BlipEntry) builder.blipEntries.get(entryIndex - 1)).refCount++;
        PropertyRecord rec = (PropertyRecord)cData.getProperty((short) -4086);
        meta.record.getClass();
        meta.record.getClass();
    }

    /**
     * The group key is the root id record's groupKey shifted right by 4, e.g. 0x25 gives 2. Each
     * call increments the drawing group's useCount and the id record's refCount, and records the
     * new id in shapeId.
     */
    public final int allocateId() {
        PageListener drawingGroup = owner.workbook.workbookBuilder.listener;

        IdRecord id = (IdRecord)tree.getRoot().getProperty((short) -4088);
        short shapeGroup = (short)(id.groupKey >> 4);

        DrawingGroupRecord dg;
        dg = (DrawingGroupRecord)drawingGroup.drawingGroup;
        ++dg.useCount;

        // each block holds up to 1024 ids
        for(int i = 0; i < dg.blocks.length; ++i) {
            DrawingChild block = dg.blocks[i];
            // The first block with this key that is not full gives (i + 1) * 1024 + count, e.g. a
            // block at index 1 holding 5 ids yields 2053 and then holds 6. maxId is kept one above
            // the largest id handed out.
            if (block.key == shapeGroup && block.count != 1024) {
                int newShapeId = (i + 1) * 1024 + block.count;
                ++block.count;
                ++id.refCount;
                id.shapeId = newShapeId;
                if (newShapeId >= dg.maxId) {
                    dg.maxId = newShapeId + 1;
                }

                return newShapeId;
            }
        }

        // With no free block, a new one for this key is added, the blocks are re-sorted by key and
        // minKey is lowered if needed; the new block's count becomes 1 for the id returned.
        ArrayList dgBlockList = new ArrayList(Arrays.asList(dg.blocks));
        DrawingChild newBlock = new DrawingChild(shapeGroup, 0);
        dgBlockList.add(newBlock);
        Collections.sort(dgBlockList, DrawingGroupRecord.BY_KEY);
        int newIndex = dgBlockList.indexOf(newBlock);
        dg.minKey = Math.min(dg.minKey, shapeGroup);
        dg.blocks = (DrawingChild[])dgBlockList.toArray(new DrawingChild[dgBlockList.size()]);
        ++dg.blocks[newIndex].count;
        ++id.refCount;
        // The id is (position of the new block + 1)*1024, e.g. 3072 when it sits at index 2.
        int shapeId = (newIndex + 1) * 1024;
        id.shapeId = shapeId;
        if (shapeId >= dg.maxId) {
            dg.maxId = shapeId + 1;
        }

        return shapeId;
    }

    @Override
    public final Iterator iterator() {
        return items.iterator();
    }

    /**
     * Sink callback that appends the session unchanged; iterator walks the same list.
     */
    @Override
    public final void add(ConfigSession session) {
        items.add(session);
    }
}
