/*
 * Lays out a subactivity state as a process box with three stacked labels: id on top, name in the
 * middle and operator at the bottom. An invisible body rectangle spans the whole box and handles
 * selection. updateLayout is the single refresh path, reached from the constructor, from update
 * while the presentation is valid, and from setHighlighted. It first calls createFigures, whose
 * create steps are null-guarded, then recomputes every bound from the presentation's location,
 * width and height, and finally reapplies depth, style and z-order. The diagram kind is checked
 * again on every pass. On DeMarco diagrams the label boxes come from DfdProcessBoxGeometry and the
 * separator lines are hidden; otherwise labels sit inside fixed 5-pixel margins with separator
 * lines between them. The element also manages a hyperlink icon, mini icons and a data-flow tool
 * button handle.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.DfdProcessBoxGeometry;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.util.IExObservable;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.BodyRect;
import unnamed.ComboToolButton;
import unnamed.Ellipse;
import unnamed.FrameFigure;
import unnamed.IconFigure;
import unnamed.IconHolder;
import unnamed.Polyline;
import unnamed.SelectionListener;
import unnamed.IColorValue;

/**
 * Draws a subactivity state either as an ellipse with computed sections on DeMarco data flow
 * diagrams or as a rounded frame with separator lines elsewhere (Gane-Sarson processes too).
 */
public class SubactivityStateViewElement extends BaseViewElement {
    /**
     * Unfilled, zero-width rectangle covering the full bounds; it listens to its own selection and
     * forwards it to this element, and the frame and separator lines register as its listeners.
     */
    private BodyRect bodyFigure = null;
    /**
     * Both shapes can exist at once if the diagram kind changes; updateBoxFigure hides whichever
     * one is not in use.
     */
    private Ellipse boxFigure = null;
    private FrameFigure roundBoxFigure = null;
    /**
     * Separator lines below the id label and above the operator label, created only outside
     * DeMarco diagrams.
     */
    private Polyline idFigure = null;
    private Polyline operatorFigure = null;

    private ISubactivityStatePresentation presentation = null;
    private USubactivityState subactivityState = null;

    private IconFigure iconFigure;

    private BodyRect iconBody;

    /**
     * Mini icons currently laid out; each carries flag 4096 after layout so removeMiniIcons can
     * find it again.
     */
    private IconFigure[] miniIconFigures;

    protected AbstractLabelView idLabel;
    protected AbstractLabelView operatorLabel;

    private ComboToolButton dataFlowButton;

    /**
     * Static, so every instance returns the same handle data; it is replaced through
     * setSharedObjects.
     */
    private static Object[] sharedObjects;

    public SubactivityStateViewElement(IUPresentation presentation) {
        this.presentation = (ISubactivityStatePresentation) presentation;
        if (DataFlowDiagramChecker.isDfdDiagram(this.presentation.getDiagram())) {
            this.presentation.getDeMarcoStyle();
        }
        subactivityState = (USubactivityState) presentation.getModel();
        setUserObject(new ModelElementUserObject(subactivityState,
                this.presentation));
        // Depth is set before createFigures because the applyDepth call inside it reads getDepth.
        setDepth(this.presentation.getDepth());
        setTransformed(false);
        // updateLayout calls createFigures again; every create method checks for null, so figures are
        // not duplicated.
        createFigures();
        updateLayout();
    }

    @Override
    public void setHighlighted(boolean b) {
        if (bodyFigure != null) {
            bodyFigure.setHighlighted(b);
        }
        if (boxFigure != null) {
            boxFigure.setHighlighted(b);
        }
        if (roundBoxFigure != null) {
            roundBoxFigure.setHighlighted(b);
        }
        // A full relayout follows the highlight change, which also refreshes labels, icons and
        // handles.
        updateLayout();
    }

    @Override
    public void updateLayout() {
        // Order matters: depth first for applyDepth, creation before the update steps that
        // dereference the labels, and depth, style and z-order last so figures created during the
        // update steps (separators, mini icons) receive them too.
        setDepth(this.presentation.getDepth());
        createFigures();

        updateBodyBounds();
        updateBoxFigure();
        updateIdSection();
        updateNameLabel();
        updateOperatorSection();
        setupHandles();
        updateIconPosition();
        updateMiniIcons();

        applyDepth();
        applyStyle();
        applyZOrder();
    }

    private void updateBoxFigure() {
        // Switching diagram kind hides the other shape rather than removing it.
        if (DataFlowDiagramChecker.isDeMarcoDiagram(this.presentation.getDiagram())) {
            if (roundBoxFigure != null) {
                roundBoxFigure.setVisible(false);
            }
            createBoxFigure();
            boxFigure.setVisible(true);
            Pnt2d loc = presentation.getLocation();
            boxFigure.setCoordinates(loc.x, loc.y);
            boxFigure.setWidth(presentation.getWidth());
            boxFigure.setHeight(presentation.getHeight());
            boxFigure.setLineStyle(PresentationShapeChecks.getLineDashIndexWithAuto(presentation));
            // The circle draws in the border colour (black by default), not in its layer's palette entry.
            applyBorderColor(boxFigure, properties);
        }
        else {
            if (boxFigure != null) {
                boxFigure.setVisible(false);
            }
            createRoundBoxFigure();
            // The frame takes its bounds in one call, while the ellipse above takes coordinates,
            // width and height separately.
            roundBoxFigure.setVisible(true);
            Pnt2d loc = presentation.getLocation();
            double width = presentation.getWidth();
            double height = presentation.getHeight();
            roundBoxFigure.setBounds(loc.x, loc.y, width, height);
            roundBoxFigure.setLineStyle(PresentationShapeChecks.getLineDashIndexWithAuto(presentation));
        }
    }

    private void updateOperatorSection() {
        double x;
        double y;
        double width;
        double height;
        // When shown outside DeMarco diagrams the label is 14 narrower than the box and 5 above
        // its bottom. For a box at (100,50) sized 120 by 80 with operator height 20: width 106, x
        // 107, y 105, and the separator runs at y 102.5 from x 100 to 220.
        if (getSubactivityPresentation().isOperatorVisible()) {
            Pnt2d loc = presentation.getLocation();
            x = 0 ;
            y = 0;
            width = 0;
            height = 0;
            if (DataFlowDiagramChecker.isDeMarcoDiagram(this.presentation.getDiagram())) {
                DfdProcessBoxGeometry ds = presentation.getDeMarcoStyle();
                Pnt2d center = new Pnt2d();
                center.x = loc.x + presentation.getWidth() / 2.0;
                center.y = loc.y + presentation.getHeight() / 2.0;
                // The bottom box is computed from the shape's centre and width.
                Rectangle2D.Double bounds = ds.getBottomBox(center, presentation.getWidth());
                width = bounds.width;
                height = bounds.height;
                x = bounds.x;
                y = bounds.y;

                if (operatorFigure != null) {
                    operatorFigure.setVisible(false);
                }
            }
            else {
                double centerX = loc.x + presentation.getWidth() / 2.0;
                double bottom = loc.y + presentation.getHeight();

                width = presentation.getWidth() - 14.0;
                height = presentation.getDfdProcessBoxOperatorHeight();
                x = centerX - width / 2;
                y = bottom - 5.0 -
                        presentation.getDfdProcessBoxOperatorHeight();

                if (operatorFigure == null) {
                    operatorFigure = createSideFigure();
                }
                operatorFigure.setVisible(true);

                double lineY = y - 2.5;
                Pnt2d startPoint = new Pnt2d(loc.x, lineY);
                Pnt2d endPoint = new Pnt2d(loc.x + presentation.getWidth(), lineY);
                Pnt2d[] points = new Pnt2d[] {startPoint, endPoint};
                operatorFigure.setPoints(points);
            }

            // Alignment is 0 for a multi-line operator and 1 for a single line.
            if (presentation.getLineCountOfProcessBoxOperator() > 1) {
                operatorLabel.setAlignmentValue(0);
            }
            else {
                operatorLabel.setAlignmentValue(1);
            }
            operatorLabel.setVisibleState(true);
            operatorLabel.setFontValue(presentation.getNameFont());

            operatorLabel.setName(presentation.getDfdProcessBoxOperator());
            operatorLabel.setStereotype(presentation.getDfdProcessBoxOperator());
            operatorLabel.setBounds(x, y, width, height);
            // The label is bound under the key "jude.dfd.operation" either way: to the model's
            // tagged value when one exists, otherwise to a null element.
            UTaggedValue dfdOperator = findTaggedValue(
                    "jude.dfd.operation");
            if (dfdOperator == null) {
                operatorLabel.applyValue(new ModelElementUserObject(null, presentation,
                        "jude.dfd.operation"));
            }
            else {
                operatorLabel.applyValue(new ModelElementUserObject(dfdOperator, presentation,
                        "jude.dfd.operation"));
            }
        }
        else {
            // A hidden label gets zero bounds so it takes no room.
            operatorLabel.setVisibleState(false);
            operatorLabel.setBounds(0, 0, 0, 0);

            if (DataFlowDiagramChecker.isDeMarcoDiagram(this.presentation.getDiagram())) {
                if (operatorFigure != null) {
                    operatorFigure.setVisible(false);
                }
            }
            else {
                if (operatorFigure == null) {
                    operatorFigure = createSideFigure();
                }
                if (operatorFigure != null) {
                    operatorFigure.setVisible(true);
                }

                Pnt2d loc = presentation.getLocation();
                // With the label hidden the separator sits 7.5 above the bottom edge, ignoring the
                // operator height: a box at y 50 with height 80 puts it at y 122.5.
                double lineY = loc.y + presentation.getHeight() -
                            5.0 -
                            2.5;
                Pnt2d startPoint = new Pnt2d(loc.x, lineY);
                Pnt2d endPoint = new Pnt2d(loc.x + presentation.getWidth(), lineY);
                Pnt2d[] points = new Pnt2d[] {startPoint, endPoint};
                operatorFigure.setPoints(points);
            }
        }
    }

    private void updateIdSection() {
        // Nothing is updated when ids are visible but the state is null or the presentation is not
        // an ILabelPresentation; the label keeps its previous state.
        if (getSubactivityPresentation().getIdVisibility()) {
            ModelElementUserObject userObject = (ModelElementUserObject) getUserObject();
            if (this.subactivityState != null && userObject.getPresentation() instanceof ILabelPresentation) {
                Pnt2d loc = presentation.getLocation();

                double x = 0;
                double y = 0;
                double width = 0;
                double height = 0;

                if (DataFlowDiagramChecker.isDeMarcoDiagram(this.presentation.getDiagram())) {
                    DfdProcessBoxGeometry ds = presentation.getDeMarcoStyle();
                    Pnt2d center = new Pnt2d();
                    center.x = loc.x + presentation.getWidth() / 2.0;
                    center.y = loc.y + presentation.getHeight() / 2.0;
                    Rectangle2D.Double bounds = ds.getTopBox(center, presentation.getWidth());
                    width = bounds.width;
                    height = bounds.height;
                    x = bounds.x;
                    y = bounds.y;

                    if (idFigure != null) {
                        idFigure.setVisible(false);
                    }
                }
                else {
                    // The id box sits 5 below the top and is 14 narrower than the shape. With loc
                    // y 50 and id height 15 the label spans y 55 to 70 and the separator lies at
                    // 72.5.
                    double centerX = loc.x + presentation.getWidth() / 2.0;
                    width = presentation.getWidth() - 14.0;
                    height = presentation.getDfdProcessBoxIDHeight();
                    x = centerX - width / 2;
                    y = loc.y + 5.0;

                    if (idFigure == null) {
                        idFigure = createSideFigure();
                    }
                    idFigure.setVisible(true);

                    double lineY = y + height + 2.5;
                    Pnt2d startPoint = new Pnt2d(loc.x, lineY);
                    Pnt2d endPoint = new Pnt2d(loc.x + presentation.getWidth(), lineY);
                    Pnt2d[] points = new Pnt2d[] {startPoint, endPoint};
                    idFigure.setPoints(points);
                }

                // Alignment is 0 for a multi-line id and 1 for a single line.
                if (presentation.getLineCountOfProcessBoxId() > 1) {
                    idLabel.setAlignmentValue(0);
                }
                else {
                    idLabel.setAlignmentValue(1);
                }
                idLabel.setVisibleState(true);

                idLabel.setName(presentation.getDfdProcessBoxID());
                idLabel.setStereotype(presentation.getDfdProcessBoxID());
                idLabel.setFontValue(presentation.getFont());
                idLabel.setBounds(x, y, width, height);
                // Bound under the key "jude.dfd.id", to the existing tagged value or to a null
                // element when the model has none.
                UTaggedValue dfdOperator = findTaggedValue(
                        "jude.dfd.id");
                if (dfdOperator == null) {
                    idLabel.applyValue(new ModelElementUserObject(null, presentation,
                            "jude.dfd.id"));
                }
                else {
                    idLabel.applyValue(new ModelElementUserObject(dfdOperator, presentation,
                            "jude.dfd.id"));
                }
            }
        }
        else {
            // A hidden id label gets zero bounds and draws nothing.
            idLabel.setVisibleState(false);
            idLabel.setBounds(0, 0, 0, 0);
            if (DataFlowDiagramChecker.isDeMarcoDiagram(this.presentation.getDiagram())) {
                if (idFigure != null) {
                    idFigure.setVisible(false);
                }
            }
            else {
                if (idFigure == null) {
                    idFigure = createSideFigure();
                }
                if (idFigure != null) {
                    idFigure.setVisible(true);
                }
                Pnt2d loc = presentation.getLocation();
                // The separator stays at the same y it has when the id is shown, so hiding the id
                // does not move the line.
                double lineY = loc.y + 5.0 +
                        presentation.getDfdProcessBoxIDHeight() +
                        2.5;
                Pnt2d startPoint = new Pnt2d(loc.x, lineY);
                Pnt2d endPoint = new Pnt2d(loc.x + presentation.getWidth(), lineY);
                Pnt2d[] points = new Pnt2d[] {startPoint, endPoint};
                idFigure.setPoints(points);
            }
        }
    }

    /**
     * Linear scan of the model's tagged values; returns the first whose tag name equals the
     * argument, or null when none match.
     */
    private UTaggedValue findTaggedValue(String tag) {
        UTaggedValue ret = null;

        List taggedValue = this.presentation.getModel().getTaggedValue();
        for (int i = 0; i < taggedValue.size(); i ++) {
            UTaggedValue tagValue = (UTaggedValue) taggedValue.get(i);
            if (tag.equals(tagValue.getTag().getName())) {
                ret = tagValue;
                break;
            }
        }

        return ret;
    }

    private ISubactivityStatePresentation getSubactivityPresentation() {
        return presentation;
    }

    @Override
    public void update(Observable observed, Object arg) {
        // An invalid presentation is skipped so no layout is computed from it.
        if (!presentation.isValid()) {
            return;
        }
        updateLayout();
    }

    private void createFigures() {
        // The body rectangle must be created first because createSideFigure and
        // createRoundBoxFigure register listeners on it.
        createBodyFigure();
        if (DataFlowDiagramChecker.isDeMarcoDiagram(this.presentation.getDiagram())) {
            createBoxFigure();
        }
        else {
            createRoundBoxFigure();

            ensureSideFigures();
        }
        // Together with the body, these calls guarantee the three labels are non-null before
        // applyDepth, applyStyle and applyZOrder dereference them.
        createIdLabel();
        createNameLabel();
        createOperatorLabel();
        // Not guarded: the hyperlink icons are replaced on every call.
        updateIcons();

        applyDepth();
        applyStyle();
        applyZOrder();
    }

    private void ensureSideFigures() {
        if (idFigure == null) {
            idFigure = createSideFigure();
        }
        if (operatorFigure == null) {
            operatorFigure = createSideFigure();
        }
    }

    /**
     * Each call adds a new child, so callers store the result and call only when their field is
     * null.
     */
    private Polyline createSideFigure() {
        int flags = 0;
        flags |= 8;

        Polyline figure = new Polyline();
        figure.setFlags(flags);
        figure.setLineType(1);
        figure.setVisible(true);
        figure.setSelectable(false);
        figure.setMovable(false);
        applyBorderColor(figure, properties);

        // Registered on the body so selection of the body reaches the separator, which is itself
        // neither selectable nor movable.
        bodyFigure.addSelectionListener((SelectionListener) figure);
        addChild(figure);

        return figure;
    }

    private void createRoundBoxFigure() {
        // Built once and reused across relayouts; updateBoxFigure only toggles its visibility and
        // bounds.
        if (roundBoxFigure == null) {
            int flags = 0;
            flags |= 4;
            flags |= 1;

            roundBoxFigure = new FrameFigure();
            roundBoxFigure.setFlags(flags);
            roundBoxFigure.setFilled(true);
            roundBoxFigure.setUserObject(getUserObject());
            roundBoxFigure.setLineType(2);
            roundBoxFigure.setVisible(true);
            roundBoxFigure.setSelectable(false);
            roundBoxFigure.setMovable(false);
            roundBoxFigure.setLineStyle(PresentationShapeChecks.getLineDashIndexWithAuto(presentation));

            bodyFigure.addSelectionListener((SelectionListener) roundBoxFigure);
            // the frame and the separators draw in the border colour (black by default)
            applyBorderColor(roundBoxFigure, properties);

            addChild(roundBoxFigure);
        }
    }

    private void updateIcons() {
        // The old icon and its pick rectangle are detached first. New ones are added only when
        // there is at least one hyperlink and the diagram setting is on, and updateIconPosition
        // places them.
        if (iconFigure != null) {
            detachChild(iconFigure);
        }
        if (iconBody != null) {
            detachChild(iconBody);
        }
        List links = HyperlinkHelper.collectHyperlinks(presentation);
        boolean diagramVisi = AppState.settings.
                              getBooleanOrDefault("hyperlink.diagram_icon_visibility");
        if (links.size() > 0 && diagramVisi) {
            ImageIcon icon = (ImageIcon) IconFactory.getHyperlinkIcon();
            IconHolder holder = new IconHolder(icon);
            iconFigure = new IconFigure(holder);
            addChild(iconFigure);

            iconBody = new BodyRect();
            addChild(iconBody);
        }
    }

    private void createIdLabel() {
        if (idLabel == null) {
            int flags = 0;
            flags |= 0x40;
            flags |= 0x40000000;

            // The id and operator labels are unfilled; the name label below is filled.
            idLabel = AppState.widgetFactory.createLabel();
            idLabel.setAlignmentValue(1);
            idLabel.applyValue(getUserObject());
            idLabel.setLineWidth(0.0F);
            idLabel.setFilledState(false);
            idLabel.setNameVisible(true);
            idLabel.setFlags(flags);
            addChild(idLabel);
        }
    }

    private void createOperatorLabel() {
        if (operatorLabel == null) {
            int flags = 0;
            flags |= 0x40;
            flags |= 0x40000000;

            operatorLabel = AppState.widgetFactory.createLabel();
            operatorLabel.setAlignmentValue(1);
            operatorLabel.applyValue(getUserObject());
            operatorLabel.setLineWidth(0.0F);
            operatorLabel.setFilledState(false);
            operatorLabel.setNameVisible(true);
            operatorLabel.setFlags(flags);
            // Unlike the id label, the operator label forwards its selection to this element.
            operatorLabel.addSelectionListener((SelectionListener) this);
            addChild(operatorLabel);
        }
    }

    private void createNameLabel() {
        if (nameElement == null) {
            int flags = 0;
            flags |= 0x40;
            flags |= 0x80;

            nameElement = AppState.widgetFactory.createLabel();
            nameElement.setAlignmentValue(1);
            nameElement.applyValue(getUserObject());
            nameElement.setLineWidth(0.0F);
            nameElement.setFilledState(true);
            nameElement.setNameVisible(true);
            nameElement.setFlags(flags);
            addChild(nameElement);
        }
    }

    private void createBodyFigure() {
        if (bodyFigure == null) {
            bodyFigure = new BodyRect();
            int flags = 0;
            flags |= 4;
            flags |= 1;
            bodyFigure.setFlags(flags);
            bodyFigure.setUserObject(getUserObject());
            bodyFigure.setFilled(false);
            bodyFigure.setLineWidth(0.0F);

            // The body listens to its own selection and also forwards it to this element.
            bodyFigure.addSelectionListener((SelectionListener) bodyFigure);
            bodyFigure.addSelectionListener((SelectionListener) this);
            addChild(bodyFigure);
        }
    }

    private void createBoxFigure() {
        if (boxFigure == null) {
            int flags = 0;
            flags |= 4;
            flags |= 1;

            // Unlike the frame, the ellipse is not registered as a selection listener on the body.
            boxFigure = new Ellipse();
            boxFigure.setFlags(flags);
            boxFigure.setFilled(true);
            boxFigure.setUserObject(getUserObject());
            boxFigure.setLineType(2);
            boxFigure.setVisible(true);
            boxFigure.setSelectable(false);
            boxFigure.setMovable(false);
            boxFigure.setLineStyle(PresentationShapeChecks.getLineDashIndexWithAuto(presentation));

            addChild(boxFigure);
        }
    }

    @Override
    protected void rebuildCycle() {
        ensureCycleList();
        clearCycleList();

        // The cycle visits the id, name and operator labels in this order.
        addToCycle(idLabel);
        addToCycle(nameElement);
        addToCycle(operatorLabel);
    }

    @Override
    protected void setupHandles() {
        // The button is created on first use and attached each time, then either positioned or
        // dropped. Handles sit 2 below this element's depth.
        updateDataFlowButtons();
        refreshDataFlowButton();

        setHandlesDepth(getDepth() - 2);
    }

    private void updateDataFlowButtons() {
        createDataFlowButton();
    }

    private void createDataFlowButton() {
        // Created once and reused; attachHandle still runs on every call.
        if (dataFlowButton == null) {
            ImageIcon icon = (ImageIcon) IconFactory.getDataFlowIcon();
            IconHolder holder = new IconHolder(icon);
            String mixedAction = "SetMode%CreateDataFlowMode";
            dataFlowButton = new ComboToolButton(holder, mixedAction,
                    1,
                    "diagramview.button.dfd_process_box.drop_down_relation");
            dataFlowButton.setFilled(true);
            dataFlowButton.setLevel(0);
        }
        attachHandle(dataFlowButton);
    }

    private void refreshDataFlowButton() {
        if (dataFlowButton != null) {
            Pnt2d position = findButtonPosition();
            // With no anchor the button is detached and cleared, so the next setupHandles builds a
            // fresh one.
            if (position == null) {
                detachChild(dataFlowButton);
                dataFlowButton = null;
            }
            else {
                addHandle(dataFlowButton);
                dataFlowButton.setPosition(position);
            }
        }
    }

    private Pnt2d findButtonPosition() {
        // The anchor comes from PresentationPlacement for this presentation and button; null means
        // there is no place for it.
        return PresentationPlacement.getRectAnchor(presentation, dataFlowButton);
    }

    @Override
    protected Object[] getHandleData() {
        return SubactivityStateViewElement.sharedObjects;
    }

    public static void setSharedObjects(Object[] so) {
        SubactivityStateViewElement.sharedObjects = so;
    }

    public void applyStyle() {
        // The casts to StyleMapHolder require the presentation to implement it.
        bodyFigure.setOutlineWidth(2);

        if (boxFigure != null) {
            boxFigure.setBorderWidth(2);
            boxFigure.setDashUnit(PresentationShapeChecks.
                    getLineDashIndexWithAuto((StyleMapHolder) presentation));
            boxFigure.setLayer(7);
        }

        if (roundBoxFigure != null) {
            roundBoxFigure.setBorderWidth(2);
            roundBoxFigure.setDashUnit(PresentationShapeChecks.
                    getLineDashIndexWithAuto((StyleMapHolder) presentation));
            roundBoxFigure.setLayer(7);
        }

        if (idFigure != null) {
            idFigure.setBorderWidth(2);
        }
        if (operatorFigure != null) {
            operatorFigure.setBorderWidth(2);
        }

        idLabel.setLabelWidth(2);
        idLabel.setLabelHeight(2);
        nameElement.setLabelWidth(2);
        nameElement.setLabelHeight(2);

        // The name takes the line colour only when the presentation defines one.
        IColorValue c = PresentationShapeChecks.getLineColor(presentation);
        if (c != null) {
            nameElement.setNameColor(c);
        }

        operatorLabel.setLabelWidth(2);
        operatorLabel.setLabelHeight(2);
    }

    public void applyZOrder() {
        bodyFigure.setZOrder(1);

        if (boxFigure != null) {
            boxFigure.setZOrder(2);
        }

        if (roundBoxFigure != null) {
            roundBoxFigure.setZOrder(2);
        }

        idLabel.setLabelX(1);
        nameElement.setLabelX(1);
        operatorLabel.setLabelX(1);
    }

    public void applyDepth() {
        // Offsets from the element's depth: for depth 10 the shape gets 9, the separators 8, the
        // three labels 6, while the body, hyperlink icon and mini icons stay at 10.
        int depth = getDepth();
        if (boxFigure != null) {
            boxFigure.setDepth(depth - 1);
        }
        if (roundBoxFigure != null) {
            roundBoxFigure.setDepth(depth - 1);
        }

        if (idFigure != null) {
            idFigure.setDepth(depth - 2);
        }
        if (operatorFigure != null) {
            operatorFigure.setDepth(depth - 2);
        }

        idLabel.setDepthOffset(depth - 4);
        nameElement.setDepthOffset(depth - 4);
        operatorLabel.setDepthOffset(depth - 4);

        bodyFigure.setDepth(depth);

        setIconDepth(depth);
        setMiniIconDepth(depth);

    }

    private void setIconDepth(int depth) {
        // Both figures must exist, which updateIcons ensures only when a hyperlink icon is shown.
        if (iconFigure != null && iconBody != null) {
            iconFigure.setDepth(depth);
            iconBody.setDepth(depth);
        }
    }

    // Places the hyperlink icon just above the top right corner
    private void updateIconPosition() {
        // For a box at (100,50) with width 120, the icon and its pick rectangle go to (216,34) at
        // 16 by 16; the rectangle is selectable and movable and carries the element's user object.
        if (iconFigure != null && iconBody != null) {
            iconFigure.setOrigin(presentation.getLocation().x +
                                      presentation.getWidth() - 4,
                                      presentation.getLocation().y - 16);
            iconFigure.setWidth(16);
            iconFigure.setHeight(16);
            iconFigure.setFlags(512);
            iconBody.setCoordinates(presentation.getLocation().x +
                                    presentation.getWidth() - 4,
                                    presentation.getLocation().y -
                                    16);
            iconBody.setWidth(16);
            iconBody.setHeight(16);
            iconBody.setLineWidth(0.0F);
            iconBody.setFlags(512);
            iconBody.setMovable(true);
            iconBody.setSelectable(true);
            iconBody.setUserObject(getUserObject());
        }
    }

    private void updateMiniIcons() {
        // Remove, create and lay out run in this order, so the flag that removal looks for is set
        // only on icons from an earlier pass.
        IRectPresentation pp = (IRectPresentation)
            ((ModelElementUserObject) getUserObject()).
            getPresentation();
        removeMiniIcons();
        createMiniIcons(pp);
        layoutMiniIcons(pp);
    }

    // Mini icon figures are the icon figures carrying flag 4096
    private void removeMiniIcons() {
        // Matches are collected first and removed afterwards, so the scan over the child list is
        // not disturbed. Only icons whose flags equal exactly 4096 are matched, which leaves the
        // hyperlink icon (flag 512) alone.
        if (miniIconFigures != null) {

            List figures = listChildren();
            List garbage = new ArrayList();
            for (int i = 0; i < figures.size(); i++) {
                Object object = figures.get(i);
                if (object instanceof IconFigure) {
                    if ( ((IconFigure) object).getFlags() ==
                        4096) {
                        garbage.add(object);
                    }
                }
            }
            for (int i = 0; i < garbage.size(); i++) {
                figures.remove(garbage.get(i));
            }
        }
    }

    private void createMiniIcons(IRectPresentation pp) {
        List icons = pp.getMiniIcons();
        // A new array replaces the old one only when there is an icon list and the setting is on;
        // each entry is a String image key.
        if (icons != null && isMiniIconVisible()) {
            miniIconFigures = new IconFigure[icons.size()];
            for (int i = 0; i < icons.size(); i++) {
                ImageIcon icon =
                    UPresentation.getImageIcon( (String) icons.get(i));
                miniIconFigures[i] = new IconFigure(new IconHolder(icon));
                addChild(miniIconFigures[i], true);
            }
        }
    }

    private boolean isMiniIconVisible() {
        if (AppState.settings.getBoolean("mini_icon.diagram_icon_visibility")) {
            return true;
        } else {
            return false;
        }
    }

    private void layoutMiniIcons(IRectPresentation pp) {
        if (miniIconFigures != null) {
            if (miniIconFigures != null) {
                // Icons line up right of the box, above its top edge. For a box at (100,50) with
                // width 120 and a hyperlink shown, baseX starts at 20, so icons go to x 240, 260
                // and so on at y 34; without a hyperlink the first icon is at 220.
                double baseX = 0;

                // Leave room for the hyperlink icon
                if (hasHyperlink(pp)) {
                    baseX = baseX + 16 + 4;

                }
                for (int i = 0; i < miniIconFigures.length; i++) {
                    miniIconFigures[i].setOrigin(
                        pp.getLocation().x + pp.getWidth() + baseX,
                        pp.getLocation().y - 16);
                    baseX = baseX + 16 + 4;
                }
            }
            if (miniIconFigures != null) {
                for (int i = 0; i < miniIconFigures.length; i++) {
                    miniIconFigures[i].setWidth(16);
                    miniIconFigures[i].setHeight(16);
                    // This flag is what removeMiniIcons looks for on the next layout.
                    miniIconFigures[i].setFlags(4096);
                }
            }
        }
    }

    private boolean hasHyperlink(IExObservable pp) {
        // Same test updateIcons uses, so the gap is reserved exactly when the hyperlink icon is
        // drawn.
        List links = HyperlinkHelper.collectHyperlinks(pp);
        boolean diagramVisi = AppState.settings.getBooleanOrDefault("hyperlink.diagram_icon_visibility");
        if (links.size() > 0 && diagramVisi) {
            return true;
        } else {
            return false;

        }
    }

    private void setMiniIconDepth(int depth) {
        if (miniIconFigures != null) {
            for (int i = 0; i < miniIconFigures.length; i++) {
                miniIconFigures[i].setDepth(depth);
            }
        }
    }

    private void updateNameLabel() {
        Pnt2d loc = presentation.getLocation();

        double x = 0;
        double y = 0;
        double width = 0;
        double height = 0;

        // On DeMarco diagrams the middle box comes from the shape's centre and width.
        if (DataFlowDiagramChecker.isDeMarcoDiagram(this.presentation.getDiagram())) {
            DfdProcessBoxGeometry ds = presentation.getDeMarcoStyle();
            Pnt2d center = new Pnt2d();
            center.x = loc.x + presentation.getWidth() / 2.0;
            center.y = loc.y + presentation.getHeight() / 2.0;
            Rectangle2D.Double bounds = ds.getMiddleBox(center, presentation.getWidth());
            width = bounds.width;
            height = bounds.height;
            x = bounds.x;
            y = bounds.y;
        }
        else {
            // The name is centred in the space between the id and operator bands, using their
            // heights even when those labels are hidden. For a box at y 50 with height 80, id
            // height 15, operator height 20 and name height 12: top 70, bottom 105, available 25,
            // y 81.5.
            double top = loc.y + 5.0 +
                    presentation.getDfdProcessBoxIDHeight();
            double bottom = loc.y + presentation.getHeight()
                    - 5.0
                    - presentation.getDfdProcessBoxOperatorHeight();

            width = presentation.getWidth() - 14.0;
            height = presentation.getNameHeight();
            double availableHeight = bottom - top - 10.0;
            x = loc.x + presentation.getWidth() / 2.0 - width / 2;
            y = top + 5.0 + (availableHeight - height) / 2;
        }

        nameElement.setFontValue(presentation.getNameFont());

        nameElement.setName(presentation.getLabel());
        nameElement.setStereotype(presentation.getLabel());
        nameElement.setBounds(x, y, width, height);
        // the name wraps within its box (the label's own wrap width is a few pixels)
        nameElement.setMaxWidth((int) Math.ceil(width));
    }

    private void updateBodyBounds() {
        Pnt2d loc = presentation.getLocation();
        // The invisible body covers the whole presentation rectangle and takes the selection for
        // the element.
        bodyFigure.setBoundsAll(loc.x, loc.y,
                                presentation.getWidth(), presentation.getHeight());
    }

}
