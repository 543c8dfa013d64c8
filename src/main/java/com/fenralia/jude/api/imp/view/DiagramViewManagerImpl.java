package com.fenralia.jude.api.imp.view;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramEditorCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jviewElement.BaseViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.presentation.IPresentation;
import com.fenralia.jude.api.inf.view.DiagramDropTargetListener;
import com.fenralia.jude.api.inf.view.IDiagramEditorSelectionListener;
import com.fenralia.jude.api.inf.view.IDiagramViewManager;
import com.fenralia.jude.api.inf.view.IEntitySelectionListener;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ElementPresentationMapper;
import unnamed.PresentationWrapper;
import unnamed.Viewport;

/**
 * The API's access to the diagram editors of the main window: the current and open diagrams, the
 * selection, the view properties of the drawn elements, and the current editor's coordinates.
 * View properties are kept on the view elements that observe the presentation.
 */
class DiagramViewManagerImpl implements IDiagramViewManager {

    /**
     * Listener lists keep registration order. Adding ignores null and a listener that is already
     * present.
     */
    private final List entityListeners = new ArrayList();

    private final List editorListeners = new ArrayList();

    private final List dropTargetListeners = new ArrayList();

    @Override
    public void setViewProperty(IPresentation presentation, String propertyKey, Object value) {
        // Every view element drawing the presentation gets the property, so they all agree. The
        // current editor is then redrawn even when nothing was set.
        for (Iterator it = viewElements(presentation).iterator(); it.hasNext();) {
            ((BaseViewElement) it.next()).setProperty(propertyKey, value);
        }
        refresh();
    }

    @Override
    public Object getViewProperty(IPresentation presentation, String propertyKey) {
        List views = viewElements(presentation);
        // Reads only the first view element, which works because setViewProperty keeps them all
        // equal. Gives null when the presentation is not drawn.
        return views.isEmpty() ? null : ((BaseViewElement) views.get(0)).getProperty(propertyKey);
    }

    @Override
    public void clearAllViewProperties(IPresentation presentation) {
        for (Iterator it = viewElements(presentation).iterator(); it.hasNext();) {
            ((BaseViewElement) it.next()).clearProperties();
        }
        refresh();
    }

    @Override
    public void clearAllViewProperties(IDiagram diagram) throws InvalidUsingException {
        // An InvalidUsingException from getPresentations is passed on, and nothing is cleared.
        IPresentation[] presentations = diagram.getPresentations();
        for (int i = 0; i < presentations.length; i++) {
            clearAllViewProperties(presentations[i]);
        }
    }

    @Override
    public void showInDiagramEditor(IPresentation presentation) {
        // Null for a presentation that is not a PresentationWrapper.
        IUPresentation p = toUml(presentation);
        if (p == null) {
            return;
        }
        // Opening first makes this diagram's editor current, so the scroll and the selection below
        // act on it.
        open(p.getDiagram());
        DiagramView editor = currentEditor();
        if (editor != null) {
            editor.scrollToPresentation(p);
            editor.selectPresentation(p);
        }
    }

    @Override
    public IDiagram getCurrentDiagram() {
        DiagramView editor = currentEditor();
        // Null with no editor, or when the diagram has no API element.
        return editor == null ? null : toApi(editor.getDiagram());
    }

    @Override
    public Rectangle2D getCurrentDiagramEditorBoundsRect() {
        DiagramView editor = currentEditor();
        return editor == null ? null : editor.getViewBounds();
    }

    @Override
    public IPresentation[] getSelectedPresentations() {
        List result = new ArrayList();
        DiagramView editor = currentEditor();
        if (editor != null) {
            IUPresentation[] selected = editor.getSelectedPresentations();
            for (int i = 0; i < selected.length; i++) {
                // Presentations with no API counterpart are dropped, so the array can be shorter
                // than the selection.
                IPresentation p = ElementPresentationMapper.getInstance().getPresentation(selected[i]);
                if (p != null) {
                    result.add(p);
                }
            }
        }
        return (IPresentation[]) result.toArray(new IPresentation[0]);
    }

    @Override
    public IElement[] getSelectedElements() {
        List result = new ArrayList();
        DiagramView editor = currentEditor();
        if (editor != null) {
            IUPresentation[] selected = editor.getSelectedPresentations();
            for (int i = 0; i < selected.length; i++) {
                UElement model = selected[i].getModel();
                IElement e = model == null ? null : ElementPresentationMapper.getInstance().getElement(model);
                // Several selected presentations can show one model. Each element is listed once,
                // in first-seen order.
                if (e != null && !result.contains(e)) {
                    result.add(e);
                }
            }
        }
        return (IElement[]) result.toArray(new IElement[0]);
    }

    @Override
    public void addEntitySelectionListener(IEntitySelectionListener listener) {
        if (listener != null && !entityListeners.contains(listener)) {
            entityListeners.add(listener);
        }
    }

    @Override
    public void removeEntitySelectionListener(IEntitySelectionListener listener) {
        entityListeners.remove(listener);
    }

    @Override
    public void addDropTargetListener(DiagramDropTargetListener listener) {
        if (listener != null && !dropTargetListeners.contains(listener)) {
            dropTargetListeners.add(listener);
        }
    }

    /**
     * No automatic layout for whole UML diagrams stands in the program (only the mind map's), so
     * layout is refused.
     */
    @Override
    public void layoutAll() throws InvalidEditingException {
        throw new InvalidEditingException(InvalidEditingException.HAS_EXCEPTION_KEY, "Layout is not available.");
    }

    @Override
    public void layoutSelected() throws InvalidEditingException {
        // Refused in the same way as layoutAll.
        layoutAll();
    }

    @Override
    public IDiagram autoCreateClassDiagram(IClass cls, boolean isExpand) throws InvalidEditingException {
        // Refused like layoutAll, with the same message.
        throw new InvalidEditingException(InvalidEditingException.HAS_EXCEPTION_KEY, "Layout is not available.");
    }

    @Override
    public IDiagram[] getOpenDiagrams() {
        List result = new ArrayList();
        // Without UI state the result is an empty array, never null.
        ViewManager vm = AppState.uiState;
        if (vm != null) {
            for (Iterator it = vm.getDiagramEditors().iterator(); it.hasNext();) {
                Object view = it.next();
                // Views that are not DiagramView are skipped. A diagram shown in several editors
                // is listed once.
                IDiagram d = view instanceof DiagramView ? toApi(((DiagramView) view).getDiagram()) : null;
                if (d != null && !result.contains(d)) {
                    result.add(d);
                }
            }
        }
        return (IDiagram[]) result.toArray(new IDiagram[0]);
    }

    @Override
    public void open(IDiagram diagram) {
        open(toUml(diagram));
    }

    @Override
    public void closeCurrentDiagramEditor() {
        DiagramView editor = currentEditor();
        if (editor != null) {
            AppState.uiState.removeView(editor);
        }
    }

    @Override
    public void close(IDiagram diagram) {
        UDiagram d = toUml(diagram);
        if (d == null || AppState.uiState == null) {
            return;
        }
        // The editors are copied first, so removing views does not change the collection while it
        // is being iterated.
        List editors = new ArrayList();
        for (Iterator it = AppState.uiState.getEditorsFor(d); it.hasNext();) {
            editors.add(it.next());
        }
        AppState.uiState.removeViews(editors);
    }

    @Override
    public void closeAll() {
        if (AppState.uiState != null) {
            // Copied for the same reason as in close: removeViews must not alter what it walks.
            AppState.uiState.removeViews(new ArrayList(AppState.uiState.getDiagramEditors()));
        }
    }

    @Override
    public void select(IPresentation presentation) {
        select(new IPresentation[] {presentation});
    }

    @Override
    public void select(IPresentation[] presentations) {
        DiagramView editor = currentEditor();
        if (editor == null || presentations == null) {
            return;
        }
        for (int i = 0; i < presentations.length; i++) {
            IUPresentation p = toUml(presentations[i]);
            // Only presentations on the current editor's diagram are selected. Others, and
            // unmapped ones, are ignored.
            if (p != null && p.getDiagram() == editor.getDiagram()) {
                editor.selectPresentation(p);
            }
        }
    }

    @Override
    public void selectAll() {
        IDiagram diagram = getCurrentDiagram();
        if (diagram != null) {
            try {
                // If getPresentations throws InvalidUsingException, nothing is selected.
                select(diagram.getPresentations());
            } catch (InvalidUsingException e) {
                // nothing to select
            }
        }
    }

    @Override
    public void unselectAll() {
        DiagramView editor = currentEditor();
        if (editor != null) {
            editor.getPanelWidget().clearSelection();
            refresh();
        }
    }

    @Override
    public Point2D toWorldCoord(int x, int y) {
        // With no editor the input passes through: (10, 20) gives (10.0, 20.0).
        return new Point2D.Double(toWorldCoordX(x), toWorldCoordY(y));
    }

    @Override
    public double toWorldCoordX(int x) {
        DiagramView editor = currentEditor();
        // Without an editor the coordinate is returned unchanged.
        return editor == null ? x : editor.getCamera().toModelX(x);
    }

    @Override
    public double toWorldCoordY(int y) {
        DiagramView editor = currentEditor();
        return editor == null ? y : editor.getCamera().toModelY(y);
    }

    @Override
    public int toDeviceCoordX(double x) {
        DiagramView editor = currentEditor();
        // Without an editor the cast truncates toward zero: 12.9 gives 12 and -12.9 gives -12.
        return editor == null ? (int) x : editor.getCamera().toScreenX(x);
    }

    @Override
    public int toDeviceCoordY(double y) {
        DiagramView editor = currentEditor();
        return editor == null ? (int) y : editor.getCamera().toScreenY(y);
    }

    @Override
    public void addDiagramEditorSelectionListener(IDiagramEditorSelectionListener listener) {
        if (listener != null && !editorListeners.contains(listener)) {
            editorListeners.add(listener);
        }
    }

    @Override
    public void removeDiagramEditorSelectionListener(IDiagramEditorSelectionListener listener) {
        editorListeners.remove(listener);
    }

    /**
     * Opens the diagram in an editor as Open Diagram does, or brings its open editor to the front.
     */
    private static void open(UDiagram diagram) {
        // Does nothing without a diagram or without UI state.
        if (diagram == null || AppState.uiState == null) {
            return;
        }
        OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
        command.setViewInfo(new DiagramViewInfo(diagram, new Viewport()));
        command.execute();
    }

    private static DiagramView currentEditor() {
        return AppState.uiState == null ? null : AppState.uiState.getCurrentDiagramEditor();
    }

    private static void refresh() {
        DiagramView editor = currentEditor();
        if (editor != null) {
            editor.refreshView();
        }
    }

    /**
     * Collects the BaseViewElement observers of the presentation. The list is empty for a
     * non-wrapper, for no observers, or when only other observer types are present.
     */
    private static List viewElements(IPresentation presentation) {
        List result = new ArrayList();
        IUPresentation p = toUml(presentation);
        List observers = p == null ? null : p.getObservers();
        if (observers != null) {
            for (Iterator it = observers.iterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof BaseViewElement) {
                    result.add(o);
                }
            }
        }
        return result;
    }

    private static IUPresentation toUml(IPresentation presentation) {
        // Only a PresentationWrapper carries a UML presentation. Anything else, including null,
        // maps to null.
        return presentation instanceof PresentationWrapper ? ((PresentationWrapper) presentation).getPresentation() : null;
    }

    private static UDiagram toUml(IDiagram diagram) {
        // Resolves only when ProjectViewManagerImpl maps the diagram, which needs a
        // ClassifierImpl, and the mapped element is also a UDiagram.
        Object uml = ProjectViewManagerImpl.toUml(diagram);
        return uml instanceof UDiagram ? (UDiagram) uml : null;
    }

    private static IDiagram toApi(UDiagram diagram) {
        // Null in gives null out. It is also null when the mapped element is not an IDiagram.
        Object e = diagram == null ? null : ElementPresentationMapper.getInstance().getElement(diagram);
        return e instanceof IDiagram ? (IDiagram) e : null;
    }
}
