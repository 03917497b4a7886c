/*
 * Fixed-size ValueType named UNKNOWN that wraps an int; it reports length 1 and writes its value
 * with writeByte, so output must be a ByteBufferWriter or the cast fails.
 */
package unnamed;

public final class UnknownValueType extends ValueType {
    public final int value;

    public UnknownValueType(int value) {
        this.value = value;
    }

    @Override
    public final int getLength() {
        return 1;
    }

    @Override
    public final boolean isFixed() {
        return true;
    }

    @Override
    public final String getName() {
        return "UNKNOWN";
    }

    @Override
    public final void writeValue(Configurable output) {
        int value = this.value;
        ((ByteBufferWriter) output).writeByte(value);
    }
}
