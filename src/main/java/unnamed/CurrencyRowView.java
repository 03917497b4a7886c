/*
 * Builds one chooser row from a directory entry: an optional icon, a code label in the theme
 * colour, and a one-line name that is cut with an ellipsis.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of the currency chooser: the currency's icon, code and full name.
 */
public final class CurrencyRowView extends LinearLayout {

    public final CurrencyInfo info;
    public final TextView codeView;
    public final TextView nameView;

    public CurrencyRowView(Activity activity, CurrencyInfo info) {
        super(activity);
        this.info = info;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(AppConstants.rowHeight);

        Integer iconRes = info.iconResId;
        // Entries whose drawable was not found have a null icon id, so the row starts with the
        // code.
        if (iconRes != null && iconRes > 0) {
            ImageView icon = new ImageView(activity);
            icon.setImageResource(iconRes);
            addView(icon, new LayoutParams(AppConstants.iconSize, AppConstants.iconSize));
        }
        codeView = new TextView(activity);
        codeView.setText(info.code);
        codeView.setPaddingRelative(AppConstants.paddingMedium, 0, AppConstants.paddingMedium, 0);
        addView(codeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        nameView = new TextView(activity);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        Integer nameRes = info.nameResId;
        // Without a name resource the name view stays empty.
        if (nameRes != null && nameRes != 0) {
            nameView.setText(activity.getResources().getString(nameRes));
        }
        // Zero width with weight 1 lets the name take whatever width the icon and the code leave.
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        codeView.setTextColor(TranslationStore.getThemeColor(activity));
        AppUtils.setTextSize(codeView, 18);
        AppUtils.setTextSize(nameView, 16);
    }
}
