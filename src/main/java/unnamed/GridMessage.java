/*
 * Holds an index, two flags and two entry lists, cells of CellEntry and items of ItemEntry. The
 * static setters replace one entry in place, first swapping a list whose isMutable flag is false
 * for AdapterSource.mutableCopy of it. dynamicMethod is the single dispatch point for the default
 * instance, new instances, a ProtoBuilder2 and ProtoInfo.
 */
package unnamed;

import java.util.List;

public final class GridMessage extends AdapterSource {
    private static final GridMessage DEFAULT_INSTANCE;
    private int bitField0;
    private int index;
    private boolean enabled;
    private boolean visible;
    private ProtoList cells;
    /**
     * Both lists start as the same ProtoEmptyLists.EMPTY_LIST, which is why the setters check
     * isMutable before writing.
     */
    private ProtoList items = cells = ProtoEmptyLists.EMPTY_LIST;

    static {
        // Built once at class load and registered under GridMessage.class; dynamicMethod returns
        // it or wraps it.
        GridMessage gridMessage = new GridMessage();
        DEFAULT_INSTANCE = gridMessage;
        registerDefaultInstance(GridMessage.class, gridMessage);
    }

    public final int getIndex() {
        return this.index;
    }

    public final int getItemCount() {
        return this.items.size();
    }

    public final int getCellCount() {
        return this.cells.size();
    }

    public final ItemEntry getItem(int i) {
        return (ItemEntry) this.items.get(i);
    }

    public final CellEntry getCell(int i) {
        return (CellEntry) this.cells.get(i);
    }

    /**
     * List.set keeps the list length, so position must already hold an entry.
     */
    public static void setCell(GridMessage grid, int position, CellEntry cell) {
        ProtoList protoList = grid.cells;
        // Copy the list before writing if it is still the shared immutable one
        if (!((ProtoListAccess) protoList).isMutable)
            grid.cells = AdapterSource.mutableCopy(protoList);
        grid.cells.set(position, cell);
    }

    public final List getItemList() {
        return this.items;
    }

    public final ProtoList getCellList() {
        return this.cells;
    }

    /**
     * Reads bit 0 of bitField0, not the visible field.
     */
    public final boolean isVisible() {
        return (bitField0 & 1) != 0;
    }

    public static void setItem(GridMessage grid, int position, ItemEntry item) {
        ProtoList protoList = grid.items;
        if (!((ProtoListAccess) protoList).isMutable)
            grid.items = AdapterSource.mutableCopy(protoList);
        grid.items.set(position, item);
    }

    @Override
    public final Object dynamicMethod(int i) {
        // Codes shift down by one: dynamicMethod(4) reaches case 3 and returns a new GridMessage,
        // and codes outside 1 to 6 return null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                Object[] objArr = new Object[]{"", "", "", CellEntry.class, "", ItemEntry.class, "", ""};
                GridMessage defaultInstance = DEFAULT_INSTANCE;
                return new ProtoInfo(defaultInstance, "", objArr);
            case 3:
                return new GridMessage();
            case 4:
                return new ProtoBuilder2(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }
}
