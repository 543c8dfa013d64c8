/*
 * Draws a mind map link as a cubic curve with optional arrowheads at either end and a name label,
 * and keeps these child figures in step with the link presentation held in the user object. Every
 * layout pass rebuilds first. Each sync method detaches a child whose condition no longer holds
 * and creates it when the condition newly holds, so the curve and label exist only while both end
 * topics report isShowWithFolded, and the arrowheads also depend on the arrow type. After that,
 * the label, depths, line style and arrowhead vertices are recomputed from the presentation's four
 * points.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapStyles;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Observable;

import unnamed.ArrowPolyline;
import unnamed.IColorValue;
import unnamed.CubicCurveShape;
import unnamed.SelectionListener;

/**
 * View element of a mind map link.
 */
public class MMLinkViewElement extends BaseViewElement {
    /**
     * Curve through the presentation's four points; null whenever bothTopicsFolded is false.
     */
    private CubicCurveShape bodyLine;

    /**
     * Arrowhead whose tip sits on the last of the four points; null unless the arrow type is
     * startarrow or botharrow.
     */
    private ArrowPolyline startArrow;

    /**
     * Arrowhead whose tip sits on the first point; null unless the arrow type is endarrow or
     * botharrow.
     */
    private ArrowPolyline endArrow;

    /**
     * コンストラクタ
     * 
     * @param entity the link presentation
     */
    public MMLinkViewElement(IMMLinkPresentation entity) {
        // The user object carries no model element, only the link presentation, which every later
        // method reads back by casting.
        setUserObject(new ModelElementUserObject(null, entity));
        setDepth(entity.getDepth());
        // rebuildAll creates the children before updateLayout styles and positions them;
        // updateLayout rebuilds again, and because each sync step only creates what is null, the
        // second pass just restyles the existing children.
        rebuildAll();
        updateLayout();
    }

    @Override
    public void update(Observable o, Object arg) {
        IUPresentation pre = ((ModelElementUserObject) getUserObject())
                .getPresentation();
        // Notifications for a presentation that is no longer valid are ignored, so no cast or
        // layout runs against it.
        if (!pre.isValid()) {
            return;
        }

        IMMLinkPresentation linkPre =
                (IMMLinkPresentation) pre;

        linkPre.getNamePresentation().getHeight();
        // The name presentation is refreshed before layout so that applyLabel reads its current
        // label and size.
        linkPre.updateNamePresentation();

        updateLayout();
    }

    @Override
    public void setHighlighted(boolean flag) {
        if (bodyLine != null) {
            bodyLine.setHighlighted(flag);
        }
        if (startArrow != null) {
            startArrow.setHighlighted(flag);
        }
        if (endArrow != null) {
            endArrow.setHighlighted(flag);
        }
        if (nameElement != null) {
            nameElement.setHighlighted(flag);
        }
        // Parts that are null because the topics are not both shown are skipped before the
        // relayout.
        updateLayout();
    }

    @Override
    public void updateLayout() {
        IMMLinkPresentation pre =
                (IMMLinkPresentation) ((ModelElementUserObject) getUserObject())
                        .getPresentation();

        // Depth is reread from the presentation first, so rebuildAll and updateDepths use the
        // current value.
        setDepth(pre.getDepth());
        rebuildAll();
        // applyLabel returns at once when the name label is absent.
        applyLabel(nameElement, pre.getNamePresentation());
        updateDepths();
        updateLineStyle();
        updateStartArrow();
        updateEndArrow();
    }

    /**
     * Builds a closed triangle with its tip at start and its base toward end. The start-to-end
     * direction is scaled to length 10, and the two base corners lie 10 units along it and 5 units
     * to either side. Example: start (0,0), end (100,0) gives len 10, arrowWidth 10 and
     * arrowHeight 0, so the vertices are (0,0), (10,-5), (10,5), (0,0).
     */
    private void updateArrowHead(ArrowPolyline arrow, Pnt2d start,
            Pnt2d end) {
        double arrowWidth = end.x - start.x;
        double arrowHeight = end.y - start.y;
        double len = Math.sqrt(arrowWidth * arrowWidth + arrowHeight
                * arrowHeight) / 10;

        arrowWidth = arrowWidth / len;
        arrowHeight = arrowHeight / len;

        // Half-width factor: the base corners sit skew times the 10-unit length, that is 5 units,
        // off the line.
        double skew = .5;

        Pnt2d[] points = new Pnt2d[4];
        points[0] = new Pnt2d(start.x, start.y);
        points[1] = new Pnt2d(start.x + arrowWidth + skew * arrowHeight,
                start.y + arrowHeight - skew * arrowWidth);
        points[2] = new Pnt2d(start.x + arrowWidth - skew * arrowHeight,
                start.y + arrowHeight + skew * arrowWidth);
        // The first vertex is repeated to close the outline.
        points[3] = new Pnt2d(start.x, start.y);

        arrow.setVertices(points);
    }

    private void updateStartArrow() {
        if (startArrow == null) {
            return;
        }
        Pnt2d[] points = ((IMMLinkPresentation) ((ModelElementUserObject) getUserObject())
                .getPresentation()).getAllPoints();
        // Tip on the last point, oriented toward the third point; getAllPoints must return at
        // least four points.
        updateArrowHead(startArrow, points[3], points[2]);
    }

    private void updateEndArrow() {
        if (endArrow == null) {
            return;
        }

        Pnt2d[] points = ((IMMLinkPresentation) ((ModelElementUserObject) getUserObject())
                .getPresentation()).getAllPoints();
        // Tip on the first point, oriented toward the second point.
        updateArrowHead(endArrow, points[0], points[1]);
    }

    private void updateLineStyle() {
        IMMLinkPresentation linkPre =
                (IMMLinkPresentation) ((ModelElementUserObject) getUserObject())
                        .getPresentation();

        String lineTypeName = PresentationShapeChecks.getLineType(linkPre);
        // Style codes: "line" maps to 0, "dash2" maps to 2, and any other line type maps to 1.
        int lineStyle = 1;
        if (lineTypeName.equals("line")) {
            lineStyle = 0;
        } else if (lineTypeName.equals("dash2")) {
            lineStyle = 2;
        }

        if (bodyLine != null) {
            bodyLine.setLineStyle(lineStyle);

            bodyLine.setLineThickness(PresentationShapeChecks.getLineWidth(linkPre));

            Pnt2d[] pnts = linkPre.getAllPoints();
            // All four presentation points are passed to the curve in order; these are the same
            // points the arrowheads use at each end.
            bodyLine.setControlPoints(pnts[0].x, pnts[0].y, pnts[1].x,
                    pnts[1].y, pnts[2].x, pnts[2].y, pnts[3].x,
                    pnts[3].y);
        }
    }

    /**
     * Apply the line color of the user object and the alignments to the components.
     */
    public void applyStyle() {
        // One color from the mind map style is used for the curve and, as both line and fill, for
        // each arrowhead, so the heads are drawn solid in the line color.
        IColorValue lineColor = MindMapStyles.getLineColor(((ModelElementUserObject) getUserObject()).getPresentation());
        if (bodyLine != null) {
            bodyLine.setLineColor(lineColor);
            bodyLine.setStrokeStyle(7);
            bodyLine.setCornerStyle(2);
            bodyLine.setHorizontalAlignment(2);
            bodyLine.setVerticalAlignment(2);
        }

        if (nameElement != null) {
            nameElement.setHorizontalAlignment(2);
            nameElement.setVerticalAlignment(2);
        }

        // applyStyleTo skips arrowheads that the current arrow type does not create.
        applyStyleTo(startArrow, lineColor);
        applyStyleTo(endArrow, lineColor);
    }


    private void applyStyleTo(ArrowPolyline arrow, IColorValue lineColor) {
        if (arrow == null) {
            return;
        }

        arrow.setLineColor(lineColor);
        arrow.setFillColorValue(lineColor);
        arrow.setStrokeStyle(7);
        arrow.setHorizontalAlignment(2);
        arrow.setVerticalAlignment(2);
    }


    /**
     *  Update the visibility modes of the components.
     */
    public void updateArrowVisibility() {
        if (nameElement != null) {
            nameElement.setVisibilityMode(1);
        }
        if (bodyLine != null) {
            bodyLine.setVisibilityMode(3);
        }
        if (startArrow != null) {
            startArrow.setVisibilityMode(3);
        }
        if (endArrow != null) {
            endArrow.setVisibilityMode(3);
        }
    }


    /**
     * Update the depth values of the components.
     */
    public void updateDepths() {
        // Children are layered relative to this element's depth: the curve at depth-1, the
        // arrowheads at depth and the label at depth-3. For example, depth 10 gives 9, 10 and 7.
        int depth = getDepth();
        if (bodyLine != null) {
            bodyLine.setDepth(depth - 1);
        }
        if (startArrow != null) {
            startArrow.setDepth(depth);
        }
        if (endArrow != null) {
            endArrow.setDepth(depth);
        }
        if (nameElement != null) {
            nameElement.setDepth(depth - 3);
        }
    }


    /**
     *
     * 線、ラベル、矢印を再構築する.
     *
     */
    protected void rebuildAll() {
        // The body line is synced before the name label because syncNameLabel registers listeners
        // on bodyLine. Both depend on the same bothTopicsFolded test, so bodyLine exists whenever
        // a label is created.
        syncBodyLine();
        syncNameLabel();
        syncStartArrow();
        syncEndArrow();

        // Styling, visibility and depths are reapplied on every pass, which also covers children
        // created just above.
        applyStyle();
        updateArrowVisibility();
        updateDepths();
    }

    // name label
    private void syncNameLabel() {
        ModelElementUserObject ue =
                (ModelElementUserObject) getUserObject();
        // Removal and creation share one condition, so repeated calls leave an existing label in
        // place.
        if (nameElement != null && !bothTopicsFolded()) {
            detachChild(nameElement);
            nameElement = null;
        }


        if (nameElement == null && bothTopicsFolded()) {
            int viewVisibility = 0 | 0x40 | 4 | 0x40000000;
            IMMLinkPresentation pre =
                    (IMMLinkPresentation) ue.getPresentation();
            // The label is bound to the link's model and its name presentation, not to the link
            // presentation itself.
            ModelElementUserObject nameUE =
                    new ModelElementUserObject(pre.getModel(),
                            pre.getNamePresentation());
            nameElement = AppState.widgetFactory.createLinkLabel();
            nameElement.setEditFlags(viewVisibility);
            nameElement.setLineWidth(0F);
            nameElement.applyValue(nameUE);
            nameElement.setNameVisible(true);
            nameElement.setVisibilityMode(1);
            // The label and the curve are registered as selection listeners of each other, so
            // selecting one notifies the other.
            nameElement.addSelectionListener((SelectionListener) bodyLine);
            bodyLine.addSelectionListener((SelectionListener) nameElement.lineShape);
            addChild(nameElement);
        }
    }


    private void syncStartArrow() {
        if (startArrow != null && !needsStartArrow()) {
            detachChild(startArrow);
            startArrow = null;
        }

        if (startArrow == null && needsStartArrow()) {
            // New arrowheads share this element's user object and report selection to this
            // element.
            startArrow = createArrow();
            addChild(startArrow);
        }
    }


    private void syncEndArrow() {
        if (endArrow != null && !needsEndArrow()) {
            detachChild(endArrow);
            endArrow = null;
        }

        if (endArrow == null && needsEndArrow()) {
            endArrow = createArrow();
            addChild(endArrow);
        }
    }

    private ArrowPolyline createArrow() {
        ArrowPolyline arrow = new ArrowPolyline();
        arrow.setClosed(true);
        arrow.setHandleStyle(5);
        arrow.setLineStyle(0);
        arrow.setUserObject(getUserObject());
        arrow.setEditFlags(0 | 1 | 8);

        arrow.addSelectionListener((SelectionListener) this);
        return arrow;
    }


    /**
     * True only when both topics are shown and the arrow type is startarrow or botharrow; a null
     * or any other type gives false.
     */
    private boolean needsStartArrow() {
        if (!bothTopicsFolded()) {
            return false;
        }

        IUPresentation pre =
                ((ModelElementUserObject) getUserObject())
                        .getPresentation();
        String arrowMode = PresentationShapeChecks.getArrowType(pre);
        if ("startarrow".equals(arrowMode)
                || "botharrow".equals(arrowMode)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Same rule as needsStartArrow, with endarrow in place of startarrow.
     */
    private boolean needsEndArrow() {
        if (!bothTopicsFolded()) {
            return false;
        }

        IUPresentation pre =
                ((ModelElementUserObject) getUserObject())
                        .getPresentation();
        String arrowMode = PresentationShapeChecks.getArrowType(pre);
        if ("endarrow".equals(arrowMode)
                || "botharrow".equals(arrowMode)) {
            return true;
        } else {
            return false;
        }
    }


    private void syncBodyLine() {
        IUPresentation pre =
                ((ModelElementUserObject) getUserObject())
                        .getPresentation();
        // The curve gets its own user object over the same presentation, tagged "body", with no
        // model element.
        ModelElementUserObject newUO =
                new ModelElementUserObject(null, pre, "body");
        if (bodyLine != null && !bothTopicsFolded()) {
            detachChild(bodyLine);
            bodyLine = null;
        }

        if (bodyLine == null && bothTopicsFolded()) {
            bodyLine = new CubicCurveShape(true);
            bodyLine.setHandleStyle(5);
            bodyLine.setUserObject(newUO);
            bodyLine.setCurveType(8);
            bodyLine.setEditFlags(0 | 1 | 8);
            addChild(bodyLine);
            // The curve listens to its own selection as well as notifying this element.
            bodyLine.addSelectionListener((SelectionListener) bodyLine);
            bodyLine.addSelectionListener((SelectionListener) this);
        }
    }


    private boolean bothTopicsFolded() {
        IMMLinkPresentation pre =
                (IMMLinkPresentation) ((ModelElementUserObject) getUserObject())
                        .getPresentation();
        // Both topics must report isShowWithFolded; if either does not, the curve, label and
        // arrowheads are all removed on the next rebuild.
        if (pre.getSourceTopic().isShowWithFolded()
                && pre.getTargetTopic().isShowWithFolded()) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    protected void applyLabel(AbstractLabelView view, ILabelPresentation pre) {
        if (view == null) {
            return;
        }
        bindPresentation(view, pre);
        // The label is shown only for a non-null, visible presentation with non-empty text, and
        // that same text is set as both the name and the stereotype.
        if ((pre != null) && pre.getVisibility()
                && (!pre.getLabel().equals(""))) {
            view.setVisibleState(true);
            view.setLabelVisible(true);
            view.setName(pre.getLabel());
            view.setStereotype(pre.getLabel());
            view.setFontValue(pre.getFont());

            // The position comes from the presentation rectangle, but the width and height come
            // from getWidth and getHeight.
            double w = pre.getWidth();
            double h = pre.getHeight();

            view.setBounds(pre.getRect().getX(),
                    pre.getRect().getY(), w, h);
        } else {
            view.setVisibleState(false);
            view.setLabelVisible(false);
        }
    }
}
