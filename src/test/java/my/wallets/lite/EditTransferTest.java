/*
 * Exercises the transfer edit screen on transfers built directly in the stores: two operations,
 * negative on the sending side and positive on the receiving side, joined by a LinkRecord. The
 * helpers operation and open insert one operation and start the screen for a link id, idling the
 * main looper so its setup work is done. One test walks through a refused save, a valid save,
 * leaving with changes, a 12-hour time dialog, deletion, and a transfer between currencies whose
 * stored rate must survive a comment-only edit. Each step opens the screen anew, so it reads the
 * rows as the previous step left them.
 */
package my.wallets.lite;

import static my.wallets.lite.TestRecords.purseWithWallet;
import static my.wallets.lite.TestRecords.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ActivityUtils;
import unnamed.AppConstants;
import unnamed.CurrencyWallet;
import unnamed.LinkRecord;
import unnamed.OperationRecord;
import unnamed.OperationStore;
import unnamed.TranslationStore;
import unnamed.WalletUtils;

/** Edit and save a transfer (both operations and the link), leaving with changes asks, delete removes all three rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditTransferTest {

    static {
        // spinners report a choice as Android does (on layout, only when it changes), not at every setSelection
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Returns the new row's id as an int; the caller picks the sign, negative for the sending
     * side.
     */
    private int operation(int purseId, int walletId, double amount) {
        OperationRecord op = new OperationRecord();
        op.description = "Move";
        op.amount = amount;
        op.date = System.currentTimeMillis();
        op.purseId = purseId;
        op.currencyWalletId = walletId;
        return OperationStore.insertOperation(op, ctx).intValue();
    }

    private Activity_editTransfer open(int linkId) {
        Intent intent = new Intent(ctx, Activity_editTransfer.class);
        intent.putExtra("translation_id", linkId);   // as OperationClickListener2 sends it from a transfer row
        Activity_editTransfer activity = Robolectric.buildActivity(Activity_editTransfer.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void editSaveLeaveAndDelete() {
        // commit writes synchronously, so the setting is in place before any screen is built.
        ctx.getSharedPreferences("MY_WALLET_SETTINGS", 0).edit().putBoolean("SETT_CALCULATOR_SHOW", false).commit();
        int[] from = purseWithWallet(ctx, "Cash");
        int[] to = purseWithWallet(ctx, "Bank");
        int outId = operation(from[0], from[1], -10.0);
        int inId = operation(to[0], to[1], 10.0);
        LinkRecord link = new LinkRecord();
        link.operationFromId = outId;
        link.operationToId = inId;
        link.exchangeRate = 1.0;
        int linkId = TranslationStore.insertTranslation(link, ctx).intValue();
        // The purse, operation and link caches are reloaded so the screen finds the rows just
        // inserted.
        ActivityUtils.reloadPurses(ctx);
        OperationStore.reloadOperations(ctx);
        TranslationStore.loadAllTranslations(ctx);

        Activity_editTransfer activity = open(linkId);
        TestRecords.assertReadableWindow(activity.getWindow());
        // The sending operation stored as -10 shows as 10; the regex drops trailing zeros after a
        // dot or comma, so "10.00" and "10,0" both compare as "10".
        assertEquals("10", activity.costFromView.getText().toString().replaceAll("[.,]0+$", ""));
        // an empty amount is refused with a message
        activity.costFromEdit.setText("");
        activity.findViewById(2131297152).performClick();
        assertNotNull(activity.activeDialog);
        // The stored amount is still -10, showing that the refused save wrote nothing.
        assertEquals(-10.0, OperationStore.findById(ctx, outId).amount, 1e-9);
        activity.activeDialog.dismiss();

        activity.costFromEdit.setText("40");
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(2131297152).performClick();
        // Entering 40 saves the sending side as -40 and, at rate 1, the receiving side as 40,
        // still in the target wallet.
        assertEquals(-40.0, OperationStore.findById(ctx, outId).amount, 1e-9);
        assertEquals(40.0, OperationStore.findById(ctx, inId).amount, 1e-9);
        assertEquals(to[1], OperationStore.findById(ctx, inId).currencyWalletId.intValue());
        LinkRecord stored = TranslationStore.getTranslationById(ctx, linkId);
        // The link keeps both operation ids, so the save updated the existing rows instead of
        // making new ones.
        assertEquals(outId, stored.operationFromId.intValue());
        assertEquals(inId, stored.operationToId.intValue());
        assertTrue(activity.isFinishing());

        // leaving with a changed comment asks first
        Activity_editTransfer leaving = open(linkId);
        leaving.mainEdit.setText("Other");
        // With the comment changed, this click opens a dialog and the screen stays open.
        leaving.findViewById(2131297140).performClick();
        assertNotNull(leaving.activeDialog);
        assertFalse(leaving.isFinishing());
        leaving.activeDialog.dismiss();
        // in 12-hour mode the time picker still gets the hour of day: 15:00 shows as 3 PM, not 3 AM
        AppConstants.use24HourFormat = Boolean.FALSE;
        try {
            leaving.transferDate.set(11, 15);
            leaving.showDialog(2);
            // The picker is read through the dialog's private mTimePicker field; an hour of 3
            // there would mean the 12-hour display had shifted the time.
            assertEquals(15, ((TimePicker) ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "mTimePicker")).getHour());
            ShadowDialog.getLatestDialog().dismiss();
        } finally {
            // Restored in finally so a failed assertion cannot leave the 12-hour setting in place
            // for later code.
            AppConstants.use24HourFormat = null;
        }

        // the button labelled delete deletes after the confirm: both operations and the link are gone
        Activity_editTransfer deleting = open(linkId);
        assertEquals("Delete", ((TextView) deleting.findViewById(2131297153)).getText().toString());
        deleting.findViewById(2131297153).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // clickText looks for the OK text in the dialog's view tree and reports whether it clicked
        // something.
        assertTrue(clickText(confirm.getWindow().getDecorView(), ctx.getString(android.R.string.ok)));
        assertNull(OperationStore.findById(ctx, outId));
        assertNull(OperationStore.findById(ctx, inId));
        assertNull(TranslationStore.getTranslationById(ctx, linkId));
        assertTrue(deleting.isFinishing());

        // a transfer between currencies keeps its stored rate (200 USD became 294 EUR at 1.5) when only the comment changes
        int[] euro = purseWithWallet(ctx, "Euro");
        CurrencyWallet eur = WalletUtils.findWalletById(ctx, euro[1]);
        eur.currencyId = 43;
        WalletUtils.updateWallet(eur, Boolean.FALSE, ctx);
        LinkRecord rated = new LinkRecord();
        rated.operationFromId = operation(from[0], from[1], -200.0);
        rated.operationToId = operation(euro[0], euro[1], 294.0);
        rated.exchangeRate = 1.5;
        int ratedId = TranslationStore.insertTranslation(rated, ctx).intValue();
        ActivityUtils.reloadPurses(ctx);
        OperationStore.reloadOperations(ctx);
        TranslationStore.loadAllTranslations(ctx);
        Activity_editTransfer renaming = open(ratedId);
        // The view text also serves as the failure message, so a wrong rate shows what was
        // displayed.
        assertTrue(renaming.rateView.getText().toString(), renaming.rateView.getText().toString().contains(" = 1.5 "));
        renaming.mainEdit.setText("Renamed");
        renaming.findViewById(2131297152).performClick();
        // After a comment-only save, both the rate 1.5 and the received 294 must be unchanged.
        assertEquals(1.5, TranslationStore.getTranslationById(ctx, ratedId).exchangeRate, 1e-9);
        assertEquals(294.0, OperationStore.findById(ctx, rated.operationToId).amount, 1e-9);
    }
}
