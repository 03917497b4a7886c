/*
 * Stand-in for AChartEngine's PieChart (org.achartengine is not served by Maven Central):
 * draws a pie with the Canvas - one slice per value of the LabelValueList, labels with connector
 * lines, and the legend of ChartRenderer. See stubs/README.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Draws a pie on the Canvas. Each slice's angle is that value's absolute share of the total,
 * starting at -90 degrees and turning in the direction set by settings.clockwise. Each slice gets
 * a label, and each slice's {start, sweep} goes into extras.entries. drawLegend is called once
 * before the pie, with true, to size the space below it, and once after.
 */
public class ChartConfig extends SingleChartHost {
    /** Centre of the pie; Integer.MAX_VALUE centres it in the space left by the legend. */
    public int width = Integer.MAX_VALUE;
    public int height = Integer.MAX_VALUE;
    public LabelValueList dataset;
    public ChartExtras extras;

    @Override
    public void drawBar(Canvas canvas, int x, int y, int w, int h, Paint paint) {
        LabelConfig s = settings;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(s.labelsTextSize);
        int count = dataset.size();
        String[] titles = new String[count];
        double total = 0;
        for (int i = 0; i < count; i++) {
            titles[i] = dataset.labelAt(i);
            total += Math.abs(dataset.valueAt(i));
        }
        int[] m = s.margins;
        int left = x + m[1];
        int right = x + w - m[3];
        int legendSize = 0;
        if (s.showLegend) {
            legendSize = drawLegend(canvas, s, titles, left, right, y, w, h, 0, paint, true);
            legendSize = Math.max(legendSize, computeLabelWidth(s, h / 5, 0));
        }
        int top = y + m[0];
        int bottom = y + h - legendSize - m[2];
        int radius = (int) (Math.min(Math.abs(right - left), Math.abs(bottom - top)) * 0.35 * s.shrink);
        int centerX = width == Integer.MAX_VALUE ? (left + right) / 2 : width;
        int centerY = height == Integer.MAX_VALUE ? (bottom + top) / 2 : height;
        RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        ArrayList<RectF> labelBounds = new ArrayList<>();
        if (extras != null) extras.entries.clear();
        float angle = -90.0f;
        for (int i = 0; i < count && total > 0; i++) {
            float sweep = (float) (Math.abs(dataset.valueAt(i)) / total * 360.0);
            float start = s.clockwise ? angle : angle - sweep;
            paint.setColor(((SeriesItem) s.seriesItems.get(i)).color);
            canvas.drawArc(oval, start, sweep, true, paint);
            String label = titles[i];
            if (s.showValues) label = label + " " + formatNumber(null, dataset.valueAt(i));
            drawLabel(canvas, label, s, labelBounds, centerX, centerY, radius * 0.9f, radius * 1.1f,
                    start, sweep, left, right, s.labelsColor, paint, true, false);
            if (extras != null) extras.entries.add(new float[]{start, sweep});
            angle = s.clockwise ? angle + sweep : angle - sweep;
        }
        if (s.showLegend) drawLegend(canvas, s, titles, left, right, y, w, h, legendSize, paint, false);
    }

    @Override
    public void drawItemMarker(Canvas canvas, SeriesItem seriesItem, float x, float y, int index, Paint paint) {
        canvas.drawRect(x, y - getMarkerSize() / 2.0f, x + getMarkerSize(), y + getMarkerSize() / 2.0f, paint);
    }

    @Override
    public int getMarkerSize() {
        return 10;
    }
}
