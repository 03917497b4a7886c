/*
 * Hands the activity's prebuilt scroll views to its ViewPager, one view per page. The views are
 * reused rather than recreated, so each one is detached from any former parent before being added,
 * and the view itself serves as the page key.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import my.wallets.lite.report.ActivityReportObjects;

/**
 * The three pages of the report by objects (totals, purses, groups): the activity's scroll views,
 * shown by its ViewPager.
 */
public final class PageChangeListener2 extends PagerAdapter {
    public final ActivityReportObjects activity;

    public PageChangeListener2(ActivityReportObjects activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The page count follows the list's size at call time.
        return activity.scrollViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = (View) activity.scrollViews.get(position);
        // A View can have only one parent, and addView throws IllegalStateException if it already
        // has one.
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the view itself.
        return view == object;
    }
}
