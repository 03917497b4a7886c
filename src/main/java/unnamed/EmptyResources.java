/*
 * Abstract Resources subclass passing null to its superclass constructor; DEFAULT is 0.
 */
package unnamed;

import android.content.res.Resources;

public abstract class EmptyResources extends Resources {
    public static final int DEFAULT = 0;

    protected EmptyResources() {
        super(null);
    }
}
