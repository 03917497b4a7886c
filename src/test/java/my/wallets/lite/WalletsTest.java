/*
 * Robolectric tests on a 360 by 640 dp, xhdpi configuration that drive the wallets page of the
 * main screen and the screens for adding, choosing, editing and summing purses, currency wallets,
 * currencies, rates and icons. Most tests seed records through the private helpers purse and
 * wallet, build a screen with Robolectric, then click or tap its views. They check the result
 * through the stored records (DatabaseHelper, WalletUtils, Preconditions), the result code and
 * intent a screen sets, or the intents recorded by the shadow activity. Screens that read the
 * purse list cached in AppConstants are built only after ActivityUtils.reloadPurses, so the new
 * records are seen. The recursive view helpers find text, buttons and typed children, and idle
 * advances the main looper so posted and delayed work has run before the assertions.
 */
package my.wallets.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import my.wallets.lite.transaction.ActivityAddOperation;
import my.wallets.lite.transaction.ActivityOperation;
import syncserver.SyncServer;
import unnamed.ActivityUtils;
import unnamed.AddPurseView;
import unnamed.AppConstants;
import unnamed.ByteCodeBlock;
import unnamed.CheckableEntry;
import unnamed.CurrencyInfo;
import unnamed.Currency;
import unnamed.CurrencyRowView;
import unnamed.CurrencyWallet;
import unnamed.DatabaseHelper;
import unnamed.Message3;
import unnamed.MessageStore;
import unnamed.OperationRef;
import unnamed.EmptyStateView;
import unnamed.ExchangeRate;
import unnamed.AmountInputHolder;
import unnamed.Preconditions;
import unnamed.Purse;
import unnamed.PurseRowView;
import unnamed.ShowAllView;
import unnamed.WalletUtils;

/** The wallets page, the purse and currency-wallet screens, currencies and rates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WalletsTest {

    /**
     * The Robolectric application, used for every insert, query and intent in this class; JUnit
     * builds a new instance for each test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Advances the main looper's clock by millis and runs every task due within that span, delayed
     * ones included, which a plain idle() would leave queued.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Inserts a purse with the given order position and hidden flag through ActivityUtils and
     * returns its new id as an int.
     */
    private int purse(String title, int position, boolean hidden) {
        Purse purse = new Purse();
        purse.title = title;
        purse.position = position;
        purse.hidden = hidden;
        return ActivityUtils.insertPurse(purse, context).intValue();
    }

    /**
     * Inserts a currency wallet into purseId; firstCash is the amount the totals are built from,
     * as the info test's sums show (100 plus 50 EUR at 1.2 gives 160).
     */
    private int wallet(int purseId, int currencyId, String title, double firstCash, int position) {
        CurrencyWallet wallet = new CurrencyWallet();
        wallet.purseId = purseId;
        wallet.currencyId = currencyId;
        wallet.title = title;
        wallet.firstCash = firstCash;
        wallet.position = position;
        return WalletUtils.insertWallet(wallet, context).intValue();
    }

    /**
     * Keeps only the direct children that are purse rows, in list order; the show-all, empty-state
     * and add-purse rows are skipped, while the summary row is a PurseRowView and stays at index
     * 0.
     */
    private static ArrayList<PurseRowView> rows(LinearLayout list) {
        ArrayList<PurseRowView> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof PurseRowView) rows.add((PurseRowView) list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Returns the first direct child of the type, or null; callers dereference the result at once,
     * so a missing row ends the test with a NullPointerException.
     */
    private static <T extends View> T child(LinearLayout list, Class<T> type) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (type.isInstance(list.getChildAt(i))) return type.cast(list.getChildAt(i));
        }
        return null;
    }

    /**
     * Depth-first search of the tree for a TextView whose text equals the string; contentEquals
     * compares the characters, so styled text still matches.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Appends every Button in the tree to out, parents before children and in child order, so the
     * list follows the on-screen tree order.
     */
    private static void buttons(View v, ArrayList<Button> out) {
        if (v instanceof Button) out.add((Button) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) buttons(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Searches only the activity's own window; buttons inside a dialog live in the dialog's window
     * and are not found. The first match in tree order wins, and no match fails the test with the
     * label in the message.
     */
    private static Button labelled(Activity screen, String text) {
        ArrayList<Button> all = new ArrayList<>();
        buttons(screen.getWindow().getDecorView(), all);
        for (Button b : all) if (text.contentEquals(b.getText())) return b;
        throw new AssertionError("no button labelled " + text);
    }

    /**
     * Flattens the tree's texts into one string for failure messages, each TextView's text in
     * brackets: a row showing "Cash A2" and an amount reads "[Cash A2][amount]".
     */
    private static String texts(View v) {
        if (v instanceof TextView) return "[" + ((TextView) v).getText() + "]";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /**
     * Reads the purse's position column straight from the database, bypassing the cache; the row
     * must exist, as getInt follows moveToFirst without checking it. The cursor closes before the
     * database does.
     */
    private int storedPosition(int purseId) {
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT position FROM Purse WHERE id=?", new String[]{String.valueOf(purseId)})) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    /**
     * Waits a simulated second so the page's delayed loading has run, then takes page index 1, the
     * wallets page that StartTest also expects after a start.
     */
    private WalletFragment walletsPage(ActivityMain3 main) {
        idle(1000);
        WalletFragment page = (WalletFragment) main.fragments.get(1);
        assertNotNull("wallets page", page);
        return page;
    }

    /** Rows with totals and a summary row, the add rows, hidden purses, reorder by drag. */
    @Test
    public void walletsPageShowsPursesAndStoresTheDraggedOrder() {
        // Positions 0, 1 and 2 give the order; the hidden Safe purse is only listed after
        // show-all.
        int cash = purse("Cash A2", 0, false);
        int bank = purse("Bank A2", 1, false);
        purse("Safe A2", 2, true);
        // Bank's wallet comes first in the order: Cash's wallet must still be found as Cash's
        wallet(cash, 142, "USD", 120.5, 1);
        // This EUR wallet has order position 0 and Cash's USD wallet 1.
        wallet(bank, 43, "EUR", 30, 0);
        // Built without an intent, as a plain start of the main screen.
        ActivityMain3 main = Robolectric.buildActivity(ActivityMain3.class).setup().get();
        WalletFragment page = walletsPage(main);
        // Drains the recorded intents so each later getNextStartedActivity returns only the screen
        // the test's own click opened.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the main screen opened by itself (first-run invitation)
        }
        // the currency spinner's shown entry reads on the spinner's art
        TextView shown = (TextView) page.accountSpinner.getAdapter().getView(0, null, page.accountSpinner);
        // 4.5 is the WCAG contrast ratio for normal text; the spinner's background must be a
        // GradientDrawable, or the cast fails.
        assertTrue(ColorUtils.calculateContrast(shown.getCurrentTextColor(), ((GradientDrawable) page.accountSpinner.getBackground()).getColor().getDefaultColor()) >= 4.5);

        ArrayList<PurseRowView> rows = rows(page.listLayout);
        // The summary row plus the two visible purses; the hidden one is not among them yet.
        assertTrue(rows.size() >= 3);
        assertTrue("summary row first", rows.get(0).purse.id < 1);
        assertFalse("hidden purse not shown", shows(page.listLayout, "Safe A2"));
        assertTrue(shows(page.listLayout, "Cash A2"));
        PurseRowView cashRow = null;
        for (PurseRowView row : rows(page.listLayout)) if (row.purse.id == cash) cashRow = row;
        // The wallet total must appear in Cash's own row even though Bank's wallet comes first in
        // the wallet order.
        assertTrue("Cash's wallet total in " + texts(cashRow), shows(cashRow, AppConstants.amountFormat.format(120.5)));

        ShowAllView showAll = child(page.listLayout, ShowAllView.class);
        // After this click the hidden purse is listed too.
        showAll.performClick();
        assertTrue("hidden purse shown", shows(page.listLayout, "Safe A2"));

        // the row after the purses says what a tap does
        EmptyStateView addOperation = child(page.listLayout, EmptyStateView.class);
        // The exact text, plus sign included, is checked.
        assertEquals("+ Add operation", addOperation.messageView.getText().toString());
        addOperation.performClick();
        // Only this intent is queued, since the main screen's own starts were drained above.
        assertEquals(ActivityAddOperation.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        child(page.listLayout, AddPurseView.class).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_addPurse.class.getName(), next.getComponent().getClassName());

        // tap a purse row: its operations
        for (PurseRowView row : rows(page.listLayout)) if (row.purse.id == cash) cashRow = row;
        // The row is looked up again among the current children, so a list rebuilt by show-all
        // still yields the live row.
        cashRow.performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityOperation.class.getName(), next.getComponent().getClassName());
        // The operations screen gets the purse id in the "id" extra.
        assertEquals(cash, next.getIntExtra("id", 0));

        // reorder mode, drag the first real purse one row down
        page.toggleView.performClick();
        // The toggle switches the page into reorder mode, which sets autoOpen.
        assertTrue(page.autoOpen);
        ArrayList<PurseRowView> now = rows(page.listLayout);
        // Index 1 skips the summary row at index 0.
        PurseRowView first = now.get(1);
        int firstId = first.purse.id;
        // Falls back to AppConstants.rowHeight when the row has no laid-out height, so the move
        // below is never zero.
        int h = Math.max(first.getHeight(), AppConstants.rowHeight);
        // The touch lands two pixels inside the right edge of the stored screen width.
        float x = AppConstants.screenWidth - 2;
        long t = SystemClock.uptimeMillis();
        first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
        // Moves one and a half rows down: with h of 100 the finger goes from y 300 to 450, past
        // the next row but short of two rows.
        first.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 300 + h * 1.5f, 0));
        first.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 300 + h * 1.5f, 0));
        // The dragged purse's position is read from the database, so the new order must have been
        // written, not only shown.
        assertTrue("dragged purse stored one place lower", storedPosition(firstId) > 1);
    }

    /** A new purse with its name and description at the end of the order. */
    @Test
    public void addPurseStoresThePurseAtTheEnd() {
        Activity_addPurse screen = Robolectric.buildActivity(Activity_addPurse.class).setup().get();
        // The cached purse count before the save; the new purse must take it as its position, so
        // three purses at 0 to 2 give the new one position 3.
        int before = AppConstants.purses.size();
        // the button that empties the name says so
        Button clearName = labelled(screen, "Clear name");
        screen.nameInput.setText("Trip");
        clearName.performClick();
        // The clear button empties the name field.
        assertEquals("", screen.nameInput.getText().toString());
        screen.nameInput.setText("Travel");
        screen.descriptionInput.setText("trips");
        screen.findViewById(R.id.confirmButton_addPurse).performClick();
        assertTrue(screen.isFinishing());
        // Reloads the cache from the database, so the check reads what the screen stored.
        ActivityUtils.reloadPurses(context);
        Purse stored = null;
        for (Purse p : AppConstants.purses) if ("Travel".equals(p.title)) stored = p;
        assertNotNull(stored);
        assertEquals("trips", stored.description);
        assertEquals(before, stored.position);
    }

    /** The chosen purse comes back with result 1934. */
    @Test
    public void choicePurseReturnsTheChosenId() {
        int id = purse("Pick me", 0, false);
        ActivityUtils.reloadPurses(context);
        Activity_choicePurse screen = Robolectric.buildActivity(Activity_choicePurse.class).setup().get();
        PurseRowView row = null;
        for (PurseRowView r : rows(screen.itemContainer)) if (r.purse.id == id) row = r;
        row.performClick();
        ShadowActivity shadow = shadowOf(screen);
        // The chooser replies with result code 1934 and the chosen purse id in the "id" extra.
        assertEquals(1934, shadow.getResultCode());
        assertEquals(id, shadow.getResultIntent().getIntExtra("id", 0));
        assertTrue(screen.isFinishing());

        // a wallet added without a purse (the operations screen's add-wallet tab) goes to the chosen purse
        ActivityController<Activity_addCurrencyWallet> controller = Robolectric.buildActivity(Activity_addCurrencyWallet.class).setup();
        Activity_addCurrencyWallet add = controller.get();
        add.purseView.performClick();
        // Answers the purse chooser that purseView started with the reply the purse chooser gave
        // above.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 1934, shadow.getResultIntent());
        add.currencyPanel.performClick();
        // Answers the currency chooser with the id and title it would send back.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("currency_id", 142).putExtra("title", "USD"));
        // Runs onPause and onResume, so whatever the screen refreshes on resume sees both results.
        controller.pause().resume();
        add.designationEdit.setText("Francs");
        labelled(add, "Save").performClick();
        CurrencyWallet stored = null;
        for (CurrencyWallet w : WalletUtils.loadAllWallets(context)) if ("Francs".equals(w.title)) stored = w;
        // The wallet is stored under the purse that came back from the chooser.
        assertEquals(id, (int) stored.purseId);
    }

    /** Search by code, hidden ids, the choice comes back with its id and title. */
    @Test
    public void choiceCurrencyFiltersAndReturnsTheCurrency() {
        // Looks up the enum entries by code, so the test relies on no fixed ids.
        CurrencyInfo usd = null, eur = null;
        for (CurrencyInfo info : CurrencyInfo.values()) {
            if ("USD".equals(info.code)) usd = info;
            if ("EUR".equals(info.code)) eur = info;
        }
        // Ids in array_hide_id are left out of the list whatever the search text.
        Intent intent = new Intent(context, Activity_choiceCurrency.class).putExtra("array_hide_id", new int[]{eur.id});
        Activity_choiceCurrency screen = Robolectric.buildActivity(Activity_choiceCurrency.class, intent).setup().get();
        screen.searchInput.setText("EUR");
        // EUR matches the search but is hidden, so no row is listed.
        assertEquals("hidden id not listed", 0, screen.listLayout.getChildCount());
        screen.searchInput.setText("USD");
        assertTrue(screen.listLayout.getChildCount() >= 1);
        CurrencyRowView row = (CurrencyRowView) screen.listLayout.getChildAt(0);
        assertEquals("USD", row.info.code);
        row.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The reply carries the chosen currency's id in currency_id; -1 marks a missing extra.
        assertEquals((int) usd.id, shadowOf(screen).getResultIntent().getIntExtra("currency_id", -1));
        assertTrue(screen.isFinishing());
    }

    /** One rate per other currency, stored with the row's save button. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void currencyScreenStoresARate() {
        // Native graphics mode lets text measure as on a device, so the title's line count is
        // real.
        int p = purse("Rates", 0, false);
        int usd = wallet(p, 142, "USD", 1, 0);
        wallet(p, 43, "EUR", 1, 0);
        Intent intent = new Intent(context, Activity_currency.class).putExtra("CURRENCY_MAIN_ID", usd);
        Activity_currency screen = Robolectric.buildActivity(Activity_currency.class, intent).setup().get();
        idle(100);
        assertEquals("the title on one line", 1, ((TextView) screen.findViewById(R.id.topic)).getLineCount());
        AmountInputHolder row = null;
        // Keeps the last rate row; with USD as the main currency and one other wallet currency
        // there is one such row.
        for (int i = 0; i < screen.rowContainer.getChildCount(); i++) {
            if (screen.rowContainer.getChildAt(i) instanceof AmountInputHolder) row = (AmountInputHolder) screen.rowContainer.getChildAt(i);
        }
        assertNotNull(row);
        // The row names the pair it converts, from the other currency to the main one.
        assertTrue(texts(row), texts(row).contains("1 EUR -> USD"));
        row.amount_input.setText("1.3137");
        // the save button is on show beside the fetch button: a tap on it stores the rate
        idle(100);
        // A tap through the window rather than performClick, so it also checks that the button can
        // be hit at its laid-out place.
        TestRecords.tap(screen, row.swapButton);
        // Looks the rate up by the row's from and to codes among all rates loaded from storage.
        ExchangeRate rate = Preconditions.findRate(row.fromInfo.code, row.toInfo.code, Preconditions.loadRates(context));
        assertNotNull(rate);
        assertEquals(1.3137, rate.rate, 1e-9);
        // the stored rate comes back with its decimals
        screen = Robolectric.buildActivity(Activity_currency.class, intent).setup().get();
        // A new screen reads the stored rate back, and all four decimals must be shown.
        assertTrue(texts(screen.rowContainer), shows(screen.rowContainer, "1.3137"));
    }
    /** The purse's wallets; the buttons do what they say; a new name and the hidden flag are stored. */
    @Test
    public void editPurseStoresNameAndHiddenFlag() {
        int id = purse("Old name", 3, false);
        wallet(id, 142, "USD", 1, 0);
        wallet(id, 43, "EUR", 1, 1);
        // A wallet of another purse that must not be listed, so the count below is exactly two.
        wallet(purse("Other", 4, false), 142, "USD", 1, 0);
        ActivityUtils.reloadPurses(context);
        Intent intent = new Intent(context, Activity_editPurse.class).putExtra("id", id);
        Activity_editPurse screen = Robolectric.buildActivity(Activity_editPurse.class, intent).setup().get();
        assertEquals("Old name", screen.nameInput.getText().toString());
        int entries = 0;
        // Counts only the CheckableEntry children, one for each of the purse's wallets.
        for (int i = 0; i < screen.itemContainer.getChildCount(); i++) if (screen.itemContainer.getChildAt(i) instanceof CheckableEntry) entries++;
        assertEquals("both wallets of the purse", 2, entries);
        labelled(screen, "Icon").performClick();
        assertEquals(Activity_choiceIconWallet.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // the bottom bar's Totals row is on the window and opens the purse's totals
        int[] at = new int[2];
        screen.emptyLayout.getLocationInWindow(at);
        // The row has a height, and its bottom edge lies within the window's decor height.
        assertTrue("Totals row at " + at[1], screen.emptyLayout.getHeight() > 0 && at[1] + screen.emptyLayout.getHeight() <= screen.getWindow().getDecorView().getHeight());
        screen.emptyLayout.performClick();
        assertEquals(Activity_infoPurse.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        labelled(screen, "Delete").performClick();
        // Delete asks first: the dialog's own window shows the purse deletion text.
        assertTrue(shows(screen.dialog.getWindow().getDecorView(), context.getString(R.string.dialog_delete_purse)));
        screen.dialog.dismiss();
        screen.nameInput.setText("New name");
        // The hide button sets the hidden flag stored with the save.
        screen.hideButton.performClick();
        labelled(screen, "Save").performClick();
        Purse stored = ActivityUtils.findPurseById(context, id);
        assertEquals("New name", stored.title);
        assertTrue(stored.hidden);
        // Editing keeps the purse's order position of 3.
        assertEquals(3, stored.position);
    }

    /** Currency (as the chooser returns it), name and signed amount give a wallet of the purse. */
    @Test
    public void addCurrencyWalletStoresTheWallet() {
        int p = purse("Wallets", 0, false);
        wallet(p, 43, "Euros", 0, 0);
        // Two wallets of one currency, so the purse has its own overview row.
        wallet(p, 43, "Cash", 0, 1);
        // with two wallets the purse's overview row is listed and its order stored; the purse's stored
        // order entry is not the last one: another purse's follows it
        for (int owner : new int[]{p, purse("Other", 1, false)}) MessageStore.insertMessage(new Message3(null, 11, owner, "0"), context);
        // Reloads the message cache after the two inserts, so the screen sees both entries.
        MessageStore.refreshMessages(context);
        ActivityUtils.reloadPurses(context);
        Intent intent = new Intent(context, Activity_addCurrencyWallet.class).putExtra("purse_id", p);
        ActivityController<Activity_addCurrencyWallet> controller = Robolectric.buildActivity(Activity_addCurrencyWallet.class, intent).setup();
        Activity_addCurrencyWallet screen = controller.get();
        // without a currency nothing is stored
        labelled(screen, "Save").performClick();
        assertFalse(screen.isFinishing());
        screen.currencyPanel.performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_choiceCurrency.class.getName(), chooser.getComponent().getClassName());
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("currency_id", 142).putExtra("title", "USD"));
        // Lets the screen apply the chosen currency on resume.
        controller.pause().resume();
        // the purse's wallets are listed under their heading
        assertTrue(screen.walletListLabel.isShown() && screen.walletList.isShown());
        assertTrue(texts(screen.walletList), shows(screen.walletList, "Euros"));
        screen.designationEdit.setText("Dollars");
        screen.amountEdit.setText("50");
        // the sign button is on the window: a tap makes the amount negative
        TestRecords.tap(screen, screen.cashButton);
        labelled(screen, "Save").performClick();
        assertTrue(screen.isFinishing());
        CurrencyWallet stored = null;
        for (CurrencyWallet w : WalletUtils.loadAllWallets(context)) if ("Dollars".equals(w.title)) stored = w;
        assertNotNull(stored);
        assertEquals(142, (int) stored.currencyId);
        assertEquals(p, (int) stored.purseId);
        // The typed 50 is stored as -50 after the sign tap.
        assertEquals(-50.0, stored.firstCash, 1e-9);
    }
    /** The purse's wallets converted into the chosen currency, with the total. */
    @Test
    public void infoPurseShowsConvertedBalancesAndTotal() {
        int p = purse("Info", 0, false);
        int usd = wallet(p, 142, "USD", 100, 1);
        // wallets of one currency only: the screen opens all the same
        ActivityUtils.reloadPurses(context);
        // Opens with a wallet id only and a purse holding a single currency; the test passes if
        // setup does not throw.
        Robolectric.buildActivity(Activity_infoPurse.class, new Intent(context, Activity_infoPurse.class).putExtra("currency_wallet_id", usd)).setup();
        wallet(p, 43, "EUR", 50, 1);
        ExchangeRate rate = new ExchangeRate();
        rate.fromCurrency = "EUR";
        rate.toCurrency = "USD";
        rate.rate = 1.2;
        // 1 EUR is 1.2 USD, so the 50 EUR wallet shows as 60 and the purse totals 100 plus 60,
        // that is 160.
        Preconditions.addRate(rate, context);
        ActivityUtils.reloadPurses(context);
        Intent intent = new Intent(context, Activity_infoPurse.class).putExtra("purse_id", p).putExtra("currency_wallet_id", usd);
        Activity_infoPurse screen = Robolectric.buildActivity(Activity_infoPurse.class, intent).setup().get();
        idle(500);
        assertTrue("EUR 50 as USD 60 in " + texts(screen.purseList), shows(screen.purseList, AppConstants.amountFormat.format(60)));
        assertTrue("total 160 in " + texts(screen.purseList), shows(screen.purseList, AppConstants.amountFormat.format(160)));
        // the chosen currency reads on the spinner's art
        int shown = ((TextView) screen.purseSpinner.getSelectedView()).getCurrentTextColor();
        assertTrue(ColorUtils.calculateContrast(shown, ((GradientDrawable) screen.purseSpinner.getBackground()).getColor().getDefaultColor()) >= 4.5);

        // the summary row's totals (no purse): the wallets of every purse, whatever their order
        wallet(purse("Info 2", 1, false), 142, "Other USD", 40, 0);
        ActivityUtils.reloadPurses(context);
        // Sets this static flag of the wallets page to false before the summary screen opens.
        WalletFragment.hideEmpty = false;
        intent = new Intent(context, Activity_infoPurse.class).putExtra("currency_wallet_id", usd);
        screen = Robolectric.buildActivity(Activity_infoPurse.class, intent).setup().get();
        idle(500);
        // Without a purse id the total spans every purse: 100 plus 60 plus the other purse's 40
        // gives 200.
        assertTrue("total 200 in " + texts(screen.purseList), shows(screen.purseList, AppConstants.amountFormat.format(200)));
    }

    /** Package icons are downloaded; choosing an icon returns it; buying a package meets the unpaid billing stand-in. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void iconChooserReturnsTheIconAndPurchaseStaysUnpaid() throws Exception {
        SyncServer server = new SyncServer();
        // start(0) picks a free port and returns it, which forms the server address the app uses.
        AppConstants.serverUrl = "https://localhost:" + server.start(0);
        Intent intent = new Intent(context, Activity_choiceIconWallet.class).putExtra("icon_id", 0);
        Activity_choiceIconWallet screen = Robolectric.buildActivity(Activity_choiceIconWallet.class, intent).setup().get();
        boolean downloaded = false;
        // Polls for up to ten seconds of wall-clock time, idling the looper 100 ms and sleeping 20
        // ms each pass, until any currency with a nonzero requiredId has a nonempty icon file in
        // the cache directory.
        for (long end = System.currentTimeMillis() + 10000; !downloaded && System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle(100);
            for (Currency c : Currency.values()) downloaded |= c.requiredId != 0 && new java.io.File(ByteCodeBlock.getCacheDirectory(screen), c.getFileName()).length() > 0;
        }
        server.stop();
        // The server is stopped and its address cleared before the assertion, so a failed download
        // still stops it.
        AppConstants.serverUrl = null;
        assertTrue("a package icon downloaded", downloaded);
        idle(1000);
        // the title's theme colour is not the colour behind it; the tab labels keep their words
        TextView title = screen.findViewById(R.id.titleTT);
        View behind = title;
        while (!(behind.getBackground() instanceof ColorDrawable)) behind = (View) behind.getParent();
        assertEquals(1, ((TextView) screen.purseButtonSlot.getChildAt(0)).getLineCount());
        assertTrue(title.getCurrentTextColor() != ((ColorDrawable) behind.getBackground()).getColor());
        screen.tabSlot.performClick();
        // The second tab label moves the pager to page 1.
        assertEquals(1, screen.pager.getCurrentItem());
        // the purchase tab scrolls whole into the strip, and no tab's label is cut at its edges
        screen.purseButtonSlot.performClick();
        idle(300);
        int x = screen.scrollView.getScrollX(), w = screen.scrollView.getWidth();
        // After the click and scrolling, the purchase tab lies wholly inside the visible part of
        // the strip.
        assertTrue(screen.purseButtonSlot.getLeft() >= x && screen.purseButtonSlot.getRight() <= x + w);
        for (LinearLayout tab : new LinearLayout[] {screen.firstTabLabel, screen.tabSlot, screen.fourthTabLabel, screen.fifthTabLabel}) {
            TextView label = (TextView) tab.getChildAt(0);
            int from = tab.getLeft() + label.getTotalPaddingLeft() - x, to = from + (int) label.getPaint().measureText(label.getText().toString());
            // A label may be wholly left of the strip, wholly right of it or wholly inside: with w
            // 720, a label from -40 to 40 is cut at the left edge and fails.
            assertTrue(label.getText() + " at " + from + ".." + to, to <= 0 || from >= w || (from >= 0 && to <= w));
        }
        assertTrue("buy buttons of the packages", screen.buyButtons != null && screen.buyButtons.size() > 0);
        // Buying the first package shows the not-paid toast rather than completing a purchase.
        screen.buyButtons.valueAt(0).performClick();
        assertEquals(context.getString(R.string.purchase_not_paid), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ArrayList<Button> icons = new ArrayList<>();
        buttons(screen.tabLayouts.get(0), icons);
        assertTrue("icons on the first page", icons.size() > 2);
        icons.get(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The second button on the first icon page must return icon id 1.
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("icon_id", -1));
        assertTrue(screen.isFinishing());
    }

    /** The purse's wallets to sort, the buttons do what they say, the new name is stored. */
    @Test
    public void editCurrencyWalletStoresTheName() {
        int p = purse("Edit wallets", 0, false);
        int w = wallet(p, 142, "Cash USD", 10, 0);
        wallet(p, 43, "Card EUR", 10, 1);
        wallet(purse("Other", 1, false), 142, "USD", 1, 0);
        ActivityUtils.reloadPurses(context);
        Intent intent = new Intent(context, Activity_editCurrencyWallet.class).putExtra("currency_wallet_id", w).putExtra("purse_id", p);
        Activity_editCurrencyWallet screen = Robolectric.buildActivity(Activity_editCurrencyWallet.class, intent).setup().get();
        idle(100);
        // The window must lay out at least 240 by 120 dp.
        TestRecords.assertReadableWindow(screen.getWindow());
        assertTrue("sort list shown", screen.walletListContainer.isShown());
        View list = screen.findViewById(R.id.scroll_part);
        // The scroll part must be at least as tall as the first row of the sort list.
        assertTrue("a whole row of the sort list in " + list.getHeight() + " px", list.getHeight() >= screen.walletListContainer.getChildAt(0).getHeight());
        assertTrue("the purse's wallets in " + texts(screen.walletListContainer), shows(screen.walletListContainer, "Card EUR"));
        labelled(screen, "Currency").performClick();
        assertEquals(Activity_choiceCurrency.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        labelled(screen, "Delete").performClick();
        assertTrue(shows(screen.dialog.getWindow().getDecorView(), context.getString(R.string.dialog_delete_wallet)));
        screen.dialog.dismiss();
        // one name field on show, and the name typed there is stored
        assertTrue(screen.titleField.isShown() != screen.designationField.isShown());
        (screen.titleField.isShown() ? screen.titleField : screen.designationField).setText("Travel USD");
        // The done button saves and closes the screen.
        screen.findViewById(R.id.done_button).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("Travel USD", WalletUtils.findWalletById(context, w).title);

        // the screen turned with an amount left empty keeps it empty
        ActivityController<Activity_editCurrencyWallet> turned = Robolectric.buildActivity(Activity_editCurrencyWallet.class, intent).setup();
        ((OperationRef) turned.get().cashItems.get(0)).amountField.setText("");
        // recreate runs the save and restore of instance state as a rotation would.
        turned.recreate();
        // The cleared amount comes back empty after the restore.
        assertEquals("", ((OperationRef) turned.get().cashItems.get(0)).amountField.getText().toString());
    }
}
