package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.BasicStroke;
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

	/**
	 * The pen the figure's outline is drawn with: a line of its line width, solid for kind 0, else
	 * dashed (the views set the kind as the line's dash index or role: a dependency is 1).
	 */
	@Override
	public BasicStroke getStroke() {
		if (kind == 0) {
			return new BasicStroke(lineWidth);
		}
		return new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f,
				new float[] { dashUnit, dashUnit }, 0.0f);
	}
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

	/** A figure is hit on its own shapes (GraphicObject.hitTest), or else on its children's. */
	@Override
	public boolean overlaps(Rectangle2d rect) {
		return intersectsRectangle(rect) || super.overlaps(rect);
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

	public void setFillColorValue(IColorValue color) {
		setFillPaint(color);
	}

	public void setFill(IColorValue color) {
		setFillPaint(color);
	}

	/** The figure's colour is its fill. */
	public void setColor(IColorValue color) {
		setFillPaint(color);
	}

	public void setLineColorValue(IColorValue color) {
		setStrokePaint(color);
	}

	public void setLineColor(IColorValue color) {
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

	/** Sets the line colour; arrow lines pass it on to their heads. */
	public void setContext(IColorValue color) {
		setStrokePaint(color);
	}

	/**
	 * Sets the palette index of the line colour (render takes the line brush from fillIndex);
	 * arrow lines pass it on to their heads.
	 */
	public void updateDecorations(int index) {
		setFillIndex(index);
	}

	/** Sets the drawing mode; arrow lines pass it on to their heads. */
	public void setMode(int mode) {
		setDrawMode(mode);
	}

	// The views' other settings, under the names their callers use: the colour-type values
	// (called with 2) go to the level, the shadow-like modes (1, 3, 7) to the shadow, as for
	// the label views.
	protected int lineMode;
	protected int horizontalAlignment;
	protected int verticalAlignment;
	protected int labelX;
	protected int labelHeight;
	protected float angle;
	protected boolean alwaysDrawn;
	protected boolean labelVisible = true;
	protected boolean active;
	protected boolean stubbed;
	protected int textStyle;
	protected String labelText;

	public void setLineType(int type) { setLevel(type); }
	public void setPaintMode(int mode) { setLevel(mode); }
	public void setBackgroundType(int type) { setLevel(type); }
	public void setBorderLevel(int level) { setLevel(level); }
	/**
	 * The palette index of the line colour (the class box and its separators: 2, black). The
	 * views set it under this name or as the figure's layer (an ER entity's shape); the shapes on
	 * layers 1 and 3 (an ER subtype's circle and bars, a partition's right and bottom lines) are
	 * drawn in black too.
	 */
	public void setDepthLevel(int index) { setFillIndex(index); }

	@Override
	public void setLayer(int layer) {
		super.setLayer(layer);
		setFillIndex(layer == 1 || layer == 3 ? 2 : layer);
	}
	public void setFontColorType(int type) { setLevel(type); }
	public void setFontColorMode(int mode) { setLevel(mode); }
	/** The palette index of the line colour, as setDepthLevel (a lifeline's box: 2, black). */
	public void setLineColorType(int index) { setFillIndex(index); }
	public void setBorderColor(int type) { setLevel(type); }
	public void setCompact(int type) { setLevel(type); }
	public void setDepthMode(int mode) { setShadow(mode); }
	public void setUpdateMode(int mode) { setShadow(mode); }
	public void setDisplayMode(int mode) { setShadow(mode); }
	public void setDrawStyle(int style) { setShadow(style); }
	public void setTouchUpMode(int mode) { setShadow(mode); }
	public void setStyleMode(int mode) { setShadow(mode); }
	public void applyLineStyle(int style) { setShadow(style); }
	public void setBorderMode(int mode) { setBorderStyle(mode); }
	public void setStyleValue(int style) { setStrokeStyle(style); }
	public void setHandleStyle(int style) { setHandleIndex(style); }
	public void setLineDepth(int depth) { setLevel(depth); }
	public void setLineRole(int role) { setLevel(role); }
	public void setStyleLayer(int layer) { setLevel(layer); }
	public void setColorMode(int index) { setFillColor(index); }
	public void setDashStyle(int index) { setLineDash(index); }
	public void setCapStyle(int cap) { setLineShape(cap); }
	public void setLineEndStyle(int style) { setCornerStyle(style); }
	public void setDecoration(int decoration) { setPattern(decoration); }
	public void setRole(int role) { setKind(role); }
	public void setShape(int shape) { setShapeType(shape); }
	public void setTextStyle(int style) { textStyle = style; }
	public void setAlignmentValue(int alignment) { horizontalAlignment = alignment; }
	public void setVerticalAlign(int alignment) { verticalAlignment = alignment; }
	public void setNamePosition(int x) { labelX = x; }
	public void setStubbed(boolean stubbed) { this.stubbed = stubbed; }
	public void setLabel(String text) { labelText = text; }
	public int getDefaultFlags() { return styleFlags; }
	public void setLinePaint(IColorValue color) { setStrokePaint(color); }
	public void setBorderColor(IColorValue color) { setStrokePaint(color); }
	public void setLineMode(int mode) { lineMode = mode; }
	public void setAlignment(int alignment) { horizontalAlignment = alignment; }
	public void setHorizontalAlignment(int alignment) { horizontalAlignment = alignment; }
	public void setVerticalAlignment(int alignment) { verticalAlignment = alignment; }
	/** The mode is the style flags (bit 1: knobs, bit 2: highlight while selected). */
	public void setVisibilityMode(int mode) { setStyleFlags(mode); }
	public void setLabelX(int x) { labelX = x; }
	public void setLabelHeight(int height) { labelHeight = height; }
	public void setAngle(float angle) { this.angle = angle; }
	public void setAlwaysDraw(boolean always) { alwaysDrawn = always; }
	public void setLabelVisible(boolean visible) { labelVisible = visible; }
	public void setVisibleFlag(boolean visible) { labelVisible = visible; }
	public void setActive(boolean active) { this.active = active; }

	public boolean isFilledFlag() {
		return filled;
	}
}
