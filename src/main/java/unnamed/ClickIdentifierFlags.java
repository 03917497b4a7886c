/*
 * Holds one boolean config flag, click_identifier_control, created once when the class loads,
 * defaulting to false.
 */
package unnamed;

public final class ClickIdentifierFlags implements ClickIdentifierFlagSource {
	 public static final ConfigFlag clickIdentifierControlFlag;

	    static {
	        clickIdentifierControlFlag = (new FlagFactory(UriProvider.getUri(), false, true)).createBooleanFlag("measurement.client.click_identifier_control.dev", false);
	    }
}
