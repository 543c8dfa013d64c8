/*
 * Shows an entry point as an ellipse body, with a transparent box over the same bounds, a text
 * label for its name, and a button handle that starts transition-creation mode. The constructor
 * stores a ModelElementUserObject as user data, and every method reads the presentation back from
 * it. updateLayout, which also runs whenever an observed change arrives with a valid presentation,
 * sets the z-order, then the part depths, bounds, name text and finally the handles. The mode
 * button is built when it is needed and dropped whenever the presentation is hidden.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.BodyRect;
import unnamed.ButtonHandle;
import unnamed.Ellipse;
import unnamed.IconHolder;
import unnamed.SelectionListener;

/**
 * EntryPointFigure.java
 *
 */

public class EntryPointFigure extends BaseFigure {
    /**
     * A transparent box over the body; overlaps tests against this box, not the ellipse.
     */
    private BodyRect nameLabel;

    /**
     * body
     */
    private Ellipse bodyRect;

    /**
     * Null until setupHandles first runs, and set back to null while the presentation is hidden.
     */
    private ButtonHandle modeButton;

    public EntryPointFigure(IUPresentation data) {
        // This must be set before initFigures, because every create method reads the presentation
        // from it.
        setUserData(new ModelElementUserObject(data.getModel(), data));

        initFigures();
        updateLayout();
    }

    private void initFigures() {
        // The body is created before the label so that bodyRect is already set when createLabel
        // registers it as a listener.
        createBody();
        createLabel();
        createNameFigure();

        updateStyle();

        setLayers();
    }

    private void createLabel() {
        ModelElementUserObject uo = (ModelElementUserObject) getUserData();
        int depth = ((IEntryPointPresentation) uo.getPresentation()).getDepth();

        if (nameLabel == null) {
            nameLabel = new BodyRect();
            nameLabel.setGroupMask(0 | 1 | 4);
            nameLabel.setUserData(uo);
            nameLabel.setZOrder(depth - 1);
            nameLabel.setOpacity(0.0f);
            nameLabel.addSelectionListener((SelectionListener) nameLabel);
            // Selection events on the box reach the box itself, this figure and the body.
            nameLabel.addSelectionListener((SelectionListener) this);
            nameLabel.addSelectionListener((SelectionListener) bodyRect);
            addChild(nameLabel, true);
        }
    }

    private void createBody() {
        ModelElementUserObject uo = (ModelElementUserObject) getUserData();
        IEntryPointPresentation data = (IEntryPointPresentation) uo.getPresentation();
        Pnt2d loc = data.getLocation();
        int depth = data.getDepth();

        // body
        if (bodyRect == null) {
            bodyRect =
                    new Ellipse(loc.x,
                            loc.y,
                            data.getWidth(),
                            data.getHeight());
            bodyRect.setUserData(uo);
            bodyRect.setFilled(false);
            bodyRect.setZOrder(depth - 2);
            bodyRect.setLayer(2);
            addChildPending(bodyRect);
        }
    }

    private void createNameFigure() {
        // The name figure is created once; its user object pairs the model with the name
        // presentation rather than the entry point's own.
        if (nameElement == null) {
            ModelElementUserObject uo = (ModelElementUserObject) getUserData();
            IEntryPointPresentation data = (IEntryPointPresentation) uo.getPresentation();

            nameElement = AppState.widgetFactory.createLabelFigure();

            uo = new ModelElementUserObject(data.getModel(), data.getNamePresentation());

            nameElement.setUserData(uo);
            nameElement.setGroupMask(196);
            nameElement.setOpacity(0.0f);
            addChildPending(nameElement);
        }
    }

    public void updateStyle() {
        ModelElementUserObject uo = (ModelElementUserObject) getUserData();
        // The presentation must also be an IPseudoStatePresentation and a StyleMapHolder, or the
        // casts here throw.
        IPseudoStatePresentation data = (IPseudoStatePresentation) uo.getPresentation();

        bodyRect.setLineStyle(7);
        bodyRect.setFilled(true);

        applyBorderColor(bodyRect, properties);
        bodyRect.setFillPaint(PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder) data));

        nameLabel.setFillStyle(2);

        nameElement.setLineWidth(2);
        nameElement.setFillStyle(2);
    }

    public void setLayers() {
        // The body gets style flags 2, and both labels get 1.
        bodyRect.setStyleFlags(2);
        nameLabel.setStyleFlags(1);
        nameElement.setStyleFlags(1);
    }

    @Override
    public void update(Observable o, Object arg) {
        ModelElementUserObject uo = (ModelElementUserObject) getUserData();
        IEntryPointPresentation data = (IEntryPointPresentation) uo.getPresentation();

        // Notifications about an invalid presentation are ignored, and the parts keep their last
        // layout.
        if (!data.isValid()) {
            return;
        }

        updateLayout();
    }

    @Override
    public void updateLayout() {
        ModelElementUserObject uo = (ModelElementUserObject) getUserData();
        IEntryPointPresentation data = (IEntryPointPresentation) uo.getPresentation();
        setZOrder(data.getDepth());

        updateDepths();
        updateBounds();
        updateNameLabel();

        setupHandles();
    }

    public void updateDepths() {
        int egDepth = getZOrder();

        // The body sits one step below the figure, and both labels two steps below.
        nameLabel.setZOrder(egDepth - 2);
        bodyRect.setZOrder(egDepth - 1);
        nameElement.setZOrder(egDepth - 2);
    }

    public void updateBounds() {
        ModelElementUserObject uo = (ModelElementUserObject) getUserData();
        IEntryPointPresentation data = (IEntryPointPresentation) uo.getPresentation();

        Pnt2d loc = data.getLocation();
        double width = data.getWidth();
        double height = data.getHeight();

        // The box and the body share the presentation's location and size; the fill is read again
        // here, so colour changes show on the next layout.
        nameLabel.setPosition(loc.x, loc.y);
        nameLabel.setWidth(width);
        nameLabel.setHeight(height);

        bodyRect.setPosition(loc.x, loc.y);
        bodyRect.setWidth(width);
        bodyRect.setHeight(height);
        bodyRect.setFillPaint(PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder) data));
    }

    protected void updateNameLabel() {
        ModelElementUserObject uo = (ModelElementUserObject) getUserData();
        IEntryPointPresentation data = (IEntryPointPresentation) uo.getPresentation();

        // The user object is rebuilt on each call from the current name presentation.
        uo = new ModelElementUserObject(data.getModel(), data.getNamePresentation());

        nameElement.setUserData(uo);

        String label = data.getLabel();
        // The name is hidden and cannot be selected when the label is empty or the presentation is
        // not visible; getLabel must not return null.
        nameElement.setVisible(!label.equals("") && data.getVisibility());
        nameElement.setSelectable(!label.equals("") && data.getVisibility());
        nameElement.setText(label);
        nameElement.setName(data.getName());
        nameElement.setFont(data.getFont());
        // The name is placed by the name presentation's own rectangle, not by the body's bounds.
        nameElement.setBoundsRect(data.getNamePresentation().getRect());

        // set font color
        nameElement.setFontColor(PresentationShapeChecks.getFontColorWithAuto(data));
    }

    /**
     * overlaps
     */
    @Override
    public boolean overlaps(Rectangle2d rect) {
        // Before the label exists, nothing overlaps; after that, an empty rectangle always counts
        // as overlapping.
        if (nameLabel == null) {
            return false;
        }

        if (!rect.isEmpty() && !nameLabel.overlaps(rect)) {
            return false;
        }

        return true;
    }

    @Override
    protected void setupHandles() {
        // The button is built or re-added, then moved or removed, and the handles go two steps
        // below the figure.
        showModeButton();
        updateModeButton();
        setHandlesDepth(getZOrder() - 2);
    }

    private void showModeButton() {
        createModeButton();
    }

    private void createModeButton() {
        if (modeButton == null) {
            // The button carries the transition icon and the "SetMode%CreateTransitionMode"
            // command; addChild runs on every call, also for a button that already exists.
            IconHolder modeIcon = new IconHolder((ImageIcon) IconFactory.transitionIconUnscaled());

            modeButton = new ButtonHandle(modeIcon, "SetMode%CreateTransitionMode", 1);
            modeButton.setHovered(true);
            modeButton.setLevel(0);
        }

        addChild(modeButton);
    }

    private void updateModeButton() {
        if (modeButton != null) {
            Pnt2d target = getModeTargetPoint();

            // With no anchor (presentation hidden), the button is removed and dropped, so the next
            // setupHandles builds a new one.
            if (target == null) {
                removeButton(modeButton);
                modeButton = null;
            } else {
                // With an anchor, the button is shown again and moved to it.
                showButton(modeButton);
                modeButton.setLocation(target);
            }
        }
    }

    /**
     * Get the mode target point
     */
    private Pnt2d getModeTargetPoint() {
        // User data
        ModelElementUserObject uo = (ModelElementUserObject) getUserData();
        IEntryPointPresentation data = (IEntryPointPresentation) uo.getPresentation();

        // Only a hidden presentation gives null here; a null presentation passes straight to
        // getEntryPointAnchor.
        if (data != null) {
            if (!data.getVisibility()) {
                return null;
            }
        }

        return PresentationPlacement.getEntryPointAnchor(data, modeButton);
    }

}
