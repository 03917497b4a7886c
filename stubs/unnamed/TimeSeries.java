/*
 * Stand-in for AChartEngine's TimeSeries (org.achartengine is not served by Maven Central):
 * a series whose x values are times in milliseconds. See stubs/README.
 */
package unnamed;

public class TimeSeries extends DataPoint {
    public TimeSeries(String title) {
        super(title);
    }
}
