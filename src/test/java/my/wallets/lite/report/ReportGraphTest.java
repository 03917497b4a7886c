/*
 * Passes the line-graph activity two series of three amounts on three consecutive days through
 * intent extras, and checks that the chart adds their sum as a third series. The chart is then
 * drawn through a Canvas subclass whose drawText checks each text against the clip and against the
 * texts drawn before it, and collects the date labels. The bitmap is saved and sampled for the
 * first series colour. The intent is then reused with one series whose largest amount is
 * fractional, to check that the y axis reaches it.
 */
package my.wallets.lite.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;

import androidx.core.graphics.ColorUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import my.wallets.lite.R;
import unnamed.DataPoint;
import unnamed.MultiChartHost;

import static org.robolectric.Shadows.shadowOf;

/** The line graph draws one line per series over the periods, plus the sum series. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReportGraphTest {

    @Test
    public void drawsTheSeriesAndTheirSum() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // One day in milliseconds; the fixed start makes the three dates, and so the dd.MM labels,
        // the same on every run.
        long day = 86400000L;
        long start = 1_700_000_000_000L;
        ArrayList<Date> dates = new ArrayList<>(Arrays.asList(new Date(start), new Date(start + day), new Date(start + 2 * day)));
        ArrayList<List<Double>> cash = new ArrayList<>();
        // The first series, titled Cash, then the second, titled Card, with one amount per date.
        cash.add(Arrays.asList(100.0, 80.0, 130.0));
        cash.add(Arrays.asList(-20.0, 30.0, 40.0));
        Intent intent = new Intent(context, Activity_reportGraph.class)
                .putIntegerArrayListExtra("list_cur_wal_id", new ArrayList<>(Arrays.asList(-1, -2)))
                .putExtra("list_date", dates)
                .putExtra("list_list_cash", cash)
                .putExtra("titles", new String[]{"Cash", "Card"})
                .putExtra("head", "Balance")
                .putExtra("date_format", "dd.MM");
        Activity_reportGraph graph = Robolectric.buildActivity(Activity_reportGraph.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(graph.chartView);
        // the wallet spinner's shown entry (text_secondary, as StyledArrayAdapter paints it) reads on its art
        assertTrue(ColorUtils.calculateContrast(graph.getColor(R.color.text_secondary), ((GradientDrawable) graph.walletSpinner.getBackground()).getColor().getDefaultColor()) >= 4.5);
        MultiChartHost chart = (MultiChartHost) graph.chartView.owner;
        // The two given series plus the sum series.
        assertEquals(3, chart.data.getSeriesCount());
        DataPoint sum = (DataPoint) chart.data.seriesList.get(2);
        // The sum at each date: 100 + (-20) = 80 first and 130 + 40 = 170 last; index 1 of each
        // point holds its y value.
        assertEquals(80.0, sum.values.get(0)[1], 0.001);
        assertEquals(170.0, sum.values.get(2)[1], 0.001);

        // drawn at the size the 360dp screen gives it
        Bitmap bitmap = Bitmap.createBitmap(graph.chartView.getWidth(), graph.chartView.getHeight(), Bitmap.Config.ARGB_8888);
        // each text (dates, amounts, point values, legend) is drawn whole, inside its clip, apart from the others,
        // and the dates are those of the points, each once
        ArrayList<RectF> boxes = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        graph.chartView.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Approximates the text's box. Its width comes from measureText and its left edge
                // moves with the alignment: a centred text 40 wide at x 100 starts at 80, a
                // right-aligned one at 60. Its top is one text size above the baseline y.
                float width = paint.measureText(text);
                float left = paint.getTextAlign() == Paint.Align.CENTER ? x - width / 2 : paint.getTextAlign() == Paint.Align.RIGHT ? x - width : x;
                RectF box = new RectF(left, y - paint.getTextSize(), left + width, y);
                Rect clip = getClipBounds();
                // Left and top are rounded while right and bottom are truncated, so a box that
                // overhangs its clip by less than a pixel still passes.
                assertTrue(text + " is cut", clip.contains(Math.round(box.left), Math.round(box.top), (int) box.right, (int) box.bottom));
                // Each text is compared with all the texts drawn before it in this pass.
                for (RectF other : boxes) assertFalse(text + " overlaps", RectF.intersects(box, other));
                boxes.add(box);
                // Texts of exactly two digits, a dot and two digits are taken as date labels, the
                // form dd.MM produces.
                if (text.matches("\\d\\d\\.\\d\\d")) labels.add(text);
                super.drawText(text, x, y, paint);
            }
        });
        // Three labels, all different: one per date, none repeated.
        assertEquals(labels.toString(), 3, labels.size());
        assertEquals(labels.toString(), 3, new HashSet<>(labels).size());
        File png = new File("target/screens/report-graph.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int first = Color.parseColor("#3b7cea");
        int lineColored = 0;
        // Every second pixel in both directions is sampled for an exact match with the first
        // series colour.
        for (int x = 0; x < bitmap.getWidth(); x += 2) {
            for (int y = 0; y < bitmap.getHeight(); y += 2) {
                if (bitmap.getPixel(x, y) == first) lineColored++;
            }
        }
        assertTrue("the first series is drawn", lineColored > 20);

        // a fractional largest amount stays below the top of the y axis
        cash = new ArrayList<>();
        cash.add(Arrays.asList(5.0, 9.9, 7.0));
        // The same intent keeps its dates, head and date format; only the wallet list, the amounts
        // and the titles change, to a single series.
        intent.putIntegerArrayListExtra("list_cur_wal_id", new ArrayList<>(Arrays.asList(-1)))
                .putExtra("list_list_cash", cash).putExtra("titles", new String[]{"Cash"});
        Activity_reportGraph small = Robolectric.buildActivity(Activity_reportGraph.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The top of the first y axis must be at least the largest amount, 9.9.
        double top = ((MultiChartHost) small.chartView.owner).settings.maxY[0];
        assertTrue("axis top " + top, top >= 9.9);
    }
}
