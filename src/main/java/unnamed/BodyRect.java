package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Rectangle figure, with rounded corners when a corner radius is set: the body, label and frame
 * boxes of the views, and the knobs.
 */
public class BodyRect extends BaseFigure {

	protected double width;
	protected double height;
	protected double cornerRadius;
	protected int borderWidth = 1;
	protected int frameStyle;
	protected int margin;
	protected int labelY;
	protected int edgeFlags;
	protected int handleMask;
	protected int hitMask;
	protected int interactionFlags;
	protected int editMode;
	protected boolean bordered = true;
	protected boolean connectable;
	protected boolean container;
	protected boolean childrenVisible = true;
	protected boolean contentsVisible = true;
	protected boolean hasChildren;
	protected boolean hasLabel;
	protected boolean handlesEnabled = true;
	protected boolean emphasized;
	protected boolean depthFilterEnabled;

	public BodyRect() {
		this(0.0, 0.0, 0.0, 0.0);
	}

	public BodyRect(double x, double y, double width, double height) {
		bounds = new Rectangle2d();
		setBounds(x, y, width, height);
	}

	@Override
	public double getWidth() {
		return width;
	}

	@Override
	public double getHeight() {
		return height;
	}

	public double getLeft() {
		return x;
	}

	public double getTop() {
		return y;
	}

	public void setBounds(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		bounds.setRect(x, y, width, height);
		invalidate();
	}

	public void setBoundsAll(double x, double y, double width, double height) {
		setBounds(x, y, width, height);
	}

	public void setBoundsAll(int x, int y, int width, int height) {
		setBounds(x, y, width, height);
	}

	/** Changes only the size. */
	public void setBoundsAll(double width, double height) {
		setBounds(x, y, width, height);
	}

	public void setRect(double x, double y, double width, double height) {
		setBounds(x, y, width, height);
	}

	public void setFrame(double x, double y, double width, double height) {
		setBounds(x, y, width, height);
	}

	public void setRectangle(Rectangle2d r) {
		setBounds(r.x, r.y, r.width, r.height);
	}

	public void setOrigin(double x, double y, double width, double height) {
		setBounds(x, y, width, height);
	}

	@Override
	public void setOrigin(double x, double y) {
		setBounds(x, y, width, height);
	}

	@Override
	public void setPosition(double x, double y) {
		setBounds(x, y, width, height);
	}

	public void setCoordinates(double x, double y) {
		setBounds(x, y, width, height);
	}

	public void setLocation(double x, double y) {
		setBounds(x, y, width, height);
	}

	public void setLocation(int x, int y) {
		setBounds(x, y, width, height);
	}

	public void setLocation(Pnt2d p) {
		setBounds(p.x, p.y, width, height);
	}

	public void setWidth(double width) {
		setBounds(x, y, width, height);
	}

	public void setWidth(int width) {
		setBounds(x, y, width, height);
	}

	public void setHeight(double height) {
		setBounds(x, y, width, height);
	}

	public void setHeight(int height) {
		setBounds(x, y, width, height);
	}

	public void setHeight(float height) {
		setBounds(x, y, width, height);
	}

	/** The rect type of a presentation: 1 ("round") rounds the corners, 0 keeps them square. */
	public void setRounded(int rounding) {
		setCornerRadius(rounding == 1 ? 8 : 0);
	}

	public void setCornerRadius(float radius) {
		cornerRadius = radius;
		invalidate();
	}

	public void setCornerRadius(int radius) {
		setCornerRadius((float) radius);
	}

	@Override
	public int getShapeCount() {
		return 1;
	}

	@Override
	public Shape getShape(int i) {
		if (cornerRadius > 0) {
			return new RoundRectangle2D.Double(x, y, width, height, cornerRadius * 2, cornerRadius * 2);
		}
		return new Rectangle2D.Double(x, y, width, height);
	}

	@Override
	public Pnt2d[] getPoints() {
		return getCorners();
	}

	@Override
	public BaseFigure copy() {
		BodyRect rect = new BodyRect(x, y, width, height);
		rect.setCornerRadius((float) cornerRadius);
		rect.setLineWidth(lineWidth);
		return rect;
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		setLineWidth((float) borderWidth);
	}

	public void setBorderWidth(float borderWidth) {
		setBorderWidth(Math.round(borderWidth));
	}

	public void setOutlineWidth(int width) {
		setBorderWidth(width);
	}

	public void setFrameWidth(int width) {
		setBorderWidth(width);
	}

	public void setLineWidthValue(int width) {
		setBorderWidth(width);
	}

	/** An outline turned off (a name's frame) is not drawn; a fill still is. */
	@Override
	void paintShape(DrawContext g2d, IColorValue sb, IColorValue fb) {
		super.paintShape(g2d, bordered ? sb : NO_LINE, fb);
	}

	private static final IColorValue NO_LINE = new ColorValue(new java.awt.Color(0, 0, 0, 0));

	public void setBordered(boolean bordered) {
		this.bordered = bordered;
	}

	public void setFrameStyle(int frameStyle) {
		this.frameStyle = frameStyle;
	}

	public void setLineDashIndex(int index) {
		setLineDash(index);
	}

	public void setLineLevel(int level) {
		setLevel(level);
	}

	public void setOpacity(int percent) {
		setOpacity(percent / 100.0f);
	}

	public void setTransparency(float transparency) {
		setOpacity(1.0f - transparency);
	}

	public void setTransparent(boolean transparent) {
		setOpacity(transparent ? 0.0f : 1.0f);
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}

	public void setLabelY(int labelY) {
		this.labelY = labelY;
	}

	public void setHasLabel(boolean hasLabel) {
		this.hasLabel = hasLabel;
	}

	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}

	public void setChildrenVisible(boolean visible) {
		childrenVisible = visible;
	}

	public void setContentsVisible(boolean visible) {
		contentsVisible = visible;
	}

	public void setConnectable(boolean connectable) {
		this.connectable = connectable;
	}

	public void setContainer(boolean container) {
		this.container = container;
	}

	public void setEdgeFlags(int flags) {
		edgeFlags = flags;
	}

	public void setEdgeMask(int mask) {
		edgeFlags = mask;
	}

	public void setHandleMask(int mask) {
		handleMask = mask;
	}

	public void setHandlesEnabled(boolean enabled) {
		handlesEnabled = enabled;
	}

	public void setHitMask(int mask) {
		hitMask = mask;
	}

	public void setInteractionFlags(int flags) {
		interactionFlags = flags;
	}

	public void setEditMode(int mode) {
		editMode = mode;
	}

	public void setEmphasized(boolean emphasized) {
		this.emphasized = emphasized;
	}

	public void setDepthFilterEnabled(boolean enabled) {
		depthFilterEnabled = enabled;
	}
}
