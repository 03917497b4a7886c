/*
 * Stand-in for AChartEngine's ChartFactory (org.achartengine is not served by Maven Central).
 * The graph screens inline what ChartFactory did (checking dataset and renderer, building the
 * chart and its view) and only keep an instance of it, so it has no other member. See stubs/README.
 */
package unnamed;

public final class ChartDataBuilder {
}
