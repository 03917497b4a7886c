package my.wallets.lite.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import my.wallets.lite.Activity_addTransfer;
import my.wallets.lite.Activity_choiceGroup;
import my.wallets.lite.R;
import my.wallets.lite.TestRecords;
import unnamed.ActivityUtils;
import unnamed.AppConstants;
import unnamed.Group;
import unnamed.GroupStore;
import unnamed.OperationRecord;
import unnamed.OperationStore;

/** The add-operation screen as the operations list opens it: group chooser, switch to the transfer form, the amount check, then one Operation row is stored. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddOperationTest {

    static {
        // spinners report a choice as Android does (on layout, only when it changes), not at every setSelection
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @Test
    public void savesOneOperationAfterTheChecks() {
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("MY_WALLET_SETTINGS", 0).edit().putBoolean("SETT_CALCULATOR_SHOW", false).commit();
        int[] cash = TestRecords.purseWithWallet(ctx, "Cash");
        int purseId = cash[0];
        int walletId = cash[1];
        // an earlier operation of the purse without a wallet, as the sample purses have
        OperationRecord earlier = new OperationRecord();
        earlier.purseId = purseId;
        earlier.amount = -3.0;
        OperationStore.insertOperation(earlier, ctx);
        Group food = new Group();
        food.title = "Food";
        food.id = GroupStore.insertGroup(food, ctx).intValue();
        GroupStore.hasGroups(ctx);
        ActivityUtils.reloadPurses(ctx);
        OperationStore.reloadOperations(ctx);

        Intent intent = new Intent(ctx, ActivityAddOperation.class);
        intent.putExtra("currency_wallet_id", walletId);
        intent.putExtra("purse_id", purseId);
        ActivityController<ActivityAddOperation> controller = Robolectric.buildActivity(ActivityAddOperation.class, intent).setup();
        ActivityAddOperation activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        TestRecords.assertReadableWindow(activity.getWindow());
        // the calculator's own field shows with the calculator only, not as a field of the operation
        assertFalse(activity.calculator.input.isShown());
        activity.nextButton.performClick();
        assertTrue(activity.calculator.input.isShown());
        activity.nextButton.performClick();
        assertFalse(activity.calculator.input.isShown());

        // empty amount: the check shows its message and nothing is stored
        activity.findViewById(R.id.button_note).performClick();
        assertNotNull(activity.activeDialog);
        assertEquals(1, OperationStore.loadAllOperations(ctx).size());
        // in 12-hour mode the time picker shows an afternoon time as it is, and its OK keeps it
        AppConstants.use24HourFormat = false;
        activity.calendar.set(Calendar.HOUR_OF_DAY, 15);
        activity.showDialog(2);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(15, activity.calendar.get(Calendar.HOUR_OF_DAY));
        AppConstants.use24HourFormat = null;
        // a rotation while the amount shows an unfinished calculator entry saves the state
        activity.amountText.setText("3*(");
        controller.saveInstanceState(new Bundle());

        // the group comes from the group chooser, and its button then shows the group
        activity.groupButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_choiceGroup.class.getName(), chooser.getComponent().getClassName());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("id", food.id));
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Food", activity.groupButton.textView.getText().toString());

        activity.amountField.setText("12.5");
        activity.titleField.setText("Bread");
        // the switch to the transfer form carries the amount and the comment over
        activity.findViewById(2131296699).performClick();
        Intent transfer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_addTransfer.class.getName(), transfer.getComponent().getClassName());
        assertEquals(12.5, transfer.getDoubleExtra("COST_FROM", 0), 1e-9);
        assertEquals("Bread", transfer.getStringExtra("TITLE"));

        activity = Robolectric.buildActivity(ActivityAddOperation.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.amountField.setText("12.5");
        activity.titleField.setText("Bread");
        activity.findViewById(R.id.button_note).performClick();

        ArrayList<OperationRecord> stored = OperationStore.loadAllOperations(ctx);
        assertEquals(2, stored.size());
        OperationRecord op = stored.get(1);
        assertEquals(activity.isPlusMode() ? 12.5 : -12.5, op.amount, 1e-9);
        assertEquals(purseId, op.purseId);
        assertEquals(Integer.valueOf(walletId), op.currencyWalletId);
        assertEquals("Bread", op.description);
        assertTrue(activity.isFinishing());
    }
}
