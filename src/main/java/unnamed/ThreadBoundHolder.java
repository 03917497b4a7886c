/*
 * Gives each thread one lazily created DefaultThreadState kept in a static ThreadLocal; later
 * calls from that thread return the same instance.
 */
package unnamed;

public abstract class ThreadBoundHolder {
  public static final ThreadLocal threadLocal = new ThreadLocal();

  public static ThreadState forCurrentThread() {
    ThreadState thread = (ThreadState) threadLocal.get();
    if (thread == null) {
      thread = new DefaultThreadState(Thread.currentThread());
      threadLocal.set(thread);
    }

    return thread;
  }
}
