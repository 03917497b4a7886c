/*
 * Wraps a CellData record in `format` and gives setters that narrow int arguments to short and
 * write them into that record. Some setters range-check first, and some also clear `autoFormat`.
 * `format` must be set before any setter runs: the CellData constructor sets it, and so does
 * `init()`. Equality compares nine position and border fields of the two wrapped records. The hash
 * is a constant, so it always agrees with equals.
 */
package unnamed;

public final class CellAnchor extends TranslationStore {

    /**
     * The shared record that every setter writes into and that `getFontProvider` returns. The
     * `int` constructor leaves it null until `init()` runs, and a setter called before then throws
     * NullPointerException.
     */
    public CellData format;

    public final void setIndent(int indent) {
        // No range check here, so `shortValue` keeps only the low 16 bits. For example, 70000
        // becomes 4464.
        format.indent = Integer.valueOf(indent).shortValue();
    }

    public final void setLeftBorder(int col1) {
        short val = (short) col1;
        // The check is on the already-narrowed short and allows 0 to 255 inclusive.
        CellAnchor.checkRange(val, 255, "col1");
        format.leftBorder = val;
    }

    public final void setRightBorder(int col2) {
        short val = (short) col2;
        CellAnchor.checkRange(val, 255, "col2");
        // Unlike `setLeftBorder`, this setter also turns `autoFormat` off.
        format.autoFormat = false;
        format.rightBorder = val;
    }

    public final void clearRight() {
        short val = Integer.valueOf(0).shortValue();
        format.autoFormat = false;
        format.rightPos = val;
    }

    public final void clearLeft() {
        short val = Integer.valueOf(0).shortValue();
        format.autoFormat = false;
        format.leftPos = val;
    }

    public final void clearBottom() {
        short val = Integer.valueOf(0).shortValue();
        format.autoFormat = false;
        format.bottomPos = val;
    }

    public final void setRow1(int row1) {
        // Checks the int before narrowing, allowing 0 to 65536. `shortValue` then wraps anything
        // above 32767: 40000 is stored as -25536.
        CellAnchor.checkRange(row1, 65536, "row1");
        format.row1 = Integer.valueOf(row1).shortValue();
    }

    public final void setRow2(int row2) {
        CellAnchor.checkRange(row2, 65536, "row2");

        short val = Integer.valueOf(row2).shortValue();
        format.autoFormat = false;
        format.row2 = val;
    }

    @Override
    public final DrawingRecord getFontProvider() {
        return format;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        } else if (obj == this) {
            return true;
        } else if (obj.getClass() != CellAnchor.class) {
            return false;
        }
        CellData obj1 = ((CellAnchor) obj).format;

        // `autoFormat` is not compared, so two anchors that differ only in that flag are equal.
        return obj1.leftBorder == format.leftBorder && obj1.rightBorder == format.rightBorder && obj1.alignment == format.alignment && obj1.rightPos == format.rightPos && obj1.leftPos == format.leftPos && obj1.bottomPos == format.bottomPos && obj1.row1 == format.row1 && obj1.row2 == format.row2 && obj1.indent == format.indent;
    }

    @Override
    public final int hashCode() {
        // A constant hash stays consistent with equals whatever the fields hold, but every
        // instance lands in the same hash bucket.
        return 42;
    }

    @Override
    public final void init() {
        // prepare data
        CellData cellData = new CellData();
        cellData.autoFormat = false;
        format = cellData;
    }

    /**
     * Both bounds are inclusive. A failure message reads, for example, "row1 must be between 0 and
     * 65536, but was: -1".
     */
    public static void checkRange(int val, int max, String name) {
        if (val >= 0 && val <= max) {
            return;
        }
        throw new IllegalArgumentException(name + " must be between 0 and " + max + ", but was: " + val);
    }

    public CellAnchor(CellData cellData) {
        // Passes the fixed kind 10 to TranslationStore and adopts the given record as `format`
        // without copying it.
        super(10);
        format = cellData;
    }

    public CellAnchor(int kind) {
        super(kind);
    }
}
