package unnamed;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A layer of a diagram panel: the root elements drawn together, with visibility and
 * selectability for the whole layer.
 */
public class DiagramLayer {
    public boolean visible = true;
    public boolean selectable = true;
    protected List elements = new ArrayList();
    /** The camera through which the layer is seen. */
    protected Viewport viewport;

    public DiagramLayer() {
    }

    /** Adds a root element, or sets the camera when a Viewport is given. */
    public void addElement(Object element) {
        if (element instanceof Viewport) {
            viewport = (Viewport) element;
        } else if (element != null && !elements.contains(element)) {
            elements.add(element);
        }
    }

    public Viewport getViewport() {
        return viewport;
    }

    public void removeElement(DiagramElement element) {
        elements.remove(element);
    }

    public List getElements() {
        return elements;
    }

    /** The layer as the holder of its cells, the root elements. */
    public DiagramLayer getCells() {
        return this;
    }

    public void addCell(DiagramElement element) {
        addElement(element);
    }

    public void removeCell(DiagramElement element) {
        removeElement(element);
    }

    /** Draws the visible elements seen through the layer's camera, then restores the transform. */
    public void render(GraphicsContext gc) {
        java.awt.geom.AffineTransform saved = null;
        if (viewport != null) {
            gc.setOwner(viewport);
            saved = gc.getGraphics().getTransform();
            viewport.applyTransform(gc.getGraphics());
        }
        for (int i = 0; i < elements.size(); i++) {
            DiagramElement e = (DiagramElement) elements.get(i);
            if (e.isVisible()) {
                e.render(gc);
            }
        }
        if (saved != null) {
            gc.getGraphics().setTransform(saved);
        }
    }

    /** Draws the layer straight onto the context's canvas. */
    public void draw(GraphicsContext gc) {
        render(gc);
    }

    /** Hook for painting above the buffered image; a plain layer paints nothing there. */
    public void paintForeground() {
    }

    public void refresh() {
    }

    /**
     * Every visible, selectable element under the rectangle that stands for a model element,
     * children included, bottom first.
     */
    public List findItemsAt(DrawContext dc, Rectangle r, int hitMode) {
        List found = new ArrayList();
        collectHits(elements, dc, r, found);
        return found;
    }

    /** The topmost element under the rectangle (or all hits, when topOnly is false). */
    public List findTopItemsAt(DrawContext dc, Rectangle r, int hitMode, boolean topOnly) {
        List found = findItemsAt(dc, r, hitMode);
        if (topOnly && found.size() > 1) {
            Object top = found.get(found.size() - 1);
            found.clear();
            found.add(top);
        }
        return found;
    }

    private void collectHits(List list, DrawContext dc, Rectangle r, List found) {
        for (int i = 0; i < list.size(); i++) {
            DiagramElement e = (DiagramElement) list.get(i);
            if (!e.isVisible()) {
                continue;
            }
            // only parts that stand for a model element (they carry it as user data) are hits
            if (e.selectable && e.getUserData() != null && e.hitTest(dc, r)) {
                found.add(e);
            }
            collectHits(e.listChildren(), dc, r, found);
        }
    }

    /** The selected elements of the layer, children included. */
    public List getSelectableItems() {
        List l = new ArrayList();
        collect(elements, l, false);
        return l;
    }

    /** The selected elements that can be edited. */
    public List getEditableItems() {
        List l = new ArrayList();
        collect(elements, l, true);
        return l;
    }

    private void collect(List list, List out, boolean editableOnly) {
        for (int i = 0; i < list.size(); i++) {
            DiagramElement e = (DiagramElement) list.get(i);
            if (e.isSelected() && (!editableOnly || e.isEditable())) {
                out.add(e);
            }
            collect(e.listChildren(), out, editableOnly);
        }
    }

    /** The elements, children included, whose group mask matches kind. */
    public List getItemsByKind(int kind) {
        List l = new ArrayList();
        collectKind(elements, kind, l);
        return l;
    }

    private void collectKind(List list, int kind, List out) {
        for (int i = 0; i < list.size(); i++) {
            DiagramElement e = (DiagramElement) list.get(i);
            if (e.matchesMask(kind)) {
                out.add(e);
            }
            collectKind(e.listChildren(), kind, out);
        }
    }

    public void release() {
        elements.clear();
    }
}
