/*
 * Represents the script null value: it has no keys, cannot be called, converts to 0.0 and false,
 * and reports the type name "null".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class NullValue implements ScriptValue {
    @Override
    public final ScriptValue getPrototype() {
        return ScriptValue.NULL;
    }

    @Override
    public final Iterator keys() {
        return null;
    }

    @Override
    public final ScriptValue callFunction(String fn, ScriptContext scriptableState, ArrayList list) {
        // Any call fails and names the function, for example "null has no function foo".
        throw new IllegalStateException("null has no function ".concat(fn));
    }

    @Override
    public final int hashCode() {
        return 1;
    }

    @Override
    public final boolean equals(Object object) {
        // Every NullValue equals every other one, which matches the constant hash code 1.
        if (object == this) {
            return true;
        }
        return object instanceof NullValue;
    }

    @Override
    public final Double toNumber() {
        return 0.0;
    }

    @Override
    public final Boolean toBoolean() {
        return Boolean.FALSE;
    }

    @Override
    public final String getTypeName() {
        return "null";
    }
}
