package unnamed;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

/**
 * Base of every element drawn in a diagram view: a node of the figure tree with children kept in
 * z order, transform commands applied before drawing, and selection, visibility and user data.
 */
public class DiagramElement implements SelectionListener {

    /** Coordinate precision and snap grid shared by every element. */
    static int precision = 16;
    static double gridX = 0.0;
    static double gridY = 0.0;

    protected DiagramElement parent;
    /** Children, in ascending z order. */
    protected List children = new ArrayList();
    /** TransformState commands applied, in order, before this element and its children draw. */
    protected List commands = new ArrayList();
    protected List selectionListeners = new ArrayList();
    protected int pickFlags = 0;
    protected int zOrder = 0;
    protected int styleFlags = 0;
    protected int groupMask = 1;
    protected boolean dirty = false;
    protected boolean boundsDirty = true;
    protected boolean visible = true;
    protected boolean selectable = true;
    protected boolean editable = true;
    protected boolean movable = true;
    protected boolean selected = false;
    protected boolean highlighted = false;
    protected boolean transformed = false;
    protected boolean printable = true;
    protected int layer, editFlags, renderFlags, drawMode, priority, fillMode, fillStyle;
    protected boolean filled = true, borderVisible = true, scalable = true, resizable = true;
    protected Object userData;

    public static void setPrecision(int p) {
        precision = p;
    }

    public static void setGrid(double x, double y) {
        gridX = x;
        gridY = y;
    }

    /**
     * Clears the dirty flag even when hidden. A hidden element draws nothing and leaves the draw
     * context's transform untouched.
     */
    public void render(GraphicsContext gc) {
        dirty = false;
        if (!visible) {
            return;
        }
        DrawContext dc = gc.getGraphics();
        TransformState ts = null;
        if (!commands.isEmpty()) {
            // Only the first command saves the transform, and renderChildren restores through that
            // same command, which undoes every command applied after it.
            ts = (TransformState) commands.get(0);
            ts.saveTransform(dc);
            for (int i = 0; i < commands.size(); i++) {
                ((TransformState) commands.get(i)).apply(dc);
            }
        }
        // ts is null when there are no commands, so renderChildren skips the restore.
        renderChildren(gc, dc, ts);
    }

    /** Draws the visible children in z order, then restores the transform saved in ts. */
    public void renderChildren(GraphicsContext gc, DrawContext dc, TransformState ts) {
        // List order is ascending z order, so a child with a higher z order draws over the
        // children before it.
        for (int i = 0; i < children.size(); i++) {
            DiagramElement ch = (DiagramElement) children.get(i);
            if (ch.visible) {
                ch.render(gc);
                // Marks this element dirty as soon as any visible child has drawn.
                dirty = true;
            }
        }
        // The restore comes after the loop, so every child draws under this element's commands.
        if (ts != null) {
            ts.restoreTransform(dc);
        }
    }

    /**
     * An unselectable element hides hits on all its children. An element with no children never
     * reports a hit here.
     */
    public boolean hitTest(DrawContext dc, Rectangle r) {
        if (!selectable) {
            return false;
        }
        for (int i = 0; i < children.size(); i++) {
            DiagramElement ch = (DiagramElement) children.get(i);
            if (ch.selectable && ch.visible && ch.hitTest(dc, r)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only visible children count; unlike hitTest, selectability is not checked.
     */
    public boolean overlaps(Rectangle2d r) {
        for (int i = 0; i < children.size(); i++) {
            DiagramElement ch = (DiagramElement) children.get(i);
            if (ch.visible && ch.overlaps(r)) {
                return true;
            }
        }
        return false;
    }

    /** The index of the first child whose z order is above z. */
    protected static int findZIndex(List list, int z) {
        // Example: children with z orders 1, 2, 2, 5 and z 2 give index 3, so a new element goes
        // after the elements of equal z order.
        int i = 0;
        // The linear scan relies on the list already being sorted by z order.
        while (i < list.size() && ((DiagramElement) list.get(i)).zOrder <= z) {
            i++;
        }
        return i;
    }

    /** Adds a child at its place in z order. */
    public void addChildPending(DiagramElement child) {
        // A null child is ignored and nothing changes.
        if (child == null) {
            return;
        }
        children.add(findZIndex(children, child.zOrder), child);
        child.parent = this;
        boundsDirty = true;
    }

    public void addChild(DiagramElement child) {
        addChildPending(child);
    }

    /** Callers pass true; the child goes to its place in z order as with addChildPending. */
    public void addChild(DiagramElement child, boolean inOrder) {
        addChildPending(child);
    }

    public void addPendingChild(DiagramElement child) {
        addChildPending(child);
    }

    public void detachChild(DiagramElement child) {
        // Only a child that was actually in the list loses its parent and marks the bounds dirty.
        if (children.remove(child)) {
            child.parent = null;
            boundsDirty = true;
        }
    }

    public void removePendingChild(DiagramElement child) {
        detachChild(child);
    }

    public void clearPendingChildren() {
        // The parents are cleared before the list is cleared, because afterwards the children
        // cannot be reached from here.
        for (int i = 0; i < children.size(); i++) {
            ((DiagramElement) children.get(i)).parent = null;
        }
        children.clear();
        boundsDirty = true;
    }

    /**
     * Returns the live list, so additions made through it skip the parent link, z placement and
     * boundsDirty.
     */
    public List listChildren() {
        return children;
    }

    /** The selected children. */
    public List getSelectedNodes() {
        // Builds a new list on each call, holding direct children only, not deeper descendants.
        List l = new ArrayList();
        for (int i = 0; i < children.size(); i++) {
            if (((DiagramElement) children.get(i)).selected) {
                l.add(children.get(i));
            }
        }
        return l;
    }

    public DiagramElement getParent() {
        return parent;
    }

    /**
     * Commands are applied in the order they were added.
     */
    public void addCommand(TransformState command) {
        commands.add(command);
        boundsDirty = true;
    }

    public int getZOrder() {
        return zOrder;
    }

    /** Sets the z order and moves this element to its new place among its siblings. */
    public void setZOrder(int z) {
        zOrder = z;
        // This element is removed first so findZIndex does not count it at its old place. Example:
        // siblings at 1, 3 and 5, with this one at 3 moved to 6, leave 1 and 5, so it goes in at
        // index 2.
        if (parent != null && parent.children.remove(this)) {
            parent.children.add(findZIndex(parent.children, z), this);
        }
    }

    public void setStyleFlags(int flags) {
        styleFlags = flags;
    }

    /** Depth is the z order. */
    public void setDepth(int depth) {
        setZOrder(depth);
    }

    public int getDepth() {
        return getZOrder();
    }

    /** The figure's flags are its style flags (bit 2: highlight). */
    public void setFlags(int flags) {
        setStyleFlags(flags);
    }

    public int getFlags() {
        return styleFlags;
    }

    public void setLayoutFlags(int flags) {
        setStyleFlags(flags);
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public int getLayer() {
        return layer;
    }

    public void setEditFlags(int flags) {
        editFlags = flags;
    }

    public void setRenderFlags(int flags) {
        renderFlags = flags;
    }

    public void setDrawMode(int mode) {
        drawMode = mode;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setFilled(boolean b) {
        filled = b;
    }

    public void setFillMode(int mode) {
        fillMode = mode;
    }

    public void setFillStyle(int style) {
        fillStyle = style;
    }

    /** The style is the style flags (bit 1: knobs at the corners while selected). */
    public void setStyle(int style) {
        setStyleFlags(style);
    }

    public void setBorderVisible(boolean b) {
        borderVisible = b;
    }

    public void setScalable(boolean b) {
        scalable = b;
    }

    public void setResizable(boolean b) {
        resizable = b;
    }

    /** A locked element cannot be moved. */
    public void setLocked(boolean b) {
        // Locked is the inverse of movable.
        setMovable(!b);
    }

    public void setEditableState(boolean b) {
        setEditable(b);
    }

    public void setEditableState(int state) {
        // Any nonzero state means editable.
        setEditable(state != 0);
    }

    public int getGroupMask() {
        return groupMask;
    }

    public void setGroupMask(int mask) {
        groupMask = mask;
    }

    public boolean matchesMask(int mask) {
        // True when the two masks share a bit, so a mask of 0 never matches. The default group
        // mask 1 matches any odd mask.
        return (groupMask & mask) != 0;
    }

    public boolean isSelected() {
        return selected;
    }

    /** Selecting shows the element's decorations (see setTransformed); a change is told to the selection listeners. */
    public void setSelected(boolean b) {
        // setTransformed runs on every call, but the listeners hear only of an actual change.
        boolean changed = selected != b;
        selected = b;
        setTransformed(b);
        if (changed) {
            SelectionEvent e = new SelectionEvent(this, b);
            for (int i = 0; i < selectionListeners.size(); i++) {
                // Skips this element if it listens to itself, so its own event does not come back
                // to it.
                if (selectionListeners.get(i) != this) {
                    ((SelectionListener) selectionListeners.get(i)).onSelectionChanged(e);
                }
            }
        }
    }

    /** Follows the selection state of the element this one listens to. */
    public void onSelectionChanged(SelectionEvent e) {
        // This check, together with the change test in setSelected, ends the echo when two
        // elements listen to each other.
        if (selected != e.isActive()) {
            setSelected(e.isActive());
        }
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setTransformed(boolean b) {
        transformed = b;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean b) {
        // The hook runs on every call, even when the visibility is unchanged.
        visible = b;
        applyVisibility();
    }

    public void setVisibleState(boolean b) {
        setVisible(b);
    }

    /** Hook run when the visibility changes. */
    public void applyVisibility() {
    }

    public void setSelectable(boolean b) {
        selectable = b;
    }

    public void setSelectableState(boolean b) {
        setSelectable(b);
    }

    /** Pick flags tag a child's role (see GraphicObject). */
    public void setPickFlags(int flags) {
        pickFlags = flags;
    }

    public void setPrintable(boolean b) {
        printable = b;
    }

    protected boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean b) {
        editable = b;
    }

    public void setMovable(boolean b) {
        movable = b;
    }

    public void setHighlighted(boolean b) {
        highlighted = b;
    }

    public boolean isPrintable() {
        return printable;
    }

    public boolean isPrinting() {
        // The printing state is one flag on GraphicObject, shared by every element.
        return GraphicObject.printMode;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object data) {
        userData = data;
    }

    public Object getUserObject() {
        return userData;
    }

    public void setUserObject(Object data) {
        userData = data;
    }

    public void setModelObject(Object data) {
        setUserObject(data);
    }

    public Object myGetData() {
        return userData;
    }

    /**
     * Each listener must implement SelectionListener, because setSelected casts every entry to it.
     */
    public void addSelectionListener(Object listener) {
        selectionListeners.add(listener);
    }

    public void removeSelectionListener(Object listener) {
        // Removes only the first entry equal to the listener.
        selectionListeners.remove(listener);
    }
}
