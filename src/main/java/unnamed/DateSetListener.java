/*
 * Receives the date chosen in a DatePickerDialog and writes it into one of two screens, picked by
 * `kind`: 0 means the operation filter, and any other value means the report filter. A start date
 * is set to 00:00:00 and an end date to 23:59:59, so a range covers whole days. Calendar.set with
 * those six fields does not touch milliseconds, which keep their earlier value.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import my.wallets.lite.ActivityBase;
import my.wallets.lite.ActivityFilterOperation;
import my.wallets.lite.report.ActivityReportFilter;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {

    public final int kind;
    public final ActivityBase activity;

    @Override
    public final void onDateSet(final DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
        // `kind` must match the activity's real class, or the cast in the chosen branch throws
        // ClassCastException.
        switch (kind) {

            case 0:
                ActivityFilterOperation dv = (ActivityFilterOperation) this.activity;
                // slidersToInit picks which end of the range the picked date sets. Any other value
                // changes neither date, but the labels still refresh.
                if (dv.slidersToInit == 0) {
                    dv.fromCalendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                } else if (dv.slidersToInit == 1) {
                    dv.toCalendar.set(year, monthOfYear, dayOfMonth, 23, 59, 59);
                }
                // Both labels are rewritten only when both text views exist. Each label shows its
                // calendar formatted with the activity's `dateFormat`.
                if (dv.dateFromText != null && dv.dateToText != null) {
                    dv.dateFromText.setText(dv.dateFormat.format(dv.fromCalendar.getTime()));
                    dv.dateToText.setText(dv.dateFormat.format(dv.toCalendar.getTime()));
                }
                return;

            default:
                ActivityReportFilter report11 = (ActivityReportFilter) this.activity;
                // `lastPeriod` 0 sets the start and 1 sets the end. Any other value changes
                // neither, but `updateDateLabels` still runs.
                if (report11.lastPeriod == 0) {
                    report11.startDate.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                } else if (report11.lastPeriod == 1) {
                    report11.endDate.set(year, monthOfYear, dayOfMonth, 23, 59, 59);
                }
                report11.updateDateLabels();
        }
    }

    public DateSetListener(ActivityBase activityBase, int kind1) {
        // The activity is held strongly for as long as the dialog keeps this listener.
        kind = kind1;
        activity = activityBase;
    }
}
