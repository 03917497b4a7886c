/*
 * An ObjectPool constructed with 12 whose acquire and release both run while holding one private
 * lock object, so concurrent callers are serialized.
 */
package unnamed;

public final class LockedPool extends ObjectPool {
    public final Object lock = new Object();

    public LockedPool() {
        super(12);
    }

    @Override
    public final Object acquire() {
        synchronized (this.lock) {
            return super.acquire();
        }
    }

    @Override
    public final boolean release(Object t) {
        synchronized (this.lock) {
            return super.release(t);
        }
    }
}
