/*
 * Draws an object link as a binary relation line with three text labels: the link name, and a role
 * label at each end. The constructor stores the presentation, wraps its model in a user object,
 * builds the line parts and labels, then calls onReset to set depth, layout, label text and
 * styles. Each label carries its own user object: the name is bound to the link, role A to
 * connection 0 and role B to connection 1. updateStyle reads those bindings back for per-end font
 * colors. onLayoutChanged turns each end's navigability and aggregation into a line-end
 * decoration, and observer updates rerun onReset.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

import java.util.Observable;

import unnamed.IColorValue;

/**
 * オブジェクトリンクのプレゼンテーションです。
 *
 */
public class ObjectLinkView extends BinaryRelationView {

    //////////////////////////////////////////
    // 変数

    /**
     * オブジェクトリンクのプレゼンテーション
     */
    protected IObjectLinkPresentation presentation;

    /**
     * ロールAのラベル
     */
    protected AbstractLabelView roleAText;

    /**
     * ロールBのラベル
     */
    protected AbstractLabelView roleBText;

    //////////////////////////////////////////
    // コンストラクタ

    /**
     * オブジェクトリンクを構築します。
     */
    public ObjectLinkView(IObjectLinkPresentation v) {
        // The user object must be set before initFigures, because every label builder reads the
        // presentation back through it.
        this.presentation = v;
        ModelElementUserObject ao = new ModelElementUserObject(v.getModel(), v);
        setUserObject(ao);
        initFigures();
        onReset();
    }

    public void initFigures() {

        // All three labels must exist before updateStyle and refresh, which dereference each of
        // them.
        createLineParts();
        createNameText();
        createRoleAText();
        createRoleBText();
        
        setVisibleState(true);
        setSelectable(true);
        updateStyle();
        refresh();

    }

    public void createRoleAText() {

        IObjectLinkPresentation v = (IObjectLinkPresentation)
                ((ModelElementUserObject) getUserObject()).getPresentation();

        int type = 0 | 4 | 0x40 | 0x40000000;

        roleAText = JP.co.obnevio.caddies.jomt.jsystem.AppState.
                widgetFactory.createLabel();

        roleAText.setStyle(type);

        // Role A is bound to connection 0 with its own role presentation; updateStyle reads this
        // element back to look up that end's font color.
        ModelElementUserObject ao = new ModelElementUserObject(((ULink) v.getModel()).getConnection(0),
                v.getRoleAPresentation());

        roleAText.setUserObject(ao);

        roleAText.setDepth(-2);
        roleAText.setMargin(0f);

        addChildPending(roleAText);

    }

    public void createRoleBText() {

        IObjectLinkPresentation v = (IObjectLinkPresentation)
                ((ModelElementUserObject) getUserObject()).getPresentation();

        int type = 0 | 4 | 0x40 | 0x40000000;

        roleBText = JP.co.obnevio.caddies.jomt.jsystem.AppState.
                widgetFactory.createLabel();

        roleBText.setStyle(type);

        // Role B is bound to link connection 1, matching onReset and setLineEnds(1, ...).
        ModelElementUserObject ao = new ModelElementUserObject(((ULink) v.getModel()).getConnection(1),
                v.getRoleBPresentation());

        roleBText.setUserObject(ao);

        roleBText.setDepth(-2);
        roleBText.setMargin(0f);

        addChildPending(roleBText);

    }

    public void createNameText() {

        IObjectLinkPresentation v = (IObjectLinkPresentation)
                ((ModelElementUserObject) getUserObject()).getPresentation();

        int type = 0 | 4 | 0x40 | 0x40000000;

        nameElement = JP.co.obnevio.caddies.jomt.jsystem.AppState.
                widgetFactory.createLabel();

        // The name label is bound to the link itself, with the name presentation.
        ModelElementUserObject ao = new ModelElementUserObject(v.getModel(),
                v.getNamePresentation());

        nameElement.setUserObject(ao);

        nameElement.setStyle(type);

        nameElement.setDepth(-2);
        nameElement.setMargin(0f);

        addChildPending(nameElement);

    }

    @Override
    public void updateStyle() {
        super.updateStyle();

        // Each label takes an explicit automatic font color when one comes back, and otherwise
        // falls back to font color type 2; role colors are looked up through the connection in
        // each label's user object.
        IColorValue fontColor = PresentationShapeChecks.getFontColorWithAuto(this.presentation);
        if (fontColor != null) {
            nameElement.setFontColor(fontColor);
        } else {
            nameElement.setFontColorType(2);
        }

        nameElement.setLineColorType(2);

        IColorValue roleFontColorA = PresentationShapeChecks.getSubItemFontColor(
                this.presentation,
                ((ModelElementUserObject)this.roleAText.getUserObject()).getElement());
        if (roleFontColorA != null) {
            roleAText.setFontColor(roleFontColorA);
        } else {
            roleAText.setFontColorType(2);
        }

        IColorValue roleFontColorB = PresentationShapeChecks.getSubItemFontColor(
                this.presentation,
                ((ModelElementUserObject)this.roleBText.getUserObject()).getElement());
        if (roleFontColorB != null) {
            roleBText.setFontColor(roleFontColorB);
        } else {
            roleBText.setFontColorType(2);
        }

    }

    /**
     * プレゼンテーションを更新します。
     *
     * 背景色を設定しないと、他の図形の影がつたってきた場合、ちらつくので背景色を設定します。
     */
    @Override
    public void refresh() {
        super.refresh();
        nameElement.setBackgroundType(0x1);
        roleAText.setBackgroundType(0x1);
        roleBText.setBackgroundType(0x1);
    }

    public void adjustTextPositions() {
        // The line width value and all three labels take one less than the view's depth.
        int layer = getDepth();
        setLineWidthValue(layer - 0x1);
        nameElement.setDepth(layer - 0x1);
        roleAText.setDepth(layer - 0x1);
        roleBText.setDepth(layer - 0x1);
    }

    /**
     * プレゼンテーションをリセットします。
     */
    @Override
    public void onReset() {

        IObjectLinkPresentation v = (IObjectLinkPresentation)
                ((ModelElementUserObject) getUserObject()).getPresentation();

        ULink _link = (ULink) v.getModel();

        // Depth comes from the presentation first, then layout; each label gets its text from its
        // own presentation, and the role labels also take their connection's name as stereotype
        // text.
        setDepth(v.getDepth());
        adjustTextPositions();
        updateLayout();

        applyLabel(nameElement, v.getNamePresentation());

        applyLabel(roleAText, v.getRoleAPresentation());
        String s = _link.getConnection(0).getNameString();
        roleAText.setStereotype(s);

        applyLabel(roleBText, v.getRoleBPresentation());
        s = _link.getConnection(1).getNameString();
        roleBText.setStereotype(s);

        adjustTextPositions();

        updateStyle();

    }

    /**
     * レイアウトが変更されました。
     * プレゼンテーションを更新します。
     */
    @Override
    protected void onLayoutChanged() {
        IObjectLinkPresentation v = (IObjectLinkPresentation)
                ((ModelElementUserObject) getUserObject()).getPresentation();

        // Each end starts from its aggregation decoration, and a navigable end is then set to 1.
        // For A navigable, B non navigable and composite, with show_non_navigable on: A gets 1 and
        // B gets 8.
        int navigableTypeA = getAggregationDecoration(
                v.getNavigableTypeA(), v.getAggregationKindA());

        int navigableTypeB = getAggregationDecoration(
                v.getNavigableTypeB(), v.getAggregationKindB());

        // When both ends are navigable, both become 1 only if arrows for double navigability are
        // allowed; otherwise both keep their aggregation decoration.
        if (v.getNavigableTypeA().equals("navigable") &&
                v.getNavigableTypeB().equals("navigable")) {

            if (isArrowEnabledForDoubleNavigable()) {
                navigableTypeA = 1;
                navigableTypeB = 1;
            }
            
        } else if (v.getNavigableTypeA().equals("navigable")) {
            navigableTypeA = 1;
        } else if (v.getNavigableTypeB().equals("navigable")) {
            navigableTypeB = 1;
        }

        setLineEnds(0, navigableTypeA);
        setLineEnds(1, navigableTypeB);
    }

    /**
     * ナビゲート可能が両方設定されている場合に矢印が表示できるかどうかを返します。
     *
     * @return 表示する場合はtrue。
     */
    private boolean isArrowEnabledForDoubleNavigable() {
        // The setting is negated: arrows show unless
        // show_no_arrow_of_double_navigable_in_other_diagram is on.
        return !AppState.settings.getBoolean(
                "basic.show_no_arrow_of_double_navigable_in_other_diagram");
    }

    /**
     * 到達可能性と集約の種類から端点の装飾タイプを返します。
     *
     * @param navigableType 到達可能性を表す。
     *
     * @param aggregationType 集約の型を表す。
     *
     * @return 装飾タイプ。
     *
     */
    private int getAggregationDecoration(String navigableType, UAggregationKind aggregationType) {
        int ret = 0;

        // Decorations 6, 7 and 8 apply only to non navigable ends while show_non_navigable is on.
        // Otherwise aggregate gives 3, composite gives 4 and anything else gives 0, and a
        // navigable end always takes this second branch.
        if (AppState.settings.getBoolean("basic.show_non_navigable") &&
                navigableType.equals("non navigable")) {

            if (aggregationType.equals(UAggregationKind.AGGREGATE)) {
                ret = 7; // 到達不能で集約

            } else if (aggregationType.equals(UAggregationKind.COMPOSITE)) {
                ret = 8; // 到達不能で合成

            } else {
                ret = 6; // 到達不能
            }
        } else {
            if (aggregationType.equals(UAggregationKind.AGGREGATE)) {
                ret = 3;

            } else if (aggregationType.equals(UAggregationKind.COMPOSITE)) {
                ret = 4;
            }
        }

        return ret;
    }

    // バインドされたオブジェクトが更新された場合に呼び出されます。
    @Override
    public void update(Observable o, Object rhs) {
        if (!presentation.isValid()) {
            return;
        }
        // Any change to the bound presentation rebuilds labels, depth and styles through onReset.
        onReset();
    }

    @Override
    public void setVisibleState(boolean highlight) {
        // The view and its line are shown and hidden together.
        super.setVisibleState(highlight);
        setHighlighted(highlight);
    }


    @Override
    protected int getLineWidth() {
        return -1;
    }

}
