/*
 * A GenericArrayType that stores its component type canonicalized by TypeUtils. Equality is
 * checked through TypeUtils.equal against any GenericArrayType, the hash is the component's hash,
 * and the text form appends "[]" to the component's name.
 */
package unnamed;

import java.io.Serializable;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;

public final class GenericArrayTypeImpl implements GenericArrayType, Serializable {
	public final Type componentType;

	public GenericArrayTypeImpl(Type componentType) {
		this.componentType = TypeUtils.canonicalize(componentType);
	}

	public Type getGenericComponentType() {
		return this.componentType;
	}

	public boolean equals(Object o) {
		return !(o instanceof GenericArrayType)?false:TypeUtils.equal(this, (GenericArrayType)o);
	}

	public int hashCode() {
		return this.componentType.hashCode();
	}

	public String toString() {
		return TypeUtils.typeToString(this.componentType) + "[]";
	}
}
