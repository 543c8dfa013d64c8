/*
 * Builds and maintains the figures of a communication diagram message: a decorated polyline for
 * the arrow, a name label with message content assist, stereotype labels, an optional hyperlink
 * icon and a row of mini icons. All of them are driven by the message presentation in the user
 * object. The constructor and every updateLayout call go through rebuildViews, whose create
 * methods reuse the line and label once they exist, while the hyperlink icons are rebuilt each
 * time. updateLayout then sets depths, arrow points and decoration, label and stereotype text and
 * bounds, and finally places the hyperlink and mini icons after the name or the last stereotype
 * label.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.BodyRect;
import unnamed.CadFlag;
import unnamed.CadRendererRegistry;
import unnamed.DecoratedPolyline;
import unnamed.SelectionListener;
import unnamed.IconFigure;
import unnamed.IconHolder;
import unnamed.MessageCompletionFactory;
import unnamed.RangeFinderFactory;
import unnamed.RendererFactory;
import unnamed.IColorValue;

/**
 * View element of a message presentation.
 */
public class MessageCLViewElement extends BaseViewElement {
    /**
     * Created once by createMessageLine; its user object is the one this element holds, and
     * updateLayout and updateArrowPoints read the presentation from it.
     */
    protected DecoratedPolyline messageLine;

    /**
     * Hyperlink icon, created only when the message has hyperlinks and the hyperlink icon setting
     * is on.
     */
    protected IconFigure diagramIcon;

    /**
     * Transparent rectangle laid over diagramIcon with the same origin and 16 by 16 size, carrying
     * the message's user object.
     */
    protected BodyRect diagramIconLink;

    /**
     * Mini icons recreated on layout passes from the presentation's icon list; null until they are
     * first created.
     */
    private IconFigure[] miniIcons;

    public MessageCLViewElement(IMessageCLPresentation pre) {
        // Associate presentation data with the components.
        setUserObject(new ModelElementUserObject(pre.getModel(), pre));

        setDepth(pre.getDepth());

        // Rebuild the shapes.
        rebuildViews();
        // Update the position and value of the shapes.
        updateLayout();
    }

    /**
     * Each create step does nothing once its figure exists, so this can run on every layout. The
     * line and label must be created first because the later steps dereference them.
     */
    public void rebuildViews() {
        createMessageLine();
        createNameLabel();
        refreshStereotypes();
        layoutMessageLine();
        updateLineStyles();
        updateHyperlinkIcons();
    }


    protected void updateHyperlinkIcons() {
        createHyperlinkIcons(((ModelElementUserObject) getUserObject()).getPresentation());
    }


    /**
     * Old icons are detached before a new pair is created, so repeated layouts do not stack icons.
     */
    protected void createHyperlinkIcons(IExObservable pre) {
        if (diagramIcon != null) {
            detachChild(diagramIcon);
        }

        if (diagramIconLink != null) {
            detachChild(diagramIconLink);
        }

        List links = HyperlinkHelper.collectHyperlinks(pre);
        boolean isVisible = AppState.settings.getBooleanOrDefault(
                "hyperlink.diagram_icon_visibility");

        // hasHyperlinkIcon tests the same condition, so the mini icons leave a slot exactly when
        // these icons are created.
        if (links.size() > 0 && isVisible) {
            IconHolder holder = new IconHolder((ImageIcon) IconFactory.hyperlinkIcon());
            diagramIcon = new IconFigure(holder);
            addChild(diagramIcon);
            diagramIconLink = new BodyRect();
            addChild(diagramIconLink);
        }
    }


    private void createNameLabel() {
        if (nameElement == null) {
            ModelElementUserObject ue =
                    (ModelElementUserObject) getUserObject();
            IMessageCLPresentation pre =
                    (IMessageCLPresentation) ue.getPresentation();
            int viewVisibility = 0 | 0x40 | 4 | 0x40000000;
            nameElement = AppState.widgetFactory.createMessageLabel();
            // Content assist is attached only when the label widget supports renderers and the
            // element is a UMessage. The listener turns an accepted completion into a
            // ModifyMessageWithContentAssist command for this message.
            if (nameElement instanceof CadRendererRegistry) {
            	if (ue.getElement() instanceof UMessage) {
	            	UMessage message = (UMessage) ue.getElement();
	            	((CadRendererRegistry) nameElement)
	            	.addRendererWithListener(
	            			MessageCompletionFactory.getInstance(),
	            			CadFlag.CAD_EDITABLE,
	            			RangeFinderFactory.getInstance().newMessageFinder(),
	            			RendererFactory.getInstance().createOperationRenderer(),
	            			new CommunicationMessageContentAssistListener(this, message));
            	}
            }

            // The label is bound to the name presentation, which updateNameLabel later compares by
            // identity.
            ModelElementUserObject newUO = new ModelElementUserObject(pre
                    .getModel(), pre.getNamePresentation());
            nameElement.applyValue(newUO);
            nameElement.setEditFlags(viewVisibility);
            nameElement.setLineWidth(0F);
            addChild(nameElement);
        }
    }


    private void createMessageLine() {
        if (messageLine == null) {
            ModelElementUserObject ue = (ModelElementUserObject) getUserObject();
            UMessage msg = (UMessage) ue.getElement();
            messageLine = new DecoratedPolyline();
            // Action type 2 gives line style 2 and any other type gives 0; the style is chosen
            // only when the line is first created.
            if (getMessageActionType(msg) == 2) {
                messageLine.setLineStyle(2);
            } else {
                messageLine.setLineStyle(0);
            }
            // The decoration at index 1 starts as 14, the value updateArrowPoints keeps for
            // synchronous actions.
            messageLine.setStyle(1, 14);
            messageLine.setStyle(0, 0);
            messageLine.setHandleStyle(5);
            messageLine.setUserObject(ue);
            messageLine.setEditFlags(0 | 1 | 0x40 | 4);
            addChild(messageLine);

            // The line notifies both itself and this element of selection changes.
            messageLine.addSelectionListener((SelectionListener) messageLine);
            messageLine.addSelectionListener((SelectionListener) this);
        }
    }


    public void layoutMessageLine() {
        IMessageCLPresentation pre =
                (IMessageCLPresentation) ((ModelElementUserObject) getUserObject())
                        .getPresentation();

        nameElement.setHorizontalAlignment(2);
        nameElement.setVerticalAlignment(2);

        // Font and line colors are applied only when non-null, so a null leaves the colors already
        // set.
        IColorValue fontColor = PresentationShapeChecks.getFontColorWithAuto(pre);
        if (fontColor != null) {
            nameElement.setNameColor(fontColor);
        }

        messageLine.setStrokeStyle(7);

        IColorValue lineColor = PresentationShapeChecks.getLineColorWithAuto(pre);
        if (lineColor != null) {
            messageLine.setLineColor(lineColor);
        }

        messageLine.setHorizontalAlignment(2);
        messageLine.setVerticalAlignment(2);
        applyStereotypeValues(2, 2);
    }


    public void updateLineStyles() {
        messageLine.setVisibilityMode(3);
        nameElement.setVisibilityMode(1);
        setStereotypeX(1);
    }


    public void updateDepths() {
        int depth = getDepth();
        // The line sits one below this element's depth and every label and icon one above. For
        // example, depth 5 gives 4 for the line and 6 for the rest.
        messageLine.setDepth(depth - 1);
        nameElement.setDepth(depth + 1);
        setStereotypeDepth(depth + 1);
        setIconDepth(depth + 1);
        setMiniIconDepth(depth + 1);
    }

    @Override
    public void updateLayout() {
        // Reads the presentation through messageLine, so the line must already exist; the
        // constructor ensures this by calling rebuildViews first.
        IMessageCLPresentation pre =
            (IMessageCLPresentation) ((ModelElementUserObject) messageLine.getUserObject())
                    .getPresentation();

        // The rebuild runs before the depths are set, so newly created hyperlink icons also get
        // their depth.
        rebuildViews();
        setDepth(pre.getDepth());
        updateDepths();
        updateArrowPoints();

        // The name label is updated before the icon layouts, which read the name label's shape for
        // their anchor.
        updateNameLabel();
        refreshModelLabels();

        layoutHyperlinkIcons();
        updateMiniIcons();
    }

    protected void layoutHyperlinkIcons() {
        // There is nothing to place when no hyperlink icon was created.
        if (diagramIcon == null || diagramIconLink == null) {
            return;
        }

        ModelElementUserObject userObject =
            (ModelElementUserObject) getUserObject();
        IMessageCLPresentation pre =
            (IMessageCLPresentation) userObject.getPresentation();
        double x = 0, y = 0;

        // Anchor rule: with an empty name, the icon goes right after the last stereotype label, or
        // at the default name point when there are no stereotypes. Otherwise it goes at the right
        // edge of the name label's shape, at that shape's y.
        if (pre.getName().length() == 0) {
            int size = pre.getStereotypePresentations().size();
            if (size > 0) {
                ILabelPresentation stereotypePre = pre.getStereotypePresentation(size - 1);
                x = stereotypePre.getMovedLocation().getX() + stereotypePre.getWidth();
                y = stereotypePre.getMovedLocation().getY();
            } else {
                x = pre.getDefaultNamePnt().getX();
                y = pre.getDefaultNamePnt().getY();
            }
        } else {
            x = nameElement.lineShape.getX()
                + nameElement.lineShape.getWidth();
            y = nameElement.lineShape.getY();
        }

        // The icon and its overlay share the anchor and a 16 by 16 size, and both get edit flag
        // 512.
        diagramIcon.setOrigin(x, y);
        diagramIconLink.setOrigin(x, y);
        diagramIcon.setWidth(16.0);
        diagramIcon.setHeight(16.0);
        diagramIcon.setEditFlags(512);
        diagramIconLink.setWidth(16.0);
        diagramIconLink.setHeight(16.0);
        diagramIconLink.setLineWidth(0.0F);
        diagramIconLink.setEditFlags(512);
        diagramIconLink.setLabelVisible(true);
        diagramIconLink.setTransparent(true);
        diagramIconLink.setUserObject(userObject);
    }


    protected void setIconDepth(int depth) {
        if (diagramIcon == null || diagramIconLink == null) {
            return;
        }

        diagramIcon.setDepth(depth);

        diagramIconLink.setDepth(depth);
    }


    private void setMiniIconDepth(int depth) {
        if (miniIcons == null) {
            return;
        }
        for (int i = 0; i < miniIcons.length; i++) {
            miniIcons[i].setDepth(depth);
        }
    }

    /**
     * Update the value of mini icons.
     */
    private void updateMiniIcons() {
        IMessageCLPresentation messagePre
            = (IMessageCLPresentation)
            ((ModelElementUserObject) getUserObject()).getPresentation();

        // Mini icons are torn down, rebuilt and placed on every layout pass.
        removeMiniIconsFromList();
        createMiniIcons(messagePre);
        layoutMiniIcons(messagePre);
    }

    private void removeMiniIconsFromList() {
        if (miniIcons == null) {
            return;
        }

        // Mini icons are recognised by edit flag 4096, which layoutMiniIcons assigns. Matches are
        // collected first and removed afterwards, so the removal does not disturb the index loop.
        List members = listChildren();
        List collisionMiniIcons = new ArrayList();

        for (int i = 0; i < members.size(); i++) {
            Object view = members.get(i);
            if (view instanceof IconFigure
                    && ((IconFigure) view).getEditFlags()
                            == 4096) {
                collisionMiniIcons.add(view);
            }
        }

        for (int i = 0; i < collisionMiniIcons.size(); i++) {
            members.remove(collisionMiniIcons.get(i));
        }
    }

    private void createMiniIcons(IMessageCLPresentation messagePre) {
        List miniIconList = messagePre.getMiniIcons();
        // Icons are created only when the presentation returns a list and the mini icon setting is
        // on; each entry is passed as a string to UPresentation.getImageIcon.
        if (miniIconList != null && isMiniIconVisible()) {
            miniIcons = new IconFigure[miniIconList.size()];
            for (int i = 0; i < miniIconList.size(); i++) {
                ImageIcon miniIcon = UPresentation.getImageIcon(
                    (String) miniIconList.get(i));
                miniIcons[i] = new IconFigure(new IconHolder(miniIcon));
                addChild(miniIcons[i], true);
            }
        }
    }

    private boolean isMiniIconVisible() {
        boolean isVisible = AppState.settings.getBoolean(
                "mini_icon.diagram_icon_visibility");
        if (isVisible) {
            return true;
        } else {
            return false;
        }
    }


    private void layoutMiniIcons(IMessageCLPresentation messagePre) {
        if (miniIcons != null) {
            if (miniIcons != null) {
                // w is the horizontal offset from the anchor: it starts at 20 when a hyperlink
                // icon takes the first slot and grows by 20 per icon. Example: an anchor x of 100
                // with a hyperlink icon places two mini icons at 120 and 140.
                double w = 0;
                if (hasHyperlinkIcon(messagePre)) {
                    w += 20.0;
                }
                double x = 0;
                double y = 0;
                // Same anchor rule as layoutHyperlinkIcons, so the mini icons line up after the
                // hyperlink icon.
                if (messagePre.getName().length() == 0) {
                    int size = messagePre.getStereotypePresentations().size();
                    if (size > 0) {
                        ILabelPresentation stereotypePre = messagePre.getStereotypePresentation(size - 1);
                        x = stereotypePre.getMovedLocation().getX() + stereotypePre.getWidth();
                        y = stereotypePre.getMovedLocation().getY();
                    } else {
                        x = messagePre.getDefaultNamePnt().getX();
                        y = messagePre.getDefaultNamePnt().getY();
                    }
                } else {
                    x = nameElement.lineShape.getX()
                    + nameElement.lineShape.getWidth();
                    y = nameElement.lineShape.getY();
                }
                for (int i = 0; i < miniIcons.length; i++) {
                    miniIcons[i].setOrigin(x + w, y);
                    w += 20.0;
                }
            }
            if (miniIcons != null) {
                for (int i = 0; i < miniIcons.length; i++) {
                    // Each mini icon is 16 by 16 within its 20-unit slot, and flag 4096 marks it
                    // for removeMiniIconsFromList.
                    miniIcons[i].setWidth(16.0);
                    miniIcons[i].setHeight(16.0);
                    miniIcons[i]
                            .setEditFlags(4096);
                }
            }
        }
    }

    private boolean hasHyperlinkIcon(IExObservable imp) {
        List links = HyperlinkHelper.collectHyperlinks(imp);
        boolean isVisible = AppState.settings.getBooleanOrDefault(
                "hyperlink.diagram_icon_visibility");

        if (links.size() > 0 && isVisible) {
            return true;
        }
        return false;
    }


    /**
     * Model changed listener.
     * @see java.util.Observer
     */
    @Override
    public void update(Observable o, Object arg) {
        // Notifications for an invalid presentation are ignored and leave the figures as they are.
        if (!((ModelElementUserObject) getUserObject()).getPresentation()
                .isValid()) {
            return;
        }
        updateLayout();
    }


    /**
     * Update the arrow points.
     */
    public void updateArrowPoints() {
        IMessageCLPresentation msgpre = (IMessageCLPresentation)
                ((ModelElementUserObject) messageLine.getUserObject()).getPresentation();
        // Asynchronous actions get decoration 1 at index 1 and all others get 14; the line's
        // points are then replaced with the presentation's arrow points.
        if (msgpre.getMessage().getAction().isAsynchronous()) {
            messageLine.setStyle(1, 1);
        } else {
            messageLine.setStyle(1, 14);
        }

        messageLine.setPoints(msgpre.getArrowPoints());
    }


    /**
     * Update the name label.
     */
    protected void updateNameLabel() {
        ModelElementUserObject ue =
            (ModelElementUserObject) getUserObject();
        IMessageCLPresentation messagePre =
                (IMessageCLPresentation) ue.getPresentation();
        UModelElement me = (UModelElement) ue.getElement();

        ILabelPresentation pre = messagePre.getNamePresentation();
        // The label is rebound only when the name presentation object has changed, and it keeps
        // the label's existing model element.
        if (((ModelElementUserObject) nameElement.getUserObject())
                .getPresentation() != pre ) {
            ModelElementUserObject newUO =
                new ModelElementUserObject(
                    ((ModelElementUserObject) nameElement.getUserObject()).getElement(), pre);
            nameElement.applyValue(newUO);
        }

        UAction action =
            ((UMessage) me).getAction();
        UGuard guard =
            ((UMessage) me).getGuard();
        // The label shows only for a non-null, visible name presentation with non-empty text;
        // otherwise it is hidden and its text is left unchanged.
        if ((pre != null) && pre.getVisibility()
                && (!pre.getLabel().equals(""))) {
            nameElement.setVisibleState(true);
            nameElement.setName(messagePre.getName());
            messagePre.updateNamePresentation();
            // With no guard or an empty guard name, the stereotype text is the action name;
            // otherwise the guard is prefixed in brackets. For example, guard x>0 and action run()
            // give "[x>0] run()".
            if (guard == null || guard.getNameString().equals("")) {
                nameElement.setStereotype(action.getNameString());
            } else {
                String str = "[" + guard.getNameString()
                        + "] " + action.getNameString();
                nameElement.setStereotype(str);
            }
            // The name text is hidden when the presentation auto-resizes.
            nameElement.setNameVisible(!pre.getAutoResize());
            nameElement.setVisibleState(true);
            nameElement.setLabelVisible(true);
            nameElement.setFontValue(pre.getFont());

            nameElement.setBoundsRect(pre.getRect());
        } else {
            nameElement.setVisibleState(false);
        }
    }

    @Override
    public void setLabelVisible(boolean v) {
        super.setLabelVisible(v);
        messageLine.setLabelVisible(v);
        nameElement.setLabelVisible(v);
    }

    @Override
    public void setHighlighted(boolean flag) {
        // Highlighting affects only the line, not the labels.
        messageLine.setHighlighted(flag);
    }


    /**
     * メッセージのアクション種別を返す.
     *
     * @param message 判定するメッセージクラス
     * @return the action type of the message's action
     */
    public int getMessageActionType(UMessage message) {
        return message.getAction().getActionType();
    }

    @Override
    protected void bindStereotypes(
            UModelElement me, IUPresentation pre) {
        IMessageCLPresentation msgPre = (IMessageCLPresentation)
                ((ModelElementUserObject) getUserObject()).getPresentation();
        List stereotypes = msgPre.getModel().getStereotypes();

        // The i-th label is paired with the i-th model stereotype and the i-th stereotype
        // presentation, so the model's stereotype list must be at least as long as
        // stereotypeElements. A label is rebound only when either paired object differs by
        // identity.
        for (int idx = 0; idx < stereotypeElements.size(); idx++) {
            AbstractLabelView stereotypeElement = (AbstractLabelView) stereotypeElements.get(idx);
            UStereotype s = (UStereotype) stereotypes.get(idx);
            ILabelPresentation stereotypePre =
                    msgPre.getStereotypePresentation(idx);
            ModelElementUserObject ue =
                    (ModelElementUserObject) stereotypeElement.getUserObject();
            if (ue == null || ue.getPresentation()
                            != stereotypePre || ue.getElement() != s) {
                ue = new ModelElementUserObject(s, stereotypePre);
                stereotypeElement.applyValue(ue);
            }
        }
    }

    @Override
    protected int getLayoutFlags() {
        return 0 | 0x40 | 0x40000000;
    }

    @Override
    protected void refreshModelLabels() {
        IMessageCLPresentation msgPre = (IMessageCLPresentation)
                ((ModelElementUserObject) getUserObject()).getPresentation();
        List stereotypes = msgPre.getModel().getStereotypes();
        for (int idx = 0; idx < stereotypeElements.size(); idx++) {
            AbstractLabelView stereotypeElement = (AbstractLabelView) stereotypeElements.get(idx);
            // When stereotypes are hidden for the message, every label is hidden and collapsed to
            // zero bounds. Otherwise each label follows its own presentation's visibility and
            // shows the stereotype name wrapped in << and >>, for example <<entity>>.
            if (msgPre.getStereotypeVisibility()) {
                ILabelPresentation stereotypePre =
                    msgPre.getStereotypePresentation(idx);
                UStereotype s = (UStereotype) stereotypes.get(idx);
                if (stereotypePre != null
                        && stereotypePre.getVisibility()) {
                    stereotypeElement.setVisibleState(true);
                    stereotypeElement.setLabelVisible(true);
                    stereotypeElement.setName("<<"
                            + s.getNameString() + ">>");
                    stereotypeElement.setStereotype(s.getNameString());
                    stereotypeElement.setFontValue(
                            stereotypePre.getFont());
                    stereotypeElement.setBoundsRect(
                            stereotypePre.getRect());
                } else {
                    stereotypeElement.setVisibleState(false);
                    stereotypeElement.setLabelVisible(false);
                }
            } else {
                stereotypeElement.setVisibleState(false);
                stereotypeElement.setBounds(0.0, 0.0, 0.0, 0.0);
            }
        }
    }

    @Override
    protected void rebuildCycle() {
        // Leaves the cycle list present and empty.
        ensureCycleList();
        clearCycleList();
    }
}
