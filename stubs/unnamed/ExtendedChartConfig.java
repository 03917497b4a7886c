/*
 * Stand-in for AChartEngine's XYMultipleSeriesRenderer (org.achartengine is not served by Maven
 * Central): axes, ranges, labels and grid of a line chart, only the members the app uses.
 * See stubs/README.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.LinkedHashMap;
import java.util.Map;

public class ExtendedChartConfig extends LabelConfig {
    public String chartTitle = "";
    public float axisTitleTextSize = 12.0f;
    public int xLabelCount = 5;
    public int yLabelCount = 5;
    /** 1 horizontal, 2 vertical. */
    public int orientationMode = 1;
    public Map xTextLabels;
    public Map yTextLabels;
    public boolean panXEnabled = true;
    public boolean panYEnabled = true;
    public boolean zoomXEnabled = true;
    public boolean zoomYEnabled = true;
    /** Colour around the plot area; 0 takes the view paint's colour. */
    public int marginsColor;
    /** Per scale {minX, maxX, minY, maxY} as first set: a fit returns to it. */
    public LinkedHashMap<Integer, double[]> initialRanges = new LinkedHashMap<>();
    public float pointSize = 3.0f;
    public Paint.Align xLabelsAlign = Paint.Align.CENTER;
    public float labelsPadding;
    public int xLabelsColor = Color.LTGRAY;
    public boolean labelsVisible = true;
    public int scaleCount = 1;
    public String[] scaleTitles;
    public Paint.Align[] yLabelsAlign;
    public Paint.Align[] yAxisAlign;
    public int[] yLabelsColors;
    public double[] minX;
    public double[] maxX;
    public double[] minY;
    public double[] maxY;
    public int axesColor = Color.LTGRAY;
    public float defaultTextSize = 10.0f;
    public boolean showGrid;
    public int gridColor = Color.argb(75, 200, 200, 200);
    public boolean antialiasing = true;
    public boolean axesVisible = true;
    /** Room between the y labels and the plot. */
    public float extraPadding;

    // A bound still at Double.MAX_VALUE (min) or -Double.MAX_VALUE (max) is unset: the first value
    // set also becomes the initial range.
    public void setXAxisMin(double value, int scale) {
        if (minX[scale] == Double.MAX_VALUE) initialRanges.get(scale)[0] = value;
        minX[scale] = value;
    }

    public void setXAxisMax(double value, int scale) {
        if (maxX[scale] == -Double.MAX_VALUE) initialRanges.get(scale)[1] = value;
        maxX[scale] = value;
    }

    public void setYAxisMin(double value, int scale) {
        if (minY[scale] == Double.MAX_VALUE) initialRanges.get(scale)[2] = value;
        minY[scale] = value;
    }

    public void setYAxisMax(double value, int scale) {
        if (maxY[scale] == -Double.MAX_VALUE) initialRanges.get(scale)[3] = value;
        maxY[scale] = value;
    }

    @Override
    public boolean isPannable() {
        return panXEnabled || panYEnabled;
    }

    @Override
    public boolean isZoomable() {
        return zoomXEnabled || zoomYEnabled;
    }
}
