package unnamed;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import my.wallets.lite.Activity_currency;

/**
 * One rate row of the exchange-rate screen: the rate from fromCurrency into the main currency
 * (toCurrency). Activity_currency builds its child views; typing a rate marks the row as changed
 * (flag and save button show), the save button stores the rate.
 */
public final class AmountInputHolder extends LinearLayout {

    public Activity_currency activity;
    public boolean enabled;
    public boolean nightMode;
    public boolean refresh;
    public CurrencyWallet fromCurrency;
    public CurrencyWallet toCurrency;
    public CurrencyInfo fromInfo;
    public CurrencyInfo toInfo;
    public EditText amount_input;
    public TextView outputView;
    public Button clearButton;
    public Button swapButton;
    public Button removeButton;
    public ImageView flagView;

    public AmountInputHolder(Activity_currency activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * A row that can't be selected takes no input (its currencies are unknown, or night mode).
     */
    public final void setSelectable(boolean selectable) {
        enabled = selectable;
        if (amount_input != null) {
            amount_input.setEnabled(selectable);
        }
        if (clearButton != null) {
            clearButton.setEnabled(selectable);
        }
    }

    /**
     * The rate text changed: show that the row has an unsaved rate.
     */
    public final void markChanged() {
        if (swapButton != null) {
            swapButton.setVisibility(VISIBLE);
        }
        if (flagView != null) {
            flagView.setVisibility(VISIBLE);
        }
    }
}
