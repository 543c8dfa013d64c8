/*
 * Draws one object on a diagram, backed by an IObjectClassPresentation, in one of three notations:
 * a box with the name, a divider line and one label per attribute value; a stereotype icon figure
 * (interface, actor, control, boundary or entity) with the name below it; or a label layout when
 * notation type 2 has a valid icon. Observer notifications arrive in update, which calls
 * updateLayout. updateLayout calls getBounds to lazily build and resync the child figures, then
 * picks one notation layout and finally refreshes icons. Moving between notations detaches and
 * later rebuilds the icon-notation children (stereotypeFigure, stereotypeIcon, bodyNode). The
 * box-notation children (classBox, nameElement, dividerLine, attributeShapes) are created once and
 * then only shown or hidden.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.CadFlag;
import unnamed.CadRendererRegistry;
import unnamed.IconHolder;
import unnamed.ProfileCompletionFactory;
import unnamed.RangeFinderFactory;
import unnamed.RendererFactory;

/**
 * classBox, nameElement, dividerLine and attributeShapes must exist before any layout, refresh or
 * selection method runs; getBounds creates them, so updateLayout has to run at least once before
 * setSelected or refresh is used directly.
 */
public class DiagramUi extends NodeFigure {
    /**
     * Rectangle drawn in box notation; it also serves as the overlap target in overlaps and as the
     * selection source that nameElement listens to, and its selected flag tells update whether
     * selection must be restored when there is no bodyNode.
     */
    private unnamed.BodyRect classBox;

    // 属性／操作のテキスト
    private List attributeShapes;

    // 名前、属性、操作の区切り線
    private unnamed.Polyline dividerLine;

    /**
     * Icon figure for the stereotype notation; it stays null in box notation and is discarded and
     * rebuilt whenever its class or business flag no longer matches the stereotype.
     */
    private RectFigureBase stereotypeFigure;
    /**
     * Separate presentation handed to the stereotype figure's constructor;
     * sizeStereotypePresentation and positionStereotypePresentation give it a fixed size per
     * stereotype kind and place it centred at the top of this object.
     */
    private IObjectClassPresentation stereotypePresentation;

    /** 矢印生成ツール */
    private unnamed.ButtonHandle createLinkTool;

    /**
     * Only stores the presentation; no child figure exists until getBounds runs through
     * updateLayout.
     */
    public DiagramUi(IObjectClassPresentation pm) {
        super(pm);
    }

    /**
     * Changes only the box's selected flag, even in icon notation where the box is hidden, and
     * then relays out so handles and children follow.
     */
    @Override
    public void setSelected(boolean s) {
        classBox.setSelected(s);
        updateLayout();
    }

    /**
     * Nothing is touched while the presentation is invalid. Selection is read before updateLayout
     * because layout can detach bodyNode and replace figures; if the body (or, without a body, the
     * box) was selected, updateSelection reapplies it afterwards, and handles are rebuilt last so
     * they match the new geometry.
     */
    @Override
    public void update(Observable observable, Object arg) {
        if (!presentation.isValid()) {
            return;
        }
        boolean sel = false;
        if (bodyNode != null && bodyNode.isSelected()) {
            sel = true;
        } else if (bodyNode == null && classBox.isSelected()) {
            sel = true;
        }
        updateLayout();
        if (sel) {
            updateSelection();
        }
        setupHandles();
    }

    /**
     * Centres the name horizontally with a 10-unit margin on each side, and centres name plus
     * stereotypes vertically. Example: location (0,0), width 100, height 60, stereotypes height
     * 12, name height 16 gives centre y 30 - 14 = 16, so the bounds become x 10, y 28, width 80,
     * height 16.
     */
    private void computeNameBounds() {
        Pnt2d loc = this.presentation.getLocation();
        double nameWidth;
        double nameHeight;
        double nameXLoc, nameYLoc;
        double nameCenterXLoc = loc.x + this.presentation.getWidth() / 2;
        double nameCenterYLoc = loc.y + this.presentation.getHeight() / 2
                - (this.presentation.getStereotypesHeight() + ((IObjectClassPresentation) this.presentation)
                        .getNameHeight()) / 2;
        // If name and stereotypes are taller than the presentation, the centre would fall above
        // the top edge, so it is pinned half a label height below the top instead.
        if (nameCenterYLoc < loc.y) {
            nameCenterYLoc = loc.y + this.presentation.getLabelHeight() / 2;
        }
        nameWidth = this.presentation.getWidth() - 20;
        nameHeight = ((IObjectClassPresentation) this.presentation).getNameHeight();
        nameXLoc = nameCenterXLoc - nameWidth / 2;
        nameYLoc = nameCenterYLoc + this.presentation.getStereotypesHeight();
        // Multi-line labels use alignment value 0 and single-line labels use 1.
        if (((IObjectClassPresentation) this.presentation).getLineCount(this.presentation.getLabel()) > 1) {
            this.nameElement
                    .setAlignmentValue(0);
        } else {
            this.nameElement
                    .setAlignmentValue(1);
        }
        if (this.presentation.getAutoResize()) {
            this.nameElement.setNameVisible(false);
        } else {
            this.nameElement.setNameVisible(true);
        }
        this.nameElement.setFontValue(((IObjectClassPresentation) this.presentation)
                .getNameFont());
        this.nameElement.setName(this.presentation.getLabel());
        this.nameElement.setStereotype(getSelectedText());
        this.nameElement.setBounds(nameXLoc, nameYLoc, nameWidth, nameHeight);

    }

    /**
     * The order matters: getBounds must build and resync children before any layout reads them.
     * Notation type 1 uses the icon layout only when the base class can be an icon; type 2 uses
     * layoutLabel only with a valid icon; every other case, including those two falling through,
     * uses the box layout.
     */
    @Override
    public void updateLayout() {
        this.setDepth(this.presentation.getDepth());
        this.getBounds();
        computeNameBounds();
        if ((this.presentation.getNotationType() == 1)
                && ClassifierUtil
                        .canBeIcon(((IObjectClassPresentation) this.presentation)
                                .getBaseClass())) {
            layoutStereotypeNotation();
        } else if (this.presentation.getNotationType() == 2
                && hasValidIcon()) {
            layoutLabel();
        } else {
            layoutClassBox();
        }
        updateIconsFromModel();
        refreshIcons();
    }

    /**
     * Hides the stereotype figure and the box parts; with false nothing is detached, so the
     * figures can be shown again without being rebuilt.
     */
    @Override
    protected void hideUnusedFigures() {
        setStereotypeSelected(false);
        setSelectedState(false);
    }

    /**
     * Leaves selection alone if the name or any attribute label is selected, so a selected
     * sub-item is not replaced by the whole figure. Otherwise it selects bodyNode and deselects
     * the box, or selects the box when there is no bodyNode; an empty attribute list counts as all
     * unselected.
     */
    private void updateSelection() {
        if (nameElement.isSelected()) {
            return;
        }
        boolean allWrapperAreUnselected = true;
        int i = 0;
        while (i < attributeShapes.size()) {
            AbstractLabelView attr = (AbstractLabelView) attributeShapes
                    .get(i);
            if (attr.isSelected()) {
                allWrapperAreUnselected = false;
                break;
            }
            i++;
        }
        if (allWrapperAreUnselected) {
            if (bodyNode == null) {
                classBox.setSelected(true);
            } else {
                bodyNode.setSelected(true);
                classBox.setSelected(false);
            }
        }
    }

    /**
     * Returns nothing; it assigns z-orders relative to this figure's own: the box one below, the
     * name, divider, attributes and stereotypes two below, and both icon layers at the base value.
     * getBounds calls it on every layout.
     */
    public void isMiniIconVisible() {
        int baseZOrder = this.getZOrder();

        // クラスボックス
        this.classBox.setZOrder(baseZOrder - 1);
        // クラス名
        this.nameElement.setZOrder(baseZOrder - 2);
        // 区切り線
        this.dividerLine.setZOrder(baseZOrder - 2);
        // 操作／属性
        for (int i = 0; i < this.attributeShapes.size(); i++) {
            AbstractLabelView attr = (AbstractLabelView) this.attributeShapes.get(i);
            attr.setZOrder(baseZOrder - 2);
        }

        this.setStereotypeDepth(baseZOrder - 2);
        this.setIconLayer(baseZOrder);
        this.setMiniIconLayer(baseZOrder);
    }

    /**
     * Sets draw mode 3 on the box and 1 on the name and every attribute label, then puts this
     * figure on layer 1; attribute labels added later get mode 1 in adjustAttributeCount.
     */
    @Override
    public void onUpdate() {
        this.classBox.setDrawMode(3);
        this.nameElement.setDrawMode(1);
        for (int i = 0; i < this.attributeShapes.size(); i++) {
            AbstractLabelView attr = (AbstractLabelView) this.attributeShapes.get(i);
            attr.setDrawMode(1);
        }

        this.setLayer(1);
    }

    /**
     * Assumes both stereotypeFigure and bodyNode exist; it is only reached from
     * updateStereotypeFigure after the figure has been created.
     */
    private void setStereotypeDepths() {
        this.stereotypeFigure.setDrawMode(2);
        this.bodyNode.setDrawMode(1);
    }

    /**
     * Keeps the body just below this figure and the stereotype figure one step further down,
     * matching the offsets isMiniIconVisible uses for the box parts.
     */
    private void layoutStereotypeLabels() {
        this.bodyNode.setZOrder(this.getZOrder() - 1);
        this.stereotypeFigure.setZOrder(this.getZOrder() - 2);
    }

    /**
     * Box notation: the box fills the presentation bounds, the name sits 10 in from the left and 4
     * down (plus the stereotypes height when shown), and the divider and attribute labels stack
     * below the name.
     */
    private void layoutClassBox() {
        Pnt2d loc = this.presentation.getLocation();
        double classBoxWidth = this.presentation.getWidth();
        double classBoxheight = this.presentation.getHeight();
        double nameXLoc, nameYLoc;
        double nameWidth, nameHeight;
        double lineXLoc, lineYLoc;
        double attrWidth, attrHeight, further;
        double attrXLoc, attrYLoc;
        Pnt2d[] linePoints;

        // Passing true detaches any icon-notation children left from an earlier notation and makes
        // the box, divider and labels visible before they are positioned.
        this.setSelectedState(true);

        // クラスボックス
        this.classBox.setBounds(loc.x, loc.y, classBoxWidth, classBoxheight);
        // Line style 2 is reset on every layout so that a classifier that is no longer active
        // loses the heavier style 3 set below.
        this.classBox
                .setLineStyle(2);

        // アクティブクラスなら線を太くする
        UClassifier bs = ((IObjectClassPresentation) this.presentation)
                .getBaseClass();
        if (bs != null && bs.isActive()) {
            this.classBox
                    .setLineStyle(3);

        }

        // クラス名
        this.nameElement.setName(this.presentation.getLabel());
        this.nameElement.setStereotype(getSelectedText());
        this.nameElement.setFontValue(this.presentation.getFont());
        // The 10-unit left inset and the width reduced by 20 give equal 10-unit margins inside the
        // box.
        nameXLoc = loc.x + 10;
        nameYLoc = loc.y + 4;

        // キャンバスに「ステレオタイプ」を表示するかどうか
        if (this.presentation.getStereotypeVisibility()) {
            nameYLoc += this.presentation.getStereotypesHeight();
        }

        nameWidth = classBoxWidth - 20;
        nameHeight = ((IObjectClassPresentation) this.presentation)
                .getMultiLineStringHeight(((IObjectClassPresentation) this.presentation)
                        .getLabel());
        if (this.presentation.getAutoResize()) {
            this.nameElement.setNameVisible(false);
        } else {
            this.nameElement.setNameVisible(true);
        }

        this.nameElement.setBounds(nameXLoc, nameYLoc, nameWidth, nameHeight);

        // 区切り線
        lineYLoc = loc.y + (this.presentation.getLabelHeight() + 4) + 4
                - this.presentation.getLabelHeight()
                + ((IObjectClassPresentation) this.presentation).getNameHeight();
        // The label-height terms above cancel, so the divider sits at loc.y + 8 + nameHeight; for
        // example y 100 and name height 16 give 124. It then moves down by the stereotypes height
        // when stereotypes are shown, matching the shift applied to the name.
        if (this.presentation.getStereotypeVisibility()) {
            lineYLoc += this.presentation.getStereotypesHeight();
        }
        lineXLoc = loc.x;

        // 属性
        attrXLoc = nameXLoc;
        // Attributes start 4 below the divider and share the name's x and width; further is the y
        // of the next visible label, and each label is one label height tall.
        attrYLoc = lineYLoc + 4;
        attrWidth = nameWidth;
        attrHeight = this.presentation.getLabelHeight();
        further = attrYLoc;

        // 属性の表示か
        if (((IObjectClassPresentation) this.presentation)
                .getAllAttributeVisibility()) {
            // Reuses the polyline's existing point array, which initDividerLine always creates
            // with exactly two points.
            linePoints = this.dividerLine.getPoints();
            linePoints[0].set(lineXLoc, lineYLoc);
            linePoints[1].set(lineXLoc + classBoxWidth, lineYLoc);
            this.dividerLine.setPoints(linePoints);
            this.dividerLine.setVisible(true);

            // Entry i is a String array whose index 1 holds the value, and it is paired with
            // attributeShapes entry i; syncAttributes has already sized that list to the object's
            // slot count.
            List attrs = ((IObjectClassPresentation) this.presentation)
                    .getAttributeLinkInfos();
            for (int attrsIdx = 0; attrsIdx < attrs.size(); attrsIdx++) {
                String[] attrValues = (String[]) attrs.get(attrsIdx);
                // キャンバス上に値なしの属性を表示しない場合
                if (!hasValue(attrValues[1])) {
                    unnamed.DiagramElement unSelected = (unnamed.DiagramElement) this.attributeShapes
                            .get(attrsIdx);
                    unSelected.setVisible(false);
                    unSelected.setSelectable(false);
                    unSelected.setEditable(false);
                    unSelected.setSelected(false);
                } else {
                    AbstractLabelView item = (AbstractLabelView) this.attributeShapes
                            .get(attrsIdx);
                    item.setName(((IObjectClassPresentation) this.presentation)
                            .getDummyDrawingAttrLinkStr(attrValues));
                    item.setStereotype(attrValues[1]);
                    item.setFontValue(this.presentation.getFont());
                    item.setVisible(true);
                    item.setSelectable(true);
                    item.setEditable(true);
                    item.setBounds(attrXLoc, further, attrWidth, attrHeight);
                    further += attrHeight;
                }
            }
        } else {
            // With attribute display off, the divider is hidden and every label is hidden, made
            // unselectable and uneditable, and deselected so no hidden label keeps the selection.
            this.dividerLine.setVisible(false);

            for (int i = 0; i < this.attributeShapes.size(); i++) {
                unnamed.DiagramElement beInvisible;
                beInvisible = (unnamed.DiagramElement) this.attributeShapes.get(i);
                beInvisible.setVisible(false);
                beInvisible.setSelectable(false);
                beInvisible.setEditable(false);
                beInvisible.setSelected(false);
            }
        }
    }

    /**
     * キャンバス上に値なしの属性を表示するか判定する。
     *
     * @param value 属性の値
     * @return true:表示する<br>
     *         false:表示しない<br>
     */
    private boolean hasValue(String value) {
        if (!((IObjectClassPresentation) this.presentation)
                .getNoValueAttributeVisibility()) {
            if (value == null) {
                return false;
            }
            if (value.equals("")) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected ModelElementUserObject getPresentationModel() {
        ModelElementUserObject model = super
                .getPresentationModel();
        if (model != null) {
            model.setObject("object");
        }
        return model;
    }

    /**
     * Returns nothing; it builds or resyncs every child and reapplies style and depth. classBox is
     * created first because initNameText registers the name on it as a selection listener, and
     * syncAttributes runs before refresh because refresh reads each label's user data as a
     * UAttributeLink.
     */
    protected void getBounds() {
        this.initClassBox();
        this.initNameText();
        this.initDividerLine();
        this.syncAttributes();
        this.refreshStereotypes();
        // User data must be a ModelElementUserObject whose presentation is an
        // ObjectClassPresentation, or this cast throws.
        ObjectClassPresentation objectPresentation = (ObjectClassPresentation) ((ModelElementUserObject) this
                .getUserData()).getPresentation();
        this.bindStereotypes(objectPresentation.getBaseClass(), objectPresentation);

        this.refresh();

        this.onUpdate();
        this.isMiniIconVisible();

        this.updateStereotypeLabels(objectPresentation.getBaseClass());
    }

    /**
     * With no classifiers, every attribute label is detached and removed back to front. When the
     * first classifier is a UClassifier, the label count is matched to the slot count and each
     * label is rebound to its slot. In any other case the labels are left as they are.
     */
    protected void syncAttributes() {
        UObject obj = (UObject) ((ModelElementUserObject) this
                .getUserData()).getElement();
        List modelAttrs;
        AbstractLabelView diagramAttr;
        UModelElement modelAttr;
        int attrsNum;
        int modelNum;

        // Created empty on the first call, so the loops below and in the layout methods can rely
        // on a non-null list.
        if (this.attributeShapes == null) {
            this.attributeShapes = new ArrayList(0);
        }
        if ((obj.getAllClassifiers() == null)
                || (obj.getAllClassifiers().size() == 0)) {
            attrsNum = this.attributeShapes.size();
            for (int i = 0; i < attrsNum; i++) {
                this
                        .detachChild((unnamed.DiagramElement) this.attributeShapes
                                .get(attrsNum - 1 - i));
                // Removing from the end keeps the indices of the labels not yet removed valid
                // during the loop.
                this.attributeShapes.remove(attrsNum - 1 - i);
            }
        } else if (obj.getAllClassifiers().get(0) instanceof UClassifier) {
            modelAttrs = obj.getAllSlots();
            modelNum = modelAttrs.size();
            attrsNum = this.attributeShapes.size();
            adjustAttributeCount(modelNum, attrsNum);
            for (int i = 0; i < this.attributeShapes.size(); i++) {
                diagramAttr = (AbstractLabelView) this
                        .attributeShapes.get(i);
                modelAttr = (UModelElement) modelAttrs.get(i);
                diagramAttr
                        .setUserData(new ModelElementUserObject(modelAttr,
                                this.presentation));
            }
        }
    }

    /**
     * Trims surplus labels from the end or appends new ones until the count matches. Example: 2
     * slots and 5 labels removes indices 4, 3 and 2; 4 slots and 1 label creates 3 labels.
     */
    protected void adjustAttributeCount(int modelNum, int attrsNum) {
        if (modelNum < attrsNum) {
            for (int i = 0; i < (attrsNum - modelNum); i++) {
                this.detachChild((unnamed.DiagramElement) this.attributeShapes
                        .get(attrsNum - 1 - i));
                this.attributeShapes.remove(attrsNum - 1 - i);
            }
        } else if (modelNum > attrsNum) {
            AbstractLabelView attr;
            int flags = 0 | 0x40 | 0x40000000;
            for (int i = 0; i < (modelNum - attrsNum); i++) {
                // New labels are added to the list before being attached, so index i in
                // attributeShapes stays paired with slot i when syncAttributes rebinds them.
                attr = AppState.widgetFactory.createLabelView();
                this.attributeShapes.add(attr);
                this.addChildPending(attr);
                attr.setLineWidth((float) 0);
                attr.setDrawMode(1);
                attr.setFillIndex(2);
                attr.setLayer(2);
                attr.setStyleFlags(flags);

                // A label created while this figure is active with its box selected joins the
                // existing selection instead of appearing unselected.
                if (this.isActive() && this.classBox.isSelected()) {
                    attr.setSelected(true);
                    attr.setFlag(true);
                }
            }
        }
    }

    /**
     * Created once with two fresh points; the box layout moves those two points instead of
     * replacing them.
     */
    protected void initDividerLine() {
        if (this.dividerLine == null) {
            this.dividerLine = new unnamed.Polyline();
            Pnt2d[] linePoints = new Pnt2d[2];
            linePoints[0] = new Pnt2d();
            linePoints[1] = new Pnt2d();
            this.dividerLine.setPoints(linePoints);
            this.addChildPending(this.dividerLine);
        }
    }

    /**
     * Created once. A text element that accepts renderers also gets the completion renderer for
     * left/right keys. The same flag value is used for style and edit flags, and classBox must
     * already exist because the name listens to its selection.
     */
    protected void initNameText() {
        if (this.nameElement == null) {
            this.nameElement = AppState.widgetFactory
                    .createTextElement();
            if (this.nameElement instanceof CadRendererRegistry) {
                ((CadRendererRegistry) this.nameElement).addRenderer(ProfileCompletionFactory
                                .getInstance(), CadFlag.CAD_KEY_LEFT_RIGHT,
                        RangeFinderFactory.getInstance().newParameterFinder(),
                        RendererFactory.getInstance()
                                .createItemRenderer());
            }
            this.setNameTextObject();
            this.nameElement.setFontValue(this.presentation.getFont());
            this.nameElement.setMultiline(true);
            this.nameElement
                    .setAlignmentValue(1);
            this.nameElement.setLineWidth((float) 0);

            this.nameElement.setNameVisible(false);

            int flags = 0 | 0x40 | 0x80 | 4;
            this.nameElement.setStyleFlags(flags);
            this.nameElement
                    .setEditFlags(flags);
            this.classBox.addSelectionListener((unnamed.SelectionListener) this.nameElement);

            this.addChildPending(this.nameElement);
        }
    }

    /**
     * Gives the name a copy of this figure's user object tagged "name", distinct from the "object"
     * tag on the box; layoutText and updateNameNotation call it again so the copy follows the
     * current user data.
     */
    private void setNameTextObject() {
        ModelElementUserObject user = (ModelElementUserObject) this
                .getUserData();
        ModelElementUserObject name;

        name = new ModelElementUserObject(user);
        name.setObject("name");
        this.nameElement.setUserData(name);
    }

    /**
     * Created once: it is pickable, starts with line style 2, and notifies both itself and this
     * figure on selection changes.
     */
    protected void initClassBox() {
        ModelElementUserObject user = (ModelElementUserObject) this
                .getUserData();
        if (this.classBox == null) {
            int flags = 0;
            this.classBox = new unnamed.BodyRect();
            ModelElementUserObject boxUser = new ModelElementUserObject(user);
            boxUser.setObject("object");
            this.classBox.setUserData(boxUser);

            flags |= 4;
            flags |= 1;

            this.classBox.setStyleFlags(flags);

            this.classBox.setPickable(true);
            this.classBox.setLineStyle(2);

            this.classBox.addSelectionListener((unnamed.SelectionListener) this.classBox);
            this.classBox.addSelectionListener((unnamed.SelectionListener) this);

            this.addChildPending(this.classBox);
        }
    }

    /**
     * Handles are disposed first because the figure they follow may be replaced. A figure that no
     * longer fits the stereotype is detached; a new one is built only when a stereotype model
     * exists. bodyNode must already exist, because the new figure is registered as a listener on
     * it and is styled and layered against it below.
     */
    private void updateStereotypeFigure() {
        this.disposeHandles();

        // See if the current figure is the correct one
        if (!this.isStereotypeFigureCurrent() && this.stereotypeFigure != null) {
            this.detachChild(this.stereotypeFigure);
            this.stereotypeFigure = null;
        }

        if (this.stereotypeFigure == null) {
            ModelElementUserObject user = (ModelElementUserObject) this
                    .getUserData();
            if (this.presentation.getStereotypeModel() != null) {
                this.stereotypePresentation = new ObjectClassPresentation();
                this.sizeStereotypePresentation();
                this.stereotypeFigure = this.createStereotypeFigure();
                this.stereotypeFigure.setDisplayMode(2);
                ModelElementUserObject boxUser = new ModelElementUserObject(
                        user);
                boxUser.setObject("object");
                this.stereotypeFigure.setUserData(boxUser);
                this.stereotypeFigure.setHighlighted(true);
                this.bodyNode.addSelectionListener((unnamed.SelectionListener) this.stereotypeFigure);
                this.addChildPending(this.stereotypeFigure);
            }
        }

        this.updateStereotypeLabels();
        this.setStereotypeDepths();
        this.layoutStereotypeLabels();
    }

    /**
     * Test whether the current stereotype figure matches the stereotype name
     * and whether the base class has a "business" stereotype.
     */
    private boolean isStereotypeFigureCurrent() {
        UStereotype stereotype = this.presentation.getStereotypeModel();
        // The base class is dereferenced without a check, so this method needs a presentation
        // whose base class is set.
        boolean isBusinessStereotype = this.hasBusinessStereotype(((IObjectClassPresentation) this.presentation)
                .getBaseClass().getStereotypes());
        if (stereotype != null) {
            String stereotypeName = stereotype.getNameString();
            if (stereotypeName != null
                    && this.presentation.getNotationType() == 1) {
                // The figure is current only when its class fits the name (interface with
                // RectFigure, actor with BusinessRectElement, control with RectangleView, boundary
                // with FlowSymbolView, entity with BusinessStereotypeFigure), and for actor,
                // control and entity only when its business flag equals whether the base class has
                // a "business" stereotype. Any other name or notation type ends in false.
                if ((stereotypeName.equals("interface") && this.stereotypeFigure instanceof RectFigure)
                        || (stereotypeName.equals("actor")
                                && !isBusinessStereotype
                                && this.stereotypeFigure instanceof BusinessRectElement && !((BusinessRectElement) this.stereotypeFigure)
                                .isBusiness())
                        || (stereotypeName.equals("actor")
                                && isBusinessStereotype
                                && this.stereotypeFigure instanceof BusinessRectElement && ((BusinessRectElement) this.stereotypeFigure)
                                .isBusiness())
                        || (stereotypeName.equals("control")
                                && !isBusinessStereotype
                                && this.stereotypeFigure instanceof RectangleView && !((RectangleView) this.stereotypeFigure)
                                .isBusinessStereotype())
                        || (stereotypeName.equals("control")
                                && isBusinessStereotype
                                && this.stereotypeFigure instanceof RectangleView && ((RectangleView) this.stereotypeFigure)
                                .isBusinessStereotype())
                        || (stereotypeName.equals("boundary") && this.stereotypeFigure instanceof FlowSymbolView)
                        || (stereotypeName.equals("entity")
                                && !isBusinessStereotype
                                && this.stereotypeFigure instanceof BusinessStereotypeFigure && !((BusinessStereotypeFigure) this.stereotypeFigure)
                                .isBusinessStereotype())
                        || (stereotypeName.equals("entity")
                                && isBusinessStereotype
                                && this.stereotypeFigure instanceof BusinessStereotypeFigure && ((BusinessStereotypeFigure) this.stereotypeFigure)
                                .isBusinessStereotype())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the figure class that isStereotypeFigureCurrent checks for, passing true as the
     * business flag when the base class has a "business" stereotype; an unknown name, a null name
     * or a notation type other than 1 returns null.
     */
    private RectFigureBase createStereotypeFigure() {
        RectFigureBase newStereotypeFigure = null;
        UStereotype stereotype = this.presentation.getStereotypeModel();
        if (stereotype != null) {
            String stereotypeName = stereotype.getNameString();
            if (stereotypeName != null
                    && this.presentation.getNotationType() == 1) {
                List stereos = ((IObjectClassPresentation) this.presentation)
                        .getBaseClass().getStereotypes();
                if (stereotypeName.equals("interface")) {
                    newStereotypeFigure = new RectFigure(
                            this.stereotypePresentation);
                } else if (stereotypeName.equals("actor")) {
                    boolean b = this.hasBusinessStereotype(stereos);
                    if (b) {
                        newStereotypeFigure = new BusinessRectElement(
                                this.stereotypePresentation, true);
                    } else {
                        newStereotypeFigure = new BusinessRectElement(
                                this.stereotypePresentation);
                    }
                } else if (stereotypeName.equals("control")) {
                    boolean b = this.hasBusinessStereotype(stereos);
                    if (b) {
                        newStereotypeFigure = new RectangleView(
                                this.stereotypePresentation, true);
                    } else {
                        newStereotypeFigure = new RectangleView(
                                this.stereotypePresentation);
                    }
                } else if (stereotypeName.equals("boundary")) {
                    newStereotypeFigure = new FlowSymbolView(
                            this.stereotypePresentation);
                } else if (stereotypeName.equals("entity")) {
                    boolean b = this.hasBusinessStereotype(stereos);
                    if (b) {
                        newStereotypeFigure = new BusinessStereotypeFigure(
                                this.stereotypePresentation, true);
                    } else {
                        newStereotypeFigure = new BusinessStereotypeFigure(
                                this.stereotypePresentation);
                    }
                }
            }
        }

        return newStereotypeFigure;
    }

    /**
     * True as soon as any element's name equals "business" exactly; an empty list gives false.
     * Every element must be a UStereotype.
     */
    private boolean hasBusinessStereotype(List stereos) {
        for (int i = 0; i < stereos.size(); i++) {
            if ("business".equals(((UStereotype) stereos.get(i))
                    .getNameString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each known stereotype gets a fixed width and height (control and entity share 38 by 52); an
     * unknown name leaves the presentation at its defaults.
     */
    private void sizeStereotypePresentation() {
        UStereotype stereotype = this.presentation.getStereotypeModel();
        if (stereotype != null) {
            String stereotypeName = stereotype.getNameString();
            if (stereotypeName.equals("actor")) {
                this.stereotypePresentation.setWidth(40.0);
                this.stereotypePresentation.setHeight(70.0);
            } else if (stereotypeName.equals("boundary")) {
                this.stereotypePresentation.setWidth(50.0);
                this.stereotypePresentation.setHeight(50.0);
            } else if (stereotypeName.equals("control")) {
                this.stereotypePresentation.setWidth(38.0);
                this.stereotypePresentation.setHeight(52.0);
            } else if (stereotypeName.equals("entity")) {
                this.stereotypePresentation.setWidth(38.0);
                this.stereotypePresentation.setHeight(52.0);
            } else if (stereotypeName.equals("interface")) {
                this.stereotypePresentation.setWidth(20.0);
                this.stereotypePresentation.setHeight(35.0);
            }
        }
    }

    /**
     * Places the stereotype presentation at the top edge, centred by subtracting a fixed
     * half-width from the object's centre. Example: x 50 and width 120 give actor x 50 + 60 - 18 =
     * 92 and interface x 110 - 11.5 = 98.5.
     */
    private void positionStereotypePresentation() {
        Pnt2d loc = this.presentation.getLocation();
        UStereotype stereotype = this.presentation.getStereotypeModel();
        if (stereotype != null) {
            String stereotypeName = stereotype.getNameString();
            double presWidth = this.presentation.getWidth();

            if (stereotypeName.equals("actor")) {
                this.stereotypePresentation.setLocation(new Pnt2d(loc.x
                                + presWidth / 2 - 18, loc.y));
            } else if (stereotypeName.equals("boundary")) {
                this.stereotypePresentation.setLocation(new Pnt2d(loc.x
                                + presWidth / 2 - 20, loc.y));
            } else if (stereotypeName.equals("control")) {
                this.stereotypePresentation.setLocation(new Pnt2d(loc.x
                                + presWidth / 2 - 20, loc.y));
            } else if (stereotypeName.equals("entity")) {
                this.stereotypePresentation.setLocation(new Pnt2d(loc.x
                                + presWidth / 2 - 20, loc.y));
            } else if (stereotypeName.equals("interface")) {
                this.stereotypePresentation.setLocation(new Pnt2d(loc.x
                                + presWidth / 2 - (20 / 2 + 1.5), loc.y));
            }
        }
    }

    /**
     * Reapplies fill colour, layers and hit mask to the box, then colours the name: when there is
     * no automatic font colour, fill index 2 is set instead of a name colour.
     */
    @Override
    public void refresh() {
        this.classBox.setFillIndex(2);
        this.classBox.setFillColorValue(PresentationShapeChecks
                .getFillColorWithAuto((StyleMapHolder) this.presentation));
        this.classBox.setLayer(2);
        this.classBox
                .setHitMask(7);

        unnamed.IColorValue fontColor = PresentationShapeChecks
                .getFontColorWithAuto(this.presentation);
        if (fontColor != null) {
            this.nameElement.setNameColor(fontColor);
        } else {
            this.nameElement.setFillIndex(2);
        }
        this.nameElement.setLayer(2);

        // 属性
        for (int i = 0; i < this.attributeShapes.size(); i++) {
            AbstractLabelView item = (AbstractLabelView) this.attributeShapes.get(i);
            item.setFillIndex(2);

            // 各アイテムが独自に持つ色を設定
            ModelElementUserObject o = (ModelElementUserObject) item
                    .getUserData();
            // Each label's user data element must be a UAttributeLink, which syncAttributes
            // ensures by binding every label to a slot; a null colour keeps whatever colour the
            // label already has.
            unnamed.IColorValue itemColor = PresentationShapeChecks
                    .getSubItemFontColor(this.presentation,
                            ((UAttributeLink) o.getElement())
                                    .getAttribute());
            if (itemColor != null) {
                item.setNameColor(itemColor);
            }
            item.setLayer(2);
        }

        this.dividerLine.setFillIndex(2);

        this.applyStereotypeValues(2,
                2);
    }

    /**
     * Needs both stereotypeFigure and bodyNode; the figure gets the same automatic fill colour as
     * the box, and the body is put on layer 2 with no border.
     */
    private void updateStereotypeLabels() {
        this.stereotypeFigure.setPattern(7);
        this.stereotypeFigure.setLineStyle(2);
        this.stereotypeFigure.setFillStyle(2);
        this.stereotypeFigure.applyStyle(PresentationShapeChecks
                .getFillColorWithAuto((StyleMapHolder) this.presentation));
        this.bodyNode.setLayer(2);
        this.bodyNode.setBordered(false);
    }

    /**
     * true switches to box notation: the icon-notation children are detached and set to null so
     * they are rebuilt later, and the box parts are shown. false only hides the box parts.
     * Stereotypes follow the state only when the presentation shows them; otherwise they stay
     * hidden.
     */
    private void setSelectedState(boolean state) {
        // stereotype
        if (state && this.stereotypeFigure != null) {
            this.detachChild(this.stereotypeFigure);
            this.stereotypeFigure = null;
        }
        if (state && this.stereotypeIcon != null) {
            this.detachChild(this.stereotypeIcon);
            this.stereotypeIcon = null;
        }
        if (state && this.bodyNode != null) {
            this.detachChild(this.bodyNode);
            this.bodyNode = null;
        }

        // クラスボックス
        this.classBox.setVisible(state);
        this.classBox.setSelectable(state);
        this.classBox.setEditable(state);

        // 区切り線
        this.dividerLine.setVisible(state);

        // 属性
        for (int i = 0; i < this.attributeShapes.size(); i++) {
            unnamed.DiagramElement attr = (unnamed.DiagramElement) this.attributeShapes.get(i);
            attr.setVisible(state);
            attr.setSelectable(state);
            attr.setEditable(state);
        }

        if (!((IObjectClassPresentation) this.presentation)
                .getStereotypeVisibility()) {
            // キャンバスにステレオタイプを表示しない場合
            this.setStereotypesVisible(false);
        } else {
            this.setStereotypesVisible(state);
        }
    }

    /**
     * true also detaches the stereotype icon so it does not appear alongside the figure; in both
     * cases only the figure's visibility changes, and it is not detached.
     */
    private void setStereotypeSelected(boolean state) {
        if (state && this.stereotypeIcon != null) {
            this.detachChild(this.stereotypeIcon);
            this.stereotypeIcon = null;
        }
        if (this.stereotypeFigure != null) {
            this.stereotypeFigure.setVisible(state);
        }
    }

    /**
     * bodyNode must be created before updateStereotypeFigure, which registers the figure on it.
     * The figure is then shown and the box parts hidden, and the stereotype presentation is
     * positioned before updateGeometry runs, so the figure is built from the new location.
     */
    private void layoutStereotypeNotation() {
        this.createBodyNode();
        this.updateStereotypeFigure();
        this.setStereotypeSelected(true);
        this.setSelectedState(false);
        this.positionStereotypePresentation();
        this.positionStereotypeBox();
        this.stereotypeFigure.updateGeometry();

        this.updateNameNotation();
    }

    /**
     * Puts the name along the bottom of the presentation, below the icon. Example: maxY 200, name
     * height 16, x 40, width 100 give bounds (50, 184, 80, 16).
     */
    private void updateNameNotation() {
        Pnt2d loc = this.presentation.getLocation();
        this.setNameTextObject();
        this.nameElement.setName(this.presentation.getLabel());
        this.nameElement.setStereotype(getSelectedText());
        this.nameElement.setFontValue(this.presentation.getFont());
        double nameXLoc = loc.x + 10;
        double nameYLoc = this.presentation.getMaxY()
                - ((IObjectClassPresentation) this.presentation).getNameHeight();
        double nameWidth = this.presentation.getWidth()
                - (2 * 10);
        double nameHeight = ((IObjectClassPresentation) this.presentation)
                .getNameHeight();
        this.nameElement.setBounds(nameXLoc, nameYLoc, nameWidth, nameHeight);
    }

    /**
     * The body covers the full presentation bounds, which overlaps then tests in icon notation.
     */
    private void positionStereotypeBox() {
        Pnt2d loc = this.presentation.getLocation();
        this.bodyNode.setOrigin(loc.x, loc.y);
        this.bodyNode.setWidth(this.presentation.getWidth());
        this.bodyNode.setHeight(this.presentation.getHeight());
    }

    /**
     * An empty rectangle always counts as overlapping. Otherwise the visible box (or, failing
     * that, the visible body) and the name's text bounds are tested, and a hit on either one is
     * enough. When neither shape is visible the result is false, even if the name would intersect.
     */
    @Override
    public boolean overlaps(Rectangle2d rect) {
        if (!rect.isEmpty()) {
            unnamed.BodyRect target = null;
            if (this.classBox.isVisible()) {
                target = this.classBox;
            } else if (this.bodyNode != null && this.bodyNode.isVisible()) {
                target = this.bodyNode;
            }

            if (target == null
                    || !(rect.intersects(target.getX(), target.getY(), target
                            .getWidth(), target.getHeight())
                            ||

                    rect.intersects(this.nameElement.x,
                            this.nameElement.y, this.nameElement.textWidth,
                            this.nameElement.textHeight))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Only objects have selected text; any other model gets an empty stereotype string on the
     * name.
     */
    private String getSelectedText() {
        if (this.presentation.getModel() instanceof UObject) {
            return ((IObjectClassPresentation) this.presentation)
                    .getSelectedString();
        } else {
            return "";
        }
    }

    /**
     * Unlike updateNameNotation, this lifts the name by one label height from the bottom edge
     * rather than by the name height, and always uses alignment 1.
     */
    @Override
    protected void layoutText() {
        double width = this.presentation.getWidth() - (2 * 10);
        double height = ((IObjectClassPresentation) this.presentation)
                .getNameHeight();
        double x = this.presentation.getLocation().x + 10;
        double y = this.presentation.getMaxY()
                - this.presentation.getLabelHeight();
        this.nameElement.setAlignmentValue(1);
        this.nameElement.setName(this.presentation.getLabel());
        this.nameElement.setBounds(x, y, width, height);

        setNameTextObject();
    }

    /**
     * Cycle order is stereotype elements, then the name, then the attribute labels in slot order.
     */
    @Override
    protected void rebuildCycle() {
        this.ensureCycleList();
        this.clearCycleList();
        this.collectElements(this.stereotypeElements);
        this.addToCycle(this.nameElement);
        this.collectElements(this.attributeShapes);
    }

    /**
     * The tool must exist before refreshLinkTool can place or drop it, and handles are placed two
     * below this figure's z-order, at the same depth as the name.
     */
    @Override
    protected void setupHandles() {
        // 矢印生成ツールを用意する
        this.updateLinkTool();
        // 矢印生成ツールの位置を更新する
        this.refreshLinkTool();

        // z-order設定
        this.setHandlesDepth(this.getZOrder() - 2);
    }

    private void updateLinkTool() {
        ensureLinkTool();
    }

    /**
     * The tool is built once with the unscaled link icon and the link-object creation mode
     * command, then reattached on every call.
     */
    private void ensureLinkTool() {
        if (this.createLinkTool == null) {
            IconHolder normal = new IconHolder((ImageIcon) IconFactory
                    .linkIconUnscaled());
            this.createLinkTool = new unnamed.ButtonHandle(
                    normal, "SetMode%CreateLinkObjectMode",
                    1);
            this.createLinkTool.setHovered(true);
            this.createLinkTool.setLevel(0);
        }
        attachHandle(this.createLinkTool);
    }

    /**
     * Without an anchor, the tool is removed and set to null, so the next ensureLinkTool builds a
     * new one.
     */
    private void refreshLinkTool() {
        if (this.createLinkTool != null) {
            Pnt2d anchor = findLinkTarget();
            if (anchor == null) {
                removeHandle(this.createLinkTool);
                this.createLinkTool = null;
            } else {
                addHandle(this.createLinkTool);
                this.createLinkTool.moveTo(anchor);
            }
        }
    }

    /**
     * The anchor comes from the presentation's rectangle and the tool; a null result means the
     * tool is not shown.
     */
    private Pnt2d findLinkTarget() {
        return PresentationPlacement.getRectAnchor(
                this.presentation, this.createLinkTool);
    }

}
