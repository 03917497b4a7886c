/*
 * A key equal to any other EmptyKey, whose hash comes from the class so that every instance hashes
 * alike, matching equals.
 */
package unnamed;

public final class EmptyKey extends BaseKey {
    public static final EmptyKey INSTANCE = new EmptyKey();

    public EmptyKey() {
    }

    @Override
    public final boolean equals(Object o) {
        return this == o || o instanceof EmptyKey;
    }

    @Override
    public final int hashCode() {
        return EmptyKey.class.hashCode();
    }
}
