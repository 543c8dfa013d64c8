/*
 * Draws an ER subtype relationship symbol in one of four variants, chosen by whether the diagram
 * notation is "IDEF1X" and whether the relationship is conclusive. The IDEF1X variants use an
 * ellipse over one or two horizontal lines, and the conclusive one adds a bar. The other variants
 * use an arc over a base line, and the conclusive one adds two crossing lines. The constructor
 * creates only the chosen variant's parts, and updateLayout, updateFigures, setLineWidth,
 * setLineColor and setDepth each make the same choice again. They therefore rely on the notation
 * and conclusive flag still choosing that variant, because the other variants' fields stay null.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;

import unnamed.ArcFigure;
import unnamed.BodyRect;
import unnamed.IColorValue;
import unnamed.DiagramElement;
import unnamed.Ellipse;
import unnamed.Polyline;

/**
 * ERSubtypeRelationshipView.java
 *
 */
public class ERSubtypeRelationshipView extends DiagramElement {
    /**
     * The arc part is set only in the non-IDEF1X variants.
     */
    private ArcFigure arc;
    private Ellipse ellipse;
    /**
     * The bar is set only in the conclusive IDEF1X variant; it is placed once at creation, and
     * after that only setDepth touches it.
     */
    private BodyRect bar;
    private Polyline baseLine;
    private Polyline secondLine;
    private Polyline thirdLine;
    /**
     * Source of the rectangle, the diagram (for its notation) and the model (for the conclusive
     * flag) in every method.
     */
    IERSubtypeRelationshipPresentation presentation;

    public ERSubtypeRelationshipView(IERSubtypeRelationshipPresentation data) {
        presentation = data;
        // The diagram must be a UERDiagram and the model an ERSubtypeRelationship; a null notation
        // fails the equals test and takes the non-IDEF1X branch.
        if ("IDEF1X".equals(((UERDiagram) data.getDiagram()).getNotation())) {
            if (((ERSubtypeRelationship) data.getModel()).isConclusive()) {
                createIdef1xFigures();
            } else {
                createIdef1xSimpleFigures();
            }
        } else {
            if (((ERSubtypeRelationship) data.getModel()).isConclusive()) {
                createConclusiveFigures();
            } else {
                createSimpleFigures();
            }
        }
    }

    public void updateLayout() {
        // Every layout below measures from the rectangle's top-left corner.
        Pnt2d start =
                new Pnt2d(presentation.getRect().getLocation().x,
                        presentation.getRect().getLocation().y);
        if ("IDEF1X".equals(((UERDiagram) presentation.getDiagram()).getNotation())) {
            if (((ERSubtypeRelationship) presentation.getModel()).isConclusive()) {
                layoutIdef1x(start);
            } else {
                layoutIdef1xSimple(start);
            }
        } else {
            if (((ERSubtypeRelationship) presentation.getModel()).isConclusive()) {
                layoutArc(start);
            } else {
                layoutSimpleArc(start);
            }
        }

        // Applies the current z-order to the parts before they are styled.
        setDepth(getZOrder());

        updateFigures();
    }

    public void updateFigures() {
        // The bar is not styled in any branch.
        if ("IDEF1X".equals(((UERDiagram) presentation.getDiagram()).getNotation())) {
            if (((ERSubtypeRelationship) presentation.getModel()).isConclusive()) {
                styleEllipse();
                styleBaseLine();
                styleSecondLine();
            } else {
                styleEllipse();
                styleBaseLine();
            }
        } else {
            if (((ERSubtypeRelationship) presentation.getModel()).isConclusive()) {
                styleArc();
                styleBaseLine();
                styleSecondLine();
                styleThirdLine();
            } else {
                styleArc();
                styleBaseLine();
            }
        }
    }

    private void styleBaseLine() {
        // With no colour from getLineColorWithAuto, the line keeps its current colour; the style
        // is always 7.
        IColorValue bc = PresentationShapeChecks.getLineColorWithAuto(presentation);
        if (bc != null) {
            baseLine.setLineColor(bc);
        }
        baseLine.setLineStyle(7);
    }

    private void styleSecondLine() {
        IColorValue bc = PresentationShapeChecks.getLineColorWithAuto(presentation);
        if (bc != null) {
            secondLine.setLineColor(bc);
        }
        secondLine.setLineStyle(7);
    }

    private void styleThirdLine() {
        IColorValue bc = PresentationShapeChecks.getLineColorWithAuto(presentation);
        if (bc != null) {
            thirdLine.setLineColor(bc);
        }
        thirdLine.setLineStyle(7);
    }

    private void styleArc() {
        // The arc gets line width 2, stroke 1, fill style 2 and line style 7; styleEllipse gives
        // the ellipse the same values.
        arc.setLineWidth(2);
        IColorValue bc = PresentationShapeChecks.getLineColorWithAuto(presentation);
        if (bc != null) {
            arc.setLineColor(bc);
        }
        arc.setStrokeColor(1);
        arc.setFillStyle(2);
        arc.setLineStyle(7);
    }

    private void styleEllipse() {
        ellipse.setLineWidth(2);
        IColorValue bc = PresentationShapeChecks.getLineColorWithAuto(presentation);
        if (bc != null) {
            ellipse.setLineColor(bc);
        }
        ellipse.setStrokeColor(1);
        ellipse.setFillStyle(2);
        ellipse.setLineStyle(7);
    }

    @Override
    public void setStyleFlags(int styleFlags) {
        super.setStyleFlags(styleFlags);
    }

    /**
     * @param lineWidth
     */
    public void setLineWidth(int lineWidth) {
        // Only the current variant's parts get the width; the bar is not among them.
        if ("IDEF1X".equals(((UERDiagram) presentation.getDiagram()).getNotation())) {
            if (((ERSubtypeRelationship) presentation.getModel()).isConclusive()) {
                ellipse.setLineWidth(lineWidth);
                baseLine.setLineWidth(lineWidth);
                secondLine.setLineWidth(lineWidth);
            } else {
                ellipse.setLineWidth(lineWidth);
                baseLine.setLineWidth(lineWidth);
            }
        } else {
            if (((ERSubtypeRelationship) presentation.getModel()).isConclusive()) {
                arc.setLineWidth(lineWidth);
                baseLine.setLineWidth(lineWidth);
                secondLine.setLineWidth(lineWidth);
                thirdLine.setLineWidth(lineWidth);
            } else {
                arc.setLineWidth(lineWidth);
                baseLine.setLineWidth(lineWidth);
            }
        }
    }

    public void setLineColor(int c) {
        // Uses the same variant split as setLineWidth; bar is left out here as well.
        if ("IDEF1X".equals(((UERDiagram) presentation.getDiagram()).getNotation())) {
            if (((ERSubtypeRelationship) presentation.getModel()).isConclusive()) {
                ellipse.setStrokeColor(c);
                baseLine.setStrokeColor(c);
                secondLine.setStrokeColor(c);
            } else {
                ellipse.setStrokeColor(c);
                baseLine.setStrokeColor(c);
            }
        } else {
            if (((ERSubtypeRelationship) presentation.getModel()).isConclusive()) {
                arc.setStrokeColor(c);
                baseLine.setStrokeColor(c);
                secondLine.setStrokeColor(c);
                thirdLine.setStrokeColor(c);
            } else {
                arc.setStrokeColor(c);
                baseLine.setStrokeColor(c);
            }
        }
    }

    private void createIdef1xFigures() {
        // The 20x20 ellipse is centred on the rectangle's centre x with its top at the rectangle's
        // top; for a centre x of 110 and a top of 40 it starts at (100, 40).
        ellipse =
                new Ellipse(presentation.getRect().getCenterX() - 10.0, presentation.getRect()
                        .getLocation().y, 20.0, 20.0);
        ellipse.setLayer(1);
        ellipse.setFilled(true);
        addChildPending(ellipse);

        baseLine = new Polyline();
        baseLine.setLayer(1);
        addChildPending(baseLine);

        bar = new BodyRect();
        // The 25x5 bar is centred in the same way and starts just under the 20-high ellipse, at
        // (97.5, 60) in the example above.
        bar.setPosition(presentation.getRect().getCenterX() - 12.5, presentation.getRect()
                .getLocation().y + 20.0);
        bar.setWidth(25.0);
        bar.setHeight(5.0);
        bar.setLayer(1);
        bar.setFilled(true);
        addChildPending(bar);

        secondLine = new Polyline();
        secondLine.setLayer(1);
        addChildPending(secondLine);
    }

    private void createIdef1xSimpleFigures() {
        ellipse =
                new Ellipse(presentation.getRect().getCenterX() - 10.0, presentation.getRect()
                        .getLocation().y, 20.0, 20.0);
        ellipse.setLayer(1);
        ellipse.setFilled(true);
        addChildPending(ellipse);

        baseLine = new Polyline();
        baseLine.setLayer(1);
        addChildPending(baseLine);
    }

    private void createConclusiveFigures() {
        // The arc is drawn in a 20x20 box at the rectangle's location, with the angle arguments 0
        // and 180.
        arc =
                new ArcFigure(presentation.getRect().getLocation().x, presentation.getRect()
                        .getLocation().y, 20.0, 20.0,
                        0.0, 180.0, 0);
        arc.setLayer(1);
        arc.setFilled(true);
        addChildPending(arc);

        baseLine = new Polyline();
        baseLine.setLayer(1);
        addChildPending(baseLine);

        secondLine = new Polyline();
        secondLine.setLayer(1);
        addChildPending(secondLine);

        // The third line exists only in this variant and crosses the second.
        thirdLine = new Polyline();
        thirdLine.setLayer(1);
        addChildPending(thirdLine);
    }

    private void createSimpleFigures() {
        arc =
                new ArcFigure(presentation.getRect().getLocation().x, presentation.getRect()
                        .getLocation().y, 20.0, 20.0,
                        0.0, 180.0, 0);
        arc.setLayer(1);
        arc.setFilled(true);
        addChildPending(arc);

        baseLine = new Polyline();
        baseLine.setLayer(1);
        addChildPending(baseLine);
    }

    private void layoutIdef1x(Pnt2d start) {
        // The offset of 2.5 centres the 20-wide ellipse over the 25-wide lines; for start (100,
        // 40) the ellipse is at (102.5, 40), baseLine runs (100, 60)–(125, 60) and secondLine runs
        // (100, 65)–(125, 65).
        ellipse.setPosition(start.x + 2.5, start.y);
        Pnt2d lowerStart = new Pnt2d();
        Pnt2d lowerEnd = new Pnt2d();
        lowerStart.x = start.x;
        lowerStart.y = start.y + 20.0;
        lowerEnd.x = start.x + 25.0;
        lowerEnd.y = lowerStart.y;
        baseLine.setPoints(new Pnt2d[] {
                lowerStart,
                lowerEnd,
        });
        Pnt2d upperStart = new Pnt2d();
        Pnt2d upperEnd = new Pnt2d();
        upperStart.x = lowerStart.x;
        upperStart.y = lowerStart.y + 5.0;
        upperEnd.x = lowerEnd.x;
        upperEnd.y = upperStart.y;
        secondLine.setPoints(new Pnt2d[] {
                upperStart,
                upperEnd,
        });
    }

    private void layoutIdef1xSimple(Pnt2d start) {
        // This is the same placement as layoutIdef1x, without the second line.
        ellipse.setPosition(start.x + 2.5, start.y);
        Pnt2d lowerStart = new Pnt2d();
        Pnt2d lowerEnd = new Pnt2d();
        lowerStart.x = start.x;
        lowerStart.y = start.y + 20.0;
        lowerEnd.x = start.x + 25.0;
        lowerEnd.y = lowerStart.y;
        baseLine.setPoints(new Pnt2d[] {
                lowerStart,
                lowerEnd,
        });
    }

    private void layoutArc(Pnt2d start) {
        // Pie
        arc.setPosition(start.x, start.y);
        // lower line
        Pnt2d lowerStart = new Pnt2d();
        Pnt2d lowerEnd = new Pnt2d();
        lowerStart.x = start.x;
        // The base line crosses the 20-wide box halfway down, at y + 10.
        lowerStart.y = start.y + 10.0;
        lowerEnd.x = start.x + 20.0;
        lowerEnd.y = start.y + 10.0;
        baseLine.setPoints(new Pnt2d[] {
                lowerStart,
                lowerEnd,
        });
        // left upper line
        Pnt2d luStart = new Pnt2d();
        Pnt2d luEnd = new Pnt2d();
        luStart.x = start.x + 5.0;
        // The rise is 20·√3/4 ≈ 8.66; for start (0, 0) this line runs (5, 1.34)–(15, 10), and the
        // third line mirrors it, so the two cross at (10, ≈5.67).
        luStart.y = start.y + 10.0 - 20.0 * Math.sqrt(3.0) / 4.0;
        luEnd.x = start.x + 15.0;
        luEnd.y = start.y + 10.0;
        secondLine.setPoints(new Pnt2d[] {
                luStart,
                luEnd,
        });
        // right upper line
        Pnt2d ruStart = new Pnt2d();
        Pnt2d ruEnd = new Pnt2d();
        ruStart.x = start.x + 15.0;
        ruStart.y = start.y + 10.0 - 20.0 * Math.sqrt(3.0) / 4.0;
        ruEnd.x = start.x + 5.0;
        ruEnd.y = start.y + 10.0;
        thirdLine.setPoints(new Pnt2d[] {
                ruStart,
                ruEnd,
        });
    }

    private void layoutSimpleArc(Pnt2d start) {
        // Pie
        arc.setPosition(start.x, start.y);
        // lower line
        Pnt2d lowerStart = new Pnt2d();
        Pnt2d lowerEnd = new Pnt2d();
        // The base line is the same as in layoutArc, without the crossing lines.
        lowerStart.x = start.x;
        lowerStart.y = start.y + 10.0;
        lowerEnd.x = start.x + 20.0;
        lowerEnd.y = start.y + 10.0;
        baseLine.setPoints(new Pnt2d[] {
                lowerStart,
                lowerEnd,
        });
    }

    public void setDepth(int depth) {
        UERDiagram diagram = (UERDiagram) presentation.getDiagram();
        // The main shape (arc or ellipse, and the bar) goes one step below the element, and every
        // line two steps below.
        setZOrder(depth);
        if ("IDEF1X".equals(diagram.getNotation())) {
            if (((ERSubtypeRelationship) presentation.getModel()).isConclusive()) {
                ellipse.setZOrder(depth - 1);
                baseLine.setZOrder(depth - 2);
                bar.setZOrder(depth - 1);
                secondLine.setZOrder(depth - 2);
            } else {
                ellipse.setZOrder(depth - 1);
                baseLine.setZOrder(depth - 2);
            }
        } else {
            if (((ERSubtypeRelationship) presentation.getModel()).isConclusive()) {
                arc.setZOrder(depth - 1);
                baseLine.setZOrder(depth - 2);
                secondLine.setZOrder(depth - 2);
                thirdLine.setZOrder(depth - 2);
            } else {
                arc.setZOrder(depth - 1);
                baseLine.setZOrder(depth - 2);
            }
        }
    }
}
