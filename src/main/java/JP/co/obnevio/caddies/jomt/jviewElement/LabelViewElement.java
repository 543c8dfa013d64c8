/*
 * Draws a label as a closed four-point parallelogram sized from its rectangle presentation. Fill
 * color, pattern, border width and line color are passed on to that polygon, and updateGeometry
 * recomputes its vertices from the presentation's location and size.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import unnamed.ArrowPolyline;
import unnamed.IColorValue;

public class LabelViewElement  extends RectFigureBase{
	/**
	 * ラベルタイトル表示の有無.
	 */
	private boolean hasTitleBar = false;

	/**
	 * ポリラインオブジェクト.
	 */
	private ArrowPolyline polygonShape = null;

	/**
	 * プレゼンテーション.
	 */
	private IRectPresentation presentation = null;

	public LabelViewElement(ILabelPresentation presentation) {
		this.presentation = presentation;

		polygonShape = new ArrowPolyline();
		Pnt2d[] points = { new Pnt2d(), new Pnt2d(), new Pnt2d(),
			new Pnt2d() };
		polygonShape = new ArrowPolyline(points);
		polygonShape.setClosed(true);
		addChild(polygonShape, true);

		addSelectionListener(polygonShape);
		setFillColor(1);
		setPattern(7);
		setStyleFlags(2);
	}

	@Override
	public void setZOrder(int depth) {
		super.setZOrder(depth);
		// The polygon always sits one level below the label.
		polygonShape.setZOrder(depth - 1);
	}

	private double getShapeWidth() {
		return presentation.getWidth();
	}

	private double getShapeHeight() {
		double h = presentation.getHeight();
		// When hasTitleBar is set, 15 units come off the height, so 40 becomes 25.
		if (hasTitleBar) {
			h -= 15.0;
		}
		return h;
	}

	@Override
	public void setStyleFlags(int flags) {
		polygonShape.setStyleFlags(flags);
		super.setStyleFlags(flags);
	}

	@Override
	public void setPattern(int pattern) {
		// The pattern goes only to the polygon; the superclass is not called.
		polygonShape.setPattern(pattern);
	}

	@Override
	public void setHighlighted(boolean b) {
		// Highlighting only toggles hasTitleBar, which shortens the shape on the next geometry
		// update.
		hasTitleBar = b;
	}

	@Override
	public void setBorderWidth(int borderWidth) {
		polygonShape.setBorderWidth(borderWidth);
	}

	@Override
	public void updateGeometry() {
		updatePoints();
	}

	private void updatePoints() {
		Pnt2d pos = presentation.getLocation();
		double x = pos.getX();
		double y = pos.getY();
		double w = getShapeWidth();
		double h = getShapeHeight();
		Pnt2d[] points = polygonShape.getVertices();
		// The top edge is shifted 15 units right of the bottom edge. With location (100,50), width
		// 80 and height 40, the points are (115,50), (100,90), (180,90) and (195,50).
		points[0].set(x + 15.0, y);
		points[1].set(x, y + h);
		points[2].set(x + w, y + h);
		points[3].set(x + w + 15.0, y);
		polygonShape.setVertices(points);
	}

	@Override
	public void setFillColor(int fillColor) {
		polygonShape.setFillColor(fillColor);
	}

	@Override
	public void applyStyle(IColorValue foreColor) {
		polygonShape.setLineColor(foreColor);
	}
	
}
