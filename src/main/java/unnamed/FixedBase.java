/*
 * ThemeHelper base whose only constructor always passes 0 to its parent.
 */
package unnamed;

public abstract class FixedBase extends ThemeHelper {

    protected FixedBase() {
        super(0);
    }
}
