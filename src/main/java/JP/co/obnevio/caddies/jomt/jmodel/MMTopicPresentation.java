/*
 * A topic node of a mind-map diagram. It holds a parent link, one children list that mixes sides,
 * a fold flag, a note, the edge to its parent, an optional boundary, icon keys and an attached
 * image. Sibling order, side membership, hierarchy level and visibility are worked out on each
 * call by scanning the children list and walking parent links; none of them is cached. Icon and
 * image changes resize the node, shift left-side topics so their right edge stays in place, and
 * then ask the owning UMindMapDiagram to lay out again. storeState and restoreState move the
 * fields through a Hashtable, and setDepth pushes drawing depth down to the children, the edge,
 * the boundary and any links.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jutil.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UserIcon;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MMTopicPresentation extends TextPresentation implements
        IMMTopicPresentation {

    static final long serialVersionUID = -7157015426138780164L;

    /**
     * Null marks a top-level topic (see isTop); both the root and floating topics have no parent.
     */
    private IMMTopicPresentation parent;
    /**
     * Raw list of child topics of every side. Sibling order on one side is the order of that
     * side's entries in this list. remove() sets it to null.
     */
    private List children = new ArrayList();
    /**
     * Compared against "left", "right" and "center". Most checks use case-sensitive equals;
     * addTopicWithPosition uses equalsIgnoreCase.
     */
    private String position = "right";

    /**
     * Transient, so after deserialization both branch heights start at 0 until the setters are
     * called again.
     */
    private transient double rightBranchHeight = 0;
    private transient double leftBranchHeight = 0;

    private boolean isFolded = false;

    // moved into the style map when deserialized.
    private Map customStyleMap = null;

    /**
     * whether to fix horizontal position.
     */
    private boolean fixHorizontalPosition = false;

    private String note;

    /**
     * Only a top topic may lack an edge; validateNull reports a missing edge on any other topic.
     */
    private IMMEdgePresentation edge;

    private IMMBoundaryPresentation boundary;

    /**
     * Icon key strings, in display order. The list stays null until the first icon is added, and
     * validateIcons reports any element that is not a String.
     */
    private List icons;

    private IImagePresentation imagePresentation;

    /**
     * Stored hierarchy index; getTopicIndex returns it only for top topics and computes it for all
     * others.
     */
    private int index;

    private static final Logger logger = LoggerFactory.getLogger(MMTopicPresentation.class);

    /**
     * @see IJomtPresentation#move(Vec2d)
     * @param vector .
     */
    public void move(final Vec2d vector) {
        // Every move pins the horizontal position. setWidth saves and restores this flag around
        // its own diagram moves, so moves caused by resizing leave the flag as it was.
        super.move(vector);
        this.setFixHorizontalPosition(true);
    }

    public void update(final Observable arg0, final Object arg1) {
        // The update argument is dropped and null is passed to TextPresentation instead.
        super.update(arg0, null);
    }

    /**
     * @see JP.co.obnevio.caddies.jomt.jmodel.TextPresentation#storeState(java.util.Hashtable)
     */
    public void storeState(final Hashtable h) {
        if (this.parent != null) {
            // The parent is stored only when present, but "hasParent" is always stored. This lets
            // restoreState tell "no parent" apart from "key absent" and clear the field.
            h.put("parent", this.parent);
        }
        h.put("hasParent", this.parent != null);
        if (this.children != null) {
            // The children list goes into the snapshot through CollectionUtil.copyList rather than
            // as the live field.
            h.put("children", CollectionUtil.copyList(this.children));
        }
        h.put("position", this.position);
        h.put("topicIndex", this.index);
        h.put("isFolded", this.isFolded);
        h.put("fixHorizontalPosition", this.fixHorizontalPosition);
        if (this.note != null) {
            h.put("note", this.note);
        }
        if (this.edge != null) {
            h.put("edge", this.edge);
        }
        // "hasEdge" plays the same role for the edge as "hasParent" does for the parent: an
        // explicit FALSE makes restoreState clear the field.
        h.put("hasEdge", this.edge != null);
        if (this.boundary != null) {
            h.put("boundary", this.boundary);
            h.put("is_boundary_exist", Boolean.TRUE);
        } else {
            h.put("is_boundary_exist", Boolean.FALSE);
        }
        if (this.icons != null) {
            h.put("icons", CollectionUtil.copyList(this.icons));
            h.put("is_icons_exists", Boolean.TRUE);
        } else {
            h.put("is_icons_exists", Boolean.FALSE);
        }
        if (this.imagePresentation != null) {
            // The snapshot holds a clone of the image, given the same composite parent as the
            // current image, so the live image object is not placed in the Hashtable.
            IImagePresentation imp = (IImagePresentation) this.imagePresentation
                    .clone();
            imp.setCompositeParent(this.imagePresentation.getCompositeParent());
            h.put("imagePresentation", imp);
            h.put("is_imagePresentation_exists", Boolean.TRUE);
        } else {
            h.put("is_imagePresentation_exists", Boolean.FALSE);
        }
        // TextPresentation adds its own keys after this class's keys.
        super.storeState(h);
    }

    /**
     * @see TextPresentation#restoreState(Hashtable)
     * @param h .
     */
    public void restoreState(final Hashtable h) {
        // The observable is marked changed before any field is touched. Notifying observers is
        // left to the caller.
        setChanged();
        // Each value is applied only when its key is present; an explicit FALSE flag then clears
        // the field. The clearing check runs after the set, so the flag wins. For example, a
        // snapshot of a top topic has hasParent=FALSE and no "parent" key, so the restore sets
        // parent to null even if the topic gained a parent since.
        if (h.get("parent") != null) {
            this.parent = (IMMTopicPresentation) h.get("parent");
        }
        if (h.get("hasParent") instanceof Boolean
                && Boolean.FALSE.equals(h.get("hasParent"))) {
            this.parent = null;
        }
        if ((List) h.get("children") != null) {
            this.children = CollectionUtil.copyList((List) h.get("children"));
        }
        if ((String) h.get("position") != null) {
            this.position = (String) h.get("position");
        }
        // storeState autoboxes the int index, so an Integer is expected here.
        if (h.get("topicIndex") instanceof Integer) {
            this.index = ((Integer) h.get("topicIndex")).intValue();
        }
        if ((Boolean) h.get("isFolded") != null) {
            this.isFolded = ((Boolean) h.get("isFolded")).booleanValue();
        }
        if ((Boolean) h.get("fixHorizontalPosition") != null) {
            this.fixHorizontalPosition = ((Boolean) h
                    .get("fixHorizontalPosition")).booleanValue();
        }
        if ((String) h.get("note") != null) {
            this.note = (String) h.get("note");
        }
        if ((IMMEdgePresentation) h.get("edge") != null) {
            this.edge = (IMMEdgePresentation) h.get("edge");
        }
        if (h.get("hasEdge") instanceof Boolean
                && Boolean.FALSE.equals(h.get("hasEdge"))) {
            this.edge = null;
        }
        if ((IMMBoundaryPresentation) h.get("boundary") != null) {
            this.boundary = (IMMBoundaryPresentation) h.get("boundary");
        }
        if (h.get("is_boundary_exist") != null
                && !((Boolean) h.get("is_boundary_exist")).booleanValue()) {
            this.boundary = null;
        }
        if (h.get("icons") != null) {
            this.icons = CollectionUtil.copyList((List) h.get("icons"));
        }
        if (h.get("is_icons_exists") != null
                && !((Boolean) h.get("is_icons_exists")).booleanValue()) {
            this.icons = null;
        }
        // The snapshot's image is cloned again before it is installed. The Hashtable object itself
        // never becomes this topic's image, so the same snapshot can be restored more than once.
        if (h.get("imagePresentation") instanceof IImagePresentation) {
            IImagePresentation imp = (IImagePresentation) h
                    .get("imagePresentation");
            IImagePresentation impClone = (IImagePresentation) imp.clone();
            impClone.setCompositeParent(imp.getCompositeParent());
            this.imagePresentation = impClone;
        }
        if (h.get("is_imagePresentation_exists") != null
                && !((Boolean) h.get("is_imagePresentation_exists"))
                        .booleanValue()) {
            this.imagePresentation = null;
        }
        super.restoreState(h);
    }

    /**
     * @see TextPresentation#clone()
     * @return .
     */
    public Object clone() {
        // Parent, edge and boundary are shared by reference with the clone. The children and icon
        // lists go through CollectionUtil.copyList, and the image is cloned separately.
        MMTopicPresentation p = (MMTopicPresentation) super.clone();
        if (this.parent != null) {
            p.setParent(this.parent);
        }
        if (this.children != null) {
            p.setChildren(CollectionUtil.copyList(this.children));
        }
        p.setPosition(this.position);
        p.setTopicIndex(this.getTopicIndex());
        p.setFolded(this.isFolded);
        p.setFixHorizontalPosition(this.fixHorizontalPosition);
        if (this.note != null) {
            p.setNote(this.note);
        }
        if (this.edge != null) {
            p.setEdge(this.edge);
        }
        if (this.boundary != null) {
            p.setBoundary(this.boundary);
        }
        if (this.icons != null) {
            p.setIcons(CollectionUtil.copyList(this.icons));
        }
        if (this.imagePresentation != null) {
            p.imagePresentation = (IImagePresentation) this.imagePresentation
                    .clone();
            // The cloned image's composite parent is set to the new clone only when the original
            // image had one.
            if (this.imagePresentation.getCompositeParent() != null) {
                p.imagePresentation.setCompositeParent(p);
            }
        }
        return p;
    }

    /**
     * @see TextPresentation#remove()
     */
    public void remove() {
        ((UMindMapDiagram) getDiagram()).removeFloatingTopic(this);
        // The diagram's floating-topic list is updated first, then TextPresentation's removal
        // runs, then the local links are dropped.
        super.remove();
        if (this.children != null) {
            // After this, children is null, so methods that scan children, such as
            // getChildren(String), must not be called on a removed topic.
            this.children = null;
        }
        if (this.parent != null) {
            // The topic is detached from its parent's children list before the back link is
            // cleared.
            this.parent.removeChildren(this);
            this.parent = null;
        }
        if (this.edge != null) {
            this.edge = null;
        }
        if (this.boundary != null) {
            this.boundary = null;
        }
        if (this.icons != null) {
            this.icons = null;
        }
        if (this.imagePresentation != null) {
            // The attached image is removed as well, and its composite parent is cleared.
            this.imagePresentation.remove();
            this.imagePresentation.setCompositeParent(null);
            this.imagePresentation = null;
        }
    }

    /**
     * @see JP.co.obnevio.caddies.jomt.jmodel.TextPresentation#validate(JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore)
     * 
     * @param jomtEntityStore
     */
    public void validate(final JomtEntityStore jomtEntityStore) {
        // The base checks run first, then this class's checks. Each check only reports through the
        // error helpers and does not stop the later checks.
        super.validate(jomtEntityStore);
        validatePosition();
        validateNull();
        validateChildren(jomtEntityStore);
        validateEdge();
        validateIcons();
    }

    private void validatePosition() {
        // Only a non-floating top topic, the root, must be centred; floating top topics may carry
        // any position.
        if (this.isTop() && !isFloatingTopic()) {
            String pos = getPosition();
            if (pos != null && !pos.equals("center")) {
                errorMsg(this, "this root topic's position should be center.");
            }
        }
    }

    private void validateNull() {
        if (!this.isTop() && this.edge == null) {
            nullErrorMsg(this, "edge");
        }
    }

    private void validateChildren(final JomtEntityStore jomtEntityStore) {
        // Each child must be valid, must be present in the entity store, and must point back to
        // this topic as its parent.
        for (IMMTopicPresentation p : (List<IMMTopicPresentation>) this.children) {
            if (!p.isValid()) {
                isValidErrorMsg(this, "children");
            }
            if (!jomtEntityStore.containsEntity(p)) {
                entityErrorMsg(this, "children");
            }
            if (p.getParent() == null) {
                nullErrorMsg(this, "children's parent topic");
            }
            if ((p.getParent() != null) && !p.getParent().equals(this)) {
                errorMsg(this, "child parent topic of this" + " is different from this");
            }
        }
    }

    private void validateEdge() {
        // When the edge knows its parent topic, that topic must be the same as this topic's
        // parent.
        if (!this.isTop() && (this.edge != null) && (this.edge.getParentTopic() != null)
                && !this.edge.getParentTopic().equals(this.getParent())) {
            errorMsg(this, "edge's parent topic of this is different "
                    + "from parent topic of this");
        }
    }

    private void validateIcons() {
        if (this.icons != null) {
            for (Object o : this.icons) {
                if (!(o instanceof String)) {
                    isValidErrorMsg(this, "icons is not String");
                }
            }
        }
    }

    /*
     * (non Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation#isRoot()
     */
    public boolean isRoot() {
        // The topic the diagram registers as root always counts. Otherwise any top topic not in
        // the floating list counts; for example, a top topic listed as floating is not a root
        // unless the diagram names it root.
        if (this.getDiagram() != null) {
            if (((UMindMapDiagram) this.getDiagram()).getRoot() == this) {
                return true;
            }
        }
        if (this.isTop() && !this.isFloatingTopic()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * topic is floating topic or not.
     * 
     * @return if true, topic is floating topic.
     */
    public boolean isFloatingTopic() {
        // Only top topics can be floating, and only if the diagram's floating-topic list contains
        // them. Without a diagram or a list the answer is false.
        if (this.isTop() && this.getDiagram() != null) {
            UMindMapDiagram dgm = (UMindMapDiagram) this.getDiagram();
            if (dgm.getFloatingTopics() != null) {
                return dgm.getFloatingTopics().contains(this);
            }
        }
        return false;
    }

    /**
     * @return これがトップレベルの子供かどうかを、面倒でも愚直に調べます。
     */
    public boolean isTop() {
        if (this.parent == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return これの全子トピックの数を返します。
     */
    public int getAllChildrenTopicNumber() {
        // Counts the children of every side, centre included.
        return this.children.size();
    }

    /**
     * @return これの左側子トピックの数を返します。
     */
    public int getLeftChildrenTopicNumber() {
        // Counts exact "left" matches only; centre children are in neither the left count nor the
        // right count.
        int leftTopicNumber = 0;
        for (int i = 0; i < this.children.size(); i++) {
            if (((IMMTopicPresentation) this.children.get(i)).getPosition()
                    .equals("left")) {
                leftTopicNumber++;
            }
        }
        return leftTopicNumber;
    }

    /**
     * @return this's children topics of left side.
     */
    public List getLeftChildrenTopics() {
        List leftTopics = new ArrayList();
        for (int i = 0; i < this.children.size(); i++) {
            IMMTopicPresentation topic = (IMMTopicPresentation) this.children.get(i);
            if (topic.getPosition().equals("left")) {
                leftTopics.add(topic);
            }
        }
        return leftTopics;
    }

    /**
     * @return これの右側子トピックの数を返します。
     */
    public int getRightChildrenTopicNumber() {
        int rightTopicNumber = 0;
        for (int i = 0; i < this.children.size(); i++) {
            if (((IMMTopicPresentation) this.children.get(i)).getPosition()
                    .equals("right")) {
                rightTopicNumber++;
            }
        }
        return rightTopicNumber;
    }

    /**
     * @return this's children topics of right side.
     */
    public List getRightChildrenTopics() {
        List rightTopics = new ArrayList();
        for (int i = 0; i < this.children.size(); i++) {
            IMMTopicPresentation topic = (IMMTopicPresentation) this.children.get(i);
            if (topic.getPosition().equals("right")) {
                rightTopics.add(topic);
            }
        }
        return rightTopics;
    }

    /**
     * @return this's children topic, which is first right side.
     */
    public IMMTopicPresentation getRightFirstChild() {
        // Returns the first right child whose previous sibling is null. Because getPreChildTopic
        // uses the parent's list order, with consistent parent links the first entry qualifies. If
        // none qualifies, the last scanned child is returned; with no right children the result is
        // null.
        List rights = getRightChildrenTopics();
        IMMTopicPresentation ret = null;
        for (int i = 0; i < rights.size(); i++) {
            ret = (IMMTopicPresentation) rights.get(i);
            if (ret.getPreChildTopic() == null) {
                return ret;
            }
        }
        return ret;
    }

    /**
     * @return this's children topic, which is last right side.
     */
    public IMMTopicPresentation getRightLastChild() {
        // getNextChildTopic is null only for the last same-side entry, so the scan ends on the
        // last right child; with no right children the result is null.
        List rights = getRightChildrenTopics();
        IMMTopicPresentation ret = null;
        for (int i = 0; i < rights.size(); i++) {
            ret = (IMMTopicPresentation) rights.get(i);
            if (ret.getNextChildTopic() == null) {
                return ret;
            }
        }
        return ret;
    }

    /**
     * @return this's children topic, which is first left side.
     */
    public IMMTopicPresentation getLeftFirstChild() {
        // Same search as getRightFirstChild, over the "left" children.
        List lefts = getLeftChildrenTopics();
        IMMTopicPresentation ret = null;
        for (int i = 0; i < lefts.size(); i++) {
            ret = (IMMTopicPresentation) lefts.get(i);
            if (ret.getPreChildTopic() == null) {
                return ret;
            }
        }
        return ret;
    }

    /**
     * @return this's children topic, which is last left side.
     */
    public IMMTopicPresentation getLeftLastChild() {
        // Same search as getRightLastChild, over the "left" children.
        List lefts = getLeftChildrenTopics();
        IMMTopicPresentation ret = null;
        for (int i = 0; i < lefts.size(); i++) {
            ret = (IMMTopicPresentation) lefts.get(i);
            if (ret.getNextChildTopic() == null) {
                return ret;
            }
        }
        return ret;
    }

    /*
     * (non Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation#getTopicIndex()
     */
    public int getTopicIndex() {
        // Top topics, the root included, report their stored index. For example, a root storing 0
        // gives its children 1 and its grandchildren 2.
        if (this.isTop()) {
            return this.index;
        } else if (this.isRoot()) {
            // オーバーレイトピックを除く
            return 0;
        }
        // A non-top topic that the diagram still registers as root got 0 above; every other topic
        // is one level below its parent.
        return this.getParent().getTopicIndex() + 1;
    }

    /*
     * (non Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation#setTopicIndex(int)
     */
    public void setTopicIndex(int index) {
        // The index only affects what getTopicIndex returns while this topic is top-level.
        setChanged();
        this.index = index;
    }

    /**
     * @param index .
     * @return a topic, which has same hierarchy index in its last child topic.
     */
    public IMMTopicPresentation getLastChildWithSameHierarchy(int index) {
        // If this topic is shown, the search walks down through last children until it meets a
        // topic at the requested level, or returns the deepest topic reached when children run
        // out. For example, from a root at level 0 asking for level 2, the last child (level 1)
        // does not match, so its last child (level 2) is returned; if that level-1 child has no
        // children, it is returned itself.
        if (this.isShowWithFolded()) {
            List children = getChildren();
            if (children.size() > 0) {
                IMMTopicPresentation ret = (IMMTopicPresentation) children
                        .get(children.size() - 1);
                if (index == ret.getTopicIndex()) {
                    return ret;
                } else {
                    return ret.getLastChildWithSameHierarchy(index);
                }
            } else {
                return this;
            }
        } else {
            // A topic hidden by folding hands the search to its parent.
            return getParent().getLastChildWithSameHierarchy(index);
        }
    }

    /**
     * @param index .
     * @return a topic, which has same hierarchy index in its first child topic.
     */
    public IMMTopicPresentation getFirstChildWithSameHierarchy(int index) {
        // Mirrors getLastChildWithSameHierarchy, following the first child at each step instead of
        // the last.
        if (this.isShowWithFolded()) {
            List children = getChildren();
            if (children.size() > 0) {
                IMMTopicPresentation ret = (IMMTopicPresentation) children
                        .get(0);
                if (index == ret.getTopicIndex()) {
                    return ret;
                } else {
                    return ret.getFirstChildWithSameHierarchy(index);
                }
            } else {
                return this;
            }
        } else {
            return getParent().getFirstChildWithSameHierarchy(index);
        }
    }

    /**
     * @return 兄トピックを返します。
     */
    public IMMTopicPresentation getPreChildTopic() {
        // Siblings are only the parent's children on this topic's side, in list order. A top
        // topic, an only child on its side, or a topic not found in the list gets null.
        if (this.isTop()) {
            return null;
        }
        List children = this.getParent().getChildren(this.getPosition());
        int index = 0;
        if (children.size() > 1) {
            for (int i = 0; i < children.size(); i++) {
                if (((IMMTopicPresentation) children.get(i)).equals(this)) {
                    index = i;
                    break;
                }
            }
            if (index - 1 >= 0) {
                return (IMMTopicPresentation) children.get(index - 1);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * @return 弟トピックを返します。
     */
    public IMMTopicPresentation getNextChildTopic() {
        // Uses the same side-filtered list as getPreChildTopic. Null means this is the last entry
        // on its side.
        if (this.isTop()) {
            return null;
        }
        List children = this.getParent().getChildren(this.getPosition());
        int index = 0;
        if (children.size() > 0) {
            for (int i = 0; i < children.size(); i++) {
                if (((IMMTopicPresentation) children.get(i)).equals(this)) {
                    index = i;
                    break;
                }
            }
            if (index + 1 < children.size()) {
                return (IMMTopicPresentation) children.get(index + 1);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * @return root topic's next root topic. If next topic doesn't exists,
     *         return null.
     */
    public IMMTopicPresentation getNextRootChildTopic() {
        // Walks up until it reaches the ancestor whose parent is top-level, then returns that
        // ancestor's next sibling on the ancestor's own side. For example, a grandchild under a
        // right-side first-level topic A returns A's next right sibling, or null if A is the last
        // one.
        if (this.isTop()) {
            return null;
        }
        if (this.getParent().isTop()) {
            List children = this.getParent().getChildren(this.getPosition());
            int index = 0;
            if (children.size() > 0) {
                for (int i = 0; i < children.size(); i++) {
                    if (((IMMTopicPresentation) children.get(i)).equals(this)) {
                        index = i;
                        break;
                    }
                }
                if (index + 1 < children.size()) {
                    return (IMMTopicPresentation) children.get(index + 1);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return this.getParent().getNextRootChildTopic();
        }
    }

    /**
     * @return a height of all icons(user and system).
     */
    public double getAllIconsHeight() {
        // Icons sit in one row, so the row's height is the tallest icon, not the sum of the
        // heights.
        if (this.icons == null || this.icons.size() == 0) {
            return 0;
        } else {
            double h = 0;
            for (int i = 0; i < this.icons.size(); i++) {
                ImageIcon icon = UPresentation.getImageIcon((String) this.icons.get(i));
                if (h < icon.getIconHeight()) {
                    h = icon.getIconHeight();
                }
            }
            return h;
        }
    }

    /**
     * 
     * @return テンプレートとユーザに設定されたすべてアイコンの幅を返します
     */
    public double getAllIconsWidth() {
        if (this.icons == null || this.icons.size() == 0) {
            return 0;
        } else {
            double w = 0;
            for (int i = 0; i < this.icons.size(); i++) {
                // Widths are summed because the icons are laid side by side. Both loops call
                // UPresentation's getImageIcon explicitly, not this class's static one.
                w += UPresentation.getImageIcon((String) this.icons.get(i)).getIconWidth();
            }
            return w;
        }
    }

    /**
     *@return 添付するイメージの高さ
     */
    public double getImageHeight() {
        if (this.imagePresentation != null) {
            return this.imagePresentation.getHeight();
        } else {
            return 0;
        }
    }

    /**
     *@return 添付するイメージの幅
     */
    public double getImageWidth() {
        if (this.imagePresentation != null) {
            return this.imagePresentation.getWidth();
        } else {
            return 0;
        }
    }

    /**
     * @param parent .
     */
    /*
     * (non Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation#setParent(JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation)
     */
    public void setParent(final IMMTopicPresentation parent) {
        // The observable is marked changed even when the parent is unchanged and the method
        // returns early.
        setChanged();
        if (this.parent == parent) {
            return;
        }
        // A topic that becomes top-level is unfolded.
        this.parent = parent;

        //逆に省かれた場合
        if (parent == null) {
            setFolded(false);
        }
    }

    /**
     * @return 親トピック。ない場合は<code>null</code>を返します。
     */
    /*
     * (non Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation#getParent()
     */
    public IMMTopicPresentation getParent() {
        return this.parent;
    }

    /**
     * @param children .
     */
    /*
     * (non Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation#setChildren(java.util.List)
     */
    public void setChildren(final List children) {
        setChanged();
        // The given list is kept by reference, not copied; clone passes in the result of
        // CollectionUtil.copyList.
        this.children = children;
    }

    /**
     * @return children List.
     */
    /*
     * (non Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation#getChildren()
     */
    public List getChildren() {
        return this.children;
    }

    /**
     * @param key .
     * @return children List which position is <code>key</code>.
     */
    /*
     * (non Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation#getChildren(java.lang.String)
     */
    public List getChildren(final String key) {
        // Returns a new list with the children whose position equals key exactly, keeping list
        // order. Sibling navigation relies on this order.
        List ret = new ArrayList();
        for (int i = 0; i < this.children.size(); i++) {
            IMMTopicPresentation p = (IMMTopicPresentation) this.children.get(i);
            if (p.getPosition().equals(key)) {
                ret.add(p);
            }
        }
        return ret;
    }

    /**
     * @param children .
     */
    /*
     * (non Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation#addChildren(JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation)
     */
    public void addChildren(final IMMTopicPresentation children) {
        setChanged();
        // Appends at the end of the shared list whatever the child's side.
        this.children.add(children);
    }

    /**
     * add children. The index is clamped to the range of the children list.
     * @param children 
     * @param index
     */
    public void addChildren(IMMTopicPresentation children, int index) {
        setChanged();
        // The index counts positions in the whole mixed list. For example, with 3 children, 7
        // clamps to 3 (append) and -2 clamps to 0.
        index = Math.max(0, index);
        index = Math.min(getChildren().size(), index);
        logger.debug("index={}", index);
        this.children.add(index, children);
    }

    /**
     * add children with a position
     * @param children
     * @param index
     * @param position
     */
    public void addChildren(IMMTopicPresentation children, int index,
            String position) {
        setChanged();
        // Here the index counts only the children of the target side and is clamped to their
        // number. The child's position is set before insertion so that it already carries the new
        // side.
        index = Math.max(0, index);
        index = Math.min(getChildren(position).size(), index); // add to just behinde of the topic
        children.setPosition(position);

        // The debug listing is built only when debug logging is on, which avoids the count and the
        // loops otherwise.
        if (logger.isDebugEnabled()) {
            int rightSize = getRightChildrenTopicNumber();
            logger.debug("position={} index={} rightSize={}", position, index,
                    rightSize);//テスト用
            for (Object object : this.children) {
                if (object instanceof IMMTopicPresentation) {
                    IMMTopicPresentation child = (IMMTopicPresentation) object;
                    String label = child.getLabel();
                    logger.debug("children before:{}", label);
                }
            }
        }

        addTopicWithPosition(children, index, position);

        if (logger.isDebugEnabled()) {            
            for (Object object : this.children) {
                if (object instanceof IMMTopicPresentation) {
                    IMMTopicPresentation child = (IMMTopicPresentation) object;
                    String label = child.getLabel();
                    logger.debug("children after:{}", label);
                }
            }
        }
    }
    
    private void addTopicWithPosition(IMMTopicPresentation children, int index,
            String position) {
        // Turns a side-relative index into a position in the mixed children list. Children are
        // split into "right" (case-insensitive) and all others, so for a non-right position the
        // index counts left and centre children together. For example, [R0, L0, R1, L1] with a
        // left insert at index 1 inserts before L1, giving [R0, L0, R1, new, L1]; a right insert
        // at index 2 finds no node and appends.
        List allChildrenWithRightAndLeftSplit = this.children;
        int myIndex = index;
        List childrenWithSpecificPosition = new ArrayList();
        List anotherPositionChildren = new ArrayList();
        for (Object object2 : allChildrenWithRightAndLeftSplit) {
            if (object2 instanceof IMMTopicPresentation) {
                IMMTopicPresentation anotherChild = (IMMTopicPresentation) object2;
                if (anotherChild.getPosition().equalsIgnoreCase("right")) {
                    childrenWithSpecificPosition.add(anotherChild);
                } else {
                    anotherPositionChildren.add(anotherChild);
                }
            }
        }
        IMMTopicPresentation insertBeforeNode = null;
        if (position.equalsIgnoreCase("right")) {
            if (childrenWithSpecificPosition.size() > myIndex) {
                insertBeforeNode = (IMMTopicPresentation) childrenWithSpecificPosition
                        .get(myIndex);
            }
        } else {
            if (anotherPositionChildren.size() > myIndex) {
                insertBeforeNode = (IMMTopicPresentation) anotherPositionChildren
                        .get(myIndex);
            }
        }
        if (insertBeforeNode != null) {
            int idx = allChildrenWithRightAndLeftSplit
                    .indexOf(insertBeforeNode);
            // The node was taken from the same list, so indexOf finds it. The side index remains
            // as a fallback only if it does not.
            if (idx != -1) {
                myIndex = idx;
            }
            allChildrenWithRightAndLeftSplit.add(myIndex, children);
        } else {
            allChildrenWithRightAndLeftSplit.add(children);
        }
    }

    /**
     * @param children .
     */
    /*
     * (non Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation#removeChildren(JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation)
     */
    public void removeChildren(final IMMTopicPresentation children) {
        // A removed topic has a null children list, so the removal is skipped there.
        if (this.children != null) {
            setChanged();
            this.children.remove(children);
        }
    }

    /**
     * @param position .
     */
    /*
     * (non Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation#setPosition(java.lang.String)
     */
    public void setPosition(final String position) {
        setChanged();
        this.position = position;
    }

    public void setPositionRecursively(final String position) {
        // This topic and all its descendants move to one side. Every descendant is updated through
        // setPosition, so each one is marked changed.
        setPosition(position);
        for (IMMTopicPresentation topic : (List<IMMTopicPresentation>) this.getAllChildren()) {
            topic.setPosition(position);
        }
    }

    /**
     * @return position.
     */
    /*
     * (non Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation#getPosition()
     */
    public String getPosition() {
        return this.position;
    }

    public boolean isPositionCenter() {
        return getPosition().equals("center");
    }

    public boolean isPositionLeft() {
        return getPosition().equals("left");
    }

    public boolean isPositionRight() {
        return getPosition().equals("right");
    }

    /**
     * @return Returns the rightBranchHeight.
     */
    public double getRightBranchHeight() {
        return this.rightBranchHeight;
    }

    /**
     * @return Returns the leftBranchHeight.
     */
    public double getLeftBranchHeight() {
        return this.leftBranchHeight;
    }

    /**
     * @param leftBranchHeight The leftBranchHeight to set.
     */
    public void setLeftBranchHeight(final double leftBranchHeight) {
        // These heights are only stored here; the setters mark the topic changed but nothing in
        // this class reads the values back.
        setChanged();
        this.leftBranchHeight = leftBranchHeight;
    }

    /**
     * @param rightBranchHeight The rightBranchHeight to set.
     */
    public void setRightBranchHeight(final double rightBranchHeight) {
        setChanged();
        this.rightBranchHeight = rightBranchHeight;
    }

    /*
     * (non Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation#setFolded(boolean)
     */
    public void setFolded(final boolean isFolded) {
        setChanged();
        this.isFolded = isFolded;
    }

    /*
     * (non Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation#isFolded()
     */
    public boolean isFolded() {
        return this.isFolded;
    }

    /**
     * 
     * 親のいずれかが畳まれている場合は<code>true</code>を返します。
     */
    public boolean isParentFolded() {

        // 自身が折り畳ている場合は親の折り畳み状態にかかわらずtrueにする。
        if (isFolded) {
            // isParentFolded is true if this topic, or any ancestor below the top-level topic, is
            // folded. The recursion stops at the first ancestor whose parent is top-level, so a
            // folded top topic does not count when reached from a child. For example, in root →
            // A(folded) → B, B.isParentFolded() is true through A.
            return true;
        }
        if (parent != null) {
            // 親が単なるroot topicの場合
            if (parent.isTop()) {
                return isFolded;
            } else {
                return parent.isParentFolded();
            }
        }
        return isFolded;
    }

    /**
     * 「すべての」親が畳まれている場合のみ、<code>true</code>を返します。
     */
    public boolean isAllParentFolded() {
        // 普通にparenntがnullだとか・・・。
        if (parent == null || parent.isTop()) {
            // With no parent or a top-level parent the result is false. Otherwise it is true as
            // soon as the parent, or any non-top ancestor above it, is folded.
            return false;
        }
        return parent.isParentFolded();
    }

    /**
     * 表示/非表示のトピック判定を行います。非表示の場合には<code>false</code>を、
     *  表示する場合には<code>true</code>を返します。
     */
    public boolean isShowWithFolded() {
        // A folded topic is itself still shown and only hides its descendants, unless an
        // ancestor's fold hides it. An unfolded topic is hidden when isParentFolded finds a folded
        // non-top ancestor. For example, in root → A(folded) → B, A is shown and B is hidden.
        if (this.isFolded()) {
            if (this.getParent() != null && this.getParent().isParentFolded()) {
                return false;
            }
            return true;
        }
        if (this.isParentFolded()) {
            return false;
        }
        return true;
    }

    /**
     * @param fixHorizontalPosition
     *            The fixHorizontalPosition to set.
     */
    public void setFixHorizontalPosition(final boolean fixHorizontalPosition) {
        setChanged();
        this.fixHorizontalPosition = fixHorizontalPosition;
    }

    public void setFoldedStr(final String isFolded) {
        // Boolean.valueOf yields true only for "true" in any case; null or any other text gives
        // false. Unlike setFolded, this does not mark the topic changed.
        this.isFolded = Boolean.valueOf(isFolded).booleanValue();
    }

    public void setFixHorizontalPositionStr(final String val) {
        this.fixHorizontalPosition = Boolean.valueOf(val).booleanValue();
    }

    /**
     * The note arrives URL-encoded. A null decode result becomes an empty note, and setNote marks
     * the topic changed.
     */
    public void setEncodeNote(String str) {
        String defaultNote = "";
        String note = CollectionUtil.urlDecode(str);
        if (note == null) {
            note = defaultNote;
        }
        setNote(note);
    }

    /**
     * @return Returns the fixHorizontalPosition.
     */
    public boolean getFixHorizontalPosition() {
        return this.fixHorizontalPosition;
    }

    /**
     * @param note The note to set.
     */
    public void setNote(final String note) {
        setChanged();
        this.note = note;
    }

    /**
     * @return String note. W/o URL encode.
     */
    public String getNote() {
        return this.note;
    }

    /**
     * @param edge The edge to set.
     */
    public void setEdge(final IMMEdgePresentation edge) {
        setChanged();
        this.edge = edge;
    }

    /**
     * @return Returns the edge.
     */
    public IMMEdgePresentation getEdge() {
        return this.edge;
    }

    public void setIcons(final List icons) {
        setChanged();
        this.icons = icons;
    }

    public List getIcons() {
        return this.icons;
    }

    /**
     * 
     * iconkeyからイメージアイコンを得ます
     * @param key
     * @return アイコンイメージ
     */
    public static ImageIcon getImageIcon(final String key) {
 
        // The icon is first looked up in the editor bundle under
        // "diagramview.popupmenu.mm_<key>.image"; for example, key "x" reads
        // "diagramview.popupmenu.mm_x.image". When the bundle has no entry, the project's user
        // icon with that key supplies its thumbnail, and only if there is none is a fixed default
        // image file used.
        String iconName = MessageBundles.getDiagramEditorProps()
                .getString("diagramview.popupmenu.mm_"+key+".image");

        if(iconName == null){
            MMUserIconManager uim = MMUserIconManager.instance();
            UserIcon ui = uim.getProjectUserIconInfo().getUserIcon(key);
            if(ui != null){
                return ui.getThumbnail();
            }
            iconName = "mm_image_astah.png";
        }
        return JomtUtilities2.getIcon(iconName);
    }
    
    
    /**
     * IDからイメージアイコンのラベルを得ます
     * @param key iconのキー
     * @return String アイコンのラベル
     */
    public static String getImageIconLabel(String key) {

        // Label lookup with the same order as getImageIcon: bundle key
        // "diagramview.popupmenu.mm_<key>.label", then the project user icon's label, then a fixed
        // default label.
        String label = MessageBundles.getDiagramEditorProps()
                .getString("diagramview.popupmenu.mm_"+key+".label");

        if(label == null){
            MMUserIconManager uim = MMUserIconManager.instance();
            UserIcon ui = uim.getProjectUserIconInfo().getUserIcon(key);
            if(ui != null){
                return ui.getIconLabel();
            }
            label = "JUDE";
        }
        return label;
    }

    /**
     * @param icon .
     */
    /*
     * (non Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation#addIcon(java.lang.String)
     */
    public void addIcon(final String icon) {
        setChanged();
        if (this.icons == null) {
            this.icons = new ArrayList();
        }
        // The gap between the text and the icon row is paid once, so padding is added only with
        // the first icon.
        double padding = 0;
        if (this.icons.isEmpty()) {
            padding = MindMapStyles.getIconPadding(this);
        }
        this.icons.add(icon);
        ImageIcon icn = UPresentation.getImageIcon(icon);
        // For example, width 100, first icon 16 wide and padding 4 give width 120. A left-side
        // topic also moves 20 to the left so its right edge stays in place.
        setSize(getWidth() + icn.getIconWidth() + padding, getHeight());
        if (this.getPosition().equals("left")) {
            setLocation(new Pnt2d(this.location.x - icn.getIconWidth()
                    - padding, this.location.y));
        }
        // Only the topic's own side is laid out again.
        if (this.getDiagram() != null) {
            ((UMindMapDiagram) this.getDiagram()).startLayout(getPosition());
        }
    }

    /**
     * XMIファイルからの読み込み時に使用されます<br>
     * UIへの反映は行いません
     * @param icon .
     */
    public void setIcon(final String icon) {
        // Used while loading: the key is recorded without resizing, without a change mark and
        // without layout.
        if (this.icons == null) {
            this.icons = new ArrayList();
        }
        this.icons.add(icon);
    }

    /*
     * (non Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation#removeAllIcons()
     */
    public void removeAllIcons() {
        // Instead of subtracting widths one by one, resize() works out the size again from
        // scratch.
        if (this.icons == null || this.icons.isEmpty()) {
            return;
        }
        setChanged();
        this.icons.clear();
        this.resize();
        if (this.getDiagram() != null) {
            ((UMindMapDiagram) this.getDiagram()).startLayout(getPosition());
        }
    }

    /**
     * @param icon .
     */
    /*
     * (non Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation#removeIcon(java.lang.String)
     */
    public void removeIcon(final String icon) {
        setChanged();
        // The shared padding is taken away only when the last remaining icon goes, mirroring
        // addIcon.
        double padding = 0;
        if (this.icons.size() == 1) {
            padding = MindMapStyles.getIconPadding(this);
        }
        // The icon is looked up before removal so its width is still known. List.remove(Object)
        // drops the first equal key.
        ImageIcon imgIcon = UPresentation.getImageIcon(icon);
        this.icons.remove(icon);
        setSize(getWidth() - imgIcon.getIconWidth() - padding, getHeight());
        if (this.getPosition().equals("left")) {
            setLocation(new Pnt2d(this.location.x + imgIcon.getIconWidth()
                    + padding, this.location.y));
        }
        if (this.getDiagram() != null) {
            ((UMindMapDiagram) this.getDiagram()).startLayout(getPosition());
        }
    }

    /**
     * @see IMMTopicPresentation#removeIconFromIndex(int)
     * @param index .
     */
    public void removeIconFromIndex(final int index) {
        // An int argument selects List.remove(int), so the icon at that position is removed; the
        // sizing follows removeIcon.
        setChanged();
        double padding = 0;
        if (this.icons.size() == 1) {
            padding = MindMapStyles.getIconPadding(this);
        }
        ImageIcon icon = UPresentation.getImageIcon((String) this.icons.get(index));
        this.icons.remove(index);
        setSize(getWidth() - icon.getIconWidth() - padding, getHeight());
        if (this.getPosition().equals("left")) {
            setLocation(new Pnt2d(this.location.x + icon.getIconWidth()
                    + padding, this.location.y));
        }
        if (this.getDiagram() != null) {
            ((UMindMapDiagram) this.getDiagram()).startLayout(getPosition());
        }
    }

    public void setImagePresentationForXMI(final IImagePresentation imp) {
        // Used while loading: the image is installed without resizing, change mark or layout.
        this.imagePresentation = imp;
    }

    /**
     * @see IMMTopicPresentation#setImagePresentation(IImagePresentation)
     * @param imp .
     */
    public void setImagePresentation(final IImagePresentation imp) {
        // An existing image is removed first, which shrinks the node back, so the two images'
        // sizes are never added together.
        if (this.imagePresentation == null) {
            setChanged();
        } else {
            removeImagePresentation();
        }
        double padding = MindMapStyles.getIconPadding(this); // this variable will be used as both of icon and image padding.
        this.imagePresentation = imp;
        String placement = MindMapStyles.getImageStyle(this);
        // Side placement: width grows by the image width plus padding, and height becomes the
        // image height with a 4-unit margin above and below, but never less than the text's
        // default height. For example, a 40x30 image with default height 22 gives height 38.
        if ("left".equals(placement) || "right".equals(placement)) { // 移動は考慮済
            setWidth(getWidth() + imp.getWidth() + padding);
            double height = 4 + imp.getHeight() + 4;
            double defaultHeight = this.getDefaultHeight();
            if (height < defaultHeight) {
                height = defaultHeight;
            }
            setHeight(height);
        } else if ("top".equals(placement) || "bottom".equals(placement)) { // 移動は考慮済
            // Top or bottom placement stacks the image above or below the text. For example,
            // height 22, a 40x30 image and padding 4 give text height 14 and new height
            // 4+30+4+14+4=56, with a minimum width of 10+40+10=60 plus the icon row if there is
            // one.
            double textHeight = getHeight() - 4 - 4;
            double height = 4 + imp.getHeight() + padding + textHeight + 4;
            double defaultHeight = this.getDefaultHeight();
            if (height < defaultHeight) {
                height = defaultHeight;
            }
            double minimumWidth = 10 + imp.getWidth() + 10;
            if (this.icons != null && this.icons.size() > 0) {
                minimumWidth += padding + getAllIconsWidth();
            }
            setSize(getWidth() < minimumWidth ? minimumWidth : getWidth(),
                    height);

            // Left-side topics are shifted left by the image width plus padding.
            if (getPosition().equals("left")) {
                Pnt2d loc = new Pnt2d(this.location.x - imp.getWidth()
                        - padding, this.location.y);
                setLocation(loc);
            }
        }
        // Unlike the icon methods, this lays out the whole diagram rather than one side.
        if (this.getDiagram() != null) {
            ((UMindMapDiagram) this.getDiagram()).startLayout();
        }
    }

    /*
     * 
     * (non Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation#removeImagePresentation()
     */
    public void removeImagePresentation() {
        double padding;
        double height = 0;
        if (this.imagePresentation == null) {
            return;
        }
        setChanged();
        padding = MindMapStyles.getIconPadding(this);
        IImagePresentation imp = this.imagePresentation;
        // The field is cleared before the size is worked out, so the old image is read only
        // through the local variable.
        this.imagePresentation = null;
        String placement = MindMapStyles.getImageStyle(this);
        if ("left".equals(placement) || "right".equals(placement)) { // 移動は考慮済
            // Side placement: height drops by the image height plus one margin, but not below the
            // default height, and width drops by the image width plus padding.
            height = getHeight() - (imp.getHeight() + 4);
            double defaultHeight = this.getDefaultHeight();
            if (height < defaultHeight) {
                height = defaultHeight;
            }
            setSize(getWidth() - imp.getWidth() - padding, height);
        } else if ("top".equals(placement) || "bottom".equals(placement)) { // 移動は考慮済
            // Top or bottom placement: height returns to the default. Width shrinks by the image
            // width but stays at least the default width plus the icon row, plus padding when the
            // image had width.
            height = this.getDefaultHeight();
            double minimumWidth = getDefaultWidth() + getAllIconsWidth();
            if(imp.getWidth() != 0){
                minimumWidth += padding;
            }
            double width = getWidth() - imp.getWidth();
            if (width < minimumWidth) {
                width = minimumWidth;
            }
            setSize(width, height);
            if (getPosition().equals("left")) {
                Pnt2d loc = new Pnt2d(this.location.x + imp.getWidth()
                        + padding, this.location.y);
                setLocation(loc);
            }
        }
        if (this.getDiagram() != null) {
            ((UMindMapDiagram) this.getDiagram()).startLayout();
        }
    }

    /**
     * @see IMMTopicPresentation#getImagePresentation()
     * @return imagePresentation
     */
    public IImagePresentation getImagePresentation() {
        return this.imagePresentation;
    }

    public Rectangle2d getBoundsRect() {
        // A topic hidden by folding reports a zero-size rectangle at its moved location, so it
        // adds no area.
        if (isShowWithFolded()) {
            return super.getBoundsRect();
        } else {
            //折りたたみで表示されない場合は0とします.
            return new Rectangle2d(this.location.x + this.localMovement.x,
                    this.location.y + this.localMovement.y, 0, 0);
        }
    }

    /*
     * (non Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jmodel.TextPresentation#setText(java.lang.String)
     */
    public void setText(final String text) {
        // Empty text is ignored and the previous text stays.
        if (text.equals("")) {
            return;
        }
        super.setText(text);
        // With auto-resize off, the text wraps, so the height may need to grow to fit it.
        if(!this.getAutoResize()){
            resizeWithAutoHeight();
        }
        if (getDiagram() != null) {
            ((UMindMapDiagram) getDiagram()).startLayout(this.getPosition());
        }
    }

    /**
     *  Uses the text as the label.
     */
    protected void setAliasToLabel() {
        setLabel(getText());
    }

    /**
     * @return canvas に描かれる高さの中でHPでセットされたものを除くもの.
     */
    public double getDefaultHeight() {
        // Height is the text height plus a 4-unit margin above and below. For wrapping, the
        // available width is the topic width minus 18 and minus the space taken by icons and a
        // side image.
        double top = 4;
        double bottom = 4;

        double width = getWidth() - 18
            -getWidthForIcons()
            - getWidthForImage();
        double height = 0;

        if (getAutoResize()) {
            // Auto-resize counts explicit lines only: for example, 3 lines with a line height of
            // 15 give 4+45+4=53.
            height = TextMetrics.getLineHeight(getFont(), "m")
                    * JomtUtilities.devideMultiLineString(getLabel()).length;
        } else {
            // Without auto-resize, the label is wrapped to the available width and its wrapped
            // height is used.
            height = TextMetrics.getTextHeight(getFont(), getLabel(), width, 0.0);
        }
        return top + height + bottom;
    }
    
    /*
     * (non Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation#setWidth(double)
     */
    public void setWidth(final double width) {
        double oldWidth = getWidth();
        // An unchanged width returns here before any topic is moved.
        if (oldWidth == width) {
            return;
        }
        super.setWidth(width);
        UMindMapDiagram diagram = (UMindMapDiagram) getDiagram();
        // A left-side topic moves by the old width minus the new width, so its right edge stays in
        // place. The fix flag is restored because move() would pin it.
        if (this.isPositionLeft()) {
            final boolean bfix = getFixHorizontalPosition();
            diagram.move(this, new Vec2d(oldWidth - width, 0.0));
            setFixHorizontalPosition(bfix);
        } else {
            // 右側 なら 右の子どもを動かす
            Vec2d move = new Vec2d(width - oldWidth, 0.0);
            // For right and centre topics only the right children move. For example, a width
            // change from 100 to 130 moves each right child 30 to the right.
            for (IMMTopicPresentation child : (List<IMMTopicPresentation>) getRightChildrenTopics()) {
                final boolean bfix = child.getFixHorizontalPosition();
                diagram.move(child, move);
                child.setFixHorizontalPosition(bfix);
            }
        }
    }

    /**
     * @see IJomtPresentation#resize()
     */
    public void resize() {
        // suppressResize blocks all automatic sizing.
        if (suppressResize) {
            return;
        }
        if (isValid() && doAutoResize) {
            // In auto-resize mode, width is the text's default width plus the icon row and any
            // side image. Height is the largest of the text height, the icon row plus 8, and the
            // side image plus 8; an image on top or bottom adds its height plus padding instead.
            setWidth(getDefaultWidth() + getWidthForIcons()
                    + getWidthForImage());

            double h = getDefaultHeight();
            if (icons != null && icons.size() > 0) {
                double iconHeight = 4
                        + getAllIconsHeight() + 4;
                if (h < iconHeight) {
                    h = iconHeight;
                }
            }

            if (imagePresentation != null) {
                String placement = MindMapStyles.getImageStyle(this);
                if ("top".equals(placement) || "bottom".equals(placement)) {
                    h += this.getImageHeight()
                            + MindMapStyles.getIconPadding(this);
                } else {
                    double imageHeight = 4 + getImageHeight() + 4;
                    if (h < imageHeight) {
                        h = imageHeight;
                    }
                }
            }

            setHeight(h);
        } else if (isValid()) {
            logger.debug("resize: wrap line");
            // Without auto-resize only the height is adjusted, through resizeWithAutoHeight.
            resizeWithAutoHeight();
        }
    }

    private double getWidthForImage() {
        if (imagePresentation != null) {
            String placement = MindMapStyles.getImageStyle(this);
            // Only an image placed on the left or right takes up horizontal space.
            if ("left".equals(placement) || "right".equals(placement)) {
                return this.getImageWidth()
                        + MindMapStyles.getIconPadding(this);
            }
        }
        return 0;
    }

    private double getWidthForIcons() {
        if ((this.icons == null) || this.icons.isEmpty()) {
            return 0;
        }
        // Icon width includes the one shared text-to-icons padding.
        return this.getAllIconsWidth() + MindMapStyles.getIconPadding(this);
    }

    /*
     * (non Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation#getAllChildren()
     */
    public List getAllChildren() {
        // Depth-first pre-order. For example, A with children B(C) and D gives [B, C, D].
        List ret = new ArrayList();
        if (this.children != null) {
            for (IMMTopicPresentation p : (List<IMMTopicPresentation>) this.children) {
                ret.add(p);
                ret.addAll(p.getAllChildren());
            }
        }
        return ret;
    }

    /*
     * (non Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation#getAllParents()
     */
    public List getAllParents() {
        // Nearest parent first, ending with the top-level topic.
        List ret = new ArrayList();
        IMMTopicPresentation p = this.getParent();
        while (p != null) {
            ret.add(p);
            p = p.getParent();
        }
        return ret;
    }

    /* (non-Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation#isLegalParent(JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation)
     */
    public boolean isLegalParent(IJomtPresentation newParent) {
        if (newParent instanceof IMMTopicPresentation) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Works out the height the same way as resize() but only ever grows the topic and never
     * touches its width. The layout request runs even when the topic is not valid.
     */
    public void resizeWithAutoHeight() {
        if (suppressResize) {
            return;
        }
        if (isValid()) {

            double h = getDefaultHeight();
            if (icons != null && icons.size() > 0) {
                double iconHeight = 4
                        + getAllIconsHeight() + 4;
                if (h < iconHeight) {
                    h = iconHeight;
                }
            }

            if (imagePresentation != null) {
                String placement = MindMapStyles.getImageStyle(this);
                if ("top".equals(placement) || "bottom".equals(placement)) {
                    h += this.getImageHeight()
                            + MindMapStyles.getIconPadding(this);
                } else {
                    double imageHeight = 4 + getImageHeight() + 4;
                    if (h < imageHeight) {
                        h = imageHeight;
                    }
                }
            }

            if (h > getHeight()) {
                setHeight(h);
            }
            
        }
        if (getDiagram() != null) {
            ((UMindMapDiagram) getDiagram()).startLayout(this.getPosition());
        }
    }

    /**
     * @param child child
     */
    public void addChildren(final MMTopicPresentation child) {
        // Overload for the concrete type; it behaves like addChildren(IMMTopicPresentation) and
        // appends to the end of the mixed list.
        setChanged();
        this.children.add(child);
    }

    /**
     * @param depth .
     */
    public void setDepth(final int depth) {
        super.setDepth(depth);
        // Observers are notified before the edge, children, boundary and links get their depths.
        this.notifyObservers();        
        if (edge != null) {
            // The edge is placed one level behind its topic.
            edge.setDepth(depth + 1);
        }
        if (children != null) {
            for (IMMTopicPresentation topic : (List<IMMTopicPresentation>) children) {
                // Children get the same depth as this topic, not a deeper one.
                topic.setDepth(depth);
            }
        }
        setBoundaryDepth();
        setLinkDepth();
    }
    
    private void setLinkDepth(){
        // Each link with both endpoints sits one level in front of the nearer endpoint; for
        // example, endpoint depths 5 and 7 give link depth 4. Clients that are not links, or that
        // lack an endpoint, are skipped.
        List<IUPresentation> clients = getClients();
        for (IUPresentation client : clients) {
            if(!(client instanceof IMMLinkPresentation)) continue;
                
            IMMLinkPresentation link = (IMMLinkPresentation) client;
            int depth = 0;
            IMMTopicPresentation start = link.getSourceTopic();
            IMMTopicPresentation end = link.getTargetTopic();
            if(start == null || end == null) continue;
                
            depth = Math.min(start.getDepth(), end.getDepth())-1;
            link.setDepth(depth);
        }
    }

    private void setBoundaryDepth() {
        if (boundary == null) {
            return;
        }
        // boundary is placed below the deepest descendant topic
        int maxDepth = getDepth() + getDeepestDescendantLevel() + 2;
        boundary.setDepth(maxDepth);
    }

    public int getDeepestDescendantLevel() {
        return getDeepestDescendantLevel(this, 0);
    }

    /**
     * This topic is level 0, its children are level 1 and so on; the deepest level under any
     * branch is returned, and 0 when there are no children.
     */
    private int getDeepestDescendantLevel(IMMTopicPresentation topic,
            int current) {
        int maxLevel = current;
        for (IMMTopicPresentation ch : (List<IMMTopicPresentation>) topic.getChildren()) {
            int chLevel = getDeepestDescendantLevel(ch, current + 1);
            if (maxLevel < chLevel) {
                maxLevel = chLevel;
            }
        }
        return maxLevel;
    }

    public String toString() {
        return getLabel();
    }

    /**
     * 検索するためのメソッド
     * 
     * @return the display string of searched type. 
     */
    public String getSearchableTypeString() {
        return "Topic";
    }

    /**
     * @param boundary The boundary UBoundaryPresentation to set.
     */
    public void setBoundary(final IMMBoundaryPresentation boundary) {
        setChanged();
        this.boundary = boundary;
        if (boundary != null) {
            // The boundary becomes an observer of this topic. Depths are then applied again from
            // the top-level topic, so setBoundaryDepth runs across the whole tree.
            addObserver(boundary);
            // recompute depths from the top topic so the boundary depth follows
            IMMTopicPresentation topic = this;
            while ((topic != null) && !topic.isTop()) {
                topic = topic.getParent();
            }
            // A null boundary skips this: no observer is removed and no depths are recomputed.
            topic.setDepth(topic.getDepth());
        }
    }

    /**
     * @return Returns the boundary.
     */
    public IMMBoundaryPresentation getBoundary() {
        return boundary;
    }

    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // After default field reading, a style map read into customStyleMap is moved into the
        // regular style map and the field is cleared.
        if (customStyleMap != null) {
            this.setStyleMap(customStyleMap);
            customStyleMap = null;
        }
    }

    /**
     * @see JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation#isSupportedStyleKey(java.lang.String)
     */
    public boolean isSupportedStyleKey(final String key) {
        // Only these line, shape, font and colour keys are accepted for topics.
        if (key.equals("line.width")
                || key.equals("shape")
                || key.equals("font.name")
                || key.equals("font.size")
                || key.equals("font.color")
                || key.equals("font.struckthrough")
                || key.equals("font.style")
                || key.equals("font.underlined")
                || key.equals("font")
                || key.equals("fill.color")
                || key.equals("line.color")) {
            return true;
        } else {
            return false;
        }
    }

    public String getStyleKeyForDiagram(final String styleKey) {
        // The level suffix is capped at the template size, so deep levels share the last template
        // level. For example, index 5 with template size 3 gives "topic.fill.color.3".
        int templateSize = ResourceManager
                .getTemplateSize((IUPresentation) this);
        return "topic." + styleKey + "."
                + Math.min(getTopicIndex(), templateSize);
    }

    public String getStyleKeyForSystem(final String styleKey) {
        // The selected template's name is put in front of the diagram key, so system defaults are
        // looked up per template.
        return ResourceManager.getMindMapProperty().getSelectedTemplate() + "."
                + getStyleKeyForDiagram(styleKey);
    }

    /**
     * @return the default style value of the selected template.
     */
    public String getDefaultStyleFromSystem(final String styleKey) {
        return ResourceManager.getMindMapProperty().getDefaultString(
                getStyleKeyForSystem(styleKey));
    }

    public void setStyles(final Map styleMap) {
        // With auto-resize off, new styles such as a font change can change the wrapped text
        // height, so the height is grown to fit.
        super.setStyles(styleMap);
        if(!this.getAutoResize()){
            setChanged();
            resizeWithAutoHeight();            
        }
    }

    /**
     * @see JP.co.obnevio.caddies.jomt.jmodel.IUPresentation#isSupportedStyle(java.lang.String, java.lang.String)
     */
    protected boolean isSupportedStyle(final String key, final String value) {
        if (key
                .equals("shape")) {
            // Top-level topics accept only "rounded_rectangle" as a shape; other topics also
            // accept "line". Other keys only need to be supported.
            String[] style = new String[] {
                    "line",
                    "rounded_rectangle" };
            if (this.isTop()) {
                style = new String[] { "rounded_rectangle" };
            }
            return Arrays.asList(style).contains(value);
        }
        return isSupportedStyleKey(key);
    }

    /**
     * 線の色にはlineColorを使う
     */
    protected String getStyleForCopy(String key) {
        if (key.equals("line.color")) {
            // The copied line colour comes from MindMapStyles' resolved line colour, URL-decoded,
            // rather than from the stored style entry.
            String value = MindMapStyles.getLineColor(this).getEncodedValue();
            value = CollectionUtil.urlDecode(value);
            return value;
        } else {
            return super.getStyleForCopy(key);
        }
    }

    public void addStyleMap(String key, String value) {
        super.addStyleMap(key, value);
        // After each style change the edge is added as an observer of this topic.
        if (this.getEdge() != null) {
            // 親のスタイルが付き替えられたら力情報も同期する
            this.addObserver(this.getEdge());
        }
    }

    public boolean isValid() {
        // A topic without a diagram is never valid. The edge may be absent, but an edge that is
        // present must be valid.
        if (diagram == null) {
            return false;
        }
        //edgeだけはnullになる場合があり得る.
        if (edge != null && !edge.isValid()) {
            return false;
        }
        return super.isValid();
    }

    public String getIconIDFromIndex(int index) {
        // Returns the icon key at that position in the icon row.
        return (String) icons.get(index);
    }
    
    /**
     * @return true if equals
     */
    public boolean attributesEqual(UPresentation pre){
        //親クラスにかきたい
        if(!(pre instanceof MMTopicPresentation)){
              return false;
          }
        
        MMTopicPresentation other = (MMTopicPresentation) pre;
        // Fold state, fix flag, icon list and stored index are compared here, then
        // TextPresentation's attributes. A null list on one side only counts as a difference in
        // either order. Note, position, parent and branch heights are not compared in this method.
        if(other.isFolded != this.isFolded 
                || other.fixHorizontalPosition != this.fixHorizontalPosition){
              return false;
          }
          
        if (this.icons == null && other.icons != null) {
            return false;
        }
        if(this.icons != null && !this.icons.equals(other.icons)){
              return false;
          }
        if(this.index != other.index){
              return false;
          }
        return super.attributesEqual(other);
    
    }

}
