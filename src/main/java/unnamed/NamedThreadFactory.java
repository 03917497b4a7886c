/*
 * Creates threads whose name depends on the kind given at construction. Kind 0 numbers them
 * arch_disk_io_N starting from 0, and kind 1 numbers them ModernAsyncTask #N starting from 1. Kind
 * 2 takes threads from the platform default factory and names each one ScionFrontendApi.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;
    /**
     * An AtomicInteger for kinds 0 and 1, the default ThreadFactory for kind 2; newThread casts it
     * according to kind.
     */
    public final Object counter;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
        Object payload;
        switch (kind) {
            case 1:
                payload = new AtomicInteger(1);
                break;
            case 2:
                payload = Executors.defaultThreadFactory();
                break;
            default:
                payload = new AtomicInteger(0);
                break;
        }
        this.counter = payload;
    }

    @Override
    public final Thread newThread(Runnable r) {
        Thread thread;
        switch (this.kind) {
            case 0:
                Thread thread2 = new Thread(r);
                thread2.setName(String.format("arch_disk_io_%d", new Object[]{Integer.valueOf(((AtomicInteger) this.counter).getAndIncrement())}));
                return thread2;
            case 1:
                return new Thread(r, "ModernAsyncTask #" + ((AtomicInteger) this.counter).getAndIncrement());
            default:
                thread = ((ThreadFactory) this.counter).newThread(r);
                thread.setName("ScionFrontendApi");
                return thread;
        }
    }
}
