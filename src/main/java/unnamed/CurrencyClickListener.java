package unnamed;

import android.view.View;

import my.wallets.lite.Activity_choiceCurrency;

/**
 * Buttons of the currency chooser: 0 clears the search text (the list shows all currencies
 * again), 1 the hidden cancel button (back key, and after a choice) and 2 the back button close
 * the chooser.
 */
public final class CurrencyClickListener implements View.OnClickListener {

    public final Activity_choiceCurrency activity;
    public final int kind;

    public CurrencyClickListener(Activity_choiceCurrency activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            activity.searchInput.setText("");
            return;
        }
        activity.finish();
    }
}
