/*
 * Stand-in for AChartEngine's FitZoom (org.achartengine is not served by Maven Central):
 * holds the chart and, for a line chart, its settings, which GestureOverlayView.refresh fits
 * back to the data. See stubs/README.
 */
package unnamed;

public class PinchController {
    public final ChartRenderer renderer;
    public final ExtendedChartConfig config;

    public PinchController(ChartRenderer renderer) {
        this.renderer = renderer;
        this.config = renderer instanceof MultiChartHost ? ((MultiChartHost) renderer).settings : null;
    }
}
