/*
 * Static helpers draw chart pieces on an Android Canvas: segment ends above or below the canvas
 * are moved onto its top or bottom edge, polylines become closed paths of clipped segments, and
 * labels are placed beside the middle of an arc with a connector line. Smaller helpers fill
 * rectangles, stack text lines and format numbers. The instance method lays legend items out in
 * rows, wrapping and truncating titles, and returns the height it used; subclasses supply the
 * marker drawing and marker size it relies on. The Paint passed in is shared, so color, style,
 * alignment and text size set here stay set for the caller. The labelBounds list given to
 * drawLabel carries earlier label rectangles from call to call, which is how later labels avoid
 * them.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;

public abstract class ChartRenderer implements Serializable {

    // Moves the end points of the segment (x1, y1)-(x2, y2) that lie above or below the canvas
    // onto its top or bottom edge, keeping x within [0, width].
    public static float[] clipLine(float x1, float y1, float x2, float y2, int height, int width) {
        // The first end point is rebuilt into startX and startY while x1 and y1 stay untouched,
        // because the branches for the second end point still need the original first point to
        // describe the same line.
        float maxY = height;
        float startX;
        float startY;
        if (y1 > maxY) {
            // offset is slope times x1, so (maxY - y1 + offset) / slope equals x1 + (maxY - y1) /
            // slope, the x where the line reaches maxY. Example: (0, 150) to (100, 50) with height
            // 100 and width 200 gives slope -1, offset 0 and startX 50, so the start becomes (50,
            // 100). When x1 equals x2 the float division yields an infinite or NaN slope instead
            // of throwing.
            float slope = (y2 - y1) / (x2 - x1);
            float offset = slope * x1;
            startX = (maxY - y1 + offset) / slope;
            // If that crossing lies left of the canvas the point goes to x 0 with y1 - offset, the
            // line's y at x 0; past width it goes to x width with the line's y there, and in both
            // cases y is whatever the line gives at that x.
            if (startX < 0.0f) {
                startY = y1 - offset;
                startX = 0.0f;
            } else {
                float maxX = width;
                if (startX > maxX) {
                    startY = slope * maxX + y1 - offset;
                    startX = maxX;
                } else {
                    startY = maxY;
                }
            }
        } else if (y1 < 0.0f) {
            // A start above the top edge follows the same steps with target y 0, so (-y1 + offset)
            // / slope is the x where the line meets y 0.
            float slope = (y2 - y1) / (x2 - x1);
            float offset = slope * x1;
            startX = (-y1 + offset) / slope;
            if (startX < 0.0f) {
                startY = y1 - offset;
                startX = 0.0f;
            } else {
                float maxX = width;
                if (startX > maxX) {
                    startY = slope * maxX + y1 - offset;
                    startX = maxX;
                } else {
                    startY = 0.0f;
                }
            }
        } else {
            // A start already within [0, height] is returned as given, even when its x lies
            // outside [0, width].
            startX = x1;
            startY = y1;
        }
        if (y2 > maxY) {
            // The second end point uses the same formulas, still anchored on the original x1 and
            // y1; slope is taken before x2 is overwritten with the clipped value.
            float slope = (y2 - y1) / (x2 - x1);
            float offset = x1 * slope;
            x2 = (maxY - y1 + offset) / slope;
            if (x2 < 0.0f) {
                y2 = y1 - offset;
                x2 = 0.0f;
            } else {
                float maxX = width;
                if (x2 > maxX) {
                    y2 = slope * maxX + y1 - offset;
                    x2 = maxX;
                } else {
                    y2 = maxY;
                }
            }
        } else if (y2 < 0.0f) {
            float slope = (y2 - y1) / (x2 - x1);
            float offset = x1 * slope;
            x2 = (-y1 + offset) / slope;
            if (x2 < 0.0f) {
                y2 = y1 - offset;
                x2 = 0.0f;
            } else {
                float maxX = width;
                if (x2 > maxX) {
                    y2 = slope * maxX + y1 - offset;
                    x2 = maxX;
                } else {
                    y2 = 0.0f;
                }
            }
        }
        return new float[]{startX, startY, x2, y2};
    }

    /**
     * Fills the rectangle from (x, y) to (x + width, y + height) with color only when fill is
     * true; with fill false neither the paint nor the canvas is touched, and afterwards the paint
     * keeps FILL style and that color.
     */
    public static void drawBackground(LabelConfig labelConfig, Canvas canvas, int x, int y,
            int width, int height, Paint paint, boolean fill, int color) {
        if (fill) {
            if (fill) {
                paint.setColor(color);
            } else {
                paint.setColor(0);
            }
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect((float) x, (float) y, (float) (x + width), (float) (y + height), paint);
        }
    }

    public static void drawLabel(Canvas canvas, String text, LabelConfig labelConfig,
            ArrayList<RectF> labelBounds, int centerX, int centerY, float shortRadius, float longRadius,
            float startAngle, float sweepAngle, int left, int right, int color, Paint paint,
            boolean drawLine, boolean display) {
        // Nothing is drawn unless labels are enabled in labelConfig or display forces it; the
        // paint's color and text alignment are changed and left that way.
        if (labelConfig.showLabels || display) {
            paint.setColor(color);
            // The angle 90 - (startAngle + sweepAngle / 2) turns the arc's middle angle so that
            // sin gives the x part and cos the y part. Example: startAngle -45 and sweepAngle 90
            // give 90 degrees, sin 1 and cos 0, so both points lie straight right of the center at
            // shortRadius and longRadius.
            double toRadians = Math.toRadians(90.0f - (sweepAngle / 2.0f + startAngle));
            double sin = Math.sin(toRadians);
            double cos = Math.cos(toRadians);
            float originX = centerX;
            double innerRadius = shortRadius;
            int innerX = Math.round((float) (innerRadius * sin) + originX);
            float originY = centerY;
            int innerY = Math.round((float) (innerRadius * cos) + originY);
            double outerRadius = longRadius;
            int outerX = Math.round(originX + (float) (sin * outerRadius));
            int outerY = Math.round(originY + (float) (outerRadius * cos));
            float textSize = labelConfig.labelsTextSize;
            float halfTextSize = textSize / 2.0f;
            // extra is the gap between the connector's end and the text, at least 10; when the
            // inner point lies right of the outer one it is negated and the text right-aligned, so
            // the text extends away from the center.
            float extra = Math.max(halfTextSize, 10.0f);
            paint.setTextAlign(Paint.Align.LEFT);
            if (innerX > outerX) {
                extra = -extra;
                paint.setTextAlign(Paint.Align.RIGHT);
            }
            float lineEndX = outerX;
            float textX = extra + lineEndX;
            float textY = outerY;
            // available is the room from textX to right, or from left to textX for right-aligned
            // labels, and the truncation loop measures against it.
            float available = right - textX;
            if (innerX > outerX) {
                available = textX - left;
            }
            int length = text.length();
            String label = text;
            int cut = 0;
            // shorten the text until it fits the available space
            while (paint.measureText(label) > available && cut < length) {
                cut++;
                label = text.substring(0, length - cut) + "...";
            }
            // When every character was cut the label is just the ellipsis; an empty text also ends
            // here, since cut 0 equals length 0, and is drawn as the ellipsis.
            if (cut == length) {
                label = "...";
            }
            float textWidth = paint.measureText(label);
            // push the label down until it no longer overlaps an already drawn one
            boolean placed = false;
            // Each pass restarts after the first hit and moves textY down to that rectangle's
            // bottom. textY only grows and RectF.intersects counts touching edges as no overlap,
            // so a rectangle once passed cannot hit again and the loop stops after at most one
            // move per stored rectangle.
            while (!placed && drawLine) {
                int size = labelBounds.size();
                boolean moved = false;
                for (int index = 0; index < size && !moved; index++) {
                    RectF bounds = labelBounds.get(index);
                    if (bounds.intersects(textX, textY, textX + textWidth, textY + textSize)) {
                        textY = Math.max(textY, bounds.bottom);
                        moved = true;
                    }
                }
                placed = !moved;
            }
            if (drawLine) {
                // The connector runs from the inner point to (outerX, lineY), half a text height
                // above the baseline cut to a whole value, then across to textX, so a label moved
                // down gets a bent line.
                float lineY = (int) (textY - halfTextSize);
                canvas.drawLine((float) innerX, (float) innerY, lineEndX, lineY, paint);
                canvas.drawLine(lineEndX, lineY, textX, lineY, paint);
            } else {
                // Without a connector the text is centered on textX and is neither checked against
                // nor added to labelBounds.
                paint.setTextAlign(Paint.Align.CENTER);
            }
            canvas.drawText(label, textX, textY, paint);
            if (drawLine) {
                // The stored rectangle spans from the baseline textY down by textSize, the same
                // shape tested in the overlap loop, so later labels on this list are pushed below
                // it.
                labelBounds.add(new RectF(textX, textY, textX + textWidth, textY + textSize));
            }
        }
    }

    /**
     * points must hold whole x, y pairs in drawing order; the canvas height and width are the
     * clipping bounds.
     */
    public static void drawPolyline(Canvas canvas, float[] points, Paint paint) {
        Path path = new Path();
        int height = canvas.getHeight();
        int width = canvas.getWidth();
        // Fewer than four values cannot form a segment, so nothing is drawn.
        if (points.length < 4) {
            return;
        }
        float[] clipLine = clipLine(points[0], points[1], points[2], points[3], height, width);
        path.moveTo(clipLine[0], clipLine[1]);
        path.lineTo(clipLine[2], clipLine[3]);
        int length = points.length;
        // Each later segment runs from the pair before index to the pair at index, and only its
        // clipped end is added, so the path continues from wherever the previous point ended.
        // Example with height 100: y values -20 and -5 are skipped, while -20 and 40 are clipped
        // and drawn.
        for (int index = 4; index < length; index += 2) {
            float previousY = points[index - 1];
            // skip segments lying entirely above or entirely below the canvas
            if (!(previousY < 0.0f) || !(points[index + 1] < 0.0f)) {
                float maxY = height;
                if (!(previousY > maxY) || !(points[index + 1] > maxY)) {
                    float[] clipLine2 = clipLine(points[index - 2], previousY, points[index], points[index + 1], height, width);
                    path.lineTo(clipLine2[2], clipLine2[3]);
                }
            }
        }
        // The path closes back to the first given point, not its clipped version, and is drawn
        // with the caller's paint.
        path.lineTo(points[0], points[1]);
        canvas.drawPath(path, paint);
    }

    public static void drawMultilineText(Canvas canvas, String text, float x, float y, Paint paint) {
        if (text != null) {
            String[] lines = text.split("\n");
            Rect rect = new Rect();
            int offset = 0;
            for (int index = 0; index < lines.length; index++) {
                canvas.drawText(lines[index], x, offset + y, paint);
                paint.getTextBounds(lines[index], 0, lines[index].length(), rect);
                offset += rect.height() + 5;
            }
        }
    }

    public static String formatNumber(NumberFormat numberFormat, double value) {
        if (numberFormat != null) {
            return numberFormat.format(value);
        }
        // Without a format, whole values print without a fraction: 3.0 gives "3" while 2.5 gives
        // "2.5".
        if (value == Math.round(value)) {
            return "" + Math.round(value);
        }
        return "" + value;
    }

    /**
     * legendHeight replaces defaultSize unless the legend is shown with a legendHeight of 0. With
     * the legend hidden and labels shown the result is labelsTextSize times 4/3 plus extra,
     * truncated: text size 15 and extra 5 give 25.
     */
    public static int computeLabelWidth(LabelConfig labelConfig, int defaultSize, float extra) {
        int size = labelConfig.legendHeight;
        boolean showLegend = labelConfig.showLegend;
        if (!showLegend || size != 0) {
            defaultSize = size;
        }
        if (!showLegend && labelConfig.showLabels) {
            return (int) (labelConfig.labelsTextSize * 4.0f / 3.0f + extra);
        }
        return defaultSize;
    }

    /**
     * True only for an ExtendedChartConfig whose orientationMode equals 2; drawLegend then wraps
     * and truncates against width instead of right.
     */
    public static boolean isSpecialMode(LabelConfig labelConfig) {
        return (labelConfig instanceof ExtendedChartConfig)
                && ((ExtendedChartConfig) labelConfig).orientationMode == 2;
    }

    /**
     * Returns 32 plus one legendTextSize per wrapped row plus one more, rounded: text size 20 with
     * one wrap gives 72, and a hidden legend gives 32 plus the text size. calculateOnly runs the
     * same layout without drawing, so the height can be measured alone.
     */
    public final int drawLegend(Canvas canvas, LabelConfig labelConfig, String[] titles, int left,
            int right, int top, int width, int height, int legendSize, Paint paint, boolean calculateOnly) {
        boolean showLegend = labelConfig.showLegend;
        ArrayList seriesItems = labelConfig.seriesItems;
        float size = 32.0f;
        if (showLegend) {
            float startX = left;
            // The first row sits 32 below the top of the legend area, which starts at top + height
            // - legendSize.
            float currentY = top + height - legendSize + 32.0f;
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(labelConfig.legendTextSize);
            // Only as many items as both titles and seriesItems hold are laid out, and series
            // colors are used only when both counts match.
            int count = Math.min(titles.length, seriesItems.size());
            float currentX = startX;
            for (int index = 0; index < count; index++) {
                SeriesItem seriesItem = (SeriesItem) seriesItems.get(index);
                float markerSize = getMarkerSize();
                // Items hidden from the legend take no space, so the next visible item starts
                // where this one would have.
                if (seriesItem.showInLegend) {
                    String title = titles[index];
                    if (titles.length == seriesItems.size()) {
                        paint.setColor(seriesItem.color);
                    } else {
                        paint.setColor(-3355444);
                    }
                    int titleLength = title.length();
                    float[] widths = new float[titleLength];
                    paint.getTextWidths(title, widths);
                    float textWidth = 0.0f;
                    // The title width is the sum of its per-character widths.
                    for (int charIndex = 0; charIndex < titleLength; charIndex++) {
                        textWidth += widths[charIndex];
                    }
                    float itemWidth = markerSize + 10.0f + textWidth;
                    float itemRight = currentX + itemWidth;
                    // The first item never wraps; any later item whose right edge passes the bound
                    // starts a new row at startX, one legendTextSize lower, and adds that height
                    // to size.
                    if (index > 0) {
                        boolean wrap = itemRight > right;
                        if (isSpecialMode(labelConfig)) {
                            wrap = itemRight > width;
                        }
                        if (wrap) {
                            float lineHeight = labelConfig.legendTextSize;
                            size += lineHeight;
                            itemRight = startX + itemWidth;
                            currentY += lineHeight;
                            currentX = startX;
                        }
                    }
                    float maxX = right;
                    boolean overflow = itemRight > maxX;
                    if (isSpecialMode(labelConfig)) {
                        overflow = itemRight > width;
                    }
                    // An item still too wide after wrapping has its title cut by breakText to the
                    // space left after the marker and a gap of 10, then an ellipsis is appended;
                    // currentX still advances by the uncut width.
                    if (overflow) {
                        float maxWidth = maxX - currentX - markerSize - 10.0f;
                        if (isSpecialMode(labelConfig)) {
                            maxWidth = width - currentX - markerSize - 10.0f;
                        }
                        title = title.substring(0, paint.breakText(title, true, maxWidth, widths)) + "...";
                    }
                    if (!calculateOnly) {
                        // Marker and title share the row's currentY, with the title 5 right of the
                        // marker and 5 lower.
                        drawItemMarker(canvas, seriesItem, currentX, currentY, index, paint);
                        drawMultilineText(canvas, title, currentX + markerSize + 5.0f, 5.0f + currentY, paint);
                    }
                    currentX += itemWidth;
                }
            }
        }
        return Math.round(size + labelConfig.legendTextSize);
    }

    public abstract void drawBar(Canvas canvas, int x, int y, int width, int height, Paint paint);

    /**
     * drawLegend calls this once for each visible item at the item's row position, passing the
     * series index.
     */
    public abstract void drawItemMarker(Canvas canvas, SeriesItem seriesItem, float x, float y, int index, Paint paint);

    /**
     * drawLegend reserves this width plus 10 before each legend title.
     */
    public abstract int getMarkerSize();
}
