/*
 * Draws a UML pseudo state such as a choice, merge, fork or join: a filled four-point polygon, a
 * diamond or a bar on the corners for forks and joins, inside a transparent rectangle, plus a
 * button for creating transitions. refresh runs at construction and on each observed change while
 * the presentation is valid. It copies the presentation's depth, builds any missing part and
 * reapplies layout and style. It then works the points out again from the presentation's location
 * and size and places the button. Every read of the presentation goes through the user object,
 * which pairs it with the model.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IChoicePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJoinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMergePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;

import com.fenralia.judebiz.model.FlowChartChecker;

import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.ArrowPolyline;
import unnamed.BodyRect;
import unnamed.ButtonHandle;
import unnamed.ComboToolButton;
import unnamed.IconHolder;
import unnamed.SelectionListener;

public class PseudoStateView extends BaseFigure {
private BodyRect shape;
private ArrowPolyline pointsShape;
private ButtonHandle modeButton;
    /**
     * One array for every instance, replaced by setSharedArgs and handed to the superclass by
     * getSharedArgs.
     */
    private static Object[] sharedArgs;

    public PseudoStateView(IPseudoStatePresentation presentation) {
        // The user object comes first because every creation and layout step reads the
        // presentation from it.
        setUserObject(new ModelElementUserObject(presentation.getModel(), presentation));
        // refresh calls initializeElements again, so construction applies layout and style twice
        // while the null checks build each part once.
        initializeElements();
        refresh();
    }

    @Override
    public void update(Observable observable, Object object) {
        // An invalid presentation is not redrawn at all.
        if (!getPresentation().isValid())
            return;
        refresh();
    }

    @Override
    public void refresh() {
        // The rectangle goes one level and the polygon two levels below the depth taken from the
        // presentation.
        setDepth(getPresentation().getDepth());
        adjustDepth();
        initializeElements();
        updatePoints();
        updateButtons();
    }

    public void adjustDepth() {
        int shapeFlag = getDepth();
        shape.setDepth(shapeFlag - 1);
        pointsShape.setDepth(shapeFlag - 2);
    }

    private void initializeElements() {
        // The polygon must exist first, because createShape registers it as a selection listener
        // of the rectangle.
        createPointsShape();
        createShape();
        configureLayout();
        configureStyle();
    }

    private void createShape() {
        if (shape == null) {
            ModelElementUserObject userObject =
                (ModelElementUserObject) getUserObject();
            int shapeFlag = getPresentation().getDepth();
            // Flags 1 and 4 combine to 5.
            int shapeFlags = 0 | 1 | 4;
            shape = new BodyRect();
            shape.setEditableState(shapeFlags);
            shape.setUserObject(userObject);
            shape.setDepth(shapeFlag - 1);
            shape.setLineWidth(0.0F);
            // The rectangle's selections reach itself, this view and the polygon.
            shape.addSelectionListener((SelectionListener) shape);
            shape.addSelectionListener((SelectionListener) this);
            shape.addSelectionListener((SelectionListener) pointsShape);
            addChild(shape,true);
        }
    }

    private void createPointsShape() {
        if (pointsShape == null) {
            ModelElementUserObject userObject =
                (ModelElementUserObject) getUserObject();
            int shapeFlag = getPresentation().getDepth();
            Pnt2d[] points = {
                new Pnt2d(),
                new Pnt2d(),
                new Pnt2d(),
                new Pnt2d()
            };
            pointsShape = new ArrowPolyline(points) {
                // the diamond or bar is filled in the presentation's fill colour (configureLayout)
                @Override
                public boolean hasGradient() {
                    return filled;
                }
            };
            pointsShape.setUserObject(userObject);
            pointsShape.setDepth(shapeFlag - 2);
            pointsShape.setStrokeColor(2);
            pointsShape.setFillEnabled( true );
            addChild(pointsShape);
        }
    }

    public void configureLayout() {
        IPseudoStatePresentation presentation = getPresentation();
        addChild(pointsShape,childSelectable);
        // The fill colour is read again from the presentation's style map on every refresh, so a
        // colour change shows at the next update.
        pointsShape.setFillPaint(PresentationShapeChecks.getFillColor(
                                                (StyleMapHolder)presentation));

        pointsShape.setFillMode(7);
        shape.setBorderStyle(2);
    }

    public void configureStyle() {
        // The polygon gets shadow 2 and the rectangle shadow 1.
        pointsShape.setShadow(2);
        shape.setShadow(1);
        // the diamond or bar is outlined; the rectangle round it only takes clicks
        applyBorderColor(pointsShape, properties);
        shape.setTransparent(true);
    }

    public void updatePoints() {
        IPseudoStatePresentation presentation = getPresentation();
        Pnt2d point = presentation.getLocation();
        double width = presentation.getWidth();
        double height = presentation.getHeight();
        shape.setCoordinates(point.x,point.y);
        shape.setWidth(width);
        shape.setHeight(height);
        Pnt2d[] points = pointsShape.getPoints();
        // Diamond points go left, top, right, bottom: location (0, 0) with size 40 by 20 gives (0,
        // 10), (20, 0), (40, 10), (20, 20).
        points[0].set(point.x , point.y + height / 2);
        points[1].set(point.x + width / 2, point.y);
        points[2].set(point.x + width, point.y + height / 2);
        points[3].set(point.x + width / 2, point.y + height);
        // For size 100 by 6 the corners are (0, 0), (100, 0), (100, 6), (0, 6).
        if (presentation instanceof IForkPresentation || presentation instanceof IJoinPresentation) {
            // a fork or join bar is the filled rectangle itself: its four corners
            points[0].set(point.x, point.y);
            points[1].set(point.x + width, point.y);
            points[2].set(point.x + width, point.y + height);
            points[3].set(point.x, point.y + height);
        }
        pointsShape.setPoints(points);
    }

    private IPseudoStatePresentation getPresentation() {
        return (IPseudoStatePresentation)
            ((ModelElementUserObject) getUserObject()).getPresentation();
    }

    @Override
    public boolean overlaps(Rectangle2d rect) {
        if (shape == null)
            return false;

        if (!rect.isEmpty())
            if (!shape.overlaps(rect))
                return false;

        return true;
    }

    @Override
    protected void updateButtons() {
        initializeMode();
        updateModeButton();
        // The button sits two levels below the view.
        setButtonDepth(getDepth() -2);
    }

    private void initializeMode() {
        createModeButton();
    }

    private void createModeButton() {
        if (modeButton == null) {
            ImageIcon icon = (ImageIcon) IconFactory.getTransitionIcon();
            IconHolder holder = new IconHolder(icon);
            String mode = "CreateTransitionMode";
            // In a flow chart the button is a plain handle with the solid-arrow flow transition
            // mode; elsewhere it is a drop-down with the transition mode.
            if (FlowChartChecker.isFlowChart(
                    ((ModelElementUserObject) getUserObject()).getPresentation())) {
                modeButton = new ButtonHandle(holder, "SetMode%" +
                        "com.fenralia.judebiz.control.mode.CreateFlowTransitionSolidArrowMode",
                        1);
            } else {
                modeButton =
                    new ComboToolButton(holder, "SetMode%" + mode,
                            1, "diagramview.button.activity_action_state.drop_down_relation");
            }
            modeButton.setActive(true);
            modeButton.setPadding(0);
        }

        addButton(modeButton);
    }

    private void updateModeButton() {
        if (modeButton != null) {
            // When no location is found the button is removed and the field cleared, so the next
            // updateButtons builds it again.
            showButton(modeButton);
            Pnt2d location = computeButtonLocation();
            if (location == null) {
                // null の場合は, ボタンを配置しない.
                removeButton(modeButton);
                modeButton = null;
            } else {
                modeButton.setPosition(location);
            }
        }
    }

    private Pnt2d computeDefaultLocation() {
        Pnt2d point = PresentationPlacement.getRectAnchor(
                (IRectPresentation)((ModelElementUserObject) getUserObject()).getPresentation(),
                                          modeButton);
        return point;
    }

    private Pnt2d computeButtonLocation() {
        // モードボタンの位置決定. 
        IRectPresentation pres = (IRectPresentation)
            ((ModelElementUserObject) getUserObject()).getPresentation();
        // Merges and choices put the button at the right anchor; every other pseudo state uses the
        // default rectangle anchor.
        if ((pres instanceof IMergePresentation) ||
            (pres instanceof IChoicePresentation)) {
            return PresentationPlacement.getRightAnchor(pres, modeButton);
        }


        return computeDefaultLocation();
    }

    @Override
    protected Object[] getSharedArgs() {
        return sharedArgs;
    }

    public static void setSharedArgs(Object[] objs) {
        sharedArgs = objs;
    }
}
