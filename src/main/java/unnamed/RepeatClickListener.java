package unnamed;

import android.view.View;

import my.wallets.lite.Activity_editTransfer;

/**
 * A date/time step button of Activity_editTransfer: one step of the field (0..4) by step (+1/-1).
 */
public final class RepeatClickListener implements View.OnClickListener {
    public final Activity_editTransfer activity;
    public final int field;
    public final int step;

    public RepeatClickListener(Activity_editTransfer activity, int field, int step) {
        this.activity = activity;
        this.field = field;
        this.step = step;
    }

    @Override
    public void onClick(View view) {
        Activity_editTransfer.addToDate(activity, field, step);
    }
}
