/*
 * Draws a classifier role in a sequence diagram: the head from ClassifierFigureBase, a name label,
 * a dashed vertical lifeline hanging from the bottom centre of the head, and a drop-down button
 * for creating messages. layoutAll places the head from the presentation's location and width,
 * then updateText fills the name label and sets its bounds. Each refresh runs the superclass
 * refresh, then re-links selection between the head and the lifeline and resets the lifeline's two
 * points. So the lifeline must already exist, as initializeLifeline makes it. The button's command
 * arguments are a static array shared by every instance.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;

import javax.swing.ImageIcon;

import unnamed.ProfileCompletionFactory;
import unnamed.CadFlag;
import unnamed.RendererFactory;
import unnamed.CadRendererRegistry;
import unnamed.ComboToolButton;
import unnamed.IconHolder;
import unnamed.Polyline;
import unnamed.RangeFinderFactory;
import unnamed.SelectionEvent;
import unnamed.SelectionListener;

public class ClassifierRoleView extends ClassifierFigureBase {
    private Polyline lifelineShape;

    private ComboToolButton messageButton;
    /**
     * One array for every instance: setSharedArgs replaces it for all roles and getSharedArgs
     * hands it to the superclass.
     */
    private static Object[] sharedArgs;

    public ClassifierRoleView(IClassifierRolePresentation presentation) {
        super(presentation);
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        // Only the head figure takes the highlight, not the name or lifeline; refresh then re-lays
        // out the whole role.
        if (mainFigure != null) mainFigure.setHighlighted(highlighted);
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();
        updateMessageButtonLayout();
    }

    @Override
    protected void adjustLifeline() {
        super.adjustLifeline();
        // Depth 10 puts the lifeline at 9 and the other children at 8.
        int shapeFlag = getDepth();
        lifelineShape.setDepth(shapeFlag - 1);
        setChildDepth(shapeFlag - 2);
    }

    @Override
    public void setupLifeline() {
        super.setupLifeline();

        lifelineShape.setTextStyle(2);
        lifelineShape.setBorderStyle(2);
        lifelineShape.setFillMode(7);
        // The lifeline draws in the border colour (black by default), as the state figures do.
        applyBorderColor(lifelineShape, properties);
    }

    @Override
    protected void initializeLifeline() {
        super.initializeLifeline();
        // The lifeline is made after the superclass's own lifeline setup.
        createLifeline();
    }

    @Override
    protected void initializeNameLabel() {
        ModelElementUserObject userObject =
            (ModelElementUserObject) getUserObject();
        // Built only once; later calls keep the existing label and its settings.
        if (nameElement == null) {
            nameElement = AppState.widgetFactory.createNameLabel();
            // Only a label that accepts renderers gets the completion support for the given key,
            // along with a range finder and an item renderer.
            if (nameElement instanceof CadRendererRegistry) {
                ((CadRendererRegistry) nameElement).addRenderer(ProfileCompletionFactory.getDefault(),
                    CadFlag.CAD_KEY_LEFT_RIGHT, RangeFinderFactory.getInstance().createRangeFinder(),
                    RendererFactory.getInstance().createItemRenderer());
            }
            // The label gets its own user object, built from the role's and tagged "name", telling
            // its selections apart from the head's.
            ModelElementUserObject texUserObject =
                new ModelElementUserObject(userObject);
            texUserObject.setObject("name");
            nameElement.setUserObject(texUserObject);
            // The UML 1.4 setting underlines the name; updateLabel reads the setting again on each
            // update so later changes show.
            if (AppState.settings.getBoolean("basic.show_with_uml14_notation")) {
                nameElement.setLabelFlag(true);
            }
            nameElement.setLineWidth(0.0F);
            nameElement.setFilledState(false);
            // Starts unwrapped; updateLabel sets the wrap state again from the auto-resize
            // setting.
            nameElement.setNameVisible(false);
            int flags;
            // The three bits combine to 0xC4; the same value goes to the label's editable state
            // and, through setLineStyle, to its outline.
            flags = 0 | 0x40 | 0x80 | 4;
            nameElement.setEditableState(flags);
            nameElement.setLineStyle(flags);
            mainFigure.addSelectionListener((SelectionListener) nameElement);
            // A click on the name selects the head, as one on the head does.
            nameElement.lineShape.addSelectionListener((SelectionListener) mainFigure);
            addChild(nameElement);
        }
    }

    private void createLifeline() {
        ModelElementUserObject userObject =
            (ModelElementUserObject) getUserObject();
        // The lifeline is built once, but the visibility, selectability and movability below are
        // reapplied on every call.
        if (lifelineShape == null) {
            lifelineShape = new Polyline();
            ModelElementUserObject liffUserObject =
                new ModelElementUserObject(userObject);
            liffUserObject.setObject("lifeline");
            lifelineShape.setUserObject(liffUserObject);
            // The placeholder depth is replaced when adjustLifeline runs.
            lifelineShape.setDepth( -1 );
            lifelineShape.setEditableState(0 | 4 | 1);
            lifelineShape.setStrokeColor(1);
            lifelineShape.setLineType(3);
            // A lifeline is dashed.
            lifelineShape.setKind(1);
            // Two placeholder points; updateMessageButtonLayout overwrites them in place, so the
            // lifeline must keep a two-point array.
            lifelineShape.setPoints(new Pnt2d[] {
                new Pnt2d(), new Pnt2d()
            });
            // Head and lifeline hear each other's selections, so selecting one selects the other;
            // the view also hears the head.
            mainFigure.addSelectionListener((SelectionListener) lifelineShape);
            lifelineShape.addSelectionListener((SelectionListener) mainFigure);
            lifelineShape.addSelectionListener((SelectionListener) lifelineShape);
            mainFigure.addSelectionListener(this);
            addChild(lifelineShape);
        }

        lifelineShape.setVisibleState(true);
        lifelineShape.setSelectableState(true);
        lifelineShape.setMovable(true);
    }

    @Override
    public void updateLifelineDepth() {
        super.updateLifelineDepth();
        lifelineShape.setShadow(3);
    }

    @Override
    protected void updateText() {
        updateLabel();
    }

    /**
     * The head's height is fixed at 60, the same figure computeNameY uses for icon notation. Text
     * is updated after the head and decoration are placed, and stereotypes, annotations and extras
     * are laid out after that.
     */
    @Override
    protected void layoutAll() {
        prepareLayout();
        setLayoutEnabled(true);
        setRedrawNeeded(true);
        layoutBody();
        Pnt2d point = presentation.getLocation();
        headRect.setCoordinates(point.x, point.y);
        headRect.setWidth(presentation.getWidth());
        headRect.setHeight(60.0);
        decoration.updateGeometry();
        updateText();
        layoutStereotypes();
        layoutAnnotations();
        layoutExtras();
    }

    @Override
    protected void updateLabel() {
        IClassifierRolePresentation pres =
            (IClassifierRolePresentation) this.presentation;
        nameElement.setVisibleState(true);
        nameElement.setName(pres.getLabel());
        nameElement.setStereotype(getStereotypeText());
        // A label of several lines is left-aligned (0); a single line is centred (1).
        if (pres.getLineCount(pres.getLabel()) > 1) {
            nameElement.setAlignmentValue(0);
        } else {
            nameElement.setAlignmentValue(1);
        }

        if (AppState.settings.getBoolean("basic.show_with_uml14_notation")) {
            nameElement.setLabelFlag(true);
        } else {
            nameElement.setLabelFlag(false);
        }

        // An auto-resizing role keeps the name on one line; a role of fixed size wraps it at the
        // label width.
        if (pres.getAutoResize() == true) {
            nameElement.setNameVisible(false);
        } else {
            nameElement.setNameVisible(true);
        }
        // setBounds runs last so the origin is computed with the new name, alignment, wrap state
        // and font.
        nameElement.setFontValue(this.presentation.getFont());

        double y = computeNameY(pres);
        double height =
            pres.getMultiLineStringHeight(pres.getLabel());
        double width;
        // The 20 is split evenly because x is centred below: a width of 120 gives a name 100 wide
        // with 10 on each side.
        if (hasSideMargin()) {
            width = pres.getWidth();
            width = width - 20;
        } else {
            width = pres.getWidth();
        }
        // Centre 200 and width 100 give x = 150.
        double x = pres.getCenterX() - width / 2;
        nameElement.setBounds(x, y, width, height);
    }

    /**
     * Icon notation 1 on a sequence icon role puts the name below the base's icon; notation 2 with
     * an icon id puts it 60 below the top; otherwise it starts 4 below the top, plus the
     * stereotype height when stereotypes exist and are shown. Example: top 50 with stereotypes 15
     * high gives 69.
     */
    private double computeNameY(IClassifierRolePresentation pres) {
        double y = 0;
        UClassifierRole role = (UClassifierRole) pres.getModel();
        if (pres.getNotationType() == 1
            && ClassifierUtil.isSequenceIconRole(role)) {
            y = pres.getLocation().y + ClassifierUtil.getIconHeight(role.getBase());
        } else if (pres.getNotationType() == 2
            && pres.getIconID() != null) {
            y = pres.getLocation().y + 60;
        } else {
            double sHeight = 0;
            sHeight = pres.getStereotypesHeight();
            if ((pres.getBaseStereotypes().isEmpty()
                || !pres.getStereotypeVisibility())) {
                y = pres.getLocation().y + 4;
            } else {
                y = pres.getLocation().y + 4 + sHeight;
            }
        }
        return y;
    }

    /**
     * Re-links selection between the lifeline and the head parts, then runs the lifeline from the
     * bottom centre of the head down by the lifeline length. Location (100, 50), width 80, height
     * 60 and length 200 give (140, 110) to (140, 310).
     */
    private void updateMessageButtonLayout() {
        if (headRect != null) {
            headRect.addSelectionListener((SelectionListener) lifelineShape);
            lifelineShape.addSelectionListener((SelectionListener) headRect);
        }
        if (mainFigure != null) {
            mainFigure.addSelectionListener((SelectionListener) lifelineShape);
            lifelineShape.addSelectionListener((SelectionListener) mainFigure);
        }

        IClassifierRolePresentation pres =
            (IClassifierRolePresentation) this.presentation;
        Pnt2d pt = pres.getLocation();
        double width = pres.getWidth();
        Pnt2d[] points = lifelineShape.getPoints();
        double y = pt.y + pres.getHeight();
        points[0].set(pt.x + width / 2, y);
        points[1]
            .set(
                pt.x + width / 2,
                y + pres.getLifelineLength());
        lifelineShape.setPoints(points);
    }

    /** The message button shows beside the pointer while the lifeline is selected. */
    @Override
    public void onSelectionChanged(SelectionEvent event) {
        super.onSelectionChanged(event);
        // An active selection rebuilds the handles; any other selection event disposes of them.
        if (event.isActive()) {
            refreshHandles();
        } else {
            disposeHandles();
        }
    }

    @Override
    protected void updateButtons() {
        initMessageButton();
        updateMessageButton();
        // Buttons sit four levels below the view.
        setButtonDepth(getDepth() - 4);
    }

    private void initMessageButton() {
        createMessageButton();
    }

    private void createMessageButton() {
        // The button is created once, but it is passed to addButton on every update.
        if (messageButton == null) {
            ImageIcon icon = (ImageIcon) IconFactory.getMessageIcon();
            IconHolder holder = new IconHolder(icon);
            messageButton =
                new ComboToolButton(
                    holder,
                    "SetMode%" + "CreateMessageMode",
                    1,
                    "diagramview.button.drop_down_message");
            messageButton.setActive(true);
            messageButton.setPadding(0);
        }
        addButton(messageButton);
    }

    private void updateMessageButton() {

        if (messageButton != null) {

            // When the placement helper hides buttons, or finds no anchor on the lifeline, the
            // button is removed and the field cleared, so the next updateButtons builds a new one.
            if (!PresentationPlacement.isButtonHidden(presentation)) {
                Pnt2d loc = PresentationPlacement.getLifelineAnchor(
                        (IClassifierRolePresentation) presentation, messageButton);
                if (loc == null) {
                    // null の場合は, ボタンを配置しない。
                    removeButton(messageButton);
                    messageButton = null;
                } else {
                    showButton(messageButton);
                    messageButton.setPosition(loc);
                }
            } else {
                removeButton(messageButton);
                messageButton = null;
            }
        }
    }

    public static void setSharedArgs(Object[] objs) {
        sharedArgs = objs;
    }

    @Override
    protected Object[] getSharedArgs() {
        return sharedArgs;
    }

}
