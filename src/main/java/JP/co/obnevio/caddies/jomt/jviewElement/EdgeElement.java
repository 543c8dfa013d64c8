/*
 * Draws a mind-map edge as one of three shapes, each built once: a straight polyline, a cubic
 * curve, or a filled "sharp" curve that has a second, offset outline. currentLine points to
 * whichever shape the edge's shape style selects, and only that one is attached as a child.
 * createShapes builds any missing shape, detaches the old current shape and attaches the chosen
 * one, wiring selection listeners in both directions. updateLayout runs from the constructor and
 * on each update of a valid presentation. It finds the child topic that owns this edge, recomputes
 * the chosen shape's points, and reattaches the shape. Selection events from the shape come back
 * through onSelectionChanged into setSelected, which also sets the highlight.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapStyles;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;

import java.awt.BasicStroke;
import java.util.List;
import java.util.Observable;

public class EdgeElement extends BaseViewElement {

    /**
     * Aliases one of the three shapes below; switching style reassigns this field rather than
     * building a new shape.
     */
    private unnamed.DecoratedPolyline currentLine;
    private unnamed.DecoratedPolyline linearLine;
    private unnamed.CubicCurveShape bezierCurve;
    private unnamed.SharpCurveShape sharpCurve;

    public EdgeElement(IMMEdgePresentation presentation) {
		// The user object carries no model, only the edge presentation.
		super.setUserObject(new ModelElementUserObject(null, presentation));
    	setZOrder(presentation.getDepth());
    	createShapes();
    	updateLayout();
    }

	/**
	 * Shape の選択状態を変更する。
	 *
	 * @param selected
	 */
    @Override
    public void setSelected(boolean selected) {
        if (!isSelectable()) return;
        // Does nothing when the state is already set, so the highlight is only updated on a real
        // change.
        if (isSelected() == selected) return; 
        super.setSelected(selected);
        setHighlighted(selected);
    }
	/**
	 * 選択状態が変更された場合に呼び出される。
	 *
	 * @param event 
	 */
	@Override
	public void onSelectionChanged(unnamed.SelectionEvent event) {
		boolean selected = event.isActive();
		if (isSelected() != selected) {
			setSelected(selected);
		}
	}
    public void createShapes() {
        IMMEdgePresentation presentation = (IMMEdgePresentation)((ModelElementUserObject) getUserObject()).getPresentation();
        int create_depth = presentation.getDepth();
        Pnt2d[] create_four_points = new Pnt2d[4];
        Pnt2d[] create_points = presentation.getPoints();
        // With fewer than two points nothing is built or switched; only the first two points are
        // used later.
        if (create_points == null || create_points.length < 2) return;
        if (linearLine == null) {
            linearLine = new unnamed.DecoratedPolyline(create_points, 0, 0);
            linearLine.setFlags(1 | 0x100);
            linearLine.setZOrder(create_depth-1);
            linearLine.setLineWidth(MindMapStyles.getLineWidth((IUPresentation) presentation));
            linearLine.setUserData(getUserObject());
            linearLine.setAttached(true);
            linearLine.setEditable(true);
            linearLine.setSelectable(true);
            linearLine.addSelectionListener((unnamed.SelectionListener) this);
            linearLine.setOffset(6.0);
        }
        if (bezierCurve == null) {
            // The cubic curve runs from the start point to the end point, with the source and
            // target inclinations as its inner control points.
            create_four_points[0] = create_points[0];
            create_four_points[1] = presentation.getSourceInclination();
            create_four_points[2] = presentation.getTargetInclination();
            create_four_points[3] = create_points[1];
			bezierCurve = new unnamed.CubicCurveShape(create_four_points[0].x, create_four_points[0].y, create_four_points[1].x, create_four_points[1].y, create_four_points[2].x, create_four_points[2].y, create_four_points[3].x, create_four_points[3].y);
            bezierCurve.setFlags(1 | 0x100);
            bezierCurve.setZOrder(create_depth-1);
            bezierCurve.setLineWidth(MindMapStyles.getLineWidth((IUPresentation) presentation));
            bezierCurve.setUserData(getUserObject());
            bezierCurve.setAttached(true);
            bezierCurve.setEditable(true);
            bezierCurve.setSelectable(true);
            bezierCurve.addSelectionListener((unnamed.SelectionListener) this);
        }
        if (sharpCurve == null) {
            // The second outline moves the first two points right by the control-point ratio
            // truncated to an int, and leaves the last two where they are (wida is 0). For
            // example, a ratio of 4.7 gives an offset of 4, so a start point at (10,20) becomes
            // (14,20).
            int offset = (int) MindMapStyles.getControlPoint2Ratio((IUPresentation) presentation);
            int wida = 0;
			create_four_points[0] = create_points[0];
			create_four_points[1] = presentation.getSourceInclination();
			create_four_points[2] = presentation.getTargetInclination();
			create_four_points[3] = create_points[1];
			sharpCurve = new unnamed.SharpCurveShape(create_four_points[0].x, create_four_points[0].y, create_four_points[1].x, create_four_points[1].y, create_four_points[2].x, create_four_points[2].y, create_four_points[3].x, create_four_points[3].y, create_four_points[0].x + offset, create_four_points[0].y, create_four_points[1].x + offset, create_four_points[1].y, create_four_points[2].x + wida, create_four_points[2].y, create_four_points[3].x, create_four_points[3].y);
            sharpCurve.setFlags(1 | 0x100);
            sharpCurve.setZOrder(create_depth-1);
            sharpCurve.setLineWidth(MindMapStyles.getLineWidth((IUPresentation) presentation));
            sharpCurve.setUserData(getUserObject());
            sharpCurve.setAttached(true);
            sharpCurve.setEditable(true);
            sharpCurve.setSelectable(true);
            sharpCurve.setFilled(true);
            sharpCurve.addSelectionListener((unnamed.SelectionListener) this);

            // A zero-width stroke means the outline adds no thickness; the visible width comes
            // from the filled area between the two curves.
            BasicStroke bis = new BasicStroke(0, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, null, 0);
            sharpCurve.setStroke(bis);
        }
        // The previous shape is detached and stops listening to this element before another is
        // chosen, so only one shape is attached at a time.
        if (currentLine != null) {
            detachChild(currentLine);
            removeSelectionListener((unnamed.SelectionListener) currentLine);
        }
        // Both sharp styles share sharpCurve. For any other style value currentLine keeps its
        // previous shape, which is attached again below.
        if (MindMapStyles.getShape((IUPresentation) presentation).equals("linear")) {
            currentLine = linearLine;
        } else if (MindMapStyles.getShape((IUPresentation) presentation).equals("bezier")) {
            currentLine = bezierCurve;
        } else if (MindMapStyles.getShape((IUPresentation) presentation).equals("sharpBezier")) {
            currentLine = sharpCurve;
        } else if (MindMapStyles.getShape((IUPresentation) presentation).equals("sharpLinear")) {
            currentLine = sharpCurve;
        }
        addChild(currentLine, true);
        addSelectionListener((unnamed.SelectionListener) currentLine);
        currentLine.addSelectionListener((unnamed.SelectionListener) this);
        setStyleFlags(2);
        updateStyle();
        updateLayer();
    }

    public void updateEndpoints() {
        IMMEdgePresentation presentation = (IMMEdgePresentation)((ModelElementUserObject) getUserObject()).getPresentation();
        // Arrow styles are applied only to the straight polyline: slot 0 is the start arrow and
        // slot 1 the end arrow.
        linearLine.setStyle(0, PresentationShapeChecks.getStartArrowFlag(presentation));
        linearLine.setStyle(1, PresentationShapeChecks.getEndArrowFlag(presentation));
    }

    public void updateStyle() {
        IMMEdgePresentation presentation = (IMMEdgePresentation)((ModelElementUserObject) getUserObject()).getPresentation();
        currentLine.setLineShape(2);
        currentLine.updateDecorations(2);
        currentLine.setMode(7);
        // The line colour is used both as the stroke paint and as the shape's context.
        currentLine.setStrokePaint( MindMapStyles.getLineColor(presentation) );
        currentLine.setContext( MindMapStyles.getLineColor(presentation) );
    }

    public void updateLayer() {
        currentLine.setStyleFlags(3);
    }

    @Override
    public void update(Observable observable, Object value) {
        IMMEdgePresentation presentation = (IMMEdgePresentation)((ModelElementUserObject) getUserObject()).getPresentation();
        if (!presentation.isValid()) {
            return;
        }
        updateLayout();
    }

    @Override
    public void updateLayout() {
        IMMEdgePresentation presentation = (IMMEdgePresentation)((ModelElementUserObject) getUserObject()).getPresentation();
        IMMTopicPresentation myTopic = null;
        // Finds the child topic whose edge is this presentation; if several match, the last one
        // wins. If none does, the method returns without changing anything. Line widths below come
        // from that topic, not from the edge.
        List<IMMTopicPresentation> children = (List<IMMTopicPresentation>) presentation.getParentTopic().getChildren();
        for (IMMTopicPresentation currentTopic : children) {
            if (currentTopic.getEdge() == presentation) {
                myTopic = currentTopic;
            }
        }
        if (myTopic == null ) return;
        Pnt2d[] points = presentation.getPoints();
        // Needs a diagram and at least two points; otherwise the shapes keep their old geometry.
        if (presentation.getDiagram() == null
                || points == null
                || points.length < 2) return;
        setZOrder(presentation.getDepth());
        updateDepth();
        // createShapes makes sure every shape exists and picks currentLine; the shape is then
        // detached again here so its geometry can be replaced before it is reattached.
        createShapes();
        updateEndpoints();
        Pnt2d[] create_four_points = new Pnt2d[4];
        detachChild(currentLine);
        removeSelectionListener((unnamed.SelectionListener) currentLine);
        if (MindMapStyles.getShape((IUPresentation) presentation).equals("linear")) {
            linearLine.setPoints(points);
            currentLine = linearLine;
            linearLine.setLineWidth(MindMapStyles.getLineWidth((IUPresentation) myTopic));
        } else if (MindMapStyles.getShape((IUPresentation) presentation).equals("bezier")) {
            create_four_points[0] = points[0];
            create_four_points[1] = presentation.getSourceInclination();
            create_four_points[2] = presentation.getTargetInclination();
            create_four_points[3] = points[1];
            bezierCurve.setControlPoints(create_four_points[0].x, create_four_points[0].y, create_four_points[1].x, create_four_points[1].y, create_four_points[2].x, create_four_points[2].y, create_four_points[3].x, create_four_points[3].y);
            currentLine = bezierCurve;
            bezierCurve.setLineWidth(MindMapStyles.getLineWidth((IUPresentation) myTopic));
        } else if (MindMapStyles.getShape((IUPresentation) presentation).equals("sharpBezier")
                || MindMapStyles.getShape((IUPresentation) presentation).equals("sharpLinear")) {
            // offset separates the two outlines near the start, and widav, half the topic's line
            // width, spreads them at the end. Example: offset 6 and line width 4 give widav 2.
            int offset = (int) MindMapStyles.getControlPoint2Ratio((IUPresentation) presentation);
            double widav = MindMapStyles.getLineWidth((IUPresentation) myTopic) / 2.0;
            create_four_points[0] = points[0];
            create_four_points[1] = presentation.getSourceInclination();
            create_four_points[2] = presentation.getTargetInclination();
            create_four_points[3] = points[1];
            // Nearly horizontal edges (vertical gap below offset) split the outlines vertically.
            // For (0,0)→(100,3) the gap is 3, which is below 6, so the main curve ends at y=1, and
            // the offset curve starts at y=6 and ends at y=5.
            if (Math.abs(points[0].y - points[1].y) < offset) {
                sharpCurve.setControlPoints(create_four_points[0].x, create_four_points[0].y, create_four_points[1].x, create_four_points[1].y, create_four_points[2].x, create_four_points[2].y - widav, create_four_points[3].x, create_four_points[3].y - widav);
                sharpCurve.setOffsetControlPoints(create_four_points[0].x, create_four_points[0].y + offset, create_four_points[1].x, create_four_points[1].y + offset, create_four_points[2].x, create_four_points[2].y + widav, create_four_points[3].x, create_four_points[3].y + widav);
            } else if (points[0].x < points[1].x) {
                if (create_four_points[3].y > create_four_points[0].y) {
                    widav = -widav;
                }
                sharpCurve.setOffsetControlPoints(create_four_points[0].x - offset, create_four_points[0].y, create_four_points[1].x - offset, create_four_points[1].y, create_four_points[2].x, create_four_points[2].y - widav, create_four_points[3].x, create_four_points[3].y - widav);
                sharpCurve.setControlPoints(create_four_points[0].x, create_four_points[0].y, create_four_points[1].x, create_four_points[1].y, create_four_points[2].x, create_four_points[2].y + widav, create_four_points[3].x, create_four_points[3].y + widav);
            } else {
                // Edges running right to left mirror the case above: the offset outline moves
                // right, and the sign test on y is reversed.
                if (create_four_points[3].y < create_four_points[0].y) {
                    widav = -widav;
                }
                sharpCurve.setControlPoints(create_four_points[0].x, create_four_points[0].y, create_four_points[1].x, create_four_points[1].y, create_four_points[2].x, create_four_points[2].y - widav, create_four_points[3].x, create_four_points[3].y - widav);
                sharpCurve.setOffsetControlPoints(create_four_points[0].x + offset, create_four_points[0].y, create_four_points[1].x + offset, create_four_points[1].y, create_four_points[2].x, create_four_points[2].y + widav, create_four_points[3].x, create_four_points[3].y + widav);
            }
            currentLine = sharpCurve;
        }
        addChild(currentLine, true);
        addSelectionListener((unnamed.SelectionListener) currentLine);
        currentLine.addSelectionListener((unnamed.SelectionListener) this);
        setStyleFlags(2);
        IMMTopicPresentation parentTopic = presentation.getParentTopic();
        if (parentTopic != null) {
            // The edge is hidden while its parent topic reports itself folded.
            currentLine.setVisible(! (parentTopic.isParentFolded()));
        }
    }

    public void updateDepth() {
        int gotDepth = getDepth();
        int updateDepth = gotDepth ;
        // The shape sits one z-order step below the element, matching the depth-1 used when it was
        // built.
        currentLine.setZOrder(updateDepth-1);
    }

    /** 交差判定を行う。
     */
    @Override
    public boolean overlaps(Rectangle2d rect) {
        // An empty rectangle counts as overlapping; otherwise the test is delegated to the
        // attached shape only.
        if (rect.isEmpty()) {
            return true;
        }
        if (currentLine == null) {
            return false;
        }
        if (currentLine.overlaps(rect) ) {
            return true;
        }
        return false;
    }

	@Override
	protected boolean isBatchingEnabled() {
		return true;
	}
}
