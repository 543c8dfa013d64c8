/*
 * Presents a UML component as a box that grows to enclose its nested presentations. getResizeRect
 * takes the union of the box's own bounds and the sub-elements' bounding block (padded by 15 on
 * each side), and never goes below the default size computed from label and stereotype text.
 * resize applies that rectangle, then shifts attached clients and resizes the container. The
 * getMaxResize methods bound edge drags by the container's area, and the getMinResize methods keep
 * enclosed sub-elements inside. setDepth pushes depth down to sub-elements, relations and note
 * anchors, and validate checks store membership and back-references.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import unnamed.AliasResolver;
import unnamed.BodyRect;

public class ComponentPresentation extends ClassifierPresentation implements
        IComponentPresentation {

    static final long serialVersionUID = 3886472912586197508L;

    /**
     * Padding above the label in getDefaultHeight; NAME_BOTTOM_OFFSET is the matching padding
     * below it.
     */
    public static final double NAME_TOP_OFFSET = 8.0;

    public static final double NAME_BOTTOM_OFFSET = 8.0;

    public static final double NAME_BB_OFFSET = 4.0;
    public static final double NAME_BT_OFFSET = 4.0;

    public static final double LINE_OFFSET = 0;
    /**
     * Added after the stereotype height in getDefaultHeight; zero, so it currently adds nothing.
     */
    public static final double STEREO_OFFSET = 0;

    /**
     * Extra width that getDefaultWidth adds only when the UML 1.4 notation setting is off.
     */
    public static final double MARK_OFFSET = 21;

    /**
     * Margin added above and below the sub-elements' bounding box in getInternalBodyBlockRect; the
     * horizon offset is the matching left and right margin.
     */
    public static final double INTERNAL_BLOCK_VERTICAL_OFFSET = 15;
    public static final double INTERNAL_BLOCK_HORIZON_OFFSET = 15;

    /**
     * Starts empty; readObject moves any deserialized contents into the superclass list and clears
     * this one.
     */
    private List subElements = new ArrayList(0);

    /**
     * Accepts only UComponent models, and only when the superclass check also passes; getClient
     * relies on this cast.
     */
    public boolean isValidModel(UModelElement element) {
        if (element instanceof UComponent && super.isValidModel(element)) {
            return true;
        }
        return false;
    }

    public String getLabel() {
        String label = "";
        // A hidden name yields an empty label, so the width and height derived from the label
        // shrink to the metrics of empty text.
        if (getNameVisibility()) {
            label = AliasResolver.getDisplayText(getModel());
        }
        return label;
    }

    public boolean getNameVisibility() {
        return super.isNameVisibility();
    }

    public void setNameVisibility(boolean newShow) {
        // Marks the Observable changed before the superclass call; the resize follows because the
        // label drives the default width and height.
        setChanged();
        super.setNameVisibility(newShow);
        resize();
    }

    public double getNameWidth() {
        double width = TextMetrics.stringWidth(getFont(), getLabel());

        return width;
    }

    /* (非 Javadoc)
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    public void update(Observable o, Object arg) {
        // Only a valid presentation refreshes itself and notifies; the incoming arg is dropped and
        // null is passed on.
        if (isValid()) {
            super.update(o, null);
            notifyObservers(null);
        }
    }

    public List getAllSubSubElements(List allSubSubElements) {
        // Adds the direct sub-elements first, then recurses into component and instance
        // sub-elements. The same list collects the whole nested tree depth-first and is returned;
        // other kinds of sub-element contribute only themselves.
        allSubSubElements.addAll(getAllSubElements());
        Iterator it = getAllSubElements().iterator();
        while (it.hasNext()) {
            IJomtPresentation subElement = (IJomtPresentation) it.next();
            if (subElement instanceof IComponentPresentation) {
                allSubSubElements =
                        ((IComponentPresentation) subElement).getAllSubSubElements(allSubSubElements);
            } else if (subElement instanceof IInstancePresentation) {
                allSubSubElements =
                        ((IInstancePresentation) subElement).getAllSubSubElements(allSubSubElements);
            }
        }
        return allSubSubElements;
    }

    //-----------------------------両端ドラッグによるリサイズ動作用メソッド群-----------------------------

    /**
     * リサイズ後の矩形位置とサイズを設定します。<br>
     */
    public void resize() {

        //リサイズ中は抑制
        if (suppressResize) {
            // While suppressResize is set, the current bounds are kept as they are.
            return;
        }

        //コンポーネントにモデルが参照されなくなった場合の処理
        if (getModel() == null) {
            // A presentation whose model is detached is left untouched, since getDefaultHeight
            // reads the model's stereotypes.
            return;
        }

        // Bounds are captured before and after the change so attached clients can be adjusted by
        // the difference; the container is resized last so it sees the new bounds.
        Rectangle2d oldBounds = getBoundsRect();

        BodyRect resize = getResizeRect();
        setSize(resize.getWidth(), resize.getHeight());
        setLocation(new Pnt2d(resize.getLeft(), resize.getTop()));

        Rectangle2d newBounds = getBoundsRect();
        adjustAttachedClients(oldBounds, newBounds);
        resizeContainer();

    }

    /**
     * リサイズ後の幅を返します。<br>
     * @return リサイズ後のコンポーネントの幅
     */
    public double getResizeWidth() {
        // Each call recomputes the whole resize rectangle, including a fresh internal block.
        return getResizeRect().getWidth();
    }

    /**
     * リサイズ後の高さを返します。<br>
     * @return リサイズ後のコンポーネントの高さ
     */
    public double getResizeHeight() {
        return getResizeRect().getHeight();
    }

    /**
     * 再利用可能なBodyRectを利用して、
     * リサイズ後の矩形情報を格納します。
     *
     * @return BodyRect　リサイズ後の矩形情報
     */
    public BodyRect getResizeRect() {
        // The rectangle returned by getInternalBodyBlockRect is overwritten and returned, so each
        // call hands back a new object.
        BodyRect rect = getInternalBodyBlockRect();
        Pnt2d location = getLocation();
        double minx = 0;
        double miny = 0;
        double maxx = 0;
        double maxy = 0;
        double fix = 0;

        // Zero-width block branch: the location stays. In icon notation (type 2) with an icon ID,
        // auto-resize uses the default size and otherwise keeps the current size. Any other
        // notation keeps the current size but never goes below the default.
        if (rect.getWidth() == 0) {
            if (getNotationType() == 2
                    && getIconID() != null) {
                double width =
                        doAutoResize ? getDefaultWidth() : getWidth();
                double height =
                        doAutoResize ? getDefaultHeight() : getHeight();
                rect.setBoundsAll(location.x, location.y, width, height);
            } else {
                double width = Math.max(getDefaultWidth(), getWidth());
                double height = Math.max(getDefaultHeight(), getHeight());
                rect.setBoundsAll(location.x, location.y, width, height);
            }
            return rect;
        } else {
            // Union of the own box and the internal block. For example, location (100,100) with
            // size 80x60 and a block at (90,120) of 50x30 gives minx 90, miny 100, maxx
            // max(180,140)=180 and maxy max(160,150)=160, so a 90x60 box at (90,100).
            minx = Math.min(location.x, rect.getLeft());
            miny = Math.min(location.y, rect.getTop());
            maxx =
                    Math.max(location.x + getWidth(), rect.getLeft()
                            + rect.getWidth());
            maxy =
                    Math.max(location.y + getHeight(), rect.getTop()
                            + rect.getHeight());
        }

        // fix is zero, so the floor is exactly the default width and height.
        double width =
                Math.max(maxx - minx, getDefaultWidth() + fix * 2);
        double height =
                Math.max(maxy - miny, getDefaultHeight() + fix * 2);

        rect.setBoundsAll(minx, miny, width, height);
        return rect;
    }

    /**
     * 内部パーツ群を覆う矩形情報を返します。<br>
     *
     * @return BodyRect　内部パーツ群を覆う矩形情報
     */
    public BodyRect getInternalBodyBlockRect() {
        // With no sub-elements, this fresh BodyRect is returned without setting any bounds.
        BodyRect rect = new BodyRect();
        if (getAllSubElements().isEmpty()) {
            return rect;
        }
        // Holds {minX, minY, maxX, maxY}, starting at the opposite infinities so the first
        // sub-element sets all four values.
        double[] corner = {
                Double.POSITIVE_INFINITY,
                Double.POSITIVE_INFINITY,
                Double.NEGATIVE_INFINITY,
                Double.NEGATIVE_INFINITY };
        Iterator it = getAllSubElements().iterator();
        while (it.hasNext()) {
            IRectPresentation sub = (IRectPresentation) it.next();
            corner = getCorner(sub, corner);
        }

        double cMinx = corner[0];
        double cMiny = corner[1];
        double cMaxx = corner[2];
        double cMaxy = corner[3];

        // Pads the tight bounds by 15 on each side. Sub-elements spanning x 50..120 and y 40..90
        // give a block at (35,25) of 100x80.
        double minx = cMinx - INTERNAL_BLOCK_HORIZON_OFFSET;
        double miny = cMiny - INTERNAL_BLOCK_VERTICAL_OFFSET;

        double maxx = cMaxx + INTERNAL_BLOCK_HORIZON_OFFSET;
        double maxy = cMaxy + INTERNAL_BLOCK_VERTICAL_OFFSET;

        double width = maxx - minx;
        double height = maxy - miny;

        rect.setBoundsAll(minx, miny, width, height);
        return rect;
    }

    //-----------------------------両端ドラッグユーティリティ・メソッド群-----------------------------

    /**
     * サブ要素からComponentの
     * 四隅のcorner情報を取得します。<br>
     *
     * @param sub
     *            IRectPresentation
     * @param corner
     *            double[]　四隅のcorner情報
     * @return double[]　 四隅のcorner情報
     */
    private double[] getCorner(IRectPresentation sub, double[] corner) {
        // Widens the passed array in place and returns that same array.
        Pnt2d location = sub.getLocation();
        double minx = corner[0];
        double miny = corner[1];
        double maxx = corner[2];
        double maxy = corner[3];

        if (location.x < minx) {
            corner[0] = location.x;
        }
        if (location.x + sub.getWidth() > maxx) {
            corner[2] = location.x + sub.getWidth();
        }
        if (location.y < miny) {
            corner[1] = location.y;
        }
        if (location.y + sub.getHeight() > maxy) {
            corner[3] = location.y + sub.getHeight();
        }
        return corner;
    }

    /**
     * Largest width allowed while dragging the right edge, keeping a 15-unit gap from the
     * container's right side; it is unbounded when there is no container.
     */
    public double getMaxResizeRightWidth() {
        double width = Double.MAX_VALUE;
        if (container != null) {
            double right = 0;
            if (container instanceof ISubsystemPresentation) {
                // Inside a subsystem, the limit is the internal block of whichever group holds
                // this box: the specification elements if they contain it, otherwise the
                // realization elements.
                ISubsystemPresentation helper =
                        (ISubsystemPresentation) container;
                // Nested
                List rSpecs = null;
                Rectangle2d rect;
                List list = helper.getAllSpecificationElements();
                if (list.contains(this)) {
                    rect = helper.getInternalBlockRect(list);
                } else {
                    rect =
                            helper.getInternalBlockRect(helper
                                    .getAllRealizationElements());
                }
                right = rect.getX() + rect.getWidth();
            } else {
                right = container.getMinX() + container.getWidth();
            }
            // Example: right bound 300 and own minX 100 give 300 - 100 - 15 = 185.
            width = right - getMinX() - 15;
        }
        return width;
    }

    public double getMaxResizeDownHeight() {
        // Container bottom minus own top minus 15; unlike the other three limits, subsystems get
        // no special case here.
        double height = Double.MAX_VALUE;
        if (container != null) {
            height =
                    container.getLocation().getY()
                            + container.getHeight()
                            - getLocation().getY() - 15;
        }
        return height;
    }

    /**
     * The right edge stays fixed while the left edge is dragged, so the width runs from 15 past
     * the left bound to the own right edge.
     */
    public double getMaxResizeLeftWidth() {
        double width = Double.MAX_VALUE;
        if (container != null) {
            double left = 0;
            if (container instanceof ISubsystemPresentation) {
                ISubsystemPresentation helper =
                        (ISubsystemPresentation) container;
                // Nested
                List rSpecs = null;
                Rectangle2d rect;
                List list = helper.getAllSpecificationElements();
                if (list.contains(this)) {
                    rect = helper.getInternalBlockRect(list);
                } else {
                    rect =
                            helper.getInternalBlockRect(helper
                                    .getAllRealizationElements());
                }
                left = rect.getX();
            } else {
                left = container.getMinX();
            }
            width =
                    getMinX() + getWidth() - left - 15;
        }
        return width;

    }

    /**
     * The bottom edge stays fixed while the top edge is dragged, so the height runs from 15 below
     * the upper bound to the own bottom.
     */
    public double getMaxResizeUpHeight() {
        double height = Double.MAX_VALUE;
        if (container != null) {
            double upper = 0;
            if (container instanceof ISubsystemPresentation) {
                ISubsystemPresentation helper =
                        (ISubsystemPresentation) container;
                // Nested
                List rSpecs = null;
                Rectangle2d rect;
                List list = helper.getAllSpecificationElements();
                if (list.contains(this)) {
                    rect = helper.getInternalBlockRect(list);
                } else {
                    rect =
                            helper.getInternalBlockRect(helper
                                    .getAllRealizationElements());
                }
                upper = rect.getY();
            } else {
                upper = container.getMinY();
            }
            height = getMinY() + getHeight() - upper - 15;
        }
        return height;
    }

    /**
     * Smallest width while dragging the left edge. The fixed right edge must still reach the
     * internal block's left side. Example: x 100, width 200, block left 80 give 300 - 80 = 220,
     * but never less than the default width, or 20 for a valid custom icon.
     */
    public double getMinResizeLeftWidth() {
        double min = getDefaultWidth();

        if (notationType == 2
                && isValidCustomIcon()) {
            min = 20.0;
        }

        double maxRight = 0.0;
        if (!getAllSubElements().isEmpty()) {
            BodyRect rect = getInternalBodyBlockRect();
            maxRight =
                    Math.max(min, (getLocation().getX() + getWidth()) - rect.getLeft());
        } else {
            maxRight = min;
        }
        return maxRight;
    }

    public double getMinResizeUpHeight() {
        // Same rule vertically: the fixed bottom must reach the block's top. The icon case takes
        // its floor from the superclass.
        double min = getDefaultHeight();

        if (notationType == 2
                && isValidCustomIcon()) {
            min = super.getMinResizeUpHeight();
        }

        double maxBottom = 0.0;
        if (!getAllSubElements().isEmpty()) {
            BodyRect rect = getInternalBodyBlockRect();
            maxBottom =
                    Math.max(min, (getLocation().getY() + getHeight())
                            - rect.getTop());
        } else {
            maxBottom = min;
        }
        return maxBottom;
    }

    /**
     * Smallest width while dragging the right edge. The fixed left edge must reach the block's
     * right side (block left + width - own x), with the same floors as the left-edge case.
     */
    public double getMinResizeRightWidth() {
        double min = getDefaultWidth();

        if (notationType == 2
                && isValidCustomIcon()) {
            min = 20.0;
        }

        double maxRight = 0.0;
        if (!getAllSubElements().isEmpty()) {
            BodyRect rect = getInternalBodyBlockRect();
            maxRight =
                    Math.max(min, rect.getLeft() + rect.getWidth()
                            - getLocation().getX());
        } else {
            maxRight = min;
        }
        return maxRight;
    }

    /**
     * Smallest height while dragging the bottom edge: the fixed top must reach the block's bottom,
     * at least the default height or the superclass floor for a custom icon.
     */
    public double getMinResizeDownHeight() {
        double min = getDefaultHeight();

        if (notationType == 2
                && isValidCustomIcon()) {
            min = super.getMinResizeDownHeight();
        }

        double maxBottom = 0.0;
        if (!getAllSubElements().isEmpty()) {
            BodyRect rect = getInternalBodyBlockRect();
            maxBottom =
                    Math.max(min, rect.getTop() + rect.getHeight()
                            - getLocation().getY());
        } else {
            maxBottom = min;
        }
        return maxBottom;
    }

    public void setDepth(int newDepth) {
        // Sets and announces the own depth first, then lowers the depths of its relations and note
        // anchors to it.
        super.setDepth(newDepth);
        notifyObservers(null);
        setRelationsDepth(this);
        setNoteAnchorDepth(this);
        if (!subElements.isEmpty()) {
            // The ix-th sub-element gets depth minus ix, so depth 10 with three sub-elements gives
            // 9, 8 and 7.
            for (int ix = 1; ix <= subElements.size(); ix++) {
                IJomtPresentation sub =
                        (IJomtPresentation) subElements.get(ix - 1);
                sub.setDepth(getDepth() - ix);
                // Component sub-elements skip the extra notify and the relation and anchor
                // updates, which this same setDepth already performs for a ComponentPresentation.
                if (!(sub instanceof IComponentPresentation)) {
                    sub.notifyObservers(null);
                    setRelationsDepth(sub);
                    setNoteAnchorDepth(sub);
                }
            }
        }
    }

    /**
     * Among the note anchors gathered by getClient, only those targeting sub take sub's depth;
     * anchors with no target are skipped.
     */
    private void setNoteAnchorDepth(IJomtPresentation sub) {
        UModelElement model = getModel();
        if (model == null) {
            return;
        }
        Iterator anchors = getClient(model).iterator();
        int depth = sub.getDepth();
        while (anchors.hasNext()) {
            Object obj = anchors.next();
            if (obj instanceof INoteAnchorPresentation) {
                INoteAnchorPresentation anchor =
                        (INoteAnchorPresentation) obj;
                if (anchor.getTargetPresentation() == null) {
                    continue;
                }
                if (anchor.getTargetPresentation() == sub) {
                    anchor.setDepth(depth);
                    anchor.notifyObservers(null);
                }
            }
        }
    }

    private List getClient(UModelElement model) {
        // Gathers the clients of every presentation of every owned element of the component model;
        // duplicates are kept.
        List vParts = ((UComponent) model).getAllOwnedElements();
        List vModel = new ArrayList();
        for (int i = 0; i < vParts.size(); ++i) {
            UModelElement m = (UModelElement) (vParts.get(i));

            vModel.addAll(m.getPresentations());
        }
        List vAnchor = new ArrayList();
        for (int i = 0; i < vModel.size(); ++i) {
            IJomtPresentation p = (IJomtPresentation) (vModel.get(i));
            vAnchor.addAll(p.getClients());
        }
        return vAnchor;
    }

    public void setRelationsDepth(IJomtPresentation presentation) {
        // Passes the presentation's clients as its relations, with its own depth as the ceiling.
        setIncomingsAndOutgoingsDepth(
                presentation.getDepth(),
                presentation.getClients());
    }

    public void setIncomingsAndOutgoingsDepth(int depth, List relations) {
        // Iterates a snapshot array, so changes to the list during notification do not disturb the
        // loop. Non-presentation entries are ignored, and a depth is only ever lowered, never
        // raised.
        if (!relations.isEmpty()) {
            Object[] objects = relations.toArray();
            for (int i = 0; i < objects.length; i++) {
                if (objects[i] instanceof IJomtPresentation) {
                    IJomtPresentation presentation =
                            (IJomtPresentation) objects[i];
                    int min = Math.min(presentation.getDepth(), depth);
                    presentation.setDepth(min);
                    presentation.notifyObservers(null);
                }
            }
        }
    }

    protected List moveSubElements(Vec2d transDist) {
        // Moves each sub-element once by transDist. A classifier's partners are put into done so
        // they are not moved again here.
        List done = new ArrayList();
        List connectors = new ArrayList();
        Iterator it = getAllSubElements().iterator();
        while (it.hasNext()) {
            IJomtPresentation sub = (IJomtPresentation) it.next();
            // Connectors of parts are collected before the done check, so a skipped part still
            // contributes them. They are returned to the caller rather than moved here.
            if (sub instanceof IPartPresentation) {
                addConnectors(connectors, (IPartPresentation) sub);
            }
            if (done.contains(sub)) {
                continue;
            }
            sub.move(transDist);
            if (sub instanceof IClassifierPresentation) {
                done.addAll(((IClassifierPresentation) sub).getPartner());
            }
        }
        return connectors;
    }

    /**
     * Walks the label's clients, recursing through ports, and adds each connector found only once.
     */
    private void addConnectors(List connectors, ILabelPresentation label) {
        Iterator it = label.getClients().iterator();
        while (it.hasNext()) {
            IUPresentation client = (IUPresentation) it.next();
            if (client instanceof IPortPresentation) {
                addConnectors(connectors, (IPortPresentation) client);
            }
            if (client instanceof IConnectorPresentation) {
                if (!connectors.contains(client)) {
                    if (label instanceof IPartPresentation) {
                        connectors.add(client);
                    } else if (label instanceof IPortPresentation) {
                        connectors.add(client);
                    }
                }
            }
        }
    }

    public double getDefaultHeight() {
        // A valid custom icon in icon notation uses the icon height plus the label height.
        double labelHeight = TextMetrics.stringHeight(getFont(), getLabel());
        if (notationType == 2
                && isValidCustomIcon()) {
            return getCustomIconHeight() + labelHeight;
        }
        // Otherwise 8 + label + 8, then a stereotype line: the stereotype height when visible, or
        // the height of empty text so the line is still reserved. Example: label 12 and stereotype
        // 12 give 40. The result is then raised to the min height and the internal block's height.
        double rtn =
                0 + NAME_TOP_OFFSET + labelHeight + NAME_BOTTOM_OFFSET;

        double stereoHeight = 0;
        if (!model.getStereotypes().isEmpty() && getStereotypeVisibility()) {
            stereoHeight = getStereotypesHeight();
        } else {
            stereoHeight = TextMetrics.stringHeight(getFont(), "");
        }
        rtn += stereoHeight + STEREO_OFFSET;
        rtn = Math.max(Math.max(rtn, getMinHeight()), getInternalBodyBlockRect().getHeight());

        return Math.max(rtn, getMinHeight());
    }

    public double getDefaultWidth() {
        // A valid custom icon in icon notation uses the icon's width alone.
        if (notationType == 2
                && isValidCustomIcon()) {
            return getCustomIconWidth();
        }

        double stereoWidth = getStereotypesWidth();

        double nameWidth = TextMetrics.stringWidth(getFont(), getLabel());

        // Example: name 60, stereotype 40, UML 1.4 off and min width 50 give 10 + 60 + 21 + 10 =
        // 101. Adding 10 on each side gives 121, and the result is the larger of 121 and the
        // internal block width.
        double rtn = 10.0 + Math.max(stereoWidth, nameWidth);

        if (AppState.settings.getBoolean("basic.show_with_uml14_notation")) {
            rtn += 10.0;
        } else {
            rtn += MARK_OFFSET;
            rtn += 10.0;
        }

        rtn = Math.max(rtn, getMinWidth());
        rtn = Math.max(10.0 + rtn + 10.0, getInternalBodyBlockRect().getWidth());

        return Math.max(rtn, getMinWidth());
    }

    private void readObject(ObjectInputStream s) throws IOException,
            ClassNotFoundException {
        // Resets pathVisibility before reading the stream's fields.
        pathVisibility = 0;
        s.defaultReadObject();
        // Elements deserialized into this class's own subElements are converted into the
        // superclass field. The local list is then cleared so the two lists do not both hold them.
        if (subElements.isEmpty()) {
            return;
        }
        super.subElements = CollectionUtil.convertList(subElements);
        subElements.clear();
        return;
    }

    /**
     * Only components, nodes, node instances and packages may contain a component.
     */
    public boolean isLegalParent(IJomtPresentation parent) {
        if (parent instanceof IComponentPresentation
                || parent instanceof INodePresentation
                || parent instanceof INodeInstancePresentation
                || parent instanceof IPackagePresentation) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Wraps the superclass text as "[Component,...]".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.insert(0, "[Component,");
        sb.append("]");
        return sb.toString();
    }

    /**
     * Checks the diagram and sub-elements before the superclass checks; problems are reported
     * through the error-message helpers rather than thrown.
     */
    public void validate(JomtEntityStore store) {
        validateDiagram(store);
        validateSubElements(store);

        super.validate(store);
    }

    /**
     * A set diagram must be in the store and list this among its presentations; a null diagram is
     * not checked.
     */
    private void validateDiagram(JomtEntityStore store) {
        UDiagram diagram = getDiagram();
        if (diagram != null) {
            if (!store.containsEntity(diagram)) {
                entityErrorMsg(this, "diagram");
            }
            if (!diagram.getPresentations().contains(this)) {
                inverseErrorMsg(this, "diagram");
            }
        }
    }

    /**
     * Each sub-element must be in the store and name this presentation as its container.
     */
    private void validateSubElements(JomtEntityStore store) {
        Iterator itr = getAllSubElements().iterator();
        while (itr.hasNext()) {
            IJomtPresentation subElement = (IJomtPresentation) itr.next();
            if (!store.containsEntity(subElement)) {
                entityErrorMsg(this, "subElement");
            }
            if (subElement.getContainer() != this) {
                inverseErrorMsg(this, "subElement");
            }
        }
    }
}
