package unnamed;

import android.view.View;
import android.widget.Button;

import my.wallets.lite.R;
import my.wallets.lite.transaction.ActivityOperation;

/**
 * The last step ("4/4") of the operations list tutorial: the previous tip is replaced by the one
 * about filter and search; both its controls click exit, which ends the tutorial. offset is the
 * width taken by the tip arrow, as in ActivityOperationClickListener.
 */
public final class TutorialStepListener implements View.OnClickListener {
    public final ActivityOperation activity;
    public final Button exit;
    public final int offset;

    public TutorialStepListener(ActivityOperation activity, Button exit, int offset) {
        this.activity = activity;
        this.exit = exit;
        this.offset = offset;
    }

    @Override
    public void onClick(View view) {
        ActivityOperation ao = activity;
        if (ao.tutorialOverlay != null) {
            ao.tutorialOverlay.hide();
        }
        IconTarget tip = new IconTarget(ao, ao.getString(R.string.tip_operation_step4), "4/4", exit, exit);
        ao.tutorialContainer.addView(ao.tutorialOverlay = tip, -1, -2);
        tip.setPaddingRelative(AppConstants.horizontalPadding, AppConstants.rowHeight, AppConstants.horizontalPadding, 0);
        tip.setOffset(AppConstants.screenWidth / 2 - offset);
        tip.show();
    }
}
