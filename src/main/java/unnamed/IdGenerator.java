/*
 * Builds a 22-character Base64 id from a random UUID, with fixed high bits in the first byte.
 */
package unnamed;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.UUID;

public final class IdGenerator {
    public static final byte versionMask = Byte.parseByte("00001111", 2);
    public static final byte versionBits = Byte.parseByte("01110000", 2);

    public IdGenerator() {
        super();
    }

    public static String generateId() {
        // generate uuid
        UUID uuid = UUID.randomUUID();
        // The extra 17th byte keeps the first byte's high nibble through the masking. 22
        // characters hold 132 of the 136 bits, dropping only that copy's low four bits, which b[0]
        // still holds.
        ByteBuffer bb = ByteBuffer.wrap(new byte[17]);
        bb.putLong(uuid.getMostSignificantBits());
        bb.putLong(uuid.getLeastSignificantBits());
        byte[] b = bb.array();

        // keep the original first byte at the end, set the version bits, then encode with base64
        b[16] = b[0];
        // For example, 0xAB becomes 0x0B | 0x70 = 0x7B.
        b[0] = (byte)((b[0] & versionMask) | versionBits);
        byte[] enc = Base64.encode(b, 11);
        String encoded = new String(enc, Charset.defaultCharset());
        encoded = encoded.substring(0, 22);
        return encoded;
    }
}
