/*
 * Counts the bytes written to it and discards them, so output can be sized without storing it.
 */
package unnamed;

import java.io.OutputStream;

/**
 * Simple byte-counting output stream.
 */
public final class CountingOutputStream extends OutputStream {
	public long count;

	public final void write(int oneByte) {
		count++;
	}

	public final void write(byte buffer[]) {
		count += buffer.length;
	}

	/**
	 * Rejects a negative offset or length, a range past the array's end, or an offset+length sum
	 * that overflows to negative, before counting.
	 */
	public final void write(byte buffer[], int offset, int bufferLength) {
		if ((offset < 0) || (offset > buffer.length) || (bufferLength < 0) ||
				((offset + bufferLength) > buffer.length) || ((offset + bufferLength) < 0)) {
			throw new IndexOutOfBoundsException();
		}

		count += bufferLength;
	}
}
