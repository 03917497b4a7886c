/*
 * Reads a record of two shorts, in order, from a TokenReader. write emits one byte, the subclass
 * subtype plus id, then those two shorts. The type code is fixed at 5, and toString wraps
 * formatDetails in the class name.
 */
package unnamed;

public abstract class BinaryRecord extends Token {
    public BinaryRecord(TokenReader reader) {
        this.first = reader.readShort();
        this.second = reader.readShort();
    }

    @Override
    public final int getType() {
        return 5;
    }

    @Override
    public final void write(TokenWriter writer) {
        writer.writeByte(getSubtype() + this.id);
        writer.writeShort(this.first);
        writer.writeShort(this.second);
    }

    @Override
    public final String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(getClass().getName());
        stringBuffer.append(" [");
        stringBuffer.append(formatDetails());
        stringBuffer.append("]");
        return stringBuffer.toString();
    }

    public abstract byte getSubtype();
}
