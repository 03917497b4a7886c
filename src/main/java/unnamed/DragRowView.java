package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of the currency-wallet order lists (add and edit currency wallet): the currency icon, the
 * wallet's name (label) with the currency name under it, and the drag handle at the end, where a
 * touch picks the row up. rowHeight is the row height measured at the first drag, shared by all
 * rows.
 */
public final class DragRowView extends LinearLayout {

    public static Integer rowHeight;

    public final CurrencyWallet wallet;
    public final ImageView iconView;
    public final TextView label;
    public final TextView titleView;
    public final ImageView handleView;
    public boolean highlighted;

    public DragRowView(Activity activity, CurrencyWallet wallet) {
        super(activity);
        this.wallet = wallet;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(AppConstants.rowHeight);
        setBackgroundResource(ActivityUtils.getThemedResource(2131230835));

        iconView = new ImageView(activity);
        iconView.setVisibility(View.INVISIBLE);
        addView(iconView, new LayoutParams(AppConstants.iconSize, AppConstants.iconSize));

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(VERTICAL);
        texts.setPaddingRelative(AppConstants.paddingMedium, 0, AppConstants.paddingMedium, 0);
        label = new TextView(activity);
        label.setSingleLine(true);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setText(wallet != null && wallet.title != null ? wallet.title : "");
        titleView = new TextView(activity);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(label);
        texts.addView(titleView);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        handleView = new ImageView(activity);
        handleView.setImageResource(android.R.drawable.ic_menu_sort_by_size);
        addView(handleView, new LayoutParams(AppConstants.iconSize, AppConstants.iconSize));

        AppUtils.setTextSize(label, 16);
        AppUtils.setTextSize(titleView, 14);
    }

    /** The second line: the currency's name (or "all", "without wallet" for the special rows). */
    public final void setTitle(String title) {
        titleView.setText(title);
    }

    /** A null or 0 resource leaves the icon's place empty. */
    public final void setIcon(Integer iconRes) {
        if (iconRes == null || iconRes == 0) {
            iconView.setVisibility(View.INVISIBLE);
            return;
        }
        iconView.setImageResource(iconRes);
        iconView.setVisibility(View.VISIBLE);
    }

    /** A picked-up row is highlighted until it is dropped. */
    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        setBackgroundResource(highlighted ? 2131230840 : ActivityUtils.getThemedResource(2131230835));
    }
}
