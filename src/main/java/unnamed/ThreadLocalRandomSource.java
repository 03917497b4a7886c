/*
 * Supplies the calling thread's ThreadLocalRandom, passing it through CommonHelpers.checkValue,
 * labelled current(), before returning it.
 */
package unnamed;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomSource extends RandomBase {

    @Override
	public Random getRandom() {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        CommonHelpers.checkValue(random, "current()");
        return random;
    }
}
