/*
 * Stand-in for AChartEngine's RoundChart (org.achartengine is not served by Maven Central):
 * base of the pie, holding its settings. See stubs/README.
 */
package unnamed;

public abstract class SingleChartHost extends ChartRenderer {
    public LabelConfig settings;
}
