/*
 * Declares one operation that yields an Object from a ValueMapper and a SuspendCallback.
 */
package unnamed;

public interface Resolver {
  Object resolve(ValueMapper valueMapper, SuspendCallback callback);
}
