/*
 * Serializable record with two encoding paths chosen by type. For any type other than 1, the body
 * has a fixed size from getBodySize and is written after a 4-byte header holding the record id and
 * the body length. For type 1, readBody emits through an EncodeContext, and the size is whatever
 * that produces. For each path, getSerializedSize and serialize return the same length formula.
 */
package unnamed;

public abstract class Packet extends RecordBase implements Encodable {
	public final int type;
	
	public Packet(final int type) {
		this.type = type;
	}
	
	public abstract int getBodySize();
	
	public int getSerializedSize() {
		switch(this.type) {
			default:
				return 4 + this.getBodySize();
			case 1: {
				final EncodeContext encodeContext = new EncodeContext(EncodeContext.DISCARDING_OUTPUT, -777);
				// Type 1 has no precomputed size, so it is measured by running readBody once
				// against a context built on the discarding output.
				this.readBody(encodeContext);
				((SizedOutput) encodeContext.output).finish();
				return 4 + encodeContext.writtenSize + ((SizedOutput) encodeContext.output).totalSize;
			}
		}
	}
	
	public abstract void readBody(final EncodeContext encodeContext);
	
	public int serialize(final int n, final byte[] array) {
		switch(this.type) {
			default: {
				final int total = 4 + this.getBodySize();
				final ByteBufferWriter writer = new ByteBufferWriter(array, n, total);
				writer.writeShort(this.getRecordId());
				// The length short leaves out the 4 header bytes: a 10-byte body gives a total of
				// 14 and writes 10 here.
				writer.writeShort(total - 4);
				this.writeBody(writer);
				// Guards that writeBody wrote exactly getBodySize bytes, counted from the start
				// offset n.
				if(writer.writeIndex - n != total)
					throw new IllegalStateException("Error in serialization of (" + this.getClass().getName() + "): Incorrect number of bytes written - expected " + total + " but got " + (writer.writeIndex - n));
				return total;
			}
			case 1: {
				final ByteBufferWriter writer2 = new ByteBufferWriter(array, n, array.length - n);
				final EncodeContext encodeContext = new EncodeContext(writer2, this.getRecordId());
				this.readBody(encodeContext);
				((SizedOutput) encodeContext.output).finish();
				return 4 + encodeContext.writtenSize + ((SizedOutput) encodeContext.output).totalSize;
			}
		}
	}
	
	public abstract void writeBody(final ByteBufferWriter writer);
}
