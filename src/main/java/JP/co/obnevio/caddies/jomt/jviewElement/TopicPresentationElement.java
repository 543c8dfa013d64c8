/*
 * Builds and keeps up to date the figures that draw one mind-map topic: its icons, an optional
 * image with a border rectangle, a text label, a frame, top and bottom lines, a toggle ellipse, an
 * optional hyperlink icon, and create and fold button handles. Every method reads the same
 * IMMTopicPresentation through the ModelElementUserObject set as user object, and many layout and
 * styling methods return early when that presentation has no diagram. The constructor and each
 * Observable update on a valid presentation run updateLayout, which rebuilds figures, sets
 * z-orders relative to the element's own, places parts by image position, sets visibility by shape
 * and show state, and finally places the handles. Selection passes both ways: parts report to this
 * element as a SelectionListener, and setSelected pushes the state back to every part.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicFrameUtil;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapStyles;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BodyRect;
import unnamed.ButtonHandle;
import unnamed.CommandAction;
import unnamed.Ellipse;
import unnamed.FrameFigure;
import unnamed.GraphicsFactory;
import unnamed.IconData;
import unnamed.IconFigure;
import unnamed.IconHolder;
import unnamed.Polyline;
import unnamed.SelectionEvent;
import unnamed.SelectionListener;

/**
 * マインドマップビューのノード要素。
 */
public class TopicPresentationElement extends BaseViewElement {

    /**
     * Gates the detailed output of logHorizontalBounds and logVerticalBounds; those methods write
     * nothing unless this is true, while the summary line in updateLayout is logged regardless.
     */
    private boolean debugLogging = false;

    /**
     * One figure per icon name in presentation.getIcons(), in list order; createIconFigures and
     * placeIconFigures each replace the whole array, and a null icon list leaves the previous
     * array in place.
     */
    protected IconFigure[] iconFigures;

    /**
     * Figure for the topic's attached image, null when none; removeImageFigures detaches and
     * clears it before each rebuild, and the placeImageFigure methods replace it with a new
     * instance.
     */
    protected IconFigure imageFigure;

    /**
     * Rectangle laid over the image bounds; unlike imageFigure it is kept across rebuilds while
     * the presentation still has an image, and is only dropped when the image is gone.
     */
    private BodyRect imageBorder;

    /**
     * Text label created once by createLabelFigure and refreshed from the presentation on each
     * updateFigures call.
     */
    protected AbstractLabelView label;

    /**
     * Outline around the topic bounds, shown for non-line shapes; created once and restyled on
     * every rebuild.
     */
    protected FrameFigure frame;

    /**
     * Rectangle covering the whole topic; in line style it stays visible and selectable, so clicks
     * anywhere on the topic hit it even when it is not drawn.
     */
    protected BodyRect topLine;

    /**
     * Two-point line along the bottom edge of the topic, shown only in line style.
     */
    protected Polyline bottomLine;

    /**
     * Small 8 by 8 ellipse next to the topic, visible only when the topic is shown, folded and has
     * children.
     */
    protected Ellipse toggleButton;

    /**
     * Hyperlink marker at the top-right corner; set only when the topic has hyperlinks and the
     * diagram icon setting is on.
     */
    private IconFigure linkIcon;
    
    /**
     * Rectangle of the same 16 by 16 size and origin as linkIcon, giving the marker a selectable
     * area.
     */
    private BodyRect linkBorder;
    
    /**
     * Handle that starts topic creation; its command is replaced by getCreateAction whenever it is
     * placed.
     */
    private ButtonHandle createButton;

    /**
     * Handle that folds or unfolds the topic; its icon is refreshed on each placement to match the
     * fold state.
     */
    private ButtonHandle foldButton;

    private static final Logger logger = LoggerFactory
            .getLogger(TopicPresentationElement.class);

    /**
     * コンストラクタ
     */
    public TopicPresentationElement(IMMTopicPresentation presentation) {
        // The element must be set first because every other method reads the presentation through
        // getUserObject().
        setUserObject(new ModelElementUserObject(presentation.getModel(),
                presentation));
        // createFigures builds every part before updateLayout runs; updateLayout then calls
        // createFigures again, which is harmless because removeImageFigures and the link detach
        // drop the old icon, image and link figures before new ones are added, and the other parts
        // are created only when null.
        createFigures();
        updateLayout();
    }

    @Override
    public void setSelected(boolean s) {
        // Non-selectable elements ignore selection requests entirely, so none of their parts
        // change state.
        if (!isSelectable()) {
            return;
        }

        // 選択状態が変わらない場合は何もしない。
        if (isSelected() == s) {
            return;
        }

        // The base state is stored first, so later calls to isSelected already see the new value.
        super.setSelected(s);

        if (frame != null) {
            frame.setSelected(s);
        }
        if (iconFigures != null) {
            for (int i = 0; i < iconFigures.length; i++) {
                iconFigures[i].setSelected(s);
            }
        }
        if (imageFigure != null) {
            imageFigure.setSelected(s);
        }
        if (imageBorder != null) {
            // The border is only marked selected while attached to a parent; a detached border is
            // forced back to unselected so it cannot stay highlighted after removal.
            if (imageBorder.getParent() != null) {
                imageBorder.setSelected(s);
            } else {
                imageBorder.setSelected(false);
            }
        }
        if (bottomLine != null) {
            bottomLine.setSelected(s);
        }
        if (topLine != null) {
            topLine.setSelected(s);
        }
        if (label != null) {
            label.setSelected(s);
        }
        if (toggleButton != null) {
            toggleButton.setSelected(s);
        }

        // ボタンも選択状態を更新する。
        if (createButton != null) {
            createButton.setSelected(s);
        }
        if (foldButton != null) {
            foldButton.setSelected(s);
        }
    }

    /*
     * 図形を作り直し、配置と表示状態を更新する。
     */
    @Override
    public void updateLayout() {
        // The steps run in a fixed order: figures must exist before updateZOrder gives each one a
        // depth, layoutContents positions them, updateFigures sets visibility, and setupHandles
        // places buttons from the final bounds; updateLinkIcons comes last because it reads
        // frame.isVisible(), which updateFigures has just set.
        IMMTopicPresentation presentation = (IMMTopicPresentation) ((ModelElementUserObject) this
                .getUserObject()).getPresentation();
        logger.debug("update() [label]:{} [root]:{} [index]:{}",
                presentation.getLabel(), presentation.isRoot(), presentation
                        .getTopicIndex());

        createFigures();
        setDepth(presentation.getDepth());
        updateZOrder();
        layoutContents();
        updateFigures();
        setupHandles();
        updateLinkIcons();
    }

    private void updateLinkIcons() {
        // Both figures get the same origin and 16 by 16 size, so the border exactly covers the
        // icon; for example a topic at (100, 50) with width 80 puts them at (177, 37) when the
        // frame is visible and at (177, 42) when it is not.
        if (linkIcon != null && linkBorder != null) {
            IMMTopicPresentation p = (IMMTopicPresentation) ((ModelElementUserObject) 
                    this.getUserObject()).getPresentation();
            if (frame.isVisible()) {
                linkIcon.setOrigin(p.getLocation().x + p.getWidth() - 3, p
                        .getLocation().y
                        - 16 + 3);
                linkBorder.setOrigin(p.getLocation().x + p.getWidth() - 3, p
                        .getLocation().y
                        - 16 + 3);
            } else {
                linkIcon.setOrigin(p.getLocation().x + p.getWidth() - 3, p
                        .getLocation().y
                        - 16 + 8);
                linkBorder.setOrigin(p.getLocation().x + p.getWidth() - 3, p
                        .getLocation().y
                        - 16 + 8);
            }
            linkIcon.setWidth(16);
            linkIcon.setHeight(16);
            linkIcon.setGroupMask(512);
            linkBorder.setWidth(16);
            linkBorder.setHeight(16);
            linkBorder.setLineWidth(0.0F);
            linkBorder.setGroupMask(512);
            linkBorder.setSelectable(true);
            linkBorder.setEditable(true);
            linkBorder.setUserData(this.getUserObject());
            // The marker follows the topic's show state, so a hidden topic also hides its link
            // marker.
            linkIcon.setVisible(p.isShowWithFolded());
            linkBorder.setVisible(p.isShowWithFolded());
        }
    }

    public void updateFigures() {
        // 図に属していない場合は更新しない。
        IMMTopicPresentation presentation = (IMMTopicPresentation) ((ModelElementUserObject) this
                .getUserObject()).getPresentation();
        // Without a diagram createBodyFigures made no body figures, so there is nothing here to
        // update.
        if (presentation.getDiagram() == null) {
            return;
        }

        java.util.List list = presentation.getIcons();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Indexes iconFigures by the icon list, relying on createIconFigures having built
                // the array from the same list during the preceding createFigures.
                iconFigures[i].setSelectable(false);
                iconFigures[i].setEditable(false);
            }
        }

        if (presentation.getImagePresentation() != null) {
            imageFigure.setSelectable(true);
            imageFigure.setEditable(true);
            imageBorder.setSelectable(true);
            imageBorder.setEditable(true);
        }

        // Frame and both lines are first made visible and interactive; the shape branch below then
        // turns off the parts that do not belong to the chosen style.
        frame.setVisible(true);
        frame.setSelectable(true);
        frame.setEditable(true);

        bottomLine.setVisible(true);
        bottomLine.setSelectable(true);
        bottomLine.setEditable(true);

        topLine.setVisible(true);
        topLine.setSelectable(true);
        topLine.setEditable(true);

        // Provisional value; when the topic is shown it is overwritten below to also require
        // children.
        toggleButton.setVisible(presentation.isFolded());

        label.setName(presentation.getLabel());
        label.setStereotype(presentation.getText());
        label.setFontValue(presentation.getFont());
        // The label's name is shown only for topics that are not auto-resized.
        label.setNameVisible(!presentation.getAutoResize());

        if (presentation.isShowWithFolded()) {
            // A shape of "line" draws the topic as an underline; any other shape value draws the
            // frame.
            if (MindMapStyles.getShape((StyleMapHolder) presentation).equals(
                    "line")) {
                showLineStyle();
            } else {
                showFrameStyle();
            }
            // The toggle marks a folded topic that actually hides something, so a folded topic
            // with no children shows no toggle.
            toggleButton.setVisible(presentation.isFolded()
                    && !presentation.getAllChildren().isEmpty());
            label.setVisibleState(true);
        } else {
            // A hidden topic loses its icon and image figures, and hideAll hides whatever remains;
            // the label is hidden through its visible state rather than removed.
            removeImageFigures();
            hideAll();
        }
    }

    /**
     * Hides every body part but leaves the link figures and handles untouched; frame, lines,
     * toggle and label must already exist because they are used without null checks.
     */
    private void hideAll() {
        if (iconFigures != null) {
            for (int i = 0; i < iconFigures.length; i++) {
                iconFigures[i].setVisible(false);
            }
        }
        if (imageFigure != null) {
            imageFigure.setVisible(false);
        }
        if (imageBorder != null) {
            imageBorder.setVisible(false);
        }
        frame.setVisible(false);

        bottomLine.setVisible(false);
        topLine.setVisible(false);
        toggleButton.setVisible(false);

        label.setVisibleState(false);
    }

    /**
     * In line style icon figures are hidden and inert, the frame is off, the bottom line is drawn
     * but not selectable, and the top line supplies the selectable area.
     */
    private void showLineStyle() {
        if (iconFigures != null) {
            for (int i = 0; i < iconFigures.length; i++) {
                iconFigures[i].setVisible(false);
                iconFigures[i].setSelectable(false);
                iconFigures[i].setEditable(false);
            }
        }
        if (imageFigure != null) {
            imageFigure.setVisible(true);
            imageFigure.setSelectable(true);
            imageFigure.setEditable(true);
        }
        if (imageBorder != null) {
            imageBorder.setVisible(true);
            imageBorder.setSelectable(true);
            imageBorder.setEditable(true);
        }
        frame.setVisible(false);
        frame.setSelectable(false);
        frame.setEditable(false);

        bottomLine.setVisible(true);
        bottomLine.setSelectable(false);
        bottomLine.setEditable(false);

        topLine.setVisible(true);
        topLine.setSelectable(true);
        topLine.setEditable(true);
    }

    /**
     * Frame style is the mirror of line style: the frame is drawn and selectable while both lines
     * are hidden and inert; icon figures are hidden here as well.
     */
    private void showFrameStyle() {
        if (iconFigures != null) {
            for (int i = 0; i < iconFigures.length; i++) {
                iconFigures[i].setVisible(false);
                iconFigures[i].setSelectable(false);
                iconFigures[i].setEditable(false);
            }
        }
        if (imageFigure != null) {
            imageFigure.setVisible(true);
            imageFigure.setSelectable(true);
            imageFigure.setEditable(true);
        }
        if (imageBorder != null) {
            imageBorder.setVisible(true);
            imageBorder.setSelectable(true);
            imageBorder.setEditable(true);
        }
        frame.setVisible(true);
        frame.setSelectable(true);
        frame.setEditable(true);

        bottomLine.setVisible(false);
        bottomLine.setSelectable(false);
        bottomLine.setEditable(false);

        topLine.setVisible(false);
        topLine.setSelectable(false);
        topLine.setEditable(false);
    }

    /**
     * Observer callback; an invalid presentation is skipped so no figure is rebuilt from stale
     * state.
     */
    @Override
    public void update(Observable o, Object arg) {

        // presentation が無効であればリターン
        if (!((ModelElementUserObject) this.getUserObject())
                .getPresentation().isValid()) {
            return;
        }

        updateLayout();
    }

    // 表示順序を更新する。
    public void updateZOrder() {

        // Every part sits at a fixed offset from the element's own z-order; with order 10, icons
        // and image get 7, image border, label, toggle and bottom line get 8, frame and top line
        // get 9, and the link figures get 10, while setupHandles puts handles at 6.
        int order = getZOrder();
        if (iconFigures != null) {
            for (int i = 0; i < iconFigures.length; i++) {
                iconFigures[i].setZOrder(order - 3);
            }
        }
        if (imageFigure != null) {
            imageFigure.setZOrder(order - 3);
        }
        if (imageBorder != null) {
            imageBorder.setZOrder(order - 2);
        }
        label.setDepthOffset(order - 2);
        toggleButton.setZOrder(order - 2);
        frame.setZOrder(order - 1);
        topLine.setZOrder(order - 1);
        bottomLine.setZOrder(order - 2);
        if (linkIcon != null && linkBorder != null) {
            linkIcon.setZOrder(order);
            linkBorder.setZOrder(order);
        }
    }

    private void createFigures() {

        // Old icon and image figures are removed first so that createBodyFigures does not add a
        // second set beside them.
        removeImageFigures();

        createBodyFigures();
        createLabelFigure();
        createLinkFigures();
        // Colors and render flags are applied after creation because both assume frame, lines,
        // toggle and label already exist.
        updateColors();
        updateRenderFlags();

    }

    private void createLinkFigures() {
        // Old link figures are detached on every rebuild and only recreated when links are still
        // present and the setting allows it.
        if (linkIcon != null) {
            detachChild(linkIcon);
        }
        if (linkBorder != null) {
            detachChild(linkBorder);
        }

        java.util.List linkModelList = HyperlinkHelper
                .collectHyperlinks((IMMTopicPresentation) ((ModelElementUserObject) 
                        this.getUserObject()).getPresentation());
        boolean showLinkIcon = AppState.settings
                .getBooleanOrDefault("hyperlink.diagram_icon_visibility");
        // The marker appears only when the topic has at least one hyperlink and the
        // hyperlink.diagram_icon_visibility setting is true.
        if (linkModelList.size() > 0 && showLinkIcon) {
            IconHolder holder = new IconHolder((ImageIcon) IconFactory
                    .hyperlinkIcon());
            linkIcon = new IconFigure(holder);
            addChild(linkIcon);

            linkBorder = new BodyRect();
            addChild(linkBorder);
        }
    }

    private void createLabelFigure() {
        ModelElementUserObject te = (ModelElementUserObject) this.getUserObject();
        IMMTopicPresentation presen = (IMMTopicPresentation) te
                .getPresentation();
        // The label is created only once; later rebuilds keep the same instance, and updateFigures
        // refreshes its text and font.
        if (label == null) {
            label = AppState.widgetFactory.createLabel(te);
            label.applyValue(te);
            // The edit mask receives 0x40 only when the diagram is writable and is not a
            // traceability map; otherwise it stays 0.
            int editMask = 0;
            if (!presen.getDiagram().isReadOnly()) {
                if (ERModelUtils
                        .isTraceabilityMap(presen.getDiagram()) == false) {
                	editMask |= 0x40;
                }
            }
            label.setEditMask(editMask);
            label.setEditMode(100);
            label.setDepthOffset(getZOrder() - 2);
            label.setLineWidth(0.0F);
            label.setFontValue(presen.getFont());
            label.setEnabledState(true);
            // The element listens to its own label, so selecting the label reaches
            // onSelectionChanged.
            label
                    .addSelectionListener((SelectionListener) this);
            addChild(label);
        }

    }

    private void createBodyFigures() {
        IMMTopicPresentation presentation = (IMMTopicPresentation) ((ModelElementUserObject) this
                .getUserObject()).getPresentation();
        // Without a diagram no icon, image or frame figures are created, and later methods that
        // use frame depend on this not being the case.
        if (presentation.getDiagram() == null) {
            return;
        }

        // x is the horizontal space taken by the icon row, including trailing spacing when there
        // are icons; left, top and bottom images start after it.
        double x = createIconFigures(presentation, presentation
                .getIcons());
        IImagePresentation imp = presentation.getImagePresentation();
        if (imp != null) {
            String position = MindMapStyles.getImagePosition(presentation);
            if ("left".equals(position)) {
                createImageFigure(presentation, imp,
                        presentation.getLocation().x + 10 + x,
                        presentation.getLocation().y + 4,
                        imp.getWidth(),
                        imp.getHeight(), x);
            } else if ("right".equals(position)) {
                // A right image is aligned 10 units inside the right edge; a topic at x 100 with
                // width 200 and a 40-wide image puts the image at x 250.
                createImageFigure(presentation, imp,
                        presentation.getLocation().x
                                + presentation.getWidth()
                                - 10 - imp.getWidth(),
                        presentation.getLocation().y + 4,
                        imp.getWidth(),
                        imp.getHeight(), x);
            } else if ("top".equals(position)) {
                createImageFigure(presentation, imp,
                        presentation.getLocation().x + 10 + x,
                        presentation.getLocation().y + 4,
                        imp.getWidth(),
                        imp.getHeight(), x);
            } else if ("bottom".equals(position)) {
                // A bottom image sits 4 units above the bottom edge; a topic at y 50 with height
                // 80 and a 30-high image puts it at y 96.
                createImageFigure(presentation, imp,
                        presentation.getLocation().x + 10 + x,
                        presentation.getLocation().y
                                + presentation.getHeight() - 4
                                - imp.getHeight(),
                        imp.getWidth(),
                        imp.getHeight(), x);
            }
            x += imp.getWidth() + MindMapStyles.getIconSpacing(presentation);
        }

        createFrameFigures((ModelElementUserObject) this.getUserObject(),
                presentation);
    }

    private void removeImageFigures() {
        // Nothing to clear on a first build, when neither icons nor an image have been created
        // yet.
        if (iconFigures != null || imageFigure != null) {
            List figs = listChildren();
            List iconFigs = new ArrayList();
            // IconFigure children are collected first and removed in a second pass, so the list is
            // not changed while it is being indexed; the collected set includes every IconFigure
            // child, not only the icon row.
            for (int i = 0; i < figs.size(); i++) {
                Object o = figs.get(i);
                if (o instanceof IconFigure) {
                    iconFigs.add(o);
                }
            }
            for (int i = 0; i < iconFigs.size(); i++) {
                figs.remove(iconFigs.get(i));
            }

            IImagePresentation imp = ((IMMTopicPresentation) ((ModelElementUserObject) this
                    .getUserObject()).getPresentation())
                    .getImagePresentation();
            if (imageFigure != null) {
                detachChild(imageFigure);
                imageFigure = null;
            }
            // The border is kept while the presentation still has an image so that
            // createImageFigure can reuse it; it is only detached once the image is gone.
            if (imp == null) {
                if (imageBorder != null) {
                    detachChild(imageBorder);
                    imageBorder = null;
                }
            }
        }
    }

    /**
     * Lays icons left to right from 10 units inside the topic, each bottom-aligned 4 units above
     * the bottom edge; a topic at (100, 50) with height 40 and icons 16 and 20 wide and high puts
     * them at (110, 70) and (126, 66) and returns 36 plus the icon spacing.
     */
    private double createIconFigures(IMMTopicPresentation presentation, List list) {
        double width = 0;
        if (list != null) {
            // An empty list yields an empty array and a width of 0, since spacing is only added
            // after at least one icon.
            iconFigures = new IconFigure[list.size()];
            for (int i = 0; i < list.size(); i++) {
                ImageIcon icon = UPresentation.getImageIcon((String) list
                        .get(i));
                iconFigures[i] = new IconFigure(new IconHolder(icon));
                iconFigures[i].setOrigin(
                        10 + presentation.getLocation().x + width,
                        presentation.getLocation().y
                                + presentation.getHeight()
                                - icon.getIconHeight() - 4);
                iconFigures[i].setWidth(icon.getIconWidth());
                iconFigures[i].setHeight(icon.getIconHeight());
                iconFigures[i].setZOrder(getZOrder() - 3);
                iconFigures[i].setUserData(this.getUserObject());
                iconFigures[i].setEnabled(true);
                iconFigures[i].setEditable(false);
                iconFigures[i].setSelectable(false);
                addChild(iconFigures[i], true);
                width += icon.getIconWidth();
            }
            if (list.size() > 0) {
                width += MindMapStyles.getIconSpacing(presentation);
            }
        }
        return width;
    }

    private void createImageFigure(IMMTopicPresentation presentation,
            IImagePresentation follow, double x, double y,
            double width, double height, double iconWidth) {
        // An existing figure is detached, resized and added again rather than recreated, so it
        // keeps its user data and editable state.
        if (follow != null) {
            if (imageFigure == null) {
                IconData icon = follow.getImage();
                imageFigure = new IconFigure(icon);
                imageFigure.setUserData(this.getUserObject());
                imageFigure.setEditable(true);
                imageFigure.setSelectable(true);
                imageFigure.setOrigin(x, y);
                imageFigure.setWidth(width);
                imageFigure.setHeight(height);
                addChild(imageFigure);
            } else {
                detachChild(imageFigure);
                imageFigure.setOrigin(x, y);
                imageFigure.setWidth(width);
                imageFigure.setHeight(height);
                addChild(imageFigure);
            }
            // The border is wired both ways: it listens to itself and to this element, and this
            // element notifies it, so selection on either side reaches the other.
            if (imageBorder == null) {
                imageBorder = new BodyRect();
                imageBorder.setGroupMask(1024);
                imageBorder
                        .setLevel(1);
                imageBorder.setStyleFlags(1);
                imageBorder.setLineWidth(0.0F);
                imageBorder.setUserData(this.getUserObject());
                imageBorder.setEnabled(true);
                imageBorder.setEditable(true);
                imageBorder.setSelectable(true);
                imageBorder.setOrigin(x, y);
                imageBorder.setWidth(width);
                imageBorder.setHeight(height);
                imageBorder
                        .addSelectionListener((SelectionListener) imageBorder);
                imageBorder.addSelectionListener((SelectionListener) this);
                // This element notifies the border of its own selection changes.
                addSelectionListener((SelectionListener) imageBorder);
                addChild(imageBorder);
            } else {
                detachChild(imageBorder);
                imageBorder.setOrigin(x, y);
                imageBorder.setWidth(width);
                imageBorder.setHeight(height);
                addChild(imageBorder);
            }
        }
    }

    private void createFrameFigures(ModelElementUserObject te,
            IMMTopicPresentation presentation) {

        // Frameを生成する。
        if (frame == null) {
            frame = new FrameFigure();

            // Frame, bottom line and top line all get the group mask 4 | 1, which is 5.
            int bFlag = 0;
            bFlag |= 4;
            bFlag |= 1;

            frame.setLevel(2);
            frame.setGroupMask(bFlag);
            frame.setUserData(te);
            frame.setOutlined(true);
            frame.setZOrder(getZOrder() - 1);
            frame.setLabel(MMTopicFrameUtil
                    .getFrameLabel(presentation));

            // The frame notifies the image border only if the border already exists when the frame
            // is first created.
            if (imageBorder != null) {
                frame
                        .addSelectionListener((SelectionListener) imageBorder);
            }
            frame.addSelectionListener((SelectionListener) this.frame);
            frame.addSelectionListener((SelectionListener) this);
            addSelectionListener((SelectionListener) frame);
            addChild(frame);
        }
        // Border style is reapplied on every call so that style changes reach an existing frame.
        frame.setBorderStyle(MindMapStyles.getBorderStyle((StyleMapHolder) presentation));

        if (bottomLine == null) {
            bottomLine = new Polyline();

            int bFlag = 0;
            bFlag |= 4;
            bFlag |= 1;

            bottomLine.setLevel(2);
            bottomLine.setGroupMask(bFlag);
            bottomLine.setUserData(te);
            bottomLine.setOutlined(true);
            bottomLine.setZOrder(getZOrder() - 2);
            bottomLine
                    .addSelectionListener((SelectionListener) bottomLine);
            bottomLine.addSelectionListener((SelectionListener) this);
            addSelectionListener((SelectionListener) bottomLine);
            addChild(bottomLine);
        }
        // Same border style as the frame, so both line style and frame style draw with one
        // pattern.
        bottomLine.setBorderStyle(MindMapStyles.getBorderStyle((StyleMapHolder) presentation));

        if (topLine == null) {
            topLine = new BodyRect();

            int bFlag = 0;
            bFlag |= 4;
            bFlag |= 1;

            topLine.setLevel(1);
            topLine.setGroupMask(bFlag);
            topLine.setUserData(te);
            topLine.setLineWidth(0.0F);
            topLine.setZOrder(getZOrder() - 1);
            topLine.setMargin(2);
            topLine.addSelectionListener((SelectionListener) topLine);
            topLine.addSelectionListener((SelectionListener) this);
            addSelectionListener((SelectionListener) topLine);
            addChild(topLine);
        }

        if (toggleButton == null) {
            // Created at the origin with an 8 by 8 size; updateFrameBounds moves it beside the
            // topic on every layout.
            toggleButton = new Ellipse(0, 0, 8, 8);
            toggleButton.setLevel(2);
            toggleButton.setZOrder(getZOrder() - 2);
            // The toggle color is set only here, but updateColors overwrites the line color with
            // the topic's line color on every rebuild.
            toggleButton.setLineColor(MindMapStyles.getToggleColor(presentation));
            toggleButton.setOutlined(true);
            toggleButton.setMargin(2);
            addSelectionListener((SelectionListener) toggleButton);
            addChild(toggleButton);
        }
    }

    public void updateColors() {
        IMMTopicPresentation presentation = (IMMTopicPresentation) ((ModelElementUserObject) this
                .getUserObject()).getPresentation();
        // Frame, lines, toggle and label are used without null checks, so this relies on
        // createBodyFigures having built them for a diagram-bound topic.
        if (presentation.getDiagram() == null) {
            return;
        }

        if (iconFigures != null) {
            for (int i = 0; i < iconFigures.length; i++) {
                iconFigures[i].setDrawMode(2);
                iconFigures[i].setStyleFlags(7);
                iconFigures[i].setStrokePaint(MindMapStyles
                        .getLineColor(presentation));
                iconFigures[i].setFillPaint(MindMapStyles.getFillColor(presentation));
            }
        }
        if (imageFigure != null) {
            imageFigure.setDrawMode(2);
            imageFigure.setStyleFlags(7);
            imageFigure.setStrokePaint(MindMapStyles
                    .getLineColor(presentation));
            imageFigure.setFillPaint(MindMapStyles.getFillColor(presentation));
        }
        if (imageBorder != null) {
            imageBorder.setLevel(1);
            imageBorder.setStyleFlags(1);

            imageBorder.setDrawMode(2);
            imageBorder.setLineColor(MindMapStyles
                    .getLineColor(presentation));
            imageBorder.setFillColorValue(MindMapStyles.getFillColor(presentation));
        }

        frame.setDrawMode(2);
        frame.setStyleFlags(7);
        frame.setLineColor(MindMapStyles.getLineColor(presentation));
        frame.setFillColorValue(MindMapStyles.getFillColor(presentation));

        // the frame and the underline are drawn in the topic's line width
        frame.setLineWidth(MindMapStyles.getLineWidth(presentation));
        bottomLine.setLineWidth(MindMapStyles.getLineWidth(presentation));

        bottomLine.setDrawMode(2);
        bottomLine.setStyleFlags(7);
        bottomLine.setLineColor(MindMapStyles.getLineColor(presentation));
        bottomLine.setFillColorValue(MindMapStyles.getFillColor(presentation));

        topLine.setDrawMode(2);
        topLine.setStyleFlags(7);
        // With a border pattern the top line is filled and outlined in the line color at full
        // opacity; without one it keeps the default color and is made fully transparent.
        if (MindMapStyles.getBorderPattern((StyleMapHolder) presentation) != null) {
            topLine.setOutlined(true);
            topLine.setLineWidth(1.0F);
            topLine.setFillColorValue(MindMapStyles
                    .getLineColor(presentation));
            topLine.setLineColor(MindMapStyles.getLineColor(presentation));
            topLine.setOpacity(1.0f);
        } else {
            topLine.setFillColorValue(GraphicsFactory.getInstance().getDefaultColor());
            topLine.setOutlined(false);
            topLine.setLineWidth(0.0F);
            // not drawn (a line-shaped topic shows only its underline), but still hit
            topLine.setOpacity(0.0f);
        }

        label.setDrawMode(2);
        label.setLineColor(MindMapStyles
                .getLineColor(presentation));
        label.setNameColor(MindMapStyles.getTextColor(presentation));

        // The toggle takes the same line and fill colors as the frame, so it matches the topic's
        // style.
        toggleButton.setLevel(2);
        toggleButton.setDrawMode(2);
        toggleButton.setLineColor(MindMapStyles
                .getLineColor(presentation));
        toggleButton.setFillColorValue(MindMapStyles.getFillColor(presentation));
    }

    public void updateRenderFlags() {
        if (iconFigures != null) {
            for (int i = 0; i < iconFigures.length; i++) {
                iconFigures[i].setRenderFlags(3);
            }
        }
        if (imageFigure != null) {
            imageFigure.setRenderFlags(2);
        }
        if (imageBorder != null) {
            imageBorder.setRenderFlags(1);
        }

        // The line shape gives frame and top line render flags 1 instead of 3; the bottom line
        // always gets 3.
        if (MindMapStyles.getShape((StyleMapHolder) (IMMTopicPresentation) ((ModelElementUserObject) this
                .getUserObject()).getPresentation())
                .equals("line")) {
            frame.setRenderFlags(1);
            topLine.setRenderFlags(1);
        } else {
            frame.setRenderFlags(3);
            topLine.setRenderFlags(3);
        }
        bottomLine.setRenderFlags(3);
    }

    public void layoutContents() {
        IMMTopicPresentation presentation = (IMMTopicPresentation) ((ModelElementUserObject) this
                .getUserObject()).getPresentation();
        if (presentation.getDiagram() == null) {
            return;
        }

        String position = MindMapStyles
                .getImagePosition(presentation);
        // Dispatches on the image position style; a value other than the four shown lays out
        // nothing, so no part is moved.
        if ("left".equals(position)) {
            layoutImageLeft();
        } else if ("right".equals(position)) {
            layoutImageRight();
        } else if ("top".equals(position)) {
            layoutImageTop();
        } else if ("bottom".equals(position)) {
            layoutImageBottom();
        }
    }

    public void updateFrameBounds() {
        IMMTopicPresentation presentation = (IMMTopicPresentation) ((ModelElementUserObject) this
                .getUserObject()).getPresentation();
        if (presentation.getDiagram() == null) {
            return;
        }

        // Frame, top line and toggle are all derived from the topic's location and size; the label
        // is placed separately by updateLabelBounds.
        Pnt2d pos = presentation.getLocation();
        double w = presentation.getWidth();
        double h = presentation.getHeight();

        // the rounded rectangle shape rounds the frame's corners
        double arc = "rounded_rectangle".equals(MindMapStyles.getShape((StyleMapHolder) presentation)) ? 10.0 : 0.0;
        frame.setRoundedBounds(pos.x, pos.y, w, h, arc, arc);

        Pnt2d[] points = new Pnt2d[2];
        // The bottom line runs along the bottom edge; with the same example it goes from (100, 90)
        // to (300, 90).
        points[0] = new Pnt2d(pos.x, pos.y + h);
        points[1] = new Pnt2d(pos.x + w, pos.y + h);
        bottomLine.setPoints(points);

        // Only the first of these points is used: the top line is a rectangle covering the whole
        // topic, not a line.
        points = new Pnt2d[2];
        points[0] = new Pnt2d(pos.x, pos.y);
        points[1] = new Pnt2d(pos.x + w, pos.y);
        topLine.setOrigin(points[0].x, points[0].y);
        topLine.setWidth(w);
        topLine.setHeight(h);

        // The toggle goes on the side given by getPosition(): at x = pos.x + w on the right, or 8
        // units left of pos.x otherwise; in the example a right topic gets (300, 66) for frame
        // style and (300, 86) for line style, and a left topic uses x 92.
        if (presentation.getPosition().equals("right")) {
            if (MindMapStyles.getShape((StyleMapHolder) presentation)
                    .equals("line")) {
                toggleButton.setOrigin(pos.x + w, pos.y + h - 4);
            } else {
                toggleButton.setOrigin(pos.x + w, (pos.y + h / 2) - 4);
            }
        } else {
            if (MindMapStyles.getShape((StyleMapHolder) presentation)
                    .equals("line")) {
                toggleButton.setOrigin(pos.x - 8, pos.y + h - 4);
            } else {
                toggleButton.setOrigin(pos.x - 8, (pos.y + h / 2) - 4);
            }
        }

        label.setNameVisible(!presentation.getAutoResize());
    }

    /**
     * Returns the summed icon widths plus one icon spacing when the list is non-empty; every icon
     * gets the same origin, and the array is replaced just as in createIconFigures.
     */
    public double placeIconFigures(IMMTopicPresentation presentation, List list,
            double x, double y) {
        double iconwidth = 0;
        if (list != null) {
            iconFigures = new IconFigure[list.size()];
            for (int i = 0; i < list.size(); i++) {
                ImageIcon icon = UPresentation.getImageIcon((String) list
                        .get(i));
                iconFigures[i] = new IconFigure(new IconHolder(icon));
                iconFigures[i].setOrigin(x, y);
                iconFigures[i].setWidth(icon.getIconWidth());
                iconFigures[i].setHeight(icon.getIconHeight());

                iconwidth += icon.getIconWidth();
            }

            if (list.size() > 0) {
                iconwidth += MindMapStyles.getIconSpacing(presentation);
            }
        }
        return iconwidth;
    }

    public double placeImageFigureHorizontally(IMMTopicPresentation presentation,
            IImagePresentation imp, double x, double y, double iconwidth) {

        // Replaces imageFigure with a new figure at the given origin and the image's own size, and
        // adds the image width to the running width without spacing, which the caller adds.
        if (imp != null) {
            IconData icon = imp.getImage();
            imageFigure = new IconFigure(icon);

            imageFigure.setOrigin(x, y);
            imageFigure.setWidth(imp.getWidth());
            imageFigure.setHeight(imp.getHeight());

            iconwidth += imp.getWidth();
        }

        return iconwidth;
    }

    public double placeImageFigureVertically(IMMTopicPresentation presentation,
            IImagePresentation imp, double x, double y,
            double iconheight) {

        // Unlike the horizontal variant, the passed height is not added to: the result is the
        // image height plus one icon spacing, or the input unchanged when there is no image.
        if (imp != null) {
            IconData icon = imp.getImage();
            imageFigure = new IconFigure(icon);

            imageFigure.setOrigin(x, y);
            imageFigure.setWidth(imp.getWidth());
            imageFigure.setHeight(imp.getHeight());

            iconheight = imp.getHeight() + MindMapStyles.getIconSpacing(presentation);
        }
        return iconheight;
    }

    public void updateLabelBounds(double x, double y) {
        IMMTopicPresentation presentation = (IMMTopicPresentation) ((ModelElementUserObject) this
                .getUserObject()).getPresentation();
        // x is the width taken by icons and image before the text, and y is the height taken by an
        // image above it; both come from the layout methods.
        IImagePresentation imp = presentation.getImagePresentation();
        if (presentation.getDiagram() == null) {
            return;
        }

        label.setFontValue(presentation.getFont());

        /*
         * テキストラベルの寸法を、要素が持つ幅、高さ、画像の位置、大きさから決定する。
         */
        Pnt2d pos = presentation.getLocation();
        double width = presentation.getWidth();
        double height = presentation.getHeight();
        String imagePosition = MindMapStyles.getImagePosition(presentation);

        // Left position: the label starts after the icons and image; a topic at (100, 50) sized
        // 200 by 40 with x 36 gets bounds (146, 54, 146, 32).
        if ("left".equals(imagePosition)) {
            double dx = pos.x + 10 + x;
            double dy = pos.y + 4;
            double dw = width - 20 + 2 - x;
            double dh = height - 4 - 4;

            logHorizontalBounds("updateCommentLeft()",
                    width, height, x, dx, dy, dw, dh);
            label.setBounds(dx, dy, dw, dh);
        } else if ("right".equals(imagePosition)) {
            double dx = x + pos.x + 10;
            double dy = pos.y + 4;
            double dw = width - 20 + 2 - x;
            double dh = height - 4 - 4;

            // A right image takes room at the end, so the label width also loses the image width
            // and one spacing.
            if (imp != null) {
                dw = dw - MindMapStyles.getIconSpacing(presentation) - imp.getWidth();
            }

            label.setBounds(dx, dy, dw, dh);
            logHorizontalBounds("updateCommentRight()",
                    width, height, x, dx, dy, dw, dh);
        } else if ("top".equals(imagePosition)) {
            double dx = 0;
            // With an image the label starts 10 units right of the image origin; without one it
            // starts 10 units inside the topic, after the icons when x is non-zero.
            if (imageFigure != null) {
                dx = imageFigure.getOriginX() + 10;
            } else {
                if (x == 0) {
                    dx = presentation.getLocation().x + 10;
                } else {
                    dx = presentation.getLocation().x + 10 + x;
                }
            }

            // y moves the label down below a top image, and dh loses the image height so the label
            // does not overlap it.
            double dy = pos.y + 4 + y;
            double dw = width - 20 + 2 - x;
            double dh = height - 4 - 4;

            if (imp != null) {
                dh = dh - imp.getHeight();
            }

            label.setBounds(dx, dy, dw, dh);
            logVerticalBounds("updateCommentTop()",
                    width, height, x, y, dx, dy, dw, dh);
        } else if ("bottom".equals(imagePosition)) {
            double dx = 0;
            if (imageFigure != null) {
                // With a bottom image the label starts at the image's x; its height is shortened
                // by the image height so it ends above the image.
                dx = imageFigure.getOriginX();
            } else {
                dx = presentation.getLocation().x + 10 + x;
            }

            double dy = pos.y + 4;
            double dw = width - 20 + 2 - x;
            double dh = height - 4 - 4;

            if (imp != null) {
                dh = dh - imp.getHeight();
            }

            label.setBounds(dx, dy, dw, dh);
            logVerticalBounds("updateCommentBottom()",
                    width, height, x, y, dx, dy, dw, dh);
        }
    }

    public void layoutImageLeft() {
        IMMTopicPresentation presentation = (IMMTopicPresentation) ((ModelElementUserObject) this
                .getUserObject()).getPresentation();
        IImagePresentation imp = presentation.getImagePresentation();
        if (presentation.getDiagram() == null) {
            return;
        }

        double iconwidth = 0;
        double iconHeight = 0;

        java.util.List list = presentation.getIcons();
        // Icons are bottom-aligned from the height of the first icon only; a topic at y 50 and
        // height 40 with a 16-high first icon uses y 70 for every icon.
        double maxHeight = presentation.getLocation().y
                + presentation.getHeight() - 4;
        if (list != null) {
            if (list.size() > 0) {
                ImageIcon icon = UPresentation.getImageIcon((String) list
                        .get(0));

                maxHeight = maxHeight - icon.getIconHeight();
            }
        }

        iconwidth = placeIconFigures(presentation, list, iconwidth
                + 10 + presentation.getLocation().x, maxHeight);

        if (imp != null) {
            // The image starts after the icon row, and the returned width covers icons, image and
            // one more spacing, so the label begins after both.
            iconwidth = placeImageFigureHorizontally(presentation, imp,
                    presentation.getLocation().x + 10 + iconwidth,
                    presentation.getLocation().y + 4, iconwidth)
                    + MindMapStyles.getIconSpacing(presentation);
        }

        updateFrameBounds();
        updateLabelBounds(iconwidth, iconHeight);
    }

    public void layoutImageRight() {
        IMMTopicPresentation presentation = (IMMTopicPresentation) ((ModelElementUserObject) this
                .getUserObject()).getPresentation();
        IImagePresentation imp = presentation.getImagePresentation();
        if (presentation.getDiagram() == null) {
            return;
        }

        Pnt2d pos = presentation.getLocation();
        double w = presentation.getWidth();

        double iconwidth = 0;
        double iconHeight = 0;

        /*
         * iconFiguresの設定
         */
        java.util.List list = presentation.getIcons();
        double maxHeight = presentation.getLocation().y
                + presentation.getHeight() - 4;
        if (list != null) {
            if (list.size() > 0) {
                ImageIcon icon = UPresentation.getImageIcon((String) list
                        .get(0));

                maxHeight = maxHeight - icon.getIconHeight();
            }
        }

        // Icons start near the right edge: with iconwidth 0, x 100, width 200 and total icon width
        // 36, the first icon goes at 10 + 100 + 10 + (182 - 36) = 266.
        iconwidth = placeIconFigures(presentation, list, iconwidth
                + 10 + presentation.getLocation().x + 10
                + (w - 20 + 2 - presentation
                        .getAllIconsWidth()) + iconwidth, maxHeight);

        // The label is sized before the image is placed; updateLabelBounds subtracts the image
        // width for the right position itself.
        updateFrameBounds();
        updateLabelBounds(iconwidth, iconHeight);

        if (imp != null) {
            placeImageFigureHorizontally(presentation, imp,
                    pos.x + w - 10 - imp.getWidth(), pos.y + 4, iconwidth);
        }
    }

    public void layoutImageTop() {
        IMMTopicPresentation presentation = (IMMTopicPresentation) ((ModelElementUserObject) this
                .getUserObject()).getPresentation();
        IImagePresentation imp = presentation.getImagePresentation();
        if (presentation.getDiagram() == null) {
            return;
        }

        java.util.List list = presentation.getIcons();
        double iconwidth = 0;
        double iconHeight = 0;
        double maxHeight = presentation.getLocation().y
                + presentation.getHeight() - 4;
        if (list != null) {
            if (list.size() > 0) {
                ImageIcon icon = UPresentation.getImageIcon((String) list
                        .get(0));

                maxHeight = maxHeight - icon.getIconHeight();
            }
        }

        iconwidth = placeIconFigures(presentation, list, 10
                + presentation.getLocation().x, maxHeight);
        if (imp != null) {
            // The image starts at the topic x plus the icon width, and the returned height shifts
            // the label down by the image height plus spacing.
            iconHeight = placeImageFigureVertically(presentation, imp, presentation
                    .getLocation().x
                    + iconwidth, presentation.getLocation().y + 4, iconHeight);
        }

        updateFrameBounds();
        updateLabelBounds(iconwidth, iconHeight);
    }

    public void layoutImageBottom() {
        IMMTopicPresentation presentation = (IMMTopicPresentation) ((ModelElementUserObject) this
                .getUserObject()).getPresentation();
        IImagePresentation imp = presentation.getImagePresentation();
        if (presentation.getDiagram() == null) {
            return;
        }

        double iconWidth = 0;
        double iconHeight = 0;
        java.util.List list = presentation.getIcons();
        double maxHeight = presentation.getLocation().y
                + presentation.getHeight() - 4;
        if (list != null) {
            if (list.size() > 0) {
                ImageIcon icon = UPresentation.getImageIcon((String) list
                        .get(0));

                maxHeight = maxHeight - icon.getIconHeight();
            }
        }

        iconWidth = placeIconFigures(presentation, list, 10
                + presentation.getLocation().x, maxHeight);

        if (imp != null) {
            // The image sits at the top inset with x after the icons; its height is passed on so
            // the label is shortened by it.
            iconHeight = placeImageFigureVertically(presentation, imp, presentation
                    .getLocation().x
                    + 10 + iconWidth, presentation.getLocation().y + 4,
                    iconHeight);
        }

        updateFrameBounds();
        updateLabelBounds(iconWidth, iconHeight);
    }

    @Override
    public void onSelectionChanged(SelectionEvent t) {
        boolean selected = t.isActive();
        // The element mirrors the active state of the event; setSelected is only called when the
        // state actually differs.
        if (!(isSelected() == selected)) {
            this.setSelected(selected);
        }
    }

    public void logVerticalBounds(String mes, double w,
            double h, double iconwidth, double iconheight, double dx,
            double dy, double dw, double dh) {
        // Writes only when debugLogging is set, and reads the frame's current bounds, so it must
        // run after frame exists.
        if (debugLogging) {
            logger.debug(mes);
            logger.debug("w=" + w + " h=" + h + " iconWidth="
                    + iconwidth + " iconHeight=" + iconheight);
            logger.debug("frame x=" + frame.getX() + " y="
                    + frame.getY() + " w="
                    + frame.getWidth() + " h=" + frame.getHeight());
            logger.debug("label x=" + dx + " y=" + dy + " w=" + dw
                    + " h=" + dh);
        }
    }

    public void logHorizontalBounds(String mes, double w,
            double h, double iconwidth, double dx,
            double dy, double dw, double dh) {
        // Same output as logVerticalBounds without the icon height, using parameterized log
        // messages.
        if (debugLogging) {
            logger.debug(mes);
            logger.debug("w={} h={} iconWidth={}", w, h, iconwidth);
            logger.debug("frame x={} y={} w={} h={}", frame.getX(), frame
                    .getY(), frame.getWidth(), frame.getHeight());
            logger.debug("label x={} y={} w={} h={}", dx, dy, dw, dh);
        }
    }

    @Override
    protected void setupHandles() {
        // Buttons are first created or removed, then placed, and finally all handles are put at
        // four below the element's z-order, under every other part.
        updateButtons();
        updateCreateButtonLocation();
        updateFoldButtonLocation();
        setHandlesDepth((getZOrder() - 4));
    }

    /**
     * ボタンを更新する。
     */
    private void updateButtons() {

        updateCreateButton();
        updateFoldButton();

    }

    /**
     * 作成ボタンを生成する。
     */
    private void updateCreateButton() {
        // When MessageBundles.getTargetName() returns "J", no create button is made;
        // updateCreateButtonLocation returns for the same value.
        if ("J".equals(MessageBundles.getTargetName())) {
            return;
        }
        IMMTopicPresentation presentation = (IMMTopicPresentation) ((ModelElementUserObject) this
                .getUserObject()).getPresentation();

        // 図が読み込み専用の場合は以下の処理を行わない。
        if (presentation.getDiagram() != null
                && presentation.getDiagram().isReadOnly()) {
            return;
        }

        // A topic under a folded ancestor, or in a traceability map, loses its create button and
        // keeps none.
        if (hasFoldedAncestor(presentation) || !isNotTraceabilityMap()) {
            if (createButton != null) {
                removeHandle(createButton);
                createButton = null;
            }
            return;
        }

        // Created lazily with the plain "CreateMMTopic" command; updateCreateButtonLocation
        // replaces it with the side-specific action.
        if (createButton == null) {
            IconHolder holder = new IconHolder((ImageIcon) IconFactory
                    .mindmapTopicSuggestIconUnscaled());
            createButton = new ButtonHandle(holder,
                    "CreateMMTopic",
                    1);
        }

        // Attached on every call, including when the button already existed.
        attachHandle(createButton);
    }

    /**
     * 折り畳み/展開ボタンを更新する。
     */
    private void updateFoldButton() {
        IMMTopicPresentation presentation = (IMMTopicPresentation) ((ModelElementUserObject) this
                .getUserObject()).getPresentation();
        // A topic that can no longer fold loses its button; a foldable one keeps an existing
        // button, whose icon is refreshed later in updateFoldButtonLocation.
        if (!isFoldable(presentation)) {
            if (foldButton != null) {
                removeHandle(foldButton);
                foldButton = null;
            }
        } else if (foldButton == null) {
            // The command name carries the topic id, so a topic with id t1 gets
            // "OpenCloseMMTopic%t1".
            foldButton = new ButtonHandle(new IconHolder(getFoldIcon(presentation)),
                    "OpenCloseMMTopic%" + presentation.getId(),
                    1);
            foldButton.setHovered(true);
            foldButton.setLevel(0);
        }
        attachHandle(foldButton);
    }

    /**
     * 折り畳み/展開ボタンに使用するアイコンを取得する。
     */
    private ImageIcon getFoldIcon(IMMTopicPresentation presentation) {
        // A folded topic shows the expand icon and an unfolded one the collapse icon.
        return (ImageIcon) (presentation.isFolded() ? IconFactory
                .expandIconUnscaled() : IconFactory.collapseIconUnscaled());
    }

    /**
     * 折り畳み/展開ボタンを生成可能か判定する。
     */
    private boolean isFoldable(IMMTopicPresentation presentation) {
        // ノードがルートなら不可
        if (presentation.isTop()) {
            return false;
        }

        // 子がないなら不可
        if (presentation.getChildren().isEmpty()) {
            // Only direct children are checked here, while the toggle in updateFigures checks
            // getAllChildren().
            return false;
        }

        // 親が畳まれているものがあるなら不可
        if (hasFoldedAncestor(presentation)) {
            return false;
        }

        return true;
    }

    /**
     * 親に畳まれたものが存在するか判定する。
     */
    private boolean hasFoldedAncestor(IMMTopicPresentation presentation) {
        // Starts at the parent, so the topic's own fold state does not count; a folded grandparent
        // alone makes this true.
        IMMTopicPresentation t = presentation.getParent();
        while (t != null) {
            if (t.isFolded()) {
                return true;
            }
            t = t.getParent();
        }
        return false;
    }

    /**
     * トレーサビリティマップでない図かを判定する。
     */
    private boolean isNotTraceabilityMap() {
        // Any exception while checking, for example with no diagram, is treated as a traceability
        // map, which removes the create button.
        try {
            return !ERModelUtils
                    .isTraceabilityMap(((ModelElementUserObject) this
                            .getUserObject()).getPresentation().getDiagram());
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * 作成ボタンの位置と動作を更新する。
     */
    private void updateCreateButtonLocation() {
        // A null location from PresentationPlacement drops the button, and the next updateCreateButton
        // recreates it. The action is re-derived each time because the side depends on the current
        // bounds.
        if ("J".equals(MessageBundles.getTargetName())) {
            return;
        }
        if (createButton == null) {
            return;
        }

        IMMTopicPresentation presentation = (IMMTopicPresentation) ((ModelElementUserObject) this
                .getUserObject()).getPresentation();

        // 図が読み込み専用の場合は以下の処理を行わない。
        if (presentation.getDiagram() != null
                && presentation.getDiagram().isReadOnly()) {
            return;
        }

        if (presentation == null) {
            return;
        }
        // When the placement rules hide the button, it returns without moving it, so the handle
        // keeps its previous location.
        if (PresentationPlacement.isButtonHidden(presentation)) {
            return;
        }

        Pnt2d pos = PresentationPlacement.getTopicAnchor(presentation, createButton);
        if (pos == null) {
            removeHandle(createButton);
            createButton = null;
        } else {
            // The action is set before adding the handle so it never appears with a stale command.
            createButton.setLabel(getCreateAction());
            addHandle(createButton);
            createButton.setLocation(pos);
        }
    }

    /**
     * トピック作成ボタンの動作を取得する。
     */
    private CommandAction getCreateAction() {
        // The side comes from PresentationPlacement.findSideAtPointer. A root topic gets "CreateMMTopic%left"
        // on side 0, "CreateMMTopic%right" on side 2, and no action on sides 1 and 3. Otherwise,
        // sides 0 and 2 choose between the parent and child commands by comparing this topic's x
        // with its parent's x. Any other side returns null. Non-root topics need a parent here.
        IMMTopicPresentation presentation = (IMMTopicPresentation) ((ModelElementUserObject) this
                .getUserObject()).getPresentation();
        if (presentation == null) {
            return null;
        }

        Pnt2d pos = presentation.getLocation();

        // The side is found from this topic's own bounds; for a non-root topic at x 300 whose
        // parent is at x 100, side 2 gives "CreateMMTopic" and side 0 gives "CreateMMParentTopic".
        switch (PresentationPlacement.findSideAtPointer(new Rectangle2d(pos.x, pos.y,
                presentation.getWidth(), presentation.getHeight()), null, null)) {
        case 0:
            return new CommandAction(presentation.isTop()
                    ? "CreateMMTopic%left" : pos.x > presentation.getParent()
                            .getLocation().x ? "CreateMMParentTopic"
                            : "CreateMMTopic");
        case 1:
            return presentation.isTop() ? null : new CommandAction(
                    "CreateMMBrotherTopic");
        case 2:
            return new CommandAction(presentation.isTop()
                    ? "CreateMMTopic%right" : pos.x > presentation.getParent()
                            .getLocation().x ? "CreateMMTopic"
                            : "CreateMMParentTopic");
        case 3:
            return presentation.isTop()
                    ? null
                    : new CommandAction("CreateMMBrotherTopic%previous");
        }
        return null;
    }

    /**
     * 折り畳み/展開ボタンの位置とアイコンを更新する。
     */
    private void updateFoldButtonLocation() {
        if (foldButton == null) {
            return;
        }

        IMMTopicPresentation presentation = (IMMTopicPresentation) ((ModelElementUserObject) this
                .getUserObject()).getPresentation();

        // The icon is replaced on every placement because the button is created only once, while
        // the fold state can change between updates.
        final ImageIcon icon = getFoldIcon(presentation);
        foldButton.setIcon(new IconHolder(icon));

        Pnt2d position = getFoldButtonLocation();
        if (position == null) {
            removeHandle(foldButton);
            foldButton = null;
        } else {
            addHandle(foldButton);
            foldButton.setLocation(position);
        }
    }

    /**
     * 折り畳み/展開ボタンの位置を取得する。
     */
    private Pnt2d getFoldButtonLocation() {
        IMMTopicPresentation presentation = (IMMTopicPresentation) ((ModelElementUserObject) this
                .getUserObject()).getPresentation();
        // Line-shaped topics center the button on the bottom edge and others on the vertical
        // center; a 16-high button at center y 70 is placed at y 62.
        double y = MindMapStyles.getShape((StyleMapHolder) presentation)
                .equals(
                "line") ? presentation.getMaxY() : presentation.getCenterY();
        y = y - (foldButton.getHeight() / 2.0);

        // On the left the button sits outside the left edge, overlapping it by 2 units; otherwise
        // it starts 2 units inside the right edge.
        if (presentation.getPosition().equals("left")) {
            return new Pnt2d(presentation.getMinX()
                    - foldButton.getWidth() + 2, y);
        } else {
            return new Pnt2d(presentation.getMaxX() - 2, y);
        }
    }

    /**
     * 折り畳み/展開ボタンを取得する。
     */
    public Ellipse getToggleButton() {
        return toggleButton;
    }
}
