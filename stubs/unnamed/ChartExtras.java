/*
 * Stand-in for AChartEngine's PieMapper (org.achartengine is not served by Maven Central):
 * the slices as last drawn, {startAngle, sweepAngle} each. See stubs/README.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public class ChartExtras implements Serializable {
    public ArrayList entries = new ArrayList();
}
