/*
 * Keeps a pin's canvas shapes in step with its pin presentation. The constructor wraps the
 * presentation in a user object, builds the child shapes through initElements and then calls
 * refresh. Every later trigger (update, setSelected, updateLayout) also ends in refresh. refresh
 * swaps in a fresh user object, then rereads depth, geometry, labels and the exception triangle
 * from the presentation, so each update method depends on getUserObject being current. The create
 * methods are idempotent apart from the marker, which is added or removed as transition clients
 * come and go, and subclasses supply only the marker's point list.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import unnamed.ArrowPolyline;
import unnamed.DecoratedPolyline;
import unnamed.BodyRect;
import unnamed.CadFlag;
import unnamed.CadRendererRegistry;
import unnamed.IColorValue;
import unnamed.ProfileCompletionFactory;
import unnamed.RendererFactory;
import unnamed.RangeFinderFactory;
import unnamed.SelectionListener;

/**
 * ピンを構成するビュー要素クラスです。
 *
 */
public abstract class PinViewElement extends BaseViewElement {

    /**
     * ピンの本体を示す四角形シェイプです。
     */
    private BodyRect body;

    /**
     * 状態を示すラベルです。
     */
    private AbstractLabelView stateLabel;

    /**
     * マーカーを示す Polyline です。
     */
    private DecoratedPolyline marker;

    /**
     * 例外送信を示すポリゴンです。
     */
    private ArrowPolyline exceptionShape;

    /**
     * オブジェクトフローの順序制約を表す label シェイプです。
     *
     */
    private AbstractLabelView orderingLabel;

    /**
     * オブジェクトフローの上限制約を示す label シェイプ。
     *
     */
    private AbstractLabelView upperBoundLabel;

    /**
     * オブジェクトフローの制御制約を示す label シェイプ。
     *
     */
    private AbstractLabelView controlLabel;

    /**
     * オブジェクトフローの付加制約を示す label シェイプ。
     *
     */
    private AbstractLabelView effectLabel;

    /**
     * オブジェクトフローのストリーム制約を示す label シェイプ。
     *
     */
    private AbstractLabelView streamLabel;

    /**
     * ピンのシェイプを生成します。
     *
     * @param pin ピンのプレゼンテーション
     */
    public PinViewElement(IPinPresentation pin) {
        // The model element and its presentation travel together in one user object, and every
        // method below recovers the presentation by casting it. The presentation passed in must
        // therefore also pass the IObjectFlowStatePresentation, RectPresentation and
        // StyleMapHolder casts made later, or those methods throw ClassCastException.
        ModelElementUserObject uo =
            new ModelElementUserObject(pin.getModel(), pin);
        setUserObject(uo);
        setDepth(pin.getDepth());

        // Shapes must exist before refresh, because refresh calls updateDepths first, and that
        // dereferences the body and every label without a null check.
        initElements();
        // initElements runs again inside refresh; its null checks stop it from adding duplicate
        // children.
        refresh();
    }

    /**
     * シェイプを生成する。
     *
     */
    public void initElements() {
        // Order matters: updateAppearance and updateLayers at the end touch the body, both text
        // labels, every constraint label and the exception triangle, so all of them must already
        // be created. Only the marker may be absent, and both methods check for it.
        createBody();
        createMarker();
        createNameLabel();
        createStateLabel();
        createOrderingLabel();
        createUpperBoundLabel();
        createControlLabel();
        createEffectLabel();
        createStreamLabel();
        createExceptionShape();
        updateAppearance();
        updateLayers();
    }

    /**
     * ボディを生成します。
     *
     */
    protected void createBody() {
        // Created once; later calls keep the existing body, whose position and size are set by
        // updateBody on each refresh.
        if (body == null) {
            body = new BodyRect();
            body.setFilled(true);
            body.setFrameWidth(2);
            body.setStyle(1 | 4);
            body.setUserObject(getUserObject());
            body.setAlignment(0);
            // Both the shape itself and this view element listen, so a selection on the body
            // reaches the element as well.
            body.addSelectionListener((SelectionListener) body);
            body.addSelectionListener((SelectionListener) this);
            addChild(body);
        }
    }

    /**
     * マーカーを生成します。
     *
     */
    protected void createMarker() {
        // The marker follows the current clients on each refresh. Once any transition presentation
        // is a client, the marker is detached and dropped; when none remains, a new one is
        // created. Example: a pin with clients [label, transition] gets no marker, and removing
        // the transition brings one back on the next refresh.
        if (hasTransitionClient()) {
            if (marker != null) {
                detachChild(marker);
                marker = null;
            }
        } else {
            if (marker == null) {
                marker = new DecoratedPolyline();
                marker.setHeadSize(6.0);
                marker.setLineStyle(0);
                marker.setEndKind(0, 0);
                marker.setEndKind(1, 1);
                marker.setStyle(0);
                marker.setUserObject(getUserObject());
                marker.setPickable(true);
                marker.addSelectionListener((SelectionListener) marker);
                marker.addSelectionListener((SelectionListener) this);
                addChild(marker, true);
            }
        }
    }

    /**
     * 順序制約ラベルを生成します。
     *
     *
     */
    private void createOrderingLabel() {
        // The five constraint labels share one setup and start with the name hidden and no fill.
        // Their text, visibility and bounds come only from the matching update method during
        // refresh.
        if (orderingLabel == null) {
            orderingLabel = AppState.widgetFactory.createConstraintLabel();
            orderingLabel.setAlignmentValue(1);
            orderingLabel.setStyle(1073741892);
            orderingLabel.setDepthOffset(-2);
            orderingLabel.setLineWidth(0.0F);
            orderingLabel.setNameVisible(false);
            orderingLabel.setResizable(true);
            orderingLabel.setFilledState(false);
            addChild(orderingLabel);
        }
    }

    /**
     * 上限制約ラベルを生成します。
     *
     */
    private void createUpperBoundLabel() {
        // Same setup as the ordering label; filled in by updateUpperBoundLabel.
        if (upperBoundLabel == null) {
            upperBoundLabel = AppState.widgetFactory.createConstraintLabel();
            upperBoundLabel.setAlignmentValue(1);
            upperBoundLabel.setStyle(1073741892);
            upperBoundLabel.setDepthOffset(-2);
            upperBoundLabel.setLineWidth(0.0F);
            upperBoundLabel.setNameVisible(false);
            upperBoundLabel.setResizable(true);
            upperBoundLabel.setFilledState(false);
            addChild(upperBoundLabel);
        }
    }

    /**
     * 制御制約ラベルを生成します。
     *
     */
    private void createControlLabel() {
        // Same setup as the ordering label; filled in by updateControlLabel.
        if (controlLabel == null) {
            controlLabel = AppState.widgetFactory.createConstraintLabel();
            controlLabel.setAlignmentValue(1);
            controlLabel.setStyle(1073741892);
            controlLabel.setDepthOffset(-2);
            controlLabel.setLineWidth(0.0F);
            controlLabel.setNameVisible(false);
            controlLabel.setResizable(true);
            controlLabel.setFilledState(false);
            addChild(controlLabel);
        }
    }

    /**
     * 付加制約ラベルを生成します。
     *
     */
    private void createEffectLabel() {
        // Same setup as the ordering label; filled in by updateEffectLabel.
        if (effectLabel == null) {
            effectLabel = AppState.widgetFactory.createConstraintLabel();
            effectLabel.setAlignmentValue(1);
            effectLabel.setStyle(1073741892);
            effectLabel.setDepthOffset(-2);
            effectLabel.setLineWidth(0.0F);
            effectLabel.setNameVisible(false);
            effectLabel.setResizable(true);
            effectLabel.setFilledState(false);
            addChild(effectLabel);
        }
    }

    /**
     * ストリーム制約ラベルを生成します。
     *
     */
    private void createStreamLabel() {
        // Same setup as the ordering label; filled in by updateStreamLabel.
        if (streamLabel == null) {
            streamLabel = AppState.widgetFactory.createConstraintLabel();
            streamLabel.setAlignmentValue(1);
            streamLabel.setStyle(1073741892);
            streamLabel.setDepthOffset(-2);
            streamLabel.setLineWidth(0.0F);
            streamLabel.setNameVisible(false);
            streamLabel.setResizable(true);
            streamLabel.setFilledState(false);
            addChild(streamLabel);
        }
    }

    /**
     * 例外を示すシェイプを生成します。
     *
     */
    private void createExceptionShape() {
        // The triangle is created unpickable and unresizable. Its vertices stay unset until
        // updateExceptionShape runs.
        if (exceptionShape == null) {
            exceptionShape = new ArrowPolyline();
            exceptionShape.setLineStyle(0);
            exceptionShape.setFilled(true);
            exceptionShape.setStyle(5);
            exceptionShape.setDepth(-2);
            exceptionShape.setPickable(false);
            exceptionShape.setResizable(false);
            exceptionShape.addSelectionListener((SelectionListener) exceptionShape);
            exceptionShape.addSelectionListener((SelectionListener) this);
            addChild(exceptionShape);
        }
    }

    /**
     * 遷移プレゼンテーションからピンへのクライアントリンクを持つ場合マーカーを
     * 非表示にします。
     *
     * @return	 true で遷移プレゼンテーションからピンへのクライアントがあります。
     */
    private boolean hasTransitionClient() {
        // Scans the pin presentation's clients and returns true at the first
        // ITransitionPresentation; an empty client list returns false. Example: clients [note,
        // transition] return true on the second element.
        IPinPresentation pin =
            (IPinPresentation) ((ModelElementUserObject) getUserObject())
            .getPresentation();
        List clients = pin.getClients();
        Iterator itr = clients.iterator();
        while (itr.hasNext()) {
            Object data = itr.next();
            if (data instanceof ITransitionPresentation) {
                return true;
            }
        }
        return false;
    }

    /**
     * ピンのラベルを生成します。
     *
     */
    private void createNameLabel() {
        // nameElement is inherited and is created only while still null. The extra renderer is
        // attached only when the factory's label implements CadRendererRegistry, so other label
        // types are used without it.
        if (nameElement == null) {
            int style = 0x40 | 4 | 0x80;

            nameElement = AppState.widgetFactory.createLabel();
            if (nameElement instanceof CadRendererRegistry) {
                ((CadRendererRegistry) nameElement).addRenderer(
                    ProfileCompletionFactory.getDefault(),
                    CadFlag.CAD_KEY_LEFT_RIGHT,
                    RangeFinderFactory.getInstance().newParameterFinder(),
                    RendererFactory.getInstance().createItemRenderer());
            }
            nameElement.setStyle(style);
            nameElement.setLineWidth(0.0F);
            addChild(nameElement);
        }
    }

    /**
     * ピンの状態を表すテキストラベルを生成します。
     *
     */
    private void createStateLabel() {
        if (stateLabel == null) {
            // Same style bits as the name label, but the state label gets no extra renderer.
            int style = 0x40 | 4 | 0x80;

            stateLabel = AppState.widgetFactory.createLabel();
            stateLabel.setStyle(style);
            stateLabel.setLineWidth(0.0F);
            addChild(stateLabel);
        }
    }

    /* (非 Javadoc)
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public void update(Observable obs, Object obj) {
        // Notifications for a presentation that reports itself invalid are ignored, leaving the
        // shapes as they were; otherwise the whole view is rebuilt.
        IPinPresentation aModel =
            (IPinPresentation) ((ModelElementUserObject) getUserObject())
            .getPresentation();
        if (!aModel.isValid()) {
            return;
        }

        refresh();
    }

    /* (非 Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jviewElement.BaseViewElement#setSelected(boolean)
     */
    @Override
    public void setSelected(boolean selected) {
        // Selection is recorded on the body before refresh rereads the other shapes from the
        // presentation.
        if (body != null) {
            body.setSelected(selected);
        }
        refresh();
    }

    /** The layout is rebuilt from the presentation, as refresh does. */
    @Override
    public void updateLayout() {
        refresh();
    }

    /* (非 Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jviewElement.BaseViewElement#refresh()
     */
    @Override
    public void refresh() {
        // Reads the presentation from the current user object and wraps it again with the model it
        // reports now. This lets a changed model reach every shape that copies getUserObject
        // afterwards.
        IPinPresentation aModel =
            (IPinPresentation) ((ModelElementUserObject) getUserObject())
            .getPresentation();
        ModelElementUserObject uo =
            new ModelElementUserObject(aModel.getModel(), aModel);
        setUserObject(uo);

        setDepth(aModel.getDepth());

        // updateDepths runs before initElements, so it relies on shapes made earlier by the
        // constructor. A marker newly created by initElements in this same pass gets no colour
        // index until the next refresh.
        updateDepths();
        initElements();
        // updateBody must come before updateMarkerPoints, because the marker points are computed
        // from the body's new location and size.
        updateBody();
        updateMarkerPoints();
        updateNameLabel();
        updateStateLabel();
        updateOrderingLabel();
        updateUpperBoundLabel();
        updateControlLabel();
        updateEffectLabel();
        updateStreamLabel();
        updateExceptionShape();

        // Handles are set up last, after every shape has its final geometry.
        setupHandles();
    }

    /**
     * 端と中心を結ぶマーカーの頂点の配列を取得する。
     *
     */
    private void updateMarkerPoints() {
        // Builds the midpoints of the body's sides, pulled 2 units inward: a horizontal pair
        // across the middle and a vertical pair down the centre. Example: a body at (10, 20), 40
        // wide and 20 high, gives (12, 30) and (48, 30), then (30, 22) and (30, 38). Nothing
        // happens when the marker has been removed.
        if (marker != null) {
            Pnt2d[] pnt = new Pnt2d[2];
            pnt[0] = new Pnt2d(body.getX() + 2.0,
                body.getY() + body.getHeight() / 2.0);
            pnt[1] = new Pnt2d(
                body.getX() + body.getWidth() - 2.0,
                body.getY() + body.getHeight() / 2.0);

            Pnt2d[] pntb = new Pnt2d[2];
            pntb[0] = new Pnt2d(
                   body.getX() + body.getWidth() / 2.0,
                   body.getY() + 2.0);
            pntb[1] = new Pnt2d(
                   body.getX() + body.getWidth() / 2.0,
                   body.getY() + body.getHeight() - 2.0);
            marker.setPoints(computeMarkerPoints(pnt[0], pnt[1], pntb[0], pntb[1]));
        }
    }

    /**
     * 本体の辺の中点からマーカーの点列を計算します。
     *
     * @param p0 1st point
     * @param p1 2nd point
     * @param pntb0 3rd point
     * @param pntb1 4th point
     * @return マーカーの点列
     */
    protected abstract Pnt2d[] computeMarkerPoints(Pnt2d p0, Pnt2d p1, Pnt2d pntb0, Pnt2d pntb1);

    /**
     * 名前表示用のラベルを設定します。
     *
     */
    private void updateNameLabel() {
        // The name label's user object pairs the model with the name sub-presentation rather than
        // the pin presentation itself.
        IPinPresentation aModel =
            (IPinPresentation) ((ModelElementUserObject) getUserObject())
            .getPresentation();
        ModelElementUserObject uo = new ModelElementUserObject(
            aModel.getModel(),
            aModel.getNamePresentation());
        nameElement.applyValue(uo);
        String name = aModel.getLabel();
        // Hidden when the label text is empty or the pin presentation is not visible; the name is
        // still set either way.
        nameElement.setVisibleState(!name.equals("") && aModel.getVisibility());
        nameElement.setName(name);
        // The stereotype slot carries the "name : classifier" text from buildNameText.
        nameElement.setStereotype(buildNameText());
        nameElement.setFontValue(aModel.getFont());
        nameElement.setBoundsRect(aModel.getNamePresentation().getRect());
    }

    /**
     * オブジェクトフロー状態の名前と、{@link UClassifierInState} が参照する分類子の名前から
     * "名前 : 分類子" の表記を構成します。
     *
     * @return テキスト表記
     */
    private String buildNameText() {
        // Example: an object flow state named order, whose type refers to classifier Order, yields
        // "order : Order". With no type, or a type without a classifier, the result keeps the
        // trailing separator, "order : ". Any other model element gives an empty string.
        UModelElement umdl =
            ((IPinPresentation) ((ModelElementUserObject) getUserObject())
             .getPresentation())
            .getModel();
        if (umdl instanceof UObjectFlowState) {
            UObjectFlowState ofs = (UObjectFlowState) umdl;
            String text = ofs.getNameString() + " : ";
            UClassifierInState ic = (UClassifierInState) ofs.getType();
            if (ic != null) {
                UClassifier uc = ic.getType();
                if (uc != null) {
                    text += uc.getNameString();
                }
            }
            return text;
        }
        return "";
    }

    /**
     * ステートラベルを設定します。
     *
     */
    private void updateStateLabel() {
        IPinPresentation aModel =
            (IPinPresentation) ((ModelElementUserObject) getUserObject())
            .getPresentation();
        // May be null; the user object below then carries a null element with the state
        // sub-presentation.
        UState state = getInState();

        ModelElementUserObject uo =
            new ModelElementUserObject(state, aModel.getStatePresentation());
        // The label's user object pairs the in-state, not the pin's model, with the state
        // sub-presentation.
        stateLabel.applyValue(uo);

        // Example: state idle gives name "[idle]" and stereotype "idle". With no state the name
        // becomes "[]", and the label is hidden because the plain name is empty.
        String name = (state == null) ? "" : ((UModelElement) state).getNameString();
        stateLabel.setVisibleState(!name.equals("") && aModel.getVisibility());
        stateLabel.setName("[" + name + "]");
        stateLabel.setStereotype(name);
        stateLabel.setFontValue(aModel.getFont());
        stateLabel.setBoundsRect(aModel.getStatePresentation().getRect());
    }

    /**
     * ピンの型が InState 状態の場合、その InState 状態を返します。
     *
     * @return UClassifierInState を参照するステート、無い場合は null
     */
    private UState getInState() {
        // Reads the user object's element, which is the model the presentation reported at the
        // last refresh. Only a UClassifierInState type with at least one in-state yields a result,
        // and only its first in-state is returned even when several are listed.
        UObjectFlowState ofs =
            (UObjectFlowState) ((ModelElementUserObject) getUserObject())
            .getElement();
        UClassifier type = ofs.getType();
        if (type instanceof UClassifierInState) {
            UClassifierInState state = (UClassifierInState) type;
            List inStates = state.getInStates();
            if (inStates.size() > 0) {
                return (UState) inStates.get(0);
            }
        }
        return null;
    }

    /**
     * ピンを構成する body シェイプを更新します。
     *
     */
    private void updateBody() {
        // Copies location, width and height from the presentation onto the body on each refresh.
        // The body also gets the freshly created user object, so it matches the other shapes.
        IPinPresentation aModel =
            (IPinPresentation) ((ModelElementUserObject) getUserObject())
            .getPresentation();
        body.setUserObject(getUserObject());
        Pnt2d location = aModel.getLocation();
        double width = aModel.getWidth();
        double height = aModel.getHeight();
        body.setLocation(location.x, location.y);
        body.setWidth(width);
        body.setHeight(height);
    }

    /**
     * 順序制約ラベルシェイプを設定する。
     *
     */
    private void updateOrderingLabel() {
        // ピンの取得
        IObjectFlowStatePresentation pin =
            (IObjectFlowStatePresentation) ((ModelElementUserObject) getUserObject())
            .getPresentation();

        // Shown only when constraint display is on for the pin, the ordering sub-presentation
        // exists and is visible, and its text is non-empty. Any other case falls through to the
        // hiding code below.
        if (pin.getConstraintVisibility()) {
            // ラベルのプレゼンテーション取得
            ILabelPresentation lp = pin.getOrderingPresentation();
            if (lp != null && lp.getVisibility()) {
                String label = lp.getLabel();
                if (label != null && label.length() > 0) {
                    // モデルの取得
                     SimpleObjectFlowState ofs =
                        (SimpleObjectFlowState) SimpleUmlUtil.getSimpleUml(pin.getModel());
                    // ユーザーオブジェクトの設定
                    ModelElementUserObject uo = new ModelElementUserObject(
                        ofs.getOrdering(),
                        lp);
                    // The user object pairs the model's ordering value with the label
                    // sub-presentation.
                    orderingLabel.applyValue(uo);
                    // 名前はつかないので表示しない
                    orderingLabel.setNameVisible(false);
                    // 表示可能な状態にする
                    orderingLabel.setVisibleState(true);
                    orderingLabel.setLabelVisible(true);
                    // ラベル書き換え
                    orderingLabel.setName("{ordering=" + label + "}");
                    // The line above shows label text FIFO as "{ordering=FIFO}", while the bare
                    // text goes to the stereotype slot.
                    orderingLabel.setStereotype(label);
                    // フォント設定
                    orderingLabel.setFontValue(lp.getFont());
                    // 大きさの設定
                    orderingLabel.setBoundsRect(lp.getRect());
                    // Returning here skips the reset below, which runs for every hidden case.
                    return;
                }
            }
        }
        // In the hidden case the user object is cleared and the bounds collapse to zero, so a
        // hidden label keeps no earlier model link or area.
        orderingLabel.applyValue(null);
        orderingLabel.setVisibleState(false);
        orderingLabel.setLabelVisible(false);
        orderingLabel.setBounds(0, 0, 0, 0);

    }

    /**
     * 上限制約ラベルシェイプを設定する。
     *
     *
     */
    private void updateUpperBoundLabel() {
        // ピンの取得
        IObjectFlowStatePresentation pin =
            (IObjectFlowStatePresentation) ((ModelElementUserObject) getUserObject())
            .getPresentation();

        // Same visibility test as the ordering label, applied to the upper-bound sub-presentation.
        if (pin.getConstraintVisibility()) {
            // ラベルのプレゼンテーション取得
            ILabelPresentation lp = pin.getUpperBoundPresentation();
            if (lp != null && lp.getVisibility()) {
                String label = lp.getLabel();
                if (label != null && label.length() > 0) {
                    // モデルの取得
                    SimpleObjectFlowState ofs =
                        (SimpleObjectFlowState) SimpleUmlUtil.getSimpleUml(pin.getModel());
                    // ユーザーオブジェクトの設定
                    ModelElementUserObject uo = new ModelElementUserObject(
                        ofs.getUpperBound(),
                        lp);
                    upperBoundLabel.applyValue(uo);
                    // 名前はつかないので表示しない
                    upperBoundLabel.setNameVisible(false);
                    // 表示可能な状態にする
                    upperBoundLabel.setVisibleState(true);
                    upperBoundLabel.setLabelVisible(true);
                    // ラベル書き換え
                    upperBoundLabel.setName("{upperBound=" + label + "}");
                    // Example: text 3 is shown as "{upperBound=3}".
                    upperBoundLabel.setStereotype(label);
                    // フォント設定
                    upperBoundLabel.setFontValue(lp.getFont());
                    // 大きさの設定
                    upperBoundLabel.setBoundsRect(lp.getRect());
                    return;
                }
            }
        }
        // This reset runs whenever any of the conditions above fails.
        upperBoundLabel.applyValue(null);
        upperBoundLabel.setVisibleState(false);
        upperBoundLabel.setLabelVisible(false);
        upperBoundLabel.setBounds(0, 0, 0, 0);

    }

    /**
     * 制御制約ラベルシェイプを設定する。
     *
     *
     */
    private void updateControlLabel() {
        // ピンの取得
        IObjectFlowStatePresentation pin =
            (IObjectFlowStatePresentation) ((ModelElementUserObject) getUserObject())
            .getPresentation();

        // Same visibility test as the other constraint labels, using the control sub-presentation.
        if (pin.getConstraintVisibility()) {
            // ラベルのプレゼンテーション取得
            ILabelPresentation lp = pin.getControlPresentation();
            if (lp != null && lp.getVisibility()) {
                String label = lp.getLabel();
                if (label != null && label.length() > 0) {
                    // モデルの取得
                    SimpleObjectFlowState ofs =
                        (SimpleObjectFlowState) SimpleUmlUtil.getSimpleUml(pin.getModel());
                    // ユーザーオブジェクトの設定
                    ModelElementUserObject uo = new ModelElementUserObject(
                        ofs.getControl(),
                        lp);
                    controlLabel.applyValue(uo);
                    // 名前はつかないので表示しない
                    controlLabel.setNameVisible(false);
                    // 表示可能な状態にする
                    controlLabel.setVisibleState(true);
                    controlLabel.setLabelVisible(true);
                    // ラベル書き換え
                    controlLabel.setName("{" + label + "}");
                    // Unlike ordering and upperBound, the text is wrapped in braces with no key:
                    // text x is shown as "{x}".
                    controlLabel.setStereotype(label);
                    // フォント設定
                    controlLabel.setFontValue(lp.getFont());
                    // 大きさの設定
                    controlLabel.setBoundsRect(lp.getRect());
                    return;
                }
            }
        }
        // This reset runs whenever any of the conditions above fails.
        controlLabel.applyValue(null);
        controlLabel.setVisibleState(false);
        controlLabel.setLabelVisible(false);
        controlLabel.setBounds(0, 0, 0, 0);

    }

    /**
     * 付加制約ラベルシェイプを設定する。
     *
     *
     */
    private void updateEffectLabel() {
        // ピンの取得
        IObjectFlowStatePresentation pin =
            (IObjectFlowStatePresentation) ((ModelElementUserObject) getUserObject())
            .getPresentation();

        // Same visibility test as the other constraint labels, using the effect sub-presentation.
        if (pin.getConstraintVisibility()) {
            // ラベルのプレゼンテーション取得
            ILabelPresentation lp = pin.getEffectPresentation();
            if (lp != null && lp.getVisibility()) {
                String label = lp.getLabel();
                if (label != null && label.length() > 0) {
                    // モデルの取得
                    SimpleObjectFlowState ofs =
                        (SimpleObjectFlowState) SimpleUmlUtil.getSimpleUml(pin.getModel());
                    // ユーザーオブジェクトの設定
                    ModelElementUserObject uo = new ModelElementUserObject(
                        ofs.getEffect(),
                        lp);
                    effectLabel.applyValue(uo);
                    // 名前はつかないので表示しない
                    effectLabel.setNameVisible(false);
                    // 表示可能な状態にする
                    effectLabel.setVisibleState(true);
                    effectLabel.setLabelVisible(true);
                    // ラベル書き換え
                    effectLabel.setName("{" + label + "}");
                    // As with the control label, text x is shown as "{x}".
                    effectLabel.setStereotype(label);
                    // フォント設定
                    effectLabel.setFontValue(lp.getFont());
                    // 大きさの設定
                    effectLabel.setBoundsRect(lp.getRect());
                    return;
                }
            }
        }
        // This reset runs whenever any of the conditions above fails.
        effectLabel.applyValue(null);
        effectLabel.setVisibleState(false);
        effectLabel.setLabelVisible(false);
        effectLabel.setBounds(0, 0, 0, 0);

    }

    /**
     * ストリーム制約ラベルシェイプを設定する。
     *
     *
     */
    private void updateStreamLabel() {
        // ピンの取得
        IObjectFlowStatePresentation pin =
            (IObjectFlowStatePresentation) ((ModelElementUserObject) getUserObject())
            .getPresentation();

        // Same visibility test as the other constraint labels, using the stream sub-presentation.
        if (pin.getConstraintVisibility()) {
            // ラベルのプレゼンテーション取得
            ILabelPresentation lp = pin.getStreamPresentation();
            if (lp != null && lp.getVisibility()) {
                String label = lp.getLabel();
                if (label != null && label.length() > 0) {
                    // モデルの取得
                    SimpleObjectFlowState ofs =
                    (SimpleObjectFlowState) SimpleUmlUtil.getSimpleUml(pin.getModel());
                    // ユーザーオブジェクトの設定
                    ModelElementUserObject uo = new ModelElementUserObject(
                        ofs.getStream(),
                        lp);
                    streamLabel.applyValue(uo);
                    // 名前はつかないので表示しない
                    streamLabel.setNameVisible(false);
                    // 表示可能な状態にする
                    streamLabel.setVisibleState(true);
                    streamLabel.setLabelVisible(true);
                    // ラベル書き換え
                    streamLabel.setName("{" + label + "}");
                    // As with the control label, text x is shown as "{x}".
                    streamLabel.setStereotype(label);
                    // フォント設定
                    streamLabel.setFontValue(lp.getFont());
                    // 大きさの設定
                    streamLabel.setBoundsRect(lp.getRect());
                    return;
                }
            }
        }
        // This reset runs whenever any of the conditions above fails.
        streamLabel.applyValue(null);
        streamLabel.setVisibleState(false);
        streamLabel.setLabelVisible(false);
        streamLabel.setBounds(0, 0, 0, 0);

    }

    /**
     * 例外を示す三角形シェイプを設定する。
     *
     */
    private void updateExceptionShape() {
        // ピンの取得
        IObjectFlowStatePresentation pin =
            (IObjectFlowStatePresentation) ((ModelElementUserObject) getUserObject())
            .getPresentation();

        IRectPresentation rp = pin.getExceptionPresentation();
        // Drawn only when an exception sub-presentation exists and is taller than 1 unit; a height
        // of exactly 1.0 or less hides the triangle.
        if (rp != null && rp.getHeight() > 1.0) {
            Rectangle2d r = rp.getRect();
            Pnt2d[] vertices = new Pnt2d[3];
            // The apex sits at the top centre and the base along the bottom edge. Example: rect
            // (0, 0, 10, 8) gives (5, 0), (0, 8) and (10, 8).
            vertices[0] = new Pnt2d(r.x + r.width / 2.0, r.y);
            vertices[1] = new Pnt2d(r.x, r.y + r.height);
            vertices[2] = new Pnt2d(r.x + r.width, r.y + r.height);

            // The triangle's user object pairs the model's exception value with its rect
            // sub-presentation.
            SimpleObjectFlowState ofs =
                (SimpleObjectFlowState) SimpleUmlUtil.getSimpleUml(pin.getModel());
            exceptionShape.setUserObject(new ModelElementUserObject(
                ofs.getException(),
                rp));
            exceptionShape.setVisibleState(true);
            exceptionShape.setDrawable(true);
            exceptionShape.setVertices(vertices);
        }
        else {
        	// The hidden case clears the user object and the vertices as well as visibility, so
        	// nothing of an earlier triangle remains.
        	exceptionShape.setUserObject(null);
        	exceptionShape.setVisibleState(false);
        	exceptionShape.setDrawable(false);
        	exceptionShape.setVertices(new Pnt2d[0]);
        }
    }

    /**
     * アイテムのデプスを更新する。
     *
     */
    public void updateDepths() {
        // The body sits one step below the element's depth, and the other parts two steps below.
        // Example: depth 10 puts the body at 9 and the labels and triangle at 8. The marker takes
        // depth minus 2 as its colour index.
        int depth = getDepth();
        body.setDepth(depth - 1);
        if (marker != null) {
            marker.setColorIndex(depth - 2);
        }
        nameElement.setDepthOffset(depth - 2);
        stateLabel.setDepthOffset(depth - 2);

        orderingLabel.setDepthOffset(depth - 2);
        upperBoundLabel.setDepthOffset(depth - 2);
        controlLabel.setDepthOffset(depth - 2);
        effectLabel.setDepthOffset(depth - 2);
        streamLabel.setDepthOffset(depth - 2);
        exceptionShape.setDepth(depth - 2);
    }

    /**
     * アイテムの外見を更新します。
     *
     */
    public void updateAppearance() {
        // The presentation is cast to both RectPresentation and StyleMapHolder, so the pin
        // presentation must be both.
        RectPresentation rp = (RectPresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
        IColorValue cv = PresentationShapeChecks.getFontColorWithAuto(rp);
        // When no font colour is resolved, the two text labels keep whatever colour they had.
        if (cv != null) {
            nameElement.setColorValue(cv);
            stateLabel.setColorValue(cv);
        }
        nameElement.setLabelHeight(2);
        stateLabel.setLabelHeight(2);
        body.setFillMode(2);
        body.setLineMode(2);
        // The body and the marker take the same fill colour from the presentation.
        body.setFillColorValue(PresentationShapeChecks.getFillColor((StyleMapHolder) rp));
        body.setColorFlags(7);
        // Skipped when a transition client has removed the marker.
        if (marker != null) {
            marker.updateDecorations(2);
            marker.setLineMode(2);
            marker.setFillColorValue(PresentationShapeChecks.getFillColor((StyleMapHolder) rp));
            marker.setColorFlags(7);
        }
        orderingLabel.setLabelWidth(2);
        orderingLabel.setLabelHeight(2);
        upperBoundLabel.setLabelWidth(2);
        upperBoundLabel.setLabelHeight(2);
        controlLabel.setLabelWidth(2);
        controlLabel.setLabelHeight(2);
        effectLabel.setLabelWidth(2);
        effectLabel.setLabelHeight(2);
        streamLabel.setLabelWidth(2);
        streamLabel.setLabelHeight(2);
        exceptionShape.setFillMode(2);
        exceptionShape.setLineMode(2);
    }


    /**
     * アイテムのレイヤを設定する。
     *
     */
    public void updateLayers() {
        // The body and the triangle go to layer 1, while the labels get the value 1 through
        // setLabelX instead.
        body.setLayer(1);
        nameElement.setLabelX(1);
        stateLabel.setLabelX(1);

        orderingLabel.setLabelX(1);
        upperBoundLabel.setLabelX(1);
        controlLabel.setLabelX(1);
        effectLabel.setLabelX(1);
        streamLabel.setLabelX(1);
        exceptionShape.setLayer(1);
    }

    /* (非 Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jviewElement.BaseViewElement#rebuildCycle()
     */
    @Override
    protected void rebuildCycle() {
        // A pin's labels take no part in the label cycle, so the cycle is left empty.
        ensureCycleList();
        clearCycleList();
    }
}
