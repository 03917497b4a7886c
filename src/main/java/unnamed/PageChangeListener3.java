package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import my.wallets.lite.Activity_choiceIconGroup;
import my.wallets.lite.Activity_choiceIconWallet;

/**
 * The page adapter of the icon choosers: the pages are the scrolling icon grids the activity
 * built, kind 1 for the group icons (Activity_choiceIconGroup.scrollViews), kind 2 for the purse
 * icons (Activity_choiceIconWallet.tabScrollViews, the last one being the purchase page, left out
 * once every package is downloaded and its tab is hidden).
 */
public final class PageChangeListener3 extends PagerAdapter {

    public final Object activity;
    public final int kind;

    public PageChangeListener3(Object activity, FragmentManager fragmentManager, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    private List pages() {
        // kind 0: the operations list, one grid page per currency wallet
        if (kind == 0) return java.util.Arrays.asList(((my.wallets.lite.transaction.ActivityOperation) activity).gridViews);
        return kind == 1 ? ((Activity_choiceIconGroup) activity).scrollViews
                : ((Activity_choiceIconWallet) activity).tabScrollViews;
    }

    @Override
    public int getCount() {
        List pages = pages();
        if (pages == null) return 0;
        if (kind == 2 && ((Activity_choiceIconWallet) activity).purseButtonSlot.getVisibility() != View.VISIBLE) {
            return pages.size() - 1;
        }
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = (View) pages().get(position);
        if (page.getParent() != null) {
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
        return view == object;
    }
}
