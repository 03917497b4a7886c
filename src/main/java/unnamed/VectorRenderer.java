/*
 * Draws a tree of VectorGroup and path nodes onto a Canvas at a requested pixel size. draw walks
 * the tree depth first, composing each group's transform with its parent's and scaling from
 * viewport units to the target size. It then fills and strokes each path using paints and scratch
 * paths that this object keeps and reuses across calls, so two draws must not run on one renderer
 * at once. Clip paths restrict the canvas for the rest of their group. The copy constructor
 * duplicates the tree and sizes but not the cached paints.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Shader;

import java.util.ArrayList;

/**
 * Renderer for a vector group tree that can be drawn at different sizes.
 */
public final class VectorRenderer {

    public static final Matrix SCRATCH_MATRIX = new Matrix();

    public final VectorGroup rootGroup;

    /**
     * Holds the group matrix followed by the viewport-to-pixel scale. It is rebuilt for each path
     * and also set as each shader's local matrix.
     */
    public final Matrix shaderMatrix = new Matrix();

    public float baseWidth = 0;
    public float baseHeight = 0;
    /**
     * Viewport size in path units. draw divides by these, so zero values give infinite or NaN
     * scale factors.
     */
    public float viewportWidth = 0;
    public float viewportHeight = 0;
    /**
     * Root opacity on a 0 to 255 scale, stored without clamping.
     */
    public int rootAlpha = 0xFF;
    public String rootName = null;
    public Boolean flag = null;
    public final TransitionNameMap nameMap = new TransitionNameMap(0, 0);
    /**
     * Scratch paths reused for every path drawn. path holds the untransformed, possibly trimmed
     * outline, and renderedPath holds the transformed copy that is filled, stroked or clipped.
     */
    public final Path path;
    public final Path renderedPath;
    /**
     * Created on first use and kept. Settings left on them carry over to the next path unless
     * overwritten.
     */
    public Paint strokePaint;
    public Paint fillPaint;
    public PathMeasure pathMeasure;

    public VectorRenderer() {
        this.rootGroup = new VectorGroup();
        this.path = new Path();
        this.renderedPath = new Path();
    }

    public final void draw(final VectorGroup node, final Matrix currentMatrix, final Canvas canvas, final int w, final int h) {
        // Calculate current group matrix by preConcat the parent's and
        // and the current one on the top of the stack.
        // Basically the Mfinal = Mviewport * M0 * M1 * M2;
        // Mi the local matrix at level i of the group tree.
        node.currentMatrix.set(currentMatrix);
        node.currentMatrix.preConcat(node.localTransform);

        // Save the current clip information, which is local to this group.
        canvas.save();

        // Draw the children in order.
        final ArrayList children = node.children;

        // Children draw in list order, so later ones paint over earlier ones, and a clip only
        // affects the siblings that follow it.
        for (int i = 0; i < children.size(); ++i) {
            final VectorNode child = (VectorNode) children.get(i);

            if (child instanceof VectorGroup) {
                draw((VectorGroup) child, node.currentMatrix, canvas, w, h);
            } else if (child instanceof PathNodeBase) {
                final PathNodeBase path = (PathNodeBase) child;

                // Example: a 24 by 24 viewport drawn at 48 by 36 gives wo 2, hs 1.5 and sc 1.5.
                final float wo = w / viewportWidth;
                final float hs = h / viewportHeight;
                final float sc = Math.min(wo, hs);
                final Matrix currentGroupMatrix = node.currentMatrix;
                shaderMatrix.set(currentGroupMatrix);
                shaderMatrix.postScale(wo, hs);
                // mapVectors ignores translation, so these become the images of (0,1) and (1,0)
                // under the group matrix; their cross product is its determinant.
                final float[] unitVectors = new float[]{0.0f, 1.0f, 1.0f, 0.0f};
                currentGroupMatrix.mapVectors(unitVectors);
                float scaleX = (float) Math.hypot(unitVectors[0], unitVectors[1]);
                float scaleY = (float) Math.hypot(unitVectors[2], unitVectors[3]);
                final float crossProduct = unitVectors[0] * unitVectors[3] -
                        unitVectors[1] * unitVectors[2];
                final float maxScale = Math.max(
                        scaleX,
                        scaleY);

                float rat;

                if (maxScale > 0) {
                    // For a uniform group scale of 2, the vectors are (0,2) and (2,0), the cross
                    // product is -4, and rat is 4 / 2 = 2.
                    rat = Math.abs(crossProduct) / maxScale;
                } else {
                    rat = 0;
                }

                if (rat == 0) {
                    // Allow vectors to be scaled, but if they've collapsed into
                    // nothing don't draw them.
                    continue;
                }

                final Path vp = this.path;
                vp.reset();

                if (path.pathData != null) {
                    PathDataNode.toPath(path.pathData, vp);
                }

                final Path vrp = this.renderedPath;
                vrp.reset();

                // A clip uses the same transformed outline and stays on the canvas until the
                // group's restore.
                if (path instanceof ClipPath) {
                    vrp.addPath(vp, shaderMatrix);
                    canvas.clipPath(vrp);

                    continue;
                }

                // Any path node other than a ClipPath must be a VectorPath, or this cast throws.
                final VectorPath fullPath = (VectorPath) path;

                if (fullPath.trimStart != 0.0f || fullPath.trimEnd != 1.0f) {
                    float start = (fullPath.trimStart + fullPath.trimOffset) % 1.0f;
                    // The modulo wraps offset ends back into the range 0 to 1. Start 0.5, end 1
                    // and offset 0.25 give start 0.75 and end 0.25, so the trimmed path runs from
                    // 75% to the end and then from the beginning to 25%.
                    float end = (fullPath.trimEnd + fullPath.trimOffset) % 1.0f;

                    if (pathMeasure == null) {
                        pathMeasure = new PathMeasure();
                    }

                    pathMeasure.setPath(vp, false);

                    final float len = pathMeasure.getLength();
                    start *= len;
                    end *= len;
                    vp.reset();
                    if (start > end) {
                        pathMeasure.getSegment(start, len, vp, true);
                        pathMeasure.getSegment(0f, end, vp, true);
                    } else {
                        pathMeasure.getSegment(start, end, vp, true);
                    }
                    vp.rLineTo(0, 0);
                }

                vrp.addPath(vp, shaderMatrix);
                final EncodeContext fillContext = fullPath.fill;

                if (fillContext.shader != null || fillContext.color != 0) {
                    if (fillPaint == null) {
                        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        fillPaint.setStyle(Paint.Style.FILL);
                    }

                    final Paint fillPaint = this.fillPaint;

                    if (fillContext.shader != null) {
                        final Shader shader = (Shader) fillContext.shader;
                        shader.setLocalMatrix(shaderMatrix);
                        fillPaint.setShader(shader);
                        // With a shader, the alpha comes only from fillAlpha: 0.5 gives
                        // round(127.5) = 128.
                        fillPaint.setAlpha(Math.round(fullPath.fillAlpha * 0xff));
                    } else {
                        final int fillColor = fillContext.color;
                        fillPaint.setShader(null);
                        // Otherwise the color's own alpha is scaled and truncated: 0xFF00FF00 with
                        // fillAlpha 0.5 becomes 0x7F00FF00.
                        fillPaint.setColor(fillColor & 0xffffff | (int) (Color.alpha(fillColor) * fullPath.fillAlpha) << 24);
                    }
                    fillPaint.setColorFilter(null);
                    vrp.setFillType(fullPath.fillType == 0 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD);
                    canvas.drawPath(vrp, fillPaint);
                }

                final EncodeContext strokeColorContext = fullPath.stroke;

                if (strokeColorContext.shader == null && strokeColorContext.color == 0) {
                    continue;
                }

                if (strokePaint == null) {
                    strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    strokePaint.setStyle(Paint.Style.STROKE);
                }

                final Paint strokePaint = this.strokePaint;

                // A null join or cap leaves whatever the shared paint held from an earlier path.
                if (fullPath.strokeLineJoin != null) {
                    strokePaint.setStrokeJoin(fullPath.strokeLineJoin);
                }

                if (fullPath.strokeLineCap != null) {
                    strokePaint.setStrokeCap(fullPath.strokeLineCap);
                }

                strokePaint.setStrokeMiter(fullPath.strokeMiterLimit);

                if (strokeColorContext.shader != null) {
                    final Shader shader = (Shader) strokeColorContext.shader;
                    shader.setLocalMatrix(shaderMatrix);
                    strokePaint.setShader(shader);
                    strokePaint.setAlpha(Math.round(fullPath.strokeAlpha * 0xff));
                } else {
                    final int strokeColor = strokeColorContext.color;
                    strokePaint.setShader(null);
                    strokePaint.setColor(strokeColor & 0xffffff | (int) (Color.alpha(strokeColor) * fullPath.strokeAlpha) << 24);
                }
                strokePaint.setColorFilter(null);
                // Width scales with sc times rat. With the numbers above, strokeWidth 1 becomes
                // 1.5 * 2 = 3 pixels.
                strokePaint.setStrokeWidth(fullPath.strokeWidth * (sc * rat));
                canvas.drawPath(vrp, strokePaint);
            }
        }

        canvas.restore();
    }

    public float getAlpha() {
        return (float) getRootAlpha() / 0xFF;
    }

    public int getRootAlpha() {
        return rootAlpha;
    }

    public void setAlpha(final float alpha) {
        // Truncates: 0.5 becomes 127, which getAlpha reports as about 0.498.
        setRootAlpha((int) (alpha * 0xFF));
    }

    public void setRootAlpha(final int alpha) {
        this.rootAlpha = alpha;
    }

    public VectorRenderer(final VectorRenderer copy) {
        // Field initializers run before this body, so nameMap already exists when the copied tree
        // is built with it.
        this.rootGroup = new VectorGroup(copy.rootGroup, this.nameMap);
        this.path = new Path(copy.path);
        this.renderedPath = new Path(copy.renderedPath);
        this.baseWidth = copy.baseWidth;
        this.baseHeight = copy.baseHeight;
        this.viewportWidth = copy.viewportWidth;
        this.viewportHeight = copy.viewportHeight;
        this.rootAlpha = copy.rootAlpha;
        this.rootName = copy.rootName;

        if (copy.rootName != null) {
            // Registers this renderer in nameMap under the copied root name; unnamed roots are not
            // registered.
            this.nameMap.put(copy.rootName, this);
        }

        this.flag = copy.flag;
    }
}
