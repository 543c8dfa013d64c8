/*
 * Base for drawable diagram figures: it holds an origin, palette indexes or explicit colours, and
 * line and opacity settings, and draws through a list of transform commands, its own shapes and
 * its child figures. Rendering applies the commands, draws children split around this figure's
 * z-order, builds stroke and fill paints, then paints each shape; hit testing repeats the same
 * transform steps. Selection decorations are child figures told apart by pickFlags: knobs carry
 * Knob.typeId, and highlights carry typeId - 1 in highlight mode or typeId - 2 otherwise. Moving
 * or re-transforming a figure removes these children and adds them back. Static fields hold the
 * zoom, print, highlight and shadow settings shared by every figure.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public abstract class GraphicObject extends DiagramElement {

    /**
     * This is the top-left position that subclasses use for their shapes, points and images;
     * change it through setOrigin so the decorations follow.
     */
    double originX = 0.0;
    double originY = 0.0;
    /**
     * These are indexes into the context's brush array, which render reads when no explicit colour
     * is set.
     */
    int fillIndex = 0;
    int strokeIndex = 0;
    Color fillColor;
    Color strokeColor;
    /**
     * This is shared by all figures. Zero gives flat fills and any other value a gradient, whose
     * end corner paintShape picks for 1 to 3.
     */
    static int zoom = 0;

    float lineWidth = 1.0f;
    float opacity = 1.0f;
    int lineStyle = 0;
    boolean showHandles = false;
    int handleIndex = 0;
    float handleOpacity = 0.5f;
    boolean shapeSelected = false;
    public static boolean printMode = false;
    static boolean highlightMode = false;
    protected Rectangle2d bounds = null;
    protected boolean enabled = true;

    public void moveTo(Pnt2d p) {
        setOrigin(p.x, p.y);
    }

    public void setOrigin(double originX, double originY) {
        this.originX = originX;
        this.originY = originY;

        refresh();
    }

    /**
     * This runs after every origin change. Turning the transformed state off and on removes the
     * old knobs and highlight and adds them again at the current points. Turning it on alone would
     * keep the stale knobs.
     */
    public void refresh() {
        int n = children.size();
        // Knobs are rebuilt at the new position when any are shown
        for (int i = 0; i < n; i++) {
            DiagramElement figure = (DiagramElement) children.get(i);
            if (figure.pickFlags == Knob.typeId || figure.pickFlags == Knob.typeId - 2) {
                setTransformed(false);
                setTransformed(true);
                break;
            }

        }

        // Highlight-mode overlays are dropped on every refresh and added back only while highlight
        // mode is on and style bit 2 is set.
        this.removeDecorations();
        if (highlightMode && (styleFlags & 2) != 0) {
            this.addHighlight();
        }
    }

    public double getOriginX() {
        return originX;
    }

    public double getOriginY() {
        return originY;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFillIndex(int index) {
        fillIndex = index;
    }

    public void setStrokeIndex(int index) {
        strokeIndex = index;
    }

    public static void setZoom(int zoom) {
        GraphicObject.zoom = zoom;
    }

    public static int getZoom() {
        return zoom;
    }

    /**
     * Whether filled figures get a drop shadow (the "shadow.on.elements" style); shared by every
     * figure.
     */
    static boolean shadowOnElements = false;

    public static void setShadowOnElements(boolean on) {
        shadowOnElements = on;
    }

    /**
     * The argument must not be null, since it is unboxed.
     */
    public static void setShadowEnabled(Boolean on) {
        setShadowOnElements(on.booleanValue());
    }

    /** Draws this figure and its children scaled by factor, through a transform command. */
    public void setScale(final float factor) {
        // Each call appends another command rather than replacing an earlier one, and render and
        // hitTest apply the commands in list order.
        addCommand(new TransformState() {
            @Override
            public void apply(DrawContext context) {
                context.scale(factor, factor);
            }
        });
    }


    public void setLineStyle(int age) {
        lineStyle = age;
    }

    /** Whether the knobs are drawn filled, in the line style's colour. */
    public void setShowHandles(boolean show) {
        showHandles = show;
    }

    public void setFillEnabled(boolean fill) {
        setFilled(fill);
    }

    public void setHandleIndex(int index) {
        handleIndex = index;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setOpacity(float opa) {
        opacity = opa;
    }

    @Override
    public void render(GraphicsContext visibleLayer) {
        // The flag stays false if the method returns early, and it becomes true only once the
        // own-shape step has run.
        dirty = false;
        // While the context is locked for printing, knobs and non-highlight-mode highlights are
        // left out. Nothing is drawn without a brush array or while the figure is invisible.
        if (visibleLayer.locked && (pickFlags == Knob.typeId || pickFlags == Knob.typeId - 2)
                || !visible || visibleLayer.brushes == null) {

            return;
        }
        DrawContext braun = visibleLayer.getGraphics();
        int n = commands.size();
        TransformState ts = null;
        if (n > 0) {
            // Only the first command saves the transform, so the single restore at the end undoes
            // every command applied here.
            ts = (TransformState) commands.get(0);
            ts.saveTransform(braun);
            for (int i = 0; i < n; i++) {
                ((TransformState) commands.get(i)).apply(braun);
            }
        }
        // Children before this index are drawn under the figure's own shapes, and the rest are
        // drawn over them.
        int iMark = findZIndex(children, zOrder);

        this.drawRange(visibleLayer, 0, iMark);
        Object op = null;
        IColorValue sb = null;
        // An explicit stroke colour wins over the palette. At full opacity it is used as a plain
        // paint; otherwise it is wrapped with the line width and opacity.
        if (strokeColor != null) {
            if (opacity != 1.0f) {
                sb = GraphicsFactory.getInstance().createShadowPaint(
                        GraphicsFactory.getInstance().createPaint(strokeColor), lineWidth,
                        opacity);
            } else {
                sb = GraphicsFactory.getInstance().createPaint(strokeColor);
            }
        } else {
            sb = GraphicsFactory.getInstance().createShadowPaint(visibleLayer.brushes[fillIndex],
                    lineWidth, opacity);
        }

        IColorValue fb = null;

        // The fill keeps its colour (factor 1) whatever the line width; only the opacity applies.
        if (fillColor != null) {
            fb = GraphicsFactory.getInstance().createShadowPaint(
                    GraphicsFactory.getInstance().createPaint(fillColor), 1.0f, opacity);
        } else {
            fb = GraphicsFactory.getInstance().createShadowPaint(visibleLayer.brushes[strokeIndex],
                    1.0f, opacity);
        }

        // no panel sets a cursor colour, so direct drawing (a drag over a mind map) keeps its paint
        if (visibleLayer.pinned && visibleLayer.style.getCursor() != null) {
            braun.setPaint(visibleLayer.style.getCursor());
        }

        // A fully transparent figure skips its own shapes, but its children are still drawn after
        // it.
        if (opacity != 0.0f) {
            this.paintShape(braun, sb, fb);
        }
        dirty = true;
        if (visibleLayer.pinned) {
            braun.restore();
        }

        this.drawRange(visibleLayer, iMark, children.size());
        if (ts != null) {
            ts.restoreTransform(braun);
        }
    }

    /**
     * This draws the visible children from the first index up to, but not including, the second.
     */
    private void drawRange(GraphicsContext visibleLayer, int imax, int imin) {
        for (int i = imax; i < imin; i++) {
            DiagramElement ch = (DiagramElement) children.get(i);
            if (ch.visible) {
                ch.render(visibleLayer);
            }
        }
    }

    // Builds a light tint of the colour, used as the start of a gradient fill
    private Color darken(Color color) {
        // Each channel is divided by 0.22 and then held between 231 and 255, so Color(100, 0, 50)
        // becomes (255, 231, 231) and the result is near white.
        double alphaX = 0.22;
        int limit = (int) (0xe7 + 0.5);
        int r = color.getRed();
        int g = color.getGreen();
        int b = color.getBlue();
        int lim = (int) (1.00 / (1.00 - (alphaX)));
        if (r > 0 && r < lim) {
            r = lim;
        }
        if (g > 0 && g < lim) {
            g = lim;
        }
        if (b > 0 && b < lim) {
            b = lim;
        }
        int rr = (int) (r / alphaX);
        int gg = (int) (g / alphaX);
        int bb = (int) (b / alphaX);
        if (rr < limit) {
            rr = limit;
        }
        if (gg < limit) {
            gg = limit;
        }
        if (bb < limit) {
            bb = limit;
        }
        return new Color(Math.min(rr, 255), Math.min(gg, 255), Math.min(bb, 255));
    }

    /**
     * Each reported shape is stroked, and it is filled first only when hasGradient is true. The
     * caller's antialias hint is put back after each shape.
     */
    void paintShape(DrawContext g2d, IColorValue sb, IColorValue fb) {
        int n = this.getShapeCount();
        if (n > 0) {
            g2d.setStroke(this.getStroke());
            for (int i = 0; i < n; i++) {
                Shape shape = this.getShape(i);
                // The hint is saved so that the per-type antialias choice below does not leak into
                // later drawing.
                Object ano = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

                if (shape instanceof Rectangle2D) {
                    if (DebugFlags.debugEnabled) {
                        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_ON);
                    } else {
                        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_OFF);
                    }

                } else if (shape instanceof TextLabel) {
                    if (DebugFlags.traceEnabled) {
                        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_ON);
                    } else {
                        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_OFF);
                    }
                } else {
                    if (DebugFlags.defaultEnabled) {
                        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_ON);
                    } else {
                        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_OFF);
                    }
                }
                if (this.hasGradient()) {
                    // The shadow is the shape moved 3 units right and down, in gray, under the
                    // fill; highlight overlays get none.
                    if (shadowOnElements && pickFlags != Knob.typeId - 1
                            && pickFlags != Knob.typeId - 2) {
                        g2d.setPaint(GraphicsFactory.getInstance().createPaint(Color.LIGHT_GRAY));
                        g2d.fillShape(AffineTransform.getTranslateInstance(3, 3)
                                .createTransformedShape(shape));
                    }
                    // The fill is flat at zoom 0, for highlight overlays and while printing.
                    // Otherwise it is a gradient from a light tint at the top-left of the shape's
                    // bounds to the fill colour.
                    if (zoom == 0 || pickFlags == Knob.typeId - 1
                            || pickFlags == Knob.typeId - 2 || isPrinting()) {
                        g2d.setPaint(fb);
                    }
                    else {
                        float x1, y1, x2, y2;
                        x2 = y2 = 0;
                        x1 = (float) shape.getBounds().getMinX();
                        y1 = (float) shape.getBounds().getMinY();
                        Color cc1 = fb.getColor();
                        Color cc2 = darken(cc1);
                        boolean scale = false;

                        // The end corner sets the direction. For bounds from (10, 20) to (50, 60),
                        // zoom 1 ends at (50, 60), a diagonal; zoom 2 ends at (50, 20), left to
                        // right; and zoom 3 ends at (10, 60), top to bottom. Any other value
                        // leaves the end at (0, 0).
                        if (zoom == 1) {
                            x2 = (float) shape.getBounds().getMaxX();
                            y2 = (float) shape.getBounds().getMaxY();
                        } else if (zoom == 2) {
                            x2 = (float) shape.getBounds().getMaxX();
                            y2 = (float) shape.getBounds().getMinY();
                        } else if (zoom == 3) {
                            x2 = (float) shape.getBounds().getMinX();
                            y2 = (float) shape.getBounds().getMaxY();
                        }
                        // The final false makes the gradient acyclic, so colours beyond the two
                        // end points stay constant.
                        GradientPaint gp = new GradientPaint(x1, y1, cc2, x2, y2, cc1, scale);
                        g2d.setGradientPaint(gp);
                    }
                    g2d.fillShape(shape);
                }

                g2d.setPaint(sb);
                boolean fFlag = false;
                // Highlight overlays printed to an EMF graphics handle are drawn with the rotated
                // flag set. The flag is cleared right after, so later shapes are unaffected.
                if ((pickFlags == Knob.typeId - 1 || pickFlags == Knob.typeId - 2)
                        && g2d instanceof PrintTextWriter
                        && (((PrintTextWriter) g2d).getGraphics2DHandle() instanceof EmfGraphics2D)) {
                    fFlag = true;
                    ((EmfGraphics2D) (((PrintTextWriter) g2d).getGraphics2DHandle()))
                            .setRotated(true);
                }
                g2d.drawShape(shape);
                if (fFlag) {
                    ((EmfGraphics2D) (((PrintTextWriter) g2d).getGraphics2DHandle()))
                            .setRotated(false);
                }
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, ano);
            }
        }
    }

    public void setShapeSelected(boolean select) {
        shapeSelected = select;

    }

    public boolean isShapeSelected() {
        if (shapeSelected && !printMode) {
            return true;
        }
        return false;
    }

    @Override
    public boolean hitTest(DrawContext g2d, Rectangle bRect) {
        // An unselectable figure reports no hit, even when a child lies under the rectangle.
        if (selectable) {
            TransformState ts = null;
            int n = commands.size();
            if (n > 0) {
                ts = (TransformState) commands.get(0);
                ts.saveTransform(g2d);
                for (int i = 0; i < n; i++) {
                    ((TransformState) commands.get(i)).apply(g2d);
                }
            }
            // A zero width or height is widened to 1, because an empty rectangle never intersects
            // a shape. A point given as (5, 7, 0, 0) is tested as (5, 7, 1, 1).
            if (bRect.width == 0) {
                bRect = new Rectangle(bRect.x, bRect.y, 1, bRect.height == 0 ? 1 : bRect.height);
            } else if (bRect.height == 0) {
                bRect = new Rectangle(bRect.x, bRect.y, bRect.width, 1);
            }
            // Own shapes are tested before children, and every return path restores the transform
            // applied above.
            if (this.getShapeCount() > 0 && this.hitRect(bRect)) {
                if (ts != null) {
                    ts.restoreTransform(g2d);
                }
                return true;
            }
            n = children.size();
            for (int i = 0; i < n; i++) {
                DiagramElement ch = (DiagramElement) children.get(i);
                if (ch.selectable && ch.hitTest(g2d, bRect)) {
                    if (ts != null) {
                        ts.restoreTransform(g2d);
                    }
                    return true;
                }
            }
            if (ts != null) {
                ts.restoreTransform(g2d);
            }
        }
        return false;
    }

    private boolean hitRect(Rectangle bRect) {
        // a shape of its own under the rectangle is a hit, as is a child's
        for (int i = 0; i < getShapeCount(); i++) {
            Shape shape = getShape(i);
            if (shape != null && shape.intersects(bRect)) {
                return true;
            }
        }
        // The figure's overlap test lets a figure whose shapes are null still be hit by its
        // bounds.
        if (this.overlaps(new Rectangle2d(bRect.x, bRect.y, bRect.width, bRect.height))) {
            return true;
        }
        return false;
    }

    @Override
    public void setTransformed(boolean transformed) {
        // Turning the state on rebuilds the highlight-mode overlay, then adds a highlight when
        // style bit 2 is set and knobs when bit 1 is set. Existing knobs are not removed there.
        // Turning it off removes only knobs and non-highlight-mode highlights.
        super.setTransformed(transformed);
        if (transformed) {
            this.removeDecorations();
            if ((styleFlags & 2) != 0) {
                this.addHighlight();
            }
            if ((styleFlags & 1) != 0) {
                this.addKnobs();
            }
        } else {
            this.removeHandles();
        }
    }

    protected void addKnobs() {
        // One knob is added for each point from getPoints, and none when it returns null. Each 6
        // by 6 knob is shifted 3 units up and left so it is centred on its point; for example,
        // point (40, 10) gives a knob at (37, 7).
        Pnt2d[] p = this.getPoints();
        if (p != null) {
            for (int i = 0; i < p.length; i++) {
                BaseFigure knob = null;
                // A setting of 0 picks the plain knob, and any other value picks the
                // selected-style knob.
                if (AppState.settings.getIntWithDefault("diagram.editor.knob.selected") == 0) {
                    knob = new Knob(p[i].x - 3, p[i].y - 3, i);
                } else {
                    knob = new SelectedKnob(p[i].x - 3, p[i].y - 3, i);
                }
                knob.setFillIndex(lineStyle);
                if (showHandles) {
                    knob.setFilled(true);
                    knob.setStrokeIndex(lineStyle);
                }
                knob.setZOrder(zOrder - 1);
                this.addChildPending(knob);
            }
        }
    }

    protected void addHighlight() {
        // Nothing is added when the subclass supplies no handle shape, which is the default.
        BaseFigure hlw = this.createHandle();
        if (hlw != null) {
            hlw.setFillIndex(handleIndex);
            hlw.setStrokeIndex(handleIndex);
            Object userObject = this.getUserData();
            IUPresentation presentation = null;
            if (userObject != null && userObject instanceof ModelElementUserObject) {
                if (((ModelElementUserObject) userObject).getPresentation() != null) {
                    presentation = ((ModelElementUserObject) userObject).getPresentation();
                }
            }

            // A presentation styled as a highlighter gets an invisible handle; every other figure
            // uses handleOpacity.
            if (presentation != null && "highlighter".equals(PresentationShapeChecks.getShapeStyle(presentation))) {
                hlw.setOpacity(0.0f);
            } else {
                hlw.setOpacity(handleOpacity);
            }
            hlw.setFilled(this.hasGradient());
            hlw.setSelectable(false);
            hlw.setEditable(false);
            // The pick flag decides which removal pass later drops this handle: removeDecorations
            // in highlight mode, removeHandles otherwise.
            if (highlightMode) {
                hlw.pickFlags = Knob.typeId - 1;
            } else {
                hlw.pickFlags = Knob.typeId - 2;
            }
            hlw.setZOrder(zOrder + 1);
            hlw.addCommand(new Translation(this.gridX, this.gridY));
            this.addChildPending(hlw);
        }

    }

    private void removeHandles() {
        // The index advances only when nothing was removed, because a removal shifts the next
        // child into the current slot.
        int i = 0;
        while (i < children.size()) {
            DiagramElement ch = (DiagramElement) children.get(i);
            if (ch.pickFlags == Knob.typeId || ch.pickFlags == Knob.typeId - 2) {
                children.remove(ch);
            } else {
                i++;
            }
        }
    }

    private void removeDecorations() {
        int i = 0;
        while (i < children.size()) {
            DiagramElement ch = (DiagramElement) children.get(i);
            if (ch.pickFlags == Knob.typeId - 1) {
                children.remove(ch);
            } else {
                i++;
            }
        }
    }

    /**
     * These are the defaults for subclasses: no shapes, images, points, stroke, bounds or handle,
     * and no fill.
     */
    public int getShapeCount() {
        return 0;
    }

    public int getPaintCount() {
        return 0;
    }

    public Shape getShape(int i) {
        return null;
    }

    public IconData getImage(int i) {
        return null;
    }

    public Font getFont() {
        return null;
    }

    public double measure(GraphicsState g, int i) {
        return 0.0;
    }

    public Pnt2d[] getPoints() {
        return null;
    }

    public BasicStroke getStroke() {
        return null;
    }

    public boolean hasGradient() {
        return false;
    }

    public Rectangle2d getBounds(GraphicsState g) {
        return null;
    }

    public BaseFigure createHandle() {
        return null;
    }

    public void setFillPaint(IColorValue fb) {
        // Only the colour is kept. Once it is set, render builds the fill from this colour instead
        // of a palette brush.
        fillColor = fb.getColor();
    }

    public Color getStrokeColor() {
        return strokeColor;
    }

    public void setStrokePaint(IColorValue sb) {
        strokeColor = sb.getColor();
    }

    public static void setHighlightMode(boolean highlightMode) {
        GraphicObject.highlightMode = highlightMode;
    }

}
