package unnamed;

import android.view.View;

import my.wallets.lite.Activity_currency;

/**
 * The cancel button of the exchange-rate screen (kind 0) closes it; rates already stored stay.
 */
public final class ClickActionListener implements View.OnClickListener {

    public final Activity_currency activity;
    public final int kind;

    public ClickActionListener(Activity_currency activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
