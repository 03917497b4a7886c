/*
 * Record with sid 253 and name LABELSST that stores only sstIndex. Its data is that one int.
 */
package unnamed;

public final class LabelSstRecord extends BiffRecord {
    public int sstIndex;

    @Override
    public final Object clone() {
        // The clone gets base fields through copyBaseFields and then sstIndex, so both records
        // write identical data.
        LabelSstRecord labelSstRecord = new LabelSstRecord(2);
        copyBaseFields(labelSstRecord);
        labelSstRecord.sstIndex = this.sstIndex;
        return labelSstRecord;
    }

    @Override
    public final short getRecordSid() {
        return (short) 253;
    }

    @Override
    public final void appendFields(StringBuilder sb) {
        sb.append("  .sstIndex = ").append(BiffUtils.toHex(2, this.sstIndex));
    }

    @Override
    public final String getRecordName() {
        return "LABELSST";
    }

    @Override
    public final int getDataSize() {
        // Must match writeData, which writes one 4-byte int.
        return 4;
    }

    @Override
    public final void writeData(ByteBufferWriter byteBufferWriter) {
        byteBufferWriter.writeInt(this.sstIndex);
    }

    public LabelSstRecord(int i) {
        super(i);
    }
}
