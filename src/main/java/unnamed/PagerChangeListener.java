/*
 * Shows the fragment's prebuilt scroll views as pager pages without recreating them. Each view is
 * moved out of any previous parent into the pager's container, and that view is also the key the
 * pager uses for the page.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import my.wallets.lite.PropertyFragment;

/**
 * The settings page's pager adapter: its pages are the fragment's four scroll views
 * (PropertyFragment.scrollViews, in that list's order).
 */
public final class PagerChangeListener extends PagerAdapter {

    public final PropertyFragment fragment;

    public PagerChangeListener(PropertyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager shows nothing until the list exists.
        return fragment.scrollViews != null ? fragment.scrollViews.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = (View) fragment.scrollViews.get(position);
        // Without this, re-adding a view that is still attached elsewhere would throw
        // IllegalStateException.
        if (page.getParent() instanceof ViewGroup)
            ((ViewGroup) page.getParent()).removeView(page);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in scrollViews for reuse.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
