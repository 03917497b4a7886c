/*
 * Runs a timed action chosen by kind against an untyped target. Most kinds post a blank message
 * obtained from the target Handler, so the work itself runs in that handler's handleMessage on its
 * looper thread. Kind 1 finishes an Activity, and kinds 19 to 21 focus a sync screen's input field
 * and show the soft keyboard. Some kinds cancel the task after running, which stops further runs
 * of a repeating schedule, while the rest keep firing. The caller must pass a target whose type
 * matches the kind, because each cast sits outside the try blocks.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

import my.wallets.lite.sync.Activity_syncLogin;
import my.wallets.lite.sync.Activity_syncRecoverPass;
import my.wallets.lite.sync.Activity_syncRegister;

final public class DelayedTask extends TimerTask {

    /**
     * Selects the branch in run. It also decides whether the task cancels itself, which kinds 7,
     * 12, 19, 20, 21 and 23 do.
     */
    public final int kind;
    /**
     * Holds a Handler, an Activity or one of the sync activities, depending on kind; run casts it
     * without checking.
     */
    public final Object target;

    /**
     * Both fields are final, so kind and target stay fixed for every run of this task.
     */
    public DelayedTask(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Each branch returns right after its work, so no case falls through into the next.
     */
    @Override
    final public void run() {
        switch (kind) {
            case 0: {
                // A target that is not a Handler throws ClassCastException out of run, since only
                // the send is guarded.
                final Handler handler = (Handler) target;
                try {
                    // obtainMessage gives an empty message whose what is 0, so the receiving
                    // handler acts on its arrival alone.
                    handler.sendMessage(handler.obtainMessage());
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 1: {
                final android.app.Activity activity = (android.app.Activity) target;
                // Called without a try, so any exception from finish propagates out of run.
                activity.finish();
                return;
            }
            // Kinds 2 through 6, 8 through 11, 13 through 18 and 22 behave exactly like kind 0:
            // one send per run, no cancel, and errors are printed.
            case 2: {
                final Handler handler = (Handler) target;
                try {
                    handler.sendMessage(handler.obtainMessage());
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 3: {
                final Handler handler = (Handler) target;
                try {
                    handler.sendMessage(handler.obtainMessage());
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 4: {
                final Handler handler = (Handler) target;
                try {
                    handler.sendMessage(handler.obtainMessage());
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 5: {
                final Handler handler = (Handler) target;
                try {
                    handler.sendMessage(handler.obtainMessage());
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 6: {
                final Handler handler = (Handler) target;
                try {
                    handler.sendMessage(handler.obtainMessage());
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 7: {
                final Handler handler = (Handler) target;
                try {
                    handler.sendMessage(handler.obtainMessage());
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }

                // Stops later runs after this one posts. A failed send still cancels, because the
                // catch falls through to this line.
                cancel();
                return;
            }
            case 8: {
                final Handler handler = (Handler) target;
                try {
                    handler.sendMessage(handler.obtainMessage());
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 9: {
                final Handler handler = (Handler) target;
                try {
                    handler.sendMessage(handler.obtainMessage());
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 10: {
                final Handler handler = (Handler) target;
                try {
                    handler.sendMessage(handler.obtainMessage());
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 11: {
                final Handler handler = (Handler) target;
                try {
                    handler.sendMessage(handler.obtainMessage());
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 12: {
                final Handler handler = (Handler) target;
                try {
                    // Unlike the other handler kinds, a failed send here is dropped without a
                    // stack trace, and the task cancels regardless.
                    handler.sendMessage(handler.obtainMessage());
                } catch (final Exception ex) {
                }
                cancel();
                return;
            }
            case 13: {
                final Handler handler = (Handler) target;
                try {
                    handler.sendMessage(handler.obtainMessage());
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 14: {
                final Handler handler = (Handler) target;
                try {
                    handler.sendMessage(handler.obtainMessage());
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 15: {
                final Handler handler = (Handler) target;
                try {
                    handler.sendMessage(handler.obtainMessage());
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 16: {
                final Handler handler = (Handler) target;
                try {
                    handler.sendMessage(handler.obtainMessage());
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 17: {
                final Handler handler = (Handler) target;
                try {
                    handler.sendMessage(handler.obtainMessage());
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 18: {
                final Handler handler = (Handler) target;
                try {
                    handler.sendMessage(handler.obtainMessage());
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 19: {
                final Activity_syncLogin activity = (Activity_syncLogin) target;
                try {
                    // Focus comes first because showSoftInput acts on the view that has focus.
                    // SHOW_IMPLICIT marks the request as one the user did not explicitly make.
                    activity.usernameInput.requestFocus();
                    // The manager is fetched from the activity on each run. A null service lands
                    // in the catch along with any other failure.
                    final InputMethodManager imgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imgr.showSoftInput(activity.usernameInput, InputMethodManager.SHOW_IMPLICIT);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
                // Cancels even when focusing or showing the keyboard failed, so a repeating
                // schedule does not retry.
                cancel();
                return;
            }
            case 20: {
                // Performs the same focus-and-keyboard step for the recover screen's email field.
                final Activity_syncRecoverPass activity = (Activity_syncRecoverPass) target;
                try {
                    activity.emailInput.requestFocus();
                    final InputMethodManager imgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imgr.showSoftInput(activity.emailInput, InputMethodManager.SHOW_IMPLICIT);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
                cancel();
                return;
            }
            case 21: {
                // Performs the same step for the register screen's username field.
                final Activity_syncRegister activity = (Activity_syncRegister) target;
                try {
                    activity.usernameInput.requestFocus();
                    final InputMethodManager imgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imgr.showSoftInput(activity.usernameInput, InputMethodManager.SHOW_IMPLICIT);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
                cancel();
                return;
            }
            case 22: {
                final Handler handler = (Handler) target;
                try {
                    handler.sendMessage(handler.obtainMessage());
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 23: {
                final Handler handler = (Handler) target;
                try {
                    handler.sendMessage(handler.obtainMessage());
                    // Cancel sits inside the try, so if sendMessage throws, the task is not
                    // cancelled and runs again on a repeating schedule.
                    cancel();
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            // Any other kind, including negatives, posts to its handler and stays scheduled.
            default: {
                final Handler handler = (Handler) target;
                try {
                    handler.sendMessage(handler.obtainMessage());
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
        }
    }
}
