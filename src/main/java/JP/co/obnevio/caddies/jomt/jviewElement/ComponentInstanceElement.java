/*
 * Draws a component instance as a box with a name label reading "name : classifier". Depending on
 * a setting, it adds either two small lollipop rectangles straddling the box's left edge or a
 * small icon in the top-right corner, built from a frame and two tabs. The presentation is passed
 * to NodeFigure. Highlighting and property notifications both go through updateLayout, which reads
 * the depth, calls initLayout to create missing children and apply style, layer and depth, calls
 * layout to place everything from the presentation's location and size, and then refreshes the
 * inherited icons. A header area for selection exists only when the presentation has sub-elements.
 * All geometry comes from the presentation held in the figure's ModelElementUserObject.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import unnamed.BodyRect;
import unnamed.IColorValue;
import unnamed.SelectionListener;

import java.util.List;
import java.util.Observable;

/**
 * ComponentInstance フィギュアです。
 */
public class ComponentInstanceElement extends NodeFigure {

    /**
     * Main body. The lollipops and icon parts are added as children of the box rather than of the
     * figure.
     */
    private BodyRect box;

    /**
     * Upper side rectangle; its bounds are set in updateLeftLollipopBounds.
     */
    private BodyRect leftLollipop;

    /**
     * Lower side rectangle; it sits 20 below the upper one at the same x.
     */
    private BodyRect rightLollipop;

    /**
     * Created only when the presentation has sub-elements and stays null otherwise, so each use
     * checks for null.
     */
    private BodyRect nestedArea;

    /**
     * Hidden 16×16 square that serves as the reference position for the three visible icon parts.
     */
    private BodyRect iconBox;

    private BodyRect iconFrame;

    private BodyRect iconTop;

    private BodyRect iconBottom;

    /** アイコン表示フラグ */
    private boolean showIcon = false;

    /**
     * ComponentInstance フィギュアの作成。
     *
     * @param pre
     *            フィギュアが表すプレゼンテーション
     */
    public ComponentInstanceElement(IComponentInstancePresentation pre) {
        super(pre);
    }

    /**
     * ハイライトを変更します。
     */
    @Override
    public void setHighlighted(boolean state) {
        // The box must already exist. The highlight is stored on the box, and then the figure is
        // laid out again.
        box.setSelected(state);
        updateLayout();
    }

    /**
     * レイアウトします。
     */
    @Override
    public void updateLayout() {
        IComponentInstancePresentation p = (IComponentInstancePresentation) (
                (ModelElementUserObject) getUserData()).getPresentation();
        setZOrder(p.getDepth());
        // initLayout must precede layout, because layout dereferences the children it creates.
        initLayout();
        layout();
        updateIconsFromModel();
        refreshIcons();
    }

    /**
     * プロパティの変化を通知します。
     */
    @Override
    public void update(Observable o, Object arg) {
        IComponentInstancePresentation p = (IComponentInstancePresentation) (
                (ModelElementUserObject) getUserData()).getPresentation();
        // Notifications for an invalid presentation are ignored.
        if (!p.isValid()) {
            return;
        }

        updateLayout();
    }

    /**
     * 子供は作成されていなければ作成します。
     */
    @Override
    protected void initLayout() {
        // The box is created first because the lollipops, icon parts and name label attach to it
        // or register on it.
        createBox();
        createLeftLollipop();
        createRightLollipop();
        createNameLabel();
        createNestedArea();

        refreshStereotypes();
        refresh();
        onUpdate();
        // isMiniIconVisible assigns the child depths from the figure's z-order.
        isMiniIconVisible();
        updateObservableIcons();

        // When the setting is false, the icon mode runs and hides the lollipops; when it is true,
        // the lollipops are shown and any existing icon parts are hidden.
        if (!AppState.settings
                .getBooleanOrDefault(
                        "basic.show_with_uml14_notation")) {
            showIcon = true;
            getBounds();
        } else {
            showLollipops();
        }
    }

    private void getBounds() {
        // The icon parts must be created before hideLollipops, which dereferences them. Each
        // creation step is skipped once its part exists.
        createIconBox();
        createIconFrame();
        createIconTop();
        createIconBottom();

        hideLollipops();
        updateIconStyles();
        setIconLayers();
        setIconDepths();
    }

    private void showLollipops() {
        leftLollipop.setVisible(true);
        rightLollipop.setVisible(true);

        // The four icon parts are created together, so a non-null iconBox means the others exist
        // too.
        if (iconBox != null) {
            iconFrame.setVisible(false);
            iconTop.setVisible(false);
            iconBottom.setVisible(false);
        }
    }

    /**
     * Called only from getBounds, after the icon parts have been created.
     */
    private void hideLollipops() {
        leftLollipop.setVisible(false);
        rightLollipop.setVisible(false);

        iconFrame.setVisible(true);
        iconTop.setVisible(true);
        iconBottom.setVisible(true);
    }

    /**
     * 子供を作成します。
     */
    private void createNameLabel() {
        if (nameElement == null) {
            nameElement = AppState.widgetFactory.createActionText();
            // The label is registered as a listener of the box so that it follows the box's
            // selection. The depth offset of -2 is replaced by isMiniIconVisible.
            nameElement.setLabelFlag(true);
            nameElement.setAlignmentValue(1);
            nameElement.applyValue(getUserData());
            nameElement.setDepthOffset(-2);
            nameElement.setLineWidth(0.0f);
            nameElement.setGroupMask(0 | 0x40 | 0x80);
            box.addSelectionListener((SelectionListener) nameElement);
            addChildPending(nameElement);
        }
    }

    private void createRightLollipop() {
        // Locked child of the box; its bounds are set in updateRightLollipopBounds.
        if (rightLollipop == null) {
            int groupMask = 0 | 4 | 1;
            rightLollipop = new BodyRect();
            rightLollipop.setGroupMask(groupMask);
            rightLollipop.setLocked(true);
            rightLollipop.setZOrder(-2);
            rightLollipop.setBorderWidth(2);
            box.addChildPending(rightLollipop);
        }
    }

    private void createLeftLollipop() {
        // Locked child of the box; its bounds are set in updateLeftLollipopBounds.
        if (leftLollipop == null) {
            int groupMask = 0 | 4 | 1;
            leftLollipop = new BodyRect();
            leftLollipop.setGroupMask(groupMask);
            leftLollipop.setLocked(true);
            leftLollipop.setZOrder(-2);
            leftLollipop.setBorderWidth(2);
            box.addChildPending(leftLollipop);
        }
    }

    private void createBox() {
        ModelElementUserObject mUserObject = (ModelElementUserObject)getUserData();
        // The box carries the figure's user object and notifies itself and then this figure on
        // selection.
        if (box == null) {
            int groupMask = 0 | 4 | 1;
            box = new BodyRect();
            box.setGroupMask(groupMask);
            box.setLocked(true);
            box.setUserData(mUserObject);
            box.setZOrder(-1);
            box.setBorderWidth(2);
            box.addSelectionListener((SelectionListener) box);
            box.addSelectionListener((SelectionListener) this);
            addChildPending(box);
        }
    }

    private void createIconBox() {
        // The icon parts start hidden; hideLollipops and showLollipops control their visibility.
        if (iconBox == null) {
            int groupMask = 0 | 4 | 1;
            iconBox = new BodyRect();
            iconBox.setGroupMask(groupMask);
            iconBox.setLocked(true);
            iconBox.setZOrder(-2);
            iconBox.setVisible(false);
            box.addChildPending(iconBox);
        }
    }

    private void createIconFrame() {
        if (iconFrame == null) {
            int groupMask = 0 | 4 | 1;
            iconFrame = new BodyRect();
            iconFrame.setGroupMask(groupMask);
            iconFrame.setLocked(true);
            iconFrame.setZOrder(-2);
            iconFrame.setVisible(false);
            box.addChildPending(iconFrame);
        }
    }

    private void createIconTop() {
        if (iconTop == null) {
            int groupMask = 0 | 4 | 1;
            iconTop = new BodyRect();
            iconTop.setGroupMask(groupMask);
            iconTop.setLocked(true);
            iconTop.setZOrder(-2);
            iconTop.setVisible(false);
            box.addChildPending(iconTop);
        }
    }

    private void createIconBottom() {
        if (iconBottom == null) {
            int groupMask = 0 | 4 | 1;
            iconBottom = new BodyRect();
            iconBottom.setGroupMask(groupMask);
            iconBottom.setLocked(true);
            iconBottom.setZOrder(-2);
            iconBottom.setVisible(false);
            box.addChildPending(iconBottom);
        }
    }

    /**
     * スタイルを設定します。
     */
    @Override
    public void refresh() {
        // The box and both lollipops share the presentation's fill colour.
        ModelElementUserObject mUserObject = (ModelElementUserObject)getUserData();
        IComponentInstancePresentation pre = (IComponentInstancePresentation) mUserObject.getPresentation();

        box.setFrameStyle(2);
        box.setFillColorValue(PresentationShapeChecks.getFillColorWithAuto(
                (StyleMapHolder) pre));
        box.setHandleMask(2);
        box.setAnchorMask(7);

        leftLollipop.setFrameStyle(2);
        leftLollipop.setFillColorValue(PresentationShapeChecks
                .getFillColorWithAuto((StyleMapHolder) pre));

        rightLollipop.setFrameStyle(2);
        rightLollipop.setFillColorValue(PresentationShapeChecks
                .getFillColorWithAuto((StyleMapHolder) pre));

        nameElement.setLabelWidth(2);

        IColorValue color = PresentationShapeChecks.getFontColorWithAuto(pre);
        // A font colour is applied only when one is returned.
        if (color != null) {
            nameElement.setNameColor(color);
        }
        nameElement.setLabelHeight(2);
        applyStereotypeValues(2, 2);
    }

    /**
     * The three visible icon parts share the presentation's fill colour; iconBox is not styled.
     */
    private void updateIconStyles() {
        IComponentInstancePresentation pre = (IComponentInstancePresentation) ((ModelElementUserObject) getUserData())
                .getPresentation();

        iconFrame.setFrameStyle(2);
        iconFrame.setFillColorValue(PresentationShapeChecks
                .getFillColorWithAuto((StyleMapHolder) pre));

        iconTop.setFrameStyle(2);
        iconTop.setFillColorValue(PresentationShapeChecks
                .getFillColorWithAuto((StyleMapHolder) pre));

        iconBottom.setFrameStyle(2);
        iconBottom.setFillColorValue(PresentationShapeChecks
                .getFillColorWithAuto((StyleMapHolder) pre));
    }

    /**
     * レイヤーを設定します。
     */
    @Override
    public void onUpdate() {
        // Sets the style flags for the box and lollipops and the label position value for the name
        // and stereotypes.
        box.setStyleFlags(3);
        nameElement.setLabelX(1);

        leftLollipop.setStyleFlags(1);
        rightLollipop.setStyleFlags(1);

        setStereotypeX(1);
    }

    private void setIconLayers() {
        iconFrame.setStyleFlags(1);
        iconTop.setStyleFlags(1);
        iconBottom.setStyleFlags(1);
    }

    /**
     * 描画順序を設定します。
     */
    public void isMiniIconVisible() {
        // For example, z-order 10 gives the box 9, the lollipops 8, the name and stereotypes 8,
        // and the nested area and icons 9.
        int depth = getZOrder();
        box.setZOrder(depth - 1);
        leftLollipop.setZOrder(depth - 2);
        rightLollipop.setZOrder(depth - 2);
        nameElement.setDepthOffset(depth - 2);
        setStereotypeDepth(depth - 2);

        setNestedDepth(depth - 1);
        setIconLayer(depth - 1);
        setMiniIconLayer(depth - 1);
    }

    private void setIconDepths() {
        // Runs after isMiniIconVisible in icon mode, so these values win. For z-order 10, the
        // frame gets 8, while the tabs, name and stereotypes get 7.
        int depth = getZOrder();
        iconFrame.setZOrder(depth - 2);
        iconTop.setZOrder(depth - 3);
        iconBottom.setZOrder(depth - 3);
        nameElement.setDepthOffset(depth - 3);
        setStereotypeDepth(depth - 3);
    }

    StringBuilder buffer = new StringBuilder();

    /**
     * 再描画します。
     */
    public void layout() {

        // Stereotypes are made visible again on every layout.
        applyVisibility(true);

        updateBoxBounds();
        updateLeftLollipopBounds();
        updateRightLollipopBounds();

        refreshModelLabels();
        updateNameLabel();
        updateNestedArea();

        // Only in icon mode, where iconBox is known to exist.
        if (showIcon) {
            updateIconBounds();
        }


    }

    private void applyVisibility(boolean visible) {
        setStereotypesVisible(visible);
    }

    private void updateNameLabel() {
        IComponentInstancePresentation pre = (IComponentInstancePresentation) ((ModelElementUserObject) getUserData())
                .getPresentation();

        Pnt2d location = pre.getLocation();

        nameElement.setName(pre.getLabel());
        nameElement.setStereotype(buildNameText());
        nameElement.setFontValue(pre.getFont());

        // For example, location (100, 200), width 120 and stereotype height 12 give the label x
        // 110, y 216 and width 100.
        double x = location.x + 10.0;
        double y = location.y + 4.0 + pre.getStereotypesHeight();
        double w = pre.getWidth() - 20.0;
        double h = pre.getLabelHeight();

        nameElement.setBounds(x, y, w, h);

        nameElement.setVisibleState(true);
    }

    private void updateRightLollipopBounds() {
        IComponentInstancePresentation pre = (IComponentInstancePresentation) ((ModelElementUserObject) getUserData())
                .getPresentation();

        Pnt2d location = pre.getLocation();

        // Same x as the left one, 20 lower. For example, height 100 puts the left one at
        // location.y + 35 and this one at + 55. Both are 20×10 and start 10 left of the box.
        rightLollipop.setBoundsAll(location.x - 10.0, location.y + (pre.getHeight() - 20.0 - 10.0) / 2.0 + 10.0 + 10.0, 20.0, 10.0);
    }

    private void updateLeftLollipopBounds() {
        IComponentInstancePresentation pre = (IComponentInstancePresentation) ((ModelElementUserObject)getUserData()).getPresentation();

        Pnt2d location = pre.getLocation();

        leftLollipop.setBoundsAll(location.x - 10.0, location.y + (pre.getHeight() - 20.0 - 10.0) / 2.0, 20.0, 10.0);
    }

    private void updateBoxBounds() {
        ModelElementUserObject uo = (ModelElementUserObject) getUserData();
        IComponentInstancePresentation pre = (IComponentInstancePresentation) uo.getPresentation();

        Pnt2d location = pre.getLocation();

        // The box is filled only when the presentation has sub-elements.
        if (!pre.getAllSubElements().isEmpty()) {
            box.setFilled(true);
        } else {
            box.setFilled(false);
        }

        box.setBoundsAll(location.x, location.y, pre.getWidth(), pre.getHeight());
        box.setBorderWidth(2);
    }

    private void updateIconBounds() {
        IComponentInstancePresentation pre = (IComponentInstancePresentation) ((ModelElementUserObject) getUserData()).getPresentation();

        Pnt2d loc = pre.getLocation();

        // The square sits 5 in from the top and right edges. For example, location (100, 200) with
        // width 120 puts iconBox at (199, 205). That gives the frame at (202, 206), 12×14, and the
        // tabs at (200, 209) and (200, 214), each 6×3. The parts read iconBox's position, so
        // iconBox must be placed first.
        iconBox.setBoundsAll(loc.x + (pre.getWidth() - 16.0 - 5.0), loc.y + 5.0, 16.0, 16.0);

        iconFrame.setBoundsAll(iconBox.getX() + 3.0, iconBox.getY() + 1.0, 12.0, 14.0);
        iconTop.setBoundsAll(iconBox.getX() + 1.0, iconBox.getY() + 4.0, 6.0, 3.0);
        iconBottom.setBoundsAll(iconBox.getX() + 1.0, iconBox.getY() + 9.0, 6.0, 3.0);
    }

    /**
     * For example, instance "c1" of "Server" gives "c1 : Server", and with no classifier it gives
     * "c1 : ". Only the first classifier is used. An element that is not a UComponentInstance
     * gives "".
     */
    private String buildNameText() {
        ModelElementUserObject uo = (ModelElementUserObject) getUserData();
        UElement ele = uo.getElement();

        if (ele instanceof UComponentInstance) {
            UComponentInstance n = (UComponentInstance) ele;
            String str = (new StringBuilder(String.valueOf(n.getNameString()))).append(" : ").toString();
            List classifiers = n.getAllClassifiers();
            if (classifiers == null || classifiers.isEmpty()) {
                return str;
            }
            UClassifier classifier = (UClassifier) classifiers.get(0);
            return (new StringBuilder(String.valueOf(str))).append(classifier.getNameString()).toString();
        }
        return "";
    }

    private void createNestedArea() {
        ModelElementUserObject uo = (ModelElementUserObject) getUserData();
        IComponentInstancePresentation pre = (IComponentInstancePresentation) uo.getPresentation();
        // Returns when there are no sub-elements; an area created earlier is kept.
        if (pre.getAllSubElements().isEmpty()) {
            return;
        }

        if (nestedArea == null) {
            int groupMask = 0 | 4 | 1;
            nestedArea = new BodyRect();
            nestedArea.setGroupMask(groupMask);
            nestedArea.setLocked(false);
            nestedArea.setLineWidth(0.0f);
            nestedArea.setUserData(uo);
            nestedArea.setZOrder(-1);
            // Selecting the area notifies the box.
            nestedArea.addSelectionListener((SelectionListener) box);
            addChildPending(nestedArea);
        }
    }

    private void updateNestedArea() {
        if (nestedArea != null) {
            IComponentInstancePresentation pre = (IComponentInstancePresentation) ((ModelElementUserObject) getUserData())
                    .getPresentation();

            Pnt2d location = pre.getLocation();
            double width = pre.getWidth();
            // The area covers only the header band: full width, with a height of 4 plus the
            // stereotypes height plus the label height.
            double height = 4.0 + pre.getStereotypesHeight() + pre.getLabelHeight();

            nestedArea.setVisible(true);
            nestedArea.setSelectable(true);
            nestedArea.setBoundsAll(location.x, location.y, width, height);
            nestedArea.setEditable(true);
        }
    }

    private void setNestedDepth(int depth) {
        if (nestedArea != null) {
            nestedArea.setZOrder(depth);
        }
    }
}
