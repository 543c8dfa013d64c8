package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.util.Map;

/**
 * Graphics2D that only keeps the drawing state (colour, paint, font, stroke, transform, clip,
 * hints) and turns every primitive into draw or fill of a Shape, so that a recording subclass such
 * as EmfGraphics2D only writes shapes, text and images.
 */
public abstract class GraphicsBase extends Graphics2D {

	/**
	 * The drawing state a subclass reads when it records a shape; this class never draws anything
	 * itself.
	 */
	protected AffineTransform transform = new AffineTransform();
	protected Color drawColor = Color.black;
	protected Paint paint = Color.black;
	protected Color background = Color.white;
	protected Font font = new Font("Dialog", Font.PLAIN, 12);
	protected Stroke stroke = new BasicStroke();
	protected Composite composite = AlphaComposite.SrcOver;
	/**
	 * Null means no clip.
	 */
	protected Shape clip;
	/** Starts with the values a new Graphics2D answers, so a hint read back can be put back. */
	protected RenderingHints hints = defaultHints();

	private static RenderingHints defaultHints() {
		RenderingHints h = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		h.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
		h.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_DEFAULT);
		h.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
		h.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_DEFAULT);
		return h;
	}

	/** Shares this state: a recorder has only one output. */
	@Override
	public Graphics create() {
		return this;
	}

	/**
	 * Does nothing, since create hands out this same object and the state must stay usable.
	 */
	@Override
	public void dispose() {
	}

	@Override
	public Color getColor() {
		return drawColor;
	}

	@Override
	public void setColor(Color c) {
		// A Color is also the paint; null is ignored and keeps both.
		if (c != null) {
			drawColor = c;
			paint = c;
		}
	}

	@Override
	public void setPaint(Paint p) {
		paint = p;
		// A gradient or texture paint leaves getColor answering the last Color set.
		if (p instanceof Color) {
			drawColor = (Color) p;
		}
	}

	@Override
	public Paint getPaint() {
		return paint;
	}

	@Override
	public void setPaintMode() {
	}

	@Override
	public void setXORMode(Color c) {
	}

	@Override
	public Font getFont() {
		return font;
	}

	@Override
	public void setFont(Font f) {
		if (f != null) {
			font = f;
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public FontMetrics getFontMetrics(Font f) {
		return Toolkit.getDefaultToolkit().getFontMetrics(f);
	}

	@Override
	public FontRenderContext getFontRenderContext() {
		// Follows the current transform, with antialiasing off and fractional metrics on.
		return new FontRenderContext(transform, false, true);
	}

	@Override
	public Stroke getStroke() {
		return stroke;
	}

	@Override
	public void setStroke(Stroke s) {
		stroke = s;
	}

	@Override
	public Composite getComposite() {
		return composite;
	}

	@Override
	public void setComposite(Composite c) {
		composite = c;
	}

	@Override
	public Color getBackground() {
		return background;
	}

	@Override
	public void setBackground(Color c) {
		background = c;
	}

	@Override
	public void setRenderingHint(RenderingHints.Key key, Object value) {
		hints.put(key, value);
	}

	@Override
	public Object getRenderingHint(RenderingHints.Key key) {
		return hints.get(key);
	}

	@Override
	public void setRenderingHints(Map<?, ?> m) {
		// Replaces every hint, the defaults too, so a key missing from m then reads back as null.
		hints.clear();
		hints.putAll(m);
	}

	@Override
	public void addRenderingHints(Map<?, ?> m) {
		hints.putAll(m);
	}

	@Override
	public RenderingHints getRenderingHints() {
		// A copy, so changes to the returned map leave this state alone.
		return (RenderingHints) hints.clone();
	}

	@Override
	public AffineTransform getTransform() {
		// A copy both ways: a transform handed out or passed in can change later without moving
		// what is drawn.
		return new AffineTransform(transform);
	}

	@Override
	public void setTransform(AffineTransform t) {
		transform = new AffineTransform(t);
	}

	@Override
	public void transform(AffineTransform t) {
		// Concatenated, so t acts on user coordinates before the current transform.
		transform.concatenate(t);
	}

	@Override
	public void translate(int x, int y) {
		translate((double) x, (double) y);
	}

	@Override
	public void translate(double tx, double ty) {
		transform.translate(tx, ty);
	}

	@Override
	public void rotate(double theta) {
		transform.rotate(theta);
	}

	@Override
	public void rotate(double theta, double x, double y) {
		transform.rotate(theta, x, y);
	}

	@Override
	public void scale(double sx, double sy) {
		transform.scale(sx, sy);
	}

	@Override
	public void shear(double shx, double shy) {
		transform.shear(shx, shy);
	}

	@Override
	public Shape getClip() {
		return clip;
	}

	@Override
	public void setClip(Shape s) {
		clip = s;
	}

	@Override
	public void setClip(int x, int y, int w, int h) {
		setClip(new Rectangle(x, y, w, h));
	}

	@Override
	public Rectangle getClipBounds() {
		return clip == null ? null : clip.getBounds();
	}

	@Override
	public void clip(Shape s) {
		// No clip means the whole area, so the first shape is taken as it is; later ones are
		// intersected with it.
		if (clip == null) {
			clip = s;
		} else {
			Area a = new Area(clip);
			a.intersect(new Area(s));
			clip = a;
		}
	}

	@Override
	public void clipRect(int x, int y, int w, int h) {
		clip(new Rectangle(x, y, w, h));
	}

	@Override
	public GraphicsConfiguration getDeviceConfiguration() {
		// Headless there is no screen, and null is answered.
		return GraphicsEnvironment.isHeadless() ? null
				: GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
	}

	@Override
	public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
		if (onStroke) {
			// rect is in device space, so the shape is stroked if asked and then transformed
			// before the test.
			s = stroke.createStrokedShape(s);
		}
		return transform.createTransformedShape(s).intersects(rect);
	}

	@Override
	public void copyArea(int x, int y, int w, int h, int dx, int dy) {
	}

	@Override
	public void drawLine(int x1, int y1, int x2, int y2) {
		draw(new Line2D.Double(x1, y1, x2, y2));
	}

	@Override
	public void fillRect(int x, int y, int w, int h) {
		fill(new Rectangle(x, y, w, h));
	}

	@Override
	public void clearRect(int x, int y, int w, int h) {
		// Fills with the background through the paint, then restores the old paint; if that paint
		// was not a Color, getColor is left at the background.
		Paint p = paint;
		setPaint(background);
		fillRect(x, y, w, h);
		setPaint(p);
	}

	@Override
	public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) {
		draw(new RoundRectangle2D.Double(x, y, w, h, aw, ah));
	}

	@Override
	public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {
		fill(new RoundRectangle2D.Double(x, y, w, h, aw, ah));
	}

	@Override
	public void drawOval(int x, int y, int w, int h) {
		draw(new Ellipse2D.Double(x, y, w, h));
	}

	@Override
	public void fillOval(int x, int y, int w, int h) {
		fill(new Ellipse2D.Double(x, y, w, h));
	}

	@Override
	public void drawArc(int x, int y, int w, int h, int start, int extent) {
		draw(new Arc2D.Double(x, y, w, h, start, extent, Arc2D.OPEN));
	}

	@Override
	public void fillArc(int x, int y, int w, int h, int start, int extent) {
		// Filled arcs close to the centre (PIE), drawn arcs stay OPEN.
		fill(new Arc2D.Double(x, y, w, h, start, extent, Arc2D.PIE));
	}

	@Override
	public void drawPolyline(int[] xs, int[] ys, int n) {
		// n of 0 or less draws nothing; n of 1 draws a path of one point.
		if (n < 1) {
			return;
		}
		Path2D.Double path = new Path2D.Double();
		path.moveTo(xs[0], ys[0]);
		for (int i = 1; i < n; i++) {
			path.lineTo(xs[i], ys[i]);
		}
		draw(path);
	}

	@Override
	public void drawPolygon(int[] xs, int[] ys, int n) {
		draw(new Polygon(xs, ys, n));
	}

	@Override
	public void fillPolygon(int[] xs, int[] ys, int n) {
		fill(new Polygon(xs, ys, n));
	}

	@Override
	public void drawGlyphVector(GlyphVector g, float x, float y) {
		// Text as glyph outlines filled with the current paint, so the output needs no font.
		fill(g.getOutline(x, y));
	}

	@Override
	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		// Takes the image's own size; getWidth and getHeight answer -1 while it is not yet known.
		return drawImage(img, x, y, img.getWidth(observer), img.getHeight(observer), observer);
	}

	@Override
	public boolean drawImage(Image img, int x, int y, Color bg, ImageObserver observer) {
		return drawImage(img, x, y, observer);
	}

	@Override
	public boolean drawImage(Image img, int x, int y, int w, int h, Color bg, ImageObserver observer) {
		return drawImage(img, x, y, w, h, observer);
	}

	@Override
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
			ImageObserver observer) {
		// The source rectangle as width and height; an empty or reversed one draws nothing and
		// reports done.
		int w = sx2 - sx1;
		int h = sy2 - sy1;
		if (w <= 0 || h <= 0) {
			return true;
		}
		// Copies the source part into its own image, then draws that at the target; e.g. sx1..sx2
		// = 10..30 and sy1..sy2 = 0..20 give a 20 x 20 image drawn at dx1, dy1 with size dx2 - dx1
		// by dy2 - dy1.
		BufferedImage part = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = part.createGraphics();
		g.drawImage(img, 0, 0, w, h, sx1, sy1, sx2, sy2, observer);
		g.dispose();
		return drawImage(part, dx1, dy1, dx2 - dx1, dy2 - dy1, observer);
	}

	@Override
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
			Color bg, ImageObserver observer) {
		return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
	}

	@Override
	public boolean drawImage(Image img, AffineTransform xform, ImageObserver observer) {
		// Saved and put back so xform does not stay on the state after the image.
		AffineTransform saved = getTransform();
		transform(xform);
		boolean done = drawImage(img, 0, 0, observer);
		setTransform(saved);
		return done;
	}

	@Override
	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
		// A null op draws img as it is; otherwise the filtered result is drawn.
		drawImage(op == null ? img : op.filter(img, null), x, y, null);
	}

	@Override
	public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
		if (img instanceof BufferedImage) {
			drawImage((BufferedImage) img, xform, null);
		}
	}

	@Override
	public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
		drawRenderedImage(img.createDefaultRendering(), xform);
	}

}
