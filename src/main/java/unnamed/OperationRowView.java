/*
 * Builds one horizontal row for a wallet on the operation screen, showing either a text label or
 * an image according to the wallet's id. A positive id shows the wallet title as text, id 0 shows
 * one image, and a null wallet or null id shows another image. Only the view that was created is
 * added to the row, sized to match its parent.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import my.wallets.lite.transaction.ActivityOperation;

public final class OperationRowView extends LinearLayout {
    public final CurrencyWallet item;
    public TextView label;
    public ImageView icon;

    public OperationRowView(ActivityOperation operation, CurrencyWallet wallet) {
        super(operation);
        this.item = wallet;
        this.setOrientation(HORIZONTAL);
        this.setBackgroundResource(2131231210);
        Integer padding;
        // A negative id matches neither inner branch, so the row then holds neither a label nor an
        // icon.
        if (wallet != null && wallet.id != null) {
            if (wallet.id > 0) {
                this.label = new TextView(operation);
                // -1 is the ARGB value for opaque white, and gravity 17 centres the single line of
                // text both ways.
                this.label.setTextColor(-1);
                this.label.setSingleLine(true);
                this.label.setGravity(17);
                this.label.setTextColor(-1);
                this.label.setText(wallet.title);
                this.label.setPaddingRelative(0, AppConstants.paddingText, 0, 0);
            } else if (wallet.id.equals(0)) {
                this.icon = new ImageView(operation);
                this.icon.setImageResource(2131231182);
                this.icon.setPaddingRelative(AppConstants.paddingMedium, AppConstants.paddingLarge, AppConstants.paddingMedium, AppConstants.paddingSmall);
            }
        } else {
            this.icon = new ImageView(operation);
            this.icon.setImageResource(2131231071);
            padding = AppConstants.paddingLarge;
            // The top padding is paddingLarge plus paddingSmall and the bottom is paddingLarge
            // minus paddingSmall, which moves the icon down by paddingSmall inside the row.
            this.icon.setPaddingRelative(padding, AppConstants.paddingSmall + padding, AppConstants.paddingLarge, AppConstants.paddingLarge - AppConstants.paddingSmall);
        }

        this.setBackgroundResource(2131231210);
        if (this.icon != null) {
            this.addView(this.icon, -1, -1);
        }

        if (this.label != null) {
            AppUtils.setTextSize(this.label, 18);
            this.addView(this.label, -1, -1);
        }

        AppUtils.setTextSize(this.label, 18);
    }
}
