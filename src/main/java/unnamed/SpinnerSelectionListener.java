package unnamed;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.util.ArrayList;

import my.wallets.lite.Activity_editTransfer;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int position;
    public Adapter lastAdapter;
    public final Activity_editTransfer activity;

    public SpinnerSelectionListener(Activity_editTransfer activity, int position) {
        this.position = position;
        this.activity = activity;
        this.lastAdapter = null;
    }

    private final void onItemChosen(AdapterView adapterView) {
    }

    private final void onItemReset(AdapterView adapterView) {
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        switch (this.position) {
        }
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int pos, long id) {
        int i;
        int kind = this.position;
        Activity_editTransfer activity = this.activity;
        switch (kind) {
            case 0:
                i = Activity_editTransfer.zeroValue;
                activity.hideAllInputs();
                if (this.lastAdapter != parent.getAdapter()) {
                    this.lastAdapter = parent.getAdapter();
                } else {
                    ArrayList fromList = CommonUtils.loadCurrencyList(activity);
                    activity.firstSelectedIndex = pos;
                    if (activity.firstItems.size() <= activity.firstSelectedIndex || activity.firstSelectedIndex < 0) {
                        activity.firstSelectedIndex = 0;
                    }
                    activity.firstSpinner.setSelection(activity.firstSelectedIndex);
                    activity.updateRateDisplay(fromList);
                    activity.recalculate(0);
                    activity.updateSpinnerColors();
                }
                return;
            default:
                i = Activity_editTransfer.zeroValue;
                activity.hideAllInputs();
                if (this.lastAdapter != parent.getAdapter()) {
                    this.lastAdapter = parent.getAdapter();
                } else {
                    ArrayList toList = CommonUtils.loadCurrencyList(activity);
                    activity.secondSelectedIndex = pos;
                    if (activity.secondItems.size() <= activity.secondSelectedIndex || activity.secondSelectedIndex < 0) {
                        activity.secondSelectedIndex = 0;
                    }
                    activity.secondSpinner.setSelection(activity.secondSelectedIndex);
                    activity.updateRateDisplay(toList);
                    activity.recalculate(0);
                    activity.updateSpinnerColors();
                }
                return;
        }
    }
}
