/*
 * Holds the state that one drawing pass hands to each figure's render: the graphics state that
 * supplies the draw context, the brush palette, a style container whose cursor can set the paint,
 * and the pinned, locked and hidden flags that figures read directly. A graphics state must be set
 * before getGraphics, getRenderer or setLocked is called. The last three methods set those flags
 * under the names the drawing code uses.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.RenderingHints;


public class GraphicsContext {

    private boolean hidden = false;
    GraphicsState figure = null;


    IColorValue[] brushes = null;

    Viewport owner = null;

    ElementContainer style = null;

    boolean pinned = false;

    boolean locked = false;

    int[] indexMap = null;

    private Rectangle2d bounds = new Rectangle2d();

    public GraphicsContext() {
    }

    public GraphicsContext(GraphicsState fig) {
        setFigure(fig);
    }

    public GraphicsContext(ElementContainer gs) {
        setStyle(gs);
    }


    public void setOwner(Viewport v) {
        owner = v;
    }

    public Viewport getOwner() {
        return owner;
    }


    public void setFigure(GraphicsState graphics) {
        // The previous state is disposed unless the new one is non-null and copyFrom accepts it.
        // Either way, the new state replaces it.
        if (figure != null && (graphics == null || !figure.copyFrom(graphics))) {
            figure.dispose();
            figure = null;
        }
        figure = graphics;
    }

    public GraphicsState getFigure() {
        return figure;
    }

    public DrawContext getGraphics() {
        return figure.getGraphics2D();
    }

    public void setBrushes(IColorValue[] newBrushes) {
        brushes = newBrushes;
    }

    public void setStyle(ElementContainer cs) {
        style = cs;
    }

    public void setPinned(boolean newPinned) {
        pinned = newPinned;
    }

    public void setLocked(boolean newLocked) {
        locked = newLocked;
        // The flag is passed to the state's own setAntialias, so locking also changes
        // antialiasing. This needs a state, unlike this class's setAntialias, which returns when
        // there is none.
        figure.setAntialias(locked);
    }

    public void setAntialias(boolean newAntialias) {
        if (figure == null) {
            return;
        }
        if (newAntialias) {
            figure.getGraphics2D().setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
        } else {
            figure.getGraphics2D().setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_OFF);
        }
    }

    /**
     * The same object is returned each time and updated in place by setBounds, so anyone holding
     * it sees later changes.
     */
    public Rectangle2d getBounds() {
        return bounds;
    }

    public void setBounds(double x, double y, double w, double h) {
        bounds.setRect(x, y, w, h);
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    // The names the panel and the renderer use for the state above.

    public DrawContext getRenderer() {
        return getGraphics();
    }

    /** While on, elements that do not overlap the bounds are skipped (the hidden flag). */
    public void setClipping(boolean clipping) {
        setHidden(clipping);
    }

    /** Drawing straight to the screen graphics rather than to the buffer (the pinned flag). */
    public void setDirectMode(boolean direct) {
        setPinned(direct);
    }

    /** While printing, handles and highlights are not drawn (the locked flag). */
    public void setPrinting(boolean printing) {
        setLocked(printing);
    }
}
