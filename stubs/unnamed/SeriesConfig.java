/*
 * Stand-in for AChartEngine's XYSeriesRenderer (org.achartengine is not served by Maven Central):
 * a line series with point markers. See stubs/README.
 */
package unnamed;

import java.util.ArrayList;

public class SeriesConfig extends SeriesItem {
    public ArrayList fillRanges = new ArrayList();
    /** 6 = circle; anything else draws a square marker. */
    public int pointStyle = 6;
    public float pointStrokeWidth = 1.0f;
    public float fillLineWidth = 1.0f;
}
