/*
 * Stand-in for AChartEngine's SimpleSeriesRenderer (org.achartengine is not served by Maven Central):
 * how one series or pie slice is drawn. See stubs/README.
 */
package unnamed;

import java.io.Serializable;

public class SeriesItem implements Serializable {
    public int color = 0xff0000ff;
    public boolean showInLegend = true;
    public float lineWidth = 1.0f;
    /** Draws each point's value next to it. */
    public boolean showValues;
    public boolean fillPoints;
    public float valuesTextSize = 10.0f;
}
