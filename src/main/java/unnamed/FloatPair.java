/*
 * Serializable holder for two public, mutable float fields, w and h.
 */
package unnamed;

import java.io.Serializable;

public final class FloatPair implements Serializable {

    public float w;
    public float h;
}
