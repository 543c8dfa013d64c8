/*
 * Draws an initial state as a filled ellipse inside an invisible rectangle that takes clicks, plus
 * a mode button for creating transitions. The constructor wraps the presentation in a
 * ModelElementUserObject, builds the two figures once through initialize, then lays them out;
 * update() repeats the layout while the presentation is valid. Each method reads the presentation
 * back from the user object and casts it, as IInitialStatePresentation for layout and
 * IRectPresentation for placing the button.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IInitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import com.fenralia.judebiz.model.FlowChartChecker;

import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.BodyRect;
import unnamed.ButtonHandle;
import unnamed.ComboToolButton;
import unnamed.Ellipse;
import unnamed.IconHolder;
import unnamed.SelectionListener;

/**
 * 初期状態のビュークラス
 *
 */
public class RectangleNodeView extends BaseViewElement {

    /** 外枠 */
    private BodyRect outerFrame;

    /** 楕円 */
    private Ellipse innerFrame;

    /** モードボタン */
    private ButtonHandle modeButton;

    /** ハンドルイメージ */
    private static Object[] images;

    /**
     * コンストラクタ
     *
     * @param presentation プレゼンテーション
     */
    public RectangleNodeView(IUPresentation presentation) {
        super();
        // The user object must be set before initialize, because each create method reads the
        // presentation from it.
        setUserObject(new ModelElementUserObject(
            presentation.getModel(), presentation));
        initialize();
        updateLayout();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void update(Observable observable, Object arg) {
        IInitialStatePresentation pm = (IInitialStatePresentation)
            ((ModelElementUserObject) getUserObject()).getPresentation();
        if (!pm.isValid()) {
            return;
        }

        updateLayout();
    }

    /**
     * 要素のレイアウトを更新します。
     */
    @Override
    public void updateLayout() {
        IInitialStatePresentation pm = (IInitialStatePresentation)
            ((ModelElementUserObject) getUserObject()).getPresentation();
        // adjustDepths below stacks both frames against the depth set here.
        setZOrder(pm.getDepth());

        adjustDepths();
        updateBounds();
        setupHandles();
    }

    /**
     * 要素のレイヤを調整します。
     */
    public void adjustDepths() {
        int depth = getDepth();
        // This reverses the creation depths, putting the outer frame at depth - 2 and the ellipse
        // at depth - 1.
        outerFrame.setZOrder(depth - 2);
        innerFrame.setZOrder(depth - 1);
    }

    /**
     * 初期化を行います。
     */
    private void initialize() {
        // The ellipse is created first because createOuterFrame registers it as a selection
        // listener; reversing the order would register a null listener.
        createInnerFrame();
        createOuterFrame();

        configureInnerFrame();

        setLayers();
    }

    /**
     * 外枠を生成して、追加します。
     */
    private void createOuterFrame() {
        ModelElementUserObject parent = (ModelElementUserObject) getUserObject();
        IInitialStatePresentation pm = (IInitialStatePresentation) parent.getPresentation();
        int depth = pm.getDepth();
        if (outerFrame == null) {
            int groupMask = 0;
            groupMask |= 1;
            groupMask |= 4;

            outerFrame = new BodyRect();
            outerFrame.setGroupMask(groupMask);
            outerFrame.setUserData(parent);
            outerFrame.setZOrder(depth - 1);
            // With zero opacity the outer frame is not seen; it only takes selection and passes it
            // to itself, this view and the ellipse.
            outerFrame.setOpacity(0.0f);
            outerFrame.addSelectionListener((SelectionListener) outerFrame);
            outerFrame.addSelectionListener((SelectionListener) this);
            outerFrame.addSelectionListener((SelectionListener) innerFrame);
            addChild(outerFrame, true);
        }
    }

    /**
     * 内部楕円を生成して、追加します。
     */
    private void createInnerFrame() {
        ModelElementUserObject parent = (ModelElementUserObject) getUserObject();
        IInitialStatePresentation pm =
            (IInitialStatePresentation) parent.getPresentation();
        Pnt2d pos = pm.getLocation();
        int depth = pm.getDepth();

        if (innerFrame == null) {
            innerFrame = new Ellipse(pos.x, pos.y,
                                     pm.getWidth(), pm.getHeight()) {
                // the initial state is a dot filled in its fill colour (configureInnerFrame)
                @Override
                public boolean hasGradient() {
                    // A gradient is reported whenever the ellipse is filled, which setFilled(true)
                    // below switches on.
                    return filled;
                }
            };
            innerFrame.setUserData(parent);
            innerFrame.setFilled(true);
            innerFrame.setZOrder(depth - 2);
            innerFrame.setBorderWidth(2);
            this.addChild(innerFrame);
        }
    }

    /**
     * 内部楕円を設定します。
     */
    public void configureInnerFrame() {
        innerFrame.setPickFlags(7);
        innerFrame.setStrokeIndex(2);
        innerFrame.setFillIndex(2);
        // The fill paint comes from style slot 2, the same index set as the fill index just above.
        innerFrame.setFillPaint(styles[2]);
        applyBorderColor(innerFrame, properties);
        outerFrame.setLineStyle(2);
    }

    /**
     * 要素のスタイルを設定します。
     */
    public void setLayers() {
        innerFrame.setStyleFlags(2);
        outerFrame.setStyleFlags(1);
    }

    /**
     * 位置と大きさを更新します。
     */
    public void updateBounds() {
        ModelElementUserObject parent = (ModelElementUserObject) getUserObject();
        IInitialStatePresentation pm =
            (IInitialStatePresentation) parent.getPresentation();
        Pnt2d pos = pm.getLocation();
        double w = pm.getWidth();
        double h = pm.getHeight();
        // Both figures get the same rectangle, so the ellipse is inscribed in the selection frame.
        outerFrame.setOrigin(pos.x, pos.y);
        outerFrame.setWidth(w);
        outerFrame.setHeight(h);
        innerFrame.setOrigin(pos.x, pos.y);
        innerFrame.setWidth(w);
        innerFrame.setHeight(h);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean overlaps(Rectangle2d r) {
        // With no frame nothing overlaps; an empty rectangle counts as overlapping without a test;
        // otherwise the frame decides, so a rectangle touching only the ellipse's bounding corners
        // still counts.
        if (outerFrame == null) {
            return false;
        }
        if (!r.isEmpty()) {
           if (!outerFrame.overlaps(r)) {
              return false;
           }
        }
        return true;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void setupHandles() {
        updateModeButton();
        positionModeButton();
        // Handles are placed two levels below this view.
        setHandlesDepth(getDepth() - 2);
    }

    /**
     * モードボタンを更新します。
     */
    private void updateModeButton() {
        createModeButton();
    }

    /**
     * モードボタンを構築します。
     */
    private void createModeButton() {
        if (modeButton == null) {
            IconHolder icon = new IconHolder((ImageIcon) IconFactory.transitionIconUnscaled());
            String mode = "CreateTransitionMode";
            // Unlike the action state view, flow charts here still get the drop-down combo button;
            // only the mode string changes.
            if (FlowChartChecker.isFlowChart(((ModelElementUserObject) getUserObject()).getPresentation())){
                mode = "com.fenralia.judebiz.control.mode.CreateFlowTransitionSolidArrowMode";
            }
            modeButton = new ComboToolButton(
                icon, "SetMode%" + mode,
                1,
                "diagramview.button.activity_action_state.drop_down_relation"
            );
            modeButton.setHovered(true);
            modeButton.setLevel(0);
        }
        attachHandle(modeButton);
    }

    /**
     * モードボタンを再配置します。
     */
    private void positionModeButton() {
        if (modeButton != null) {
            // The anchor is used without a null check, so the button is placed wherever
            // getRightAnchor returns.
            addHandle(modeButton);
            modeButton.setLocation(computeButtonLocation());
        }
    }

    /**
     * ボタンの場所を計算します。
     *
     * @return ボタンの座標
     */
    private Pnt2d computeButtonLocation() {
        ModelElementUserObject parent = (ModelElementUserObject) getUserObject();
        IRectPresentation pm = (IRectPresentation) parent.getPresentation();
        return PresentationPlacement.getRightAnchor(pm, modeButton);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object[] getHandleData() {
        return images;
    }

    /**
     * ハンドル用画像を設定します。
     *
     * @param images ハンドル用画像
     */
    public static void setImages(Object[] images) {
        RectangleNodeView.images = images;
    }
}
