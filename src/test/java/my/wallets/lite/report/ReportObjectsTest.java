/*
 * Seeds one purse with a Dollars and a Euros wallet, Food and Salary groups, and five operations:
 * four within the last two hours and one forty days back. It then opens the by-objects report for
 * a window from ten days ago to a day ahead. It searches the report's pages for section and
 * purse-card views. It checks that the income and expense cards start the operation list with the
 * right ids and per-currency totals. It also checks the purse card's total, the group texts per
 * wallet, the third tab and the pie heading for each mode.
 */
package my.wallets.lite.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ActivityUtils;
import unnamed.AppUtils;
import unnamed.CurrencyWallet;
import unnamed.Group;
import unnamed.GroupStore;
import unnamed.OperationRecord;
import unnamed.OperationStore;
import unnamed.Purse;
import unnamed.PurseCardView;
import unnamed.SectionView;
import unnamed.WalletUtils;

/**
 * The report by objects shows the totals, one card per purse, the group page of a period with
 * each wallet's amounts, and the pie headings.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportObjectsTest {

    /**
     * Collects every view of the given type, depth first in child order and including the root,
     * and keeps descending below a match.
     */
    private static <T> void find(View v, Class<T> type, ArrayList<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    /**
     * Inserts an operation with a description rather than a title, in the given purse, wallet and
     * group at the given time, and returns its id.
     */
    private static int operation(Context context, int purseId, int walletId, int groupId, double amount, long date) {
        OperationRecord record = new OperationRecord();
        record.description = "op";
        record.amount = amount;
        record.date = date;
        record.purseId = purseId;
        record.currencyWalletId = walletId;
        record.groupId = groupId;
        return OperationStore.insertOperation(record, context).intValue();
    }

    private static int group(Context context, String title) {
        Group group = new Group();
        group.title = title;
        return GroupStore.insertGroup(group, context).intValue();
    }

    @Test
    public void showsTotalsPursesAndGroupsOfThePeriod() {
        Context context = RuntimeEnvironment.getApplication();
        Purse purse = new Purse();
        purse.title = "Cash";
        int purseId = ActivityUtils.insertPurse(purse, context).intValue();
        CurrencyWallet wallet = new CurrencyWallet();
        wallet.purseId = purseId;
        wallet.currencyId = 142;
        wallet.title = "Dollars";
        int walletId = WalletUtils.insertWallet(wallet, context).intValue();
        // The same wallet object is inserted again with a new currency and title, giving the Euros
        // wallet in the same purse.
        wallet.currencyId = 43;
        wallet.title = "Euros";
        int euroId = WalletUtils.insertWallet(wallet, context).intValue();
        int food = group(context, "Food");
        int salary = group(context, "Salary");
        long now = System.currentTimeMillis();
        // Inside the window, which runs from ten days back (time_1) to a day ahead (time_2).
        int pay = operation(context, purseId, walletId, salary, 100, now - 3600000L);
        operation(context, purseId, walletId, food, -30, now - 7200000L);
        operation(context, purseId, walletId, food, -20, now - 7200000L);
        // The Euros expense of 7, which is totalled apart from the dollar ones.
        operation(context, purseId, euroId, food, -7, now - 7200000L);
        operation(context, purseId, walletId, food, -999, now - 40L * 86400000L); // outside the period
        // the caches the main screen fills at start
        AppUtils.initActivity(context, true, true);
        OperationStore.reloadOperations(context);

        Intent intent = new Intent(context, ActivityReportObjects.class)
                .putExtra("name_period", "Last days")
                .putExtra("time_1", now - 10L * 86400000L)
                .putExtra("time_2", now + 86400000L);
        ActivityReportObjects report = Robolectric.buildActivity(ActivityReportObjects.class, intent).setup().get();
        // Runs looper work due within 500 ms, delayed posts included, before the pages are
        // searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(4, report.entries.size());
        ArrayList<SectionView> sections = new ArrayList<>();
        find(report.firstPage, SectionView.class, sections);
        SectionView income = null;
        for (SectionView section : sections) {
            // Picks the section whose first amount is exactly the Double 100.0, the salary income;
            // equals on a boxed Double is false for any other type or value.
            if (section.amounts != null && section.amounts.size() > 0 && Double.valueOf(100.0).equals(section.amounts.valueAt(0))) {
                income = section;
            }
        }
        assertNotNull("an income card with 100", income);
        income.selectLink.performClick();
        // The link starts the operation list with only the id of the period's one income
        // operation.
        Intent opened = shadowOf(report).getNextStartedActivity();
        assertEquals(Activity_reportOperation.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntegerArrayListExtra("Operationid").size());
        assertEquals(pay, opened.getIntegerArrayListExtra("Operationid").get(0).intValue());

        // the expense card's operations in dollars and euros: one total per currency
        SectionView expenses = null;
        for (SectionView section : sections) {
            // The expense card is the one whose Dollars wallet total is -30 + -20 = -50; the -999
            // lies outside the period.
            if (section.amounts != null && Double.valueOf(-50.0).equals(section.amounts.get(walletId))) expenses = section;
        }
        expenses.selectLink.performClick();
        // The started intent is built into an activity so that its heading can be read.
        Activity_reportOperation operations = Robolectric.buildActivity(Activity_reportOperation.class,
                shadowOf(report).getNextStartedActivity()).setup().get();
        String head = operations.titleView.getText().toString();
        assertTrue(head, head.contains("-50.00 USD") && head.contains("-7.00 EUR"));

        ArrayList<PurseCardView> cards = new ArrayList<>();
        find(report.secondPage, PurseCardView.class, cards);
        assertEquals(1, cards.size());
        assertEquals("Cash", cards.get(0).purse.title);
        // The purse card's first total is 100 - 30 - 20 = 50; the cast to Double selects the
        // double overload with a tolerance.
        assertEquals(50.0, (Double) cards.get(0).totals.valueAt(0), 0.001);

        ArrayList<TextView> texts = new ArrayList<>();
        find(report.itemsContainer, TextView.class, texts);
        StringBuilder all = new StringBuilder();
        // Joins every text in tree order with '|', so the texts of neighbouring views can be
        // matched as one string.
        for (TextView text : texts) all.append(text.getText()).append('|');
        assertTrue(all.toString(), all.indexOf("Food") >= 0 && all.indexOf("Salary") >= 0);
        // the group's amounts under the wallet of each operation
        assertTrue(all.toString(), all.indexOf("-50.00|Dollars|") >= 0 && all.indexOf("-7.00|Euros|") >= 0);

        report.tabThird.performClick();
        // The third tab is page index 2.
        assertEquals(2, report.pager.getCurrentItem());

        // the pie headings say what the modes show
        String[] heads = {"Income by purse", "Expenses by purse", "Totals by purse", "Income by wallet", "Expenses by wallet", "Totals by wallet"};
        int[] modes = {2, 3, 4, 5, 6, 7};
        // Opens each mode in turn and compares the head extra of the activity it starts with the
        // heading at the same index.
        for (int i = 0; i < modes.length; i++) {
            report.openGraphPie(modes[i], null);
            assertEquals(heads[i], shadowOf(report).getNextStartedActivity().getStringExtra("head"));
        }
    }
}
