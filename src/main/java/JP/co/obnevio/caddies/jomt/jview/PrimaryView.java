/*
 * Builds the project panel as a composite of child views (main, hierarchy, inheritance, map,
 * diagram, search, alias, validation, debug) and registers each one with a Swing peer.
 * Construction loads the view property bundle and hands the named actions and that config to the
 * peer. It then refreshes the peer, creates the views and updates the peer, in that order.
 * Selection queries ask whichever child's content component the peer is showing, then filter the
 * result into model elements, presentations or both. Popup menus are registered per element kind
 * through the peer and cached by key in ViewCache. Filter commands reaching actionPerformed
 * rebuild the alias or hierarchy view and attach a mode object whose class is named in the
 * properties.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ProjectViewMode;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.ElementValidityChecker;
import JP.co.obnevio.caddies.jomt.jview.swing.GraphicViewAdapter;
import JP.co.obnevio.caddies.jomt.jview.swing.TableViewController;
import JP.co.obnevio.caddies.jomt.jview.swing.TreeComponentProvider;
import JP.co.obnevio.caddies.jomt.jview.swing.TreeSelectionHandler;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import com.fenralia.jude.api.inf.ui.IPluginUserObject;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JTree;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ColorablePresentation;
import unnamed.ComponentWrapper;
import unnamed.CompositeUIView;
import unnamed.PopupMenuHandle;
import unnamed.SelectableUIView;
import unnamed.AppContext;
import unnamed.EventHandler;

public class PrimaryView extends CompositeUIView implements ActionListener {

    /**
     * Project whose document, project.doc, is the source for every view build; dropped in
     * remove().
     */
    private Project project;

    /**
     * Popup menus keyed by string, created on demand; owned by this view and handed this view so
     * it can reach the peer.
     */
    private ViewCache viewCache;

    /**
     * Main view, always created first in createViews; refreshViews and getMainView use it without
     * a null check, so it must exist before any refresh.
     */
    private DiagramPreferences metrics;

    /** Set once the window is removed; tree models then stop touching its trees. */
    boolean closed = false;

    private InheritanceView inheritance;
    private MapView mapView;
    private DiagramProjectView diagramProjectView;

    private BaseView debugTreeView;

    private SearchView searchView;

    private AliasView aliasView;

    private ValidationView validationView;

    private HierarchyView hierarchyView;

    /**
     * Views added through registerView, keyed by the name given there; getVisibleUIView looks them
     * up by the class name of the component the peer shows, so a view is only found if registered
     * under that name.
     */
    private Map viewsByClassName;

    /**
     * プロパティでAliasViewが指定されている時のみtrueとする。
     */
    private boolean aliasViewShown = false;

    /**
     * True only while refreshViews runs; the finally block resets it even when a build throws.
     */
    protected boolean refreshing = false;

    /**
     * Maps each Action's NAME value to the Action; passed to the peer together with the view
     * properties.
     */
    private Map actionMap;

    /**
     * Starts empty, so initActions puts nothing into actionMap unless this array is filled first;
     * set to null by remove().
     */
    private Action[] actions = new Action[0];

    /**
     * Static, so every PrimaryView shares it; each construction overwrites it, and
     * getViewProperties returns the bundle from the latest one.
     */
    private static ConfigReader viewProperties;

    /**
     * Plain flag, read and written only through the two accessors below.
     */
    private boolean filterEnabled = false;

    public void setFilterEnabled(boolean enabled) {
        filterEnabled = enabled;
    }

    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    /**
     * コンストラクタ
     */
    public PrimaryView(Project p) {
        // The cache and the name map are created before any view, because registerView, addUIView
        // and popup lookups depend on them.
        viewCache = new ViewCache(this);
        viewsByClassName = new HashMap();
        viewProperties = MessageBundles.getProjectViewProps();
        // A missing bundle shows an error dialog with the caption and message keys and then
        // throws, so no partly built view is returned.
        if (viewProperties == null) {
            String caption = "app";
            String message = "no_project_view_property.message";
            MessageView.showErrorDialog(caption, message);
            throw new RuntimeException("resource for ProjectView was not found.");
        }
        project = p;
        // Read before createViews, which consults isAliasViewShown to decide whether an alias view
        // is built.
        aliasViewShown = AppState.settings
                .getBoolean("basic.editor.show_alias_view");
        // The order matters: the peer receives its actions and config, is refreshed, then the
        // child views are attached, and the peer is updated last so it lays out with all views
        // present.
        initActions();
        ((ProjectViewPeer) uiViewPeer).refreshView();
        createViews();
        ((ProjectViewPeer) uiViewPeer).updateView();
    }

    /**
     * Which views exist depends on settings and properties: hierarchy only when its setting is on,
     * inheritance only when enabled, search only when the target name is not "J", validation only
     * when its action property exists, debug only with showDebugView. Fields for skipped views
     * stay null, and the getters and getVisibleUIView check for that.
     */
    private void createViews() {
        metrics = new DiagramPreferences(project.doc);
        addUIView(metrics);
        if (isHierarchyViewShown()) {
            hierarchyView = new HierarchyView(this, project.doc);
            addUIView(hierarchyView);
        }
        if (ElementValidityChecker.isInheritanceViewEnabled()) {
            inheritance = new InheritanceView(project.doc);
            addUIView(inheritance);
        }
        mapView = new MapView(project);
        addUIView(mapView);

        diagramProjectView = new DiagramProjectView(project);
        addUIView(diagramProjectView);
        if (!MessageBundles.getTargetName().equals("J")) {
            searchView = new SearchView();
            addUIView(searchView);
        }
        if (isAliasViewShown()) {
            aliasView = new AliasView(this, project.doc);
            addUIView(aliasView);
        }

        if (getProperty("projectview.view.validation.action") != null) {
            validationView = new ValidationView();
            addUIView(validationView);
        }

        if (AppState.showDebugView) {
            debugTreeView = new DebugTreeView(project.doc);
            addUIView(debugTreeView);
        }
    }

    /**
     * Adds to the composite first and then to the peer, so every view added here, through
     * registerView or by a toggle, also reaches the peer.
     */
    @Override
    public void addUIView(EventHandler view) {
        super.addUIView(view);
        attachViewToPeer(view);
    }

    /**
     * Detaches from the peer before the composite removal, the reverse of the order in addUIView.
     */
    @Override
    public void removeUIView(EventHandler view) {
        detachViewFromPeer(view);
        super.removeUIView(view);
    }

    private void attachViewToPeer(EventHandler view) {
        ((ProjectViewPeer) uiViewPeer).setEventHandler(view);
    }

    private void detachViewFromPeer(EventHandler view) {
        ((ProjectViewPeer) uiViewPeer).setSubEventHandler(view);
    }

    /**
     * Rebuilds the main, alias, hierarchy, inheritance and debug views from the project document;
     * map, diagram, search and validation views are not rebuilt here. Inheritance is guarded by
     * the same flag used at creation rather than by a null check.
     */
    public void refreshViews() {
        refreshing = true;
        try {
            metrics.buildView(project.doc);
            if (aliasView != null) {
                aliasView.buildView(project.doc);
            }
            if (hierarchyView != null) {
                hierarchyView.buildView(project.doc);
            }
            if (ElementValidityChecker.isInheritanceViewEnabled()) {
                inheritance.buildView(project.doc);
            }

            if (AppState.showDebugView) {
                debugTreeView.buildView(project.doc);
            }
        } finally {
            refreshing = false;
        }
    }

    public BaseView getMainView() {
        return metrics;
    }

    public BaseView getHierarchyView() {
        return hierarchyView;
    }

    public AbstractView getAliasView() {
        return aliasView;
    }

    public BaseView getSubsetView() {
        return inheritance;
    }

    public BaseView getValidationView() {
        return debugTreeView;
    }

    public MapView getMetricsView() {
        return mapView;
    }

    public DiagramProjectView getDiagramView() {
        return diagramProjectView;
    }

    /**
     * Marks only the given view as selected and every other child as unselected; every child must
     * be a SelectableUIView or the cast throws ClassCastException.
     */
    @Override
    public void setCurrentUIView(EventHandler view) {
        super.setCurrentUIView(view);
        List views = getViewArray();
        for (int i = 0; i < views.size(); i++) {
            SelectableUIView v = (SelectableUIView) views.get(i);
            setViewSelected(v, v == view);
        }
    }

    /**
     * Like setCurrentUIView, but also tells the peer which handler is current; the toggles use
     * this so the rebuilt view is brought forward.
     */
    public void setCurrentView(EventHandler view) {
        setCurrentUIView(view);
        ((ProjectViewPeer) uiViewPeer).setExtraEventHandler(view);
    }

    /**
     * Finds the child whose wrapped content component is the same object (==) as the component the
     * peer is showing. Fixed fields are checked in a set order, then registered views by class
     * name; returns null when nothing matches.
     */
    public EventHandler getVisibleUIView() {
        Component current = ((ProjectViewPeer) uiViewPeer).getViewComponent();

        if (metrics != null
                && ((ComponentWrapper) metrics.getBaseComponent()).getContentComponent() == current) {
            return metrics;
        }

        if (inheritance != null
                && ((ComponentWrapper) inheritance.getBaseComponent()).getContentComponent() == current) {
            return inheritance;
        }
        if (mapView != null
                && ((ComponentWrapper) mapView.getBaseComponent()).getContentComponent() == current) {
            return mapView;
        }
        if (searchView != null
                && ((ComponentWrapper) searchView.getBaseComponent()).getContentComponent() == current) {
            return searchView;
        }
        if (aliasView != null
                && ((ComponentWrapper) aliasView.getBaseComponent()).getContentComponent() == current) {
            return aliasView;
        }

        if (validationView != null
                && ((ComponentWrapper) validationView.getBaseComponent()).getContentComponent() == current) {
            return validationView;
        }

        if (diagramProjectView != null
                && ((ComponentWrapper) diagramProjectView.getBaseComponent()).getContentComponent() == current) {
            return diagramProjectView;
        }
        if (hierarchyView != null
                && ((ComponentWrapper) hierarchyView.getBaseComponent()).getContentComponent() == current) {
            return hierarchyView;
        }
        if (current != null
                && viewsByClassName.containsKey(current.getClass().getName())) {
            return (EventHandler) viewsByClassName.get(current.getClass().getName());
        }
        return null;
    }

    /**
     * closed is set first so tree models stop touching the trees. The peer is cleared before the
     * composite removes itself and its views, and only then are references dropped.
     */
    @Override
    public void remove() {
        closed = true;
        ((ProjectViewPeer) uiViewPeer).clearView();
        super.remove();
        removeAllUIView();
        project = null;
        metrics = null;
        aliasView = null;
        inheritance = null;
        debugTreeView = null;
        hierarchyView = null;
        actions = null;
        viewsByClassName = null;
    }

    /**
     * Reads only the visible view. Returns null rather than an empty array when nothing is
     * selected or the visible view is not selectable, which the callers below check for.
     */
    @Override
    public Object[] getSelectedModels() {
        List objects = new ArrayList();
        EventHandler view = getVisibleUIView();
        if (view instanceof SelectableUIView) {
            Object[] selectedObjects = ((SelectableUIView) view).getSelectedModels();
            if (selectedObjects != null) {
                for (int i = 0; i < selectedObjects.length; i++) {
                    objects.add(selectedObjects[i]);
                }
            }
        }
        return objects.isEmpty() ? null : objects.toArray();
    }

    /**
     * Looks only at the first selected object; returns null if it is not a ModelElementUserObject
     * or its element is not a UModelElement.
     */
    public UModelElement getSelectedModelElement() {
        Object[] objs = getSelectedModels();
        if (objs == null || objs.length == 0) {
            return null;
        }
        if (!(objs[0] instanceof ModelElementUserObject)) {
            return null;
        }
        UElement element = ((ModelElementUserObject) objs[0]).getElement();
        if (!(element instanceof UModelElement)) {
            return null;
        }
        return (UModelElement) element;
    }

    /**
     * Plugin user objects are kept as they are; ER domain models and ER relationship ends are
     * skipped. An element owned by a template parameter is replaced by that parameter, so two
     * selections that resolve to the same parameter give one set entry. Returns null when nothing
     * is selected; an empty set is possible when all entries are filtered out.
     */
    public Set getSelectedModelElements() {
        Object[] objs = getSelectedModels();
        if (objs == null) {
            return null;
        }
        Set set = new HashSet();
        for (int i = 0; i < objs.length; i++) {
            if (objs[i] instanceof IPluginUserObject) {
                set.add(objs[i]);
            } else if (objs[i] instanceof ModelElementUserObject) {
                UElement element = ((ModelElementUserObject) objs[i])
                        .getElement();
                if (element instanceof UModelElement) {
                    UModelElement modelElement = (UModelElement) element;

                    // && binds tighter than ||, so this reads (UModel and ER domain model) or
                    // ERRelationshipEnd.
                    if ((modelElement instanceof UModel)
                            && SimpleModel
                                    .isERDomainModel((UModel) modelElement)
                            || (modelElement instanceof ERRelationshipEnd)) {
                        continue;
                    }

                    if (modelElement instanceof UParameterableElement) {
                        UParameterableElement pe = (UParameterableElement) modelElement;
                        if (pe.getOwningParameter() != null) {
                            modelElement = pe.getOwningParameter();
                        }
                    }
                    set.add(modelElement);
                }
            }
        }
        return set;
    }

    /**
     * Collects the presentation of each ModelElementUserObject; the instanceof test also drops
     * null presentations. Returns null when nothing is selected.
     */
    public List getSelectedPresentations() {
        Object[] objects = getSelectedModels();
        if (objects == null) {
            return null;
        }
        List list = new ArrayList();
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] instanceof ModelElementUserObject) {
                IUPresentation p = ((ModelElementUserObject) objects[i])
                        .getPresentation();
                if (p instanceof IUPresentation) {
                    list.add(p);
                }
            }
        }
        return list;
    }

    /**
     * Union of the selected elements and presentations; never null, and empty when nothing is
     * selected.
     */
    public Set getSelectedModelsAndTopics() {
        Set set = new HashSet();
        Set s = getSelectedModelElements();
        if (s != null) {
            set.addAll(s);
        }
        List l = getSelectedPresentations();
        if (l != null) {
            set.addAll(l);
        }
        return set;
    }

    /**
     * returns the DiagramItem wrapping the search view's panel
     */
    public DiagramItem getTableView() {
        // Each call wraps the panel in a new adapter. The search view's content must be a
        // ProjectSearchPanel.
        if (searchView == null) {
            return null;
        }
        DiagramItem graphic;
        ProjectSearchPanel v = (ProjectSearchPanel) ((ComponentWrapper) searchView.getBaseComponent())
                .getContentComponent();
        graphic = new GraphicViewAdapter(v);
        return graphic;
    }

    /**
     * The peer comes from the factory singleton; the many casts of uiViewPeer to ProjectViewPeer
     * in this class assume the factory returns that type.
     */
    @Override
    protected ComponentHandler getSwingView() {
        return ViewPeerFactory.instance.createProjectViewPeer();
    }

    /**
     * returns the peer
     */
    final ProjectViewPeer getPeer() {
        return (ProjectViewPeer) uiViewPeer;
    }

    /**
     * returns the View Component of the main view
     */
    public ClassifierViewBase getMainComponent() {
        // Each component getter returns null when its view was not created, through
        // getComponentOf.
        return (ClassifierViewBase) getComponentOf(metrics);
    }

    public ClassifierViewBase getHierarchyComponent() {
        return (ClassifierViewBase) getComponentOf(hierarchyView);
    }

    public TableRowView getAliasComponent() {
        return (TableRowView) getComponentOf(aliasView);
    }

    /**
     * Gated by the same flag that decides at creation whether the inheritance view exists.
     */
    public GeneralizationView getSubsetComponent() {
        if (ElementValidityChecker.isInheritanceViewEnabled()) {
            return (GeneralizationView) getComponentOf(inheritance);
        } else {
            return null;
        }
    }

    public ClassifierViewBase getValidationComponent() {
        return (ClassifierViewBase) getComponentOf(debugTreeView);
    }

    /**
     * Tolerates a null view, so the getters above need no checks of their own.
     */
    private AppContext getComponentOf(EventHandler view) {
        return view != null ? view.getComponent() : null;
    }

    /**
     * returns the property for the argument
     */
    private String getProperty(String key) {
        // Reads the bundle from MessageBundles again rather than the static viewProperties.
        return MessageBundles.getProjectViewProps().getProperty(key);
    }

    /**
     * Keys actions by their NAME value; if two share a name, the later one replaces the earlier in
     * the map.
     */
    private void initActions() {
        actionMap = new HashMap();
        for (int i = 0; i < actions.length; i++) {
            Action action = actions[i];
            actionMap.put(action.getValue(Action.NAME), action);
        }
        ((ProjectViewPeer) uiViewPeer).readConfig(viewProperties, actionMap);
    }

    /**
     * Hides all cached popup menus.
     */
    public void refreshPresentations() {
        viewCache.hideAll();
    }

    /**
     * register the popup for a Package
     */
    public void setPopupForPackage(UPackage umodel, PopupMenuHandle popup) {
        ((ProjectViewPeer) uiViewPeer).editPackageMenu(umodel, popup);
    }

    /**
     * register the popup for a Classifier
     */
    public void setPopupForClassifier(UClassifier classifier, PopupMenuHandle popup) {
        ((ProjectViewPeer) uiViewPeer).editClassifierMenu(classifier, popup);
    }

    /**
     * register the popup for a topic presentation
     */
    public void setPopupForTopic(IMMTopicPresentation ti, PopupMenuHandle popup) {
        ((ProjectViewPeer) uiViewPeer).editTopicMenu(ti, popup);
    }

    /**
     * register the popup for an AssociationEnd
     */
    public void setPopupForAssociationEnd(UAssociationEnd end, PopupMenuHandle popup) {
        ((ProjectViewPeer) uiViewPeer).editAssociationEndMenu(end, popup);
    }

    /**
     * register the popup for an Operation
     */
    public void setPopupForOperation(UOperation op, PopupMenuHandle popup) {
        ((ProjectViewPeer) uiViewPeer).editOperationMenu(op, popup);
    }

    /**
     * register the popup for a StateVertex
     */
    public void setPopupForStateVertex(UStateVertex sv, PopupMenuHandle popup) {
        ((ProjectViewPeer) uiViewPeer).editStateVertexMenu(sv, popup);
    }

    public void setPopupForObservable(IExObservable eventSource, PopupMenuHandle popup) {
        ((ProjectViewPeer) uiViewPeer).editObservableMenu(eventSource, popup);
    }

    /**
     * Registers the project-wide menu, which has no element argument.
     */
    public void setPopupMenu(PopupMenuHandle popup) {
        ((ProjectViewPeer) uiViewPeer).editProjectMenu(popup);
    }

    public void setPopupForDiagram(UDiagram folder, PopupMenuHandle popup) {
        ((ProjectViewPeer) uiViewPeer).editDiagramMenu(folder, popup);
    }

    public void removePopupMenu(PopupMenuHandle popup) {
        ((ProjectViewPeer) uiViewPeer).editSpecificationMenu(popup);
    }

    public void setPopupForElement(UModelElement element, PopupMenuHandle popup) {
        ((ProjectViewPeer) uiViewPeer).editModelElementMenu(element, popup);
    }

    /**
     * Returns the bundle loaded by the most recent construction, or null before any PrimaryView
     * exists.
     */
    public static ConfigReader getViewProperties() {
        return viewProperties;
    }

    /**
     * The first request for a key creates the menu through the peer; later requests return the
     * same instance.
     */
    public PopupMenuHandle getCachedView(String key) {
        return viewCache.getView(key);
    }

    public SearchView getPropertyView() {
        return searchView;
    }

    public boolean isAliasViewShown() {
        return aliasViewShown;
    }

    public boolean isHierarchyViewShown() {
        return AppState.settings
                .getBoolean("basic.editor.show_hierarchy_view");
    }

    /**
     * Three commands are handled and any other is ignored. "FILTER" and "HIERARCHY_FILTER" act
     * only when the view class reports a single selection. "Check" stores the alias view's sync
     * state in the settings and dereferences aliasView, so it expects the alias view to exist.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals("FILTER")) {
            if (AliasView.isSingleSelection()) {
                toggleAliasView();
            }
        } else if (command.equals("Check")) {
            AppState.settings.setBoolean(
                    "ui.alias.group.basic.sync_with_diagram_selection", aliasView
                            .isSyncSelected());
        } else if (command.equals("HIERARCHY_FILTER")) {
            if (HierarchyView.isSingleSelection()) {
                toggleHierarchyView();
            }
        }
    }

    /**
     * The hierarchy view is removed, then rebuilt only when its setting is on. The mode class is
     * named by "jude.project_view_mode_manager" and created by reflection; on any failure the
     * error is logged and the method returns, leaving the new view added but with no mode or
     * selection listener and not made current.
     */
    private void toggleHierarchyView() {
        removeUIView(hierarchyView);
        if (isHierarchyViewShown()) {
            hierarchyView = new HierarchyView(this, project.doc);

            // The tree model is filled from the document before the view is added, so the peer
            // receives a populated tree.
            hierarchyView.getTreeModel().initTreeModel(project.doc);
            addUIView(hierarchyView);
            String pvmanaging = MessageBundles.getJudeProps().getProperty(
                    "jude.project_view_mode_manager");
            Class projectViewModeManager = null;
            try {
                projectViewModeManager = Class.forName(pvmanaging);
            } catch (ClassNotFoundException e) {
                logger.error("error has occurred.", e);
            }
            ProjectViewMode hpvm = null;
            try {
                if (projectViewModeManager != null) {
                    hpvm = (ProjectViewMode) projectViewModeManager.newInstance();
                }
            } catch (InstantiationException e) {
                logger.error("error has occurred.", e);
            } catch (IllegalAccessException e) {
                logger.error("error has occurred.", e);
            }
            if (hpvm == null) {
                return;
            }
            // The mode is bound to this view and to the hierarchy tree component, then installed
            // as the view's only default mode.
            ClassifierViewBase cvb3 = getHierarchyComponent();
            hpvm.setProjectView(this);
            hpvm.setTreeView(cvb3);

            ColorablePresentation[] hModes = new ColorablePresentation[1];
            hModes[0] = hpvm;
            getHierarchyView().addDefaultMode(hModes);
            ((JTree) ((TreeComponentProvider) getHierarchyComponent()).getContentComponent())
                    .getSelectionModel().addTreeSelectionListener(
                            (TreeSelectionHandler) AppState.uiState.getUiViewPeer());
            // Made current last, after the selection listener is attached.
            setCurrentView(hierarchyView);
        }
    }

    /**
     * The alias view is removed and rebuilt when the setting is on; its tree is taken from the
     * alias component's TreeTable and wrapped as a TreeComponentProvider. Here reflection failures
     * are swallowed without logging, and the early return skips the reset, the build and
     * setCurrentView.
     */
    private void toggleAliasView() {
        removeUIView(aliasView);
        if (isAliasViewShown()) {
            aliasView = new AliasView(this, project.doc);
            addUIView(aliasView);
        }
        ClassifierViewBase cvb2 = null;
        if (isAliasViewShown()) {
            // The cast chain requires the alias component to be a TableViewController whose
            // content is a TreeTable.
            CrudTree tree = ((TreeTable) ((TableViewController) getAliasComponent())
                    .getContentComponent()).getTree();
            cvb2 = new TreeComponentProvider(tree);

        }
        if (cvb2 != null) {
            String pvmanaging = MessageBundles.getJudeProps().getProperty(
                    "jude.project_view_mode_manager");
            Class projectViewModeManager = null;
            try {
                projectViewModeManager = Class.forName(pvmanaging);
            } catch (ClassNotFoundException e) {
            }
            ProjectViewMode hpvm = null;
            try {
                if (projectViewModeManager != null) {
                    hpvm = (ProjectViewMode) projectViewModeManager
                            .newInstance();
                }
            } catch (Exception e) {
            }
            if (hpvm == null) {
                return;
            }
            hpvm.setProjectView(this);
            hpvm.setTreeView(cvb2);
            // Filter mode is set only for the alias tree; the hierarchy toggle does not set it.
            hpvm.setFilterMode(true);
            ColorablePresentation[] hModes = new ColorablePresentation[1];
            hModes[0] = hpvm;
            getAliasView().addDefaultMode(hModes);
        }

        // an edit still running in the tree is stopped before the alias view is rebuilt under it
        if (cvb2 != null) {
            cvb2.reset();
        }
        if (aliasView != null) {
            aliasView.buildView(project.doc);
        }
        // Made current after the build, so the peer shows a freshly built tree.
        setCurrentView(aliasView);
    }

    public void setPopupForElementObservable(IExObservable eventSource,
            PopupMenuHandle popup) {
        ((ProjectViewPeer) uiViewPeer).editBranchMenu(eventSource, popup);
    }

    public void addPopupForElement(UModelElement element, PopupMenuHandle popup) {
        ((ProjectViewPeer) uiViewPeer).editFactoryMenu(element, popup);
    }

    public void setPopupEnabled(boolean enabled, PopupMenuHandle popup) {
        ((ProjectViewPeer) uiViewPeer).editCategorizeMenu(enabled, popup);
    }

    public void addPopupForDiagram(UDiagram folder, PopupMenuHandle popup) {
        ((ProjectViewPeer) uiViewPeer).editMindMapDiagramMenu(folder, popup);
    }

    /**
     * For getVisibleUIView to find the view, the name must equal the class name of the view's
     * displayed component.
     */
    public void registerView(String name, EventHandler view) {
        viewsByClassName.put(name, view);
        addUIView(view);
    }

    /**
     * Package-visible so ViewCache can log through the same logger.
     */
    static final Logger logger = LoggerFactory.getLogger(PrimaryView.class);
}
