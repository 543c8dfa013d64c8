/*
 * Builds and keeps current the diagram figure for a UML subsystem. It draws an outer frame, a
 * 15-unit strip across the left 40% of the top, a body box below that strip, a small marker inside
 * the strip, and a name label. It also draws specification and realization divider lines with
 * their labels, one label per behavioral feature, and underline polylines for classifier-scope
 * operations. Hyperlink and mini icons and a containment tool button are optional. The constructor
 * and update() both go through updateLayout, which runs updateFigures (lazily creates missing
 * children, matches child counts to the model, applies styles and depths), then layoutFigures
 * (places children from the presentation's geometry), then the icon steps. Every step reads the
 * presentation held in the ModelElementUserObject user data.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Line2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jmodel.SubsystemLayout;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.BodyRect;
import unnamed.IColorValue;
import unnamed.ComboToolButton;
import unnamed.CrossMarker;
import unnamed.DiagramElement;
import unnamed.IconFigure;
import unnamed.IconHolder;
import unnamed.CadFlag;
import unnamed.CadRendererRegistry;
import unnamed.CompletionProviderFactory;
import unnamed.Polyline;
import unnamed.RangeFinderFactory;
import unnamed.RendererFactory;
import unnamed.SelectionListener;

public class SubsystemFigure extends BaseFigure implements ViewElement {
    StringBuilder signatureBuffer = new StringBuilder();
    /**
     * Outer rectangle covering the whole presentation bounds. It is created before every other
     * child because most of them register as selection listeners on it.
     */
    private BodyRect frame;
    /**
     * Filled strip at the top-left, 40% of the width and 15 units high, placed by
     * layoutOwnerCompartment.
     */
    private BodyRect ownerCompartment;
    /**
     * Filled body box that starts 15 units below the top, directly under the strip, and fills the
     * rest of the height.
     */
    private BodyRect attributeBox;
    /**
     * Small fixed-size marker placed inside the right end of the top strip; its handles are
     * removed on each layout.
     */
    private CrossMarker connector;
    /**
     * Created only once the presentation has sub-elements; it spans the strip plus the stereotype
     * and name area at the top.
     */
    private BodyRect containerFrame;

    private AbstractLabelView specificationLabel;
    private AbstractLabelView realizationLabel;

    /**
     * One polyline per classifier-scope operation. The count is kept equal to getNumOfStaticOp
     * while details are visible and at zero otherwise.
     */
    private List staticOperationFigures = new ArrayList();
    /**
     * One label per behavioral feature, kept in the same order as the model's feature list so
     * index i of both lists match.
     */
    private List operationFigures = new ArrayList(0);

    private Polyline specificationLine;
    private Polyline realizationLine;

    /**
     * The hyperlink icon and its box are discarded and rebuilt on every updateFigures pass.
     */
    private IconFigure diagramIcon;
    private BodyRect diagramIconBox;
    private ComboToolButton containmentButton;
    /**
     * Static, so one array is shared by all subsystem figures; it is set through setSharedObjects
     * and returned as handle data.
     */
    private static Object[] sharedObjects;
    /**
     * Rebuilt by updateMiniIcons; entries carry group mask 4096 so they can be found and removed
     * later.
     */
    private IconFigure[] miniIcons;

    /**
     * The presentation must implement IJomtPresentation and ISubsystemPresentation, because later
     * methods cast the stored presentation to those types. The whole child tree is built at once
     * through updateLayout.
     */
    public SubsystemFigure(IUPresentation presentation) {
        setUserData(new ModelElementUserObject(presentation.getModel(), presentation));

        setZOrder(((IJomtPresentation) presentation).getDepth());

        setEditable(false);
        updateLayout();
    }

    /**
     * Selection state lives on the frame. Re-laying out lets updateOperations see the new
     * frame.isSelected() value when it decides whether new operation labels are highlighted.
     */
    @Override
    public void setSelected(boolean selected) {
        frame.setSelected(selected);
        updateLayout();
    }

    /**
     * The z-order is refreshed from the presentation depth first, because updateDepths at the end
     * of updateFigures derives every child depth from it. Icon placement runs after layout so that
     * it uses the final geometry.
     */
    @Override
    public void updateLayout() {
        setZOrder(((ISubsystemPresentation) ((ModelElementUserObject) getUserData()).getPresentation()).getDepth());
        updateFigures();
        layoutFigures();

        updateDiagramIconPosition();
        updateMiniIcons();
    }

    /**
     * Observer callback. It leaves all children untouched when the presentation reports itself
     * invalid, and otherwise redoes the full layout.
     */
    @Override
    public void update(Observable observable, Object object) {
        if (!((ISubsystemPresentation) ((ModelElementUserObject) getUserData()).getPresentation()).isValid()) {
            return;
        }
        updateLayout();
    }

    /**
     * Every child depth is derived from this figure's z-order. For example, at depth 10 the labels
     * and stereotypes get offset 8, the frame, body box and container frame get 9, the marker and
     * both divider lines get 8, and the strip and icons get 10. All the named children must
     * already exist, so this runs only after the create steps in updateFigures.
     */
    public void updateDepths() {
        int depth = getZOrder();

        nameElement.setDepthOffset(depth - 2);
        setStereotypeDepth(depth - 2);

        specificationLabel.setDepthOffset(depth - 2);
        realizationLabel.setDepthOffset(depth - 2);

        frame.setZOrder(depth - 1);
        attributeBox.setZOrder(depth - 1);
        connector.setZOrder(depth - 2);
        specificationLine.setZOrder(depth - 2);
        realizationLine.setZOrder(depth - 2);
        ownerCompartment.setZOrder(depth);

        for (int i = 0; i < operationFigures.size(); i++) {
            ((AbstractLabelView) operationFigures.get(i)).setDepthOffset(depth - 2);
        }

        setContainerDepth(depth - 1);
        updateDiagramIconDepth(depth);
        updateMiniIconDepth(depth);
    }

    /**
     * Only forwards the flag to stereotype visibility; layoutFigures always passes true.
     */
    private void applyLocked(boolean locked) {
        setStereotypesVisible(locked);
    }

    /**
     * The icon and its box are adjusted only as a pair, and only when both exist.
     */
    private void updateDiagramIconDepth(int depth) {
        if ((diagramIcon != null) && (diagramIconBox != null)) {
            diagramIcon.setZOrder(depth);
            diagramIconBox.setZOrder(depth);
        }
    }

    private void updateMiniIconDepth(int depth) {
        if (miniIcons != null) {
            for (int i = 0; i < miniIcons.length; i++) {
                miniIcons[i].setZOrder(depth);
            }
        }
    }

    /**
     * The order matters. The frame is created first because the strip, body box, marker, name and
     * divider labels add themselves as its selection listeners. The strip and body box come before
     * containerFrame, which registers them as listeners. Styles, ordering and depths come last
     * because they dereference every child without null checks.
     */
    public void updateFigures() {
        updateFrame();
        updateOwnerCompartment();
        updateConnector();
        updateAttributeBox();
        updateNameBox();
        updateContainerFrame();

        refreshStereotypes();

        updateSpecificationLine();
        updateRealizationLine();
        updateSpecificationLabel();
        updateRealizationLabel();
        updateOperations();
        updateStaticOperations();

        updateDiagramIcon();

        updateFigureStyles();

        updateFigureOrder();

        updateDepths();
    }

    /**
     * The previous icon and box are detached before the new ones are built, so at most one pair is
     * attached at a time.
     */
    private void updateDiagramIcon() {
        if (diagramIcon != null) {
            detachChild(diagramIcon);
        }
        if (diagramIconBox != null) {
            detachChild(diagramIconBox);
        }

        // The icon pair is created only when the presentation has at least one hyperlink and the
        // diagram-icon setting is on; hasHyperlinks applies the same test.
        List list = HyperlinkHelper.collectHyperlinks((ISubsystemPresentation) ((ModelElementUserObject) getUserData()).getPresentation());
        boolean flag = AppState.settings.getBooleanOrDefault("hyperlink.diagram_icon_visibility");

        if (list.size() > 0 && flag) {
            IconHolder iconholder = new IconHolder((ImageIcon) IconFactory.hyperlinkIcon());
            diagramIcon = new IconFigure(iconholder);
            addChildPending(diagramIcon);

            diagramIconBox = new BodyRect();
            addChildPending(diagramIconBox);
        }
    }

    /**
     * Matches operation labels to the subsystem's behavioral features in three steps. First it
     * moves the selected label to its feature's new index. Next it trims or adds labels until the
     * counts match. Last it rebinds each label to the feature at the same index. For example,
     * three labels and five features add two labels, and three labels and two features detach the
     * last label.
     */
    private void updateOperations() {
        ModelElementUserObject modelelementuserobject = (ModelElementUserObject) getUserData();

        ISubsystemPresentation isubsystempresentation = (ISubsystemPresentation) modelelementuserobject.getPresentation();

        USubsystem usubsystem = (USubsystem) modelelementuserobject.getElement();

        List list = usubsystem.getBehavioralFeatures();
        int diff = list.size();
        int nol = operationFigures.size();

        // The selection follows a reordered feature. If the selected label sits at index 0 and its
        // feature is now at index 2, the label is removed and reinserted at 2, or appended when
        // the shortened list is too short for that index. A feature that is no longer in the list
        // (index -1) leaves the label where it is.
        int selectedIndex = findSelectedIndex(operationFigures);
        if (selectedIndex > -1) {
            AbstractLabelView labelView = (AbstractLabelView) operationFigures.get(selectedIndex);
            int newIndex = list.indexOf(((ModelElementUserObject) labelView.getUserData()).getElement());
            if ((selectedIndex != newIndex) && (newIndex > -1)) {
                operationFigures.remove(selectedIndex);
                if (operationFigures.size() < newIndex) {
                    operationFigures.add(labelView);
                } else {
                    operationFigures.add(newIndex, labelView);
                }
            }
        }

        if (diff < nol) {
            // Labels are removed from the end. Each pass computes nol-1-i, which is always the
            // current last element because every removal shrinks the list by one.
            for (int i = 0; i < nol - diff; i++) {
                detachChild((DiagramElement) operationFigures.get(nol - 1 - i));
                operationFigures.remove(nol - 1 - i);
            }
        } else if (diff > nol) {
            // Option flags given to each newly created operation label.
            int i = 0 | 0x40;

            for (int j = 0; j < diff - nol; j++) {
                AbstractLabelView label = AppState.widgetFactory.createOperationLabel(modelelementuserobject);
                // Labels that support renderer registration get a completion provider, a key mode,
                // an operation range finder and an item renderer.
                if (label instanceof CadRendererRegistry) {
                    ((CadRendererRegistry) label).addRenderer(CompletionProviderFactory.getInstance(),
                            CadFlag.CAD_KEY_LEFT_RIGHT, RangeFinderFactory.getInstance().newOperationFinder(),
                            RendererFactory.getInstance().createItemRenderer());
                }

                // The selection index is taken before the new label is inserted. It decides
                // whether the new label should take over the selection.
                int selindx = findSelectedIndex(operationFigures);

                // Inserts the label at the model index of the first feature that no label
                // represents yet, so new labels land in model order.
                int addedAt = findAddedFeatureIndex(operationFigures, list);
                if (addedAt >= 0) {
                    operationFigures.add(addedAt, label);
                }

                addChildPending(label);

                label.setLineWidth(0.0F);
                label.setLabelX(1);
                label.setLabelWidth(2);
                label.setLabelHeight(2);

                label.setOptionFlags(i);

                // When this figure is active and either the frame or some operation label was
                // selected, the currently selected label is deselected, and the new label is
                // highlighted and has its flag set.
                if (isActive() && (frame.isSelected() || (selindx >= 0))) {
                    int selindx2 = findSelectedIndex(operationFigures);
                    if (selindx2 >= 0) {
                        ((DiagramElement) operationFigures.get(selindx2)).setSelected(false);
                    }

                    label.setHighlighted(true);
                    label.setFlag(true);
                }
            }

        }

        // This relies on operationFigures being no longer than the feature list, which the
        // trimming above ensures. Each label gets a fresh user object that pairs its feature with
        // this presentation. When details are hidden, each label is also disabled and
        // unhighlighted.
        for (int i = 0; i < operationFigures.size(); i++) {
            AbstractLabelView label = (AbstractLabelView) operationFigures.get(i);
            UModelElement umodelelement = (UModelElement) list.get(i);
            label.applyValue(new ModelElementUserObject(umodelelement, isubsystempresentation));

            label.setVisibleState(isubsystempresentation.getDetailVisibility());

            if (!isubsystempresentation.getDetailVisibility()) {
                label.setLabelVisible(false);
                label.setLabelEnabled(false);
                label.setHighlighted(false);
            }
        }
    }

    /**
     * Gathers the features that existing figures already show, then returns the model index of the
     * first feature not in that set, or -1 if all are shown. For example, figures for [a, c]
     * against model [a, b, c] return 1. Matching uses List.contains, so features are compared with
     * equals.
     */
    private int findAddedFeatureIndex(List figureList, List modelFeatures) {
        List lst = new ArrayList(0);
        for (Iterator it = figureList.iterator(); it.hasNext();) {
            DiagramElement diagramelement = (DiagramElement) it.next();

            UElement uelement = ((ModelElementUserObject) diagramelement.getUserData()).getElement();
            if (modelFeatures.contains(uelement)) {
                lst.add(uelement);
            }
        }

        for (Iterator it = modelFeatures.iterator(); it.hasNext();) {
            UFeature ufeature = (UFeature) it.next();
            if (!lst.contains(ufeature)) {
                return modelFeatures.indexOf(ufeature);
            }
        }

        return -1;
    }

    /**
     * Returns the index of the first selected element, or -1 when none is selected or the list is
     * empty.
     */
    private int findSelectedIndex(List list) {
        for (int i = 0; i < list.size(); i++) {
            if (((DiagramElement) list.get(i)).isSelected()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Adjusts only the number of underline polylines: the target is getNumOfStaticOp when details
     * are visible and 0 otherwise. Extras are detached from the end and missing ones are appended.
     * updateOperationFigures sets their points.
     */
    private void updateStaticOperations() {
        ISubsystemPresentation isubsystempresentation = (ISubsystemPresentation) ((ModelElementUserObject) getUserData()).getPresentation();

        int i = 0;
        if (isubsystempresentation.getDetailVisibility()) {
            i = isubsystempresentation.getNumOfStaticOp();
        }
        int j = staticOperationFigures.size();

        if (i < j) {
            for (int k = 0; k < j - i; k++) {
                detachChild((DiagramElement) staticOperationFigures.get(j - 1 - k));
                staticOperationFigures.remove(j - 1 - k);
            }
        } else if (i > j) {
            for (int k = 0; k < i - j; k++) {
                Polyline polyline = new Polyline();
                staticOperationFigures.add(polyline);

                addChildPending(polyline);

                polyline.setLineDepth(2);
            }
        }
    }

    /**
     * Created only once. It is bound to a copy of the user object tagged with the string "real",
     * which tells it apart from the name label that shares the same element.
     * layoutRealizationLabel sets its text and bounds later; only its visibility is refreshed here
     * on every pass.
     */
    private void updateRealizationLabel() {
        ModelElementUserObject modelelementuserobject = (ModelElementUserObject) getUserData();
        ModelElementUserObject modelelementuserobject1 = new ModelElementUserObject(modelelementuserobject);
        modelelementuserobject1.setObject("real");

        if (realizationLabel == null) {
            realizationLabel = AppState.widgetFactory.createLabel();

            realizationLabel.setAlignmentValue(1);

            realizationLabel.applyValue(modelelementuserobject1);

            realizationLabel.setDepthOffset(-3);

            realizationLabel.setLineWidth(0.0F);
            int i = 0 | 0x40 | 0x80;
            realizationLabel.setOptionFlags(i);

            frame.addSelectionListener((SelectionListener) realizationLabel);

            addChildPending(realizationLabel);

            realizationLabel.setShowLabel(false);
        }

        ISubsystemPresentation isubsystempresentation = (ISubsystemPresentation) modelelementuserobject.getPresentation();
        realizationLabel.setVisibleState(isubsystempresentation.getDetailVisibility());
    }

    /**
     * Same lifecycle as the realization label, but the user object copy is tagged "spec". Its
     * visibility follows the detail flag on every pass.
     */
    private void updateSpecificationLabel() {
        ModelElementUserObject modelelementuserobject = (ModelElementUserObject) getUserData();
        ModelElementUserObject modelelementuserobject1 = new ModelElementUserObject(modelelementuserobject);
        modelelementuserobject1.setObject("spec");

        if (specificationLabel == null) {
            specificationLabel = AppState.widgetFactory.createLabel();

            specificationLabel.setAlignmentValue(1);

            specificationLabel.applyValue(modelelementuserobject1);

            specificationLabel.setDepthOffset(-3);

            specificationLabel.setLineWidth(0.0F);
            int i = 0 | 0x40 | 0x80;
            specificationLabel.setOptionFlags(i);

            frame.addSelectionListener((SelectionListener) specificationLabel);

            addChildPending(specificationLabel);

            specificationLabel.setShowLabel(false);
        }

        ISubsystemPresentation isubsystempresentation = (ISubsystemPresentation) modelelementuserobject.getPresentation();
        specificationLabel.setVisibleState(isubsystempresentation.getDetailVisibility());
    }

    /**
     * Created once with two placeholder points. layoutRealizationLine later overwrites them in
     * place, so the array must keep exactly two entries.
     */
    private void updateRealizationLine() {
        if (realizationLine == null) {
            realizationLine = new Polyline();

            realizationLine.setZOrder(-3);

            realizationLine.setLineStyle(1);

            realizationLine.setPoints(new Pnt2d[]{new Pnt2d(), new Pnt2d()});

            addChildPending(realizationLine);
        }

        ISubsystemPresentation isubsystempresentation = (ISubsystemPresentation) ((ModelElementUserObject) getUserData()).getPresentation();
        realizationLine.setVisible(isubsystempresentation.getDetailVisibility());
    }

    /**
     * Same as the realization line: created once, dashed style set through setLineStyle(1), and
     * two points that layout fills in.
     */
    private void updateSpecificationLine() {
        if (specificationLine == null) {
            specificationLine = new Polyline();

            specificationLine.setZOrder(-3);

            specificationLine.setLineStyle(1);

            specificationLine.setPoints(new Pnt2d[]{new Pnt2d(), new Pnt2d()});

            addChildPending(specificationLine);
        }

        ISubsystemPresentation isubsystempresentation = (ISubsystemPresentation) ((ModelElementUserObject) getUserData()).getPresentation();
        specificationLine.setVisible(isubsystempresentation.getDetailVisibility());
    }

    /**
     * nameElement is inherited. It is created only once and bound to this figure's own user
     * object, not a tagged copy.
     */
    private void updateNameBox() {
        ModelElementUserObject modelelementuserobject = (ModelElementUserObject) getUserData();

        if (nameElement == null) {
            nameElement = AppState.widgetFactory.createLabel();

            nameElement.setAlignmentValue(1);

            nameElement.applyValue(modelelementuserobject);

            nameElement.setDepthOffset(-3);

            nameElement.setLineWidth(0.0F);
            int i = 0 | 0x40 | 0x80;
            nameElement.setOptionFlags(i);

            frame.addSelectionListener((SelectionListener) nameElement);

            addChildPending(nameElement);
        }
    }

    /**
     * Shares the figure's user object and listens to the frame's selection. Its geometry comes
     * from layoutAttributeBox.
     */
    private void updateAttributeBox() {
        ModelElementUserObject modelelementuserobject = (ModelElementUserObject) getUserData();

        if (attributeBox == null) {
            attributeBox = new BodyRect();

            attributeBox.setUserData(modelelementuserobject);

            attributeBox.setFilled(true);

            attributeBox.setLayer(2);

            attributeBox.setZOrder(-2);

            frame.addSelectionListener((SelectionListener) attributeBox);

            addChildPending(attributeBox);
        }
    }

    /**
     * Created once. layoutConnector places and sizes it on every layout.
     */
    private void updateConnector() {
        if (connector == null) {
            connector = new CrossMarker();

            connector.setSegmentLevel(1);

            connector.setZOrder(-2);

            frame.addSelectionListener((SelectionListener) connector);

            addChildPending(connector);
        }
    }

    /**
     * Created once and filled. It sits at z-order -1 until updateDepths moves it to the figure's
     * own depth.
     */
    private void updateOwnerCompartment() {
        ModelElementUserObject modelelementuserobject = (ModelElementUserObject) getUserData();

        if (ownerCompartment == null) {
            ownerCompartment = new BodyRect();

            ownerCompartment.setUserData(modelelementuserobject);

            ownerCompartment.setFilled(true);

            ownerCompartment.setZOrder(-1);

            ownerCompartment.setLayer(2);

            frame.addSelectionListener((SelectionListener) ownerCompartment);

            addChildPending(ownerCompartment);
        }
    }

    /**
     * Created once. The frame is registered as a listener on itself and also lists this figure as
     * a selection listener, which is how frame selection reaches the figure.
     */
    private void updateFrame() {
        ModelElementUserObject modelelementuserobject = (ModelElementUserObject) getUserData();

        if (frame == null) {
            int i = 0 | 4 | 1;
            frame = new BodyRect();

            frame.setGroupMask(i);

            frame.setFilled(false);

            frame.setBorderWidth(0.0F);

            frame.setUserData(modelelementuserobject);

            frame.setZOrder(-1);

            frame.setLayer(0);

            frame.addSelectionListener((SelectionListener) frame);

            frame.addSelectionListener((SelectionListener) this);

            addChildPending(frame);
        }
    }

    /**
     * Update styles for figures.
     */
    public void updateFigureStyles() {
        // The name colour is applied only when the automatic font-colour lookup returns a value.
        // The strip and body box take the same fill colour from the presentation's style map.
        ISubsystemPresentation isubsystempresentation = (ISubsystemPresentation)
                ((ModelElementUserObject) getUserData()).getPresentation();

        IColorValue colorvalue2;
        colorvalue2 = PresentationShapeChecks.getFontColorWithAuto(isubsystempresentation);

        if (colorvalue2 != null) {
            nameElement.setNameColor(colorvalue2);
        } else {
            nameElement.setLabelWidth(2);
        }
        nameElement.setLabelHeight(2);

        attributeBox.setFillStyle(7);
        attributeBox.setFillColorValue(PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder) isubsystempresentation));

        attributeBox.setBorderStyle(2);

        ownerCompartment.setFillStyle(7);
        ownerCompartment.setFillColorValue(PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder) isubsystempresentation));

        ownerCompartment.setBorderStyle(2);

        frame.setStackLevel(2);

        specificationLine.setLineDepth(2);
        realizationLine.setLineDepth(2);
        specificationLine.setStackLevel(2);
        specificationLine.setFillStyle(7);

        applyStereotypeValues(2, 2);

        specificationLabel.setLabelWidth(2);
        specificationLabel.setLabelHeight(2);

        realizationLabel.setLabelWidth(2);
        realizationLabel.setLabelHeight(2);

        connector.setLineWeight(2);

        // Each operation label asks for a font colour for its own feature. A null result leaves
        // the label's current colour unchanged.
        for (int i = 0; i < operationFigures.size(); i++) {
            AbstractLabelView label = (AbstractLabelView) operationFigures.get(i);

            label.setLabelWidth(2);

            colorvalue2 = PresentationShapeChecks.getSubItemFontColor(
                    isubsystempresentation,
                    ((ModelElementUserObject) label.getUserData())
                            .getElement());

            if (colorvalue2 != null) {
                label.setNameColor(colorvalue2);
            }

            label.setLabelHeight(2);
        }
    }

    public void updateFigureOrder() {
        // Fixed drawing-order settings for the name, the two boxes, the frame and the stereotypes;
        // they are re-applied on every updateFigures pass.
        nameElement.setLabelDepth(1);
        ownerCompartment.setStyleFlags(2);
        attributeBox.setStyleFlags(2);
        frame.setStyleFlags(1);
        setStereotypeX(1);
    }

    /**
     * The order matters. The realization line must be placed before its label, which reads the
     * line's first point. The divider lines and the label top must be current before
     * updateOperationFigures stacks rows under them. Handles are set up last, once the geometry is
     * final.
     */
    public void layoutFigures() {
        applyLocked(true);

        layoutFrame();
        layoutOwnerCompartment();
        layoutConnector();
        layoutAttributeBox();

        refreshModelLabels();

        layoutNameBox();
        layoutSpecificationLine();
        layoutSpecificationLabel();
        layoutContainerFrame();
        layoutRealizationLine();
        layoutRealizationLabel();
        updateOperationFigures();

        setupHandles();
    }

    /**
     * Mini icons are fully rebuilt: the old ones are dropped by their group mask, then new ones
     * are created from the presentation's list and positioned.
     */
    private void updateMiniIcons() {
        IRectPresentation recthpresentation = (IRectPresentation)
                ((ModelElementUserObject) getUserData()).getPresentation();
        removeMiniIconsFromList();
        createMiniIcons(recthpresentation);
        positionMiniIcons(recthpresentation);
    }

    /**
     * Places a 16x16 icon whose left edge is 4 units inside the right edge and which sits 16 units
     * above the top. For example, location (100, 50) and width 200 give origin (296, 34). The box
     * gets the figure's user data and is selectable and editable.
     */
    private void updateDiagramIconPosition() {
        ISubsystemPresentation isubsystempresentation = (ISubsystemPresentation)
                ((ModelElementUserObject) getUserData()).getPresentation();

        if ((diagramIcon != null) && (diagramIconBox != null)) {
            diagramIcon.setOrigin((isubsystempresentation.getLocation()).x + isubsystempresentation.getWidth() - 4D, (isubsystempresentation.getLocation()).y - 16D);

            diagramIcon.setWidth(16D);
            diagramIcon.setHeight(16D);

            diagramIcon.setGroupMask(512);

            diagramIconBox.setOrigin((isubsystempresentation.getLocation()).x + isubsystempresentation.getWidth() - 4D, (isubsystempresentation.getLocation()).y - 16D);
            diagramIconBox.setWidth(16D);
            diagramIconBox.setHeight(16D);

            diagramIconBox.setBorderWidth(0.0F);

            diagramIconBox.setGroupMask(512);
            diagramIconBox.setSelectable(true);
            diagramIconBox.setEditable(true);
            diagramIconBox.setUserData(getUserData());
        }
    }

    /**
     * Mini icons are found by group mask 4096. They are collected first and then removed, so the
     * list is not modified while it is being scanned.
     */
    private void removeMiniIconsFromList() {
        if (miniIcons != null) {
            List list = listChildren();
            List list1 = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                Object obj = list.get(i);
                if ((obj instanceof IconFigure) && (((IconFigure) obj).getGroupMask() == 4096)) {
                    list1.add(obj);
                }
            }

            for (int j = 0; j < list1.size(); j++) {
                list.remove(list1.get(j));
            }
        }
    }

    /**
     * Creates one icon per image name returned by the presentation, but only when that list is
     * non-null and the mini-icon setting is on. Each icon is attached with addChild(…, true).
     */
    private void createMiniIcons(IRectPresentation recthpresentation) {
        List list = recthpresentation.getMiniIcons();

        if ((list != null) && isMiniIconVisible()) {
            miniIcons = new IconFigure[list.size()];
            for (int i = 0; i < list.size(); i++) {
                ImageIcon imageicon = UPresentation.getImageIcon((String) list.get(i));

                miniIcons[i] = new IconFigure(new IconHolder(imageicon));
                addChild(miniIcons[i], true);
            }
        }
    }

    private boolean isMiniIconVisible() {
        if (AppState.settings.getBoolean("mini_icon.diagram_icon_visibility")) {
            return true;
        }
        return false;
    }

    /**
     * Lines the icons up in a row starting at the right edge, 20 units apart and 16 units above
     * the top. The row starts 20 units further right when the hyperlink icon is present. For
     * example, x 100, width 200, with hyperlinks, gives icons at x 320, 340, and so on.
     */
    private void positionMiniIcons(IRectPresentation recthpresentation) {
        if (miniIcons != null) {
            if (miniIcons != null) {
                double x = 0D;
                if (hasHyperlinks((IExObservable) recthpresentation)) {
                    x = x + 20D;
                }

                for (int i = 0; i < miniIcons.length; i++) {
                    miniIcons[i].setOrigin((recthpresentation.getLocation()).x + recthpresentation.getWidth() + x, (recthpresentation.getLocation()).y - 16D);

                    x += 20D;
                }

            }

            if (miniIcons != null) {
                for (int j = 0; j < miniIcons.length; j++) {
                    miniIcons[j].setWidth(16D);
                    miniIcons[j].setHeight(16D);
                    miniIcons[j].setGroupMask(4096);
                }
            }
        }
    }

    /**
     * Uses the same condition as updateDiagramIcon, so the mini icons shift right exactly when the
     * hyperlink icon exists.
     */
    private boolean hasHyperlinks(IExObservable iexobservable) {
        List list = HyperlinkHelper.collectHyperlinks(iexobservable);
        boolean flag = AppState.settings.getBooleanOrDefault("hyperlink.diagram_icon_visibility");

        if (list.size() > 0 && flag) {
            return true;
        }
        return false;
    }

    /**
     * Stacks operation rows below the name. The first row's top is label top plus label height
     * plus 8, and each row is one label height tall, starts at location x plus 10 and is as wide
     * as the specification block. For example, label top 70 and label height 14 give rows at y 92,
     * 106, 120. Nothing is placed while details are hidden.
     */
    private void updateOperationFigures() {
        ISubsystemPresentation isubsystempresentation = (ISubsystemPresentation)
                ((ModelElementUserObject) getUserData()).getPresentation();

        if (!isubsystempresentation.getDetailVisibility()) {
            return;
        }

        Pnt2d ptlocation = isubsystempresentation.getLocation();

        double lh = isubsystempresentation
                .getLabelHeight();

        double y = getLabelTop();
        y += lh;
        y += 4D;
        y += 4D;

        double opheight = lh;

        double width = getSpecificationWidth();

        double opY = y;

        int k = 0;
        // Each entry is a List describing one operation, used in parallel with operationFigures by
        // index. Element 4 holds the scope string and element 5 a Boolean for the font. There must
        // be at least as many labels as entries.
        List operationInfos = isubsystempresentation
                .getOperationInfos();
        for (int i = 0; i < operationInfos.size(); i++) {
            List list = (List) operationInfos.get(i);

            AbstractLabelView label = (AbstractLabelView) operationFigures.get(i);

            // The buffer is cleared before each row so its contents never carry over from the
            // previous operation.
            int j = signatureBuffer.length();
            if (j != 0) {
                signatureBuffer.delete(0, j);
            }

            // The label's name shows the presentation's display string, and the stereotype slot
            // holds the full signature text.
            String s = isubsystempresentation.getDummyDrawingMethodStr(list);
            label.setName(s);

            label.setStereotype(ClassifierPresentationUtil.getFullSignatureMethodStr(list, true));

            label.setFontValue(getOperationFont(list));

            label.setLabelVisible(true);
            label.setLabelEnabled(true);

            label.setBounds(ptlocation.x + 10D, opY, width, opheight);

            opY += opheight;

            // classifier-scope operations are underlined
            if (isClassifierFeature(list)) {
                // opY has already moved to the bottom of the row, so the underline runs along that
                // edge from x plus 10 for the measured width of the name in the presentation font.
                // k counts classifier-scope rows, so there must be at least that many polylines in
                // staticOperationFigures.
                Pnt2d apnt2d[] = new Pnt2d[2];

                apnt2d[0] = new Pnt2d();
                apnt2d[1] = new Pnt2d();

                apnt2d[0].set(ptlocation.x + 10D, opY);
                apnt2d[1].set(
                        ptlocation.x + 10D +
                        TextMetrics.stringWidth(isubsystempresentation.getFont(),
                                s), opY);

                Polyline polyline = (Polyline) staticOperationFigures.get(k);
                k++;

                polyline.setPoints(apnt2d);
                polyline.setVisible(true);
            }

            y += opheight + 0D;
        }

    }

    /**
     * Element 4 must be a String; a null or another type throws instead of returning false.
     */
    private boolean isClassifierFeature(List list) {
        return ((String) list.get(4)).equals("Classifier");
    }

    /**
     * Element 5 is cast to Boolean and passed to the operation font lookup together with the
     * presentation.
     */
    private java.awt.Font getOperationFont(List list) {
        return JomtUtilities.getFontForOperation((ISubsystemPresentation)
                        ((ModelElementUserObject) getUserData()).getPresentation(),
                (Boolean) list.get(5));
    }

    /**
     * Sits to the right of the specification block. For example, spec line end x 260, realization
     * line start (260, 90) and maxX 400 give x 270, y 94, w 120, with one label height for h.
     */
    private void layoutRealizationLabel() {
        ISubsystemPresentation isubsystempresentation = (ISubsystemPresentation)
                ((ModelElementUserObject) getUserData()).getPresentation();
        realizationLabel.setName("Realization Elements");

        realizationLabel.setFontValue(isubsystempresentation.getFont());

        double x = isubsystempresentation.getSpecificationBlockLine()
                .getP2().getX() + 10D;

        double y = ((realizationLine.getPoints())[0]).y + 4D;

        double w = isubsystempresentation.getMaxX() - (realizationLine.getPoints())[0].x - 20D;

        double h = isubsystempresentation.getLabelHeight();

        realizationLabel.setBoundsRect(new Rectangle2d(x, y, w, h));
    }

    /**
     * Copies the presentation's realization block endpoints into the existing two-point array,
     * then hands the array back to the polyline.
     */
    private void layoutRealizationLine() {
        ISubsystemPresentation isubsystempresentation = (ISubsystemPresentation)
                ((ModelElementUserObject) getUserData()).getPresentation();
        Pnt2d apnt2d[] = realizationLine.getPoints();
        Line2d line2d = isubsystempresentation
                .getRealizationBlockLine();

        apnt2d[0].setLocation(line2d.getP1());
        apnt2d[1].setLocation(line2d.getP2());

        realizationLine.setPoints(apnt2d);
    }

    /**
     * Sits 10 units inside the left edge, 4 units below the start of the specification line, and
     * is as wide as getSpecificationWidth.
     */
    private void layoutSpecificationLabel() {
        ISubsystemPresentation isubsystempresentation = (ISubsystemPresentation)
                ((ModelElementUserObject) getUserData()).getPresentation();
        Pnt2d ptlocation = isubsystempresentation.getLocation();

        specificationLabel.setName("Specification Elements");

        specificationLabel.setFontValue(isubsystempresentation.getFont());

        double x = ptlocation.x + 10D;
        double y = isubsystempresentation.getSpecificationBlockLine()
                .getP1().getY() + 4D;
        double width = getSpecificationWidth();
        double height = isubsystempresentation.getLabelHeight();

        specificationLabel.setBoundsRect(new Rectangle2d(x, y, width, height));
    }

    /**
     * The horizontal length of the specification line minus 10 units of margin on each side. For
     * example, P1.x 100 and P2.x 260 give 140. A line shorter than 20 gives a negative width.
     */
    private double getSpecificationWidth() {
        ISubsystemPresentation isubsystempresentation = (ISubsystemPresentation)
                ((ModelElementUserObject) getUserData()).getPresentation();
        double w = isubsystempresentation.getSpecificationBlockLine()
                .getP2().getX() -
                isubsystempresentation.getSpecificationBlockLine()
                        .getP1().getX();
        w = w - 20D;
        return w;
    }

    private void layoutSpecificationLine() {
        ISubsystemPresentation isubsystempresentation = (ISubsystemPresentation)
                ((ModelElementUserObject) getUserData()).getPresentation();
        Pnt2d apnt2d[] = specificationLine.getPoints();
        Line2d line2d = isubsystempresentation
                .getSpecificationBlockLine();

        apnt2d[0].setLocation(line2d.getP1());
        apnt2d[1].setLocation(line2d.getP2());

        specificationLine.setPoints(apnt2d);
    }

    /**
     * The label text comes from getLabel and the stereotype slot from getName. Bold depends on the
     * class-font setting. The box is inset 10 on each side, so a width of 200 gives 180.
     */
    private void layoutNameBox() {
        ISubsystemPresentation isubsystempresentation = (ISubsystemPresentation)
                ((ModelElementUserObject) getUserData()).getPresentation();
        Pnt2d ptlocation = isubsystempresentation.getLocation();
        double width = isubsystempresentation.getWidth();

        nameElement.setName(isubsystempresentation.getLabel());
        nameElement.setStereotype(isubsystempresentation.getName());

        java.awt.Font font = JomtUtilities.getFontForLabel(isubsystempresentation,
                AppState.settings.getBooleanOrDefault("basic.class.set_font_bold"));

        nameElement.setFontValue(font);

        double x = ptlocation.x + 10D;
        double y = getLabelTop();

        double w = width - 20D;
        double h = isubsystempresentation.getLabelHeight();

        nameElement.setBoundsRect(new Rectangle2d(x, y, w, h));
    }

    /**
     * The top of the name row, computed by SubsystemLayout from the presentation.
     */
    private double getLabelTop() {
        return SubsystemLayout.getSubsystemLabelY((ISubsystemPresentation)
                ((ModelElementUserObject) getUserData()).getPresentation());
    }

    /**
     * Starts under the 15-unit strip: at y 50 with height 100, the box spans y 65 with height 85.
     */
    private void layoutAttributeBox() {
        ISubsystemPresentation isubsystempresentation = (ISubsystemPresentation)
                ((ModelElementUserObject) getUserData()).getPresentation();
        Pnt2d ptlocation = isubsystempresentation.getLocation();
        double width = isubsystempresentation.getWidth();
        double height = isubsystempresentation.getHeight();

        attributeBox.setOrigin(ptlocation.x, ptlocation.y + 15D);

        attributeBox.setWidth(width);
        attributeBox.setHeight(height - 15D);
    }

    /**
     * With offset 5 the marker is 7 wide and 7 tall (15 minus 8). For x 100 and width 200 the
     * origin is (168, y+4), so its right edge at 175 sits 5 units inside the strip's end at 180.
     */
    private void layoutConnector() {
        ISubsystemPresentation isubsystempresentation = (ISubsystemPresentation)
                ((ModelElementUserObject) getUserData()).getPresentation();
        Pnt2d ptlocation = isubsystempresentation.getLocation();
        double width = isubsystempresentation.getWidth();

        double offset = 5D;
        double innerw = offset + 2D;
        double innerh = 15D - 2D * (offset - 1.0D);

        Pnt2d orig = new Pnt2d(ptlocation.x + width * 0.4D - innerw - offset, ptlocation.y + offset - 1.0D);

        connector.setOrigin(orig);

        connector.setWidth(innerw);
        connector.setHeight(innerh);

        connector.removeHandles();
    }

    /**
     * Always 15 units high and 40% of the width, so width 200 gives 80.
     */
    private void layoutOwnerCompartment() {
        ISubsystemPresentation isubsystempresentation = (ISubsystemPresentation)
                ((ModelElementUserObject) getUserData()).getPresentation();
        Pnt2d ptlocation = isubsystempresentation.getLocation();
        double width = isubsystempresentation.getWidth();

        ownerCompartment.setOrigin(ptlocation.x, ptlocation.y);

        ownerCompartment.setWidth(0.40000000000000002D * width);
        ownerCompartment.setHeight(15D);
    }

    /**
     * The frame's contents are shown only when the presentation has sub-elements. The frame always
     * covers the full location and size.
     */
    private void layoutFrame() {
        ISubsystemPresentation isubsystempresentation = (ISubsystemPresentation)
                ((ModelElementUserObject) getUserData()).getPresentation();
        Pnt2d ptlocation = isubsystempresentation.getLocation();
        double width = isubsystempresentation.getWidth();
        double height = isubsystempresentation.getHeight();

        if (!isubsystempresentation.getAllSubElements().isEmpty()) {
            frame.setContentsVisible(true);
        } else {
            frame.setContentsVisible(false);
        }
        frame.setVisible(true);

        frame.setSelectable(true);
        frame.setBoundsAll(ptlocation.x, ptlocation.y, width, height);
        frame.setEditable(true);
    }

    /**
     * Stereotypes start 4 units below the 15-unit strip.
     */
    @Override
    protected double stereotypeBaseY() {
        return ((ISubsystemPresentation) ((ModelElementUserObject) getUserData()).getPresentation()).getLocation().y + 15D + 4D;
    }

    /**
     * Rebuilds the cycle list in a fixed order: stereotype elements, then the name, then the
     * operation labels in model order.
     */
    @Override
    protected void rebuildCycle() {
        ensureCycleList();

        clearCycleList();

        collectElements(stereotypeElements);

        addToCycle(nameElement);

        collectElements(operationFigures);
    }

    /**
     * Created once, at the first update that sees sub-elements. Frame, strip and body box must
     * exist already because they are registered as its listeners.
     */
    private void updateContainerFrame() {
        ModelElementUserObject modelelementuserobject = (ModelElementUserObject) getUserData();

        if (!((ISubsystemPresentation)
                modelelementuserobject.getPresentation()).getAllSubElements().isEmpty()) {
            if (containerFrame == null) {
                int i = 0 | 4 | 1;
                containerFrame = new BodyRect();

                containerFrame.setGroupMask(i);

                containerFrame.setFilled(false);

                containerFrame.setBorderWidth(0.0F);

                containerFrame.setUserData(modelelementuserobject);

                containerFrame.setZOrder(-1);

                containerFrame.addSelectionListener((SelectionListener) frame);
                containerFrame.addSelectionListener((SelectionListener) ownerCompartment);
                containerFrame.addSelectionListener((SelectionListener) attributeBox);

                addChildPending(containerFrame);
            }
        }
    }

    /**
     * The height is 19 plus the stereotype and label heights. For example, no stereotypes and a
     * label height of 14 give 33, the same header band that getBounds excludes.
     */
    private void layoutContainerFrame() {
        if (containerFrame != null) {
            ISubsystemPresentation isubsystempresentation = (ISubsystemPresentation)
                    ((ModelElementUserObject) getUserData()).getPresentation();
            Pnt2d ptlocation = isubsystempresentation.getLocation();
            double width = isubsystempresentation.getWidth();
            double height = 19D + isubsystempresentation.getStereotypesHeight()
                    + isubsystempresentation.getLabelHeight();

            containerFrame.setVisible(true);

            containerFrame.setSelectable(true);
            containerFrame.setBoundsAll(ptlocation.x, ptlocation.y, width, height);
            containerFrame.setEditable(true);
        }
    }

    private void setContainerDepth(int z) {
        if (containerFrame != null) {
            containerFrame.setZOrder(z);
        }
    }

    /**
     * Get bounds of this shape as Rectangle2d.
     */
    @Override
    public Rectangle2d getBounds() {
        // Returns only the area below the header band, which is 19 plus the stereotype and label
        // heights. For example, location (100, 50), height 120, no stereotypes and label height 14
        // give (100, 83, width, 87).
        ISubsystemPresentation isubsystempresentation = (ISubsystemPresentation)
                ((ModelElementUserObject) getUserData()).getPresentation();
        Pnt2d ptlocation = isubsystempresentation.getLocation();
        double containerHeight = 4D + 15D;
        containerHeight += isubsystempresentation.getStereotypesHeight();
        containerHeight += isubsystempresentation.getLabelHeight();

        double x = ptlocation.x;
        double y = ptlocation.y + containerHeight;
        double width = isubsystempresentation.getWidth();
        double height = isubsystempresentation.getHeight() - containerHeight;
        return new Rectangle2d(x, y, width, height);
    }

    /**
     * The button is ensured, then placed or dropped, and finally all handles go two levels below
     * this figure's depth.
     */
    @Override
    protected void setupHandles() {
        ensureToolButton();
        updateContainmentButton();

        int i = getZOrder();

        setHandlesDepth(i - 2);
    }

    private void ensureToolButton() {
        createContainmentButton();
    }

    /**
     * Built once with its icon, mode command and drop-down entry. It is attached as a handle on
     * every call, even when it already existed.
     */
    private void createContainmentButton() {
        if (containmentButton == null) {
            IconHolder iconholder = new IconHolder((ImageIcon) IconFactory.containmentIconUnscaled());

            containmentButton = new ComboToolButton(iconholder, "SetMode%CreateContainmentMode", 1, "diagramview.button.subsystem.drop_down_relation");

            containmentButton.setDropButtonVisible(true);
            containmentButton.setSelectionIndex(0);
        }
        attachHandle(containmentButton);
    }

    /**
     * A null anchor removes the button and clears the field, so the next setupHandles creates a
     * fresh one.
     */
    private void updateContainmentButton() {
        if (containmentButton != null) {
            Pnt2d ptcontainment = getContainmentPoint();
            if (ptcontainment == null) {
                removeHandle(containmentButton);
                containmentButton = null;
            } else {
                addHandle(containmentButton);
                containmentButton.setAnchor(ptcontainment);
            }
        }
    }

    /**
     * The anchor comes from the presentation and the current button. A null result means the
     * button is not shown.
     */
    private Pnt2d getContainmentPoint() {
        return PresentationPlacement.getSubsystemAnchor((ISubsystemPresentation)
                        ((ModelElementUserObject) getUserData()).getPresentation(),
                containmentButton);
    }

    /**
     * Every instance returns the same static array.
     */
    @Override
    protected Object[] getHandleData() {
        return sharedObjects;
    }

    /**
     * Stores the given array reference as is; the new value applies at once to every subsystem
     * figure's handle data.
     */
    public static void setSharedObjects(Object aobj[]) {
        sharedObjects = aobj;
    }

}
