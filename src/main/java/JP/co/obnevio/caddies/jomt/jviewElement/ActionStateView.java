/*
 * Draws an action state as one rectangle figure whose position, size and depth are copied from its
 * rectangle presentation, and adds a drop-down button for creating transitions. The constructor
 * binds the presentation, builds the rectangle and lays it out. After that, observer updates call
 * updateLayout again, but only while the presentation is valid. Each layout pass sets the view's
 * depth, puts the rectangle one level below it and copies the bounds again. It then places the
 * transition button beside the shape, and the button sits one level below the view.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;

import java.util.Observable;

import javax.swing.ImageIcon;

import com.fenralia.judebiz.model.FlowChartChecker;

import unnamed.BodyRect;
import unnamed.ComboToolButton;
import unnamed.IconHolder;
import unnamed.SelectionListener;

public class ActionStateView extends BaseViewElement {
    // //////////////////
    // variables
    // //////////////////
    private BodyRect bodyFigure;

    private ComboToolButton transitionButton;
    /**
     * Handle data shared by every ActionStateView instance. getHandleData returns it, and it stays
     * null until setParamCache is called.
     */
    private static Object[] paramCache;

    public ActionStateView(IRectPresentation state) {
        // The user data has to be set first, because initBody and updateLayout reach the
        // presentation through getPresentationModel.
        this.setUserData(new ModelElementUserObject(state.getModel(), state));
        initBody();
        updateLayout();
    }

    public void initBody() {
        IRectPresentation state = (IRectPresentation) getPresentationModel()
                .getPresentation();

        int depth = state.getDepth();

        Pnt2d point = state.getLocation();
        double width = state.getWidth();
        double height = state.getHeight();

        // The figure is built and wired only once. Later calls, including the one made by every
        // updateLayout, skip this block and only reapply the style below.
        if (bodyFigure == null) {
            bodyFigure = new BodyRect();
            bodyFigure.setOrigin(point.x, point.y);
            bodyFigure.setWidth(width);
            bodyFigure.setHeight(height);
            bodyFigure.setBorderWidth(1);
            bodyFigure.setGroupMask(0 | 1 | 4);
            // Sits one level below the presentation depth. For example, depth 5 puts the body at
            // 4.
            bodyFigure.setZOrder(depth - 1);
            bodyFigure.setUserData(getPresentationModel());
            bodyFigure.addSelectionListener((SelectionListener) bodyFigure);
            // Both the figure itself and this view listen for the figure's selection changes.
            bodyFigure.addSelectionListener((SelectionListener) this);
            this.addChild(bodyFigure, true);
        }
        updateBodyStyle();
        applyStyleFlags();
    }

    public void updateBodyStyle() {
        bodyFigure.setLineWidth(2);
        applyBorderColor(bodyFigure, properties);
        bodyFigure.setFillColorValue(this.styles[2]);
        bodyFigure.setStrokeStyle(7);
    }

    public void applyStyleFlags() {
        bodyFigure.setStyleFlags(3);
    }

    /**
     * Refreshes the layout when the observed presentation changes and is
     * still valid.
     * 
     * @param o
     *            Observable
     * @param arg
     *            Object
     */
    @Override
    public void update(Observable o, Object arg) {
        IRectPresentation state = (IRectPresentation) getPresentationModel()
                .getPresentation();
        // A presentation that is no longer valid is left as it is, and no layout is done.
        if (!state.isValid()) {
            return;
        }
        updateLayout();
    }

    @Override
    public void updateLayout() {
        IRectPresentation state = (IRectPresentation) getPresentationModel()
                .getPresentation();

        int depth = state.getDepth();
        // The view's own z-order has to be set before updateFigureDepth, which reads it back
        // through getZOrder.
        this.setZOrder(depth);

        updateFigureDepth();

        // The body already exists at this point, so this call only refreshes the line, border and
        // fill styles and the style flags.
        initBody();

        Pnt2d point = state.getLocation();
        double width = state.getWidth();
        double height = state.getHeight();

        bodyFigure.setOrigin(point.x, point.y);
        bodyFigure.setWidth(width);
        bodyFigure.setHeight(height);
        bodyFigure.setFilled(true);

        setupHandles();
    }

    public void updateFigureDepth() {
        int depth = getZOrder();
        bodyFigure.setZOrder(depth - 1);
    }

    /**
     * Checks whether the body figure overlaps the given rectangle. An empty
     * rectangle always matches when the body figure exists.
     * 
     * @param r
     *            Rectangle2d
     * @return boolean
     */
    @Override
    public boolean overlaps(Rectangle2d r) {
        if (bodyFigure == null) {
            return false;
        }
        if (!r.isEmpty()) {
            if (!bodyFigure.overlaps(r)) {
                return false;
            }
        }
        return true;
    }

    /**
     * ハンドルを設定する。<BR>
     * 各ハンドルの生成・位置設定・HandleModelとの対応などを行う。
     */
    @Override
    protected void setupHandles() {
        initButton();
        updateTransitionButton();
        // Handles go one level below the view, at the same depth as the body figure.
        setHandlesDepth(getZOrder() - 1);
    }

    private void initButton() {
        createTransitionButton();
    }

    private void createTransitionButton() {
        if (transitionButton == null) {

            IconHolder icon = new IconHolder(
                    (ImageIcon) IconFactory.transitionIconUnscaled());

            // The drop-down's mode command depends on whether FlowChartChecker sees the
            // presentation as a flow chart. The name is chosen only when the button is first
            // built.
            String className = "CreateTransitionMode"; // default

            if (FlowChartChecker
                    .isFlowChart(this
                            .getPresentationModel().getPresentation())) {
                className = "com.fenralia.judebiz.control.mode.CreateFlowTransitionSolidArrowMode";
            }

            // The command string is "SetMode%" followed by the class name, and the last argument
            // is the label key for the drop-down.
            transitionButton = new ComboToolButton(icon, "SetMode%"
                    + className, 1,
                    "diagramview.button.activity_action_state.drop_down_relation"); //$NON-NLS-1$

            transitionButton.setDropEnabled(true);
            transitionButton.setLevel(0);
        }
        attachHandle(transitionButton);
    }

    private void updateTransitionButton() {
        if (transitionButton != null) {
            addHandle(transitionButton);
            transitionButton.moveTo(getButtonLocation());
        }
    }

    private Pnt2d getButtonLocation() {
        IRectPresentation state = (IRectPresentation) getPresentationModel()
                .getPresentation();
        // A wide shape gets the button at its bottom. A tall or square shape gets it on the right.
        // For example, 120x40 goes to the bottom and 40x40 goes to the right.
        if (state.getWidth() > state.getHeight()) {
            return PresentationPlacement.getBottomAnchor(state,
                    transitionButton);
        } else {
            return PresentationPlacement.getRightAnchor(state, transitionButton);
        }
    }

    @Override
    protected Object[] getHandleData() {
        return paramCache;
    }

    public static void setParamCache(Object[] paramCache) {
        ActionStateView.paramCache = paramCache;
    }

}
