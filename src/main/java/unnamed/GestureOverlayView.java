/*
 * Touch and drawing layer for a chart. onDraw has the owning ChartRenderer draw its bar into the
 * clip area. Once a draw has happened, touches go to a pan/zoom handler if the chart settings
 * allow panning or zooming. The constructor reads the LabelConfig from a MultiChartHost or
 * SingleChartHost owner, creates zoom and pinch controllers when zoom is enabled, and picks a
 * legacy or modern touch handler by platform version. refresh restores or recomputes axis ranges,
 * resets zoom and posts a bounds update.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public final class GestureOverlayView extends View
{
  static
  {
    Color.argb(175, 150, 150, 150);
  }

  public final Rect clipRect = new Rect();
  public final Handler handler;
  /**
   * Becomes true after the first onDraw; touch events are not handled until then.
   */
  public boolean hasDrawn;
  public final ChartRenderer owner;
  public PinchController pinch;
  public final Paint bar;
  public final MotionEventListener touchHandler;
  public final RectF rectBuffer;
  public final LabelConfig settings;
  public ZoomController zoomIn;
  public ZoomController zoomOut;

  public GestureOverlayView(Activity activity, ChartRenderer chartRenderer)
  {
    super(activity);
    rectBuffer = new RectF();
    bar = new Paint();
    owner = chartRenderer;
    // Created on the constructing thread, so updateBounds posts run on that thread's looper.
    handler = new Handler();
    // Any owner that is not a MultiChartHost is cast to SingleChartHost, so other renderer types
    // fail here with a ClassCastException.
    if (chartRenderer instanceof MultiChartHost)
      settings = ((MultiChartHost) chartRenderer).settings;
    else
      settings = ((SingleChartHost) chartRenderer).settings;
    settings.getClass();
    LabelConfig labelConfig = settings;
    if (labelConfig instanceof ExtendedChartConfig)
    {
      ExtendedChartConfig extendedChartConfig = (ExtendedChartConfig) labelConfig;
      // A margins color of 0 is replaced with the paint's default color.
      if (extendedChartConfig.marginsColor == 0)
        extendedChartConfig.marginsColor = bar.getColor();
    }
    if (settings.isPannable()) settings.getClass();
    if (settings.zoomEnabled)
    {
      zoomIn = new ZoomController(chartRenderer, true, settings.zoomRange);
      zoomOut = new ZoomController(chartRenderer, false, settings.zoomRange);
      pinch = new PinchController(chartRenderer);
    }
    int version;
    try
    {
      // Build.VERSION.SDK is a string; if it can't be parsed, 7 is assumed, which selects the
      // modern handler.
      version = Integer.valueOf(Build.VERSION.SDK);
    }
    catch (Exception e)
    {
      version = 7;
    }
    // Below version 7 the legacy handler supports only panning. The modern one also gets a
    // ZoomController with factor 1.0 when the chart is zoomable.
    if (version < 7)
    {
      var view = owner;
      LegacyTouchHandler legacyTouchHandler = new LegacyTouchHandler();
      new RectF();
      legacyTouchHandler.view = this;
      legacyTouchHandler.rect = rectBuffer;
      if (view instanceof MultiChartHost)
        legacyTouchHandler.config = ((MultiChartHost) view).settings;
      else
        legacyTouchHandler.config = ((SingleChartHost) view).settings;
      if (legacyTouchHandler.config.isPannable())
        legacyTouchHandler.helper = new ChartDrawHelper(view);
      touchHandler = legacyTouchHandler;
    }
    else
    {
      var view = owner;
      ModernTouchHandler modernTouchHandler = new ModernTouchHandler();
      new RectF();
      modernTouchHandler.view = this;
      modernTouchHandler.rect = rectBuffer;
      if (view instanceof MultiChartHost)
        modernTouchHandler.config = ((MultiChartHost) view).settings;
      else
        modernTouchHandler.config = ((SingleChartHost) view).settings;
      if (modernTouchHandler.config.isPannable())
        modernTouchHandler.helper = new ChartDrawHelper(view);
      if (modernTouchHandler.config.isZoomable())
        modernTouchHandler.zoom = new ZoomController(view, true, 1.0F);
      touchHandler = modernTouchHandler;
    }
  }

  public final void updateBounds()
  {
    // The update is posted instead of run directly, so it happens after the current call returns.
    ReloadRunnable reloadRunnable = new ReloadRunnable(23, this);
    handler.post(reloadRunnable);
  }

  public final void refresh()
  {
    var pinch = this.pinch;
    // pinch is set only when zoom is enabled, so without zoom refresh does nothing. When pinch
    // exists, zoomIn was created with it, so zoomIn.reset() below is reachable.
    if (pinch != null)
    {
      final var renderer = pinch.renderer;
      if (renderer instanceof MultiChartHost)
      {
        if (((MultiChartHost) renderer).data != null)
        {
          final int length = pinch.config.scaleCount;
          final Object firstX = pinch.config.initialRanges.get(0);
          // If a stored range exists for the first series, each series gets back its saved [xMin,
          // xMax, yMin, yMax] array. Otherwise the bounds are computed from the data.
          if (firstX != null)
          {
            // Restore the stored ranges of each series
            for (int i = 0; i < length; i++)
            {
              if (pinch.config.initialRanges.get(i) != null)
              {
                double[] currentRanges = (double[]) pinch.config.initialRanges.get(i);
                pinch.config.setXAxisMin(currentRanges[0], i);
                pinch.config.setXAxisMax(currentRanges[1], i);
                pinch.config.setYAxisMin(currentRanges[2], i);
                pinch.config.setYAxisMax(currentRanges[3], i);
              }
            }
          }
          else
          {
            final var dataSource = ((MultiChartHost) pinch.renderer).data;
            final DataPoint[] dataPointArrSynchronized;
            synchronized (dataSource)
            {
              // The series list is copied under the data source's lock so the scan below works on
              // a stable snapshot.
              dataPointArrSynchronized = (DataPoint[]) dataSource.seriesList.toArray(new DataPoint[0]);
            }

            final var pointCount = dataPointArrSynchronized.length;
            if (pointCount > 0)
            {
              for (int i = 0; i < length; ++i)
              {
                // Starts from opposite extremes so the first point's values replace them.
                var ranges = new double[]{Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
                for (int j = 0; j < pointCount; ++j)
                {
                  final var item = dataPointArrSynchronized[j];
                  item.getClass();
                  if (i == 0)
                  {
                    ranges[0] = Math.min(ranges[0], item.minX);
                    ranges[1] = Math.max(ranges[1], dataPointArrSynchronized[j].maxX);
                    ranges[2] = Math.min(ranges[2], dataPointArrSynchronized[j].minY);
                    ranges[3] = Math.max(ranges[3], dataPointArrSynchronized[j].maxY);
                  }
                }
                // Pad the bounds by a fortieth of their span on each side
                final double xGap = Math.abs(ranges[1] - ranges[0]) / 40.0;
                final double yGap = Math.abs(ranges[3] - ranges[2]) / 40.0;
                ranges[0] -= xGap;
                ranges[1] += xGap;
                ranges[2] -= yGap;
                ranges[3] += yGap;
                pinch.config.getClass();
                pinch.config.setXAxisMin(ranges[0], i);
                pinch.config.setXAxisMax(ranges[1], i);
                pinch.config.setYAxisMin(ranges[2], i);
                pinch.config.setYAxisMax(ranges[3], i);
              }
            }
          }
        }
      }
      else
      {
        final var settings = ((SingleChartHost) renderer).settings;
        // A single chart's zoom is reset by restoring shrink to its default range.
        settings.shrink = settings.defaultRange;
      }
      zoomIn.reset();
      updateBounds();
    }
  }

  @Override
  public final void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    final var clipRect = this.clipRect;
    // The canvas clip bounds give the area passed to drawBar.
    canvas.getClipBounds(clipRect);
    final var top = clipRect.top;
    final var left = clipRect.left;
    final var width = clipRect.width();
    final var height = clipRect.height();
    settings.getClass();
    final var bar = this.bar;
    owner.drawBar(canvas, left, top, width, height, bar);
    hasDrawn = true;
  }

  @Override
  public final boolean onTouchEvent(MotionEvent motionEvent)
  {
    final var action = motionEvent.getAction();
    if (action == MotionEvent.ACTION_DOWN)
    {
      motionEvent.getX();
      motionEvent.getY();
    }
    final var settings = this.settings;
    // The event is consumed only when settings exist, a draw has happened and zoom or pan is
    // allowed; otherwise the normal View handling runs.
    if ((settings != null) && hasDrawn && (settings.isZoomable() || settings.isPannable()))
    {
      touchHandler.onMotionEvent(motionEvent);
      return true;
    }
    return super.onTouchEvent(motionEvent);
  }
}
