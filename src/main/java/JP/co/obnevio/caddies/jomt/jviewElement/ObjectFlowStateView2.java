/*
 * Draws an object flow state as a composite figure made of a filled box, top and bottom border
 * lines, and, outside DeMarco diagrams, left and right lines around an ID column. It also holds a
 * name label, an ID label, small arrow polylines and a data flow mode tool button. updateLayout
 * drives everything: initLayout creates any missing child figures, styles them and sets their
 * depths; getBounds positions the box and lines; then the labels, arrows, handles and icons are
 * placed from the presentation's location and size. Whether the diagram is a DeMarco diagram
 * decides which lines and arrow parts exist. Arrow marks appear only on a state whose classifier
 * was already shown by an earlier state in the diagram's presentation order.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.List;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.BodyRect;
import unnamed.IColorValue;
import unnamed.ComboToolButton;
import unnamed.IconHolder;
import unnamed.Polyline;
import unnamed.SelectionListener;

/**
 * The child figure fields are created lazily and may be detached and nulled between layouts, so
 * most methods either null-check them or run only after initLayout has recreated them.
 */
public class ObjectFlowStateView2 extends NodeFigure {

    protected BodyRect boxFigure; // outer box
    /**
     * topLine and bottomLine are kept in every diagram kind, while leftLine and rightLine are null
     * in DeMarco diagrams, so code that touches the side lines checks the diagram kind first.
     */
    protected Polyline topLine; // followings are four lines to be modified
    protected Polyline bottomLine; // by context type
    protected Polyline leftLine;
    protected Polyline rightLine;
    protected AbstractLabelView idLabel;

    private RectFigureBase shadow; // shadow box

    private static final int DX = 5; // for name display margin
    private static final int DY = 4; // for name display margin
    private static final int MARGIN = 10; // margin from box
    private static final int ARROW_WIDTH = 3; // arrow width
    private static final int ARROW_HEIGHT = 7; // arrow height

    /**
     * Three arrow states are possible: all three set (DeMarco), only arrowStem set (other
     * diagrams), or none set; layoutArrows picks its drawing branch from this pattern.
     */
    private Polyline arrowStem;
    private Polyline arrowLeft;
    private Polyline arrowRight;

    // for toolbars
    private ComboToolButton modeButton;

    /**
     * <p>
     * Creates ObjectFlowStateView2 object.
     * </p>
     * 
     * @param presentation presentation of the object flow state
     */
    public ObjectFlowStateView2(IObjectFlowStatePresentation presentation) {
        super(presentation);
    }

    /**
     * <p>
     * Selects.
     * </p>
     * 
     * @param selected selection flag
     */
    @Override
    public void setSelected(boolean selected) {
        // The box can be null after removeBox, so the flag is applied only to an existing box;
        // updateLayout then rebuilds and repositions every part.
        if (boxFigure != null) {
            boxFigure.setSelected(selected);
        }
        updateLayout();
    }

    /**
     * <p>
     * updates on this layout.
     * </p>
     */
    @Override
    public void updateLayout() {
        IObjectFlowStatePresentation ofs =
                (IObjectFlowStatePresentation) ((ModelElementUserObject) getUserObject())
                .getPresentation();
        // The depth is copied from the presentation before initLayout because layoutChildren
        // derives every child's layer from getDepth().
        int newDepth = ofs.getDepth();
        setDepth(newDepth);

        // initLayout creates any missing figures, so a box removed by hideUnusedFigures is rebuilt
        // here.
        initLayout();

        // Despite its name, this returns nothing: it shows the box, which also detaches any shadow
        // or body node, and then places the box and border lines. It must follow initLayout,
        // because layoutLines uses topLine and bottomLine without null checks.
        getBounds();

        layoutNameLabel();
        layoutIdLabel();
        // Arrows are placed after initLayout, because isMiniIconVisible inside it decides which
        // arrow figures exist.
        layoutArrows();

        // for tool bar
        setupHandles();

        // icon
        layoutIcons(new ModelElementUserObject(getClassifier(), null));
        refreshIcons();
    }

    @Override
    protected void layoutLabel() {
        // Only the font of the name label is refreshed here; its position and text are set in
        // layoutNameLabel.
        IObjectFlowStatePresentation ofs =
                (IObjectFlowStatePresentation) ((ModelElementUserObject) getUserObject())
                .getPresentation();
        nameElement.setFont(ofs.getFont());
    }

    /**
     * <p>
     * Hides the box and the shadow.
     * </p>
     */
    @Override
    protected void hideUnusedFigures() {
        // Both calls detach and null their figures rather than only hiding them, so the next
        // initLayout starts from new figures.
        setBoxShown(false);
        setShadowShown(false);
    }

    // shadow settings
    private void setShadowShown(boolean shown) {
        // Showing the shadow detaches the box and hides the stereotypes, and showing the box
        // detaches the shadow, so after either call at most one of the two is attached.
        if (shown) {
            removeBox();
            if (shadow != null) {
                shadow.setVisible(shown);
            }
            setStereotypesVisible(false);
        } else {
            removeShadow();
        }
    }

    // border settings
    private void setBoxShown(boolean shown) {
        // Showing the box also removes the stereotype icon and the body node, so the box takes the
        // body node's place; the stereotype text visibility follows the flag in both branches.
        if (shown) {
            removeStereotypeIcon();
            removeBodyNode();
            removeShadow();
            if (boxFigure != null) {
                boxFigure.setVisible(shown);
                boxFigure.setSelectable(shown);
                boxFigure.setMovable(shown);
            }
        } else {
            removeBox();
        }
        setStereotypesVisible(shown);
    }

    private void removeBox() {
        if (boxFigure != null) {
            detachChild(boxFigure);
            boxFigure = null;
        }
    }

    /**
     * Does nothing when the box is missing. The height is at least the name height plus DY, so
     * text never overflows: with getHeight 20 and nameHeight 18 the box is max(20, 22) = 22 high.
     */
    private void layoutLines() {
        if (boxFigure != null) {
            IObjectFlowStatePresentation ofs =
                    (IObjectFlowStatePresentation) ((ModelElementUserObject) getUserObject())
                    .getPresentation();

            Pnt2d location = ofs.getLocation();
            double width = ofs.getWidth();
            double height = Math.max(ofs.getHeight(), ofs.getNameHeight() + DY);
            boxFigure.setVisible(true);
            boxFigure.setSelectable(true);
            boxFigure.setMovable(true);

            boxFigure.setBounds(location.x, location.y, width, height);

            Pnt2d[] points = new Pnt2d[2];
            points[0] = new Pnt2d(location.x, location.y);
            points[1] = new Pnt2d(location.x + width, location.y);
            topLine.setPoints(points);
            points = new Pnt2d[2];
            points[0] = new Pnt2d(location.x, location.y + height);
            points[1] = new Pnt2d(location.x + width, location.y + height);
            bottomLine.setPoints(points);
            // In non-DeMarco diagrams the left line sits on the box's left edge and the right line
            // marks the end of the ID column, not the box's right edge. For location.x 100 and an
            // ID width of 30 it is drawn at x = 100 + 10 + 30 = 140.
            if (!DataFlowDiagramChecker.isDeMarcoDiagram(ofs.getDiagram())) {
                points = new Pnt2d[2];
                points[0] = new Pnt2d(location.x, location.y);
                points[1] = new Pnt2d(location.x, location.y + height);
                leftLine.setPoints(points);

                points = new Pnt2d[2];
                points[0] = new Pnt2d(location
                        .x + MARGIN + ofs.getIDWidthForDataStore(), location.y);
                points[1] = new Pnt2d(location
                        .x
                        + MARGIN
                        + ofs.getIDWidthForDataStore(), location.y + height);
                rightLine.setPoints(points);
            }
        }
    }

    private void removeShadow() {
        if (shadow != null) {
            detachChild(shadow);
            shadow = null;
        }
    }

    /**
     * Reads the presentation field directly and casts the state's type to a classifier-in-state;
     * returns null when the state has no type.
     */
    private UClassifier getClassifier() {
        IObjectFlowStatePresentation ofs =
                (IObjectFlowStatePresentation) presentation;
        UClassifierInState obj =
                (UClassifierInState) ofs.getObjectFlowState().getType();
        if (obj != null) {
            return obj.getType();
        }
        return null;
    }

    @Override
    public void update(Observable observable, Object arg) {
        {
            IObjectFlowStatePresentation ofs =
                    (IObjectFlowStatePresentation) ((ModelElementUserObject) getUserObject())
                    .getPresentation();
            // An invalid presentation leaves every figure untouched, including the selection
            // handling below.
            if (!ofs.isValid()) {
                return;
            }
        }

        // Selection is recorded before updateLayout, because the layout can detach the body node
        // (setBoxShown removes it); repaintOwner then restores the selection on whichever figure
        // is current.
        boolean updated = false;
        if (bodyNode != null && bodyNode.isSelected()) {
            updated = true;
        } else if (bodyNode == null && boxFigure.isSelected()) {
            updated = true;
        }
        updateLayout();
        if (updated) {
            repaintOwner();
        }
    }

    /**
     * When the name label holds the selection it is left there; otherwise the box is selected when
     * no body node exists, else the body node.
     */
    private void repaintOwner() {
        if (!nameElement.isSelected()) {
            if (bodyNode == null) {
                boxFigure.setSelected(true);
            } else {
                bodyNode.setSelected(true);
            }
        }
    }

    /**
     * The order matters: refresh styles the box, lines and both labels without null checks, so
     * they must be created first, and layoutChildren then sets every layer relative to the view
     * depth.
     */
    @Override
    protected void initLayout() {
        createBoxAndLines();
        createNameLabel();
        createIdLabel();
        // Despite its name, this returns nothing; it creates, updates or detaches the arrow
        // figures.
        isMiniIconVisible();
        
        updateHyperlinkIcon((IExObservable) getClassifier());
        refreshStereotypesOf(getClassifier());

        refresh();
        onUpdate();
        layoutChildren();
    }

    /**
     * Runs only when the label is missing; the label shares this view's user object, so selecting
     * the label refers to the same model element as the box.
     */
    private void createNameLabel() {
        if (nameElement == null) {
            // name display
            nameElement = AppState.widgetFactory.createLabel();
            nameElement.setAlignment(1);
            nameElement.setDepth(-2);
            nameElement.setAngle(0.0F);
            nameElement.setWrapped(false);
            nameElement.setClipped(false);
            nameElement.setFlags(0 | 0x40 | 0x80);
            addChild(nameElement);
            nameElement.setUserObject(getUserObject());
        }
    }

    /**
     * Unlike the name label, the ID label is clipped; its user object is not set here but replaced
     * on every layoutIdLabel call.
     */
    private void createIdLabel() {
        if (idLabel == null) {
            // id display
            idLabel = AppState.widgetFactory.createLabel();
            idLabel.setAlignment(1);
            idLabel.setDepth(-2);
            idLabel.setAngle(0.0F);
            idLabel.setWrapped(false);
            idLabel.setClipped(true);
            idLabel.setFlags(0 | 0x40 | 0x40000000);
            addChild(idLabel);
        }
    }

    protected void isMiniIconVisible() {
        ModelElementUserObject modelUserObject =
                ((ModelElementUserObject) getUserObject());
        IObjectFlowStatePresentation ofs =
                (IObjectFlowStatePresentation) modelUserObject.getPresentation();
        // Arrows appear only for a state whose classifier already appeared earlier in the diagram;
        // the first such state, or an untyped one, has all arrow figures detached.
        if (isFirstOfType(modelUserObject)) {
            if (DataFlowDiagramChecker.isDeMarcoDiagram(ofs.getDiagram())) {
                if (arrowStem == null) {
                    arrowStem = new Polyline();
                    arrowStem.setDepth(-2);
                    arrowStem.setMode(1);
                    addChild(arrowStem);
                } else {
                    // An existing stem gets its mode reset because the diagram kind can change
                    // between layouts; the stem is not recreated.
                    arrowStem.setMode(1);
                }

                if (arrowLeft == null) {
                    arrowLeft = new Polyline();
                    arrowLeft.setDepth(-2);
                    arrowLeft.setMode(1);
                    addChild(arrowLeft);
                }

                if (arrowRight == null) {
                    arrowRight = new Polyline();
                    arrowRight.setDepth(-2);
                    arrowRight.setMode(1);
                    addChild(arrowRight);
                }
            } else {
                if (arrowStem == null) {
                    arrowStem = new Polyline();
                    arrowStem.setDepth(-2);
                    arrowStem.setMode(2);
                    addChild(arrowStem);
                } else {
                    arrowStem.setMode(2);
                }

                // Outside DeMarco diagrams only the stem is kept, so stale left and right strokes
                // from a former DeMarco layout are detached.
                if (arrowLeft != null) {
                    detachChild(arrowLeft);
                    arrowLeft = null;
                }

                if (arrowRight != null) {
                    detachChild(arrowRight);
                    arrowRight = null;
                }
            }
        } else {
            if (arrowStem != null) {
                detachChild(arrowStem);
                arrowStem = null;
            }

            if (arrowLeft != null) {
                detachChild(arrowLeft);
                arrowLeft = null;
            }

            if (arrowRight != null) {
                detachChild(arrowRight);
                arrowRight = null;
            }
        }
    }

    /**
     * Reuses any figure that already exists and only creates the missing ones. Each new figure is
     * registered as its own selection listener before being added as a child.
     */
    private void createBoxAndLines() {
        ModelElementUserObject modelUserObject =
                ((ModelElementUserObject) getUserObject());
        IObjectFlowStatePresentation ofs =
                (IObjectFlowStatePresentation) modelUserObject.getPresentation();
        if (boxFigure == null) {
            // outer line rectangle setting
            int pos = 0 | 4 | 1;
            boxFigure = new BodyRect();
            boxFigure.setFlags(pos);
            boxFigure.setFilled(true);
            boxFigure.setUserObject(modelUserObject);
            boxFigure.setDepth(-1);
            boxFigure.setMode(0);
            boxFigure.addSelectionListener((SelectionListener) boxFigure);
            addChild(boxFigure);
        }

        if (topLine == null) {
            // top setting
            topLine = new Polyline();
            topLine.setDepth(-2);
            topLine.setMode(2);
            topLine.addSelectionListener((SelectionListener) topLine);
            addChild(topLine);
        }

        if (bottomLine == null) {
            // bottom setting
            bottomLine = new Polyline();
            bottomLine.setDepth(-2);
            bottomLine.setMode(2);
            bottomLine.addSelectionListener((SelectionListener) bottomLine);
            addChild(bottomLine);
        }
        // The dash style is reapplied on every call, not only at creation, so style changes in the
        // presentation reach existing lines.
        topLine.setDashStyle(PresentationShapeChecks.getLineDashIndexWithAuto(ofs));
        bottomLine.setDashStyle(PresentationShapeChecks.getLineDashIndexWithAuto(ofs));

        // In DeMarco diagrams the side lines are detached and nulled; otherwise they are created
        // when missing.
        if (DataFlowDiagramChecker.isDeMarcoDiagram(ofs.getDiagram())) {
            if (leftLine != null) {
                detachChild(leftLine);
                leftLine = null;
            }
            if (rightLine != null) {
                detachChild(rightLine);
                rightLine = null;
            }
        } else {
            // left setting
            if (leftLine == null) {
                leftLine = new Polyline();
                leftLine.setDepth(-2);
                leftLine.setMode(2);
                leftLine.addSelectionListener((SelectionListener) leftLine);
                addChild(leftLine);
            }
            // right setting
            if (rightLine == null) {
                rightLine = new Polyline();
                rightLine.setDepth(-2);
                rightLine.setMode(2);
                rightLine.addSelectionListener((SelectionListener) rightLine);
                addChild(rightLine);
            }
            leftLine.setDashStyle(PresentationShapeChecks
                    .getLineDashIndexWithAuto(ofs));
        }
    }

    @Override
    public void refresh() {
        IObjectFlowStatePresentation ofs = 
                (IObjectFlowStatePresentation) 
                ((ModelElementUserObject) getUserObject()).getPresentation();

        // The box fill comes from the presentation's style map with automatic fallback and is
        // reapplied on every refresh.
        boxFigure.setFillColorValue(PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder) ofs));
        boxFigure.setLineStyle(2);
        boxFigure.setEdgeMask(7);

        topLine.setLineWidth(2);
        bottomLine.setLineWidth(2);
        // The lines draw in the border colour (black by default), not in their layer's palette entry.
        applyBorderColor(topLine, properties);
        applyBorderColor(bottomLine, properties);
        if (!DataFlowDiagramChecker.isDeMarcoDiagram(ofs.getDiagram())) {
            leftLine.setLineWidth(2);
            rightLine.setLineWidth(2);
            applyBorderColor(leftLine, properties);
            applyBorderColor(rightLine, properties);
        }

        idLabel.setLineWidth(2);
        idLabel.setLineStyle(2);
        nameElement.setLineWidth(2);
        nameElement.setLineStyle(2);

        // color of label
        IColorValue cd = PresentationShapeChecks.getFontColorWithAuto(ofs);// get color to set
        // A null font colour leaves the name label's current colour in place.
        if (cd != null) {
            nameElement.setFontColor(cd);
        }

        // Only the arrow parts that currently exist get a line width, matching the three arrow
        // states.
        if (arrowStem != null) {
            arrowStem.setLineWidth(2);
        }
        if (arrowLeft != null) {
            arrowLeft.setLineWidth(2);
        }
        if (arrowRight != null) {
            arrowRight.setLineWidth(2);
        }
    }

    @Override
    public void onUpdate() {
        IObjectFlowStatePresentation ofs =
                (IObjectFlowStatePresentation) ((ModelElementUserObject) getUserObject())
                .getPresentation();

        boxFigure.setUpdateMode(3);
        nameElement.setUpdateMode(1);
        // Unlike the box and name label, the ID label is null-checked here.
        if (idLabel != null) {
            idLabel.setUpdateMode(1);
        }
        setStereotypeX(1);
    }

    /**
     * Layers are relative to the view depth: at depth 0 the box is at -1; lines, labels,
     * stereotypes and arrows are at -2; and icons are at 0.
     */
    public void layoutChildren() {
        IObjectFlowStatePresentation ofs =
                (IObjectFlowStatePresentation) ((ModelElementUserObject) getUserObject())
                .getPresentation();
        int depth = getDepth();
        boxFigure.setDepth(depth - 1);
        topLine.setDepth(depth - 2);
        bottomLine.setDepth(depth - 2);
        if (!DataFlowDiagramChecker.isDeMarcoDiagram(ofs.getDiagram())) {
            leftLine.setDepth(depth - 2);
            rightLine.setDepth(depth - 2);
        }
        nameElement.setDepth(depth - 2);
        idLabel.setDepth(depth - 2);
        setStereotypeDepth(depth - 2);

        setIconLayer(depth);
        setMiniIconLayer(depth);

        setArrowDepth(depth - 2);
    }

    /**
     * Each arrow part that currently exists receives the same layer.
     */
    private void setArrowDepth(int depth) {
        if (arrowStem != null) {
            arrowStem.setDepth(depth);
        }
        if (arrowLeft != null) {
            arrowLeft.setDepth(depth);
        }
        if (arrowRight != null) {
            arrowRight.setDepth(depth);
        }
    }

    /**
     * Performs layout only; the caller gets no bounds back.
     */
    public void getBounds() {
        setBoxShown(true);
        layoutLines();
    }

    private void layoutNameLabel() {
        IObjectFlowStatePresentation ofs =
                (IObjectFlowStatePresentation) ((ModelElementUserObject) getUserObject())
                .getPresentation();

        nameElement.setText(ofs.getLabel());
        // A label that wraps onto more than one line uses alignment 0; a single-line label uses
        // alignment 1.
        if (ofs.getLineCount(ofs.getLabel(), MARGIN) > 1) {
            nameElement.setAlignment(0);
        } else {
            nameElement.setAlignment(1);
        }

        double nameHeight = ofs.getNameHeight();

        double x = 0.0;
        double y = 0.0;
        double width = 0.0;

        Pnt2d location = ofs.getLocation();
        String ID = ofs.getIDForDataStore();
        // Three placements follow. For location (100, 50) and width 200: without a visible ID,
        // non-DeMarco gives x 115, y 54, width 180, and DeMarco gives x 110; with a visible ID of
        // width 30, x is 145 and width is 200 - 10 - 10 - 30 = 150.
        if (ID == null || ID.equals("") || ofs.getIdVisibility() != true) {
            if (!DataFlowDiagramChecker.isDeMarcoDiagram(ofs.getDiagram())) {
                x = location.x + MARGIN + DX;
                y = location.y + DY;
                width = ofs.getWidth() - MARGIN * 2;
            } else {
                x = location.x + MARGIN;
                y = location.y + DY;
                width = ofs.getWidth() - MARGIN * 2;
            }
        } else {
            x = location.x + MARGIN + ofs.getIDWidthForDataStore() + DX;
            y = location.y + DY;
            width =
                    ofs.getWidth() - MARGIN - MARGIN
                            - ofs.getIDWidthForDataStore();
        }

        // Clipping follows the auto-resize flag: with auto-resize the text may extend past its
        // bounds.
        if (ofs.getAutoResize() == true) {
            nameElement.setClipped(false);
        } else {
            nameElement.setClipped(true);
        }
        // The tooltip shows the classifier name, which is empty when the state has no typed
        // classifier.
        nameElement.setToolTipText(getClassifierName());

        nameElement.setFont(ofs.getFont());
        nameElement.setBounds(x, y, width, nameHeight);
    }


    private void layoutIdLabel() {
        IObjectFlowStatePresentation ofs =
                (IObjectFlowStatePresentation) ((ModelElementUserObject) getUserObject())
                .getPresentation();

        Pnt2d location = ofs.getLocation();
        double x = 0.0;
        double y = 0.0;
        double width = 0.0;
        double height = 0.0;
        UTaggedValue tag = ofs.getIDTaggedValueForDataStore();
        String ID = ofs.getIDForDataStore();

        // A missing, empty or hidden ID leaves the label empty. When IDs are visible it gets a 5
        // wide slot at location.x + DX; when hidden it gets zero width at location.x.
        if (ID == null || ID.equals("") || ofs.getIdVisibility() != true) {
            width = 0;

            if (ofs.getIdVisibility()){
                idLabel.setToolTipText("");
                idLabel.setText("");
                width = 5;
                height = ofs.getNameHeight();
                x = location.x + DX;
                y = location.y + DY;
            }else {
                idLabel.setToolTipText("");
                idLabel.setText("");
                height = ofs.getNameHeight();
                x = location.x;
                y = location.y + DY;
            }

        } else {
            // A visible ID is shown both as text and as tooltip, with the presentation's ID width.
            idLabel.setToolTipText(ID);
            idLabel.setText(ID);
            width = ofs.getIDWidthForDataStore();
            height = ofs.getNameHeight();
            x = location.x + DX;
            y = location.y + DY;
        }
        // The user object is rebuilt on every layout from the current ID tagged value, so edits to
        // the label refer to that tag.
        idLabel.setUserObject(new ModelElementUserObject(tag, ofs, "jude.dfd.id"));
        idLabel.setFont(ofs.getFont());
        idLabel.setBounds(x, y, width, height);
        // The label stays visible and movable in every case, even with zero width.
        idLabel.setVisible(true);
        idLabel.setMovable(true);
    }

    public void layoutArrows() {
        IObjectFlowStatePresentation ofs =
                (IObjectFlowStatePresentation) ((ModelElementUserObject) getUserObject())
                .getPresentation();
        Pnt2d location = ofs.getLocation();
        double right, bottom;
        double x1, y1, x2, y2;
        double deltaX = 2.0;
        double deltaY = 2.0;
        // With the constants, triangleH is 7 - 2 - 2 = 3 and triangleV is 7 - 2 = 5.
        double triangleH = ARROW_HEIGHT - deltaX - 2.0;
        double triangleV = ARROW_HEIGHT - deltaY;

        // For location (100, 50), width 200 and height 40: right becomes 298 and bottom 88. The
        // stem runs (296.5, 88) to (296.5, 83), arrowLeft runs (294, 84) to (299, 87), and
        // arrowRight runs (299, 84) to (294, 87). This branch uses the raw height, not the
        // enlarged one.
        if (arrowStem != null && arrowLeft != null && arrowRight != null) {

            // DeMarco

            right = location.x + ofs.getWidth();
            bottom = location.y + ofs.getHeight();

            Pnt2d[] points;
            points = new Pnt2d[2];
            right = right - deltaX;
            bottom = bottom - deltaY;
            x1 = right - triangleH / 2;
            y1 = bottom;
            x2 = right - triangleH / 2;
            y2 = bottom - triangleV;
            points[0] = new Pnt2d(x1, y1);
            points[1] = new Pnt2d(x2, y2);
            arrowStem.setPoints(points);

            Pnt2d[] ps2;
            ps2 = new Pnt2d[2];
            x1 = right - triangleH - 1;
            y1 = bottom - triangleV + 1;
            x2 = right + 1;
            y2 = bottom - 1;
            ps2[0] = new Pnt2d(x1, y1);
            ps2[1] = new Pnt2d(x2, y2);
            arrowLeft.setPoints(ps2);

            Pnt2d[] ps3;
            ps3 = new Pnt2d[2];
            x1 = right + 1;
            y1 = bottom - triangleV + 1;
            x2 = right - triangleH - 1;
            y2 = bottom - 1;
            ps3[0] = new Pnt2d(x1, y1);
            ps3[1] = new Pnt2d(x2, y2);
            arrowRight.setPoints(ps3);
        } else if (arrowStem != null && arrowLeft == null && arrowRight == null) {

            // Yourdon

            double h = Math.max(ofs.getHeight(), ofs.getNameHeight() + DY);
            Pnt2d[] points;
            points = new Pnt2d[2];
            x1 = location.x + MARGIN + ofs.getIDWidthForDataStore() - ARROW_WIDTH;
            y1 = location.y;
            x2 = location.x + MARGIN + ofs.getIDWidthForDataStore() - ARROW_WIDTH;
            y2 = location.y + h;
            points[0] = new Pnt2d(x1, y1);
            points[1] = new Pnt2d(x2, y2);
            arrowStem.setPoints(points);
        }
    }

    /**
     * <p>
     * layout name string.
     * </p>
     */
    @Override
    protected void layoutText() {
        // The name is placed below the box and centred on it: for width 200 and centre x 200, the
        // label is 180 wide starting at x 110, with its top at location.y plus the box height.
        Pnt2d location = presentation.getLocation();
        double width = presentation.getWidth() - MARGIN * 2;
        double height =
                ((IObjectFlowStatePresentation) presentation).getNameHeight();
        double x = presentation.getCenterX() - width / 2;
        double y = location.y + presentation.getHeight();
        nameElement.setText(presentation.getLabel());
        nameElement.setBounds(x, y, width, height);
    }

    @Override
    protected double stereotypeX(UStereotype st) {
        Pnt2d location = presentation.getLocation();

        // With notation type 1 and an icon-style object flow state, stereotypes start 15 to the
        // right of the location; otherwise they start 10 to the right.
        if (presentation.getNotationType() == 1
                && ClassifierUtil
                        .isObjectFlowStateIcon(((IObjectFlowStatePresentation) presentation)
                                .getObjectFlowState())) {
            return location.x + 15;
        }
        return location.x + 10;
    }

    /**
     * Returns an empty string when the model is not an object flow state, or when its type or the
     * type's classifier is missing.
     */
    private String getClassifierName() {
        UModelElement obj = presentation.getModel();
        if (obj instanceof UObjectFlowState) {
            String text = "";
            UClassifierInState cis =
                    (UClassifierInState) ((UObjectFlowState) obj).getType();
            if (cis != null) {
                UClassifier clsMember = cis.getType();
                if (clsMember != null) {
                    text = text + clsMember.getNameString();
                }
            }
            return text;
        }
        return "";
    }

    /**
     * Returns false only when this state is the first object flow state of its classifier in the
     * diagram's presentation order. Returns true for every later one, and also when this state is
     * not in the list. Returns false when this state's type or that type's classifier is missing.
     * Expects every object flow state presentation in the diagram to have a classifier-in-state
     * type.
     */
    private boolean isFirstOfType(
            ModelElementUserObject modelElementUserObject) {
        UObjectFlowState objectFlowState =
                (UObjectFlowState) modelElementUserObject.getElement();
        UClassifierInState cis =
                (UClassifierInState) objectFlowState.getType();
        // An untyped state counts as first, so it gets no arrows.
        if (cis == null || cis.getType() == null) {
            return false;
        }
        UClassifier cls = cis.getType();
        IObjectFlowStatePresentation ofs =
                (IObjectFlowStatePresentation) modelElementUserObject.getPresentation();
        List pres = ofs.getDiagram().getPresentations();
        // Set once a presentation with the same classifier is met before this state's own
        // presentation.
        boolean scanned = false;
        for (int i = 0; i < pres.size(); i++) {
            IUPresentation pre = (IUPresentation) pres.get(i);
            if (pre instanceof IObjectFlowStatePresentation) {
                UObjectFlowState flowState = (UObjectFlowState) pre.getModel();
                // For presentations [A, B] that share classifier X: scanning for B passes A, sets
                // scanned and returns true at B; scanning for A returns false at once.
                if (cls.equals(((UClassifierInState) flowState.getType())
                        .getType())) {
                    if (flowState.equals(objectFlowState)) {
                        if (scanned) {
                            return true;
                        }
                        return false;
                    }
                    scanned = true;
                }
            }
        }
        // Reached only when this state has no presentation in the diagram, and is then treated as
        // not first.
        return true;
    }

    /**
     * <p>
     * Sets up the tool buttons.
     * </p>
     */
    @Override
    protected void setupHandles() {

        // create buttons
        createTools();

        // Placement can discard the button when it has no anchor, so creation and placement run in
        // this order on every call.
        refreshModeButton();

        // set the layer
        setHandlesDepth(getDepth() - 2);
    }

    /**
     * <p>
     * Creates the tool buttons.
     * </p>
     */
    private void createTools() {
        createModeButton();
    }

    /**
     * <p>
     * Creates the data flow mode button.
     * </p>
     */
    private void createModeButton() {

        // The button is built once and reused, but it is attached as a handle on every call.
        if (modeButton == null) {
            IconHolder midIcon =
                    new IconHolder((ImageIcon) IconFactory.getDataFlowModeIcon());
            modeButton =
                    new ComboToolButton(midIcon, "SetMode%CreateDataFlowMode", 1,
                            "diagramview.button.data_store.drop_down_relation");
            modeButton.setEnabled(true);
            modeButton.setSelectedIndex(0);
        }

        attachHandle(modeButton);
    }

    /**
     * <p>
     * Places the mode button, or removes it when it has no position.
     * </p>
     */
    private void refreshModeButton() {

        if (modeButton != null) {
            Pnt2d position = getModeButtonPosition();
            if (position == null) {
                removeHandle(modeButton);
                modeButton = null;
            } else {
                addHandle(modeButton);
                modeButton.setPosition(position);
            }
        }
    }

    /**
     * <p>
     * Gets the mode button' position.
     * </p>
     * 
     * @return position of the mode button
     */
    private Pnt2d getModeButtonPosition() {
        // The anchor is computed from the presentation's rectangle; a null result makes
        // refreshModeButton drop the button.
        return PresentationPlacement.getRectAnchor(presentation, modeButton);
    }

    /**
     * Static, so one array is shared by every instance; setExtraValues replaces it for all views.
     */
    private static Object[] extraValues;

    @Override
    protected Object[] getHandleData() {
        // Returns the shared array itself; it is null until setExtraValues is called.
        return extraValues;
    }

    public static void setExtraValues(Object[] extraValues) {
        ObjectFlowStateView2.extraValues = extraValues;
    }
}
