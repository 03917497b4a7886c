/*
 * Base for named script objects that keep their properties in a string-keyed map, exposed through
 * get, put, containsKey and propertyKeys. Identity rests on the name: equals and hashCode both use
 * it, so two instances with the same non-null name count as the same map key. Subclasses supply
 * invoke. callMethod answers toString itself and passes every other method name to
 * WalletUtils.callScriptFunction.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class ScriptObject implements ScriptValue, KeyValueStore {
    public final String name;
    public final HashMap properties = new HashMap();

    @Override
    public final Double asNumber() {
        // Converted to a number, an object is always NaN; toBoolean below always gives true.
        return Double.NaN;
    }

    public ScriptObject(final String str) {
        this.name = str;
    }

    @Override
    public ScriptValue getSelf() {
        return this;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        else if (o instanceof ScriptObject) {
            final ScriptObject scriptObject = (ScriptObject)o;
            // With a null name, only the same instance is equal, through the identity check above.
            return this.name != null && this.name.equals(scriptObject.name);
        }
        return false;
    }

    @Override
    public final boolean containsKey(final String s) {
        return this.properties.containsKey(s);
    }

    @Override
    public final int hashCode() {
        return (this.name != null) ? this.name.hashCode() : 0;
    }

    @Override
    public final Iterator propertyKeys() {
        return new StringWrapIterator(this.properties.keySet().iterator());
    }

    @Override
    public final ScriptValue callMethod(final String s, final DrawingManager nashornContext, final ArrayList list) {
        if ("toString".equals(s)) {
            return new PathString(this.name);
        }
        return WalletUtils.callScriptFunction(this, new PathString(s), nashornContext, list);
    }

    public abstract ScriptValue invoke(final DrawingManager p0, final List p1);

    @Override
    public final ScriptValue get(final String s) {
        if (this.properties.containsKey(s)) {
            return (ScriptValue)this.properties.get(s);
        }
        // A missing key yields UNDEFINED rather than null.
        return ScriptValue.UNDEFINED;
    }

    @Override
    public final Boolean toBoolean() {
        return true;
    }

    @Override
    public final void put(final String s, final ScriptValue scriptValue) {
        // Storing null removes the key, so a later get returns UNDEFINED and containsKey returns
        // false.
        if (scriptValue == null) {
            this.properties.remove(s);
        }
        else {
            this.properties.put(s, scriptValue);
        }
    }
}
