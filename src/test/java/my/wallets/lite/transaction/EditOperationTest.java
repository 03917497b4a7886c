package my.wallets.lite.transaction;

import static my.wallets.lite.TestRecords.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import my.wallets.lite.R;
import my.wallets.lite.TestRecords;
import unnamed.ActivityUtils;
import unnamed.AppConstants;
import unnamed.OperationRecord;
import unnamed.OperationStore;

/** Edit and save an operation, leaving with changes asks first, delete after the confirm. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // text laid out with real fonts
// a 360dp phone of a higher density: the window is sized in dp whatever the density
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class EditOperationTest {

    static {
        // spinners report a choice as Android does (on layout, only when it changes), not at every setSelection
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    private final Context ctx = RuntimeEnvironment.getApplication();

    private ActivityEditOperation open(int opId) {
        Intent intent = new Intent(ctx, ActivityEditOperation.class);
        intent.putExtra("id", opId);   // as OperationClickListener2 sends it from a row
        ActivityEditOperation activity = Robolectric.buildActivity(ActivityEditOperation.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void editSaveLeaveAndDelete() {
        ctx.getSharedPreferences("MY_WALLET_SETTINGS", 0).edit().putBoolean("SETT_CALCULATOR_SHOW", false).commit();
        int[] cash = TestRecords.purseWithWallet(ctx, "Cash");
        int purseId = cash[0];
        int walletId = cash[1];
        OperationRecord op = new OperationRecord();
        op.description = "Bread";
        op.amount = -3.5;
        op.date = System.currentTimeMillis();
        op.purseId = purseId;
        op.currencyWalletId = walletId;
        int opId = OperationStore.insertOperation(op, ctx).intValue();
        ActivityUtils.reloadPurses(ctx);
        OperationStore.reloadOperations(ctx);

        ActivityEditOperation activity = open(opId);
        TestRecords.assertReadableWindow(activity.getWindow());
        // the two-line title stays inside its bar, above the icon rows
        View title = activity.findViewById(R.id.trTitleLabel);
        assertTrue(title.getBottom() <= ((View) title.getParent()).getHeight());
        assertEquals("Bread", activity.descriptionEdit.getText().toString());
        // an unfinished calculator entry is kept over a rotation, and saving it is refused with the message
        activity.amountView.setText("3*(");
        activity.onSaveInstanceState(new Bundle());
        activity.findViewById(R.id.trNoRepeatButton).performClick();
        assertNotNull(activity.activeDialog);
        assertFalse(activity.isFinishing());
        activity.activeDialog.dismiss();
        // in 12-hour mode the time picker shows an afternoon time as it is, and its OK keeps it
        AppConstants.use24HourFormat = false;
        activity.calendar.set(Calendar.HOUR_OF_DAY, 15);
        activity.showDialog(2);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(15, activity.calendar.get(Calendar.HOUR_OF_DAY));
        AppConstants.use24HourFormat = null;
        // an empty amount is refused with a message and nothing is stored
        activity.amountEdit.setText("");
        activity.findViewById(R.id.trNoRepeatButton).performClick();
        assertNotNull(activity.activeDialog);
        assertEquals(-3.5, OperationStore.findById(ctx, opId).amount, 1e-9);
        activity.activeDialog.dismiss();
        activity.amountEdit.setText("20");
        activity.findViewById(R.id.trNoRepeatButton).performClick();
        assertEquals(-20.0, OperationStore.findById(ctx, opId).amount, 1e-9);
        assertTrue(activity.isFinishing());

        // leaving with a changed description asks first
        ActivityEditOperation leaving = open(opId);
        leaving.descriptionEdit.setText("Milk");
        leaving.findViewById(R.id.trCancelButton).performClick();
        assertNotNull(leaving.activeDialog);
        assertFalse(leaving.isFinishing());
        leaving.activeDialog.dismiss();

        // the button labelled delete deletes after the confirm
        ActivityEditOperation deleting = open(opId);
        assertEquals("Delete", ((Button) deleting.findViewById(R.id.trSwitchButton)).getText().toString());
        deleting.findViewById(R.id.trSwitchButton).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(clickText(confirm.getWindow().getDecorView(), ctx.getString(android.R.string.ok)));
        assertNull(OperationStore.findById(ctx, opId));
        assertTrue(deleting.isFinishing());
    }
}
