/*
 * Abstract Random provider whose shared INSTANCE PlatformSupport creates at class initialization.
 */
package unnamed;

import java.util.Random;

abstract public class RandomSource {

    public static final RandomSource INSTANCE = PlatformSupport.INSTANCE.create();

    public abstract Random random();
}
