/*
 * Draws a UML message as a relation line with a name label, stereotype and constraint labels, an
 * optional hyperlink icon and a row of mini icons. The constructor stores the message and its
 * presentation as the user object, sets the depth and then runs onReset, which is also what update
 * runs whenever the presentation is valid. onReset rebuilds the parts through initialize, applies
 * depths relative to the presentation's depth, lays out the line and labels and then places the
 * hyperlink icon and mini icons. The icons sit to the right of the name label, or, when the name
 * is empty, after the last stereotype label or at the default name point. onLayoutChanged picks
 * the line ends and role from the kind of message.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.CadRendererRegistry;
import unnamed.RangeFinderFactory;
import unnamed.MessageCompletionFactory;
import unnamed.RendererFactory;
import unnamed.CadFlag;
import unnamed.IconHolder;

public class MessageViewFigure extends BinaryRelationView {
    /**
     * The hyperlink icon, paired with bodyRect; both are created together in updateHyperlinkIcon,
     * and layoutHyperlinkIcons and setHyperlinkDepth act only when both are non-null.
     */
    protected unnamed.IconFigure iconFigure;

    /**
     *Field bodyRect.
     */
    protected unnamed.BodyRect bodyRect;

    /**
     * One figure per icon name from the presentation's getMiniIcons; stays null until
     * createMiniIcons runs with the mini icon setting on, and is replaced, not cleared, on later
     * runs.
     */
    private unnamed.IconFigure[] miniIcons;

    /**
     * Constructor for MessageViewFigure.
     * @param presentation IMessagePresentation
     */
    public MessageViewFigure(IMessagePresentation presentation) {
        // Every later method reads the message and its presentation back through this user object,
        // so it has to be set before initialize.
        setUserObject(new ModelElementUserObject(presentation.getModel(),
                                                       presentation));
        setDepth(presentation.getDepth());
        // onReset calls initialize again, so initialize runs twice during construction;
        // createNameLabel's null check keeps a single label, while updateHyperlinkIcon detaches
        // and recreates its figures on each run.
        initialize();
        onReset();
    }

    /**
     * initialize.
     */
    public void initialize() {
        // Order matters: the line parts must exist before the label and decorations, and
        // updateStyle and refresh dereference nameElement, so createNameLabel has to run before
        // them.
        createLineParts();
        createNameLabel();
        refreshStereotypes();
        refreshConstraintLabels();
        updateStyle();
        refresh();
        refreshHyperlinks();
    }

    /**
     * createLineParts.
     */
    @Override
    protected void createLineParts() {
        super.createLineParts();
        // onLayoutChanged runs after the line shape is set, so the ends and role it chooses apply
        // to the new line parts.
        setLineShape(5);
        onLayoutChanged();
    }

    /**
     * refreshHyperlinks.
     * ハイパーリンクを持っているモデル要素のアイコンを表示
     */
    protected void refreshHyperlinks() {
        ModelElementUserObject uo =
                (ModelElementUserObject) this.getUserObject();
        // The presentation, not the model element, is what the hyperlinks are collected from.
        updateHyperlinkIcon(uo.getPresentation());
    }

    /**
     * @param m java.lang.Object
     */
    protected void updateHyperlinkIcon(IExObservable m) {
        // The old hyperlink figures are removed from the children and then replaced by new ones.
        if (iconFigure != null) {
            detachChild(iconFigure);
        }
        if (bodyRect != null) {
            detachChild(bodyRect);
        }

        // The same test as hasHyperlinks, which positionMiniIcons uses to leave room for this
        // icon.
        List hyperlinks = HyperlinkHelper.collectHyperlinks(m);

        boolean showIcon =
                AppState.settings.getBooleanOrDefault(
                        "hyperlink.diagram_icon_visibility");
        // The icon is only created when the element has at least one hyperlink and the diagram
        // setting is on. Otherwise iconFigure and bodyRect keep their previous, detached figures,
        // which may be null.
        if (hyperlinks.size() > 0 && showIcon) {
            // Each run builds a new icon and rectangle and adds them as children;
            // layoutHyperlinkIcons later gives them position, size and flags.
            IconHolder icon = new IconHolder((ImageIcon) IconFactory.getHyperlinkIcon());
            iconFigure = new unnamed.IconFigure(icon);
            addChild(iconFigure);
            bodyRect = new unnamed.BodyRect();
            addChild(bodyRect);
        }
    }

    /**
     * Update MessageViewFigure correspond with messageType.
     */
    @Override
    protected void onLayoutChanged() {
        // The user object's element must be a UMessage; for a message that is neither a return nor
        // a create message, getAction must also be non-null.
        UMessage m = (UMessage) ((ModelElementUserObject) getUserObject()).getElement();
        // Return Message Style.
        if (m.isReturnMsg()) {
            setLineEnds(1, 1);
            setLineRole(2);
        } else if (m.isCreateMsg()) {
            setLineEnds(1, 1);
            // When the UML 1.4 notation setting is on, a create message uses role 0 like an
            // ordinary call; otherwise it uses role 2 like a return message.
            boolean uml14 = AppState.settings.getBoolean(
                    "basic.show_with_uml14_notation");
            if (!uml14) {
                setLineRole(2);
            } else {
                setLineRole(0);
            }
        } else {
            // For ordinary messages only the end style differs: 1 for asynchronous and 14 for
            // synchronous, with role 0 in both cases.
            if (m.getAction().isAsynchronous()) {
                setLineEnds(1, 1);
                setLineRole(0);
            } else {
                setLineEnds(1, 14);
                setLineRole(0);
            }
        }
    }

    // Label for this display element
    private void createNameLabel() {
        // Guarded so that the repeated initialize calls from onReset reuse the existing label.
        if (nameElement == null) {
            ModelElementUserObject uo =
                    (ModelElementUserObject) getUserObject();
            IMessagePresentation msg = (IMessagePresentation) uo.getPresentation();
            // The combined value is 0x400000C4; getLabelFlags and getStereotypeLabelFlags use the
            // subset 0x40000040.
            int labelFlags =
                    0 | 0x80 | 0x40 | 4 | 0x40000000;
            nameElement = AppState.widgetFactory.createLabel();
            // The editable completion renderer is attached only when the created label supports a
            // renderer registry and the message is not lost, not a return, and has a
            // UClassifierRole receiver; in every other case the label stays plain text.
            if (nameElement instanceof CadRendererRegistry && uo.getElement() instanceof UMessage) {
                UMessage msgdata = (UMessage) uo.getElement();
                if (!msgdata.isLostMessage()
                        && !msgdata.isReturnMsg()
                        && msgdata.getReceiver() instanceof UClassifierRole) {
                    CadRendererRegistry editable = (CadRendererRegistry) nameElement;
                    editable.addRendererWithListener(MessageCompletionFactory.getInstance(),
                            CadFlag.CAD_EDITABLE,
                            RangeFinderFactory.getInstance().newMessageFinder(),
                            RendererFactory.getInstance()
                                    .createOperationRenderer(),
                            new MessageContentAssistListener(this, msgdata));
                }
            }
            // The label pairs the model with the name presentation, not the message presentation;
            // updateNameLabel swaps this user object when the name presentation changes.
            ModelElementUserObject nameMe =
                    new ModelElementUserObject(
                            msg.getModel(),
                            msg.getNamePresentation());
            nameElement.setUserObject(nameMe);
            nameElement.setFlags(labelFlags);
            nameElement.setLineWidth(0.0F);
            // A click on the label selects the message's line, so its handles show.
            nameElement.lineShape.addSelectionListener(line);
            addChild(nameElement);
        }
    }

    /**
     * updateStyle.
     */
    @Override
    public void updateStyle() {
        IMessagePresentation msg =
            (IMessagePresentation) ((ModelElementUserObject) getUserObject()).getPresentation();

        // The superclass style is applied first, then the label's fill and paint modes.
        super.updateStyle();
        nameElement.setFillMode(2);
        nameElement.setPaintMode(2);
        unnamed.IColorValue labelPaint =
            PresentationShapeChecks.getFontColorWithAuto(msg);
        // A null colour leaves the label's current paint in place.
        if (labelPaint != null) {
            nameElement.setPaint(labelPaint);
        }

        // setLineEnds (end index, style) runs last: the arrowhead at the receiver's end (1).
        setLineEnds(1, 2);
    }

    /**
     * refresh.
     */
    @Override
    public void refresh() {
        super.refresh();
        nameElement.setDepthMode(1);
        setStereotypeX(1);
        setStereotypeDepth(1);
    }

    public void applyDepths() {
        // Example with depth 10: 9 goes to setLineWidthValue, and 11 to the name label,
        // stereotypes, constraint labels, hyperlink figures and mini icons.
        int base = getDepth();
        setLineWidthValue(base - 1);
        nameElement.setDepth(base + 1);
        setStereotypeDepth(base + 1);

        setConstraintLabelOffset(base + 1);
        setHyperlinkDepth(base + 1);
        setMiniIconDepth(base + 1);
    }

    /**
     * onReset.
     */
    @Override
    public void onReset() {
        IMessagePresentation p =
            (IMessagePresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
        // The order matters: updateNameLabel sets the label bounds from the name presentation, and
        // layoutHyperlinkIcons and positionMiniIcons read those bounds, so both run after it.
        initialize();
        setDepth(p.getDepth());
        applyDepths();

        updateLayout();
        updateNameLabel();
        updateStereotypeLabels();
        updateConstraintLabels();

        layoutHyperlinkIcons();

        refreshMiniIcons();
    }

    /**
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public void update(Observable observe, Object arg) {
        ModelElementUserObject uo =
            (ModelElementUserObject) getUserObject();
        // An invalid presentation is skipped without touching any figure.
        if (!uo.getPresentation().isValid()) { return; }
        onReset();
    }

    /**
     * At first, layout icon.
     * After, layout bodyRect.
     */
    protected void layoutHyperlinkIcons() {
        // Nothing is laid out when the element has no hyperlinks or the icon setting was off.
        if (iconFigure != null && bodyRect != null) {
            ModelElementUserObject uo =
                (ModelElementUserObject) this.getUserObject();
            IMessagePresentation p =
                (IMessagePresentation) uo.getPresentation();

            double posX = 0;
            double posY = 0;
            // With an empty name, the icon goes to the right end of the last stereotype label: one
            // at moved location (100, 40) with width 60 puts it at (160, 40); with no stereotypes
            // it goes to the default name point.
            if (p.getName().length() == 0) {
                int last =
                    p
                        .getStereotypePresentations()
                        .size();
                if (last > 0) {
                    ILabelPresentation shlp =
                        p
                            .getStereotypePresentation(
                            last - 1);
                    posX =
                        shlp.getMovedLocation().getX()
                            + shlp.getWidth();
                    posY =
                        shlp.getMovedLocation().getY();
                } else {
                    posX = p.getDefaultNamePnt().getX();
                    posY = p.getDefaultNamePnt().getY();
                }
            } else {
                // With a name, the icon starts at the right edge of the name label and shares its
                // top.
                Rectangle2d nameBounds = nameElement.getBounds(null);
                posX = nameBounds.getX() + nameBounds.getWidth();
                posY = nameBounds.getY();
            }

            // Icon Figure:
            iconFigure.setOrigin(posX, posY);
            // Body Rect
            bodyRect.setCoordinates(posX, posY);

            // layout for icon
            iconFigure.setWidth(16.0);
            iconFigure.setHeight(16.0);
            // Flag 512 marks the hyperlink figures; mini icons carry 4096 instead, which
            // removeOldMiniIcons matches exactly, so the hyperlink icon is never removed with
            // them.
            iconFigure.setFlags(512);

            // layout for body rect
            bodyRect.setWidth(16.0);
            bodyRect.setHeight(16.0);
            bodyRect.setLineWidth(0.0F);
            bodyRect.setFlags(512);
            boolean formatted = true;
            bodyRect.setLabelVisible(formatted);
            bodyRect.setVisibleFlag(formatted);
            // The rectangle shares the message's user object, so it maps back to the same element
            // and presentation.
            bodyRect.setUserObject(uo);
        }
    }

    protected void setHyperlinkDepth(int depth) {
        if (iconFigure != null && bodyRect != null) {
            iconFigure.setDepth(depth);
            bodyRect.setDepth(depth);
        }
    }

    /**
     * setMiniIconDepth.
     * @param depth int
     */
    private void setMiniIconDepth(int depth) {
        if (miniIcons != null) {
            for (int i = 0; i < miniIcons.length; i++) {
                miniIcons[i].setDepth(depth);
            }
        }
    }

    /**
     * refreshMiniIcons.
     */
    private void refreshMiniIcons() {
        // Old mini icons are removed before new ones are created, and positioning comes last
        // because it needs the new array.
        ModelElementUserObject uo =
            (ModelElementUserObject) this.getUserObject();
        IMessagePresentation m = (IMessagePresentation) uo.getPresentation();
        removeOldMiniIcons();
        createMiniIcons(m);
        positionMiniIcons(m);
    }

    /**
     * removeOldMiniIcons.
     */
    private void removeOldMiniIcons() {
        if (miniIcons != null) {
            // Runs only once a mini icon array exists; it collects the IconFigure children whose
            // flags equal exactly 4096, then removes them in a second pass so the index loop over
            // the list is not disturbed.
            List figures = this.listChildren();
            List removes = new ArrayList();
            for (int i = 0; i < figures.size(); i++) {
                Object obj = figures.get(i);
                if (obj instanceof unnamed.IconFigure) {
                    unnamed.IconFigure icon = (unnamed.IconFigure) obj;
                    if (icon.getFlags() == 4096) {
                        removes.add(obj);
                    }
                }
            }
            for (int i = 0; i < removes.size(); i++) {
                figures.remove(removes.get(i));
            }
        }
    }

    /**
     * createMiniIcons.
     * @param mp IMessagePresentation
     */
    private void createMiniIcons(IMessagePresentation mp) {
        // With no icon list or the setting off, no new array is made and miniIcons keeps its
        // earlier value.
        List icons = mp.getMiniIcons();
        if (icons != null && isMiniIconVisible()) {
            miniIcons = new unnamed.IconFigure[icons.size()];

            for (int i = 0; i < icons.size(); i++) {
                // Each list entry is cast to a String name and turned into an image through
                // UPresentation.getImageIcon.
                ImageIcon icon = UPresentation
                        .getImageIcon((String) icons.get(i));
                miniIcons[i] = new unnamed.IconFigure(new IconHolder(icon));
                addChild(miniIcons[i], true);
            }
        }
    }

    /**
     * isMiniIconVisible.
     * @return boolean
     */
    private boolean isMiniIconVisible() {
        if (AppState.settings.getBoolean(
                        "mini_icon.diagram_icon_visibility")) {
            return true;
        }

        return false;
    }

    /**
     * positionMiniIcons.
     * @param mp
     *            IMessagePresentation
     */
    private void positionMiniIcons(IMessagePresentation mp) {
        if (miniIcons != null) {
            if (miniIcons != null) {
                double posX = 0;
                double posY = 0;
                double offsetX = 0;

                // leave room for the hyperlink icon
                if (hasHyperlinks((IExObservable) mp)) {
                    offsetX += 20.0;
                }

                if (mp.getName().length() == 0) {
                    int last = mp.getStereotypePresentations().size();
                    if (last > 0) {
                        ILabelPresentation shlp = mp
                                .getStereotypePresentation(last - 1);
                        posX = shlp.getMovedLocation().getX()
                                + shlp.getWidth();
                        posY = shlp.getMovedLocation().getY();
                    } else {
                        posX = mp.getDefaultNamePnt().getX();
                        posY = mp.getDefaultNamePnt().getY();
                    }
                } else {
                    Rectangle2d nameBounds = nameElement.getBounds(null);
                    posX = nameBounds.getX() + nameBounds.getWidth();
                    posY = nameBounds.getY();
                }

                // Example: name label ending at x=120, y=30, hyperlinks shown and two icons:
                // offsetX starts at 20, giving origins (140, 30) and (160, 30).
                for (int i = 0; i < miniIcons.length; i++) {
                    miniIcons[i].setOrigin(posX + offsetX, posY);
                    offsetX += 20.0;
                }
            }
            // layout for icon
            if (miniIcons != null) {
                for (int i = 0; i < miniIcons.length; i++) {
                    miniIcons[i].setWidth(16.0);
                    miniIcons[i].setHeight(16.0);
                    // Flag 4096 is what removeOldMiniIcons looks for on the next refresh.
                    miniIcons[i].setFlags(4096);
                }
            }
        }
    }

    /**
     * Returns whether the hyperlink icon is shown for the element.
     */
    private boolean hasHyperlinks(IExObservable m) {
        List hyperlinks = HyperlinkHelper.collectHyperlinks(m);
        boolean showIcon = AppState.settings.getBooleanOrDefault("hyperlink.diagram_icon_visibility");
        if (hyperlinks.size() > 0 && showIcon) {
            return true;
        }
        return false;
    }

    /**
     * Browses and updates layouts of nameElement component.
     */
    protected void updateNameLabel() {
        ModelElementUserObject uo =
            (ModelElementUserObject) getUserObject();
        IMessagePresentation pres =
            (IMessagePresentation) uo.getPresentation();
        // The element is later cast to UMessage for its action and guard.
        UModelElement me = (UModelElement) uo.getElement();

        ILabelPresentation nlp = pres.getNamePresentation();

        String text = pres.getName();
        // A reference comparison: the label keeps its element but is repointed at the current name
        // presentation.
        if (((ModelElementUserObject) nameElement.getUserObject()).getPresentation() != nlp) {
            ModelElementUserObject nameUO =
                new ModelElementUserObject(
                    ((ModelElementUserObject) nameElement.getUserObject()).getElement(),
                    nlp);
            nameElement.setUserObject(nameUO);
        }

        // Change nameElement string:
        UAction action = ((UMessage) me).getAction();
        UGuard guard = ((UMessage) me).getGuard();
        // The label is hidden, deselected and emptied when there is no name presentation, it is
        // hidden, or the name is empty.
        if (nlp == null || nlp.getVisibility() == false || text.equals("")) {
            nameElement.setVisible(false);
            nameElement.setSelected(false);
            nameElement.setText("");
        } else {
            nameElement.setVisible(true);
            nameElement.setLabel(text);
            // The text shown is built from the guard and action, not from pres.getName(): guard
            // "x>0" and action "foo()" give "[x>0] foo()".
            if (guard != null && !guard.getNameString().equals("")) {
                String message = "[" + guard.getNameString() + "] ";
                message += action.getNameString();
                nameElement.setText(message);
            } else {
                nameElement.setText(action.getNameString());
            }
            // Auto-resize off in the name presentation fixes the label's size.
            nameElement.setFixedSize(!nlp.getAutoResize());
            nameElement.setVisible(true);
            nameElement.setFont(nlp.getFont());
            // These bounds are the ones layoutHyperlinkIcons and positionMiniIcons place the icons
            // after.
            nameElement.setBoundsRect(nlp.getRect());
        }
    }

    /**
     * setSelected.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selection is mirrored onto the name label.
        nameElement.setSelected(selected);
    }

    /**
     * setHighlighted.
     */
    @Override
    public void setHighlighted(boolean b) {
        // Only the line is highlighted; the labels are left unchanged.
        line.setHighlighted(b);
    }

    /**
     * getStereotypeLabelFlags.
     * @return int
     */
    @Override
    protected int getStereotypeLabelFlags() {
        int f = 0x40;
        f |= 0x40000000;
        return f;
    }

    /**
     * getLabelFlags.
     * @return int
     */
    @Override
    protected int getLabelFlags() {
        int f = 0x40;
        f |= 0x40000000;
        return f;
    }
}
