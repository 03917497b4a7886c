package my.wallets.lite.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ActivityUtils;
import unnamed.CurrencyWallet;
import unnamed.OperationRecord;
import unnamed.OperationStore;
import unnamed.Purse;
import unnamed.TransactionItem;
import unnamed.TransactionListAdapter;
import unnamed.WalletUtils;

/** J21: the operations of a purse, search, and a tap on a row opens the edit screen. */
@RunWith(RobolectricTestRunner.class)
public class OperationListTest {

    static {
        // spinners report a choice as Android does (on layout, only when it changes), not at every setSelection
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    private static int countOperations(ActivityOperation activity) {
        int n = 0;
        for (GridView grid : activity.gridViews) {
            TransactionListAdapter adapter = (TransactionListAdapter) grid.getAdapter();
            for (Object item : adapter.items) if (item instanceof TransactionItem) n++;
        }
        return n;
    }

    @Test
    public void rowsSearchAndTapToEdit() {
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("MY_WALLET_SETTINGS", 0).edit().putBoolean("Activity_operation_isFirstRun", false).commit();
        Purse purse = new Purse();
        purse.title = "Cash";
        int purseId = ActivityUtils.insertPurse(purse, ctx).intValue();
        CurrencyWallet wallet = new CurrencyWallet();
        wallet.purseId = purseId;
        wallet.currencyId = 142;
        wallet.title = "USD";
        int walletId = WalletUtils.insertWallet(wallet, ctx).intValue();
        OperationRecord op = new OperationRecord();
        op.description = "Bread";
        op.amount = -3.5;
        op.date = System.currentTimeMillis();
        op.purseId = purseId;
        op.currencyWalletId = walletId;
        int opId = OperationStore.insertOperation(op, ctx).intValue();
        ActivityUtils.reloadPurses(ctx);
        OperationStore.reloadOperations(ctx);

        // as a purse row of the wallets page opens it (ClickDispatcher default: extra "id" = purse id)
        Intent intent = new Intent(ctx, ActivityOperation.class);
        intent.putExtra("id", purseId);
        ActivityOperation activity = Robolectric.buildActivity(ActivityOperation.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(countOperations(activity) > 0);

        // tap on the operation row
        GridView grid = activity.gridViews[0];
        TransactionListAdapter adapter = (TransactionListAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.items.size(); i++) {
            if (adapter.items.get(i) instanceof TransactionItem) {
                grid.performItemClick(adapter.getView(i, null, grid), i, 0);
                break;
            }
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityEditOperation.class.getName(), next.getComponent().getClassName());
        assertEquals(opId, next.getIntExtra("id", 0));

        // the search text filters the rows
        activity.searchField.setText("no such text");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, countOperations(activity));
    }
}
