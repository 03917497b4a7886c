package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import my.wallets.lite.R;

/**
 * The row that shows or hides the hidden purses. showingAll says which state the list is in now;
 * the text offers the other one. The caller sets the click listener that flips the state.
 */
public final class ShowAllView extends LinearLayout {

    public TextView labelView;
    public final boolean showingAll;

    public ShowAllView(Activity activity, boolean showingAll) {
        super(activity);
        this.showingAll = showingAll;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight(AppConstants.rowHeight);
        labelView = new TextView(activity);
        labelView.setGravity(Gravity.CENTER);
        labelView.setText(showingAll ? R.string.hide_hidden : R.string.show_hidden);
        labelView.setTextColor(TranslationStore.getThemeColor(activity));
        AppUtils.setTextSize(labelView, 14);
        addView(labelView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
