package unnamed;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;

/**
 * Drawing surface abstraction with paint, font, text measuring, image and rectangle operations.
 */
public interface GraphicsState {

	void clearRect();

	void setXorMode( IColorValue c );

	void setBackground(IColorValue cand);

	void fillRect( int x, int y, int width, int height );

	Rectangle2D getStringBounds(String s);

	Rectangle2D getStringBoundsWithFont( String text, Font f );

	void setFont( Font f );

	Font getFont();

	void drawPlainString(String text, int x, int y);

	void drawImage(ImageHolder image, int x, int y, int width, int height, ImageObserver observer);

	void drawRect(int x, int y, int width, int height);

    /**
     * Returns the richer DrawContext, which itself extends this interface.
     */
    DrawContext getGraphics2D();

	void dispose();

    boolean copyFrom( GraphicsState at );

    void setAntialias(boolean enable);

    default void setColor(IColorValue c) {
        setBackground(c);
    }

    /** Whether embedded components can be painted on this surface. */
    default boolean isDrawable() {
        return getGraphics2D() != null;
    }

    /** Paints the component held by c on this surface, at the bounds it was given. */
    default void addFigure(AppContext c) {
        Rectangle r = c.getBounds();
        Graphics g = getGraphics2D().getGraphics2DHandle().create(r.x, r.y, r.width, r.height);
        try {
            c.getAwtComponent().paint(g);
        } finally {
            g.dispose();
        }
    }

    /** Limits drawing to the printable area of the page. */
    default void setPageBounds(int x, int y, int width, int height) {
        getGraphics2D().getGraphics2DHandle().clipRect(x, y, width, height);
    }
}
