/*
 * Android Handler that runs one fixed UI action for each message it receives, ignoring the
 * message's own contents; the action is chosen by the type code given at construction. Types 0, 1,
 * 3 and 4 pass the two Integer arguments to date-changing methods of the add/edit operation or
 * transfer screens. Type 2 shows a percentage progress dialog on the filter screen and stops a
 * Timer at 100%. Any other type updates or ends sync-login progress from a RegisterState. The
 * activity must be the class each type casts to, or handling throws ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import java.util.Timer;

import my.wallets.lite.ActivityFilterOperation;
import my.wallets.lite.Activity_addTransfer;
import my.wallets.lite.Activity_editTransfer;
import my.wallets.lite.sync.Activity_syncLogin;
import my.wallets.lite.transaction.ActivityAddOperation;
import my.wallets.lite.transaction.ActivityEditOperation;

public final class ActivityMessageHandler extends Handler {

    /**
     * Selects the branch in handleMessage; values above 4 and negative values all fall into the
     * sync-login branch.
     */
    public final int type;
    public final Activity activity;
    public final Object firstArg;
    public final Object secondArg;

    public ActivityMessageHandler(Activity activity, Object firstArg, Object secondArg, int type){
        this.type = type;
        this.activity = activity;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void handleMessage(Message message) {

        switch (type){
            case 0:
                ((ActivityAddOperation) activity).shiftDate((Integer) firstArg, (Integer) secondArg);
                break;
            case 1:
                ActivityEditOperation.addToDate((ActivityEditOperation) activity, (Integer) firstArg, (Integer) secondArg);
                break;
            case 2: {
                ActivityFilterOperation f = (ActivityFilterOperation) activity;
                double[] d = (double[]) firstArg;
                // The dialog is created and made non-cancelable only on the first tick; later
                // ticks reuse it and only change its text.
                if (f.progressDialog == null) {
                    if (f.progressDialog == null) {
                        f.progressDialog = new ProgressHelper();
                    }
                    f.progressDialog.init(f);
                    ThemedProgressDialog progressDialog = (ThemedProgressDialog) f.progressDialog.dialog;
                    if (progressDialog != null) {
                        progressDialog.setCancelable(false);
                    }
                }
                // d[0] holds the percentage; the message is the resource string, a space, the
                // formatted percentage and a percent sign.
                String msgLoading = f.getResources().getString(2131624336) + " " + AppConstants.percentFormat.format(d[0]) + "%";
                if (f.progressDialog != null) {
                    ThemedProgressDialog progressDialog = (ThemedProgressDialog) f.progressDialog.dialog;
                    if (progressDialog != null) {
                        progressDialog.setMessage(msgLoading);
                    }
                }
                // Once the percentage reaches 100, the Timer passed as secondArg is cancelled so
                // that none of its scheduled tasks run again.
                if (d[0] >= 100) {
                    ((Timer) secondArg).cancel();
                    break;
                }
                break;
            }
            case 3:
                ((Activity_addTransfer) activity).changeDate((Integer) firstArg, (Integer) secondArg);
                break;
            case 4:
                Activity_editTransfer.addToDate((Activity_editTransfer) activity, (Integer) firstArg, (Integer) secondArg);
                break;
            default:
                Activity_syncLogin syncLogin = (Activity_syncLogin) activity;
                RegisterState state = (RegisterState) firstArg;
                Integer[] values = state.counters;
                // Fewer than two counters, or a first counter of -1, ends the flow by clicking the
                // Button passed as secondArg; the null check keeps unboxing from throwing.
                if (values.length < 2 || (values[0] != null && values[0] == -1)) {
                    Button button = (Button) secondArg;
                    button.performClick();
                }else {
                    if (syncLogin.progressHelper == null) {
                        syncLogin.showProgress();
                    }
                    // Counters are shown as done / total only when both are set and the total is
                    // non-zero, e.g. counters 3 and 10 with no state message give the default
                    // string followed by " 3 / 10".
                    if (values[0] != null && values[1] != null && values[1] != 0) {
                        String msgLoading = state.message;
                        if (msgLoading == null) {
                            msgLoading = syncLogin.getResources().getString(2131624336);
                        }
                        msgLoading += " " + values[0] + " / " + values[1];
                        if (syncLogin.progressHelper != null) {
                            ThemedProgressDialog progressDialog = (ThemedProgressDialog) syncLogin.progressHelper.dialog;
                            if (progressDialog != null) {
                                progressDialog.setMessage(msgLoading);
                            }
                        }
                    } else if (syncLogin.progressHelper != null) {
                        // Without usable counters, an existing dialog falls back to the bare
                        // default string.
                        String msgLoading = syncLogin.getResources().getString(2131624336);
                        ThemedProgressDialog progressDialog = (ThemedProgressDialog) syncLogin.progressHelper.dialog;
                        if (progressDialog != null) {
                            progressDialog.setMessage(msgLoading);
                        }
                    }
                }
        }
    }
}
