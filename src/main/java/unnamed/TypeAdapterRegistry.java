/*
 * Registry of per-class converters kept in two maps. Serializers hold classes registered by
 * callers, while deserializers start with built-in handlers for String, Boolean and Date. The
 * constructor removes each built-in class from serializers, and register adds to serializers while
 * removing from deserializers, so these operations keep each class in at most one map. A later
 * registration therefore overrides a built-in. register returns this so calls can be chained.
 */
package unnamed;

import java.util.HashMap;

public final class TypeAdapterRegistry implements SerializerConfig {
    public final DefaultSerializer fallbackConverter;
    public final HashMap serializers;
    public boolean strict;
    public final HashMap deserializers;
    /**
     * These handlers are static and shared by every registry. The String and Boolean handlers are
     * one class, told apart by constructor code 0 or 1.
     */
    public static final ValueSerializer stringSerializer = new ValueSerializer(0);
    public static final DefaultSerializer defaultConverter = new DefaultSerializer(0);
    public static final DateSerializer dateSerializer = new DateSerializer();
    public static final ValueSerializer booleanSerializer = new ValueSerializer(1);

    public TypeAdapterRegistry() {
        HashMap serializers = new HashMap();
        this.serializers = serializers;
        HashMap deserializers = new HashMap();
        this.deserializers = deserializers;
        this.fallbackConverter = defaultConverter;
        // Strict mode starts off and stays off unless the public field is changed.
        this.strict = false;
        deserializers.put(java.lang.String.class, stringSerializer);
        serializers.remove(java.lang.String.class);
        deserializers.put(java.lang.Boolean.class, booleanSerializer);
        serializers.remove(java.lang.Boolean.class);
        deserializers.put(java.util.Date.class, dateSerializer);
        serializers.remove(java.util.Date.class);
    }

    public final SerializerConfig register(Class cls, TypeSerializer serializer) {
        this.serializers.put(cls, serializer);
        this.deserializers.remove(cls);
        return this;
    }
}
