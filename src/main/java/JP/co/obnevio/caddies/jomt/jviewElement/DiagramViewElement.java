package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.DiagramPresentationUtil;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Set;

import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.DiagramElement;
import unnamed.DrawContext;
import unnamed.GraphicsContext;
import unnamed.GridShape;
import unnamed.TransformState;

/**
 * Root view element of a diagram editor, created by the class named in the setting
 * jude.diagram_view_element_manager. It observes its diagram and keeps one view element for each
 * valid presentation, made by the view class that views.properties names for the presentation's
 * class, or for its nearest superclass or interface named there. Each view observes its
 * presentation. While refresh is off, diagram changes are held back until it is turned on again.
 */
public class DiagramViewElement extends DiagramElement implements Observer, StateEditable {

    private static final Logger logger = LoggerFactory.getLogger(DiagramViewElement.class);

    /** Presentation class or interface simple name to view class simple name. */
    private static final Properties viewClasses = new Properties();
    static {
        // The file is read once, when the class loads. If the file is absent, the map stays empty,
        // and only data-flow external entities and data stores get views.
        try (InputStream in = DiagramViewElement.class.getResourceAsStream("views.properties")) {
            if (in != null) {
                viewClasses.load(in);
            }
        } catch (IOException e) {
            // A read failure is only logged, so the class still loads.
            logger.error("views.properties could not be read.", e);
        }
    }

    private UDiagram diagram;
    /**
     * These are the editor views refreshed after each rebuild. setView keeps each one only once.
     */
    private final List editorViews = new ArrayList();
    /** Presentation to its view element. */
    private final Map childViews = new IdentityHashMap();
    private final GridShape grid = new GridShape();
    private boolean refreshEnabled = true;
    private boolean refreshPending = false;

    public DiagramViewElement() {
        addChildPending(grid);
    }

    public void setDiagram(UDiagram newDiagram) {
        // The old diagram's views are dropped first, so none of them stays observed or drawn under
        // the new diagram.
        if (diagram != null) {
            diagram.deleteObserver(this);
            clearCache();
        }
        diagram = newDiagram;
        if (diagram != null) {
            diagram.addObserver(this);
            // Views for the new diagram are made right away instead of waiting for its first
            // change.
            refreshViews();
        }
    }

    public void setView(DiagramView view) {
        if (!editorViews.contains(view)) {
            editorViews.add(view);
        }
    }

    public void removeView(DiagramView view) {
        editorViews.remove(view);
    }

    /**
     * The grid is drawn first, then the views from the largest depth down, so that a presentation
     * of smaller depth (a newer one, a part in its class) lies on top.
     */
    @Override
    public void renderChildren(GraphicsContext gc, DrawContext dc, TransformState ts) {
        if (grid.isVisible()) {
            grid.render(gc);
        }
        for (int i = children.size() - 1; i >= 0; i--) {
            DiagramElement child = (DiagramElement) children.get(i);
            // The grid is also a child, so it is skipped here to avoid drawing it twice.
            if (child != grid && child.isVisible()) {
                child.render(gc);
            }
        }
        // The transform is restored only when one is given.
        if (ts != null) {
            ts.restoreTransform(dc);
        }
    }

    public GridShape getGrid() {
        return grid;
    }

    public GridShape getGridShape() {
        return grid;
    }

    /** The view elements of the presentations, in no set order. */
    public List getChildViews() {
        // A copy: changing it does not change the views held here.
        return new ArrayList(childViews.values());
    }

    /**
     * All presentations plus a margin, or the default area for an empty diagram.
     */
    public Rectangle2d getDiagramBounds() {
        // With no diagram, the bounds are computed from an empty list, which gives the default
        // area.
        List presentations = diagram == null ? Collections.EMPTY_LIST : diagram.getPresentations();
        return DiagramPresentationUtil.computeDiagramBounds(null, presentations);
    }

    /**
     * Each of these getters computes the bounds over all presentations again.
     */
    public double getX() {
        return getDiagramBounds().x;
    }

    public double getY() {
        return getDiagramBounds().y;
    }

    public double getWidth() {
        return getDiagramBounds().width;
    }

    public double getHeight() {
        return getDiagramBounds().height;
    }

    @Override
    public void update(Observable o, Object arg) {
        if (!refreshEnabled) {
            // While refresh is off, any number of changes leads to just one rebuild when it is
            // turned on again.
            refreshPending = true;
            return;
        }
        refreshViews();
    }

    /**
     * Turning refresh back on applies the changes held back while it was off.
     */
    public void setRefreshEnabled(boolean enabled) {
        // Turning refresh off never rebuilds. Turning it on rebuilds only if a change arrived
        // while it was off.
        refreshEnabled = enabled;
        if (enabled && refreshPending) {
            refreshPending = false;
            refreshViews();
        }
    }

    public void setAutoUpdate(boolean enabled) {
        setRefreshEnabled(enabled);
    }

    public void setDragMode(boolean dragging) {
        // The views are not rebuilt during a drag. If the diagram changed, they are rebuilt once,
        // when the drag ends.
        setRefreshEnabled(!dragging);
    }

    /**
     * Builds every view element again from the presentations, and shows the grid as the setting
     * says again (printing sets it from the print setting).
     */
    public void restore() {
        grid.setVisible(AppState.settings.getBoolean("grid.diagram_visibility"));
        clearCache();
        refreshViews();
    }

    /** Detaches the view elements and stops observing the diagram and its presentations. */
    public void dispose() {
        if (diagram != null) {
            diagram.deleteObserver(this);
        }
        // This runs even without a diagram, so views added through addViewElement are detached as
        // well.
        clearCache();
        editorViews.clear();
    }

    /** Drops every view element; the next refresh makes them again. */
    public void clearCache() {
        // Each view stops observing its presentation and leaves the diagram before the map is
        // emptied.
        for (Iterator i = childViews.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            detachView((IUPresentation) e.getKey(), (DiagramElement) e.getValue());
        }
        childViews.clear();
    }

    @Override
    public void storeState(Hashtable state) {
    }

    /** After an undo or redo the views follow the restored presentations. */
    @Override
    public void restoreState(Hashtable state) {
        // Because this goes through update, an undo while refresh is off is held back like any
        // other change.
        update(null, null);
    }

    private void refreshViews() {
        // a CRUD's header cells are drawn by its table and have no view elements
        if (diagram == null || diagram instanceof UMatrixDiagram) {
            return;
        }
        List presentations = diagram.getPresentations();
        // An identity set, like childViews, so membership depends on the same object, not on
        // equals.
        Set current = Collections.newSetFromMap(new IdentityHashMap());
        current.addAll(presentations);
        for (Iterator i = childViews.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            IUPresentation p = (IUPresentation) e.getKey();
            // Views whose presentation has left the diagram or become invalid are dropped before
            // new views are made.
            if (!current.contains(p) || !p.isValid()) {
                detachView(p, (DiagramElement) e.getValue());
                i.remove();
            }
        }
        for (Object o : presentations) {
            IUPresentation p = (IUPresentation) o;
            // a CRUD's header whose model is this diagram is in its list but not on it
            boolean own = p.getDiagram() == null || p.getDiagram() == diagram;
            // A presentation that already has a view keeps it. New views are made in list order.
            if (own && p.isValid() && !childViews.containsKey(p)) {
                DiagramElement view = createView(p);
                if (view != null) {
                    childViews.put(p, view);
                    // Only views that are Observers follow their presentation; detachView makes
                    // the same check.
                    if (view instanceof Observer) {
                        p.addObserver((Observer) view);
                    }
                    addChildPending(view);
                }
            }
        }
        // The grid takes the new bounds before the editor views repaint.
        grid.setRect(getDiagramBounds());
        for (Object v : editorViews) {
            ((DiagramView) v).refreshView();
        }
    }

    /**
     * Makes the view element of a presentation without showing it (addViewElement shows it);
     * null when the presentation has no view element class.
     */
    public BaseViewElement createViewElement(IUPresentation p) {
        // The view goes into neither childViews nor the observers until addViewElement is called.
        DiagramElement view = createView(p);
        return view instanceof BaseViewElement ? (BaseViewElement) view : null;
    }

    /**
     * Shows a view element made by createViewElement as the view of its presentation, so that
     * refreshing does not make a second one.
     */
    public void addViewElement(BaseViewElement view) {
        // A view whose user data names no presentation is ignored.
        if (view == null || !(view.getUserData() instanceof ModelElementUserObject)) {
            return;
        }
        IUPresentation p = ((ModelElementUserObject) view.getUserData()).getPresentation();
        // This replaces any earlier view of the presentation and detaches it, unless it is this
        // same view.
        DiagramElement old = (DiagramElement) childViews.put(p, view);
        if (old != null && old != view) {
            detachView(p, old);
        }
        p.addObserver(view);
        addChildPending(view);
    }

    /** Takes a view element off the diagram, with its presentation's entry. */
    public void removeViewElement(DiagramElement view) {
        // Only the first entry holding this view is removed.
        for (Iterator i = childViews.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            if (e.getValue() == view) {
                detachView((IUPresentation) e.getKey(), view);
                i.remove();
                return;
            }
        }
        // A view that belongs to no presentation is still taken off the diagram.
        detachChild(view);
    }

    private void detachView(IUPresentation p, DiagramElement view) {
        if (view instanceof Observer) {
            p.deleteObserver((Observer) view);
        }
        detachChild(view);
    }

    /** Returns null, after logging, for a presentation whose view cannot be made. */
    private DiagramElement createView(IUPresentation p) {
        // a data-flow diagram's external entity and data store are object flow states with their own views
        String name = DataFlowDiagramChecker.isExternalEntityPresentation(p) ? "ObjectFlowStateView"
                : DataFlowDiagramChecker.isDataStorePresentation(p) ? "ObjectFlowStateView2" : viewClassName(p.getClass());
        // The name is null only when neither the class nor any of its supertypes is listed in
        // views.properties.
        if (name == null) {
            logger.warn("no view element for {}", p.getClass().getName());
            return null;
        }
        try {
            // Names in views.properties are simple class names in this class's package.
            Class viewClass = Class.forName(getClass().getPackage().getName() + "." + name);
            for (Constructor c : viewClass.getConstructors()) {
                Class[] params = c.getParameterTypes();
                // The first public constructor with one parameter that the presentation fits is
                // used. getConstructors has no set order, so only one such constructor should fit.
                if (params.length == 1 && params[0].isInstance(p)) {
                    DiagramElement view = (DiagramElement) c.newInstance(p);
                    // ClassifierFigure and ClassFigure build their parts in refreshLayout only, a lifeline in refresh.
                    if (view instanceof NodeFigure) {
                        ((NodeFigure) view).refreshLayout();
                    } else if (view instanceof ClassifierFigureBase) {
                        ((ClassifierFigureBase) view).refresh();
                    } else if (view instanceof ActivationElement) {
                        // an activation's view starts hidden; it shows unless its presentation is an invisible one
                        view.setVisible(((IActivationPresentation) p).getVisibility());
                    }
                    return view;
                }
            }
            logger.warn("{} has no constructor for {}", name, p.getClass().getName());
        } catch (Exception e) {
            // Any failure, including a constructor that throws, is logged, and the method gives
            // null.
            logger.error("view element " + name + " could not be made.", e);
        }
        return null;
    }

    /** Classes are tried before interfaces, nearest first. */
    private static String viewClassName(Class type) {
        List interfaces = new ArrayList();
        // Walks the superclasses first and collects the interfaces each one declares.
        for (Class c = type; c != null; c = c.getSuperclass()) {
            String name = viewClasses.getProperty(c.getSimpleName());
            if (name != null) {
                return name;
            }
            interfaces.addAll(Arrays.asList(c.getInterfaces()));
        }
        for (int i = 0; i < interfaces.size(); i++) {
            Class c = (Class) interfaces.get(i);
            String name = viewClasses.getProperty(c.getSimpleName());
            if (name != null) {
                return name;
            }
            interfaces.addAll(Arrays.asList(c.getInterfaces()));
        }
        return null;
    }
}
