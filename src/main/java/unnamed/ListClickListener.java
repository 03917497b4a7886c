package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import my.wallets.lite.Activity_choiceIconWallet;

/**
 * The "show all" link under a package preview on the purchase page: adds the package's other
 * icons to the preview (not selectable, the package is not downloaded) and the link goes.
 */
public final class ListClickListener implements View.OnClickListener {

    public final Activity_choiceIconWallet activity;
    public final List<Currency> icons;
    public final LinearLayout container;
    public final LinearLayout.LayoutParams params;
    public final int kind;

    public ListClickListener(Activity_choiceIconWallet activity, List<Currency> icons, LinearLayout container,
            LinearLayout.LayoutParams params, int kind) {
        this.activity = activity;
        this.icons = icons;
        this.container = container;
        this.params = params;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        activity.addIconButtons(container, icons, params, false);
        view.setVisibility(View.GONE);
    }
}
