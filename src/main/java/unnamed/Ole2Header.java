/*
 * Builds a 512-byte header buffer for the given StorageFormat and tracks sector counts and start
 * indexes in fields. The buffer is first filled with 0xff, so every byte not set below keeps that
 * value. An eight-byte signature, fixed short and int values and the format's shiftValue are then
 * placed at fixed offsets.
 */
package unnamed;

import java.util.Arrays;

public final class Ole2Header {
	static {
		// Registration runs once, when the class is initialized, before any instance exists.
		ClassRegistrar.register(Ole2Header.class);
	}

    public final byte[] header;
    public final StorageFormat stream;

    public int fatSectorCount;
    public int dirSectorCount;
    public int miniFatCount;
    public int rootStart;
    public int miniFatStart;
    public int difatStart;

    public Ole2Header(StorageFormat streamArg) {
        this.stream = streamArg;
        this.header = new byte[512];
        Arrays.fill(header, (byte) 0xff);

        // setting magic cookie
        this.header[0] = (byte) (0xD0); //208
        this.header[1] = (byte) (0xCF); // 207
        this.header[2] = (byte) (17L);
        this.header[3] = (byte) (224L);
        this.header[4] = (byte) (161L);
        this.header[5] = (byte) (177L);
        this.header[6] = (byte) (26L);
        this.header[7] = (byte) (225L);
        // Each IntField is created over the header with an offset and a value and is not kept.
        new IntField(this.header, 8, 0);
        new IntField(this.header, 12, 0);
        new IntField(this.header, 16, 0);
        new IntField(this.header, 20, 0);
        DataHelper.putShort(this.header, 24, (short) 59);
        DataHelper.putShort(this.header, 26, (short) 3);
        DataHelper.putShort(this.header, 28, (short) -2);
        // Offset 30 takes its value from the stream format; it is the only header value here that
        // differs between instances.
        DataHelper.putShort(this.header, 30, streamArg.shiftValue);
        new IntField(this.header, 32, 6);
        new IntField(this.header, 36, 0);
        new IntField(this.header, 40, 0);
        new IntField(this.header, 52, 0);
        new IntField(this.header, 56, 4096);

        fatSectorCount = 0;
        dirSectorCount = 0;
        miniFatCount = 0;
        // The three start indexes begin at -2, while the counts begin at 0.
        rootStart = -2;
        miniFatStart = -2;
        difatStart = -2;
    }

}
