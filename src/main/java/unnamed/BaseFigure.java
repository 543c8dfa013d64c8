package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.Shape;

/**
 * Figure drawn from its own shapes (getShapeCount/getShape), placed at a position x, y. Besides
 * the geometry it keeps the style values that the views set on it.
 */
public abstract class BaseFigure extends GraphicObject {

	/** Top-left corner of the figure. */
	protected double x;
	protected double y;
	/** Kind of the figure's shape, as set by the figure that builds it. */
	protected int kind;
	/** Dash length of dashed lines. */
	protected int dashUnit = 5;
	/** Only the outline counts for hits and is drawn. */
	protected boolean outlined;
	protected int fillColorIndex;
	protected int colorIndex;
	protected int colorFlags;
	protected int shapeType;
	protected int shapeFlags;
	protected int lineShape;
	protected int linePattern;
	protected int lineDash;
	protected int pattern;
	protected int fillPattern;
	protected int fillType;
	protected int borderStyle;
	protected int cornerStyle;
	protected int strokeStyle;
	protected int shadow;
	protected int level;
	protected int stackLevel;
	protected int anchorMask;
	protected int transparency;
	protected boolean pickable = true;
	protected float dashWidth;
	protected float strokeWidth = 1.0f;

	public void setPosition(double x, double y) {
		this.x = x;
		this.y = y;
		invalidate();
	}

	public void setPosition(Pnt2d p) {
		setPosition(p.x, p.y);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	/** Width of the figure; the bounds' width unless a figure keeps its own size. */
	public double getWidth() {
		return bounds == null ? 0.0 : bounds.getWidth();
	}

	public double getHeight() {
		return bounds == null ? 0.0 : bounds.getHeight();
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	/** Marks the geometry as changed and rebuilds the decorations. */
	public void invalidate() {
		enabled = true;
		refresh();
	}

	public boolean isOutlineOnly() {
		return outlined;
	}

	/** An unfilled figure draws its outline only. */
	public void setFilled(boolean filled) {
		super.setFilled(filled);
		setOutlined(!filled);
	}

	public void setOutlined(boolean outlined) {
		this.outlined = outlined;
	}

	/** The four corners of the bounding box, counter-clockwise from the top-left. */
	public Pnt2d[] getCorners() {
		double w = getWidth();
		double h = getHeight();
		return new Pnt2d[] { new Pnt2d(x, y), new Pnt2d(x, y + h), new Pnt2d(x + w, y + h), new Pnt2d(x + w, y) };
	}

	/** A new figure of the same geometry; null for figures that cannot be copied. */
	public BaseFigure copy() {
		return null;
	}

	/** Whether any of the figure's shapes meets the rectangle. */
	public boolean intersectsRectangle(Rectangle2d rect) {
		for (int i = 0; i < getShapeCount(); i++) {
			Shape shape = getShape(i);
			if (shape != null && shape.intersects(rect)) {
				return true;
			}
		}
		return false;
	}

	public void setFillColor(int index) {
		fillColorIndex = index;
		setFillIndex(index);
	}

	public void setLineWidth(int width) {
		setLineWidth((float) width);
	}

	public void setFillColorValue(ColorValue2 color) {
		setFillPaint(color);
	}

	public void setFill(ColorValue2 color) {
		setFillPaint(color);
	}

	/** The figure's colour is its fill. */
	public void setColor(ColorValue2 color) {
		setFillPaint(color);
	}

	public void setLineColorValue(ColorValue2 color) {
		setStrokePaint(color);
	}

	public void setLineColor(ColorValue2 color) {
		setStrokePaint(color);
	}

	public void setColorIndex(int index) {
		colorIndex = index;
	}

	public void setColorFlags(int flags) {
		colorFlags = flags;
	}

	public void setStrokeColor(int index) {
		setStrokeIndex(index);
	}

	public void setDashUnit(int dashUnit) {
		this.dashUnit = dashUnit;
		invalidate();
	}

	public void setDashWidth(float dashWidth) {
		this.dashWidth = dashWidth;
	}

	public void setStrokeWidth(float width) {
		strokeWidth = width;
		setLineWidth(width);
	}

	public void setShapeType(int shapeType) {
		this.shapeType = shapeType;
	}

	public void setShapeFlags(int shapeFlags) {
		this.shapeFlags = shapeFlags;
	}

	public void setLineShape(int lineShape) {
		this.lineShape = lineShape;
	}

	public void setLinePattern(int linePattern) {
		this.linePattern = linePattern;
	}

	public void setLineDash(int lineDash) {
		this.lineDash = lineDash;
	}

	public void setPattern(int pattern) {
		this.pattern = pattern;
	}

	public void setFillPattern(int fillPattern) {
		this.fillPattern = fillPattern;
	}

	public void setFillType(int fillType) {
		this.fillType = fillType;
	}

	public void setBorderStyle(int borderStyle) {
		this.borderStyle = borderStyle;
	}

	public void setCornerStyle(int cornerStyle) {
		this.cornerStyle = cornerStyle;
	}

	public void setStrokeStyle(int strokeStyle) {
		this.strokeStyle = strokeStyle;
	}

	public void setShadow(int shadow) {
		this.shadow = shadow;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setStackLevel(int stackLevel) {
		this.stackLevel = stackLevel;
	}

	public void setAnchorMask(int anchorMask) {
		this.anchorMask = anchorMask;
	}

	/** Transparency in percent; 100 is invisible. */
	public void setTransparency(int transparency) {
		this.transparency = transparency;
		setOpacity((100 - transparency) / 100.0f);
	}

	public void setPickable(boolean pickable) {
		this.pickable = pickable;
	}
}
