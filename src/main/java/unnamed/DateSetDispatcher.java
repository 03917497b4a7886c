/*
 * Receives the date chosen in a DatePickerDialog and writes it into the calendar of the screen
 * that created the listener, then asks that screen to refresh its date labels or buttons. The
 * constructor stores the host activity and kind, and onDateSet casts host to the type that kind
 * implies. A host of any other type fails with ClassCastException only when a date is set, not
 * when the listener is built.
 */
package unnamed;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

import my.wallets.lite.Activity_addTransfer;
import my.wallets.lite.Activity_editTransfer;
import my.wallets.lite.transaction.ActivityAddOperation;
import my.wallets.lite.transaction.ActivityEditOperation;

/**
 * Date set listener that dispatches by the value of the kind field.
 * */
public final class DateSetDispatcher implements  DatePickerDialog.OnDateSetListener {

    public final int kind;
    public final Activity host;

    public DateSetDispatcher(Activity host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Kind 0 is the add-operation screen, 1 the edit-operation screen and 2 the add-transfer
        // screen; any other value is treated as the edit-transfer screen.
        switch (kind) {
            case  0:
                ActivityAddOperation addOperationActivity = (ActivityAddOperation) host;
                // DatePicker reports month zero-based, as Calendar.set expects, so the value is
                // passed through unchanged.
                addOperationActivity.calendar.set(year, month, day);
                addOperationActivity.updateDateLabels();
                return;

            case  1:
                ActivityEditOperation editOperationActivity = (ActivityEditOperation) host;
                // Only this branch checks for a missing calendar; it creates one with the current
                // time so set() has a target, while the other branches dereference their calendar
                // directly.
                editOperationActivity.calendar = (editOperationActivity.calendar == null)?( Calendar.getInstance() ) : ( editOperationActivity.calendar);
                editOperationActivity.calendar.set(year, month, day);
                editOperationActivity.updateDateLabels();
                return;

            case  2:
                Activity_addTransfer activity = (Activity_addTransfer) host;
                activity.date.set(year, month, day);
                activity.updateDateButtons();
                return;

            default:
                Activity_editTransfer _activity = (Activity_editTransfer) host;
                _activity.transferDate.set(year, month, day);
                _activity.updateDateButtons();
                return;
        }
    }
}
