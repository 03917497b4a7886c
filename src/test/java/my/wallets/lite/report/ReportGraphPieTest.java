/*
 * Checks the pie report built from a list of operation ids. Two purses each hold one wallet, rates
 * link the two currencies both ways, and three expenses plus one income feed the expenses-by-purse
 * mode. Once the activity is set up and the main looper idled, the test reads the chart's dataset,
 * renders the window to a PNG and samples its pixels for the slice and label colours. The same
 * operations plus a grouped refund are then shown in mode 0 with a group list. Every record is
 * inserted before the caches are initialised and the operations reloaded.
 */
package my.wallets.lite.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.ActivityUtils;
import unnamed.AppUtils;
import unnamed.ChartConfig;
import unnamed.CurrencyWallet;
import unnamed.ExchangeRate;
import unnamed.Group;
import unnamed.GroupStore;
import unnamed.OperationRecord;
import unnamed.OperationStore;
import unnamed.Preconditions;
import unnamed.Purse;
import unnamed.WalletUtils;

/**
 * The pie of the expenses by purse has one slice per purse in the chosen wallet's currency,
 * with its share in % in the legend.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReportGraphPieTest {

    /**
     * Inserts a purse that has only a title and returns its new id as an int; the slice labels
     * checked below contain this title.
     */
    private static int purse(Context context, String title) {
        Purse purse = new Purse();
        purse.title = title;
        return ActivityUtils.insertPurse(purse, context).intValue();
    }

    /**
     * Inserts a wallet of the given currency into the given purse and returns its id; operations
     * refer to both ids.
     */
    private static int wallet(Context context, int purseId, int currencyId, String title) {
        CurrencyWallet wallet = new CurrencyWallet();
        wallet.purseId = purseId;
        wallet.currencyId = currencyId;
        wallet.title = title;
        return WalletUtils.insertWallet(wallet, context).intValue();
    }

    /**
     * Adds one directed exchange rate, so each direction needs its own call.
     */
    private static void rate(Context context, String from, String to, double value) {
        ExchangeRate rate = new ExchangeRate();
        rate.fromCurrency = from;
        rate.toCurrency = to;
        rate.rate = value;
        Preconditions.addRate(rate, context);
    }

    /**
     * Inserts an operation dated now in the given purse and wallet and returns its id; the expense
     * slices below are built from the negative amounts.
     */
    private static int operation(Context context, int purseId, int walletId, double amount) {
        OperationRecord record = new OperationRecord();
        record.title = "op";
        record.amount = amount;
        record.date = System.currentTimeMillis();
        record.purseId = purseId;
        record.currencyWalletId = walletId;
        return OperationStore.insertOperation(record, context).intValue();
    }

    @Test
    public void expensesByPurseGiveOneSlicePerPurse() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int cash = purse(context, "Cash");
        int card = purse(context, "Card");
        int dollars = wallet(context, cash, 142, "Dollars");
        int euros = wallet(context, card, 43, "Euros");
        // the slices are in the chosen wallet's currency: 10 EUR are 20 USD
        rate(context, "EUR", "USD", 2);
        // The reverse rate as well, so a conversion finds a rate whichever way it goes.
        rate(context, "USD", "EUR", 0.5);
        // With the Dollars wallet chosen, Cash spends 30 + 20 = 50 USD and Card 10 EUR = 20 USD,
        // 70 in all. The income of 100 is passed too, but the shares asserted below leave it out.
        int[] ids = {operation(context, cash, dollars, -30), operation(context, cash, dollars, -20),
                operation(context, card, euros, -10), operation(context, cash, dollars, 100)};
        Group food = new Group();
        food.title = "Food";
        int foodId = GroupStore.insertGroup(food, context).intValue();
        // An income of 40 in the Food group, kept out of the first report's ids and added only for
        // the group report.
        OperationRecord refund = new OperationRecord();
        refund.amount = 40.0;
        refund.date = System.currentTimeMillis();
        refund.purseId = cash;
        refund.currencyWalletId = dollars;
        refund.groupId = foodId;
        int refundId = OperationStore.insertOperation(refund, context).intValue();
        // the caches the main screen fills at start
        AppUtils.initActivity(context, true, true);
        // Runs after all five inserts, so the reloaded operations include every one of them.
        OperationStore.reloadOperations(context);

        Intent intent = new Intent(context, Activity_reportGraphPie.class)
                .putExtra("mode", 3).putExtra("head", "Expenses by purse").putExtra("id", ids);
        Activity_reportGraphPie pie = Robolectric.buildActivity(Activity_reportGraphPie.class, intent).setup().get();
        // Runs the work the activity posted to the main looper, so the chart is in place before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull("the pie is shown", pie.chartView);
        // the chosen wallet reads on the spinner's art
        int shown = ((TextView) pie.spinner.getSelectedView()).getCurrentTextColor();
        // 4.5:1 is the WCAG contrast minimum for normal text; the spinner's text colour is
        // compared with its background's default colour.
        assertTrue(ColorUtils.calculateContrast(shown, ((GradientDrawable) pie.spinner.getBackground()).getColor().getDefaultColor()) >= 4.5);
        ChartConfig chart = (ChartConfig) pie.chartView.owner;
        assertEquals(2, chart.dataset.size());
        // Shares: 50 / 70 = 71.4286% for Cash and 20 / 70 = 28.5714% for Card, with Cash first.
        assertTrue(chart.dataset.labelAt(0), chart.dataset.labelAt(0).contains("Cash (71.4286%"));
        assertTrue(chart.dataset.labelAt(1), chart.dataset.labelAt(1).contains("Card (28.5714%"));
        // The raw slice values keep the same proportion, 50 / 20 = 2.5.
        assertEquals(2.5, chart.dataset.valueAt(0) / chart.dataset.valueAt(1), 0.001);

        View screen = pie.getWindow().getDecorView();
        // Draws the whole decor view at the size the configured 360dp screen gives it, so the
        // sampling below sees the chart as laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Saved under target/screens so the rendering can be viewed after the run; the directory
        // is created if it is missing.
        File png = new File("target/screens/report-pie.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Samples every third pixel across and down, counting exact matches with each slice colour
        // and with the label colour; blended edge pixels match none of them and are not counted.
        int first = 0, second = 0, label = 0;
        for (int x = 0; x < bitmap.getWidth(); x += 3) {
            for (int y = 0; y < bitmap.getHeight(); y += 3) {
                int pixel = bitmap.getPixel(x, y);
                if (pixel == Color.parseColor("#3b7cea")) first++;
                if (pixel == Color.parseColor("#FF6A00")) second++;
                if (pixel == chart.settings.labelsColor) label++;
            }
        }
        // The slice areas stand 2.5 to 1, so the larger colour's count must be more than twice the
        // smaller's, and the smaller colour must appear at all.
        assertTrue("the larger slice is larger: " + first + " / " + second, first > 2 * second && second > 0);
        // the slice labels are drawn, and not on a background of their own colour
        int[] at = new int[2];
        pie.chartView.getLocationInWindow(at);
        assertTrue("label pixels: " + label, label > 20);
        // The pixel two pixels inside the chart's top-left corner must not be in the label colour,
        // so labels don't vanish into the chart's background.
        assertNotEquals(chart.settings.labelsColor, bitmap.getPixel(at[0] + 2, at[1] + 2));

        // income by group: the operations without a group make the slice named so
        int[] withRefund = {ids[0], ids[1], ids[2], ids[3], refundId};
        // The refund joins the five ids. Mode 0 with Food listed splits the income into Food,
        // holding the 40, and the other slice, where the ungrouped 100 falls.
        intent = new Intent(context, Activity_reportGraphPie.class).putExtra("mode", 0).putExtra("id", withRefund)
                .putIntegerArrayListExtra("list_group_id", new ArrayList<>(Arrays.asList(foodId)));
        pie = Robolectric.buildActivity(Activity_reportGraphPie.class, intent).setup().get();
        // Read straight after setup, without idling the looper as the first report does.
        chart = (ChartConfig) pie.chartView.owner;
        assertEquals(2, chart.dataset.size());
        // Labels start with a space before the name, and Food is expected first.
        assertTrue(chart.dataset.labelAt(0), chart.dataset.labelAt(0).startsWith(" Food ("));
        assertTrue(chart.dataset.labelAt(1), chart.dataset.labelAt(1).startsWith(" Without group ("));
    }
}
