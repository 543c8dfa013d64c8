/*
 * Output-pin view that picks its marker direction from the side where the pin pokes out of its
 * parent label, and offers a transition-creation button as a handle. setupHandles first builds and
 * attaches the button through createOrderingLabel, then createControlLabel asks createEffectLabel
 * for an anchor and either moves the button there or drops it. The tool data handed to the handles
 * is one static array shared by all instances.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IOutputPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;

import javax.swing.ImageIcon;

import unnamed.ButtonHandle;
import unnamed.ComboToolButton;
import unnamed.IconHolder;

/**
 * 出力ピンのコントロールラベル。
 *
 */
public class OutputPinTransitionElement extends PinViewElement {

    // コントロールボタン。
    private ButtonHandle transitionButton;

    /** ダイアグラムエディタで設定されたダイアグラムツールのデータ。 */
    private static Object[] toolData;

    /**
     * 出力ピン のインスタンスを構築します。
     *
     * @param pinPresentation
     *            出力ピンのプレゼンテーション
     */
    public OutputPinTransitionElement(IOutputPinPresentation pinPresentation) {
        super(pinPresentation);
    }

    @Override
    protected Pnt2d[] computeMarkerPoints(Pnt2d left, Pnt2d right, Pnt2d bottom, Pnt2d top){
        IPinPresentation pin = (IPinPresentation) ((ModelElementUserObject) getUserData()).getPresentation();
    	ILabelPresentation labelPresentation = pin.getParentPresentation();
        Pnt2d[] ret = new Pnt2d[0];

        // Sides are checked in a fixed order, left, right, top, with bottom as the fallback, so a
        // pin sticking out both left and below gets the left pair; for example pin minX 90 against
        // label minX 100 returns {right, left}.
        if ( pin.getMinX() < labelPresentation.getMinX() ) {
            ret = new Pnt2d[] { right, left};
        } else if ( pin.getMaxX() > labelPresentation.getMaxX() ) {
            ret = new Pnt2d[] { left, right};
        } else if ( pin.getMinY() < labelPresentation.getMinY() ) {
            ret = new Pnt2d[] { top, bottom };
        } else {
            ret = new Pnt2d[] { bottom, top };
        }
        return ret;
    }

    /**
     * ハンドルを設定します。
     */
    @Override
    protected void setupHandles() {
        createOrderingLabel();
        createControlLabel();
        // Handles sit four below this element's depth.
        setHandlesDepth(getZOrder() - 4);
    }

    protected void createOrderingLabel() {
        createUpperBoundLabel();
    }

    /**
     * 遷移作成ボタンを生成して付加します。<br>
     *
     */
    private void createUpperBoundLabel() {
        // Built once and reused; attachHandle runs on each setup.
        if (transitionButton == null) {
            IconHolder icon = new IconHolder(
                            (ImageIcon) IconFactory.transitionIconUnscaled());
            transitionButton = new ComboToolButton(icon,
            		"SetMode%CreateTransitionMode", 1, "diagramview.button.activity_action_state.drop_down_relation");
           transitionButton.setHovered(true);
           transitionButton.setLevel(0);
        }
        attachHandle(transitionButton);
    }

    /**
     * 遷移作成ボタンの位置を更新します。配置できない場合はボタンを取り除きます。<br>
     *
     */
    private void createControlLabel() {
        if (transitionButton != null) {
            Pnt2d position = createEffectLabel();
            // A null anchor means the button has no usable place: it is detached and the field
            // cleared, so the next setup creates a new one.
            if (position == null) {
                removeHandle(transitionButton);
                transitionButton = null;
            } else {
                addHandle(transitionButton);
                transitionButton.setPosition(position);
            }
        }
    }

    /**
     * ボタンの配置位置を求めます。親の矩形の内側になる場合は null を返します。
     */
    private Pnt2d createEffectLabel() {
        IOutputPinPresentation pinPresentation = (IOutputPinPresentation) ((ModelElementUserObject) getUserData())
                        .getPresentation();
        Pnt2d pnt = PresentationPlacement.getRectAnchor(pinPresentation,
                                                        transitionButton);
        ILabelPresentation labelPresentation = pinPresentation
                        .getParentPresentation();
        // An anchor inside the parent label's rectangle is rejected as null; a missing parent or a
        // null anchor passes the anchor through unchanged.
        if (pnt != null && labelPresentation != null
            && labelPresentation.getRect().contains(pnt.x, pnt.y)) {
            return null;
        }
        return pnt;
    }

    @Override
    protected Object[] getHandleData() {
        return toolData;
    }

    /**
     * 設定されたデータをダイアグラムツールに渡します。
     * @param data ダイアグラムツールにわたすデータ
     */
    public static void setToolData(Object[] data) {
        // Static, so every output-pin element shares the same tool data.
        toolData = data;
    }

}
