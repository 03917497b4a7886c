/*
 * Runs one action on a SearchView: action 0 calls one of its methods, and any other action only
 * calls getClass, which throws if the view is null.
 */
package unnamed;

import androidx.appcompat.widget.SearchView;

public final class SearchViewTask implements Runnable {
    public final int action;
    public final SearchView searchView;

    public SearchViewTask(SearchView view, int i) {
        this.action = i;
        this.searchView = view;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.searchView.j();
                return;
            default:
                this.searchView.getClass();
                return;
        }
    }
}
