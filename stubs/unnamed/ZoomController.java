/*
 * Stand-in for AChartEngine's Zoom (org.achartengine is not served by Maven Central):
 * zooms a chart in or out by a rate around the middle of its ranges. See stubs/README.
 */
package unnamed;

public class ZoomController {
    public final ChartRenderer renderer;
    public final boolean zoomIn;
    public final float initialRate;
    public float rate;

    public ZoomController(ChartRenderer renderer, boolean zoomIn, float rate) {
        this.renderer = renderer;
        this.zoomIn = zoomIn;
        this.initialRate = rate;
        this.rate = rate;
    }

    /** A line chart narrows (in) or widens (out) its x and y ranges by the rate; a pie scales its radius. */
    public void apply() {
        float factor = zoomIn ? rate : 1.0f / rate;
        if (factor <= 0) return;
        if (renderer instanceof MultiChartHost) {
            ExtendedChartConfig s = ((MultiChartHost) renderer).settings;
            for (int i = 0; i < s.scaleCount; i++) {
                if (s.zoomXEnabled) {
                    double mid = (s.minX[i] + s.maxX[i]) / 2, half = (s.maxX[i] - s.minX[i]) / 2 / factor;
                    s.minX[i] = mid - half;
                    s.maxX[i] = mid + half;
                }
                if (s.zoomYEnabled) {
                    double mid = (s.minY[i] + s.maxY[i]) / 2, half = (s.maxY[i] - s.minY[i]) / 2 / factor;
                    s.minY[i] = mid - half;
                    s.maxY[i] = mid + half;
                }
            }
        } else {
            ((SingleChartHost) renderer).settings.shrink *= factor;
        }
    }

    /** Back to the rate it was made with. */
    public void reset() {
        rate = initialRate;
    }
}
