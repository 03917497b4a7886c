/*
 * Iterates a PathString or a PathArray one step per next call, with the kind fixed at
 * construction. Kind 0 yields the positions of the string as PathStrings, kind 1 yields each
 * character as a one-character PathString, and other kinds yield the array's elements by index.
 * For the string "ab", kind 0 gives "0" then "1", and kind 1 gives "a" then "b".
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ElementIterator implements Iterator {
    public final Object source;
    public final int kind;
    /**
     * The next position to return; it only grows, so an iterator cannot be rewound or reused.
     */
    public int index;

    public ElementIterator(int i, Object obj) {
        this.kind = i;
        this.source = obj;
        this.index = 0;
    }

    @Override
    public final boolean hasNext() {
        switch (this.kind) {
            case 0:
                return this.index < ((PathString) this.source).value.length();
            case 1:
                return this.index < ((PathString) this.source).value.length();
            default:
                return this.index < ((PathArray) this.source).size();
        }
    }

    @Override
    public final Object next() {
        switch (this.kind) {
            case 0:
                // The position is read before the increment, so the first call returns "0".
                int i = this.index;
                if (i >= ((PathString) this.source).value.length()) {
                    throw new NoSuchElementException();
                }
                this.index++;
                return new PathString(String.valueOf(i));
            case 1:
                int i2 = this.index;
                CharSequence charSequence = ((PathString) this.source).value;
                if (i2 >= charSequence.length()) {
                    throw new NoSuchElementException();
                }
                CharSequence charSequence2 = ((PathString) this.source).value;
                int i3 = this.index;
                this.index++;
                return new PathString(String.valueOf(charSequence2.charAt(i3)));
            default:
                int i4 = this.index;
                PathArray pathArray = (PathArray) this.source;
                if (i4 >= pathArray.size()) {
                    throw new NoSuchElementException("Out of bounds index: " + this.index);
                }
                int i5 = this.index;
                this.index = i5 + 1;
                return pathArray.get(i5);
        }
    }
}
