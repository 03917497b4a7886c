/*
 * Defines two boolean config flags, one for the client log target API version and one for the
 * service's, each defaulting to true. Both are built by one shared FlagFactory when the class
 * loads.
 */
package unnamed;

public final class LogTargetFlags implements LogFlagSource {

	 public static final ConfigFlag collectionClientLogVersionFlag;
	 public static final ConfigFlag collectionServiceLogVersionFlag;

	 static {
		 FlagFactory fp = new FlagFactory(UriProvider.getUri(), true, true);
		 collectionClientLogVersionFlag = fp.createBooleanFlag("measurement.collection.client.log_target_api_version", true);
		 collectionServiceLogVersionFlag = fp.createBooleanFlag("measurement.collection.service.log_target_api_version", true);
		 
	 }
}
