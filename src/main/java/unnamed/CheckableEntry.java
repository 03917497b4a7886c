package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A currency-wallet row of the purse editors: wallet name, currency code and starting amount.
 * isChecked() checks again whether the wallet's purse is accessible and marks the row when it is
 * not; the editor's refresh timer runs while some row is marked.
 */
public final class CheckableEntry extends LinearLayout {

    public final Activity activity;
    public final CurrencyWallet wallet;
    public final TextView nameView;
    public final TextView amountView;

    public CheckableEntry(Activity activity, CurrencyWallet wallet) {
        super(activity);
        this.activity = activity;
        this.wallet = wallet;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(AppConstants.rowHeight);
        setBackgroundResource(ActivityUtils.getThemedResource(2131230835));

        nameView = new TextView(activity);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        CurrencyInfo info = CurrencyLookup.findCurrency(wallet.currencyId);
        String name = wallet.title != null ? wallet.title : "";
        if (info != null) {
            name = name.length() > 0 ? name + " (" + info.code + ")" : info.code;
        }
        nameView.setText(name);
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        amountView = new TextView(activity);
        amountView.setGravity(Gravity.END);
        double amount = wallet.firstCash != null ? wallet.firstCash : 0d;
        amountView.setText(AppConstants.amountFormat.format(amount));
        amountView.setTextColor(amount < 0 ? AppConstants.negativeColor : AppConstants.positiveColor);
        addView(amountView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        AppUtils.setTextSize(nameView, 16);
        AppUtils.setTextSize(amountView, 16);
    }

    /**
     * True when the wallet's purse is not accessible now; the row background shows it.
     */
    public final boolean isChecked() {
        boolean inaccessible = false;
        if (AppUtils.isSyncEnabled() && wallet.purseId != null) {
            Purse purse = MultiFacade.findNameById(wallet.purseId, AppConstants.pursesById);
            inaccessible = purse != null && !RegisterState.isPurseValid(purse, AppConstants.registration);
        }
        setBackgroundResource(ActivityUtils.getThemedResource(inaccessible ? 2131230841 : 2131230835));
        return inaccessible;
    }
}
