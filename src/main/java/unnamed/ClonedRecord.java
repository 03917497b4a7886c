/*
 * A RecordBase subtype that reports sid 27; clone returns a new, empty ClonedRecord when the
 * children list is empty.
 */
package unnamed;

import java.util.Iterator;

final public class ClonedRecord extends RecordBase {

    @Override
    public final Object clone() {
        final ClonedRecord clonedRecord = new ClonedRecord();
        final Iterator iterator = children.iterator();
        if (iterator.hasNext()) {
            final RecordEntry recordEntry = (RecordEntry) iterator.next();
            throw null;
        }
        return clonedRecord;
    }

    @Override
    public final short getSid() {
        return 27;
    }
}
