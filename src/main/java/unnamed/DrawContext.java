package unnamed;

import java.awt.BasicStroke;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.text.AttributedCharacterIterator;

/**
 * Extends GraphicsState with transform, stroke, rendering hint, shape, rotation and attributed
 * text operations.
 */
public interface DrawContext extends GraphicsState {

	AffineTransform getTransform2();

	void setTransform2( AffineTransform t );

	void setRenderingHint2(RenderingHints.Key key, Object o);

	void setStroke2( BasicStroke basicStroke );

	Object getRenderingHint2( RenderingHints.Key keyAntialiasing );

	void fillShape(Shape s);

	void drawShape( Shape shape );

	void translate3(int dx, int dy);

	void scale2(double sx, double sy);

	void shear( double sx, double sy );

    void drawText(AttributedCharacterIterator iter, float x, float y);

    void rotate2( double angle, double x, double y );

    void drawStringAt(String s, float x, float y);

    FontRenderContext getFontRenderContext2( );

    boolean isAntialiased( );

    void setGradientPaint(GradientPaint paint2);

	/**
	 * Gives the underlying Graphics2D for calls this interface does not cover.
	 */
	Graphics2D getGraphics2DHandle();

	boolean isTextAntialiased();
    // The plain Graphics2D names that figure code calls, over the members above.
    default AffineTransform getTransform() {
        return getTransform2();
    }

    default void setTransform(AffineTransform t) {
        setTransform2(t);
    }

    default void setRenderingHint(RenderingHints.Key key, Object o) {
        setRenderingHint2(key, o);
    }

    default Object getRenderingHint(RenderingHints.Key key) {
        return getRenderingHint2(key);
    }

    default FontRenderContext getFontRenderContext() {
        return getFontRenderContext2();
    }

    default void scale(double sx, double sy) {
        scale2(sx, sy);
    }

    default void translate(double dx, double dy) {
        getGraphics2DHandle().translate(dx, dy);
    }

    default void translatePixels(int dx, int dy) {
        translate3(dx, dy);
    }

    default void clip(Shape s) {
        getGraphics2DHandle().clip(s);
    }

    /** Drops the clip set by clip(Shape), so drawing reaches the whole canvas again. */
    default void restore() {
        getGraphics2DHandle().setClip(null);
    }

    default void drawString(String s, float x, float y) {
        drawStringAt(s, x, y);
    }

    default void drawString(AttributedCharacterIterator iter, float x, float y) {
        drawText(iter, x, y);
    }

    default void setColor(IColorValue c) {
        setBackground(c);
    }

    default void setPaint(IColorValue c) {
        setBackground(c);
    }
}
