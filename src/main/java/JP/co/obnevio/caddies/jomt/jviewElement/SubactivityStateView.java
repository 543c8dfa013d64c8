/*
 * Builds the figures that draw one subactivity state on a diagram and keeps them in step with its
 * presentation. Those figures are a transparent body rectangle that receives selection, a bordered
 * compartment frame, an editable name element, a nested icon view, optional hyperlink and mini
 * icons, and a transition tool button. The constructor and each observer notification or selection
 * change end in updateLayout. updateLayout creates any missing figures and sizes them from the
 * presentation's location and size. It then rebuilds the hyperlink and mini icons, places the
 * button handle, and reapplies z-order, paint and style flags. The body, compartment, name and
 * icon view are made once, while the hyperlink and mini icons are rebuilt on every pass.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.BodyRect;
import unnamed.ButtonHandle;
import unnamed.IColorValue;
import unnamed.ComboToolButton;
import unnamed.FrameFigure;
import unnamed.IconFigure;
import unnamed.IconHolder;

public class SubactivityStateView extends BaseViewElement {
    /**
     * Horizontal inset taken off each side of the name element, so its width is the presentation
     * width minus twice this value.
     */
    private static final double wOffset = SubactivityStatePresentation.W_OFFSET;
    private BodyRect bodyFigure = null;
    private FrameFigure compartmentFigure = null;
    /**
     * Nested icon view, created once by createPresenter; updateLayout refreshes its geometry after
     * the body and name are placed.
     */
    private SubactivityIconView presenter = null;
    private ISubactivityStatePresentation presentation = null;
    private USubactivityState model = null;
    private IconFigure hyperlinkIconFigure;
    private BodyRect hyperlinkFigure;
    /**
     * Set by createMiniIcons and null until mini icons are first shown; layoutMiniIcons and
     * setMiniIconLayer walk it.
     */
    private IconFigure[] miniIconFigures;
    private ComboToolButton transitionButton;
    /**
     * Static, so one array is shared by every instance; getHandleData hands it out and
     * setSharedItems replaces it.
     */
    private static Object[] sharedItems;

    public SubactivityStateView(IUPresentation presentation) {
        super();
        // The presentation must implement ISubactivityStatePresentation and its model must be a
        // USubactivityState, or these casts throw ClassCastException.
        this.presentation = (ISubactivityStatePresentation) presentation;
        this.model = (USubactivityState) presentation.getModel();
        // The user object must exist before createFigures, because each figure copies it as user
        // data.
        this.setUserObject(new JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject(model, this.presentation));
        this.setDepth(this.presentation.getDepth());
        // The view itself is not selectable; selection arrives through the body figure, which
        // lists this view as a listener.
        this.setSelectable(false);
        // updateLayout calls createFigures again; the null checks keep the core figures from being
        // duplicated, while the hyperlink figures are detached and rebuilt.
        createFigures();
        this.updateLayout();
    }

    @Override
    public void setSelected(boolean b) {
        // Selection is pushed to body and compartment, then the whole layout is redone.
        bodyFigure.setSelected(b);
        compartmentFigure.setSelected(b);
        updateLayout();
    }

    @Override
    public void updateLayout() {
        this.setDepth(this.presentation.getDepth());
        // Figures are ensured first so every layout step below finds them non-null.
        createFigures();
        layoutCompartment();
        layoutBody();
        layoutNameText();
        presenter.updateGeometry();
        this.refreshModelLabels();
        // Handles come after layout because the transition button's anchor is computed from the
        // presentation's current bounds.
        setupHandles();
        layoutHyperlinkIcons();
        updateMiniIcons();
        // Layers and paint are applied a second time here because updateMiniIcons has just created
        // figures that the pass inside createFigures could not reach.
        this.updateLayers();
        this.applyProperties();
        this.applyLayering();
    }

    @Override
    public void update(Observable o, Object arg) {
        // A presentation that reports itself invalid is skipped, so no figure reads its geometry.
        if (!this.presentation.isValid()) {
            return;
        }
        updateLayout();
    }

    private void createFigures() {
        // The body must be created before the name and compartment, since both register as
        // selection listeners on bodyFigure.
        this.createBodyFigure();
        this.createNameFigure();
        createCompartmentFigure();
        this.refreshStereotypes();
        this.createPresenter();
        createHyperlinkIcons();
        this.updateLayers();
        this.applyProperties();
        this.applyLayering();
    }

    private void createHyperlinkIcons() {
        // Both hyperlink figures are detached before each rebuild, so repeated calls never leave
        // two icons on the view.
        if (hyperlinkIconFigure != null) {
            detachChild(hyperlinkIconFigure);
        }
        if (hyperlinkFigure != null) {
            detachChild(hyperlinkFigure);
        }
        List links = HyperlinkHelper.collectHyperlinks(presentation);
        boolean isVisuals = AppState.settings
                .getBooleanOrDefault("hyperlink.diagram_icon_visibility");
        // The icon pair is built only when the presentation has at least one hyperlink and the
        // diagram setting is on.
        if (links.size() > 0 && isVisuals) {
            IconHolder figura = new IconHolder((ImageIcon) IconFactory
                    .hyperlinkIcon());
            hyperlinkIconFigure = new IconFigure(figura);
            addChild(hyperlinkIconFigure);
            // A second, transparent square sits over the icon as its selectable area;
            // layoutHyperlinkIcons sizes both.
            hyperlinkFigure = new BodyRect();
            addChild(hyperlinkFigure);
        }

    }

    private void createPresenter() {
        if (this.presenter == null) {
            this.presenter = new SubactivityIconView(
                    this.presentation);
            this.addChild(this.presenter);
        }
    }

    private void createNameFigure() {
        if (this.nameElement == null) {
            this.nameElement = AppState.widgetFactory.createNameElement();
            this.nameElement.setAlignment(1);
            this.nameElement.setUserData(this.getUserObject());
            this.nameElement.setOpacity(0);
            this.nameElement.setEditable(true);
            this.nameElement.setGroupMask(0 | 0x40 | 0x80);
            bodyFigure.addSelectionListener(this.nameElement);
            this.addChild(this.nameElement);
        }
    }

    private void createBodyFigure() {
        if (bodyFigure == null) {
            bodyFigure = new BodyRect();
            int capabilities = 0 | 4 | 1;
            bodyFigure.setGroupMask(capabilities);
            bodyFigure.setUserData(this.getUserObject());
            bodyFigure.setBordered(false);
            bodyFigure.setOpacity(0);
            bodyFigure.addSelectionListener(bodyFigure);
            bodyFigure.addSelectionListener(this);
            this.addChild(bodyFigure);
        }
    }

    private void createCompartmentFigure() {
        if (compartmentFigure == null) {
            int capabilities = 0 | 4 | 1;
            compartmentFigure = new FrameFigure();
            compartmentFigure.setGroupMask(capabilities);
            compartmentFigure.setBordered(true);
            compartmentFigure.setUserData(this.getUserObject());
            compartmentFigure.setStyleLayer(2);
            compartmentFigure.setVisible(true);
            compartmentFigure.setEditable(false);
            compartmentFigure.setSelectable(false);
            bodyFigure.addSelectionListener(compartmentFigure);
            this.addChild(compartmentFigure);
        }
    }

    public void applyProperties() {
        // Colors are read from the presentation on every call, so a style change appears at the
        // next update.
        this.bodyFigure.setPickFlags(2);
        this.compartmentFigure
                .setBorderWidth(2);
        IColorValue fillColor = PresentationShapeChecks
                .getFillColorWithAuto((StyleMapHolder) presentation);
        compartmentFigure.setFillPaint(fillColor);
        compartmentFigure.setFrameStyle(7);
        this.nameElement.setBorderWidth(2);
        this.nameElement.setPickFlags(2);
        IColorValue color = PresentationShapeChecks.getFontColorWithAuto(presentation);
        // When no font color is resolved, the name keeps whatever paint it already had.
        if (color != null) {
            this.nameElement.setFillPaint(color);
        }
        this.applyStereotypeValues(2, 2);
        this.presenter.setAlpha(2);
        IColorValue fillColor2 = PresentationShapeChecks
                .getFillColorWithAuto((StyleMapHolder) this.presentation);
        this.presenter.setFont(fillColor2);
    }

    public void applyLayering() {
        bodyFigure.setStyleFlags(1);
        compartmentFigure.setStyleFlags(2);
        nameElement.setStyleFlags(1);
        this.setStereotypeX(1);
    }

    public void updateLayers() {
        // Z-orders are offsets from the view's own; with getZOrder 10 the compartment gets 9, the
        // name, stereotypes and icon view 6, and the body, hyperlink and mini icons 10.
        int clippingDepth = this.getZOrder();
        this.compartmentFigure.setZOrder(clippingDepth - 1);
        this.nameElement.setZOrder(clippingDepth - 4);
        this.setStereotypeDepth(clippingDepth - 4);
        this.bodyFigure.setZOrder(clippingDepth);
        this.presenter.setZOrder(clippingDepth - 4);
        this.setHyperlinkLayer(clippingDepth);
        this.setMiniIconLayer(clippingDepth);
    }

    private void setHyperlinkLayer(int depth) {
        // Both hyperlink figures have to exist; a view with no icon pair is left alone.
        if (hyperlinkIconFigure != null
                && hyperlinkFigure != null) {
            hyperlinkIconFigure.setZOrder(depth);
            hyperlinkFigure.setZOrder(depth);
        }
    }

    private void layoutHyperlinkIcons() {
        if (hyperlinkIconFigure != null
                && hyperlinkFigure != null) {
            // The 16 by 16 icon sits 16 above the top edge and starts 4 left of the right edge;
            // with location (100, 50) and width 80 the origin is (176, 34).
            hyperlinkIconFigure.setOrigin(presentation.getLocation().x
                    + presentation.getWidth() - 4, presentation.getLocation().y
                    - 16);
            hyperlinkIconFigure.setWidth(16);
            hyperlinkIconFigure.setHeight(16);
            hyperlinkIconFigure
                    .setGroupMask(512);

            // The hit square gets the same origin and size as the icon and carries the user
            // object, so clicks on the icon reach this element.
            hyperlinkFigure.setBoundsAll(presentation.getLocation().x
                    + presentation.getWidth() - 4, presentation.getLocation().y
                    - 16);
            hyperlinkFigure.setWidth(16);
            hyperlinkFigure.setHeight(16);
            hyperlinkFigure.setOpacity(0);
            hyperlinkFigure
                    .setGroupMask(512);
            hyperlinkFigure.setVisible(true);
            hyperlinkFigure.setSelectable(true);
            hyperlinkFigure.setUserData(this.getUserObject());
        }
    }

    private void updateMiniIcons() {
        ModelElementUserObject user_object = (ModelElementUserObject) this
                .getUserObject();
        // The presentation is read back through the user object and must be an IRectPresentation.
        IRectPresentation presentation = (IRectPresentation) user_object
                .getPresentation();
        this.removeMiniIconsFromList();
        this.createMiniIcons(presentation);
        this.layoutMiniIcons(presentation);
    }

    // Mini icon figures are the children tagged with group mask 4096.
    private void removeMiniIconsFromList() {
        // Matching children are collected first and removed in a second loop, so the list is not
        // changed while it is being walked.
        if (this.miniIconFigures != null) {
            List list = this.listChildren();
            List removeList = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                Object obj = list.get(i);
                if (obj instanceof IconFigure
                        && ((IconFigure) obj).getGroupMask() == 4096) {
                    removeList.add(obj);
                }
            }
            for (int i = 0; i < removeList.size(); i++) {
                list.remove(removeList.get(i));
            }
        }
    }

    private void createMiniIcons(IRectPresentation presentation) {
        List icon = presentation.getMiniIcons();
        // With no icon list, or the mini-icon setting off, no new figures are made here.
        if (icon != null && this.isMiniIconVisible()) {
            this.miniIconFigures = new IconFigure[icon.size()];
            for (int i = 0; i < icon.size(); i++) {
                // Each list entry is a String key turned into an image by
                // UPresentation.getImageIcon.
                ImageIcon imageIconObj = UPresentation
                        .getImageIcon((String) icon.get(i));
                miniIconFigures[i] = new IconFigure(new IconHolder(imageIconObj));
                addChild(miniIconFigures[i], true);
            }
        }
    }

    private boolean isMiniIconVisible() {
        boolean isvisuals = false;
        if (AppState.settings
                .getBooleanOrDefault("mini_icon.diagram_icon_visibility")) {
            isvisuals = true;
        }
        return isvisuals;
    }

    private void layoutMiniIcons(IRectPresentation presentation) {
        if (miniIconFigures != null) {
            if (miniIconFigures != null) {
                double left = 0;
                // Leave room for the hyperlink icon when it is shown.
                if (this.hasHyperlink(presentation)) {
                    left += 20;
                }
                for (int i = 0; i < miniIconFigures.length; i++) {
                    miniIconFigures[i]
                            .setOrigin(presentation.getLocation().x
                                    + presentation.getWidth() + left,
                                    presentation.getLocation().y - 16);
                    left += 20;
                }
            }
            if (miniIconFigures != null) {
                for (int i = 0; i < miniIconFigures.length; i++) {
                    miniIconFigures[i].setWidth(16);
                    miniIconFigures[i].setHeight(16);
                    miniIconFigures[i]
                            .setGroupMask(4096);
                }
            }
        }
    }

    private boolean hasHyperlink(IExObservable presentation) {
        // The same test as createHyperlinkIcons, so the offset matches whether the hyperlink icon
        // was built.
        List links = HyperlinkHelper.collectHyperlinks(presentation);
        boolean isVisuals = AppState.settings
                .getBooleanOrDefault("hyperlink.diagram_icon_visibility");
        boolean isLinks = false;
        if (links.size() > 0 && isVisuals) {
            isLinks = true;
        }
        return isLinks;
    }

    private void setMiniIconLayer(int depth) {
        if (this.miniIconFigures != null) {
            for (int i = 0; i < this.miniIconFigures.length; i++) {
                miniIconFigures[i].setZOrder(depth);
            }
        }
    }

    private void layoutNameText() {
        Pnt2d northwest = presentation.getLocation();
        double midX = northwest.x + presentation.getWidth() / 2.0;
        // The name block is centred in the height minus 10; with y 50, height 60, no stereotypes
        // and name height 20, top is 50 + 25 - 10 = 65.
        double headerHeight = presentation.getHeight() - 10.0;
        double top = northwest.y + headerHeight / 2
                - (presentation.getStereotypesHeight() + presentation
                        .getNameHeight()) / 2;
        // When the stereotype and name block is taller than that band, top would rise above the
        // shape, so it is placed half a label height below the top edge instead.
        if (top < northwest.y) {
            top = northwest.y + presentation.getLabelHeight() / 2;
        }
        double contentWidth = presentation.getWidth()
                - SubactivityStateView.wOffset * 2.0;
        double compartmentHeight = presentation.getNameHeight();
        // Centring the reduced width on the midpoint puts the left edge at location x plus
        // wOffset.
        double contentLeft = midX - contentWidth / 2;
        // The name sits below the stereotype lines, so it is shifted down by their height.
        double compartmentTop = top + presentation.getStereotypesHeight();
        nameElement.setFont(presentation.getNameFont());
        nameElement.applyAttributes(this.presentation.getLabel());
        nameElement.setLabel(this.presentation.getLabel());
        nameElement.setBounds(contentLeft, compartmentTop, contentWidth,
                compartmentHeight);
    }

    private void layoutBody() {
        Pnt2d northwest = this.presentation.getLocation();

        this.bodyFigure.setBoundsAll(northwest.x, northwest.y,
                this.presentation.getWidth(), this.presentation.getHeight());
    }

    private boolean isStandardNotation() {
        // True when the UML 1.4 notation setting is off; the compartment is then a plain rectangle
        // over the full bounds.
        return false == AppState.settings
                .getBooleanOrDefault("basic.show_with_uml14_notation");
    }

    private void layoutCompartment() {
        Pnt2d northwest = this.presentation.getLocation();
        double width = this.presentation.getWidth();
        double height = this.presentation.getHeight();
        if (isStandardNotation()) {
            this.compartmentFigure.setBoundsAll(northwest.x, northwest.y, width,
                    height);
        } else {
            // UML 1.4 notation: a rounded frame whose corner arcs are at most 25 wide and span the
            // full height, as ActionStateView2 rounds its boundary box.
            double frame_start_length = Math.min(width / 3.0,
                    25.0);
            this.compartmentFigure.setRoundedBounds(northwest.x, northwest.y, width,
                    height, frame_start_length, height);
        }
    }

    @Override
    protected void setupHandles() {
        this.createTransitionButton();
        this.placeTransitionButton();
        // Handles are placed four below the view's z-order, level with the name and icon view.
        this.setHandlesDepth(this.getZOrder() - 4);
    }

    private void createTransitionButton() {
        // The button object is kept across layouts, but it is attached again on each call.
        this.ensureTransitionButton();
    }

    private void ensureTransitionButton() {
        if (this.transitionButton == null) {
            IconHolder btnIcon = new IconHolder(
                    (ImageIcon) IconFactory.transitionIconUnscaled());
            this.transitionButton = new ComboToolButton(
                    btnIcon,
                    "SetMode%CreateTransitionMode",
                    1,
                    "diagramview.button.activity_action_state.drop_down_relation");
            this.transitionButton.setDropEnabled(true);
            this.transitionButton.setLevel(0);
        }
        this.attachHandle(this.transitionButton);
    }

    private void placeTransitionButton() {
        if (this.transitionButton != null) {
            Pnt2d center = this.getTransitionButtonLocation();
            // A null anchor drops the button and clears the field; the next setupHandles builds a
            // fresh one through ensureTransitionButton.
            if (center == null) {
                this.removeHandle(this.transitionButton);
                this.transitionButton = null;
            } else {
                this.addHandle(this.transitionButton);
                this.transitionButton.moveTo(center);
            }
        }
    }

    private Pnt2d getTransitionButtonLocation() {
        IRectPresentation rectPresentation = (IRectPresentation) this.presentation;
        // The cast requires the ComboToolButton to be a ButtonHandle; getRectAnchor uses it
        // together with the presentation's rectangle to pick the button centre.
        ButtonHandle button = (ButtonHandle) this.transitionButton;
        Pnt2d buttonCenter = PresentationPlacement.getRectAnchor(rectPresentation, button);
        return buttonCenter;
    }

    @Override
    protected Object[] getHandleData() {
        // Every view returns the same static array, which is null until setSharedItems has been
        // called.
        return SubactivityStateView.sharedItems;
    }

    public static void setSharedItems(Object[] items) {
        // The new array applies to every existing and future instance at once.
        SubactivityStateView.sharedItems = items;
    }
}
