package unnamed;

import android.os.Handler;

/**
 * Mode 0 posts a DelayedClickRunnable 200 ms later. new Handler() needs a Looper on the running
 * thread. (The library's TaskRequest dispatch case was dropped: nothing in the app creates it.)
 */
public final class DelayedRunnable implements Runnable {

	public final int delay;
  public final Object target;
  public final int mode;

  public DelayedRunnable(Object target, int delay, int mode) {
    this.mode = mode;
    this.target = target;
    this.delay = delay;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0: {
        Handler handler = new Handler();
        DelayedClickRunnable runnable = new DelayedClickRunnable(this, delay, 2);
        handler.postDelayed(runnable, 200L);
        break;
      }
    }
  }
}
