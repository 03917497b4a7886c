package unnamed;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import my.wallets.lite.Activity_choiceIconWallet;

/**
 * Tabs of the purse icon chooser: kinds 0..4 select that page (all icons, the three icon groups,
 * the purchase page), 5 the back button closes the chooser without a choice. Registered on the
 * pager too, a swipe marks the tab of the page shown.
 */
public final class TabClickListener implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public final Activity_choiceIconWallet activity;
    public final int kind;

    public TabClickListener(Activity_choiceIconWallet activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 5) {
            activity.finish();
            return;
        }
        activity.pager.setCurrentItem(kind);
        onPageSelected(kind);
    }

    @Override
    public final void onPageSelected(int position) {
        activity.selectedTab = position;
        activity.scrollToSelectedTab();
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
