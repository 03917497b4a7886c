/*
 * Stand-in for AChartEngine's XYSeries (org.achartengine is not served by Maven Central):
 * a titled list of (x, y) points that keeps its bounds. See stubs/README.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public class DataPoint implements Serializable {
    public final String title;
    public final ArrayList<double[]> values = new ArrayList<>();
    public double minX = Double.MAX_VALUE;
    public double maxX = -Double.MAX_VALUE;
    public double minY = Double.MAX_VALUE;
    public double maxY = -Double.MAX_VALUE;

    public DataPoint(String title) {
        this.title = title;
    }

    public synchronized void add(double x, double y) {
        values.add(new double[]{x, y});
        minX = Math.min(minX, x);
        maxX = Math.max(maxX, x);
        minY = Math.min(minY, y);
        maxY = Math.max(maxY, y);
    }
}
