/*
 * Draws one swimlane from its presentation model as a filled header rectangle, a name label, five
 * two-point polylines and an optional diagram-link icon. The constructor and refresh both run
 * createElements, which builds each figure once behind a null check and then reapplies styles,
 * layers and depth. updateLayout then recomputes every coordinate from the presentation's
 * location, span, length and name block heights. Horizontal lanes extend along x with the header
 * at the start and the name turned by -π/2; vertical lanes extend along y with the header on top.
 * When the presentation reports isTop, the header, name and edges show only if isDimension is also
 * true.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.List;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.BodyRect;
import unnamed.IColorValue;
import unnamed.DrawContext;
import unnamed.GraphicsContext;
import unnamed.GraphicsWrapper;
import unnamed.IconFigure;
import unnamed.IconHolder;
import unnamed.LabelTransform;
import unnamed.PointConsumer;
import unnamed.Polyline;
import unnamed.PrintTextWriter;
import unnamed.TransformState;

/**
 * @brief スイムレーンを描画する。
 * 
 */
public class SwimlanePresentationView extends BaseViewElement {

    /**
     * Filled header rectangle; createNameText and createRightLine register listeners with it, so
     * it has to be created before them.
     */
    protected BodyRect topLine;

    /**
     * Edge from the location across the span: vertical in a horizontal lane, horizontal in a
     * vertical one.
     */
    protected Polyline leftLine;

    /**
     * Divider between header and content, placed at the larger of the two name block heights.
     */
    protected Polyline nameLine;

    /**
     * Edge from the location along the lane's length.
     */
    protected Polyline topEdge;

    /**
     * Edge parallel to topEdge at the far side of the span; layout marks it movable every time.
     */
    protected Polyline rightLine;

    /**
     * Edge across the span at the far end of the length; it is made movable only while the header
     * or name is selected.
     */
    protected Polyline bottomLine;


    /** ダイアグラムコンテンツのアイコン */
    protected IconFigure diagramIcon;

    /**
     * 16 by 16 box with zero stroke width at the icon's position; it carries the lane's user data
     * and is the selectable, movable part of the icon.
     */
    protected BodyRect diagramIconFrame;

    /**
     * Shared by all instances; when true, update only reapplies depth instead of running a full
     * refresh.
     */
    private static boolean refreshing = false;

    /**
     * Transform for the name label; in a horizontal lane it holds the -π/2 rotation and the offset
     * to the name's position.
     */
    private LabelTransform textTransform = new LabelTransform();

    /**
     * Plays the same role as textTransform for stereotype labels.
     */
    private LabelTransform acceptorTransform = new LabelTransform();

    /**
     * The lane itself is not movable; dragging goes through the header and edge figures that are
     * flagged movable.
     */
    public SwimlanePresentationView(IUPresentation presentation) {
        setUserData(new ModelElementUserObject(presentation.getModel(),
                presentation));
        setDepth(((IJomtPresentation) presentation).getDepth());
        setMovable(false);
        createElements();
        refresh();
    }

    /**
     * 選択する。
     * 
     * @param selected
     *            true：選択する false：選択を解除する
     */
    @Override
    public void setSelected(boolean selected) {
        // Only the header is selected here; refresh then copies that state to the right and bottom
        // lines through updateRightLine.
        topLine.setSelected(selected);
        refresh();
    }

    @Override
    public void refresh() {
        ISwimlanePresentation presentation = getPresentation();
        // Without a model or diagram there is nothing to lay out, and the figures keep their last
        // state.
        if (presentation == null || presentation.getModel() == null
                || presentation.getDiagram() == null) {
            return;
        }
        setDepth(getPresentation().getDepth());
        // Must come before updateLayout, which dereferences every figure, and before
        // updateIconPosition, because createIcon may replace the icon.
        createElements();
        updateStereotypeLabels(presentation.getModel());
        updateLayout();
        updateIconPosition();
    }

    @Override
    public void update(Observable ob, Object aspect) {
        // Notifications for a presentation that is no longer valid are ignored.
        if (!getPresentation().isValid()) {
            return;
        }
        if (refreshing) {
            applyDepth();
        } else {
            refresh();
        }
    }

    private void createElements() {
        // The header is built first because createNameText and createRightLine register listeners
        // on it; the style, layer and depth steps dereference every figure created above.
        createHeaderFrame();
        refreshStereotypes();
        createNameText();
        createLeftLine();
        createNameLine();
        createTopLine();
        createRightLine();
        createBottomLine();
        createIcon();
        applyStyles();
        applyLayers();
        applyDepth();
    }

    private void createLeftLine() {
        ModelElementUserObject o = (ModelElementUserObject) getUserData();
        if (leftLine == null) {
            leftLine = new Polyline();
            leftLine.setUserData(o);
            leftLine.setDepth(-2);
            leftLine.setShapeType(2);
            leftLine.setPoints(new Pnt2d[] { new Pnt2d(), new Pnt2d() });
            // For a top lane the left edge is created but never added as a child, though
            // updateLeftLine still sets its points.
            if (getPresentation().isTop()) {
                return;
            }
            addChildPending(leftLine);
        }
    }

    private void createNameLine() {
        ModelElementUserObject o = (ModelElementUserObject) getUserData();
        if (nameLine == null) {
            nameLine = new Polyline();
            nameLine.setUserData(o);
            nameLine.setDepth(-2);
            nameLine.setShapeType(2);
            nameLine.setPoints(new Pnt2d[] { new Pnt2d(), new Pnt2d() });
            addChildPending(nameLine);
        }
    }

    private void createBottomLine() {
        ModelElementUserObject o = (ModelElementUserObject) getUserData();
        if (bottomLine == null) {
            bottomLine = new Polyline();
            // A copy of the lane's user object tagged with "bottomLine" sets this edge apart from
            // the figures that share the lane's own user object.
            ModelElementUserObject userObject = new ModelElementUserObject(o);
            userObject.setObject("bottomLine");
            bottomLine.setUserData(userObject);
            bottomLine.setDepth(-2);
            bottomLine.setFlags(0 | 4 | 1);
            bottomLine.setShapeType(2);
            bottomLine.setPoints(new Pnt2d[] { new Pnt2d(), new Pnt2d() });
            bottomLine.addSelectionListener(bottomLine);
            addChildPending(bottomLine);
        }
    }

    private void createRightLine() {
        ModelElementUserObject o = (ModelElementUserObject) getUserData();
        if (rightLine == null) {
            rightLine = new Polyline();
            ModelElementUserObject userObject = new ModelElementUserObject(o);
            userObject.setObject("rightLine");
            rightLine.setUserData(userObject);
            rightLine.setDepth(-2);
            rightLine.setFlags(0 | 4 | 1);
            rightLine.setShapeType(2);
            rightLine.setPoints(new Pnt2d[] { new Pnt2d(), new Pnt2d() });
            // Selection listeners link the header and this edge in both directions, and the edge
            // also listens to itself.
            topLine.addSelectionListener(rightLine);
            rightLine.addSelectionListener(topLine);
            rightLine.addSelectionListener(rightLine);
            addChildPending(rightLine);
        }
    }

    private void createTopLine() {
        ModelElementUserObject o = (ModelElementUserObject) getUserData();
        if (topEdge == null) {
            topEdge = new Polyline();
            topEdge.setUserData(o);
            topEdge.setDepth(-2);
            topEdge.setShapeType(2);
            topEdge.setPoints(new Pnt2d[] { new Pnt2d(), new Pnt2d() });
            addChildPending(topEdge);
        }
    }

    private void createNameText() {
        if (nameElement == null) {
            ISwimlanePresentation presentation = getPresentation();
            if (presentation.isHorizontal()) {
                // A horizontal lane's name transform gets a -π/2 rotation at creation;
                // updateNameText translates and rotates it again on each layout.
                nameElement = AppState.widgetFactory.createHorizontalLabel();
                textTransform.rotate(-Math.PI / 2);
            } else {
                nameElement = AppState.widgetFactory.createVerticalLabel();
            }
            nameElement.setAlignment(1);
            nameElement.setUserData(getUserData());
            nameElement.setDepth(-2);
            nameElement.setStrokeWidth(0.0F);
            // Framed only for a non-top lane with dimension; updateNameText re-evaluates this on
            // each layout.
            nameElement.setFramed(presentation.isDimension()
                    && !presentation.isTop());
            nameElement.setFlags(0 | 0x40 | 0x80);
            nameElement.applyValue(textTransform);
            topLine.addSelectionListener(nameElement);
            addChildPending(nameElement);
        }
    }

    @Override
    protected AbstractLabelView createStereotypeElement(
            IUPresentation presentation, int zOrder) {
        AbstractLabelView ret = super
                .createStereotypeElement(presentation, zOrder);
        if (getPresentation().isHorizontal()) {
            // Calls rotate(-π/2) on the single acceptorTransform that is applied to every
            // stereotype label of a horizontal lane.
            acceptorTransform.rotate(-Math.PI / 2);
        }
        ret.applyValue(acceptorTransform);
        return ret;
    }

    private void createHeaderFrame() {
        ModelElementUserObject o = (ModelElementUserObject) getUserData();
        if (topLine == null) {
            int mask = 0 | 4 | 1;
            topLine = new BodyRect();
            topLine.setFlags(mask);
            topLine.setFilled(true);
            topLine.setUserData(o);
            topLine.setDepth(-1);
            topLine.setShapeType(1);
            // The header listens to its own selection and also notifies this view.
            topLine.addSelectionListener(topLine);
            topLine.addSelectionListener(this);
            addChildPending(topLine);
        }
    }

    public void applyStyles() {
        SwimlanePresentation presentation = (SwimlanePresentation) ((ModelElementUserObject) getUserData())
                .getPresentation();
        topLine.setBorderWidth(2);
        // The fill comes from getFillColorWithAuto; the name receives that colour only when it is
        // non-null and otherwise keeps the fill it had.
        topLine.setFill(PresentationShapeChecks.getFillColorWithAuto(presentation));
        topLine.setBorderColor(2);
        topLine.setStrokeColor(7);

        nameElement.setBorderWidth(2);
        nameElement.setBorderColor(2);
        IColorValue fillColor = PresentationShapeChecks
                .getFillColorWithAuto(presentation);
        if (fillColor != null) {
            nameElement.setFillColor(fillColor);
        }
        leftLine.setBorderWidth(2);
        leftLine.setBorderColor(2);
        leftLine.setStrokeColor(7);

        nameLine.setBorderWidth(2);
        nameLine.setBorderColor(2);
        nameLine.setStrokeColor(7);

        topEdge.setBorderWidth(2);
        topEdge.setBorderColor(2);
        topEdge.setStrokeColor(7);

        rightLine.setBorderWidth(2);
        rightLine.setBorderColor(2);
        rightLine.setStrokeColor(7);

        bottomLine.setBorderWidth(2);
        bottomLine.setBorderColor(2);
        bottomLine.setStrokeColor(7);
    }

    public void applyLayers() {
        // The right and bottom edges go on layer 3, the header, divider and top edge on layer 2,
        // and the name on layer 1; the left edge gets no layer here.
        topLine.setLayer(2);
        nameElement.setLayer(1);
        nameLine.setLayer(2);
        topEdge.setLayer(2);
        rightLine.setLayer(3);
        bottomLine.setLayer(3);
    }

    public void applyDepth() {
        // The header sits one below the lane's z-order and everything else two below, so z-order
        // 10 gives the header 9 and the rest 8.
        int zOrder = getZOrder();
        topLine.setDepth(zOrder - 1);
        nameElement.setDepth(zOrder - 2);
        leftLine.setDepth(zOrder - 2);
        nameLine.setDepth(zOrder - 2);
        topEdge.setDepth(zOrder - 2);
        rightLine.setDepth(zOrder - 2);
        bottomLine.setDepth(zOrder - 2);
        setIconDepth(zOrder - 2);
    }

    public void updateLayout() {
        // The name comes first, then the header, then the lines; updateBottomLine has to follow
        // updateRightLine, which sets the bottom line's selection and movable state.
        updateNameText();
        updateHeader();
        updateLeftLine();
        updateNameLine();
        updateTopLine();
        updateRightLine();
        updateBottomLine();

    }

    private void updateLeftLine() {
        ISwimlanePresentation presentation = getPresentation();
        Pnt2d p = presentation.getLocation();

        leftLine.setVisible(true);
        leftLine.setSelectable(false);

        // set left line.
        Pnt2d[] points = leftLine.getPoints();
        // Location (100, 50) with span 200 gives (100, 50)-(100, 250) in a horizontal lane and
        // (100, 50)-(300, 50) in a vertical one.
        if (presentation.isHorizontal()) {
            points[0].set(p.x, p.y);
            points[1].set(p.x, p.y + presentation.getSpan());
        } else {
            points[0].set(p.x, p.y);
            points[1].set(p.x + presentation.getSpan(), p.y);
        }
        leftLine.setPoints(points);
        leftLine.setMovable(false);
        updateEdge(presentation, leftLine);
    }

    private void updateNameLine() {
        ISwimlanePresentation presentation = getPresentation();
        Pnt2d p = presentation.getLocation();

        nameLine.setVisible(true);
        nameLine.setSelectable(false);

        // set header/content separate line
        Pnt2d[] points = nameLine.getPoints();
        // With getMyNameBlockHeight 30 and getNameBlockHeight 40 the divider sits 40 past the
        // location, at x+40 in a horizontal lane or y+40 in a vertical one.
        double newComponentHeight = Math.max(presentation
                .getMyNameBlockHeight(), presentation.getNameBlockHeight());
        if (presentation.isHorizontal()) {
            points[0].set(p.x + newComponentHeight, p.y);
            points[1].set(p.x + newComponentHeight, p.y
                    + presentation.getSpan());
        } else {
            points[0].set(p.x, p.y + newComponentHeight);
            points[1].set(p.x + presentation.getSpan(), p.y
                    + newComponentHeight);
        }
        nameLine.setPoints(points);
        nameLine.setMovable(false);
        updateEdge(presentation, nameLine);
    }

    private void updateBottomLine() {
        ISwimlanePresentation presentation = getPresentation();
        Pnt2d p = presentation.getLocation();

        bottomLine.setVisible(true);
        // updateLayout runs this after updateRightLine, so this selectable value is the one left
        // at the end of each layout; the movable state stays as updateRightLine set it.
        bottomLine.setSelectable(true);

        Pnt2d[] points = bottomLine.getPoints();
        if (presentation.isHorizontal()) {
            // With location (100, 50), length 500 and span 200, a horizontal lane gets (600,
            // 50)-(600, 250).
            points[0].set(p.x + presentation.getLength(), p.y);
            points[1].set(p.x + presentation.getLength(), p.y
                    + presentation.getSpan());
        } else {
            points[0].set(p.x, p.y + presentation.getLength());
            points[1].set(p.x + presentation.getSpan(),
                    p.y + presentation.getLength());
        }
        bottomLine.setPoints(points);
        updateEdge(presentation, bottomLine);
    }

    private void updateRightLine() {
        ISwimlanePresentation presentation = getPresentation();
        Pnt2d p = presentation.getLocation();

        rightLine.setVisible(true);
        rightLine.setSelectable(true);

        // right line
        Pnt2d[] points = rightLine.getPoints();
        if (presentation.isHorizontal()) {
            points[0].set(p.x, p.y + presentation.getSpan());
            points[1].set(p.x + presentation.getLength(), p.y
                    + presentation.getSpan());
        } else {
            points[0].set(p.x + presentation.getSpan(), p.y);
            points[1].set(p.x + presentation.getSpan(),
                    p.y + presentation.getLength());
        }
        rightLine.setPoints(points);
        rightLine.setMovable(true);

        // The right and bottom edges follow the header or name selection, so the bottom edge can
        // be dragged only while the lane is selected.
        if (nameElement.isSelected() || topLine.isSelected()) {
            rightLine.setSelected(true);
            bottomLine.setMovable(true);
            bottomLine.setSelected(true);
            bottomLine.setSelectable(true);
        } else {
            rightLine.setSelected(false);
            bottomLine.setSelected(false);
            bottomLine.setMovable(false);
            bottomLine.setSelectable(false);
        }
        rightLine.setSelectable(true);
        updateEdge(presentation, rightLine);
    }

    private void updateTopLine() {
        ISwimlanePresentation presentation = getPresentation();
        Pnt2d p = presentation.getLocation();

        topEdge.setVisible(true);
        topEdge.setSelectable(false);

        // set top edge.
        Pnt2d[] points = topEdge.getPoints();
        // Both orientations start at the location; only the far end moves along the length.
        points[0].set(p.x, p.y);
        if (presentation.isHorizontal()) {
            points[1].set(p.x + presentation.getLength(), p.y);
        } else {
            points[1].set(p.x, p.y + presentation.getLength());
        }
        topEdge.setPoints(points);
        topEdge.setMovable(false);
        updateEdge(presentation, topEdge);
    }

    private void updateEdge(ISwimlanePresentation presentation,
            Polyline line) {
        // Lanes that are not top keep the visibility their caller set just before.
        if (presentation.isTop()) {
            if (presentation.isDimension()) {
                line.setVisible(true);
            } else {
                line.setVisible(false);
            }
        }
    }

    private void updateHeader() {
        ISwimlanePresentation presentation = getPresentation();
        Pnt2d p = presentation.getLocation();

        topLine.setVisible(true);
        topLine.setSelectable(true);

        if (presentation.isHorizontal()) {
            // The header uses getNameBlockHeight alone, not the maximum that updateNameLine uses
            // for the divider.
            double width = presentation.getNameBlockHeight();
            topLine.setBounds(p.x, p.y, width, presentation.getSpan());
            topLine.setMovable(true);
        } else {
            double height = presentation.getNameBlockHeight();
            topLine.setBounds(p.x, p.y, presentation.getSpan(), height);
            topLine.setMovable(true);
        }

        // A top lane without dimension has a header that is neither visible nor selectable.
        if (presentation.isTop()) {
            if (!presentation.isDimension()) {
                topLine.setVisible(false);
                topLine.setSelectable(false);
            }
        }
    }

    @Override
    protected void styleStereotype(ModelElementUserObject uo, int alignFlag,
            UStereotype stereotype, AbstractLabelView stereotypeLabel) {
        ISwimlanePresentation presentation = getPresentation();
        Pnt2d p = presentation.getLocation();

        // A horizontal stereotype label is placed like the horizontal name in updateNameText, but
        // at the location's x, and its translation is scaled when GraphicsWrapper.scale is
        // positive.
        if (presentation.isHorizontal()) {
            stereotypeLabel.setVisible(true);
            stereotypeLabel.setText(
                    "<<" + stereotype.getNameString() + ">>");
            stereotypeLabel.setText(
                    stereotype.getNameString());
            stereotypeLabel.setFontValue(getLabelPresentation()
                    .getFont());
            double height = presentation.getMyNameBlockHeight() - 20;
            double width = presentation.getSpan() - 20;
            double x = p.x;
            double y = p.y + 10 + width;
            if (GraphicsWrapper.scale > 0) {
                acceptorTransform.translate(x * GraphicsWrapper.scale, y
                        * GraphicsWrapper.scale);
            } else {
                acceptorTransform.translate(x, y);
            }
            acceptorTransform.rotate(-Math.PI / 2);
            stereotypeLabel.setBounds(x, y, width, height);
            stereotypeLabel.setMovable(false);
        } else {
            super.styleStereotype(uo, alignFlag, stereotype, stereotypeLabel);
        }
    }

    @Override
    protected double stereotypeBaseY() {
        // Stereotypes start 2 past the label presentation's y.
        return getLabelPresentation()
                .getLocation().y
                + 2;
    }

    @Override
    protected boolean shouldShowStereotype(UStereotype stereotype) {
        // Returns false for every stereotype, so anything the base class gates on this check is
        // off for swimlanes.
        return false;
    }

    private void updateNameText() {
        ISwimlanePresentation presentation = getPresentation();
        Pnt2d p = presentation.getLocation();

        nameElement.setText(presentation.getLabel());
        nameElement.setText(presentation.getLabel());
        nameElement.setFontValue(presentation.getFont());
        double x = 0, y = 0, w = 0, h = 0;
        if (presentation.isHorizontal()) {
            // With location (100, 50), span 200, own name block height 60 and no stereotypes, h =
            // 40, w = 180, y = 50 + 10 + 180 = 240 and x = 110.
            h = presentation.getMyNameBlockHeight() - 20;
            w = presentation.getSpan() - 20;
            y = p.y + 10 + w;

            // When stereotypes are shown, the name starts after their height plus 2 instead of at
            // the 10-unit margin.
            if (presentation.getShownStereotypes().size() != 0) {
                x = p.x + presentation.getStereotypesHeight() + 2;
            } else {
                x = p.x + 10;
            }
            // The translation is multiplied by GraphicsWrapper.scale when it is positive and used
            // unscaled otherwise.
            if (GraphicsWrapper.scale > 0) {
                textTransform.translate(x * GraphicsWrapper.scale, y
                        * GraphicsWrapper.scale);
            } else {
                textTransform.translate(x, y);
            }
            textTransform.rotate(-Math.PI / 2);
            // With the numbers above the name gets (110, 240, 180, 40) and its edit field (110,
            // 60, 40, 180).
            nameElement.setBounds(x, y, w, h);
            // the name's edit field, drawn upright, lies over the header where the turned name is
            nameElement.labelShape.setBounds(x, y - w, h, w);
        } else {
            x = p.x + 10;
            if (presentation.getShownStereotypes().size() != 0) {
                y = p.y
                        + presentation.getStereotypesHeight() + 2;
            } else {
                y = p.y + 10;
            }
            // The width is measured from the font and label text, so a vertical name is sized to
            // its text rather than to the lane.
            double labelWidth = TextMetrics.getTextWidth(getPresentation()
                    .getFont(), getPresentation().getLabel());
            double labelHeight = presentation.getMyNameBlockHeight() - 20;
            textTransform.translate(x, y);
            textTransform.rotate(0);
            updateNameTextBounds(presentation, x, y, labelWidth, labelHeight);
        }
        // A top lane shows its name only with dimension; other lanes leave visibility alone and
        // are framed only with dimension.
        if (presentation.isTop()) {
            if (presentation.isDimension()) {
                nameElement.setVisible(true);
            } else {
                nameElement.setVisible(false);
            }
        } else {
            if (presentation.isDimension()) {
                nameElement.setFramed(true);
            } else {
                nameElement.setFramed(false);
            }
        }
    }

    /**
     * Left-aligns the vertical name at x only when the lane is narrower than the label and also
     * ends before x + 50 + labelWidth; otherwise it centres the label in the lane width, shifted
     * back by 10.
     */
    private void updateNameTextBounds(ISwimlanePresentation presentation,
            double x, double y, double labelWidth, double labelHeight) {
        // 幅が足りない場合は左寄せ、それ以外は中央寄せにする
        if (presentation.getLocation().getX() + presentation.getWidth() < x
                + 50 + labelWidth
                && presentation.getWidth() < labelWidth) {
            nameElement.setBounds(x, y, labelWidth, labelHeight);
        } else {
            // For location x 100, width 200, x 110 and a label 60 wide, 300 is not below 220, so x
            // becomes 110 + (140 / 2 - 10) = 170 and the label spans 170 to 230 around the lane's
            // middle at 200.
            nameElement.setBounds(x + ((presentation.getWidth() - labelWidth) / 2 - 10),
                    y, labelWidth, labelHeight);
        }
    }

    public ISwimlanePresentation getPresentation() {
        // Every method here reads the presentation through this cast of the user object set in the
        // constructor.
        return (ISwimlanePresentation) ((ModelElementUserObject) getUserData())
                .getPresentation();
    }

    /**
     * ダイアグラムアイコンを生成する。
     * 
     */
    private void createIcon() {
        // createElements calls this every time, so the old icon and frame are detached before any
        // new ones are made.
        if (diagramIcon != null) {
            detachChild(diagramIcon);
        }
        if (diagramIconFrame != null) {
            detachChild(diagramIconFrame);
        }
        List hyperlinkList = HyperlinkHelper
                .collectHyperlinks((ISwimlanePresentation)
                        ((ModelElementUserObject)
                                getUserData()).getPresentation());
        boolean visibility = AppState.settings.getBooleanOrDefault(
                "hyperlink.diagram_icon_visibility");
        // New figures are created only when the presentation has at least one hyperlink and the
        // diagram icon setting is on.
        if (hyperlinkList.size() > 0 && visibility) {
            IconHolder iconData = new IconHolder(
                    (ImageIcon) IconFactory.getDiagramLinkIcon());
            diagramIcon = new IconFigure(iconData);
            addChildPending(diagramIcon);
            diagramIconFrame = new BodyRect();
            addChildPending(diagramIconFrame);
        }
    }

    /**
     * ダイアグラムアイコンの位置を更新する。
     * 
     */
    private void updateIconPosition() {
        ISwimlanePresentation presentation = (ISwimlanePresentation)
                ((ModelElementUserObject) getUserData()).getPresentation();
        if (diagramIcon != null && diagramIconFrame != null) {
            // A horizontal lane puts the 16-unit icon 8 in from the top-left corner; a vertical
            // lane puts it 24 in from the right edge, so location (100, 50) and width 200 give
            // (276, 58), ending 8 short of 300.
            if (presentation.isHorizontal()) {
                diagramIcon.setOrigin(presentation.getLocation().x + 8,
                        presentation.getLocation().y + 8);
                diagramIconFrame.setLocation(presentation.getLocation().x + 8,
                        presentation.getLocation().y + 8);
            } else {
                diagramIcon.setOrigin(presentation.getLocation().x + presentation
                            .getWidth() - 24,
                        presentation.getLocation().y + 8);
                diagramIconFrame.setLocation(presentation.getLocation().x + presentation
                            .getWidth() - 24, presentation.getLocation().y + 8);
            }
            diagramIcon.setWidth(16);
            diagramIcon.setHeight(16);
            diagramIcon.setFlags(512);
            diagramIconFrame.setWidth(16);
            diagramIconFrame.setHeight(16);
            diagramIconFrame.setStrokeWidth(0.0F);
            diagramIconFrame.setFlags(512);
            diagramIconFrame.setSelectable(true);
            diagramIconFrame.setMovable(true);
            diagramIconFrame.setUserData(getUserData());
        }
    }

    /**
     * ダイアグラムアイコンのZ-Orderを設定する。
     * 
     * @param depth
     *            Z-Order
     */
    protected void setIconDepth(int depth) {
        // Does nothing until both the icon and its frame exist.
        if (diagramIcon != null && diagramIconFrame != null) {
            diagramIcon.setDepth(depth);
            diagramIconFrame.setDepth(depth);
        }
    }

    /**
     * スイムレーンを描画する。
     * 
     * @param context
     *            コンテキスト
     * @param drawContext
     *            描画コンテキスト
     * @param transformState
     *            状態
     */
    @Override
    public void renderChildren(GraphicsContext context, DrawContext drawContext,
            TransformState transformState) {
        ISwimlanePresentation presentation = (ISwimlanePresentation)
                ((ModelElementUserObject) getUserData()).getPresentation();
        // drawContext has to be a PrintTextWriter, or this cast fails.
        PrintTextWriter printWriter = (PrintTextWriter) drawContext;
        // A point consumer on the output receives the name's origin while a horizontal lane's
        // children are drawn, or null for a vertical lane, and null again once they are done.
        if (printWriter.getOutput() instanceof PointConsumer) {
            PointConsumer pc = (PointConsumer) printWriter
                    .getOutput();
            if (presentation.isHorizontal()) {
                pc.accept(new Pnt2d(nameElement.getOriginX(), nameElement.getOriginY()));
            } else {
                pc.accept(null);
            }
        }
        super.renderChildren(context, drawContext, transformState);
        if (printWriter.getOutput() instanceof PointConsumer) {
            PointConsumer pc = (PointConsumer) printWriter
                    .getOutput();
            pc.accept(null);
        }
    }
}
