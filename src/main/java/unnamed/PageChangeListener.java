/*
 * Creates the main screen's four pages on demand and mirrors the live ones into
 * ActivityMain3.fragments, keyed by position, so the activity can reach a page through its index.
 * getItem records newly created fragments, instantiateItem also records fragments restored from
 * saved state, and destroyItem drops the entry when a page is torn down. Whichever of these runs
 * first creates the array.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import my.wallets.lite.ActivityMain3;
import my.wallets.lite.GroupFragment;
import my.wallets.lite.PropertyFragment;
import my.wallets.lite.WalletFragment;
import my.wallets.lite.report.ReportPeriodFragment;

/**
 * The main screen's page adapter: 0 settings (PropertyFragment), 1 wallets (WalletFragment),
 * 2 groups (GroupFragment), 3 period report (ReportPeriodFragment). Each live page is kept in
 * ActivityMain3.fragments under its index.
 */
public final class PageChangeListener extends FragmentStatePagerAdapter {

    public final ActivityMain3 activity;

    public PageChangeListener(ActivityMain3 activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0, 1 or 2 gets the report page. With getCount at 4, only
        // position 3 reaches the default case.
        BaseFragment fragment;
        switch (position) {
            case 0:
                fragment = new PropertyFragment();
                break;
            case 1:
                fragment = new WalletFragment();
                break;
            case 2:
                fragment = new GroupFragment();
                break;
            default:
                fragment = new ReportPeriodFragment();
                break;
        }
        if (activity.fragments == null)
            activity.fragments = new android.util.SparseArray();
        // Replaces any earlier entry for this position.
        activity.fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        // a page restored by the adapter does not pass through getItem
        if (activity.fragments == null)
            activity.fragments = new android.util.SparseArray();
        activity.fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at four; this must stay in step with the cases in getItem.
        return 4;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Runs after super, and the null check covers a destroy that comes before any page was
        // stored.
        if (activity.fragments != null)
            activity.fragments.remove(position);
    }
}
