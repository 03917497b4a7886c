package unnamed;

import androidx.viewpager.widget.ViewPager;

import my.wallets.lite.ActivityMain3;
import my.wallets.lite.Activity_choiceIconGroup;

/**
 * Page changes of a ViewPager. Kind 3: the main screen (the page becomes ActivityMain3.mode and
 * the tabs and tips follow). Kind 4: the group-icon chooser (the page becomes the selected tab).
 */
public final class PageListener implements ViewPager.OnPageChangeListener {

    public final int kind;
    public final Object target;

    public PageListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (kind == 3) {
            ActivityMain3.mode = position;
            ((ActivityMain3) target).updateTabsAndTips();
        } else {
            Activity_choiceIconGroup activity = (Activity_choiceIconGroup) target;
            activity.currentPosition = position;
            activity.updateTabSelection();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
