package my.wallets.lite.transaction;

import static my.wallets.lite.TestRecords.purseWithWallet;
import static my.wallets.lite.TestRecords.systemGroup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import my.wallets.lite.ActivityFilterOperation;
import my.wallets.lite.Activity_addCurrencyWallet;
import my.wallets.lite.Activity_editTransfer;
import my.wallets.lite.R;
import my.wallets.lite.TestRecords;
import unnamed.ActivityUtils;
import unnamed.AppConstants;
import unnamed.DaySummaryItem;
import unnamed.GroupStore;
import unnamed.LinkRecord;
import unnamed.TransferItem;
import unnamed.TranslationStore;
import unnamed.OperationRecord;
import unnamed.OperationStore;
import unnamed.TransactionItem;
import unnamed.TransactionListAdapter;

/** The operations of a purse, the rating prompt, the "+" tab, a transfer as one row, the filter result with its summary row, search, tap to edit; the tutorial on first run. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // text laid out with real fonts
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OperationListTest {

    static {
        // spinners report a choice as Android does (on layout, only when it changes), not at every setSelection
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    private static int count(ActivityOperation activity, Class<?> kind) {
        int n = 0;
        for (GridView grid : activity.gridViews) {
            for (Object item : ((TransactionListAdapter) grid.getAdapter()).items) if (kind.isInstance(item)) n++;
        }
        return n;
    }

    /** Taps the first row of this kind on the first page and returns the intent the list sent. */
    private static Intent tap(ActivityOperation activity, Class<?> kind) {
        GridView grid = activity.gridViews[0];
        TransactionListAdapter adapter = (TransactionListAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.items.size(); i++) {
            if (kind.isInstance(adapter.items.get(i))) {
                grid.performItemClick(adapter.getView(i, null, grid), i, 0);
                break;
            }
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int operation(Context ctx, int purseId, int walletId, double amount, Integer groupId, String text) {
        OperationRecord op = new OperationRecord();
        op.description = text;
        op.amount = amount;
        op.date = System.currentTimeMillis();
        op.purseId = purseId;
        op.currencyWalletId = walletId;
        op.groupId = groupId;
        return OperationStore.insertOperation(op, ctx).intValue();
    }

    @Test
    public void rowsTransferFilterSearchAndTapToEdit() {
        Context ctx = RuntimeEnvironment.getApplication();
        // no first run (no tutorial), and the rating prompt's counter past its threshold
        ctx.getSharedPreferences("MY_WALLET_SETTINGS", 0).edit().putBoolean("Activity_operation_isFirstRun", false)
                .putInt("SETT_RATING_COUNT_TIMER_2", AppConstants.ratingThreshold).commit();
        int[] cash = purseWithWallet(ctx, "Cash");
        int[] bank = purseWithWallet(ctx, "Bank");
        int opId = operation(ctx, cash[0], cash[1], -3.5, null, "Bread");
        // a transfer Cash -> Bank: two operations in the system groups and their link
        LinkRecord link = new LinkRecord();
        link.operationFromId = operation(ctx, cash[0], cash[1], -10.0, systemGroup(ctx, 2), "Move");
        link.operationToId = operation(ctx, bank[0], bank[1], 10.0, systemGroup(ctx, 3), "Move");
        link.exchangeRate = 1.0;
        int linkId = TranslationStore.insertTranslation(link, ctx).intValue();
        GroupStore.loadAllGroups(ctx);
        ActivityUtils.reloadPurses(ctx);
        OperationStore.reloadOperations(ctx);
        TranslationStore.loadAllTranslations(ctx);

        // as a purse row of the wallets page opens it (ClickDispatcher default: extra "id" = purse id)
        Intent intent = new Intent(ctx, ActivityOperation.class);
        intent.putExtra("id", cash[0]);
        ActivityController<ActivityOperation> controller = Robolectric.buildActivity(ActivityOperation.class, intent).setup();
        ActivityOperation activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, count(activity, TransactionItem.class));
        assertEquals(1, count(activity, TransferItem.class));   // both legs in one row
        // the day header's total reads whole: amount and currency code each on one line
        ViewGroup total = (ViewGroup) ((ViewGroup) activity.gridViews[0].getChildAt(0).findViewById(R.id.dayTotalContainerId)).getChildAt(0);
        assertEquals(1, ((TextView) total.getChildAt(0)).getLineCount());
        assertEquals(1, ((TextView) total.getChildAt(1)).getLineCount());
        // and the date reads on the header's colour
        TextView date = activity.gridViews[0].getChildAt(0).findViewById(R.id.dateHeaderNumberTextViewId);
        View header = (View) date.getParent();
        while (header.getBackground() == null) header = (View) header.getParent();
        assertTrue(ColorUtils.calculateContrast(date.getCurrentTextColor(), ((ColorDrawable) header.getBackground()).getColor()) >= 4);

        // the rating prompt: "rate" opens the market link
        Dialog rating = ShadowDialog.getLatestDialog();
        TestRecords.assertReadableWindow(rating.getWindow());
        rating.findViewById(R.id.set_rate).performClick();
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        assertFalse(rating.isShowing());

        // the "+" tab after the wallet tabs adds a currency wallet to this purse
        activity.tabLayout.getChildAt(activity.tabLayout.getChildCount() - 1).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_addCurrencyWallet.class.getName(), add.getComponent().getClassName());
        assertEquals(cash[0], add.getIntExtra("purse_id", 0));

        // a tap opens the edit screen of the row's kind
        Intent edit = tap(activity, TransactionItem.class);
        assertEquals(ActivityEditOperation.class.getName(), edit.getComponent().getClassName());
        assertEquals(opId, edit.getIntExtra("id", 0));
        Intent editTransfer = tap(activity, TransferItem.class);
        assertEquals(Activity_editTransfer.class.getName(), editTransfer.getComponent().getClassName());
        assertEquals(linkId, editTransfer.getIntExtra("translation_id", 0));

        // the filter screen as the list opens it; its result filters the rows under a summary row
        activity.findViewById(R.id.butt_cost_text).performClick();
        Intent toFilter = shadowOf(activity).getNextStartedActivity();
        ActivityFilterOperation filter = Robolectric.buildActivity(ActivityFilterOperation.class, toFilter).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        filter.findViewById(R.id.costToggleContainer).performClick();   // the amount range on
        filter.costFromInput.setText("-5");
        filter.costToInput.setText("0");
        filter.findViewById(R.id.clearFilterButton).performClick();
        shadowOf(activity).receiveResult(toFilter, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((TransactionListAdapter) activity.gridViews[0].getAdapter()).items.get(0) instanceof DaySummaryItem);
        assertEquals(1, count(activity, TransactionItem.class));
        assertEquals(0, count(activity, TransferItem.class));
        // the summary row's label reads on what is drawn behind it
        TextView label = activity.findViewById(R.id.periodSummWalletTextViewId);
        View under = (View) label.getParent();
        while (under.getBackground() == null) under = (View) under.getParent();
        assertTrue(ColorUtils.calculateContrast(label.getCurrentTextColor(), ((ColorDrawable) under.getBackground()).getColor()) >= 4.5);

        // the search text filters the rows
        activity.searchField.setText("no such text");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, count(activity, TransactionItem.class));
    }

    @Test
    public void tutorialOnFirstRun() {
        Context ctx = RuntimeEnvironment.getApplication();
        int[] cash = purseWithWallet(ctx, "Cash");
        ActivityUtils.reloadPurses(ctx);
        Intent intent = new Intent(ctx, ActivityOperation.class);
        intent.putExtra("id", cash[0]);
        ActivityOperation activity = Robolectric.buildActivity(ActivityOperation.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(activity.tutorialOverlay);
        for (int step = 0; step < 4; step++) {   // through its steps by the tip's image
            activity.findViewById(R.id.tutorial_image).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertFalse(ctx.getSharedPreferences("MY_WALLET_SETTINGS", 0).getBoolean("Activity_operation_isFirstRun", true));
    }
}
