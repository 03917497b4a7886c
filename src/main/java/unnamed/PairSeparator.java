/*
 * Field format that joins exactly two strings around one separator character. Three shared
 * instances cover kinds 0, 1 and 2, which are space, colon and comma, and any other kind behaves
 * like comma. For every kind getCount is 2, getFlags is 1 and isValid is true. Only the separator
 * text, join and the byte written by writeTo differ between kinds.
 */
package unnamed;

public final class PairSeparator extends FieldFormat {
    public static final PairSeparator SPACE = new PairSeparator(0);
    public static final PairSeparator COLON = new PairSeparator(1);
    public static final PairSeparator COMMA = new PairSeparator(2);
    public final int kind;
    
    public PairSeparator(final int kind) {
        this.kind = kind;
    }
    
    @Override
    public final int getCount() {
        switch (this.kind) {
            case 0: {
                return 2;
            }
            case 1: {
                return 2;
            }
            default: {
                return 2;
            }
        }
    }
    
    @Override
    public final int getFlags() {
        switch (this.kind) {
            case 0: {
                return 1;
            }
            case 1: {
                return 1;
            }
            default: {
                return 1;
            }
        }
    }
    
    @Override
    public final String getSeparator() {
        switch (this.kind) {
            case 0: {
                return " ";
            }
            case 1: {
                return ":";
            }
            default: {
                return ",";
            }
        }
    }
    
    @Override
    public final boolean isValid() {
        switch (this.kind) {
            case 0: {
                return true;
            }
            case 1: {
                return true;
            }
            default: {
                return true;
            }
        }
    }
    
    /**
     * Uses only the first two elements and needs at least two of them; with COLON, {"12", "30"}
     * gives "12:30".
     */
    @Override
    public final String join(final String[] array) {
        switch (this.kind) {
            case 0: {
                return array[0] + " " + array[1];
            }
            case 1: {
                return array[0] + ":" + array[1];
            }
            default: {
                return array[0] + "," + array[1];
            }
        }
    }
    
    @Override
    public final void writeTo(final Configurable configurable) {
        // The argument must be a ByteBufferWriter, or the cast throws ClassCastException. The byte
        // written is typeOffset plus 15 for space, 17 for colon and 16 for comma, so the byte
        // order differs from the kind order.
        switch (this.kind) {
            case 0: {
                ((ByteBufferWriter) configurable).writeByte(typeOffset + 15);
                return;
            }
            case 1: {
                ((ByteBufferWriter) configurable).writeByte(typeOffset + 17);
                return;
            }
            default: {
                ((ByteBufferWriter) configurable).writeByte(typeOffset + 16);
                return;
            }
        }
    }
}
