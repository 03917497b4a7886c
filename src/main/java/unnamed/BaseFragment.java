package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Base of the main screen's pages (PropertyFragment, WalletFragment, GroupFragment,
 * ReportPeriodFragment) and of the icon pages (FIconGroup): an androidx Fragment.
 */
public class BaseFragment extends Fragment {

    /** Runs the fragment's create step with the saved state (the pages call it from onCreateView). */
    public final void loadState(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
