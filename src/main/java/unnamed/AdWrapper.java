/*
 * Final subclass of AdapterBase that adds no behavior, passing its AdapterSource straight to the
 * superclass constructor.
 */
package unnamed;

public final class AdWrapper extends AdapterBase {
    public AdWrapper(AdapterSource adapter) {
        super(adapter);
    }
}
