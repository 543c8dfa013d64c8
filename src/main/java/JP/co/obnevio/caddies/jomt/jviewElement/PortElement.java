/*
 * Builds and refreshes the figures for a port from its IPortPresentation: a filled body rectangle,
 * a name label, stereotype labels and a connector button handle. The constructor and each
 * updateLayout call rebuild the user object, reset z orders and run createFigures. createFigures
 * allocates the shape and label only once but restyles them every time. Layout then copies
 * geometry, label text and visibility, places or drops the connector button, and refreshes
 * stereotype labels. Observer updates and selection changes both end in updateLayout, so each
 * refresh runs this whole sequence. Children sit below this figure: shape at -1, name at -2,
 * handles at -4.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.List;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.IconHolder;

public class PortElement extends BaseFigure {

    /**
     * Created once by createShape and reused; later calls only update it.
     */
    protected unnamed.BodyRect shape;

    /**
     * Null until ensureButton creates it, and reset to null when no anchor is found, so the next
     * setupHandles builds a fresh one.
     */
    private unnamed.ButtonHandle connectorButton;

    public PortElement(IPortPresentation presentation) {
        setUserObject(new ModelElementUserObject(presentation.getModel(), presentation));
        setZOrder(presentation.getDepth());
        // createFigures must run before updateLayout, since updateDepths, called early in
        // updateLayout, dereferences shape and nameElement.
        createFigures();
        updateLayout();
    }

    public void createFigures() {
        createShape();
        createNameLabel();
        refreshStereotypes();
        updateStyles();
        updateStyleFlags();
    }

    protected void createShape() {
        if (shape == null) {
            shape = new unnamed.BodyRect();
            shape.setFilled(true);
            shape.setLineWidth(2);
            // Group mask 0|1|4 evaluates to 5.
            shape.setGroupMask(0 | 1 | 4);
            shape.setUserData(getPresentationModel());
            shape.setLineStyle(0);

            // リスナを登録する。
            shape.addSelectionListener(shape);
            // This figure is registered after the shape itself, so both are listeners on the
            // shape.
            shape.addSelectionListener((unnamed.SelectionListener) this);

            addChildPending(shape);
        }
    }

    private void createNameLabel() {
        if (nameElement == null) {
        	IPortPresentation presentation = (IPortPresentation) getPresentationModel().getPresentation();
            // Flag mask 0|0x40|4|0x80 evaluates to 0xC4.
            int mask = 0 | 0x40 | 4 | 0x80;

            nameElement = AppState.widgetFactory.createLabel();
            // The label's user object pairs the port's model element with its name presentation
            // rather than with the port presentation.
            ModelElementUserObject userObj = new ModelElementUserObject(presentation.getModel(), presentation.getNamePresentation());
            nameElement.setUserObject(userObj);

            nameElement.setFlags(mask);
            nameElement.setLineWidth(0.0f);
            addChildPending(nameElement);
        }
    }

    @Override
    protected void setupHandles() {
        // The button is ensured first so updateButton has a handle to place or remove; handles
        // then sit four levels below this figure.
        refreshButton();
        updateButton();
        setHandlesDepth(getZOrder() - 4);
    }

    protected void refreshButton() {
        ensureButton();
    }

    protected void ensureButton() {
        if (connectorButton == null) {
            // Built once with the unscaled connector icon and a label from the diagram editor
            // resource bundle; the addHandle below runs on every call, even when the button
            // already exists.
            connectorButton = createButton(new IconHolder((ImageIcon) IconFactory.connectorIconUnscaled()),
                    MessageBundles.getDiagramEditorProps().getString("diagramview.modetoolbar.connector.action"));
            connectorButton.setHovered(true);
            connectorButton.setLevel(0);
        }
        addHandle(connectorButton);
    }

    protected unnamed.ButtonHandle createButton(IconHolder icon, String label) {
        return new unnamed.ButtonHandle(icon, label, 1);
    }

    private void updateButton() {
        if (connectorButton == null) {
            return;
        }
        Pnt2d anchor = computeButtonLocation();
        // No anchor means the port is hidden or the placement helper found no position; the handle
        // is removed and the field cleared.
        if (anchor == null) {
            removeHandle(connectorButton);
            connectorButton = null;
        } else {
            addHandle(connectorButton);
            connectorButton.setLocation(anchor);
        }
    }

    private Pnt2d computeButtonLocation() {
        IPortPresentation presentation = (IPortPresentation) getPresentationModel().getPresentation();
        // A hidden port gets no button; a null presentation falls through to the placement helper.
        if (presentation != null && !presentation.getVisibility()) {
            return null;
        }
        return PresentationPlacement.getPortAnchor(presentation, connectorButton);
    }

    @Override
    public void update(Observable observed, Object extra) {
        IPortPresentation presentation = (IPortPresentation) getPresentationModel().getPresentation();
        // Notifications for an invalid presentation are ignored, leaving the figures as they were.
        if (!presentation.isValid()) {
            return;
        }
        updateLayout();
    }

    @Override
    public void setSelected(boolean selected) {
        if (shape != null) {
            shape.setSelected(selected);
        }
        // A selection change triggers a full relayout, so the button and labels follow the new
        // state.
        updateLayout();
    }

    @Override
    public void updateLayout() {
        IPortPresentation presentation = (IPortPresentation) getPresentationModel().getPresentation();
        // The user object is rebuilt each time so it tracks the presentation's current model
        // element.
        setUserObject(new ModelElementUserObject(presentation.getModel(), presentation));
        setZOrder(presentation.getDepth());
        // Depths are set before createFigures, relying on shape and nameElement already existing
        // from construction.
        updateDepths();
        createFigures();
        updateShape();
        updateNameLabel();
        setupHandles();
        refreshModelLabels();
    }

    protected void updateNameLabel() {
        IPortPresentation presentation = (IPortPresentation) getPresentationModel().getPresentation();
        ModelElementUserObject userObj = new ModelElementUserObject(presentation.getModel(), presentation.getNamePresentation());
        nameElement.setUserObject(userObj);
        String name = presentation.getLabel();
        // The name shows only when the label text is non-empty and the port is visible; getLabel
        // must not return null, since equals is called on it.
        nameElement.setVisibleState(!name.equals("") && presentation.getVisibility());
        nameElement.setLabelVisible(!name.equals("") && presentation.getVisibility());
        nameElement.setName(name);
        // The name label's stereotype slot receives the presentation's name.
        nameElement.setStereotype(presentation.getName());
        nameElement.setFontValue(presentation.getFont());
        // Bounds come from the name presentation's rectangle, not from the port geometry.
        nameElement.setBoundsRect(presentation.getNamePresentation().getRect());
    }

    protected void updateShape() {
        IPortPresentation presentation = (IPortPresentation) getPresentationModel().getPresentation();
        shape.setUserData(getPresentationModel());
        Pnt2d pnt = presentation.getLocation();
        double width = presentation.getWidth();
        double height = presentation.getHeight();
        shape.setPosition(pnt.x, pnt.y);
        shape.setWidth(width);
        shape.setHeight(height);
        // A hidden port is also made unselectable.
        shape.setVisible(presentation.getVisibility());
        shape.setSelectable(presentation.getVisibility());
    }

    public void updateDepths() {
        int depth = getZOrder();
        shape.setZOrder(depth - 1);
        nameElement.setZOrder(depth - 2);
    }

    public void updateStyles() {
        // Both casts here require the port presentation to be a RectPresentation and a
        // StyleMapHolder.
        RectPresentation presentation = (RectPresentation) getPresentationModel().getPresentation();

        unnamed.IColorValue autoColor = PresentationShapeChecks.getFontColorWithAuto(presentation);
        // A null automatic font color leaves the label's current name color in place.
        if (autoColor != null) {
            nameElement.setNameColor(autoColor);
        }

        nameElement.setLabelHeight(2);
        shape.setBorderWidth(2);
        shape.setFillStyle(2);
        shape.setFillColorValue(PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder) presentation));
        shape.setShapeFlags(7);
    }

    public void updateStyleFlags() {
        shape.setStyleFlags(1);
        nameElement.setStyleFlags(1);
    }

    @Override
    protected void rebuildCycle() {
        ensureCycleList();
        clearCycleList();
    }

    @Override
    protected int getLayoutFlags() {
        // The flags combine to 0x40000044.
        return 0 | 0x40 | 0x40000000 | 4;
    }

    @Override
    protected void bindStereotypes(UModelElement me, IUPresentation presentation) {
        IPortPresentation portPresentation = (IPortPresentation) getPresentationModel().getPresentation();
        List stereotypes = portPresentation.getVisibleStereotypes();
        // Stereotype labels, visible stereotypes and stereotype presentations are indexed in step,
        // so the visible stereotype list must be at least as long as stereotypeElements.
        for (int i = 0; i < stereotypeElements.size(); i++) {
            AbstractLabelView label = (AbstractLabelView) stereotypeElements.get(i);
            UStereotype stereotype = (UStereotype) stereotypes.get(i);
            ILabelPresentation labelPresentation = portPresentation.getStereotypePresentation(i);
            ModelElementUserObject userObj = (ModelElementUserObject) label.getPresentationModel();
            // The user object is replaced only when its presentation or stereotype changed;
            // unchanged labels keep their current one.
            if (userObj == null || userObj.getPresentation() != labelPresentation || userObj.getElement() != stereotype) {
                userObj = new ModelElementUserObject(stereotype, labelPresentation);
                label.setUserObject(userObj);
            }
        }
    }

    @Override
    protected void refreshModelLabels() {
        IPortPresentation presentation = (IPortPresentation) getPresentationModel().getPresentation();
        List stereotypes = presentation.getVisibleStereotypes();
        for (int i = 0; i < stereotypeElements.size(); i++) {
            AbstractLabelView label = (AbstractLabelView) stereotypeElements.get(i);
            // With stereotypes turned off, every label is hidden and collapsed to zero bounds;
            // with them on, each label follows its own label presentation's visibility.
            if (presentation.isShowStereotype()) {
                ILabelPresentation labelPresentation = presentation.getStereotypePresentation(i);
                UStereotype stereotype = (UStereotype) stereotypes.get(i);
                if (labelPresentation == null || !labelPresentation.getVisibility()) {
                    label.setVisibleState(false);
                    label.setLabelVisible(false);
                } else {
                    label.setVisibleState(true);
                    label.setLabelVisible(true);
                    // A stereotype named X is shown as <<X>>.
                    label.setName("<<" + stereotype.getNameString() + ">>");
                    label.setStereotype(stereotype.getNameString());
                    label.setFontValue(labelPresentation.getFont());
                    label.setBoundsRect(labelPresentation.getRect());
                }
            } else {
                label.setVisibleState(false);
                label.setBounds(0.0, 0.0, 0.0, 0.0);
            }
        }
    }

    @Override
    protected void updateStereotypeLabels(UModelElement element) {
        ModelElementUserObject userObj = getPresentationModel();
        // Runs only when this element's presentation is an ILabelPresentation, and that
        // presentation is also cast to PortPresentation below.
        if (element == null || !(userObj.getPresentation() instanceof ILabelPresentation)) {
            return;
        }
        IUPresentation p = userObj.getPresentation();
        List stereotypes = p.getVisibleStereotypes();
        for (int i = 0; i < stereotypeElements.size(); i++) {
            UStereotype stereotype = (UStereotype) stereotypes.get(i);
            AbstractLabelView label = (AbstractLabelView) stereotypeElements.get(i);
            if (getLabelPresentation().getStereotypeVisibility()) {
                label.setVisibleState(true);
                label.setLabelVisible(true);
                label.setStereotypeVisible(true);
                label.setName("<<" + stereotype.getNameString() + ">>");
                label.setStereotype(stereotype.getNameString());
                label.setFontValue(getLabelPresentation().getFont());
                ILabelPresentation sp = ((PortPresentation) p).getStereotypePresentation(i);
                // This second setFontValue wins, so the label keeps the stereotype presentation's
                // font.
                label.setFontValue(sp.getFont());
                label.setBoundsRect(sp.getRect());
            } else {
                label.setVisibleState(false);
                label.setLabelVisible(false);
                label.setStereotypeVisible(false);
                // Hidden labels are also deselected.
                label.setSelected(false);
            }
        }
    }
}
