/*
 * Stand-in for AChartEngine's XYChart/TimeChart (org.achartengine is not served by Maven Central):
 * draws lines over time with the Canvas - axes, grid, date and amount labels, one line with point
 * markers per series, and the legend of ChartRenderer. See stubs/README.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Draws every series as lines on the Canvas. It first copies the series list and each series'
 * points under their locks. It makes room for the legend's returned size and for the widest y
 * label, then maps x and y linearly into the plot. Date labels go at every step-th point of the
 * first series. Finally it clips to the plot and draws lines, point markers and optional values. A
 * bound still unset falls back to the series bounds, and an empty span is widened by one.
 */
public class MultiChartHost extends ChartRenderer {
    public final MultiSeriesDataset data;
    public final ExtendedChartConfig settings;
    public ChartScaleRenderer scaleRenderer;
    /** SimpleDateFormat pattern of the x labels. */
    public String dateFormat;

    public MultiChartHost(MultiSeriesDataset data, ExtendedChartConfig settings) {
        this.data = data;
        this.settings = settings;
    }

    @Override
    public void drawBar(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        ExtendedChartConfig s = settings;
        DataPoint[] series;
        synchronized (data) {
            series = (DataPoint[]) data.seriesList.toArray(new DataPoint[0]);
        }
        String[] titles = new String[series.length];
        for (int i = 0; i < series.length; i++) titles[i] = series[i].title;
        paint.setAntiAlias(s.antialiasing);
        int[] m = s.margins;
        int legendSize = s.showLegend ? drawLegend(canvas, s, titles, x + m[1], x + width - m[3], y, width, height, 0, paint, true) : 0;
        if (s.marginsColor != 0) drawBackground(s, canvas, x, y, width, height, paint, true, s.marginsColor);
        float left = x + m[1];
        float top = y + m[0] + s.axisTitleTextSize;
        float right = x + width - m[3];
        float bottom = y + height - m[2] - legendSize - s.labelsTextSize * 4.0f / 3.0f;

        // Only scale 0 is drawn here: its ranges, label colour and title, whatever scaleCount
        // holds. AChartEngine's XYChart handles every scale of its renderer.
        double minX = s.minX[0], maxX = s.maxX[0], minY = s.minY[0], maxY = s.maxY[0];
        for (DataPoint p : series) {
            if (s.minX[0] == Double.MAX_VALUE) minX = Math.min(minX, p.minX);
            if (s.maxX[0] == -Double.MAX_VALUE) maxX = Math.max(maxX, p.maxX);
            if (s.minY[0] == Double.MAX_VALUE) minY = Math.min(minY, p.minY);
            if (s.maxY[0] == -Double.MAX_VALUE) maxY = Math.max(maxY, p.maxY);
        }
        if (minX > maxX || minY > maxY) return;
        if (maxX == minX) maxX = minX + 1;
        if (maxY == minY) maxY = minY + 1;
        // the y labels stand in a column of their own, extraPadding left of the plot
        paint.setTextSize(s.labelsTextSize);
        String[] yLabels = new String[s.yLabelCount + 1];
        float labelsLeft = left;
        for (int i = 0; i <= s.yLabelCount; i++) {
            yLabels[i] = formatNumber(null, Math.round((minY + i * (maxY - minY) / Math.max(1, s.yLabelCount)) * 100) / 100.0);
            left = Math.max(left, labelsLeft + paint.measureText(yLabels[i]) + s.extraPadding);
        }
        double xScale = (right - left) / (maxX - minX);
        double yScale = (bottom - top) / (maxY - minY);

        paint.setStyle(Paint.Style.FILL);
        SimpleDateFormat format = new SimpleDateFormat(dateFormat != null ? dateFormat : "dd.MM.yyyy");
        // as a time chart without rounded labels: the x labels stand at the dates of the points (one
        // per period), at most xLabelCount of them, each kept whole within the margins
        double[][] xPoints = new double[0][];
        if (series.length > 0) synchronized (series[0]) {
            xPoints = series[0].values.toArray(new double[0][]);
        }
        int step = Math.max(1, (int) Math.ceil(xPoints.length / (double) Math.max(1, s.xLabelCount)));
        for (int i = 0; i < xPoints.length; i += step) {
            double value = xPoints[i][0];
            if (value < minX || value > maxX) continue;
            float px = (float) (left + (value - minX) * xScale);
            if (s.showGrid) {
                paint.setColor(s.gridColor);
                canvas.drawLine(px, top, px, bottom, paint);
            }
            if (s.labelsVisible) {
                paint.setColor(s.xLabelsColor);
                paint.setTextAlign(s.xLabelsAlign);
                String label = format.format(new Date((long) value));
                float half = paint.measureText(label) / 2;
                canvas.drawText(label, Math.max(x + m[1] + half, Math.min(x + width - m[3] - half, px)), bottom + s.labelsTextSize * 4.0f / 3.0f + s.labelsPadding, paint);
            }
        }
        for (int i = 0; i <= s.yLabelCount; i++) {
            double value = minY + i * (maxY - minY) / Math.max(1, s.yLabelCount);
            float py = (float) (bottom - (value - minY) * yScale);
            if (s.showGrid) {
                paint.setColor(s.gridColor);
                canvas.drawLine(left, py, right, py, paint);
            }
            if (s.labelsVisible) {
                paint.setColor(s.yLabelsColors != null ? s.yLabelsColors[0] : s.labelsColor);
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(yLabels[i], labelsLeft, py - 2, paint);
            }
        }
        if (s.axesVisible) {
            paint.setColor(s.axesColor);
            canvas.drawLine(left, top, left, bottom, paint);
            canvas.drawLine(left, bottom, right, bottom, paint);
        }
        if (s.scaleTitles != null && s.scaleTitles[0] != null) {
            paint.setColor(s.labelsColor);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(s.axisTitleTextSize);
            canvas.drawText(s.scaleTitles[0], right, top - s.axisTitleTextSize / 3.0f, paint);
        }

        canvas.save();
        canvas.clipRect(left - 1, top - 1, right + 1, bottom + 1);
        for (int i = 0; i < series.length; i++) {
            SeriesItem item = (SeriesItem) s.seriesItems.get(i);
            double[][] points;
            synchronized (series[i]) {
                points = series[i].values.toArray(new double[0][]);
            }
            float prevX = 0, prevY = 0;
            for (int j = 0; j < points.length; j++) {
                float px = (float) (left + (points[j][0] - minX) * xScale);
                float py = (float) (bottom - (points[j][1] - minY) * yScale);
                if (j > 0) {
                    paint.setColor(item.color);
                    paint.setStrokeWidth(item.lineWidth);
                    canvas.drawLine(prevX, prevY, px, py, paint);
                    paint.setStrokeWidth(0);
                }
                prevX = px;
                prevY = py;
            }
            for (double[] point : points) {
                float px = (float) (left + (point[0] - minX) * xScale);
                float py = (float) (bottom - (point[1] - minY) * yScale);
                if (scaleRenderer != null) scaleRenderer.drawPoint(canvas, paint, px, py, item);
                // a point's value is kept whole within the plot, across and down
                if (item.showValues && px >= left - 1 && px <= right + 1) {
                    paint.setColor(item.color);
                    paint.setTextSize(item.valuesTextSize);
                    paint.setTextAlign(Paint.Align.CENTER);
                    String text = formatNumber(null, Math.round(point[1] * 100) / 100.0);
                    float half = paint.measureText(text) / 2;
                    canvas.drawText(text, Math.max(left + half, Math.min(right - half, px)), Math.max(top + item.valuesTextSize, py - item.valuesTextSize / 2), paint);
                }
            }
        }
        canvas.restore();
        if (s.showLegend) drawLegend(canvas, s, titles, x + m[1], x + width - m[3], y, width, height, legendSize, paint, false);
    }

    @Override
    public void drawItemMarker(Canvas canvas, SeriesItem seriesItem, float x, float y, int index, Paint paint) {
        float stroke = paint.getStrokeWidth();
        paint.setStrokeWidth(seriesItem.lineWidth);
        canvas.drawLine(x, y, x + getMarkerSize(), y, paint);
        paint.setStrokeWidth(stroke);
        if (scaleRenderer != null) scaleRenderer.drawPoint(canvas, paint, x + getMarkerSize() / 2.0f, y, seriesItem);
    }

    @Override
    public int getMarkerSize() {
        return 30;
    }
}
