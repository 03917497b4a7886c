/*
 * Writes the hour and minute chosen in a time dialog into the calendar of the editor activity that
 * kind selects, then has that editor redraw its date labels or buttons. The day, seconds and
 * milliseconds already in the calendar are left as they were. The host passed in must be the
 * activity class that matches kind, because each branch casts it without a check.
 */
package unnamed;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

import my.wallets.lite.Activity_addTransfer;
import my.wallets.lite.Activity_editTransfer;
import my.wallets.lite.transaction.ActivityAddOperation;
import my.wallets.lite.transaction.ActivityEditOperation;

/**
 * The time picker's answer for the four editors (twin of DateSetDispatcher): kind 0
 * ActivityAddOperation, 1 ActivityEditOperation, 2 Activity_addTransfer, any other
 * Activity_editTransfer. The hour and minute go into the editor's date, then its labels are redrawn.
 */
public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final int kind;
    public final Activity host;

    public TimeSetListener(Activity host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        switch (kind) {
            case 0: {
                ActivityAddOperation activity = (ActivityAddOperation) host;
                setTime(activity.calendar, hour, minute);
                activity.updateDateLabels();
                return;
            }
            case 1: {
                ActivityEditOperation activity = (ActivityEditOperation) host;
                // Only the edit-operation editor may have no calendar yet; it then starts from the
                // current moment, so an unset date becomes today with the chosen time.
                if (activity.calendar == null) activity.calendar = Calendar.getInstance();
                setTime(activity.calendar, hour, minute);
                activity.updateDateLabels();
                return;
            }
            case 2: {
                Activity_addTransfer activity = (Activity_addTransfer) host;
                setTime(activity.date, hour, minute);
                activity.updateDateButtons();
                return;
            }
            default: {
                Activity_editTransfer activity = (Activity_editTransfer) host;
                setTime(activity.transferDate, hour, minute);
                activity.updateDateButtons();
            }
        }
    }

    /**
     * HOUR_OF_DAY takes 0 to 23, so a pick of 14:30 lands in the afternoon without touching an
     * AM/PM field.
     */
    private static void setTime(Calendar calendar, int hour, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
    }
}
