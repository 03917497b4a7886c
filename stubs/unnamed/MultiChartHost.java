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
        float left = x + m[1] + s.extraPadding;
        float top = y + m[0] + s.axisTitleTextSize;
        float right = x + width - m[3];
        float bottom = y + height - m[2] - legendSize - s.labelsTextSize * 4.0f / 3.0f;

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
        double xScale = (right - left) / (maxX - minX);
        double yScale = (bottom - top) / (maxY - minY);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(s.labelsTextSize);
        SimpleDateFormat format = new SimpleDateFormat(dateFormat != null ? dateFormat : "dd.MM.yyyy");
        for (int i = 0; i <= s.xLabelCount; i++) {
            double value = minX + i * (maxX - minX) / Math.max(1, s.xLabelCount);
            float px = (float) (left + (value - minX) * xScale);
            if (s.showGrid) {
                paint.setColor(s.gridColor);
                canvas.drawLine(px, top, px, bottom, paint);
            }
            if (s.labelsVisible) {
                paint.setColor(s.xLabelsColor);
                paint.setTextAlign(s.xLabelsAlign);
                canvas.drawText(format.format(new Date((long) value)), px, bottom + s.labelsTextSize * 4.0f / 3.0f + s.labelsPadding, paint);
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
                canvas.drawText(formatNumber(null, Math.round(value * 100) / 100.0), left + s.labelsPadding + 2, py - 2, paint);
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
                if (item.showValues) {
                    paint.setColor(item.color);
                    paint.setTextSize(item.valuesTextSize);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(formatNumber(null, Math.round(point[1] * 100) / 100.0), px, py - item.valuesTextSize / 2, paint);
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
