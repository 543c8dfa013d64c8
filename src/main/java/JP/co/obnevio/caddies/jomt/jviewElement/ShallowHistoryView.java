/*
 * Draws a history pseudo state as an invisible selectable rectangle, a filled ellipse, and
 * polylines forming an H. When the presentation is a deep-history one, three crossing strokes are
 * added to form a star at the upper right. The constructor wraps the model and presentation in
 * user data, creates the figures, and lays them out. Each observed change then runs updateLayout,
 * which reapplies depths, creates any missing figures, recomputes geometry from the presentation's
 * location and size, and repositions the transition button at the right anchor. Every method reads
 * the presentation through the shared user data object.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDeepHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.BodyRect;
import unnamed.ButtonHandle;
import unnamed.Ellipse;
import unnamed.IconHolder;
import unnamed.Polyline;

public class ShallowHistoryView extends BaseViewElement {

    private BodyRect outerFigure;
    private Ellipse innerFigure;
    /**
     * Three strokes for the H, plus three more for a deep history; the count is fixed when they
     * are first created.
     */
    private Polyline[] dividerLines;
    private ButtonHandle transitionButton;

    /**
     * ShallowHistoryView コンストラクタ
     */
    public ShallowHistoryView(IUPresentation object) {
        // Every other method reads the presentation back from this user object, so it must be set
        // before any figure is built.
        setUserData(new ModelElementUserObject(object.getModel(), object));
        // Figures are created before updateLayout because updateDepth runs ahead of createFigures
        // there and dereferences them.
        createFigures();
        updateLayout();
    }

    @Override
    public void update(Observable o, Object obj) {
        // An invalid presentation is ignored, leaving the last drawn geometry in place.
        if (!((IPseudoStatePresentation) ((ModelElementUserObject) getUserData()).getPresentation())
                .isValid()) {
            return;
        }
        updateLayout();
    }

    @Override
    public void updateLayout() {
        setZOrder(((IPseudoStatePresentation) ((ModelElementUserObject) getUserData()).getPresentation())
                .getDepth());
        updateDepth();
        createFigures();
        layoutFigures();
        setupHandles();
    }

    public void updateDepth() {
        // Example: depth 10 gives the ellipse 9, the rectangle 8 and every stroke 7, replacing the
        // provisional depths set at creation.
        int myDepth = getZOrder();
        outerFigure.setZOrder(myDepth - 2);
        innerFigure.setZOrder(myDepth - 1);
        for (int i = 0; i < dividerLines.length; i++) {
            dividerLines[i].setZOrder(myDepth - 3);
        }
    }

    private void createFigures() {
        // The ellipse is created first because the rectangle registers it as a selection listener.
        createInnerFigure();
        createOuterFigure();
        createChildFigures();
        updateFigures();
        updateLayers();
    }

    private void createChildFigures() {
        if (dividerLines == null) {
            // a deep history adds the three strokes of its star (H*)
            boolean deep = ((ModelElementUserObject) getUserData()).getPresentation() instanceof IDeepHistoryPresentation;
            dividerLines = new Polyline[deep ? 6 : 3];
            for (int i = 0; i < dividerLines.length; i++) {
                dividerLines[i] = new Polyline();
                Pnt2d[] points = new Pnt2d[2];
                points[0] = new Pnt2d();
                points[1] = new Pnt2d();
                dividerLines[i].setPoints(points);
                // This provisional depth is overwritten by updateDepth on the next layout.
                dividerLines[i].setZOrder(-2);
                dividerLines[i].setFillIndex(2);
                addChildPending(dividerLines[i]);
            }
        }
    }

    private void createOuterFigure() {
        ModelElementUserObject userObject =
                (ModelElementUserObject) getUserData();
        IPseudoStatePresentation object =
                (IPseudoStatePresentation) userObject.getPresentation();
        int depth = object.getDepth();
        if (outerFigure == null) {
            int mask = 0;
            mask |= 1;
            mask |= 4;
            outerFigure = new BodyRect();
            outerFigure.setGroupMask(mask);
            outerFigure.setUserData(userObject);
            outerFigure.setZOrder(depth - 1);
            // The rectangle starts with zero height and is sized in layoutOuterFigure; it forwards
            // selection to itself, this view and the ellipse.
            outerFigure.setHeight(0.0F);
            outerFigure.addSelectionListener(outerFigure);
            outerFigure.addSelectionListener(this);
            outerFigure.addSelectionListener(innerFigure);
            addChild(outerFigure, true);
        }
    }

    private void createInnerFigure() {
        ModelElementUserObject userObject =
                (ModelElementUserObject) getUserData();
        IPseudoStatePresentation object =
                (IPseudoStatePresentation) userObject.getPresentation();
        Pnt2d rectOrigin = object.getLocation();
        int depth = object.getDepth();
        if (innerFigure == null) {
            // The ellipse starts at the presentation bounds and is resized on every layout.
            innerFigure =
                    new Ellipse(rectOrigin.x, rectOrigin.y, object.getWidth(),
                            object.getHeight());
            innerFigure.setUserData(userObject);
            innerFigure.setFilled(true);
            innerFigure.setLayer(1);
            innerFigure.setZOrder(depth - 2);
            innerFigure.setFillIndex(2);
            addChildPending(innerFigure);
        }
    }

    public void updateFigures() {
        IPseudoStatePresentation presentation =
                (IPseudoStatePresentation) ((ModelElementUserObject) getUserData()).getPresentation();
        innerFigure.setPattern(7);
        innerFigure
                .setFillColorValue(PresentationShapeChecks
                                .getFillColorWithAuto((StyleMapHolder) presentation));
        // The fill and border colours are reapplied on each layout from the presentation's style.
        applyBorderColor(innerFigure, properties);
        outerFigure.setDepth(2);
        for (int i = 0; i < dividerLines.length; i++) {
            // The H strokes (indices 0–2) are drawn 2 wide, and the star strokes 1 wide.
            dividerLines[i].setBorderWidth(i < 3 ? 2 : 1);
        }
    }

    public void updateLayers() {
        innerFigure.setStyleFlags(2);
        outerFigure.setStyleFlags(1);
    }

    public void layoutFigures() {
        layoutOuterFigure();
        layoutInnerFigure();
        layoutDividers();
    }

    private void layoutDividers() {
        ModelElementUserObject userObject =
                (ModelElementUserObject) getUserData();
        IPseudoStatePresentation object =
                (IPseudoStatePresentation) userObject.getPresentation();
        Pnt2d rectOrigin = object.getLocation();
        double width_ = object.getWidth();
        double height_ = object.getHeight();

        // Example for a 30 × 30 node at (0, 0): the uprights run at x = 10 and x = 20 from y = 10
        // to 20, and the crossbar runs at y = 15 from x = 10 to 20.
        Pnt2d[] points = dividerLines[0].getPoints();
        points[0].set(rectOrigin.x + width_ / 3, rectOrigin.y + height_ / 3);
        points[1].set(rectOrigin.x + width_ / 3, rectOrigin.y + 2 * height_
                / 3);
        dividerLines[0].setPoints(points);
        dividerLines[0].setVisible(true);

        points = dividerLines[1].getPoints();
        points[0]
                .set(rectOrigin.x + 2 * width_ / 3, rectOrigin.y + height_ / 3);
        points[1].set(rectOrigin.x + 2 * width_ / 3, rectOrigin.y + 2
                * height_ / 3);
        dividerLines[1].setPoints(points);
        dividerLines[1].setVisible(true);

        points = dividerLines[2].getPoints();
        points[0].set(rectOrigin.x + width_ / 3, rectOrigin.y + height_ / 2);
        points[1].set(rectOrigin.x + 2 * width_ / 3,
                rectOrigin.y + height_ / 2);
        dividerLines[2].setPoints(points);
        dividerLines[2].setVisible(true);

        // the star sits at the upper right of the H
        double cx = rectOrigin.x + 4 * width_ / 5, cy = rectOrigin.y + 3 * height_ / 10, r = width_ / 10;
        for (int i = 3; i < dividerLines.length; i++) {
            double a = Math.PI * (i - 3) / 3;
            // Each star stroke gets a fresh two-point array rather than reusing the array from
            // getPoints.
            dividerLines[i].setPoints(new Pnt2d[] {new Pnt2d(cx - r * Math.sin(a), cy - r * Math.cos(a)),
                    new Pnt2d(cx + r * Math.sin(a), cy + r * Math.cos(a))});
            dividerLines[i].setVisible(true);
        }
    }

    private void layoutInnerFigure() {
        ModelElementUserObject userObject =
                (ModelElementUserObject) getUserData();
        IPseudoStatePresentation object =
                (IPseudoStatePresentation) userObject.getPresentation();
        Pnt2d rectOrigin = object.getLocation();
        innerFigure.setOrigin(rectOrigin.x, rectOrigin.y);
        innerFigure.setWidth(object.getWidth());
        innerFigure.setHeight(object.getHeight());
    }

    private void layoutOuterFigure() {
        ModelElementUserObject userObject =
                (ModelElementUserObject) getUserData();
        IPseudoStatePresentation object =
                (IPseudoStatePresentation) userObject.getPresentation();
        Pnt2d rectOrigin = object.getLocation();
        outerFigure.setOrigin(rectOrigin.x, rectOrigin.y);
        outerFigure.setWidth(object.getWidth());
        outerFigure.setHeight(object.getHeight());
    }

    @Override
    public boolean overlaps(Rectangle2d rect) {
        // Before the rectangle exists nothing overlaps. An empty query rectangle counts as
        // overlapping, and otherwise the rectangle's bounds decide.
        if (outerFigure == null) {
            return false;
        }
        if (rect.isEmpty() || outerFigure.overlaps(rect)) {
            return true;
        }
        return false;
    }

    @Override
    protected void setupHandles() {
        ensureTransitionButton();
        updateTransitionButton();
        // Handles sit three depth units below the view, level with the strokes.
        setHandlesDepth(getZOrder() - 3);
    }

    private void ensureTransitionButton() {
        createTransitionButton();
    }

    private void createTransitionButton() {
        // The button is built once, but attachHandle runs on every setupHandles call.
        if (transitionButton == null) {
            IconHolder holder =
                    new IconHolder((ImageIcon) IconFactory.transitionIconUnscaled());
            transitionButton =
                    new ButtonHandle(holder, "SetMode%CreateTransitionMode", 1);
            transitionButton.setHovered(true);
            transitionButton.setLevel(0);
        }
        attachHandle(transitionButton);
    }

    private void updateTransitionButton() {
        if (transitionButton == null) {
            return;
        }
        // The position is recomputed on every layout from the presentation's right anchor, so the
        // button follows moves and resizes.
        addHandle(transitionButton);
        transitionButton.setPosition(getTransitionPoint());
    }

    private Pnt2d getTransitionPoint() {
        IRectPresentation ipres =
                (IRectPresentation) ((ModelElementUserObject) getUserData()).getPresentation();
        return PresentationPlacement.getRightAnchor(ipres, transitionButton);
    }
}
