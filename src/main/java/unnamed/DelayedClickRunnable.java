/*
 * Performs a tab click on an icon-picker activity, either at once or after a delay. mode picks the
 * target and index picks the tab. Mode 0 clicks one of twelve tabs on an Activity_choiceIconGroup.
 * Mode 1 schedules a mode-0 copy of itself 200 ms later. Any other mode reaches an
 * Activity_choiceIconWallet through a DelayedRunnable and clicks one of four views. An index with
 * no matching case returns without clicking.
 */
package unnamed;

import android.os.Handler;

import my.wallets.lite.Activity_choiceIconGroup;
import my.wallets.lite.Activity_choiceIconWallet;

public final class DelayedClickRunnable implements Runnable {
    /**
     * Selects the branch of run, which also fixes the type target must have; a target of the wrong
     * type fails with ClassCastException at the cast.
     */
    public final int mode;
    public final Object target;
    /**
     * Tab number starting at 1: mode 0 accepts 1 to 12 and the last branch accepts 1 to 4.
     */
    public final int index;

    public DelayedClickRunnable(Object target, int index, int mode) {
        this.mode = mode;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        int index = this.index;
        Object target = this.target;
        switch (mode) {
            case 0:
                Activity_choiceIconGroup activity_choiceIconGroup = (Activity_choiceIconGroup) target;
                switch (index) {
                    case 1:
                        activity_choiceIconGroup.firstTab.performClick();
                        return;
                    case 2:
                        activity_choiceIconGroup.secondTab.performClick();
                        return;
                    case 3:
                        activity_choiceIconGroup.thirdTab.performClick();
                        return;
                    case 4:
                        activity_choiceIconGroup.fourthTab.performClick();
                        return;
                    case 5:
                        activity_choiceIconGroup.fifthTab.performClick();
                        return;
                    case 6:
                        activity_choiceIconGroup.sixthTab.performClick();
                        return;
                    case 7:
                        activity_choiceIconGroup.seventhTab.performClick();
                        return;
                    case 8:
                        activity_choiceIconGroup.eighthTab.performClick();
                        return;
                    case 9:
                        activity_choiceIconGroup.ninethTab.performClick();
                        return;
                    case 10:
                        activity_choiceIconGroup.tenthTab.performClick();
                        return;
                    case 11:
                        activity_choiceIconGroup.eleventhTab.performClick();
                        return;
                    case 12:
                        // Index 12 reaches clearTab rather than a twelfth numbered tab.
                        activity_choiceIconGroup.clearTab.performClick();
                        return;
                    // Any index outside 1 to 12 clicks nothing; the getClass call still throws
                    // NullPointerException if target was null.
                    default:
                        int defaultGroup = Activity_choiceIconGroup.DEFAULT_GROUP;
                        activity_choiceIconGroup.getClass();
                        return;
                }
            case 1:
                Activity_choiceIconGroup activity_choiceIconGroup2 = (Activity_choiceIconGroup) target;
                int defaultGroup = Activity_choiceIconGroup.DEFAULT_GROUP;
                // The Handler binds to the calling thread's Looper, so the mode-0 copy runs on
                // that thread 200 ms later with the same target and index; for example index 3
                // leads to thirdTab being clicked after the delay.
                new Handler().postDelayed(new DelayedClickRunnable(activity_choiceIconGroup2, index, 0), 200L);
                return;
            default:
                // Here target is the DelayedRunnable itself, and the activity is read from its
                // target field when run executes.
                Activity_choiceIconWallet activity_choiceIconWallet = (Activity_choiceIconWallet) ((DelayedRunnable) target).target;
                // Index 1 clicks tabSlot, 2 fourthTabLabel, 3 fifthTabLabel and 4 purseButtonSlot;
                // other values click nothing.
                if (index != 1) {
                    if (index != 2) {
                        if (index != 3) {
                            if (index != 4) {
                                int zeroValue = Activity_choiceIconWallet.zeroValue;
                                activity_choiceIconWallet.getClass();
                                return;
                            }
                            activity_choiceIconWallet.purseButtonSlot.performClick();
                            return;
                        }
                        activity_choiceIconWallet.fifthTabLabel.performClick();
                        return;
                    }
                    activity_choiceIconWallet.fourthTabLabel.performClick();
                    return;
                }
                activity_choiceIconWallet.tabSlot.performClick();
                return;
        }
    }
}
