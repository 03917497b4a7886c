/*
 * Inserts three operations and opens the operation list with the ids of two of them. Checks that
 * exactly those two rows are shown, in order, with their texts, and that tapping a row starts the
 * editor for that operation.
 */
package my.wallets.lite.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import my.wallets.lite.transaction.ActivityEditOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import unnamed.CheckableCell;
import unnamed.OperationRecord;
import unnamed.OperationStore;

/** A report item's operations, opened with the extra "Operationid", list them and open the editor. */
@RunWith(RobolectricTestRunner.class)
public class ReportOperationTest {

    /**
     * Collects CheckableCell views in tree order, without descending into a cell once it is found.
     */
    private static void cells(View v, ArrayList<CheckableCell> out) {
        if (v instanceof CheckableCell) {
            out.add((CheckableCell) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                cells(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Inserts an operation with no purse or wallet set and returns its id.
     */
    private static int operation(Context context, String title, double amount, long date) {
        OperationRecord record = new OperationRecord();
        record.title = title;
        record.amount = amount;
        record.date = date;
        return OperationStore.insertOperation(record, context).intValue();
    }

    @Test
    public void listsTheGivenOperationsAndOpensTheEditor() {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        int lunch = operation(context, "Lunch", -12.5, now);
        int salary = operation(context, "Salary", 900, now - 86400000L * 3);
        // Not among the ids, so it must not be listed.
        operation(context, "Not in the report", -1, now);

        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(lunch);
        ids.add(salary);
        Intent intent = new Intent(context, Activity_reportOperation.class).putIntegerArrayListExtra("Operationid", ids);
        Activity_reportOperation screen = Robolectric.buildActivity(Activity_reportOperation.class, intent).setup().get();

        ArrayList<CheckableCell> rows = new ArrayList<>();
        cells(screen.container, rows);
        assertEquals(2, rows.size());
        // Lunch is both the first id given and the newest date, so this check doesn't tell those
        // two orders apart.
        assertEquals(lunch, rows.get(0).operation.id);
        assertTrue(rows.get(0).titleView.getText().toString().contains("Lunch"));
        // The amount text begins with the number itself.
        assertTrue(rows.get(1).amountView.getText().toString().startsWith("900"));

        rows.get(0).performClick();
        Intent started = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityEditOperation.class.getName(), started.getComponent().getClassName());
        // -1 as the default makes a missing id extra fail the check.
        assertEquals(lunch, started.getIntExtra("id", -1));
    }
}
