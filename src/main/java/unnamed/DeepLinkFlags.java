/*
 * Holds one flag value, built once at class load by a FlagFactory over UriProvider's URI, from a
 * key and true.
 */
package unnamed;

public final class DeepLinkFlags implements DeepLinkFlagProvider {
    public static final FlagValue deepLinkReferrerFix;

    static {
        FlagFactory ff = new FlagFactory(UriProvider.getUri(),
            true,
            true);
        deepLinkReferrerFix = ff.createFlag(
            "measurement.client.deep_link_referrer_fix",
            true
        );
    }
}
