package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.util.Calendar;
import java.util.Date;

import my.wallets.lite.ActivityFilterOperation;
import my.wallets.lite.transaction.ActivityAddOperation;
import my.wallets.lite.transaction.ActivityEditOperation;

/**
 * Spinner choices, by kind: 0 the wallet of ActivityAddOperation, 1 the wallet of
 * ActivityEditOperation (the position is kept and the wallet's sync mark redrawn), 2 the period
 * of ActivityFilterOperation (0 today, 1 the last 7 days, 2 this month, 3 last month, 4 the last
 * six months, 5 this year, 6 all operations, 7 own dates: the two date pickers are shown). The
 * first call after a new adapter is set is the spinner's own initial selection and is skipped.
 */
public final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    public final Activity activity;
    public final int kind;
    private Adapter lastAdapter;

    public SpinnerSelectListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (lastAdapter != parent.getAdapter()) {
            lastAdapter = parent.getAdapter();
            return;
        }
        switch (kind) {
            case 0: {
                ActivityAddOperation a = (ActivityAddOperation) activity;
                a.selectedIndex = position < 0 || a.currencyItems == null || position >= a.currencyItems.size() ? 0 : position;
                a.currencySpinner.setSelection(a.selectedIndex);
                a.updateCurrencyBackground();
                return;
            }
            case 1: {
                ActivityEditOperation a = (ActivityEditOperation) activity;
                a.currencyId = position < 0 || a.entries == null || position >= a.entries.size() ? 0 : position;
                a.currencySpinner.setSelection(a.currencyId);
                a.updateOwnerBackground();
                return;
            }
            default:
                selectPeriod((ActivityFilterOperation) activity, position);
        }
    }

    private static void selectPeriod(ActivityFilterOperation a, int position) {
        a.dateFromContainer.setVisibility(View.GONE);
        a.dateToContainer.setVisibility(View.GONE);
        a.dateRangeText.setVisibility(View.VISIBLE);
        Calendar from = Calendar.getInstance();
        Calendar to = Calendar.getInstance();
        switch (position) {
            case 0:
                break;
            case 1:
                from.add(Calendar.DATE, -6);
                break;
            case 2:
                from.set(Calendar.DAY_OF_MONTH, 1);
                break;
            case 3:
                from.add(Calendar.MONTH, -1);
                from.set(Calendar.DAY_OF_MONTH, 1);
                to.set(Calendar.DAY_OF_MONTH, 1);
                to.add(Calendar.DATE, -1);
                break;
            case 4:
                from.add(Calendar.MONTH, -5);
                from.set(Calendar.DAY_OF_MONTH, 1);
                break;
            case 5:
                from.set(Calendar.MONTH, 0);
                from.set(Calendar.DAY_OF_MONTH, 1);
                break;
            case 6: {
                // from the first to the last operation (an undated end counts as now)
                if (AppConstants.operations == null || AppConstants.operations.size() < 1) return;
                long first = Long.MAX_VALUE;
                long last = Long.MIN_VALUE;
                for (int i = 0; i < AppConstants.operations.size(); i++) {
                    long date = AppConstants.operations.valueAt(i).date;
                    first = Math.min(first, date);
                    last = Math.max(last, date);
                }
                from.setTime(first > 0 ? new Date(first) : new Date());
                to.setTime(last > 0 ? new Date(last) : new Date());
                break;
            }
            default:
                // own dates: the pickers keep what they were last set to
                a.dateFromContainer.startAnimation(AnimationUtils.loadAnimation(a, android.R.anim.fade_in));
                a.dateToContainer.startAnimation(AnimationUtils.loadAnimation(a, android.R.anim.fade_in));
                a.dateFromContainer.setVisibility(View.VISIBLE);
                a.dateToContainer.setVisibility(View.VISIBLE);
                a.dateRangeText.setVisibility(View.GONE);
                return;
        }
        // whole days: the start at 00:00:00, the end at 23:59:59
        from.set(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        from.set(Calendar.MILLISECOND, 0);
        to.set(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        to.set(Calendar.MILLISECOND, 0);
        a.fromCalendar = from;
        a.toCalendar = to;
        a.dateFromText.setText(a.dateFormat.format(from.getTime()));
        a.dateToText.setText(a.dateFormat.format(to.getTime()));
        a.dateRangeText.setText(a.dateFormat.format(from.getTime()) + " - " + a.dateFormat.format(to.getTime()));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
