/*
 * Read-only collection of exactly one element, whose size, hash, membership and text all come from
 * that element.
 */
package unnamed;

import java.util.Iterator;

public final class SingleElementSet extends ReadOnlyCollection {
    public final transient Object element;

    public SingleElementSet(Object obj) {
        this.element = obj;
    }

    @Override
    public final int copyInto(Object[] objArr) {
        // The caller's array needs at least one slot; the returned 1 is the number of elements
        // written.
        objArr[0] = this.element;
        return 1;
    }

    @Override
    public final boolean contains(Object obj) {
        return this.element.equals(obj);
    }

    @Override
    public final int hashCode() {
        return this.element.hashCode();
    }

    @Override
    public final Iterator iterator() {
        return new SingleElementIterator(this.element);
    }

    @Override
    public final int size() {
        return 1;
    }

    @Override
    public final String toString() {
        // Wraps the element's text in brackets, e.g. "[x]" for an element whose toString is "x".
        return StringConcat.join("[", this.element.toString(), "]");
    }
}
