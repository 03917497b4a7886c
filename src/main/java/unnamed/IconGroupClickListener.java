/*
 * Handles clicks on the icon-group screen's tab controls. Each listener carries an action code
 * fixed at construction. onClick either moves the activity's pager to the page tied to that code
 * or closes the activity. A page move sets currentPosition, scrolls viewPager to the same index
 * with animation, and then calls updateTabSelection.
 */
package unnamed;

import android.view.View;

import my.wallets.lite.Activity_choiceIconGroup;

public final class IconGroupClickListener implements View.OnClickListener {
    /**
     * Maps each action code to a page: 0 to 0, 10 to 1, 11 to 2, 12 to 3, and 1 through 8 to 5
     * through 12. Code 9 closes the activity, and any other value goes to page 4.
     */
    public final int action;
    public final Activity_choiceIconGroup activity;
    public IconGroupClickListener(Activity_choiceIconGroup activity, int i) {
        this.action = i;
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        Activity_choiceIconGroup group;
        // Each page branch writes the same index to currentPosition and to setCurrentItem; a new
        // branch must keep the two equal.
        switch (this.action) {
            case 0:
                group = this.activity;
                group.currentPosition = 0;
                group.viewPager.setCurrentItem(0, true);
                group.updateTabSelection();
                return;
            case 1:
                group = this.activity;
                group.currentPosition = 5;
                group.viewPager.setCurrentItem(5, true);
                group.updateTabSelection();
                return;
            case 2:
                group = this.activity;
                group.currentPosition = 6;
                group.viewPager.setCurrentItem(6, true);
                group.updateTabSelection();
                return;
            case 3:
                group = this.activity;
                group.currentPosition = 7;
                group.viewPager.setCurrentItem(7, true);
                group.updateTabSelection();
                return;
            case 4:
                group = this.activity;
                group.currentPosition = 8;
                group.viewPager.setCurrentItem(8, true);
                group.updateTabSelection();
                return;
            case 5:
                group = this.activity;
                group.currentPosition = 9;
                group.viewPager.setCurrentItem(9, true);
                group.updateTabSelection();
                return;
            case 6:
                group = this.activity;
                group.currentPosition = 10;
                group.viewPager.setCurrentItem(10, true);
                group.updateTabSelection();
                return;
            case 7:
                group = this.activity;
                group.currentPosition = 11;
                group.viewPager.setCurrentItem(11, true);
                group.updateTabSelection();
                return;
            case 8:
                group = this.activity;
                group.currentPosition = 12;
                group.viewPager.setCurrentItem(12, true);
                group.updateTabSelection();
                return;
            case 9:
                // Finishes the activity without moving the pager or touching currentPosition.
                int defaultGroup = Activity_choiceIconGroup.DEFAULT_GROUP;
                group = this.activity;
                group.finish();
                return;
            case 10:
                group = this.activity;
                group.currentPosition = 1;
                group.viewPager.setCurrentItem(1, true);
                group.updateTabSelection();
                return;
            case 11:
                group = this.activity;
                group.currentPosition = 2;
                group.viewPager.setCurrentItem(2, true);
                group.updateTabSelection();
                return;
            case 12:
                group = this.activity;
                group.currentPosition = 3;
                group.viewPager.setCurrentItem(3, true);
                group.updateTabSelection();
                return;
            // Reached by codes 13 and above and by negative codes, so an unexpected code opens
            // page 4 rather than doing nothing. Example: action 42 lands on page 4.
            default:
                group = this.activity;
                group.currentPosition = 4;
                group.viewPager.setCurrentItem(4, true);
                group.updateTabSelection();
        }
    }
}
