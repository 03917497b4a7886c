/*
 * Stand-in for AChartEngine's Pan (org.achartengine is not served by Maven Central):
 * moves a line chart's ranges by a finger drag. See stubs/README.
 */
package unnamed;

public class ChartDrawHelper {
    public final ChartRenderer renderer;

    public ChartDrawHelper(ChartRenderer renderer) {
        this.renderer = renderer;
    }

    /** Shifts the visible ranges so the point under (oldX, oldY) moves to (newX, newY) in a view of the given size. */
    public void apply(float oldX, float oldY, float newX, float newY, int width, int height) {
        if (!(renderer instanceof MultiChartHost) || width <= 0 || height <= 0) return;
        ExtendedChartConfig s = ((MultiChartHost) renderer).settings;
        for (int i = 0; i < s.scaleCount; i++) {
            if (s.panXEnabled) {
                double dx = (oldX - newX) * (s.maxX[i] - s.minX[i]) / width;
                s.minX[i] += dx;
                s.maxX[i] += dx;
            }
            if (s.panYEnabled) {
                double dy = (newY - oldY) * (s.maxY[i] - s.minY[i]) / height;
                s.minY[i] += dy;
                s.maxY[i] += dy;
            }
        }
    }
}
