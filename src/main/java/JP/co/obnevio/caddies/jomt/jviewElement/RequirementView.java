/*
 * Draws a requirement node: a filled, bordered body rectangle, the name and stereotype labels, a
 * separator line, ID and text labels filled from the model's requirement ID and text, and a
 * drop-down direction button handle. An observed change or a selection change leads to
 * updateLayout, which sets the depth and lazily creates the child figures through initLayout. It
 * then either hides the body for icon notation or lays out the border, name and requirement block,
 * and finally places handles, updates icons and reapplies colours in refresh. Vertically,
 * stereotypes start 4 units below the top, the name follows, and the separator sits at getBodyTop
 * with the ID and text labels below it. The static handle data set through setSharedObjects is
 * shared by every instance.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.awt.Color;
import java.awt.Font;
import java.util.List;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.BodyRect;
import unnamed.IColorValue;
import unnamed.ComboToolButton;
import unnamed.GraphicsFactory;
import unnamed.IconHolder;
import unnamed.Polyline;

public class RequirementView extends NodeFigure {

    /**
     * Created lazily by initLayout and kept for the life of the view; layout and refresh
     * dereference them without null checks, so initLayout must run first.
     */
    private AbstractLabelView idLabel;
    private AbstractLabelView textLabel;
    private Polyline separatorLine;
    private BodyRect borderFigure;
    private ComboToolButton directionButton;
    /**
     * Static, so one array serves the handles of every RequirementView; it stays null until
     * setSharedObjects is called.
     */
    private static Object[] sharedObjects;

    /**
     * RequirementView コンストラクタ
     */
    public RequirementView(IRequirementPresentation object) {
        super(object);
    }

    @Override
    public void setSelected(boolean isSelected) {
        // Before the first initLayout the border does not exist yet, so selection is only recorded
        // once the body has been created.
        if (borderFigure != null) {
            borderFigure.setSelected(isSelected);
        }
        updateLayout();
    }

    @Override
    public void update(Observable o, Object obj) {
        // An invalid presentation is ignored, so no layout is computed from a model that is no
        // longer usable.
        if (!presentation.isValid()) {
            return;
        }
        updateLayout();
    }

    @Override
    public void updateLayout() {
        // The depth must be set before initLayout, because updateZOrder inside it derives every
        // child depth from getZOrder.
        setZOrder(presentation.getDepth());
        initLayout();
        // Notation type 2 with a valid icon hides the body figures and only the label is laid out.
        // Any other case shows them again, which also detaches an icon or body node left over from
        // icon notation.
        if (presentation.getNotationType() == 2 && hasValidIcon()) {
            setSubViewsVisible(false);
            layoutLabel();
        } else {
            setSubViewsVisible(true);
            getBounds();
        }
        // Handles are placed after layout because the direction button's anchor is computed from
        // the presentation rectangle.
        setupHandles();
        updateIconsFromModel();
        refreshIcons();
        refresh();
    }

    /**
     * The border is sized first and getBodyTop is only read in the last step, after the name label
     * has been placed from the same stereotype and label heights.
     */
    private void getBounds() {
        layoutBounds();
        refreshModelLabels();
        layoutNameLabel();
        layoutRequirementText();
    }

    /**
     * Worked example: location y 100, stereotypes height 15 and label height 14 give 100 + 4 + 15
     * + 14 + 4 = 137, so there is a 4-unit margin above the stereotypes and another below the
     * name.
     */
    private double getBodyTop() {
        ModelElementUserObject userObject =
                (ModelElementUserObject) getUserData();
        RequirementPresentation presentation =
                (RequirementPresentation) userObject.getPresentation();
        Pnt2d rectOrigin = presentation.getLocation();
        return rectOrigin.y + 4
                + presentation.getStereotypesHeight()
                + presentation.getLabelHeight()
                + 4;
    }

    @Override
    protected void updateStereotypeLabels(UModelElement element) {
        ModelElementUserObject userObject =
                (ModelElementUserObject) getUserData();
        // The method does nothing without a model element or when the presentation does not carry
        // label heights.
        if (element == null
                || !(userObject.getPresentation() instanceof ILabelPresentation)) {
            return;
        }
        List stereotypes =
                userObject.getPresentation().getVisibleStereotypes();
        // Stereotype i is read at the same index as its label, so the visible stereotypes list
        // must be at least as long as stereotypeElements. Label i is stacked at stereotypeBaseY +
        // i × labelHeight; with height 14, the third label (i = 2) sits 28 units below the base.
        for (int i = 0; i < stereotypeElements.size(); i++) {
            UStereotype stereotype = (UStereotype) stereotypes.get(i);
            AbstractLabelView label = (AbstractLabelView) stereotypeElements.get(i);
            // When stereotypes are switched off, the labels are only hidden and made read-only, so
            // they can be shown again without being recreated.
            if (getLabelPresentation().getStereotypeVisibility()) {
                label.setVisibleState(true);
                label.setLabelVisible(true);
                label.setHighlighted(false);
                // Only the stereotype that is the presentation's stereotype model is made
                // read-only.
                label.setEditable(stereotype != getLabelPresentation()
                        .getStereotypeModel());
                label.setName("<<" + stereotype.getNameString() + ">>");
                label.setStereotype(stereotype.getNameString());
                label.setFontValue(getLabelPresentation().getFont());
                label.setBounds(
                        stereotypeX(stereotype),
                        stereotypeBaseY()
                                + i
                                * (((ILabelPresentation) userObject
                                        .getPresentation()).getLabelHeight() + 0.0),
                        stereotypeWidth(stereotype),
                        ((ILabelPresentation) userObject.getPresentation())
                                .getLabelHeight());
            } else {
                label.setVisibleState(false);
                label.setLabelVisible(false);
                label.setEditable(false);
                label.setHighlighted(false);
            }
        }
    }

    private void layoutRequirementText() {
        RequirementPresentation pres = (RequirementPresentation) presentation;
        Pnt2d rectOrigin = presentation.getLocation();
        double width_ = presentation.getWidth();
        double bodyTop = getBodyTop();

        // The separator spans the full node width at the body top and appears only while the
        // ID/text block is shown.
        if (pres.isRequirementTextIDBlockVisible()) {
            double sepX = rectOrigin.x;
            double sepY = bodyTop;
            // The two-point array from getPoints is changed in place and then handed back through
            // setPoints.
            Pnt2d[] sepPoints = separatorLine.getPoints();
            sepPoints[0].set(sepX, sepY);
            sepPoints[1].set(sepX + width_, sepY);
            separatorLine.setPoints(sepPoints);
            separatorLine.setVisible(true);
        } else {
            separatorLine.setVisible(false);
        }

        // Both labels start 4 units under the separator and 10 units in from the left edge.
        // Example: body top 137 and ID height 16 give idY 141, and textY moves to 157 when the ID
        // is shown; with the ID hidden, the text takes the ID's slot at 141.
        double idY = bodyTop + 4;
        double textY = bodyTop + 4;
        double idX = rectOrigin.x + 10;
        double textX = rectOrigin.x + 10;
        double idWrapWidth = pres.getRequirementIdWrapWidht();
        double textWrapWidth = pres.getRequirementTextWrapWidht();
        double idHeight = pres.getRequirementIdHeight();
        double textHeight = pres.getRequirementTextHeight();

        if (pres.isRequirementTextIDBlockVisible()) {
            String idStr =
                    ERModelUtils.getRequirementID(pres.getModel());
            if (pres.isRequirementIdVisible()) {
                // The displayed name carries an "Id = " prefix, while the stereotype field holds
                // the bare ID string.
                String labelName = "Id = " + idStr;
                idLabel.setName(labelName);
                idLabel.setStereotype(idStr);
                idLabel.setFontValue(pres.getFont());
                idLabel.setVisibleState(true);
                idLabel.setLabelVisible(true);
                idLabel.setEditable(true);
                // The int cast drops any fraction, so a wrap width of 99.7 limits the label to 99.
                idLabel.setMaxWidth((int) idWrapWidth);
                idLabel.setBounds(idX, idY, idWrapWidth, idHeight);
                textY = idY + idHeight + 0.0;
            } else {
                idLabel.setVisibleState(false);
                idLabel.setLabelVisible(false);
                idLabel.setEditable(false);
            }
            String textStr =
                    ERModelUtils.getRequirementText(pres.getModel());
            if (pres.isRequirementTextVisible()) {
                String labelName = "text = " + textStr;
                textLabel.setName(labelName);
                textLabel.setStereotype(textStr);
                textLabel.setFontValue(pres.getFont());
                textLabel.setVisibleState(true);
                textLabel.setLabelVisible(true);
                textLabel.setEditable(true);
                textLabel.setMaxWidth((int) textWrapWidth);
                textLabel.setBounds(textX, textY, textWrapWidth, textHeight);
            } else {
                textLabel.setVisibleState(false);
                textLabel.setLabelVisible(false);
                textLabel.setEditable(false);
            }
            // The text label's user object is rebuilt on each layout with the matching tagged
            // value, or with a null element when the model has no such tag. In that case
            // getColorFor later paints the text in its default colour.
            UTaggedValue tag = findTaggedValue("jude.require.text");
            if (tag == null) {
                textLabel.applyValue(new ModelElementUserObject(null, pres,
                        "jude.require.text"));
            } else {
                textLabel.applyValue(new ModelElementUserObject(tag, pres,
                        "jude.require.text"));
            }
        } else {
            // With the whole block hidden, both labels are hidden and made read-only, whatever
            // their own visibility flags say.
            textLabel.setVisibleState(false);
            textLabel.setLabelVisible(false);
            textLabel.setEditable(false);
            idLabel.setVisibleState(false);
            idLabel.setLabelVisible(false);
            idLabel.setEditable(false);
        }

        // Unlike the text label, the ID label's user object is refreshed even when the block is
        // hidden.
        UTaggedValue tag = findTaggedValue("jude.require.id");
        if (tag == null) {
            idLabel.applyValue(new ModelElementUserObject(null, pres,
                    "jude.require.id"));
        } else {
            idLabel.applyValue(new ModelElementUserObject(tag, pres,
                    "jude.require.id"));
        }
    }

    /**
     * A linear scan that returns the first tagged value whose tag name equals the given key; a
     * duplicate key later in the list is never reached, and null means no match.
     */
    private UTaggedValue findTaggedValue(String tag) {
        List taggedValues =
                presentation.getModel().getTaggedValue();
        for (int i = 0; i < taggedValues.size(); i++) {
            UTaggedValue taggedValue =
                    (UTaggedValue) taggedValues.get(i);
            if (!tag.equals(taggedValue.getTag().getName())) {
                continue;
            }
            return taggedValue;
        }
        return null;
    }

    private void layoutBounds() {
        Pnt2d rectOrigin = presentation.getLocation();
        double width_ = presentation.getWidth();
        double height_ = presentation.getHeight();
        // The border covers exactly the presentation rectangle.
        borderFigure.setBoundsAll(rectOrigin.x, rectOrigin.y, width_, height_);
    }

    /**
     * The name label is inset 10 units on each side, so a node 120 wide gives a label 100 wide,
     * placed 4 units plus the stereotype stack below the top.
     */
    private void layoutNameLabel() {
        ModelElementUserObject userObject =
                (ModelElementUserObject) getUserData();
        RequirementPresentation presentation =
                (RequirementPresentation) userObject.getPresentation();
        Pnt2d rectOrigin = presentation.getLocation();
        double width_ = presentation.getWidth();
        nameElement.setVisibleState(true);
        // The shown text comes from getLabel, while the stereotype field carries the plain name.
        nameElement.setName(presentation.getLabel());
        nameElement.setStereotype(presentation.getName());
        Font nameFont = presentation.getNameFont();
        nameElement.setFontValue(nameFont);
        double labelX = rectOrigin.x + 10;
        double labelY = rectOrigin.y + 4 + presentation.getStereotypesHeight();
        double labelW = width_ - 20;
        double labelH = presentation.getLabelHeight();
        nameElement.setBounds(labelX, labelY, labelW, labelH);
    }

    private void setSubViewsVisible(boolean isVisible) {
        // Showing the body again detaches and forgets the icon-notation figures. Hiding keeps all
        // body figures attached and merely invisible, read-only and unselectable.
        if (isVisible && stereotypeIcon != null) {
            detachChild(stereotypeIcon);
            stereotypeIcon = null;
        }
        if (isVisible && bodyNode != null) {
            detachChild(bodyNode);
            bodyNode = null;
        }
        borderFigure.setVisible(isVisible);
        borderFigure.setSelectable(isVisible);
        borderFigure.setEditable(isVisible);
        separatorLine.setVisible(isVisible);
        idLabel.setVisibleState(isVisible);
        idLabel.setLabelVisible(isVisible);
        idLabel.setEditable(isVisible);
        textLabel.setVisibleState(isVisible);
        textLabel.setLabelVisible(isVisible);
        textLabel.setEditable(isVisible);
        setStereotypesVisible(isVisible);
    }

    @Override
    protected void initLayout() {
        // The border must exist first, because createNameLabel registers the name label as a
        // selection listener on it. The ID and text labels must exist before onUpdate and
        // updateZOrder, which dereference them. Each create step is null-guarded, so repeated
        // calls create each figure only once.
        createBorderFigure();
        createNameLabel();
        refreshStereotypes();
        createSeparator();
        updateObservableIcons();
        createIdLabel();
        createTextLabel();
        onUpdate();
        updateZOrder();
    }

    /**
     * 本体の BodyRect を作って addChild します。
     */
    private void createBorderFigure() {
        ModelElementUserObject userObject =
                (ModelElementUserObject) getUserData();
        if (borderFigure == null) {
            int mask = 0;
            mask |= 4;
            mask |= 1;
            borderFigure = new BodyRect();
            // The border carries the view's user data and reports selection both to itself and to
            // this view, so clicking the body selects the node.
            borderFigure.setGroupMask(mask);
            borderFigure.setFilled(true);
            borderFigure.setUserData(userObject);
            borderFigure.setFillIndex(2);
            borderFigure.addSelectionListener(borderFigure);
            borderFigure.addSelectionListener(this);
            addChildPending(borderFigure);
        }
    }

    @Override
    public void refresh() {
        // Styling is reapplied on every layout; the fill colour is resolved from the
        // presentation's style map, including the automatic case.
        borderFigure.setBorderWidth(2);
        borderFigure.setPattern(7);
        borderFigure
                .setFillColorValue(PresentationShapeChecks
                        .getFillColorWithAuto((StyleMapHolder) presentation));
        borderFigure.setDepth(2);
        nameElement.setLabelWidth(2);

        IColorValue color = PresentationShapeChecks.getFontColorWithAuto(presentation);
        // A null font colour leaves the name label's current colour unchanged.
        if (color != null) {
            nameElement.setNameColor(color);
        }
        nameElement.setLabelHeight(2);

        textLabel.setLabelWidth(2);

        // The colours of the ID and text labels follow the tagged value stored in their user
        // objects, which initLayout or layoutRequirementText set before this point.
        color =
                getColorFor(((ModelElementUserObject) textLabel.getUserData()).getElement());
        if (color != null) {
            textLabel.setNameColor(color);
        }
        textLabel.setLabelHeight(2);
        idLabel.setLabelWidth(2);

        color =
                getColorFor(((ModelElementUserObject) idLabel.getUserData()).getElement());
        if (color != null) {
            idLabel.setNameColor(color);
        }
        idLabel.setLabelHeight(2);

        separatorLine.setBorderWidth(2);
    }

    /**
     * 指定された要素のフォント色を返します。要素が無い場合は黒です。
     * 
     * @param pathElement 要素
     */
    private IColorValue getColorFor(UElement pathElement) {
        IColorValue color = null;
        if (pathElement == null) {
            color = GraphicsFactory.getInstance()
                    .createPaint(Color.decode("#000000"));
            return color;
        }
        // With an element present, the colour comes from the presentation's sub-item font colour
        // for that element.
        return PresentationShapeChecks.getSubItemFontColor(presentation,
                pathElement);
    }

    public void updateZOrder() {
        // Example: view depth 10 puts the border at 9, the separator at 8, and the labels and
        // stereotypes at offset 6, while the icons use 10.
        int depth = getZOrder();
        borderFigure.setZOrder(depth - 1);
        separatorLine.setZOrder(depth - 2);
        nameElement.setDepthOffset(depth - 4);
        idLabel.setDepthOffset(depth - 4);
        textLabel.setDepthOffset(depth - 4);
        setStereotypeDepth(depth - 4);
        setIconLayer(depth);
        setMiniIconLayer(depth);
    }

    /**
     * Requirement の名前ラベルを作って addChild します。
     */
    private void createNameLabel() {
        if (nameElement == null) {
            // The name label reads the view's own user data and listens to border selection, so it
            // follows the node's selection state.
            nameElement = AppState.widgetFactory.createNameLabel();
            nameElement.setAlignmentValue(1);
            nameElement.applyValue(getUserData());
            nameElement.setLineWidth(0);
            int flags = 0;
            flags |= 0x40;
            flags |= 0x80;
            nameElement.setFlags(flags);
            borderFigure.addSelectionListener(nameElement);
            addChildPending(nameElement);
        }
    }

    private void createSeparator() {
        if (separatorLine == null) {
            separatorLine = new Polyline();
            // Two placeholder points are created here; their coordinates are written by
            // layoutRequirementText.
            Pnt2d[] points = new Pnt2d[2];
            points[0] = new Pnt2d();
            points[1] = new Pnt2d();
            separatorLine.setPoints(points);
            addChildPending(separatorLine);
        }
    }

    /**
     * Requirement のテキストラベルを作って addChild します。
     */
    private void createTextLabel() {
        if (textLabel == null) {
            textLabel = AppState.widgetFactory.createTextLabel();
            textLabel.setAlignmentValue(0);
            textLabel.setLineWidth(0);
            // A fresh label gets a placeholder user object with a null element so that refresh can
            // read it before the first layout; layoutRequirementText replaces it later.
            if (textLabel.getUserData() == null) {
                ModelElementUserObject userObject =
                        (ModelElementUserObject) getUserData();
                ModelElementUserObject object =
                        new ModelElementUserObject(null, userObject
                                .getPresentation(), "jude.require.text");
                textLabel.applyValue(object);
            }
            // The text label is filled while the ID label below is not; otherwise the two are
            // built alike.
            textLabel.setFilledState(true);
            textLabel.setNameVisible(true);
            int flags = 0;
            flags |= 0x40;
            flags |= 0x40000000;
            textLabel.setFlags(flags);
            addChildPending(textLabel);
        }
    }

    /**
     * Requirement のtaggedvalue id ラベルを作って addChild します。
     */
    private void createIdLabel() {
        if (idLabel == null) {
            idLabel = AppState.widgetFactory.createTextLabel();
            idLabel.setAlignmentValue(0);
            idLabel.setLineWidth(0);
            if (idLabel.getUserData() == null) {
                ModelElementUserObject userObject =
                        (ModelElementUserObject) getUserData();
                ModelElementUserObject object =
                        new ModelElementUserObject(null, userObject
                                .getPresentation(), "jude.require.id");
                idLabel.applyValue(object);
            }
            idLabel.setFilledState(false);
            idLabel.setNameVisible(true);
            int flags = 0;
            flags |= 0x40;
            flags |= 0x40000000;
            idLabel.setFlags(flags);
            addChildPending(idLabel);
        }
    }

    @Override
    public void onUpdate() {
        // The border style, the view layer and the label x settings are reapplied on every
        // initLayout.
        borderFigure.setStyleFlags(3);
        setLayer(1);
        nameElement.setLabelX(1);
        idLabel.setLabelX(1);
        textLabel.setLabelX(1);
    }

    @Override
    protected void rebuildCycle() {
        // The cycle list is cleared and refilled with the name, ID and text labels, in that order.
        ensureCycleList();
        clearCycleList();
        addToCycle(nameElement);
        addToCycle(idLabel);
        addToCycle(textLabel);
    }

    @Override
    protected void setupHandles() {
        ensureDirectionButton();
        updateDirectionButton();
        // Handles sit at the same depth offset as the labels, four below the view.
        setHandlesDepth(getZOrder() - 4);
    }

    private void ensureDirectionButton() {
        createDirectionButton();
    }

    private void createDirectionButton() {
        // The button is built once, but attachHandle runs on every setupHandles call.
        if (directionButton == null) {
            IconHolder holder = new IconHolder((ImageIcon) IconFactory.deriveDependencyIconUnscaled());
            String mode = getDirectionButtonText();
            directionButton = new ComboToolButton(holder,
                    "SetMode%CreateDeriveDependencyMode",
                    1, mode);
            directionButton.setHovered(true);
            directionButton.setLevel(0);
        }
        attachHandle(directionButton);
    }

    private void updateDirectionButton() {
        if (directionButton == null) {
            return;
        }
        Pnt2d pinPoint = getDirectionButtonPoint();
        // Without an anchor point the button is removed and the field cleared, so the next
        // setupHandles builds a new one. Otherwise its mode text and position are refreshed on
        // each layout.
        if (pinPoint == null) {
            removeHandle(directionButton);
            directionButton = null;
        } else {
            String mode = getDirectionButtonText();
            directionButton.setMode(mode);
            addHandle(directionButton);
            directionButton.setPosition(pinPoint);
        }
    }

    private String getDirectionButtonText() {
        // The boolean setting picks one of two resource keys for the button's drop-down text.
        if (AppState.settings.getBooleanOrDefault("basic.change_direction_of_relation")) {
            return "diagramview.button.requirement.drop_down_relation";
        }
        return "diagramview.button.requirement_direction.drop_down_relation";
    }

    private Pnt2d getDirectionButtonPoint() {
        return PresentationPlacement.getRectAnchor(
                presentation,
                directionButton);
    }

    @Override
    protected Object[] getHandleData() {
        // Returns the shared static array itself, so changes through setSharedObjects reach all
        // views at once.
        return sharedObjects;
    }

    public static void setSharedObjects(Object[] objects) {
        sharedObjects = objects;
    }
}
