package my.wallets.lite;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import unnamed.ActivityUtils;
import unnamed.CurrencyWallet;
import unnamed.Group;
import unnamed.GroupStore;
import unnamed.Purse;
import unnamed.WalletUtils;

/** Records and taps that several job tests share. */
public final class TestRecords {

    private TestRecords() {
    }

    /** A purse with one US Dollar wallet: {purse id, wallet id}. */
    public static int[] purseWithWallet(Context ctx, String title) {
        Purse purse = new Purse();
        purse.title = title;
        int purseId = ActivityUtils.insertPurse(purse, ctx).intValue();
        CurrencyWallet wallet = new CurrencyWallet();
        wallet.purseId = purseId;
        wallet.currencyId = 142;
        wallet.title = "USD";
        return new int[] {purseId, WalletUtils.insertWallet(wallet, ctx).intValue()};
    }

    /** A system group (keyNum 2: transfers out, 3: transfers in). */
    public static int systemGroup(Context ctx, int keyNum) {
        Group group = new Group();
        group.title = "Transfer " + keyNum;
        group.keyNum = keyNum;
        return GroupStore.insertGroup(group, ctx).intValue();
    }

    /** Clicks the first clickable view below view that shows the text. */
    public static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isClickable()) {
            view.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
