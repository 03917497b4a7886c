/*
 * Single-method interface mapping one object to another, given a ResultCallback.
 */
package unnamed;

public interface ValueMapper {
    Object map(Object object, ResultCallback callback);
}
