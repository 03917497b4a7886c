/*
 * Shows a centred "no data" message for an empty dashboard. It is a vertical LinearLayout with the
 * row background, holding one full-size TextView with the no-data text at size 16 and the theme
 * colour from TranslationStore.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import my.wallets.lite.R;

public final class EmptyStateView extends LinearLayout {

    public TextView messageView;

    public EmptyStateView(Activity activity) {
        // The view is built on the application context, while the activity itself is used only to
        // look up the theme colour.
        super(activity.getApplicationContext());
        Context context = activity.getApplicationContext();
        // With a null context the view gets no children or styling, and messageView stays null.
        if(context == null) return;

        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.row_list_bg);
        setGravity(Gravity.CENTER);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(context.getResources().getText(R.string.noData_dashboard_msg));

        this.addView(messageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        AppUtils.setTextSize(messageView, 16);

        setMinimumHeight(AppConstants.minHeight + AppConstants.paddingSmall);

        messageView.setTextColor(TranslationStore.getThemeColor(activity));
    }
}
