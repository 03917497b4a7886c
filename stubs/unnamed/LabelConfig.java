/*
 * Stand-in for AChartEngine's DefaultRenderer (org.achartengine is not served by Maven Central):
 * the chart-wide settings of a chart, only the members the app's charts use. See stubs/README.
 */
package unnamed;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;

public class LabelConfig implements Serializable {
    /** One SeriesItem per series (line chart) or per slice (pie), in order. */
    public ArrayList seriesItems = new ArrayList();
    public boolean showLabels = true;
    public boolean showLegend = true;
    public float labelsTextSize = 10.0f;
    public float legendTextSize = 12.0f;
    public float titleTextSize = 15.0f;
    /** 0 lets the chart size the legend itself. */
    public int legendHeight;
    /** top, left, bottom, right */
    public int[] margins = new int[]{20, 30, 10, 20};
    public int labelsColor = Color.LTGRAY;
    /**
     * Set by the pie, which draws no background (as ChartRenderer.drawBackground, given no colour):
     * its labels take labelsColor, the screen's text colour, on the screen's background.
     */
    public boolean totalValue;
    public int backgroundColor = Color.BLACK;
    public boolean zoomEnabled = true;
    public boolean panEnabled = true;
    /** Zoom step of the zoom buttons. */
    public float zoomRange = 1.5f;
    /** Radius scale of a round chart, and the scale it returns to on a fit. */
    public float shrink = 1.0f;
    public float defaultRange = 1.0f;
    public boolean clockwise = true;
    /** Draws the value next to each slice label. */
    public boolean showValues;

    public boolean isPannable() {
        return panEnabled;
    }

    public boolean isZoomable() {
        return zoomEnabled;
    }
}
