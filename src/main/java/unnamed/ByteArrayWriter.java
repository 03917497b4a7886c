/*
 * Writes the whole data array to a stream in one call. Any Throwable from the write, IOException
 * included, is rethrown unchecked through the generic cast in rethrowUnchecked, so writeTo
 * declares no exceptions.
 */
package unnamed;

import java.io.OutputStream;

public final class ByteArrayWriter extends StreamWriter {
    public byte[] data;

    @Override
    public final void writeTo(OutputStream outputStream) {
        try {
            outputStream.write(this.data);
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    public ByteArrayWriter(final StorageFormat resultCollectorX) {
        super(resultCollectorX);
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
};
