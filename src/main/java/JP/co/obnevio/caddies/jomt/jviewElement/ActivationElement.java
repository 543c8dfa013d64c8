/*
 * Keeps the drawing of one activation presentation in step with it: a BodyRect bar, plus an
 * Ellipse while the presentation is not a normal activation. The constructor stores the model and
 * presentation as user data, and every later method reads the presentation back from it. Each
 * layout pass recomputes depth, creates or drops figures lazily through initFigures, then applies
 * styles, layers, depths and bounds. Passes come from the constructor, a selection change or an
 * observer update. Handles add a message-creation button placed at an anchor from
 * PresentationPlacement, and the tool data those handles get is one static array shared by all
 * instances.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;

import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.BodyRect;
import unnamed.ComboToolButton;
import unnamed.Ellipse;
import unnamed.IconHolder;

/**
 * Activationにたいする描画画面。
 */
public class ActivationElement extends BaseViewElement {

    /** スタックポキャップの形 */
    private Ellipse stackFigure;

    /** Activationの形 */
    protected BodyRect activationFigure;

    /**
     * 現在再描画抑制状態であることを表します。
     */
    private static boolean suspended = false;

    /** メッセージ追加ラベル */
    private ComboToolButton messageButton;

    /** ダイアグラムエディタで設定されたダイアグラムツールのデータ。 */
    private static Object[] messageData;


    /**
     * コンストラクタ。
     * @param activationPresentation Activationのプレゼンテーション。
     */
    public ActivationElement(IActivationPresentation activationPresentation) {
        // The user data must be set first: initFigures, updateLayout and every other method cast
        // it back to ModelElementUserObject to reach the presentation.
        setUserData(
            new ModelElementUserObject(
                activationPresentation.getModel(),
                activationPresentation));
        setZOrder(activationPresentation.getDepth());
        setVisible(false);
        initFigures();
        updateLayout();
    }

    /** ビューの選択状態を設定します。 */
    @Override
    public void setSelected(boolean b) {
        // Selection is shown on the bar only; the relayout that follows also refreshes depths and
        // bounds.
        activationFigure.setSelected(b);
        updateLayout();
    }

    /** ビューレイアウトを更新します。 */
    @Override
    public void updateLayout() {
        IActivationPresentation activationPresentation =
            (IActivationPresentation) ((ModelElementUserObject) getUserData())
                .getPresentation();

        // Depth is read again on every pass so a presentation moved in front or behind is
        // restacked; updateDepths inside initFigures then places the figures relative to this new
        // value.
        int z = activationPresentation.getDepth();
        setZOrder(z);
        
        initFigures();
        updateFigureBounds();
    }
    
    /**
     * オブザーバ経由の再描画要求に応じて再描画を行います。
     * 再描画はプレゼンテーションの有効状態を参照して決定されます。
     */
    @Override
    public void update(Observable observable, Object object) {
        IActivationPresentation activationPresentation =
            (IActivationPresentation) ((ModelElementUserObject) getUserData())
                .getPresentation();

        if (!(activationPresentation.isValid())) {
            return;
        }

        // suspended is static, so one flag holds for every activation element; while it is set
        // only the z-orders are refreshed and the bounds stay as they were.
        if(suspended) {
            // 深さだけは即時反映しておく
            updateDepths();
        } else {
            updateLayout();
        }
    }


    /** Activationの形を作成します。*/
    private void initFigures() {
        ModelElementUserObject uo = (ModelElementUserObject) getUserData();
        IActivationPresentation activationPresentation =
            (IActivationPresentation) uo.getPresentation();

        // The bar is created first and only once; on the very first pass the ellipse does not yet
        // exist when the bar registers its selection listeners.
        createActivationFigure(uo);

        //Activationのタイプがスタックポキャップとわかったら
        if (!(activationPresentation.isNormalActivationPresentation())) {
            createStackFigure(uo);
        } else if (stackFigure != null) {
            // back on its lifeline (an undo): drawn as a bar again
            removePendingChild(stackFigure);
            // Clearing the field matters because styles, layers, depths and bounds all branch on
            // stackFigure being non-null; the bar was made transparent for the stack case, so it
            // is filled again here.
            stackFigure = null;
            activationFigure.setFilled(true);
        }

        //Stackポキャプとふつうのアクティベーションの違いを表すために
        //フィルパターンをきめたり、影つけたりします
        updateFigureStyles();
        // updateDepths runs last, so the depths set at creation time are replaced at once: with z
        // = 10 the bar ends at 8 and the ellipse at 9.
        updateFigureOrder();
        updateDepths();
    }

    /**
     * StackActivationの形を作成します。<br>
     *
     * @param uo モデル要素を含むユーザオブジェクト
     */
    private void createStackFigure(ModelElementUserObject uo) {
        IActivationPresentation ap = (IActivationPresentation) uo
                .getPresentation();
        int z = ap.getDepth();

        // Created only once, so repeated layout passes do not add duplicate children; each later
        // pass only restyles and moves it.
        if (stackFigure == null) {
            stackFigure = new Ellipse();
            stackFigure.setUserData(uo);

            stackFigure.setFilled(true);
            stackFigure.setZOrder(z - 2);
            stackFigure.setLineWidth(2);

            addChildPending(stackFigure);
        }
    }



    /**
     * Activationの形を作成します。<br>
     *
     * @param uo モデル要素を含むユーザオブジェクト
     */
    private void createActivationFigure(ModelElementUserObject uo) {
        IActivationPresentation ap = (IActivationPresentation) uo
                .getPresentation();

        int z = ap.getDepth();

        // Created once; the group mask combines to 5, and the fill is chosen by the activation
        // type at creation: a normal activation is filled, any other gets transparency 0.0.
        if (activationFigure == null) {
            activationFigure = new BodyRect();
            activationFigure.setGroupMask(0 | 4 | 1);
            activationFigure.setUserData(uo);

            if (ap.isNormalActivationPresentation()) {
                activationFigure.setFilled(true);
            } else {
                activationFigure.setTransparency(0.0F);
            }
            activationFigure.setZOrder(z - 1);

            activationFigure.setLineWidth(1);
            // The bar listens to its own selection and this element listens as well, so this
            // element hears about selections of the bar.
            activationFigure.addSelectionListener(activationFigure);
            activationFigure.addSelectionListener(this);

            if (stackFigure != null) {
                activationFigure.addSelectionListener(stackFigure);
            }

            addChildPending(activationFigure);
        }
    }

    /** Activationのスタイルを決めます。 */
    public void updateFigureStyles() {
        IActivationPresentation ap = (IActivationPresentation)
                        ((ModelElementUserObject) activationFigure.getUserData())
                            .getPresentation();

        // With an ellipse, fill, pattern and shadow go on the ellipse with its colour from
        // styles[2]; otherwise the bar takes them, its colour from getFillColorWithAuto on the
        // presentation, which must be a StyleMapHolder.
        if (stackFigure != null) {
            stackFigure.setShadow(7);
            stackFigure.setFillStyle(2);
            stackFigure.setFillPattern(2);
            stackFigure.setFillColorValue(styles[2]);
        } else {
            activationFigure.setFillPattern(2);
            activationFigure.setShadow(7);
            activationFigure
                    .setFillColorValue(PresentationShapeChecks
                            .getFillColorWithAuto((StyleMapHolder) ap));
        }

        activationFigure.setLineStyle(2);
        // Its outline draws in the border colour (black by default), not in its layer's palette entry.
        applyBorderColor(activationFigure, properties);

    }

    /** Activationのレイヤーを決めます。 */
    public void updateFigureOrder() {
        activationFigure.setLayer(1);

        if (stackFigure != null) {
            stackFigure.setLayer(2);
        }
    }

    /**
     * Activationの深さを調節する。
     */
    public void updateDepths() {

        int z = getZOrder();

        activationFigure.setZOrder(z - 2);

        // StackPcapがあるなら
        if (stackFigure != null) {
            stackFigure.setZOrder(z - 1);
        }

    }

    /** Activationの形をプレゼンテーションのサイズにセットします。*/
    public void updateFigureBounds() {
        IActivationPresentation ap = (IActivationPresentation) (
                (ModelElementUserObject) getUserData()).getPresentation();

        Pnt2d p2d = ap.getLocation();
        double w = ap.getWidth();
        double h = ap.getHeight();

        // A normal bar starts at the presentation location; otherwise bar and ellipse share an
        // origin moved up by half the width, so location (100, 200) with width 16 gives origin
        // (100, 192).
        if (ap.isNormalActivationPresentation()) {
            activationFigure.setOrigin(p2d.x, p2d.y);
        } else {
            activationFigure.setOrigin(p2d.x, p2d.y - w / 2);
        }

        activationFigure.setWidth(w);
        activationFigure.setHeight(h);

        if (stackFigure != null) {

            stackFigure.setOrigin(p2d.x, p2d.y - w / 2);
            stackFigure.setWidth(w);
            stackFigure.setHeight(h);
        }
    }

    /**
     * 指定の矩形とこのインスタンスが重なっているかをかえします
     * @param rect 判定する矩形
     * @return 重なっている場合はtrue、していない場合はfalse
     */
    @Override
    public boolean overlaps(Rectangle2d rect){
        // An empty rectangle counts as overlapping; otherwise only the bar is tested, so the
        // ellipse never affects the answer, and before the bar exists the result is false.
        if (rect.isEmpty()) {
            return true;
        }

        if (activationFigure == null) {
            return false;
        }

        if (activationFigure.overlaps(rect)) {
            return true;
        }

        return false;
    }

    @Override
    protected void setupHandles() {
        // The button is attached before it is positioned, and all handles then go four below this
        // element's depth.
        initButtons();
        updateMessageButton();
        setHandlesDepth(getZOrder() - 4);
    }

    /**
     * メッセージボタンを生成します。
     */
    private void initButtons() {
         addMessageButton();
    }

    private void addMessageButton() {
        // The button is built once and kept; attachHandle runs on every setup call.
        if (messageButton == null) {
            IconHolder icon = new IconHolder(
                            (ImageIcon) IconFactory.messageIconUnscaled());
            messageButton = new ComboToolButton(icon,
                    "SetMode%CreateMessageMode", 1, "diagramview.button.drop_down_message");
            messageButton.setHovered(true);
            messageButton.setLevel(0);
        }
        attachHandle(messageButton);
    }

    private void updateMessageButton() {
        if (messageButton != null) {
            Pnt2d position = PresentationPlacement.getActivationAnchor(
                (IActivationPresentation) ((ModelElementUserObject)
                    getUserData()).getPresentation(), messageButton);
            // With no anchor the button is detached and the field cleared, so the next
            // setupHandles builds a fresh one.
            if (position == null) {
                removeHandle(messageButton);
                messageButton = null;
            } else {
                addHandle(messageButton);
                messageButton.setPosition(position);
            }
        }
    }

    /**
     * データをセットします。
     * @param data 新しく設定するデータ
     */
    public static void setMessageData(Object[] data) {
        // The array is static, so every activation element hands the same data to its handles
        // through getHandleData.
        messageData = data;
    }

    @Override
    protected Object[] getHandleData() {
        return messageData;
    }

}
