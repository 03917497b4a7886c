/*
 * Store for long values under string keys, with a name and an operation that clears it.
 */
package unnamed;

public interface LongValueStore {
  void clear();

  String getName();

  void putLong(String key, long value);
}
