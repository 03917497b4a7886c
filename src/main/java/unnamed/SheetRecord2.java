/*
 * Sub-record of a sheet object whose layout depends on the type given at construction. Types 0 to
 * 2 hold a raw byte array and write a short type code, a short length and the bytes; other types
 * write a fixed run of shorts plus, when data is non-null, a trailing block. getSize, write,
 * toString and clone all switch on the same type, so data is cast to byte[] for types 0 to 2 and
 * to MultiFacade otherwise.
 */
package unnamed;

public final class SheetRecord2 extends Element {
    public final int type; // 0 - ftGmo, 1 - FtCbls, 2 - ftNts, other - ftLbsData
    /**
     * Zero-length, so one shared array serves every instance without copying.
     */
    public static final byte[] EMPTY = new byte[0];

    public Object data;

    public SheetRecord2(int i) {
        super();
        this.type = i;
        // Type 1 starts with 20 zero bytes and type 2 with 22; type 3 leaves data null, and 0 and
        // every other type get the empty array.
        switch (i) {
            case 1:
                data = new byte[20];
                break;
            case 2:
                data = new byte[22];
                break;
            case 3:
                break;
            default:
                data = EMPTY;
        }
    }

    @Override
    public final int getSize() {
        switch (type) {
            case 0:
                return ((byte[]) data).length;
            case 1:
                return ((byte[]) data).length;
            case 2:
                return ((byte[]) data).length;
            default:
                // Gives 10 when data is null and 10 + (3 + 7) = 20 otherwise.
                int first = 10;
                if ((MultiFacade) data != null) {
                    String str = "";
                    RecordUtils.sizeOf(str);
                    first = 10 + (3 + 7);
                }
                return first;
        }
    }

    @Override
    public final void write(ByteBufferWriter data) {
        switch (type) {
            case 0:
                // Each byte-array type writes its own code, then the payload length, then the
                // payload.
                data.writeShort(6);
                data.writeShort(((byte[]) this.data).length);
                data.writeBytes((byte[]) this.data);
                break;
            case 1:
                data.writeShort(12);
                data.writeShort(((byte[]) this.data).length);
                data.writeBytes((byte[]) this.data);
                break;
            case 2:
                data.writeShort(13);
                data.writeShort(((byte[]) this.data).length);
                data.writeBytes((byte[]) this.data);
                break;
            default:
                // Seven fixed shorts, written as literals rather than from any field.
                data.writeShort(19);
                data.writeShort(8174);
                data.writeShort(0);
                data.writeShort(0);
                data.writeShort(0);
                data.writeShort(769);
                data.writeShort(0);
                // The trailing block is written only for non-null data: three shorts, an empty
                // string through RecordUtils.writeTo, then a zero byte.
                if ((MultiFacade) this.data != null) {
                    data.writeShort(2);
                    data.writeShort(8);
                    data.writeShort(0);
                    String str = "";
                    RecordUtils.writeTo(data, str);
                    data.writeByte(0);
                }
        }
    }

    @Override
    public String toString()
    {
        switch (type) {
            case 0:
                StringBuffer buffer = new StringBuffer();
                // Type 0 ends lines with the platform line separator, while types 1 and 2 use a
                // newline character.
                String performanceTestResult = System.getProperty("line.separator");
                buffer.append("[ftGmo]" + performanceTestResult).append("  reserved = ").append(BiffUtils.toHexString((byte[]) data)).append(performanceTestResult).append("[/ftGmo]" + performanceTestResult);
                return buffer.toString();
            case 1:
                return new StringBuffer("[FtCbls ]\n").append("  size     = ").append(((byte[]) data).length).append("\n").append("  reserved = ").append(BiffUtils.toHexString((byte[]) data)).append("\n").append("[/FtCbls ]\n").toString();
            case 2:
                return new StringBuffer("[ftNts ]\n").append("  size     = ").append(((byte[]) data).length).append("\n").append("  reserved = ").append(BiffUtils.toHexString((byte[]) data)).append("\n").append("[/ftNts ]\n").toString();
            default:
                StringBuffer buffer2 = new StringBuffer(256);

                buffer2.append("[ftLbsData]\n");
                buffer2.append("    .unknownShort1 =");
                // Each call receives the label that follows its value in the output, which is why
                // the first label is appended on its own above.
                StringUtils.appendField(8174, 2, buffer2, "\n    .formula        = \n    .nEntryCount   =");
                StringUtils.appendField(0L, 2, buffer2, "\n    .selEntryIx    =");
                StringUtils.appendField(0L, 2, buffer2, "\n    .style         =");
                StringUtils.appendField(769, 2, buffer2, "\n    .unknownShort10=");
                StringUtils.appendField(0L, 2, buffer2, "\n");

                if ((MultiFacade)data != null) {
                    buffer2.append('\n');
                    buffer2.append(((MultiFacade)data).toString());
                }
                buffer2.append("[/ftLbsData]\n");
                return buffer2.toString();
        }
    }


    @Override
    public final Object clone() {
        switch (type) {
            case 0:
                SheetRecord2 obj = new SheetRecord2(type);

                // Copies byte by byte into a new array of the same length, so the clone owns its
                // bytes like the arraycopy cases below.
                int next = 0;
                obj.data = new byte[((byte[]) data).length];
                while (true) {
                    if (next >= ((byte[]) data).length) {
                        break;
                    } else {
                        int i = next + 1;
                        ((byte[]) obj.data)[next] = ((byte[]) data)[next];
                        next = i;
                    }
                }
                return obj;
            case 1:
                SheetRecord2 ret0 = new SheetRecord2(1);
                byte[] srcArray0 = (byte[]) data;
                byte[] tmp0 = new byte[srcArray0.length];
                System.arraycopy(srcArray0, 0, tmp0, 0, srcArray0.length);
                ret0.data = tmp0;
                return ret0;
            case 2:
                SheetRecord2 ret = new SheetRecord2(2);
                byte[] srcArray = (byte[]) data;
                byte[] tmp = new byte[srcArray.length];
                System.arraycopy(srcArray, 0, tmp, 0, srcArray.length);
                ret.data = tmp;
                return ret;
            default:
                // Other types return this same object, so the result shares data with the
                // original.
                return this;
        }
    }

}
