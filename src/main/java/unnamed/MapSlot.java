/*
 * Final GroupStore subclass that exposes one shared DEFAULT instance, built with view id 9.
 */
package unnamed;

import java.util.HashMap;

public final class MapSlot extends GroupStore {
    public static final MapSlot DEFAULT = new MapSlot(9);

    static {
        new HashMap<>();
    }

    public MapSlot(int viewId) {
        super(viewId);
    }
}
