package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import my.wallets.lite.R;

/**
 * The "add purse" row at the end of a purse list (wallets page, purse chooser). The caller sets
 * the click listener.
 */
public final class AddPurseView extends LinearLayout {

    public TextView labelView;

    public AddPurseView(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight(AppConstants.rowHeight);
        labelView = new TextView(activity);
        labelView.setGravity(Gravity.CENTER);
        labelView.setText(R.string.add_purse_row);
        labelView.setTextColor(TranslationStore.getThemeColor(activity));
        AppUtils.setTextSize(labelView, 16);
        addView(labelView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
