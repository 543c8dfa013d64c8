/*
 * A Graphics2D-style drawing surface on top of GraphicsState, with transforms, hints, strokes,
 * shapes and text. The default methods map common Graphics2D names onto these members or straight
 * onto the raw Graphics2D handle.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.text.AttributedCharacterIterator;

public interface DrawContext extends GraphicsState {

	AffineTransform getTransform();

	void setTransform( AffineTransform t );

	void setRenderingHint(RenderingHints.Key key, Object o);

	void setStroke( BasicStroke basicStroke );

	Object getRenderingHint( RenderingHints.Key key );

	void fillShape(Shape s);

	void drawShape( Shape shape );

	void translatePixels(int dx, int dy);

	void scale(double sx, double sy);

	void shear( double sx, double sy );

    void drawText(AttributedCharacterIterator iter, float x, float y);

    void rotate( double angle, double x, double y );

    void drawStringAt(String s, float x, float y);

    FontRenderContext getFontRenderContext( );

    boolean isAntialiased( );

    void setGradientPaint(GradientPaint paint);

	Graphics2D getGraphics2DHandle();

	boolean isTextAntialiased();
    // The plain Graphics2D names that figure code calls, over the members above.
    default void translate(double dx, double dy) {
        // Goes to the handle directly with double offsets and does not pass through
        // translatePixels.
        getGraphics2DHandle().translate(dx, dy);
    }

    default void clip(Shape s) {
        getGraphics2DHandle().clip(s);
    }

    /** Drops the clip set by clip(Shape), so drawing reaches the whole canvas again. */
    default void restore() {
        // Setting a null clip removes all clipping on the handle, not just the area added by the
        // last clip call.
        getGraphics2DHandle().setClip(null);
    }

    default void drawString(String s, float x, float y) {
        drawStringAt(s, x, y);
    }

    default void drawString(AttributedCharacterIterator iter, float x, float y) {
        drawText(iter, x, y);
    }

    /**
     * Both setColor and setPaint route to setBackground, so the color they set is whatever
     * setBackground makes current.
     */
    default void setColor(IColorValue c) {
        setBackground(c);
    }

    default void setPaint(IColorValue c) {
        setBackground(c);
    }
}
