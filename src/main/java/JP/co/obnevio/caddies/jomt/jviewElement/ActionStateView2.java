/*
 * Builds and refreshes the figures that draw an action state: a transparent body that takes
 * clicks, an outline that is either a frame or a five- or six-point polygon, a name label, a
 * tagged-value label, a stereotype compartment and a mode button handle. Both update() and
 * setSelected() end in updateLayout(), which calls initLayout() to create any missing figures and
 * then takes one of three paths by notation type and stereotype. The figure fields are shared
 * state: the remove methods set them to null and the create methods rebuild them lazily, so the
 * styling and stacking methods check the box and polygon for null first. shapeOffset is written on
 * the drawing path before updateNameLabel reads it.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;

import com.fenralia.judebiz.model.FlowChartChecker;

import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.ArrowPolyline;
import unnamed.ButtonHandle;
import unnamed.IColorValue;
import unnamed.ComboToolButton;
import unnamed.FrameFigure;
import unnamed.IconHolder;
import unnamed.SelectionListener;

/**
 * アクション状態のビュー要素クラスです。
 *
 */
public class ActionStateView2 extends AbstractArtifactElement {

    /** 境界ボックス */
    private FrameFigure boundaryBox;

    /** 多角形 */
    private ArrowPolyline polygonShape;

    /** タグ付き値ラベル */
    private AbstractLabelView taggedValueLabel;

    /** コンパートメント */
    private ActionStateLabelElement compartment;

    /** モードボタン */
    private ButtonHandle modeButton;

    /** ハンドルイメージ */
    private static Object[] images;

    /** オフセット */
    private double shapeOffset;

    /**
     * コンストラクタ
     *
     * @param  pm プレゼンテーション
     */
    public ActionStateView2(IActionStatePresentation pm) {
        // Only the presentation is passed on here; the figures are built later by initLayout,
        // which every updateLayout pass calls.
        super(pm);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSelected(boolean flag) {
        super.setSelected(flag);
        bodyNode.setSelected(flag);
        // If both outlines exist, only the box gets the flag; the draw methods each remove the
        // other outline, so after a drawing pass only one is left.
        if (boundaryBox != null) {
            boundaryBox.setSelected(flag);
        } else if (polygonShape != null) {
            polygonShape.setSelected(flag);
        }
        // updateLayout ends in setupHandles, which attaches the mode button, so disposeHandles
        // must run after it on deselection or the button would be attached again.
        updateLayout();
        // the flow button shows while the shape is selected
        if (flag) {
            refreshHandles();
        } else {
            disposeHandles();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateLayout() {
        // Stereotypes are made visible on every pass; the compartment branch hides them again
        // through hideUnusedFigures().
        setStereotypesVisible(true);

        setZOrder(presentation.getDepth());

        // The boundary box is rebuilt here on every pass if an earlier pass removed it; the
        // branches below then remove whichever outline they do not draw.
        initLayout();

        String stName = presentation.getStereotype();
        // Notation 2 with a valid icon lays out only the label; notation 1 with an icon for the
        // stereotype shows the compartment with no outline; anything else draws a shape. For
        // example, notation 1 with stereotype "process" but no compartment icon falls through to
        // the last branch and draws the process hexagon.
        if (presentation.getNotationType() == 2
                && hasValidIcon()) {
            compartment.detachElements();
            taggedValueLabel.setVisibleState(false);
            layoutLabel();
        } else if (presentation.getNotationType() == 1
                && compartment.hasIcon(stName)) {
            // hideUnusedFigures removes the polygon again and the rectangle too, so this branch
            // ends with no outline at all and the styling calls below only reach the body and
            // labels.
            removeStereotypeIcon();
            removePolygon();
            taggedValueLabel.setVisibleState(false);
            hideUnusedFigures();
            onUpdate();
            applyCompartments();
            updateZOrder();
            compartment.attachElements();
            compartment.setLabelText(stName);
        } else {
            compartment.detachElements();
            // Default offset, replaced only for the signal shapes. It must be set before
            // updateNameLabel(), which narrows the name label by it.
            shapeOffset = ActionStatePresentation.W_OFFSET;
            // Notation 0 always gets the frame, whatever the stereotype; stereotypes are compared
            // case-insensitively, so "Signal Sending" also matches.
            if (presentation.getNotationType() == 0) {
                drawRectangle();
            } else if ("signal sending".equalsIgnoreCase(stName)) {
                drawSendingShape();
                shapeOffset = ActionStatePresentation.SENDING_W_OFFSET;
            } else if ("signal receipt".equalsIgnoreCase(stName)) {
                drawReceiptShape();
                shapeOffset = ActionStatePresentation.RECEIPT_W_OFFSET;
            } else if ("process".equalsIgnoreCase(stName)) {
                drawProcessShape();
            } else {
                drawRectangle();
            }
            // Order matters: updateTaggedValueLabel places its label below the name label's y and
            // text height, so updateNameLabel must set those bounds first.
            updateLabelBounds();
            updateNameLabel();
            updateTaggedValueLabel();
            updateTaggedValues();
            onUpdate();
            applyCompartments();
            updateZOrder();
        }

        // Handles and icons are refreshed on all three paths.
        setupHandles();
        updateIconsFromModel();
        refreshIcons();
    }

    /**
     * タグ付き値のレイアウトを更新します。
     */
    private void updateTaggedValueLabel() {
        IActionStatePresentation pm = (IActionStatePresentation) getLabelPresentation();
        // Visibility is read from getLabelPresentation(), while the text and sizes below come from
        // presentation.
        if (!pm.isShowTaggedValues()) {
            taggedValueLabel.setVisibleState(false);
            return;
        }
        String labeltext = ((IActionStatePresentation) presentation).getTaggedValueName(true);
        // A null text hides the label even while tagged values are switched on.
        if (labeltext == null) {
            taggedValueLabel.setVisibleState(false);
        } else {
            taggedValueLabel.setVisibleState(true);
            Pnt2d pos = presentation.getLocation();
            // The label is centred with 10 units free on each side: a width of 120 at x 0 gives w
            // 100, cx 60 and px 10.
            double cx = pos.x + presentation.getWidth() / 2.;
            double w = presentation.getWidth() - 20.0;
            double h = presentation.getLabelHeight();
            double px = cx - w / 2.;
            double py = nameElement.y + nameElement.textHeight;
            // Without auto-resize the height grows to the full tagged-values height; with
            // auto-resize it stays at one label height.
            if (!presentation.getAutoResize()) {
                if (!taggedValueLabel.isNameVisible()) {
                    taggedValueLabel.setNameVisible(true);
                }
                taggedValueLabel.setAlignmentValue(0);
                h = ((IActionStatePresentation) presentation).getTaggedValuesHeight(true);
            } else {
                taggedValueLabel.setAlignmentValue(0);
            }
            taggedValueLabel.setFontValue(((IActionStatePresentation) presentation).getNameFont());
            taggedValueLabel.setName(labeltext);
            taggedValueLabel.setBounds(px, py, w, h);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void update(Observable observable, Object obj) {
        if (!presentation.isValid()) {
            return;
        }
        updateLayout();
    }

    /**
     * 初期化を行います。
     */
    @Override
    protected void initLayout() {
        // The body comes first because each create method below registers its figure as a
        // selection listener on bodyNode.
        createBodyNode();
        createNameElementLayer();
        createNameLabel();
        createTaggedValueLabel();

        // The compartment is created once and kept for the view's life; the other branches of
        // updateLayout only detach its elements.
        if (compartment == null) {
            compartment = new ActionStateLabelElement(presentation, bodyNode, nameElement);
            addChildPending(compartment);
        }

        refreshStereotypes();
        updateNameLabelVisibility();
        refreshStereotypes();
        onUpdate();
        applyCompartments();
        updateZOrder();
    }

    /**
     * 名前ラベルの下に敷く外形枠を生成します (drawRectangle と同じ枠で、一度だけ作られます)。
     */
    private void createNameElementLayer() {
        createBoundaryBox();
    }

    /**
     * Auto-resize shows the name on one line with its name part hidden, as updateNameLabel does;
     * the tagged-value label shows only while tagged values are switched on.
     */
    private void updateNameLabelVisibility() {
        nameElement.setNameVisible(!presentation.getAutoResize());
        taggedValueLabel.setVisibleState(
                ((IActionStatePresentation) presentation).isShowTaggedValues());
    }

    /**
     * The tagged-value label takes the font colour that onUpdate gives the name label.
     */
    private void updateTaggedValues() {
        IColorValue c = PresentationShapeChecks.getFontColorWithAuto(presentation);
        if (c != null) {
            taggedValueLabel.setNameColor(c);
        }
    }

    /**
     * ラベルを生成して、追加します。
     */
    private void createNameLabel() {
        // Built once; later passes reuse it, so the settings below apply only at creation and
        // per-pass changes belong in updateNameLabel and onUpdate.
        if (nameElement == null) {
            // Same mask as the tagged-value label's, which adds the 4 bit.
            int groupMask = 0;
            groupMask |= 0x40;
            groupMask |= 0x80;
            nameElement = AppState.widgetFactory.createNameLabel();
            nameElement.setAlignmentValue(1);
            nameElement.setUserData(getUserObject());
            // a click on the name picks the action's body, which shows the handles
            nameElement.setSelectable(false);
            nameElement.setLineWidth(0.0f);
            nameElement.setEditMode(groupMask);
            bodyNode.addSelectionListener((SelectionListener) nameElement);
            this.addChild(nameElement);
        }
    }

    /**
     * タグ付き値ラベルを生成して、追加します。
     */
    private void createTaggedValueLabel() {
        ModelElementUserObject parent = (ModelElementUserObject) getUserObject();
        IActionStatePresentation pm = (IActionStatePresentation) parent.getPresentation();
        // pm only supplies the initial font; each layout pass overwrites it with the name font in
        // updateTaggedValueLabel.
        if (taggedValueLabel == null) {
            int groupMask = 0;
            groupMask |= 0x40;
            groupMask |= 0x80;
            groupMask |= 4;
            taggedValueLabel = AppState.widgetFactory.createLabel(parent);
            taggedValueLabel.setEditMode(groupMask);
            taggedValueLabel.setNameVisible(true);
            taggedValueLabel.setUserObject(parent);
            taggedValueLabel.setLineWidth(0.0f);
            taggedValueLabel.setFontValue(pm.getFont());
            taggedValueLabel.setStyleFlags(1);
            bodyNode.addSelectionListener((SelectionListener) taggedValueLabel);
            taggedValueLabel.setShowLabel(false);
            taggedValueLabel.setFocusable(true);
            this.addChild(taggedValueLabel);
        }
    }

    /**
     * 外形枠を生成して、追加します。
     */
    private void createBoundaryBox() {
        // Built only while the field is null, which is also the state removeRectangle leaves
        // behind.
        if (boundaryBox == null) {
            int groupMask = 0;
            groupMask |= 4;
            groupMask |= 1;
            boundaryBox = new FrameFigure();
            boundaryBox.setGroupMask(groupMask);
            boundaryBox.setFilled(true);
            boundaryBox.setUserData(getUserObject());
            boundaryBox.setBorderWidth(2);
            boundaryBox.setVisible(true);
            boundaryBox.setEditable(false);
            boundaryBox.setSelectable(false);
            bodyNode.addSelectionListener((SelectionListener) boundaryBox);
            addChildPending(boundaryBox);
        }
    }

    /**
     * 多角形を生成して、追加します。
     */
    private void createPolygonShape() {
        if (polygonShape == null) {
            // Six points at the origin; drawProcessShape sets their coordinates, and
            // ensureFivePoints swaps in five for the signal shapes.
            Pnt2d[] points = new Pnt2d[]{new Pnt2d(), new Pnt2d(), new Pnt2d(),
                    new Pnt2d(), new Pnt2d(), new Pnt2d()};
            polygonShape = new ArrowPolyline(points);
            int groupMask = 0;
            groupMask |= 4;
            groupMask |= 1;
            polygonShape.setGroupMask(groupMask);
            polygonShape.setFilled(true);
            polygonShape.setUserData(getUserObject());
            polygonShape.setBorderWidth(2);
            polygonShape.setEditable(false);
            polygonShape.setVisible(true);
            polygonShape.setSelectable(false);
            bodyNode.addSelectionListener((SelectionListener) polygonShape);
            this.addChild(polygonShape);
        }
    }

    /**
     * 頂点数を6にします。
     */
    private void ensureSixPoints() {
        createPolygonShape();
        // The array is replaced only when the count is wrong; its values do not matter because
        // every draw method overwrites all points.
        if (polygonShape.getVertices().length != 6) {
            Pnt2d[] points = new Pnt2d[]{new Pnt2d(), new Pnt2d(), new Pnt2d(),
                    new Pnt2d(), new Pnt2d(), new Pnt2d()};
            polygonShape.setVertices(points);
        }
    }

    /**
     * 頂点数を5にします。
     */
    private void ensureFivePoints() {
        createPolygonShape();
        if (polygonShape.getVertices().length != 5) {
            Pnt2d[] points = new Pnt2d[]{new Pnt2d(), new Pnt2d(), new Pnt2d(),
                    new Pnt2d(), new Pnt2d()};
            polygonShape.setVertices(points);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUpdate() {
        bodyNode.setFillIndex(2);
        // the body only takes clicks; the box, polygon or icon (a decision's diamond) is the outline
        bodyNode.setTransparent(true);
        // Either outline may have been removed earlier in the pass, so each is styled only while
        // its field is set.
        if (boundaryBox != null) {
            boundaryBox.setFillIndex(2);
            boundaryBox.setFillPaint(PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder) presentation));
            boundaryBox.setPickFlags(7);
        }
        if (polygonShape != null) {
            polygonShape.setFillIndex(2);
            polygonShape.setFillPaint(PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder) presentation));
            polygonShape.setPickFlags(7);
        }
        nameElement.setFillIndex(2);
        nameElement.setLineStyle(2);
        IColorValue c = PresentationShapeChecks.getFontColorWithAuto(presentation);
        if (c != null) {
            nameElement.setNameColor(c);
        }
        applyStereotypeValues(2, 2);
    }

    /**
     * Styles and places the body, boundary and polygon shapes.
     */
    public void applyCompartments() {
        bodyNode.setStyleFlags(1);
        if (boundaryBox != null) {
            boundaryBox.setStyleFlags(2);
        }
        if (polygonShape != null) {
            polygonShape.setStyleFlags(2);
        }
        nameElement.setStyleFlags(1);
        setStereotypeX(1);
    }

    /**
     * 各図形のZオーダーを設定します。
     */
    public void updateZOrder() {
        // For a depth of 10 the body and icon layers sit at 10, the outline at 9, and the name,
        // tagged-value and stereotype labels at 6, the same depth setupHandles gives the handles.
        final int zorder = getDepth();
        if (boundaryBox != null) {
            boundaryBox.setZOrder(zorder - 1);
        }
        if (polygonShape != null) {
            polygonShape.setZOrder(zorder - 1);
        }
        nameElement.setZOrder(zorder - 4);
        taggedValueLabel.setZOrder(zorder - 4);
        setStereotypeDepth(zorder - 4);

        // ボディを最上にする
        bodyNode.setZOrder(zorder);
        setIconLayer(zorder);
        setMiniIconLayer(zorder);
    }

    /**
     * 組み込み名前ラベルを更新します。
     */
    private void updateNameLabel() {
        Pnt2d pos = presentation.getLocation();
        // The stereotype, tagged-value and name heights are centred as one stack: a height of 60
        // at y 0 with heights 10, 0 and 20 gives cy 30 - 15 = 15, and py 15 + 10 = 25.
        double cx = pos.x + presentation.getWidth() / 2;
        double cy = pos.y + presentation.getHeight() / 2
                - (presentation.getStereotypesHeight()
                + ((IActionStatePresentation) presentation).getTaggedValuesHeight(true)
                + ((IActionStatePresentation) presentation).getNameHeight()) / 2.;
        // When the stack is taller than the shape, cy would sit above its top, so it falls back to
        // half a label height below the top edge.
        if (cy < pos.y) {
            cy = pos.y + presentation.getLabelHeight() / 2.;
        }
        // shapeOffset narrows the label on both sides, keeping it clear of the slanted signal
        // edges.
        double w = presentation.getWidth() - shapeOffset * 2;
        double h = presentation.getLabelHeight();
        double px = cx - w / 2.;
        double py = cy + presentation.getStereotypesHeight();
        if (presentation.getAutoResize()) {
            if (nameElement.isNameVisible()) {
                nameElement.setNameVisible(false);
            }
        } else {
            if (!nameElement.isNameVisible()) {
                nameElement.setNameVisible(true);
            }
            h = ((IActionStatePresentation) presentation).getNameHeight();
            // A single-line name that fits in w is shown like the auto-resize case: one label
            // height with the name part hidden.
            if (isNameFitting(w)) {
                h = presentation.getLabelHeight();
                if (nameElement.isNameVisible()) {
                    nameElement.setNameVisible(false);
                }
            }
        }
        nameElement.setFontValue(((IActionStatePresentation) presentation).getNameFont());
        nameElement.setName(presentation.getLabel());
        nameElement.setStereotype(presentation.getLabel());
        nameElement.setBounds(px, py, w, h);
    }

    /**
     * ボディの矩形情報を更新します。
     */
    private void updateLabelBounds() {
        Pnt2d pos = presentation.getLocation();
        // The body covers the whole presentation rectangle, so a click anywhere inside the shape
        // hits it.
        bodyNode.setOrigin(pos.x, pos.y, presentation.getWidth(), presentation.getHeight());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void hideUnusedFigures() {
        removePolygon();
        removeRectangle();
        setStereotypesVisible(false);
    }

    /**
     * 矩形を描画します。
     */
    private void drawRectangle() {
        createBoundaryBox();
        removeStereotypeIcon();
        removePolygon();
        onUpdate();
        applyCompartments();
        updateZOrder();
        Pnt2d pos = presentation.getLocation();
        double w = presentation.getWidth();
        double h = presentation.getHeight();
        // With the UML 1.4 setting the corner size is a third of the width, capped at 25: a width
        // of 60 gives 20, a width of 150 gives 25.
        if (AppState.settings.getBooleanOrDefault(
                "basic.show_with_uml14_notation")) {
            double d = Math.min(w / 3., 25.);
            boundaryBox.setRoundedBounds(pos.x, pos.y, w, h, d, h);
        } else {
            boundaryBox.setBounds(pos.x, pos.y, w, h);
        }
    }

    /**
     * プロセスの形を描画します。
     */
    private void drawProcessShape() {
        ensureSixPoints();
        removeStereotypeIcon();
        removeRectangle();
        onUpdate();
        applyCompartments();
        updateZOrder();
        Pnt2d pos = presentation.getLocation();
        double w = presentation.getWidth();
        double h = presentation.getHeight();
        Pnt2d[] vertices = polygonShape.getVertices();
        // The left side has an inward notch and the right side a point, both 12% of the width
        // deep: for a width of 100 at x 0 the notch vertex is at x 12 and the right corners at x
        // 88.
        vertices[0].set(pos.x, pos.y);// 第一
        vertices[1].set(pos.x + 0.12 * w, pos.y + h / 2.0);
        vertices[2].set(pos.x, pos.y + h);
        vertices[3].set(pos.x + w - 0.12 * w, pos.y + h);
        vertices[4].set(pos.x + w, pos.y + h / 2.0);
        vertices[5].set(pos.x + w - 0.12 * w, pos.y);// 第六
        polygonShape.setVertices(vertices);
    }

    /**
     * 送信の形を描画します。
     */
    private void drawSendingShape() {
        ensureFivePoints();
        removeStereotypeIcon();
        removeRectangle();
        onUpdate();
        applyCompartments();
        updateZOrder();
        Pnt2d pos = presentation.getLocation();
        double w = presentation.getWidth();
        double h = presentation.getHeight();
        Pnt2d[] vertices = polygonShape.getVertices();
        // Normally the arrow points right, with its tip at mid height on the right edge; reversed,
        // the tip moves to the left edge and the slanted corners sit at 12% of the width.
        if (((IActionStatePresentation) presentation).isSignalReverse()) {
            vertices[0].set(pos.x + 0.12 * w, pos.y); // 第一
            vertices[1].set(pos.x, pos.y + h / 2.0);
            vertices[2].set(pos.x + 0.12 * w, pos.y + h);
            vertices[3].set(pos.x + w, pos.y + h);
            vertices[4].set(pos.x + w, pos.y);
        } else {
            vertices[0].set(pos.x, pos.y);// 第一
            vertices[1].set(pos.x, pos.y + h);
            vertices[2].set(pos.x + w - 0.12 * w, pos.y + h);
            vertices[3].set(pos.x + w, pos.y + h / 2.0);
            vertices[4].set(pos.x + w - 0.12 * w, pos.y);
        }
        polygonShape.setVertices(vertices);
    }

    /**
     * 受信の形を描画します。
     */
    private void drawReceiptShape() {
        ensureFivePoints();
        removeStereotypeIcon();
        removeRectangle();
        onUpdate();
        applyCompartments();
        updateZOrder();
        Pnt2d pos = presentation.getLocation();
        double w = presentation.getWidth();
        double h = presentation.getHeight();
        Pnt2d[] vertices = polygonShape.getVertices();
        // The test is the opposite of the sending shape's: normally the inward notch is on the
        // left at 12% of the width, and reversed it moves to the right at 88%.
        if (!((IActionStatePresentation) presentation).isSignalReverse()) {
            vertices[0].set(pos.x, pos.y); // 第一
            vertices[1].set(pos.x + 0.12 * w, pos.y + h / 2.0);
            vertices[2].set(pos.x, pos.y + h);
            vertices[3].set(pos.x + w, pos.y + h);
            vertices[4].set(pos.x + w, pos.y);
        } else {
            vertices[0].set(pos.x, pos.y);// 第一
            vertices[1].set(pos.x, pos.y + h);
            vertices[2].set(pos.x + w, pos.y + h);
            vertices[3].set(pos.x + w - 0.12 * w, pos.y + h / 2.0);
            vertices[4].set(pos.x + w, pos.y);
        }
        polygonShape.setVertices(vertices);
    }

    /**
     * 四角形を削除します。
     */
    private void removeRectangle() {
        if (boundaryBox != null) {
            // Clearing the field makes the null checks elsewhere skip the box and lets
            // createBoundaryBox build a new one on the next initLayout.
            detachChild(boundaryBox);
            boundaryBox = null;
        }
    }

    /**
     * 多角形を削除します。
     */
    private void removePolygon() {
        if (polygonShape != null) {
            detachChild(polygonShape);
            polygonShape = null;
        }
    }

    /**
     * アイコンがラベルの下に来ます。
     */
    @Override
    protected boolean isIconBelowLabel() {
        return true;
    }

    /**
     * ラベルが収まるか判定します。
     *
     * @param width 幅
     *
     * @return ラベルが収まる場合はtrue、そうでない場合はfalse
     */
    private boolean isNameFitting(double width) {
        // A multi-line name never counts as fitting, so it keeps the full name height.
        if (!JomtUtilities.isSingleLine(presentation)) {
            return false;
        }

        return ((IActionStatePresentation) presentation).getNameWidth() <= width;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setupHandles() {
        // The button is created and attached before it is placed; placing it may remove it again
        // when no anchor is found.
        refreshModeButton();
        positionModeButton();
        setHandlesDepth(getDepth() - 4);
    }

    /**
     * モードボタンを表します。
     */
    private void refreshModeButton() {
        createModeButton();
    }

    /**
     * モードボタンを生成します。
     */
    private void createModeButton() {
        if (modeButton == null) {
            // The flow-chart test runs only when the button is first built: flow charts get a
            // plain button for the solid-arrow flow mode, other diagrams a drop-down combo button.
            IconHolder icon = new IconHolder((ImageIcon) IconFactory.transitionIconUnscaled());
            String mode = "CreateTransitionMode";
            if (FlowChartChecker.isFlowChart(presentation)) {
                modeButton = new ButtonHandle(icon, "SetMode%"
                + "com.fenralia.judebiz.control.mode.CreateFlowTransitionSolidArrowMode",
                1);
            } else {
                modeButton = new ComboToolButton(icon, "SetMode%" + mode,
                        1, "diagramview.button.activity_action_state.drop_down_relation");
            }
            modeButton.setHovered(true);
            modeButton.setLevel(0);
        }
        // Attached on every pass, whether the button is new or reused.
        attachHandle(modeButton);
    }

    /**
     * モードボタンの位置を移動します。
     */
    private void positionModeButton() {
        if (modeButton != null) {
            Pnt2d pos = computeButtonLocation();
            // With no anchor the button is removed and cleared, so the next setupHandles builds a
            // new one.
            if (pos == null) {
                removeHandle(modeButton);
                modeButton = null;
            } else {
                addHandle(modeButton);
                modeButton.setLocation(pos);
            }
        }
    }

    /**
     * ボタンの位置を計算します。
     *
     * @return ボタンの位置
     */
    private Pnt2d computeButtonLocation() {
        Pnt2d anchor;
        String stereotype = presentation.getStereotype();
        // Notation 1 with a flow_final_node or internal_connector stereotype anchors the button on
        // the right; every other case uses the rectangle anchor.
        if (presentation.getNotationType()
                == 1 && isSpecialNode(stereotype)) {
            anchor = PresentationPlacement.getRightAnchor(
                presentation, modeButton);
        } else {
            anchor = PresentationPlacement.getRectAnchor(
                presentation, modeButton);
        }
        return anchor;
    }

    /**
     * 特殊ノードかどうかを判定します。
     *
     * @param type ノードタイプ
     *
     * @return 特殊ノードの場合はtrue、そうでない場合はfalse
     */
    private boolean isSpecialNode(String type) {
        return "flow_final_node".equals(type)
                    || "internal_connector".equals(type);
    }

    /**
     * ステートボディを取得します。
     *
     * @return ステートボディの図形
     */
    public ActionStateLabelElement getIconProvider() {
        // Null until the first initLayout creates the compartment.
        return compartment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object[] getHandleData() {
        // The images are static, so one setImages call applies to every instance.
        return images;
    }

    /**
     * 画像を設定します。
     *
     * @param images 画像の配列
     */
    public static void setImages(Object[] images) {
        ActionStateView2.images = images;
    }

}
