/*
 * An abstract base that fixes the ThemeHelper constructor argument at zero for every subclass.
 */
package unnamed;

public abstract class AbstractSupportBase extends ThemeHelper {

	protected AbstractSupportBase() {
		super(0);
	}

}
