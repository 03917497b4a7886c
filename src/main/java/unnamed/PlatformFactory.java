/*
 * Chooses the random source: ThreadLocalRandomSource when SdkVersion.value is null or at least 34,
 * RandomProvider otherwise.
 */
package unnamed;

public class PlatformFactory extends BasePlatformFactory {
    @Override
    public final RandomBase createPlatformInstance() {
        Integer num = SdkVersion.value;
        if (num == null || num.intValue() >= 34) {
            return new ThreadLocalRandomSource();
        }
        return new RandomProvider();
    }
}
