package unnamed;

import my.wallets.lite.Activity_choiceIconWallet;
import my.wallets.lite.Activity_editPurse;

/**
 * Posted work of several screens, by kind: 0 the purse icon chooser draws its icons again (its
 * page had no width yet); 1 the purse editor deletes its purse (after the confirmation) and
 * closes; 2 and 3 the period report fills its rows (a list of them, or one).
 */
public final class DelayedRefreshTask implements Runnable {

    public final int kind;
    public final Object target;

    public DelayedRefreshTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((Activity_choiceIconWallet) target).refreshIcons();
                return;
            case 1: {
                Activity_editPurse activity = (Activity_editPurse) target;
                ActivityUtils.deletePurse(activity.purseId, Boolean.TRUE, activity);
                ActivityUtils.reloadPurses(activity);
                activity.finish();
                return;
            }
            case 2:
                // the period report's rows, after they were laid out
                for (Object row : (java.util.List) target) {
                    ((PeriodSummaryView) row).refresh();
                }
                return;
            case 3:
                ((PeriodSummaryView) target).refresh();
                return;
            default:
        }
    }
}
