/*
 * Stand-in for AChartEngine's ScatterChart as used by its LineChart (org.achartengine is not served
 * by Maven Central): draws the point markers of a line series. See stubs/README.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.Serializable;

public class ChartScaleRenderer implements Serializable {
    public final MultiSeriesDataset data;
    public final ExtendedChartConfig settings;
    public float pointSize = 3.0f;

    public ChartScaleRenderer(MultiSeriesDataset data, ExtendedChartConfig settings) {
        this.data = data;
        this.settings = settings;
    }

    /** Draws one marker centred on (x, y) in the series colour: a circle for style 6, else a square. */
    public void drawPoint(Canvas canvas, Paint paint, float x, float y, SeriesItem item) {
        Paint.Style style = paint.getStyle();
        float stroke = paint.getStrokeWidth();
        paint.setColor(item.color);
        paint.setStyle(item.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
        if (item instanceof SeriesConfig) paint.setStrokeWidth(((SeriesConfig) item).pointStrokeWidth);
        if (!(item instanceof SeriesConfig) || ((SeriesConfig) item).pointStyle == 6) {
            canvas.drawCircle(x, y, pointSize, paint);
        } else {
            canvas.drawRect(x - pointSize, y - pointSize, x + pointSize, y + pointSize, paint);
        }
        paint.setStyle(style);
        paint.setStrokeWidth(stroke);
    }
}
