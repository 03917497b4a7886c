/*
 * Reads one field from a protocol-buffer wire stream into an UnknownFieldStore, storing it under a
 * tag rebuilt from its field number and wire type. Varint, fixed64, length-delimited and fixed32
 * values are read and stored directly. A start-group field is parsed recursively into a new store,
 * which is frozen and stored once the matching end-group tag is read. The method returns false
 * only for an end-group tag, which ends the caller's group loop.
 */
package unnamed;

import java.io.IOException;

public final class WireFieldReader {
  public static boolean parseField(Object builder, CodedReader input)
      throws IOException {
    int tag = input.readTag();
    // The low three bits give the wire type and the rest the field number: tag 26, binary 11010,
    // is field 3 with wire type 2.
    int fieldNumber = tag >>> 3;
    int wireType = tag & 7;
    if (wireType == 0) { // VARINT
      long value = input.readVarint64();
      ((UnknownFieldStore) builder).addField((fieldNumber << 3) | 0, value);
      return true;
    } else if (wireType == 1) { // FIXED64
      long value = input.readFixed64();
      ((UnknownFieldStore) builder).addField((fieldNumber << 3) | 1, value);
      return true;
    } else if (wireType == 2) { // LENGTH_DELIMITED
      ByteString value = input.readBytes();
      ((UnknownFieldStore) builder).addField((fieldNumber << 3) | 2, value);
      return true;
    } else if (wireType == 3) { // START_GROUP
      UnknownFieldStore group = UnknownFieldStore.create();
      // Wire type 4 is end-group, so the expected closing tag for field 3 would be 28.
      int endTag = (fieldNumber << 3) | 4;
      while (true) {
        int peekTag = input.peekTag();
        if (peekTag == Integer.MAX_VALUE) break;
        if (!parseField(group, input)) break;
      }
      int readTag = input.readTag();
      // A closing tag for a different field number makes the group malformed and throws.
      if (endTag != readTag) {
        throw new Utf8Exception(
            "Protocol message end-group tag did not match expected tag.");
      }
      // The nested store is made immutable before it is attached to the parent.
      group.mutable = false;
      ((UnknownFieldStore) builder).addField((fieldNumber << 3) | 3, group);
      return true;
    } else if (wireType == 4) { // END_GROUP
      return false;
    } else if (wireType == 5) { // FIXED32
      int value = input.readFixed32();
      ((UnknownFieldStore) builder).addField((fieldNumber << 3) | 5, value);
      return true;
    } else {
      // Wire types 6 and 7 are not defined and are rejected.
      throw Utf8Exception.invalidWireType();
    }
  }
}
