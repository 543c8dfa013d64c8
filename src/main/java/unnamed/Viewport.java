package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.io.Serializable;

/**
 * Provides a means for converting coordinates between a "real world" model
 * coordinate system, and the screen coordinate system.
 */
public class Viewport implements Serializable {
    double originX;
    double originY;
    /**
     * Screen pixels per model unit; it is a divisor in toModelX and toModelY, so zero yields
     * infinite or NaN model coordinates.
     */
    double scale;
    int screenX;
    int screenY;
    private java.beans.PropertyChangeSupport changeSupport;
    /** The diagram view this viewport is the camera of; null until attachView. */
    private transient DiagramView view;

    public Viewport() {
        originX = 0.0;
        originY = 0.0;
        scale = 1.0;
        screenX = 0;
        screenY = 0;
    }

    /**
     * Sets the coordinates of the model point that corresponds to the screen origin.
     *
     * @param mx the x coordinate of the model point.
     * @param my the y coordinate of the model point.
     */
    public void setOrigin(double mx, double my) {
        originX = mx;
        originY = my;
    }

    /**
     * Gets the model coordinate which corresponds to the screen origin.
     *
     * @return the model x coordinate of the screen origin.
     */
    public double getOriginX() {
        return originX;
    }

    /**
     * Gets the model coordinate which corresponds to the screen origin.
     *
     * @return the model y coordinate of the screen origin.
     */
    public double getOriginY() {
        return originY;
    }

    /**
     * Increases the viewport origin (model coordinates of the screen origin)
     * by adding the specified delta model coordinates to the current origin.
     *
     * @param mdx amount to add to modelX origin.
     * @param mdy amount to add to modelY origin.
     */
    public void translate(double mdx, double mdy) {
        setOrigin(originX + mdx, originY + mdy);
    }

    /**
     * Increases the viewport origin (model coordinates of the screen origin)
     * by adding the specified Vec2d of deltas to the current origin.
     *
     * @param d delta to add to origin coordinates.
     */
    public void translateBy(Vec2d d) {
        translate(d.x, d.y);
    }

    /**
     * Sets the scale, in screen pixels per model unit.
     *
     * @param s the scale, in screen pixels per model unit.
     */
    public void setScale(double s) {
        scale = s;
    }

    /**
     * Gets the scale, in screen pixels per model unit.
     *
     * @return the current scale.
     */
    public double getScale() {
        return scale;
    }

    /**
     * Set the screen coordinates that correspond to the model origin.
     *
     * @param sx the screen x coordinate of the model origin.
     * @param sy the screen y coordinate of the model origin.
     */
    public void setScreenOrigin(int sx, int sy) {
        screenX = sx;
        screenY = sy;
    }

    public int getScreenX() {
        return screenX;
    }

    public int getScreenY() {
        return screenY;
    }

    /**
     * Converts screen X coordinate to model X coordinate.
     *
     * @param sx screen X
     * @return model X
     */
    public double toModelX(int sx) {
        // Inverse of toScreenX, without rounding. Example: screenX 10, scale 2, originX 5: sx 30
        // maps to (30-10)/2+5 = 15.
        return ((double) (sx - screenX)) / scale + originX;
    }

    /**
     * Converts screen Y coordinate to model Y coordinate.
     *
     * @param sy screen Y
     * @return model Y
     */
    public double toModelY(int sy) {
        return ((double) (sy - screenY)) / scale + originY;
    }

    /**
     * Converts model X coordinate to screen X coordinate.
     *
     * @param mx model X
     * @return screen X
     */
    public int toScreenX(double mx) {
        // Rounds to the nearest pixel. Example: originX 5, scale 2, screenX 10: mx 15 maps to
        // 10+round(20) = 30.
        return screenX + (int) Math.round((mx - originX) * scale);
    }

    /**
     * Converts model Y coordinate to screen Y coordinate.
     *
     * @param my model Y
     * @return screen Y
     */
    public int toScreenY(double my) {
        return screenY + (int) Math.round((my - originY) * scale);
    }

    /** Same as toModelX: the model X coordinate of screen X. */
    public double toLogicalX(int sx) {
        return toModelX(sx);
    }

    /** Same as toModelY: the model Y coordinate of screen Y. */
    public double toLogicalY(int sy) {
        return toModelY(sy);
    }

    /**
     * Attaches the diagram view this viewport is the camera of; its visible area gives the right
     * and bottom edges.
     *
     * @param view the diagram view shown through this viewport.
     */
    public void attachView(DiagramView view) {
        this.view = view;
    }

    /**
     * The model X coordinate of the right edge of the attached view's visible area; unbounded when
     * no view is attached (for example while printing).
     */
    public double getRight() {
        if (view == null) {
            return Double.MAX_VALUE;
        }
        Rectangle2d bounds = view.getViewBounds();
        return bounds.getX() + bounds.getWidth();
    }

    /**
     * The model Y coordinate of the bottom edge of the attached view's visible area; unbounded
     * when no view is attached.
     */
    public double getBottom() {
        if (view == null) {
            return Double.MAX_VALUE;
        }
        Rectangle2d bounds = view.getViewBounds();
        return bounds.getY() + bounds.getHeight();
    }

    /**
     * Applies the transform from this Viewport to a DrawContext object.
     *
     * @param dc the DrawContext to apply the transform to.
     */
    public void applyTransform(DrawContext dc) {
        // The order matters: pixel offset, then scale, then the model shift, giving screen =
        // screenX + (m - origin) * scale, the same as toScreenX.
        dc.translatePixels(screenX, screenY);
        dc.scale(scale, scale);
        dc.translate(-originX, -originY);
    }

    /**
     * Add a listener for viewport property changes, such as the scale.
     *
     * @param l a PropertyChangeListener.
     */
    public synchronized void addPropertyChangeListener(
            java.beans.PropertyChangeListener l) {
        // Created lazily; listeners can be added but none of the setters shown fire change events.
        if (changeSupport == null) {
            changeSupport = new java.beans.PropertyChangeSupport(this);
        }
        changeSupport.addPropertyChangeListener(l);
    }

    /**
     * Remove a listener for viewport property changes, such as the scale.
     *
     * @param l a PropertyChangeListener.
     */
    public synchronized void removePropertyChangeListener(
            java.beans.PropertyChangeListener l) {
        if (changeSupport != null) {
            changeSupport.removePropertyChangeListener(l);
        }
    }
}
