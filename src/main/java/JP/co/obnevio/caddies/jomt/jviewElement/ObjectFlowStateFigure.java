/*
 * Draws one object flow state node of an activity diagram as a group of child figures: a body
 * node, a header compartment box, a name label, an in-state label, five constraint labels, a
 * triangular exception shape, a tagged-values label and, in icon notation, a stereotype icon.
 * updateLayout is the entry point. It first runs initLayout, which creates any missing child and
 * applies style, priority and z-order, then picks an icon, label or compartment layout from the
 * notation type and the classifier's stereotype, and finally refreshes the optional labels, the
 * handles and the stereotype labels. The icon layout detaches the header compartment and the
 * compartment layout detaches the body and the icon, setting those fields to null, so every
 * relayout depends on initLayout recreating them first. The mode-change button is a handle placed
 * by PresentationPlacement, and all instances share one static handle-data array set through
 * setSharedArgs.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.List;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.ArrowPolyline;
import unnamed.BodyRect;
import unnamed.ButtonHandle;
import unnamed.CadFlag;
import unnamed.CadRendererRegistry;
import unnamed.IColorValue;
import unnamed.ComboToolButton;
import unnamed.IconHolder;
import unnamed.ProfileCompletionFactory;
import unnamed.RangeFinderFactory;
import unnamed.RendererFactory;

/**
 * オブジェクトフローの表示
 */
public class ObjectFlowStateFigure extends NodeFigure {

    /** ヘッダコンパートメント */
    protected BodyRect headerCompartment;

    /** 状態名を表示するテキストの矩形 */
    protected AbstractLabelView stateNameText;

    /** ordering を表示するテキストの矩形 */
    private AbstractLabelView orderingText;

    /** upperBound を表示するテキストの矩形 */
    private AbstractLabelView upperBoundText;

    /** control を表示するテキストの矩形 */
    private AbstractLabelView controlText;

    /** effect を表示するテキストの矩形 */
    private AbstractLabelView effectText;

    /** stream を表示するテキストの矩形 */
    private AbstractLabelView streamText;

    /** exception を表示する図形 */
    private ArrowPolyline exceptionShape;

    /** TaggedValue を表示するテキストの矩形 */
    private AbstractLabelView taggedValuesText;

    /** ステレオタイプアイコンの矩形 */
    private RectFigureBase iconFigure;

    /**
     * Separate presentation that holds only the icon's geometry. createIconFigure replaces it and
     * sizes it to the stereotype's icon width and height, and layoutIconStateFigure then moves it
     * so the icon sits centred at the top of the node.
     */
    private IObjectFlowStatePresentation flowStatePresentation;

    /** モード変更ボタン */
    protected ButtonHandle createTransitionButton;

    /** 共有パラメータ用配列 */
    private static Object[] sharedArgs;

    /** 水平方向のオフセット */
    private static final double horizontalOffset = PresentationUtil.getOffset(
            "default_offset.object_flow_state.horizontal_offset");

    /**
     * コンストラクタ
     *
     */
    public ObjectFlowStateFigure(IObjectFlowStatePresentation viewPresentation) {
        // No child figure is built here; they are all created lazily by initLayout on the first
        // updateLayout call.
        super(viewPresentation);
    }

    /**
     * Any change of selection triggers a full relayout, so this costs as much as an update from
     * the model.
     */
    @Override
    public void setSelected(boolean selected) {
        // The header compartment is null while the icon layout is active, because applyIconState
        // detaches it.
        if (headerCompartment != null) {
            headerCompartment.setSelected(selected);
        }
        // The relayout recreates any detached children and recomputes every bound after the
        // selection change.
        updateLayout();
    }

    /**
     * レイアウト更新
     *
     */
    @Override
    public void updateLayout() {
        // The user object must be a ModelElementUserObject whose presentation implements
        // IObjectFlowStatePresentation; anything else fails here with a ClassCastException.
        IObjectFlowStatePresentation p =
            (IObjectFlowStatePresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
        // The node's z-order comes from the presentation depth, and applyZOrders (run inside
        // initLayout) derives every child's z-order from it, so it has to be set before
        // initLayout.
        setZOrder(p.getDepth());

        // This must run before the branches below. It creates every child that refresh,
        // onUpdate and the update methods dereference, and it recreates the header
        // compartment that the icon layout removes.
        initLayout();

        // Chooses the layout. Notation type 1 with an icon-capable flow state gets the icon
        // layout; type 2 with a valid icon gets the inherited label layout; every other case gets
        // compartments plus name and state text. For example, notation type 1 whose flow state is
        // not icon-capable falls through to the compartment layout, not to the label layout.
        if (presentation.getNotationType() == 1
                && ClassifierUtil.isObjectFlowStateIcon(p.getObjectFlowState())) {
            layoutIconStateFigure();
        } else if (presentation.getNotationType() == 2
                && hasValidIcon()) {
            layoutLabel();
        } else {
            layoutCompartments();
            layoutNoIcon();
        }

        // The five constraint labels take their bounds from their own label presentations, so
        // their order among themselves does not matter; they only need the children created by
        // initLayout.
        updateOrderingFigure();
        updateUpperBoundFigure();
        updateControlFigure();
        updateEffectFigure();
        updateStreamFigure();
        updateExceptionFigure();
        // Tagged values are placed under the name or state label, so this must follow the layout
        // step that positions those labels.
        updateTaggedValues();
        // Creates or reuses the mode-change button and moves it to the current anchor, removing it
        // when no anchor is found.
        setupHandles();
        refreshModelLabels();
        updateIconsFromModel();
        refreshIcons();
        // The classifier's stereotype labels are updated last, after every child has its final
        // bounds.
        updateStereotypeLabels(getClassifier());
    }

    /**
     * In the icon layout the stereotype labels start under the icon rather than at the inherited
     * position. Example: minY 100 and a "control" classifier (icon height 25) give 125.
     */
    @Override
    protected double stereotypeBaseY() {
        IObjectFlowStatePresentation p =
            (IObjectFlowStatePresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
        if (presentation.getNotationType() == 1
                && ClassifierUtil.isObjectFlowStateIcon(p.getObjectFlowState())) {
            return presentation.getMinY() + getIconHeight();
        }
        return super.stereotypeBaseY();
    }

    /**
     * TaggedValues の更新
     */
    private void updateTaggedValues() {
        // The label is shown only when the show flag is on and a tagged-value name exists;
        // otherwise it is just hidden, and its old bounds and text are kept.
        if (((IObjectFlowStatePresentation) getLabelPresentation()).isShowTaggedValues()
                && ((IObjectFlowStatePresentation) getLabelPresentation()).getTaggedValueName(true) != null) {
            taggedValuesText.setVisibleState(true);
            taggedValuesText.setFontValue(presentation.getFont());
            // 中間点 計算
            double centerX = presentation.getLocation().x + (presentation.getWidth() / 2D);
            // TaggedValues を表示するための 横幅
            double clearWidth = presentation.getWidth() - 20;
            // TaggedValues の高さ
            double h = ((IObjectFlowStatePresentation) presentation).getTaggedValuesHeight(true);
            // The label is 20 narrower than the node and centred, so x works out to loc.x + 10.
            // Example: loc.x 50 and width 120 give centerX 110, clearWidth 100 and x 60.
            double x = centerX - (clearWidth / 2);
            // By default the label goes directly under the name label; when the in-state text is
            // shown it moves under that text instead.
            double y = nameElement.y + nameElement.textHeight;
            if (stateNameText.isTextShown()) {
                y = stateNameText.y + stateNameText.textHeight;
            }
            // Uses alignment 0, the value the name and state labels switch to when their text runs
            // over more than one line.
            taggedValuesText.setAlignmentValue(0);
            taggedValuesText.setName(
                    ((IObjectFlowStatePresentation) presentation).getTaggedValueName(true));
            taggedValuesText.setFontValue(
                    ((IObjectFlowStatePresentation) presentation).getFont());
            taggedValuesText.setBounds(x, y, clearWidth, h);
        } else {
            taggedValuesText.setVisibleState(false);
        }
    }

    /**
     * アイコンつきレイアウトで描画する
     */
    private void layoutIconStateFigure() {
        // Makes sure a body node and a matching icon exist before any bounds are set.
        ensureIconFigure();

        // Both calls below detach the header compartment and hide the stereotype labels; the first
        // one also shows the icon and switches the node to icon notation.
        applyIconState(true);
        applyCompartments(false);
        // The body covers the whole node rectangle, while the icon uses only the smaller rectangle
        // held in flowStatePresentation.
        applyBounds();
        updateNameFigure();

        // true makes getStateNameY place the state text below the node rather than inside it.
        updateStateNameText(true);

        Pnt2d loc = presentation.getLocation();
        // Centres the icon horizontally and aligns it with the node's top edge. Example: width 100
        // and a "control" icon 25 wide give an x offset of (100 - 25) / 2 = 37.5.
        flowStatePresentation.setLocation(
                new Pnt2d(loc.x + ((presentation.getWidth() - getIconWidth()) / 2),
                          loc.y));
        // The icon reads its bounds from flowStatePresentation, so it must be refreshed after that
        // location changes.
        iconFigure.updateGeometry();
    }


    /**
     * アイコンの幅を得る。
     *
     * @return アイコンの幅
     */
    private double getIconWidth() {
        // Returns the icon width for the classifier's stereotype string, or 0 when there is no
        // classifier or the stereotype has no icon. Together with getIconHeight it gives, for
        // example, 40 by 25 for "boundary".
        double w = 0;
        UClassifier c = getClassifier();

        if (c == null) {
            return w;
        }

        String s = c.getStereotypeString();

        // ステレオタイプごとのアイコン幅
        if ("interface".equals(s)) {
            w = 20;
        } else if ("actor".equals(s)) {
            w = 20;
        } else if ("control".equals(s)) {
            w = 25;
        } else if ("boundary".equals(s)) {
            w = 40;
        } else if ("entity".equals(s)) {
            w = 25;
        } else if ("information".equals(s)) {
            w = 30;
        }

        return w;
    }

    /**
     * bounds を適用する
     *
     */
    private void applyBounds() {
        // Copies the node's location and size onto the body node so that it fills the node.
        Pnt2d loc = presentation.getLocation();
        bodyNode.setCoordinates(loc.x, loc.y);
        bodyNode.setWidth(presentation.getWidth());
        bodyNode.setHeight(presentation.getHeight());
    }

    /**
     * レイアウト
     */
    @Override
    protected void layoutLabel() {
        // Sets the presentation font on the name and state labels before the superclass lays them
        // out, so the inherited layout measures them with the current font.
        IObjectFlowStatePresentation p =
            (IObjectFlowStatePresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
        nameElement.setFontValue(p.getFont());
        stateNameText.setFontValue(p.getFont());
        super.layoutLabel();
    }

    /**
     * アイコンとヘッダコンパートメントを非表示にする
     *
     */
    @Override
    protected void hideUnusedFigures() {
        // Both removals check for null first, so this can be called whatever is currently
        // attached.
        applyCompartments(false);
        applyIconState(false);
    }

    /**
     * true removes the stereotype icon and the header compartment, switches to icon notation,
     * shows the icon and hides the stereotype labels; false only detaches the icon.
     */
    private void applyIconState(boolean isIconVisible) {
        if (isIconVisible) {
            removeStereotypeIcon();
            setIconNotation(true);
            removeHeaderCompartment();

            if (iconFigure != null) {
                iconFigure.setVisibleState(isIconVisible);
            }
            setStereotypesVisible(false);

        } else {
            removeIcon();
        }
    }

    /**
     * コンパートメントの表示状態を変更する。
     *
     */
    private void applyCompartments(boolean visible) {
        // true removes the stereotype icon, the body node and the icon, then makes the header
        // compartment visible, selectable and editable; false detaches the header compartment. In
        // both cases the stereotype labels follow the flag.
        if (visible) {
            removeStereotypeIcon();
            // After this, bodyNode is null; refresh, onUpdate, update and restoreSelection test
            // for null to tell the compartment layout apart from the icon layout.
            removeBodyNode();
            removeIcon();

            if (headerCompartment != null) {
                headerCompartment.setVisibleState(visible);
                headerCompartment.setSelectableState(visible);
                headerCompartment.setEditableState(visible);
            }

        } else {
            removeHeaderCompartment();
        }

        setStereotypesVisible(visible);
    }

    /**
     * ヘッダコンパートメント を図形から削除する
     *
     */
    private void removeHeaderCompartment() {
        // Detaching and nulling the field lets createHeaderCompartment build a new one on the next
        // initLayout.
        if (headerCompartment != null) {
            detachChild(headerCompartment);
            headerCompartment = null;
        }
    }

    /**
     * アイコンのZ順調整をする。
     *
     */
    private void adjustIconOrder() {
        // Puts the body one level and the icon two levels below the figure's own z-order. This
        // overrides the body order set by applyZOrders during initLayout.
        bodyNode.setZOrder(getZOrder() - 1);
        iconFigure.setZOrder(getZOrder() - 2);
    }

    /**
     * アイコン と ボディ矩形のかさね優先度を変更する
     *
     */
    private void setIconPriority() {
        // The body gets priority 1 and the icon 2; the stereotype x setting matches the value
        // onUpdate uses.
        bodyNode.setPriority(1);
        iconFigure.setPriority(2);
        setStereotypeX(1);
    }

    /**
     * アイコンのスタイルを設定
     */
    private void configureIcon() {
        // The icon is filled with the same automatic fill colour that refresh gives the header
        // compartment, so both notations use one colour.
        iconFigure.setPattern(7);
        iconFigure.setBorderWidth(2);
        iconFigure.applyStyle(
                PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder) presentation));
        bodyNode.setLineStyle(2);
    }

    /**
     * ヘッダコンパートメントの配置を更新する
     *
     */
    private void updateHeaderBounds() {
        // Runs only when the compartment exists; it spans the full node rectangle and is made
        // visible, selectable and editable again on every layout.
        if (headerCompartment != null) {
            IObjectFlowStatePresentation p =
                (IObjectFlowStatePresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
            Pnt2d loc = p.getLocation();
            double width = p.getWidth();
            double height = p.getHeight();
            headerCompartment.setVisibleState(true);
            headerCompartment.setSelectableState(true);
            headerCompartment.setEditableState(true);
            headerCompartment.setBounds(loc.x, loc.y, width, height);
        }
    }

    /**
     * アイコンを作成する
     */
    private void ensureIconFigure() {
        // The compartment layout removes the body node, so it is recreated here before the icon
        // registers on it.
        createBodyNode();

        // An icon whose class or business variant no longer fits the classifier is dropped so that
        // a new one is built below. Example: if the stereotype changes from "entity" to "control",
        // the BusinessStereotypeFigure fails the check and a RectangleView replaces it.
        if (!isIconMatching()) {
            removeIcon();
        }

        // The icon is built only when none exists and icon notation applies, so a matching icon is
        // reused from one layout to the next.
        if (iconFigure == null
                && presentation.getNotationType() == 1
                && ClassifierUtil.isObjectFlowStateIcon((UObjectFlowState)
                        presentation.getModel())) {

            ModelElementUserObject umo =
                (ModelElementUserObject) getUserObject();

            // createIconFigure also replaces flowStatePresentation with a new presentation sized
            // for this icon.
            iconFigure = createIconFigure();
            iconFigure.setDisplayMode(2);

            // The icon gets its own copy of the user object, tagged "object" in the same way
            // getPresentationModel tags the node's model.
            ModelElementUserObject mlouo = new ModelElementUserObject(umo);
            mlouo.setObject("object");
            iconFigure.setModelObject(mlouo);
            // The icon is told when the body's selection changes.
            bodyNode.addSelectionListener(iconFigure);

            addChildPending(iconFigure);
        }
        // Style, priority and z-order are applied on every call, including when the existing icon
        // is reused.
        configureIcon();
        setIconPriority();
        adjustIconOrder();
    }

    /**
     * アイコン矩形を作成する
     * @return アイコン
     */
    private RectFigureBase createIconFigure() {

        // Returns null when the notation type is not 1, when the flow state has no classifier, or
        // when the stereotype has no icon.
        RectFigureBase cf = null;
        UClassifier c = getClassifier();

        if (presentation.getNotationType() == 1) {

            flowStatePresentation = new ObjectFlowStatePresentation();
            flowStatePresentation.setSize(getIconWidth(), getIconHeight());

            if (c != null) {
                // Used below to choose the business variant for actor, control and entity icons.
                List sl = c.getStereotypes();

                String s = c.getStereotypeString();

                // アイコン生成
                if ("interface".equals(s)) {
                    cf = new RectFigure(flowStatePresentation);

                } else if ("actor".equals(s)) {

                    new BusinessRectElement(flowStatePresentation);

                    if (hasBusinessStereotype(sl)) {
                        cf = new BusinessRectElement(flowStatePresentation, true);
                    } else {
                        cf = new BusinessRectElement(flowStatePresentation);
                    }

                } else if ("control".equals(s)) {
                    if (hasBusinessStereotype(sl)) {
                        cf = new RectangleView(flowStatePresentation, true);
                    } else {
                        cf = new RectangleView(flowStatePresentation);
                    }

                } else if ("boundary".equals(s)) {
                    cf = new FlowSymbolView(flowStatePresentation);

                } else if ("entity".equals(s)) {
                    if (hasBusinessStereotype(sl)) {
                        cf = new BusinessStereotypeFigure(flowStatePresentation, true);
                    } else {
                        cf = new BusinessStereotypeFigure(flowStatePresentation);
                    }

                } else if ("information".equals(s)) {
                    cf = new LabelViewElement(flowStatePresentation);

                }
            }
        }

        return cf;

    }

    /**
     * <business>ステレオタイプが含まれるかチェックする
     * @param l ステレオタイプのリスト
     * @return <business>ステレオタイプが含まれるか
     */
    private boolean hasBusinessStereotype(List l) {
        // Linear scan that compares names only; an empty list gives false. Every element must be a
        // UStereotype.
        for (int i = 0; i < l.size(); i++) {
            UStereotype s = (UStereotype) l.get(i);
            if ("business".equals(s.getNameString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * アイコンの高さを得る。
     *
     * @return アイコンの高さ
     */
    private double getIconHeight() {
        // Returns the icon height for the stereotype string, or 0 when there is no classifier or
        // no known stereotype; the cases mirror getIconWidth.
        double h = 0;
        UClassifier c = getClassifier();

        if (c == null) {
            return h;
        }

        String s = c.getStereotypeString();

        // ステレオタイプごとのアイコン高さ
        if ("interface".equals(s)) {
            h = 20;
        } else if ("actor".equals(s)) {
            h = 25;
        } else if ("control".equals(s)) {
            h = 25;
        } else if ("boundary".equals(s)) {
            h = 25;
        } else if ("entity".equals(s)) {
            h = 25;
        } else if ("information".equals(s)) {
            h = 20;
        }

        return h;
    }

    /**
     * アイコンがクラシファイアのステレオタイプに一致するか
     * @return アイコンがクラシファイアのステレオタイプに一致するか
     */
    private boolean isIconMatching() {
        // True only when the icon's class matches the stereotype and, for actor, control and
        // entity, its business flag also matches the list. A null icon fails every instanceof
        // test, so the result is then false.
        UClassifier c = getClassifier();
        List l = c.getStereotypes();
        boolean hasBusinessStereotype = hasBusinessStereotype(l);

        if (c != null) {
            String s = c.getStereotypeString();
            if (("interface".equals(s) && iconFigure instanceof RectFigure)
                    ||

                ("actor".equals(s)
                        && !hasBusinessStereotype
                        && iconFigure instanceof BusinessRectElement
                        && !((BusinessRectElement) iconFigure).isBusiness())
                    ||
                ("actor".equals(s)
                        && hasBusinessStereotype
                        && iconFigure instanceof BusinessRectElement
                        && ((BusinessRectElement) iconFigure).isBusiness())
                    ||

                ("control".equals(s)
                        && !hasBusinessStereotype
                        && iconFigure instanceof RectangleView
                        && !((RectangleView) iconFigure).isBusinessStereotype())
                    ||
                ("control".equals(s)
                        && hasBusinessStereotype
                        && iconFigure instanceof RectangleView
                        && ((RectangleView) iconFigure).isBusinessStereotype())
                    ||

                ("boundary".equals(s)
                        && iconFigure instanceof FlowSymbolView)
                    ||

                ("entity".equals(s)
                        && !hasBusinessStereotype
                        && iconFigure instanceof BusinessStereotypeFigure
                        && !((BusinessStereotypeFigure) iconFigure).isBusinessStereotype())
                    ||
                ("entity".equals(s)
                        && hasBusinessStereotype
                        && iconFigure instanceof BusinessStereotypeFigure
                        && ((BusinessStereotypeFigure) iconFigure).isBusinessStereotype())
                    ||

                ("information".equals(s) && iconFigure instanceof LabelViewElement)) {
                return true;
            }
        }
        return false;
    }

    /**
     * アイコンを削除する
     *
     */
    private void removeIcon() {
        // Detaches the icon and clears the field so that ensureIconFigure can build a new one.
        if (iconFigure != null) {
            detachChild(iconFigure);
            iconFigure = null;
        }
    }


    /**
    * 型のクラシファイアを返す。
    *
    * @return クラシファイア。無い場合 null を返す。
    */
    private UClassifier getClassifier() {
        // The flow state's type is treated as a UClassifierInState, and the classifier is that
        // type's own type; the result is null when the flow state has no type.
        UObjectFlowState umof =
            ((IObjectFlowStatePresentation) presentation).getObjectFlowState();
        UClassifierInState umcis = (UClassifierInState) umof.getType();
        if (umcis != null) {
            return umcis.getType();
        }
        return null;
    }

    /**
     * 図形の再描画を行う
     *
     */
    @Override
    public void update(Observable o, Object arg) {

        // Observer callback. It does nothing while the presentation is invalid.
        IObjectFlowStatePresentation p =
            (IObjectFlowStatePresentation) ((ModelElementUserObject) getUserObject()).getPresentation();

        if (!p.isValid()) {
            return;
        }

        // 更新前の選択状態を保持
        boolean isStereotypeOfSelected = false;
        // Records whether the body (icon layout) or the header compartment (compartment layout)
        // was selected, because updateLayout may detach and recreate these children and so lose
        // their selection.
        if (bodyNode != null && bodyNode.isSelected()) {
            isStereotypeOfSelected = true;
        } else if (bodyNode == null && headerCompartment.isSelected()) {

            isStereotypeOfSelected = true;
        }

        // Rebuilds the whole figure, including any children that were recreated.
        updateLayout();

        // Selection is restored only when it was held before the rebuild.
        if (isStereotypeOfSelected) {
            restoreSelection();
        }
    }


    /**
     * 選択状態を復元する
     *
     */
    private void restoreSelection() {
        // Nothing is restored if the name label is selected. Otherwise the header compartment is
        // selected when there is no body, and the body when there is one.
        if (!nameElement.isSelected()) {
            if (bodyNode == null) {
                headerCompartment.setSelected(true);
            } else {
                bodyNode.setSelected(true);
            }
        }
    }

    /**
     * 初期化処理
     */
    @Override
    protected void initLayout() {

        // The body node must exist first, because createNameText and createHeaderCompartment
        // register listeners on it, and the header compartment must exist before
        // createStateNameText registers on it.
        createBodyNode();
        // ヘッダーコンパートメントの生成
        createHeaderCompartment();
        // 名前テキストの作成
        createNameText();
        // ordering の作成
        createOrderingText();
        // upperBound の作成
        createUpperBoundText();
        // control の作成
        createControlText();
        // effect の作成
        createEffectText();
        // stream の作成
        createStreamText();
        // 例外図形生成
        createExceptionShape();
        // tagged values の作成
        createTaggedValuesText();

        // In状態テキストの作成
        createStateNameText();
        // Stereotype labels are refreshed for both the flow state and its classifier; the
        // classifier part is skipped through a null classifier when the flow state has no type.
        refreshStereotypes();
        refreshStereotypesOf(getClassifier());

        // Stereotype icons are refreshed from the model after all labels exist.
        updateObservableIcons();

        // refresh, onUpdate and applyZOrders dereference all children without null checks,
        // so they must follow the creators above.
        refresh();
        onUpdate();
        applyZOrders();
    }

    /**
     * ユーザーオブジェクトに "object" を設定して返す。
     * @return ModelElementUserObject
     */
    @Override
    protected ModelElementUserObject getPresentationModel() {

        // Tags the inherited user object as "object" before returning it; a null result is passed
        // on unchanged.
        ModelElementUserObject umo = super.getPresentationModel();
        if (umo != null) {
            umo.setObject("object");
        }

        return umo;
    }

    /**
     * tagged values の初期化
     *
     */
    private void createTaggedValuesText() {
        // Created once. Unlike the other labels it is built from the user object, starts disabled
        // and reports selection to this figure.
        ModelElementUserObject umo =
        (ModelElementUserObject) getUserObject();
        IObjectFlowStatePresentation p =
            (IObjectFlowStatePresentation) umo.getPresentation();

        if (taggedValuesText == null) {
            // createView takes the user object, while the other labels use createLabelView with no
            // argument.
            taggedValuesText = AppState.widgetFactory.createView(umo);
            taggedValuesText.setStyleFlags(0 | 0x40);
            taggedValuesText.setNameVisible(true);
            taggedValuesText.setModelObject(umo);
            taggedValuesText.setLineWidth(0);
            taggedValuesText.setFontValue(p.getFont());
            taggedValuesText.setPriority(1);

            taggedValuesText.setEnabledState(false);
            taggedValuesText.addSelectionListener(this);

            taggedValuesText.setAlwaysDraw(false);
            addChildPending(taggedValuesText);
        }
    }

    /**
     * In状態テキストの初期化
     *
     */
    private void createStateNameText() {
        // Created once; it follows the header compartment's selection.
        if (stateNameText == null) {
            stateNameText = AppState.widgetFactory.createLabelView();
            stateNameText.setAlignmentValue(1);
            stateNameText.setZOrder(-2);
            stateNameText.setLineWidth(0);
            stateNameText.setNameVisible(true);
            stateNameText.setStyleFlags(0 | 0x40 | 0x80);

            headerCompartment.addSelectionListener(stateNameText);
            addChildPending(stateNameText);
        }
    }

    /**
     * 名前テキストの初期化
     *
     */
    private void createNameText() {

        // Created once. The extra renderer is added only when the factory returns a label that
        // implements CadRendererRegistry.
        if (nameElement == null) {
            nameElement = AppState.widgetFactory.createLabelView();
            if (nameElement instanceof CadRendererRegistry) {
                ((CadRendererRegistry) nameElement).addRenderer(
                        ProfileCompletionFactory.getDefault(),
                        CadFlag.CAD_KEY_LEFT_RIGHT,
                        RangeFinderFactory.getInstance().newParameterFinder(),
                        RendererFactory.getInstance().createItemRenderer());
            }

            // uml1.4 フラッグONの場合のみ
            if (AppState.settings.getBoolean("basic.show_with_uml14_notation")) {
                // The group flag is set here only under the UML 1.4 notation setting;
                // updateNameFigure re-evaluates it, both ways, on every layout.
                nameElement.setGroupFlag(true);
            }
            // 名前 layout の owner の登録
            updateNameOwner();

            // Layout defaults; updateNameFigure later changes alignment and name visibility to
            // suit the label text.
            nameElement.setAlignmentValue(1);
            nameElement.setZOrder(-2);
            nameElement.setLineWidth(0);
            nameElement.setNameVisible(false);

            // f works out to 0xC4, and the same value is used for both the style flags and the
            // draw flags.
            int f = 0 | 0x40 | 0x80 | 4;
            nameElement.setStyleFlags(f);
            nameElement.setDrawFlags(f);
            // The name label follows the body node's selection.
            bodyNode.addSelectionListener(nameElement);

            addChildPending(nameElement);

            // This replaces the "name"-tagged copy set by updateNameOwner above with the plain
            // user object; updateNameFigure sets the tagged copy again on every layout.
            nameElement.setModelObject(getUserObject());
        }
    }


    /**
     * ordering テキストの初期化
     *
     */
    private void createOrderingText() {
        // The five constraint labels are created the same way. Each stays hidden with no model
        // object until its update method finds a visible, non-empty label.
        if (orderingText == null) {
            orderingText = AppState.widgetFactory.createLabelView();
            orderingText.setAlignmentValue(1);
            orderingText.setStyleFlags(1073741892);
            orderingText.setZOrder(-2);
            orderingText.setLineWidth(0);
            orderingText.setNameVisible(false);
            orderingText.setEditableState(true);
            orderingText.setFilledState(false);
            addChildPending(orderingText);
        }
    }
    /**
     * upperBound テキストの初期化
     *
     */
    private void createUpperBoundText() {
        if (upperBoundText == null) {
            upperBoundText = AppState.widgetFactory.createLabelView();
            upperBoundText.setAlignmentValue(1);
            upperBoundText.setStyleFlags(1073741892);
            upperBoundText.setZOrder(-2);
            upperBoundText.setLineWidth(0);
            upperBoundText.setNameVisible(false);
            upperBoundText.setEditableState(true);
            upperBoundText.setFilledState(false);
            addChildPending(upperBoundText);
        }
    }
    /**
     * control テキストの初期化
     *
     */
    private void createControlText() {
        if (controlText == null) {
            controlText = AppState.widgetFactory.createLabelView();
            controlText.setAlignmentValue(1);
            controlText.setStyleFlags(1073741892);
            controlText.setZOrder(-2);
            controlText.setLineWidth(0);
            controlText.setNameVisible(false);
            controlText.setEditableState(true);
            controlText.setFilledState(false);
            addChildPending(controlText);
        }
    }
    /**
     * effect テキストの初期化
     *
     */
    private void createEffectText() {
        if (effectText == null) {
            effectText = AppState.widgetFactory.createLabelView();
            effectText.setAlignmentValue(1);
            effectText.setStyleFlags(1073741892);
            effectText.setZOrder(-2);
            effectText.setLineWidth(0);
            effectText.setNameVisible(false);
            effectText.setEditableState(true);
            effectText.setFilledState(false);
            addChildPending(effectText);
        }
    }
    /**
     * stream テキストの初期化
     *
     */
    private void createStreamText() {
        if (streamText == null) {
            streamText = AppState.widgetFactory.createLabelView();
            streamText.setAlignmentValue(1);
            streamText.setStyleFlags(1073741892);
            streamText.setZOrder(-2);
            streamText.setLineWidth(0);
            streamText.setNameVisible(false);
            streamText.setEditableState(true);
            streamText.setFilledState(false);
            addChildPending(streamText);
        }
    }

    /**
     * 例外表示図形の初期化処理
     *
     */
    private void createExceptionShape() {
        // Created once and not selectable; updateExceptionFigure turns selection on only when a
        // triangle is drawn.
        if (exceptionShape == null) {
            exceptionShape = new ArrowPolyline();
            exceptionShape.setAlignmentValue(0);
            exceptionShape.setAlwaysDraw(true);
            exceptionShape.setStyleFlags(5);
            exceptionShape.setZOrder(-2);
            exceptionShape.setSelectable(false);
            exceptionShape.setEditableState(false);

            // The shape reports selection both to itself and to this figure.
            exceptionShape.addSelectionListener(exceptionShape);
            exceptionShape.addSelectionListener(this);

            addChildPending(exceptionShape);
        }
    }

    /**
     * 名前図形のユーザーオブジェクトを設定する
     *
     */
    private void updateNameOwner() {

        // Wraps the user object in a new copy tagged "name" on every call, so the name label
        // always carries its own tagged object.
        ModelElementUserObject umo =
            (ModelElementUserObject) getUserObject();

        ModelElementUserObject mlouo = new ModelElementUserObject(umo);
        mlouo.setObject("name");
        nameElement.setModelObject(mlouo);
    }

    /**
     * ヘッダコンパートメントを生成
     */
    private void createHeaderCompartment() {
        // Created once. Style flags come to 5, its z-order starts at -1 until applyZOrders resets
        // it, and it is selected together with the body node.
        ModelElementUserObject umo = (ModelElementUserObject) getUserObject();

        if (headerCompartment == null) {
            int f = 0 | 4 | 1;

            headerCompartment = new BodyRect();
            headerCompartment.setStyleFlags(f);
            headerCompartment.setAlwaysDraw(true);
            headerCompartment.setModelObject(umo);
            headerCompartment.setZOrder(-1);
            headerCompartment.setBorderWidth(2);

            // The compartment listens to its own selection and to the body's.
            headerCompartment.addSelectionListener(headerCompartment);
            bodyNode.addSelectionListener(headerCompartment);

            addChildPending(headerCompartment);
        }
    }

    /**
     * 線種と色を設定する
     *
     */
    @Override
    public void refresh() {

        // Applies line and colour style to every child. No child other than bodyNode is checked
        // for null, so this must run after the create methods in initLayout.
        IObjectFlowStatePresentation p =
            (IObjectFlowStatePresentation) ((ModelElementUserObject) getUserObject()).getPresentation();

        headerCompartment.setBorderStyle(2);
        // the box is outlined in the line colour (palette 2), as a use case's ellipse
        headerCompartment.setColorMode(2);
        headerCompartment.setFillColorValue(
                PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder) p));
        headerCompartment.setLineStyle(2);
        headerCompartment.setDisplayMode(7);

        // the compartment layout drops the body (removeBodyNode); only the icon layout has one
        if (bodyNode != null) {
            bodyNode.setLineStyle(2);
        }

        // The font colour is applied only when an automatic colour is returned; otherwise the
        // label keeps its earlier colour.
        nameElement.setBorderStyle(2);
        nameElement.setLineStyle(2);
        IColorValue c = PresentationShapeChecks.getFontColorWithAuto(p);
        if (c != null) {
            nameElement.setNameColor(c);
        }

        stateNameText.setBorderStyle(2);
        stateNameText.setLineStyle(2);
        orderingText.setBorderStyle(2);
        orderingText.setLineStyle(2);
        upperBoundText.setBorderStyle(2);
        upperBoundText.setLineStyle(2);
        controlText.setBorderStyle(2);
        controlText.setLineStyle(2);
        effectText.setBorderStyle(2);
        effectText.setLineStyle(2);
        streamText.setBorderStyle(2);
        streamText.setLineStyle(2);
        exceptionShape.setBorderStyle(2);
        exceptionShape.setLineStyle(2);
    }

    /**
     * 描画優先度を設定する
     *
     */
    @Override
    public void onUpdate() {
        // The header compartment gets priority 3 and every other child gets 1; the body may be
        // null in the compartment layout.
        if (bodyNode != null) {
            bodyNode.setPriority(1);
        }
        headerCompartment.setPriority(3);
        nameElement.setPriority(1);
        stateNameText.setPriority(1);
        orderingText.setPriority(1);
        upperBoundText.setPriority(1);
        controlText.setPriority(1);
        effectText.setPriority(1);
        streamText.setPriority(1);
        exceptionShape.setPriority(1);
        setStereotypeX(1);
    }

    /**
     * 各図形のZ順を設定する
     *
     */
    public void applyZOrders() {
        // Layers the children under the figure's own z-order. Example: z 10 gives the body 10, the
        // header compartment 9, and every label, the exception shape and the stereotypes 8. Icon
        // and mini-icon layers use z itself.
        int z = getZOrder();
        bodyNode.setZOrder(z);
        headerCompartment.setZOrder(z - 1);
        nameElement.setZOrder(z - 2);
        stateNameText.setZOrder(z - 2);
        orderingText.setZOrder(z - 2);
        upperBoundText.setZOrder(z - 2);
        controlText.setZOrder(z - 2);
        effectText.setZOrder(z - 2);
        streamText.setZOrder(z - 2);
        exceptionShape.setZOrder(z - 2);
        taggedValuesText.setZOrder(z - 2);
        setStereotypeDepth(z - 2);
        setIconLayer(z);
        setMiniIconLayer(z);
    }

    /**
     * コンパートメント表示で配置する。
     *
     */
    public void layoutCompartments() {
        // Shows the compartment, stretches it over the node, then places the classifier's
        // stereotype labels; updateLayout places them again at its end.
        applyCompartments(true);
        updateHeaderBounds();
        updateStereotypeLabels(getClassifier());
    }

    /**
     * アイコンなしで名前と In状態を配置する。
     *
     */
    public void layoutNoIcon() {
        // false places the state text inside the node, under the stereotypes and the name.
        updateNameFigure();
        updateStateNameText(false);
    }

    /**
     * In状態範囲を更新します。
     *
     * @param isIconState アイコン状態の場合 true
     */
    private void updateStateNameText(boolean isIconState) {
        // Hides the label and makes it non-editable when there is no in-state or its name is null
        // or empty; otherwise shows it in brackets under the name.
        IObjectFlowStatePresentation p =
            (IObjectFlowStatePresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
        UState state = getInState();
        // A missing in-state is treated like an empty name.
        String stateName = state != null ? state.getNameString() : "";
        if (stateName == null || stateName.equals("")) {
            stateNameText.setVisibleState(false);
            stateNameText.setEditableState(false);
        } else {
            // The label shows the name in brackets, while the stereotype field holds the bare
            // name. Example: "Ready" is shown as "[Ready]".
            stateNameText.setName("[" + stateName + "]");
            stateNameText.setStereotype(stateName);
            stateNameText.setFontValue(p.getFont());
            // Text that spans more than one line uses alignment 0, and single-line text uses 1.
            if (p.getLineCount(stateName, horizontalOffset) > 1) {
                stateNameText.setAlignmentValue(0);
            } else {
                stateNameText.setAlignmentValue(1);
            }
            Pnt2d loc = p.getLocation();

            // The label is inset by horizontalOffset on each side and centred, so x equals loc.x +
            // horizontalOffset. Example: width 120 and offset 10 give width 100 and x = loc.x +
            // 10.
            double width = presentation.getWidth() - horizontalOffset * 2;
            double height = p.getStateHeight();
            double x = loc.x + presentation.getWidth() / 2 - width / 2;
            double y = getStateNameY(isIconState);

            // In icon notation the text goes below the node and its stereotypes, centred on the
            // node's centre X; this replaces the y from getStateNameY.
            if (presentation.getNotationType() == 1
                    && ClassifierUtil.isObjectFlowStateIcon(
                            p.getObjectFlowState())) {

                x = presentation.getCenterX() - width / 2;
                y = presentation.getMaxY()
                    + presentation.getStereotypesHeight();
            }

            // Height comes from the presentation's state height, not from the measured text.
            stateNameText.setBounds(x, y, width, height);

            // The label's model object pairs the in-state with the presentation, so editing the
            // label refers to the state.
            ModelElementUserObject umo =
                new ModelElementUserObject(state, p);
            stateNameText.setModelObject(umo);
            stateNameText.setVisibleState(true);
            stateNameText.setEditableState(true);
        }
    }

    /**
     * In the icon layout y is below the node, one name height lower when the name or base is
     * visible. Otherwise it is inside the node. Example: minY 100, stereotypes 15 and name height
     * 20 give 135.
     */
    private double getStateNameY(boolean isIconState) {
        IObjectFlowStatePresentation p =
            (IObjectFlowStatePresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
        double y;
        if (isIconState) {
            if (p.getNameVisibility() || p.getBaseVisibility()) {
                y = presentation.getMaxY() + p.getNameHeight();
            } else {
                y = presentation.getMaxY();
            }
        } else {
            y = p.getMinY()
                + presentation.getStereotypesHeight()
                + p.getNameHeight();
        }

        return y;
    }

    /**
     * In状態を返します。
     *
     * @return つながる In状態。無い場合 null を返す。
     */
    private UState getInState() {
        // Only the first in-state is used; null is returned when the type is not a
        // UClassifierInState or has no in-states.
        UClassifier c = ((UObjectFlowState) ((ModelElementUserObject)
                        getUserObject()).getElement()).getType();
        if (c instanceof UClassifierInState) {
            List l = ((UClassifierInState) c).getInStates();
            if (l.size() > 0) {
                return (UState) l.get(0);
            }
        }

        return null;
    }

    /**
     * Outside icon notation the name sits under the stereotypes and is inset by horizontalOffset
     * on both sides. In icon notation it is centred and ends at maxY plus the stereotypes height.
     * Example: maxY 200, stereotypes 15 and name height 20 give y 195.
     */
    private Rectangle2d getNameBounds() {

        // ObjectFlowState用の情報を取得
        IObjectFlowStatePresentation oP =
            (IObjectFlowStatePresentation)
            ((ModelElementUserObject) getUserObject()).getPresentation();

        double nameHeight = oP.getNameHeight();

        // 名前表示位置
        Pnt2d location = oP.getLocation();
        double x = location.x + horizontalOffset;
        double y = location.y + oP.getStereotypesHeight();

        double width = oP.getWidth() - horizontalOffset * 2;

        if (presentation.getNotationType() == 1
                && ClassifierUtil.isObjectFlowStateIcon(
                        oP.getObjectFlowState())) {

            x = presentation.getCenterX() - width / 2;
            y = presentation.getMaxY()
                + oP.getStereotypesHeight() - nameHeight;
        }

        return new Rectangle2d(x, y, width, nameHeight);
    }

    /**
     * Refreshes the name label's text, alignment, group flag, visibility, font and bounds from the
     * presentation.
     */
    private void updateNameFigure() {

        IObjectFlowStatePresentation p =
            (IObjectFlowStatePresentation) ((ModelElementUserObject) getUserObject()).getPresentation();

        // 名前表示の更新を行う
        nameElement.setName(p.getLabel());
        // Wrapped labels use alignment 0, and single-line labels use 1.
        if (p.getLineCount(p.getLabel(), horizontalOffset) > 1) {
            nameElement.setAlignmentValue(0);
        } else {
            nameElement.setAlignmentValue(1);
        }


        if (AppState.settings.getBoolean("basic.show_with_uml14_notation")) {
            nameElement.setGroupFlag(true);
        } else {
            nameElement.setGroupFlag(false);
        }
        // Name visibility is the inverse of the auto-resize flag.
        if (p.getAutoResize()) {
            nameElement.setNameVisible(false);
        } else {
            nameElement.setNameVisible(true);
        }
        // The stereotype field carries the combined "name : classifier" text.
        nameElement.setStereotype(getNameAndClassifierText());
        nameElement.setFontValue(p.getFont());

        // 範囲を指定
        nameElement.setBoundsRect(getNameBounds());
        // Puts the "name"-tagged user object back on the label, replacing the plain one set when
        // the label was created.
        updateNameOwner();
    }

    /**
     * ordering の更新処理
     *
     */
    private void updateOrderingFigure() {

        // The presentation's constraint visibility turns off all five constraint labels at once.
        // Within it, a label is shown only when its presentation exists, is visible and has a
        // non-empty label; otherwise it is cleared and hidden with zero bounds. Example: label
        // "FIFO" is shown as "{ordering=FIFO}".
        IObjectFlowStatePresentation p =
            (IObjectFlowStatePresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
        if (p.getConstraintVisibility()) {
            ILabelPresentation lp = p.getOrderingPresentation();
            // ordering の表示
            if (lp != null
                    && lp.getVisibility()
                    && lp.getLabel() != null
                    && lp.getLabel().length() > 0) {

                // The simple-UML view of the model supplies the ordering value that the label's
                // model object points to.
                SimpleObjectFlowState simple =
                    (SimpleObjectFlowState) SimpleUmlUtil.getSimpleUml(
                            p.getModel());

                orderingText.setModelObject(
                        new ModelElementUserObject(
                                simple.getOrdering(), lp));
                orderingText.setNameVisible(false);
                orderingText.setVisibleState(true);
                orderingText.setSelectableState(true);
                orderingText.setName("{ordering=" + lp.getLabel() + "}");
                orderingText.setStereotype(lp.getLabel());
                orderingText.setFontValue(lp.getFont());

                // Bounds come straight from the label presentation's own rectangle, not from the
                // node's geometry.
                orderingText.setBoundsRect(lp.getRect());
            } else {
                // Clearing the model object keeps a hidden label from referring to an old value.
                orderingText.setModelObject(null);
                orderingText.setVisibleState(false);
                orderingText.setSelectableState(false);
                orderingText.setBounds(0, 0, 0, 0);
            }
        } else {
            orderingText.setModelObject(null);
            orderingText.setVisibleState(false);
            orderingText.setSelectableState(false);
            orderingText.setBounds(0, 0, 0, 0);
        }
    }
    /**
     * upperBound の更新処理
     *
     */
    private void updateUpperBoundFigure() {

        IObjectFlowStatePresentation p =
            (IObjectFlowStatePresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
        // Same rules as ordering. Example: label "3" is shown as "{upperBound=3}".
        if (p.getConstraintVisibility()) {
            ILabelPresentation lp = p.getUpperBoundPresentation();

            if (lp != null
                    && lp.getVisibility()
                    && lp.getLabel() != null
                    && lp.getLabel().length() > 0) {

                SimpleObjectFlowState simple =
                    (SimpleObjectFlowState) SimpleUmlUtil.getSimpleUml(
                            p.getModel());

                upperBoundText.setModelObject(
                        new ModelElementUserObject(simple.getUpperBound(), lp));
                upperBoundText.setNameVisible(false);
                upperBoundText.setVisibleState(true);
                upperBoundText.setSelectableState(true);
                upperBoundText.setName("{upperBound=" + lp.getLabel() + "}");
                upperBoundText.setStereotype(lp.getLabel());
                upperBoundText.setFontValue(lp.getFont());

                upperBoundText.setBoundsRect(lp.getRect());
            } else {
                upperBoundText.setModelObject(null);
                upperBoundText.setVisibleState(false);
                upperBoundText.setSelectableState(false);
                upperBoundText.setBounds(0, 0, 0, 0);
            }
        } else {
            upperBoundText.setModelObject(null);
            upperBoundText.setVisibleState(false);
            upperBoundText.setSelectableState(false);
            upperBoundText.setBounds(0, 0, 0, 0);
        }
    }
    /**
     * control の更新処理
     *
     */
    private void updateControlFigure() {

        IObjectFlowStatePresentation p =
            (IObjectFlowStatePresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
        // Same rules as ordering, but the text has no key: label "x" is shown as "{x}".
        if (p.getConstraintVisibility()) {
            ILabelPresentation lp = p.getControlPresentation();

            if (lp != null
                    && lp.getVisibility()
                    && lp.getLabel() != null
                    && lp.getLabel().length() > 0) {

                SimpleObjectFlowState simple =
                    (SimpleObjectFlowState) SimpleUmlUtil.getSimpleUml(
                            p.getModel());

                controlText.setModelObject(
                        new ModelElementUserObject(simple.getControl(), lp));
                controlText.setNameVisible(false);
                controlText.setVisibleState(true);
                controlText.setSelectableState(true);
                controlText.setName("{" + lp.getLabel() + "}");
                controlText.setStereotype(lp.getLabel());
                controlText.setFontValue(lp.getFont());

                controlText.setBoundsRect(lp.getRect());
            } else {
                controlText.setModelObject(null);
                controlText.setVisibleState(false);
                controlText.setSelectableState(false);
                controlText.setBounds(0, 0, 0, 0);
            }
        } else {
            controlText.setModelObject(null);
            controlText.setVisibleState(false);
            controlText.setSelectableState(false);
            controlText.setBounds(0, 0, 0, 0);
        }
    }
    /**
     * effect の更新処理
     *
     */
    private void updateEffectFigure() {

        IObjectFlowStatePresentation p =
            (IObjectFlowStatePresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
        // Same rules and bare-brace text as control, with the effect value as the model object.
        if (p.getConstraintVisibility()) {
            ILabelPresentation lp = p.getEffectPresentation();

            if (lp != null
                    && lp.getVisibility()
                    && lp.getLabel() != null
                    && lp.getLabel().length() > 0) {

                SimpleObjectFlowState simple =
                    (SimpleObjectFlowState) SimpleUmlUtil.getSimpleUml(
                            p.getModel());

                effectText.setModelObject(
                        new ModelElementUserObject(simple.getEffect(), lp));
                effectText.setNameVisible(false);
                effectText.setVisibleState(true);
                effectText.setSelectableState(true);
                effectText.setName("{" + lp.getLabel() + "}");
                effectText.setStereotype(lp.getLabel());
                effectText.setFontValue(lp.getFont());

                effectText.setBoundsRect(lp.getRect());
            } else {
                effectText.setModelObject(null);
                effectText.setVisibleState(false);
                effectText.setSelectableState(false);
                effectText.setBounds(0, 0, 0, 0);
            }
        } else {
            effectText.setModelObject(null);
            effectText.setVisibleState(false);
            effectText.setSelectableState(false);
            effectText.setBounds(0, 0, 0, 0);
        }
    }
    /**
     * stream の更新処理
     *
     */
    private void updateStreamFigure() {

        IObjectFlowStatePresentation p =
            (IObjectFlowStatePresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
        // Same rules and bare-brace text as control, with the stream value as the model object.
        if (p.getConstraintVisibility()) {
            ILabelPresentation lp = p.getStreamPresentation();

            if (lp != null
                    && lp.getVisibility()
                    && lp.getLabel() != null
                    && lp.getLabel().length() > 0) {

                SimpleObjectFlowState simple =
                    (SimpleObjectFlowState) SimpleUmlUtil.getSimpleUml(
                            p.getModel());

                streamText.setModelObject(
                        new ModelElementUserObject(simple.getStream(), lp));
                streamText.setNameVisible(false);
                streamText.setVisibleState(true);
                streamText.setSelectableState(true);
                streamText.setName("{" + lp.getLabel() + "}");
                streamText.setStereotype(lp.getLabel());
                streamText.setFontValue(lp.getFont());

                streamText.setBoundsRect(lp.getRect());
            } else {
                streamText.setModelObject(null);
                streamText.setVisibleState(false);
                streamText.setSelectableState(false);
                streamText.setBounds(0, 0, 0, 0);
            }
        } else {
            streamText.setModelObject(null);
            streamText.setVisibleState(false);
            streamText.setSelectableState(false);
            streamText.setBounds(0, 0, 0, 0);
        }
    }

    /**
     * 例外（三角形）の更新処理
     *
     */
    private void updateExceptionFigure() {

        // Draws a triangle from the exception presentation's rectangle, only when the rectangle is
        // taller than 1.
        IObjectFlowStatePresentation p =
            (IObjectFlowStatePresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
        IRectPresentation rp = p.getExceptionPresentation();
        if (rp != null
                && rp.getHeight() > 1) {
            Rectangle2d r = rp.getRect();
            Pnt2d[] ps = new Pnt2d[3];
            // The apex is at the top centre and the base runs along the bottom edge. Example:
            // rectangle (10, 20, 30, 40) gives (25, 20), (10, 60) and (40, 60).
            ps[0] = new Pnt2d(r.x + r.width / 2, r.y);
            ps[1] = new Pnt2d(r.x, r.y + r.height);
            ps[2] = new Pnt2d(r.x + r.width, r.y + r.height);

            SimpleObjectFlowState simple =
                (SimpleObjectFlowState) SimpleUmlUtil.getSimpleUml(
                        p.getModel());

            exceptionShape.setModelObject(
                    new ModelElementUserObject(simple.getException(), rp));
            exceptionShape.setVisibleState(true);
            exceptionShape.setSelectableState(true);
            exceptionShape.setVertices(ps);
        } else {
            exceptionShape.setModelObject(null);
            exceptionShape.setVisibleState(false);
            exceptionShape.setSelectableState(false);
            // An empty vertex array leaves nothing to draw while the shape is hidden.
            exceptionShape.setVertices(new Pnt2d[0]);
        }
    }

    @Override
    protected void layoutText() {
        // Puts the name at the bottom of the node, at maxY minus the label height, and the state
        // text directly under it, both inset by horizontalOffset. Example: maxY 200, label height
        // 20 and name height 20 put the name at 180 and the state text at 200.
        double fullWidth = presentation.getWidth()
            - horizontalOffset * 2;
        double nameHeight = ((IObjectFlowStatePresentation)
                          presentation).getNameHeight();

        double x0 = presentation.getLocation().x + horizontalOffset;
        double y0 = presentation.getMaxY()
            - presentation.getLabelHeight();

        nameElement.setAlignmentValue(1);
        nameElement.setName(presentation.getLabel());
        nameElement.setBounds(x0, y0, fullWidth, nameHeight);

        double width = fullWidth;
        double height = ((IObjectFlowStatePresentation)
                                    presentation).getStateHeight();
        y0 += nameHeight;

        stateNameText.setAlignmentValue(1);
        stateNameText.setBounds(x0, y0, width, height);
    }

    @Override
    protected double stereotypeX(UStereotype stereotype) {
        Pnt2d loc = presentation.getLocation();
        if (presentation.getNotationType() == 1
                && ClassifierUtil.isObjectFlowStateIcon(
                        ((IObjectFlowStatePresentation)
                        presentation).getObjectFlowState())) {
            return loc.x + 1.5 * horizontalOffset;
        } else {
            return loc.x + horizontalOffset;
        }
    }

    @Override
    protected double stereotypeWidth(UStereotype stereotype) {
        // The width is the same for every stereotype: the label presentation's width minus an
        // offset on each side.
        return getLabelPresentation().getWidth()  - horizontalOffset * 2;
    }

    /**
     * オブジェクトフロー名表示の作成
     *
     * @return 表示文字列
     */
    private String getNameAndClassifierText() {
        // Builds "name : classifier", for example "order : Order". The " : " part is kept even
        // when there is no classifier, and the result is empty when the model is not a
        // UObjectFlowState.
        String s = "";
        UModelElement umo = presentation.getModel();

        if (umo instanceof UObjectFlowState) {
            UObjectFlowState umof = (UObjectFlowState) umo;

            s = umof.getNameString() + " : ";
            UClassifierInState umcis =
                (UClassifierInState) umof.getType();

            if (umcis != null) {
                UClassifier umc = umcis.getType();
                if (umc != null) {
                    s += umc.getNameString();
                }
            }
        }
        return s;
    }

    @Override
    protected void rebuildCycle() {
        // The cycle order is the stereotype labels, then the name, then the state text.
        ensureCycleList();
        clearCycleList();
        collectElements(stereotypeElements);
        addToCycle(nameElement);
        addToCycle(stateNameText);
    }

    /**
     * ハンドル設定。
     */
    @Override
    protected void setupHandles() {
        // The handles are placed two levels below the figure, the same depth as the labels.
        ensureModeButton();
        updateModeButtonLocation();
        setHandlesDepth(
                getZOrder() - 2);
    }

    /**
     * ボタンを生成する（再利用する）。
     */
    private void ensureModeButton() {
        // Delegates to addModeButton, which reuses the existing button.
        addModeButton();
    }

    /**
     * モード変更ボタンを追加する。
     *
     */
    private void addModeButton() {
        // The button is built once and then kept; attachHandle runs on every call.
        if (createTransitionButton == null) {
            IconHolder icon = new IconHolder((ImageIcon) IconFactory.transitionIconUnscaled());
            createTransitionButton = new ComboToolButton(
                icon,
                "SetMode%CreateTransitionMode",
                1,
                "diagramview.button.activity_action_state.drop_down_relation");
            createTransitionButton.setDropEnabled(true);
            createTransitionButton.setLevel(0);
        }
        attachHandle(createTransitionButton);
    }

    /**
     * モード変更ボタン位置更新。
     */
    protected void updateModeButtonLocation() {
        // When no anchor is found the button is removed and cleared, so the next setupHandles
        // builds a new one.
        if (createTransitionButton != null) {
            Pnt2d loc = getModeButtonLocation();

            if (loc == null) {
                removeHandle(createTransitionButton);
                createTransitionButton = null;
            } else {
                addHandle(createTransitionButton);
                createTransitionButton.setPosition(loc);
            }
        }
    }

    /**
     * モード変更ボタンロケーション計算。
     * @return モード変更ボタン位置
     */
    private Pnt2d getModeButtonLocation() {
        // The anchor depends on both the node presentation and the button itself.
        return PresentationPlacement.getRectAnchor(presentation, createTransitionButton);
    }

    @Override
    protected Object[] getHandleData() {
        // Returns the same static array for every instance, as last set by setSharedArgs; it is
        // null until then.
        return sharedArgs;
    }

    /**
     * 共有パラメータをセットする。
     *
     * @param args 共有パラメータ
     */
    public static void setSharedArgs(Object[] args){
        // Stores the array reference itself, so later changes to its elements are seen by every
        // figure's getHandleData.
        sharedArgs = args;
    }
}
