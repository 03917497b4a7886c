package my.wallets.lite;

import static my.wallets.lite.TestRecords.purseWithWallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TimePicker;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ActivityUtils;
import unnamed.AppConstants;
import unnamed.Group;
import unnamed.GroupButton;
import unnamed.GroupStore;
import unnamed.LinkRecord;
import unnamed.OperationRecord;
import unnamed.OperationStore;
import unnamed.TranslationStore;

/** A transfer between two purses (amount, commission, rate screen): two Operation rows in the system groups and one Translation row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // text laid out with real fonts
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddTransferTest {

    static {
        // spinners report a choice as Android does (on layout, only when it changes), not at every setSelection
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @Test
    public void savesTwoOperationsAndTheirLink() {
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("MY_WALLET_SETTINGS", 0).edit().putBoolean("SETT_CALCULATOR_SHOW", false).commit();
        int[] from = purseWithWallet(ctx, "Cash");
        int[] to = purseWithWallet(ctx, "Bank");
        // the groups the app makes for the two sides of a transfer
        TranslationStore.addDefaultTranslations(ctx);
        int outGroup = GroupStore.findGroupByKeyNum(ctx, 2).id;
        int inGroup = GroupStore.findGroupByKeyNum(ctx, 3).id;
        GroupStore.loadAllGroups(ctx);
        ActivityUtils.reloadPurses(ctx);
        OperationStore.reloadOperations(ctx);

        Intent intent = new Intent(ctx, Activity_addTransfer.class);
        intent.putExtra("purse_from_id", from[0]);
        intent.putExtra("currency_wallet_from_id", from[1]);
        Activity_addTransfer activity = Robolectric.buildActivity(Activity_addTransfer.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the received amount's hint reads whole in its field
        float hint = activity.costToEdit.getPaint().measureText(activity.costToEdit.getHint().toString());
        assertTrue(hint <= activity.costToEdit.getWidth() - activity.costToEdit.getTotalPaddingLeft() - activity.costToEdit.getTotalPaddingRight());

        // no target purse yet: the save is refused with a message
        activity.findViewById(2131297101).performClick();
        assertNotNull(activity.messageDialog);
        assertEquals(0, OperationStore.loadAllOperations(ctx).size());
        activity.messageDialog.dismiss();

        // the target purse from its icon row
        for (int i = 0; i < activity.toPurseIcons.getChildCount(); i++) {
            if (activity.toPurseIcons.getChildAt(i) instanceof GroupButton
                    && ((GroupButton) activity.toPurseIcons.getChildAt(i)).itemId == to[0]) {
                activity.toPurseIcons.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        activity.costFromEdit.setText("100");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100", activity.costToText.getText().toString().replaceAll("[.,]0+$", ""));
        // 10 % commission gives 90; editing "to" works the commission back out
        activity.commissionEdit.setText("10");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("90", activity.costToText.getText().toString().replaceAll("[.,]0+$", ""));
        activity.costToEdit.setText("95");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", activity.commissionText.getText().toString().replaceAll("[.,]0+$", ""));

        // the rate screen opens for the target wallet
        activity.findViewById(2131297132).performClick();
        Intent rates = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_currency.class.getName(), rates.getComponent().getClassName());
        assertEquals(to[1], rates.getIntExtra("CURRENCY_MAIN_ID", 0));

        // in 12-hour mode the time picker still gets the hour of day: 15:00 shows as 3 PM, not 3 AM
        AppConstants.use24HourFormat = Boolean.FALSE;
        try {
            activity.date.set(11, 15);
            activity.showDialog(2);
            assertEquals(15, ((TimePicker) ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "mTimePicker")).getHour());
            ShadowDialog.getLatestDialog().dismiss();
        } finally {
            AppConstants.use24HourFormat = null;
        }

        activity.findViewById(2131297101).performClick();

        ArrayList<OperationRecord> ops = OperationStore.loadAllOperations(ctx);
        assertEquals(2, ops.size());
        ArrayList links = TranslationStore.loadAllTranslations(ctx);
        assertEquals(1, links.size());
        LinkRecord link = (LinkRecord) links.get(0);
        OperationRecord out = OperationStore.findById(ctx, link.operationFromId);
        OperationRecord in = OperationStore.findById(ctx, link.operationToId);
        assertEquals(-100.0, out.amount, 1e-9);
        assertEquals(95.0, in.amount, 1e-9);
        assertEquals(Integer.valueOf(outGroup), out.groupId);
        assertEquals(Integer.valueOf(inGroup), in.groupId);
        // each side's group reads what it holds
        Group outSide = GroupStore.findGroupById(ctx, out.groupId), inSide = GroupStore.findGroupById(ctx, in.groupId);
        assertEquals("Transfers: Money a purse sends in a transfer", outSide.title + ": " + outSide.description);
        assertEquals("Transfers: Money a purse receives in a transfer", inSide.title + ": " + inSide.description);
        assertEquals(1.0, link.exchangeRate, 1e-9);
        assertEquals(from[0], out.purseId);
        assertEquals(to[0], in.purseId);
        assertTrue(activity.isFinishing());

        // restoring with sync on and a saved target wallet index: the check runs before the target list exists
        Bundle saved = new Bundle();
        saved.putInt("purse_id1", from[0]);
        saved.putInt("currency_wallet_id1", 0);
        saved.putInt("currency_wallet_id2", 0);
        AppConstants.syncUser = "user";
        AppConstants.syncKey = "key";
        try {
            assertNotNull(Robolectric.buildActivity(Activity_addTransfer.class, intent).setup(saved).get());
        } finally {
            AppConstants.syncUser = null;
            AppConstants.syncKey = null;
        }
    }
}
