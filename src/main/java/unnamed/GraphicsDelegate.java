package unnamed;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * Graphics2D that hands every call on to the Graphics2D it wraps: the printers draw pages through
 * it, so that the page graphics is used through one Graphics2D type.
 */
public class GraphicsDelegate extends Graphics2D {

	/**
	 * The wrapped page graphics; every call goes to it and no state is kept here.
	 */
	protected final Graphics2D g;

	/**
	 * g must not be null, or every later call throws.
	 */
	public GraphicsDelegate(Graphics2D g) {
		this.g = g;
	}

	/**
	 * Wraps the copy, so a child is a GraphicsDelegate too and its state changes stay off g.
	 */
	@Override public Graphics create() { return new GraphicsDelegate((Graphics2D) g.create()); }
	/**
	 * Disposes g itself, so this delegate is not to be used afterwards.
	 */
	@Override public void dispose() { g.dispose(); }
	/**
	 * Methods not overridden here, such as drawRect, keep the Graphics defaults, which end in
	 * calls overridden here and so also reach g.
	 */
	@Override public void draw(Shape s) { g.draw(s); }
	@Override public void fill(Shape s) { g.fill(s); }
	@Override public boolean hit(Rectangle r, Shape s, boolean onStroke) { return g.hit(r, s, onStroke); }
	@Override public boolean drawImage(Image img, AffineTransform t, ImageObserver o) { return g.drawImage(img, t, o); }
	@Override public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) { g.drawImage(img, op, x, y); }
	@Override public void drawRenderedImage(RenderedImage img, AffineTransform t) { g.drawRenderedImage(img, t); }
	@Override public void drawRenderableImage(RenderableImage img, AffineTransform t) { g.drawRenderableImage(img, t); }
	@Override public void drawString(String s, int x, int y) { g.drawString(s, x, y); }
	@Override public void drawString(String s, float x, float y) { g.drawString(s, x, y); }
	@Override public void drawString(AttributedCharacterIterator it, int x, int y) { g.drawString(it, x, y); }
	@Override public void drawString(AttributedCharacterIterator it, float x, float y) { g.drawString(it, x, y); }
	@Override public void drawGlyphVector(GlyphVector gv, float x, float y) { g.drawGlyphVector(gv, x, y); }
	@Override public GraphicsConfiguration getDeviceConfiguration() { return g.getDeviceConfiguration(); }
	@Override public void setComposite(Composite c) { g.setComposite(c); }
	@Override public Composite getComposite() { return g.getComposite(); }
	@Override public void setPaint(Paint p) { g.setPaint(p); }
	@Override public Paint getPaint() { return g.getPaint(); }
	@Override public void setStroke(Stroke s) { g.setStroke(s); }
	@Override public Stroke getStroke() { return g.getStroke(); }
	@Override public void setRenderingHint(RenderingHints.Key k, Object v) { g.setRenderingHint(k, v); }
	@Override public Object getRenderingHint(RenderingHints.Key k) { return g.getRenderingHint(k); }
	@Override public void setRenderingHints(Map<?, ?> m) { g.setRenderingHints(m); }
	@Override public void addRenderingHints(Map<?, ?> m) { g.addRenderingHints(m); }
	@Override public RenderingHints getRenderingHints() { return g.getRenderingHints(); }
	@Override public void translate(int x, int y) { g.translate(x, y); }
	@Override public void translate(double x, double y) { g.translate(x, y); }
	@Override public void rotate(double t) { g.rotate(t); }
	@Override public void rotate(double t, double x, double y) { g.rotate(t, x, y); }
	@Override public void scale(double sx, double sy) { g.scale(sx, sy); }
	@Override public void shear(double sx, double sy) { g.shear(sx, sy); }
	@Override public void transform(AffineTransform t) { g.transform(t); }
	/**
	 * Replaces g's whole transform, any scaling it started with included.
	 */
	@Override public void setTransform(AffineTransform t) { g.setTransform(t); }
	@Override public AffineTransform getTransform() { return g.getTransform(); }
	@Override public void setBackground(Color c) { g.setBackground(c); }
	@Override public Color getBackground() { return g.getBackground(); }
	@Override public void clip(Shape s) { g.clip(s); }
	@Override public FontRenderContext getFontRenderContext() { return g.getFontRenderContext(); }
	@Override public Color getColor() { return g.getColor(); }
	@Override public void setColor(Color c) { g.setColor(c); }
	@Override public void setPaintMode() { g.setPaintMode(); }
	@Override public void setXORMode(Color c) { g.setXORMode(c); }
	@Override public Font getFont() { return g.getFont(); }
	@Override public void setFont(Font f) { g.setFont(f); }
	/**
	 * Metrics come from g, so they match the device g draws on.
	 */
	@Override public FontMetrics getFontMetrics(Font f) { return g.getFontMetrics(f); }
	@Override public Rectangle getClipBounds() { return g.getClipBounds(); }
	@Override public void clipRect(int x, int y, int w, int h) { g.clipRect(x, y, w, h); }
	@Override public void setClip(int x, int y, int w, int h) { g.setClip(x, y, w, h); }
	@Override public Shape getClip() { return g.getClip(); }
	@Override public void setClip(Shape s) { g.setClip(s); }
	@Override public void copyArea(int x, int y, int w, int h, int dx, int dy) { g.copyArea(x, y, w, h, dx, dy); }
	@Override public void drawLine(int x1, int y1, int x2, int y2) { g.drawLine(x1, y1, x2, y2); }
	@Override public void fillRect(int x, int y, int w, int h) { g.fillRect(x, y, w, h); }
	@Override public void clearRect(int x, int y, int w, int h) { g.clearRect(x, y, w, h); }
	@Override public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) { g.drawRoundRect(x, y, w, h, aw, ah); }
	@Override public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) { g.fillRoundRect(x, y, w, h, aw, ah); }
	@Override public void drawOval(int x, int y, int w, int h) { g.drawOval(x, y, w, h); }
	@Override public void fillOval(int x, int y, int w, int h) { g.fillOval(x, y, w, h); }
	@Override public void drawArc(int x, int y, int w, int h, int s, int e) { g.drawArc(x, y, w, h, s, e); }
	@Override public void fillArc(int x, int y, int w, int h, int s, int e) { g.fillArc(x, y, w, h, s, e); }
	@Override public void drawPolyline(int[] xs, int[] ys, int n) { g.drawPolyline(xs, ys, n); }
	@Override public void drawPolygon(int[] xs, int[] ys, int n) { g.drawPolygon(xs, ys, n); }
	@Override public void fillPolygon(int[] xs, int[] ys, int n) { g.fillPolygon(xs, ys, n); }
	@Override public boolean drawImage(Image i, int x, int y, ImageObserver o) { return g.drawImage(i, x, y, o); }
	@Override public boolean drawImage(Image i, int x, int y, int w, int h, ImageObserver o) { return g.drawImage(i, x, y, w, h, o); }
	@Override public boolean drawImage(Image i, int x, int y, Color c, ImageObserver o) { return g.drawImage(i, x, y, c, o); }
	@Override public boolean drawImage(Image i, int x, int y, int w, int h, Color c, ImageObserver o) { return g.drawImage(i, x, y, w, h, c, o); }
	@Override public boolean drawImage(Image i, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver o) {
		return g.drawImage(i, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, o);
	}
	@Override public boolean drawImage(Image i, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color c, ImageObserver o) {
		return g.drawImage(i, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, c, o);
	}
}
