/*
 * Stores the given value under a fixed key and returns a DrawingManager. Mode 0 writes into a
 * copy, marks the key in the copy's seenKeys and leaves the owner untouched; any other mode writes
 * into the shared owner and returns it.
 */
package unnamed;

import java.util.HashMap;

public final class KeyedResolver implements RecordFactory {
    public final int mode;
    public final DrawingManager owner;
    public final String key;

    public KeyedResolver(DrawingManager collection, String fieldName, int mode) {
        this.mode = mode;
        this.owner = collection;
        this.key = fieldName;
    }

    @Override
    public final DrawingManager create(ScriptValue value) {
        switch (mode){
            case 0:
                DrawingManager copy = owner.copy();
                copy.putValue(this.key, value);
                ((HashMap) copy.seenKeys).put(this.key, Boolean.TRUE);
                return copy;
            default:
                owner.putValue(this.key, value);
                return owner;
        }
    }
}
