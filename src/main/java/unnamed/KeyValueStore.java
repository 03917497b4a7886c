/*
 * String-keyed store of ScriptValue entries with put, lookup and a key-presence check.
 */
package unnamed;

public interface KeyValueStore {
	void put(String str, ScriptValue scriptValue);

	boolean containsKey(String str);

	ScriptValue get(String str);
}
