/*
 * A Registrable whose only effect is calling Bootstrap.init() once, when the class is first
 * initialized.
 */
package unnamed;

public final class LibraryLoader implements Registrable {
	static {
		Bootstrap.init();
	}
}
