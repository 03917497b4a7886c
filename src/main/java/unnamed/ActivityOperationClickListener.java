/*
 * Shows one step of an on-screen tutorial over the operation screen. Each click builds an
 * IconTarget tip around two buttons, adds it to the tutorial container and stores it as the
 * activity's overlay. It then sets the tip's padding and horizontal offset and shows it. Action 0
 * builds the "3/4" tip lower on the screen; any other action builds the "2/4" tip near the top.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import my.wallets.lite.transaction.ActivityOperation;

public final class ActivityOperationClickListener implements View.OnClickListener {
	public final Button secondButton;

    public final Button firstButton;

    /**
     * Subtracted from the computed horizontal position of the tip.
     */
    public final int offset;

    public final int  action;

    public final ActivityOperation activity;
    public ActivityOperationClickListener(ActivityOperation ao, Button first, Button second, int offset, int kind) {
        this.action=kind;
        this.activity=ao;
        this.firstButton=first;
        this.secondButton=second;
        this.offset=offset;
    }

    @Override
    public final void onClick(View v) {
        switch (action){
            case 0:{
                ActivityOperation ao=activity;
                IconTarget addButtons = new IconTarget(ao, ao.getResources().getString(2131624165), "3/4", firstButton, secondButton);
                ao.tutorialContainer.addView(activity.tutorialOverlay = addButtons, -1, -2);
                // Top padding leaves room for six button heights plus the toolbar, clamped at 0,
                // and adds one more button height when the new tip already reports arrowBelow.
                // That flag is read before setArrowBelow(true) runs. For example, screen 1920,
                // button 150 and toolbar 168 give 1920 - 750 - 168 - 150 = 852.
                int tp = (int) Math.max(AppConstants.screenHeight - AppConstants.buttonHeight * 5 - AppConstants.toolbarHeight - AppConstants.buttonHeight
                        , 0)
                        + (!activity.tutorialOverlay.arrowBelow ? 0 : AppConstants.buttonHeight);
                activity.tutorialOverlay.setPaddingRelative(AppConstants.horizontalPadding, tp, AppConstants.horizontalPadding, AppConstants.buttonHeight);
                activity.tutorialOverlay.setArrowBelow(true);
                // With screenWidth 1080 and offset 30, the tip's offset is 810 - 30 = 780.
                activity.tutorialOverlay.setOffset(AppConstants.screenWidth * 3 / 4 - offset);
                activity.tutorialOverlay.show();
                break;
            }
            default:{
                ActivityOperation ao=activity;
                IconTarget addButtons = new IconTarget(ao, ao.getResources().getString(2131624450), "2/4", firstButton, secondButton);
                ao.tutorialContainer.addView(activity.tutorialOverlay = addButtons, -1, -2);
                // The "2/4" tip sits one row plus one button height from the top, and its offset
                // is taken from a quarter of the screen width.
                activity.tutorialOverlay.setPaddingRelative(AppConstants.horizontalPadding, AppConstants.rowHeight + AppConstants.buttonHeight, AppConstants.horizontalPadding, 0);
                activity.tutorialOverlay.setOffset(AppConstants.screenWidth / 4 - offset);
                activity.tutorialOverlay.show();
                // Only the "2/4" tip calls showFilterPanel().
                activity.showFilterPanel();
            }
        }
    }
}
