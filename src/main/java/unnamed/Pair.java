/*
 * Immutable, serializable holder of two untyped values with value-based equality. Two pairs are
 * equal when CommonHelpers.areEqual matches both first and second. The hash combines the two
 * element hashes, with a null element counting as 0.
 */
package unnamed;

import java.io.Serializable;

public final class Pair implements Serializable {

    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        if(this != other) {
            if(!(other instanceof Pair)) {
                return false;
            }

            Pair pair = (Pair)other;
            if(!CommonHelpers.areEqual(this.first, pair.first) || !CommonHelpers.areEqual(this.second, pair.second)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        int secondHash = 0;
        int firstHash;
        if(this.first != null) {
            firstHash = this.first.hashCode();
        } else {
            firstHash = 0;
        }

        if(this.second != null) {
            secondHash = this.second.hashCode();
        }

        // For example, element hashes 2 and 3 give 2 * 31 + 3 = 65. A large product wraps silently
        // in int arithmetic.
        return firstHash * 31 + secondHash;
    }

    @Override
    public String toString() {
        // The result reads (first, second), and StringBuilder writes a null element as the text
        // null.
        StringBuilder builder = new StringBuilder();
        builder.append('(');
        builder.append(this.first);
        builder.append(", ");
        builder.append(this.second);
        builder.append(')');
        return builder.toString();
    }
}
