/*
 * Links commands to the project and diagram views held in AppState.uiState, through one lazily
 * created shared instance. Its largest job is working out what a delete acts on. deleteFromModel
 * reads the selection from whichever source is active: the focused project tree, the focused
 * Search pane, the current diagram editor, a requirement table, or the array last given to
 * setUserObjects. It filters that selection by kind and returns the elements and presentations to
 * remove; deleteFromModelNoteAnchor and getSubmachineStatesWantRemoveInclude pick out some of the
 * selected items it passes over. initializeViewManager and unInitializeViewManager attach and
 * detach a project's view set; the entity store listener is added in the first and removed in the
 * second. Several UI helpers return at once when AppState.isEnabled() is true.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.EntityStoreChangeListener;
import JP.co.obnevio.caddies.golf.model.EntityStoreEventListener;
import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ProjectViewMode;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.QualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jsystem.ValidationChangeListener;
import JP.co.obnevio.caddies.jomt.jview.BaseView;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewBase;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.IconChooserDialog;
import JP.co.obnevio.caddies.jomt.jview.ManagementView;
import JP.co.obnevio.caddies.jomt.jview.ModelElementView;
import JP.co.obnevio.caddies.jomt.jview.PrimaryView;
import JP.co.obnevio.caddies.jomt.jview.ProjectSearchPanel;
import JP.co.obnevio.caddies.jomt.jview.PropertyViewPair;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.TableEditorView;
import JP.co.obnevio.caddies.jomt.jview.TreeTable;
import JP.co.obnevio.caddies.jomt.jview.PeerBackedView;
import JP.co.obnevio.caddies.jomt.jview.swing.RequirementTableView;
import JP.co.obnevio.caddies.jomt.jview.swing.TableViewController;
import JP.co.obnevio.caddies.jomt.jview.swing.TreeComponentProvider;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ColorablePresentation;
import unnamed.ComponentWrapper;
import unnamed.EventHandler;
import unnamed.TableGrid;
import unnamed.OrderedTableModel;
import unnamed.RowHeightTable;
import unnamed.ProjectAccessorImpl;

public class ViewControl {
    private static final Logger logger = LoggerFactory.getLogger(ViewControl.class);

    /**
     * Created on the first instance() call and returned by every later one.
     */
    protected static ViewControl sharedInstance = null;
    /**
     * Only stored and returned here; no other method of this class reads it.
     */
    private boolean isFromPrjCommand = false;

    public static ViewControl instance() {
        if (sharedInstance == null) {
            sharedInstance = new ViewControl();
        }
        return sharedInstance;
    }

    public void setIsFromPrjCommand(boolean fromPrjCommand) {
        isFromPrjCommand = fromPrjCommand;
    }
    public boolean getIsFromPrjCommand() {
        return isFromPrjCommand;
     }
    /**
     * Passes the flag to the project view's main tree component; does nothing when
     * AppState.isEnabled() is true.
     */
    public void setIsFromPrjTree(boolean fromTree) {
        if (AppState.isEnabled()) {
            return;
        }
        AppState.uiState.getProjectWindow().getMainComponent().setFromProjectTree(fromTree);
    }
    public void startWaitCursor() {
        if (AppState.isEnabled()) {
            return;
        }
        // uiState may be null here, so the cursor call is skipped rather than failing.
        if (AppState.uiState != null) {
            AppState.uiState.startWaitCursor();
        }
    }
    public void endWaitCursor() {
        if (AppState.isEnabled()) {
            return;
        }
        if (AppState.uiState != null) {
            AppState.uiState.endWaitCursor();
        }
    }
    /**
     * Unlike the cursor and title helpers, this runs even when AppState.isEnabled() is true; it
     * only needs a main view and skips a null one.
     */
    public void setProjectActionStateInfo(Project project) {
        ManagementView view = AppState.uiState.getMainView();
        if (view != null) {
            view.setProject(project);
        }
    }
    public void updateTitle() {
        if (AppState.isEnabled()) {
            return;
        }
        // With no project context the main view is given a null project.
        AppState.uiState.getMainView().setProject(
                AppState.projectContext == null ? null : AppState.projectContext.getCurrentProject());
    }

    /**
     * Expands the project window's main tree through expand(0); returns quietly when there is no
     * project window or no main component.
     */
    public void expandTree() {
        PrimaryView primaryView = AppState.uiState.getProjectWindow();
        if (primaryView == null) {
            return;
        }
        ClassifierViewBase view = primaryView.getMainComponent();
        if (view != null) {
            view.expand(0);
        }

    }

    /**
     * deleteFromModel overwrites this whenever the project view's tree or Search pane holds the
     * focus or a diagram editor or a table editor is current. Values set here are read only when
     * none is.
     */
    public void setUserObjects(ModelElementUserObject[] userObjects) {
        this.userObjects = userObjects;
    }

    /**
     * Shared selection buffer. setUserObjects fills it, and deleteFromModel replaces it whenever a
     * live source is found and keeps the result. A later call that finds no live source therefore
     * reuses the last selection.
     */
    private Object[] userObjects = null;


    /**
     * Returns the set of model elements and presentations a delete should remove. The source is
     * chosen in this order: focused project tree rows, the focused Search row, the current diagram
     * editor's selection, the selected rows of a current table editor, and otherwise the stored
     * userObjects. A null key turns on filters that skip link ends, some stereotypes, most
     * presentation-only items and association ends; a non-null key keeps them. For example, with
     * the tree focused while a diagram editor is open, only the tree rows count.
     */
    public Set deleteFromModel(String key) {
        DiagramView editor = AppState.uiState.getCurrentDiagramEditor();
        Object[] treeRows = getFocusedProjectTreeRows();
        Object searchRow = getFocusedSearchRow();

        // A focused tree with nothing chosen gives an empty array, which still wins here, so the
        // editor's selection is ignored and the result is empty.
        if (treeRows != null) {
            userObjects = treeRows;
        } else if (searchRow instanceof UElement) {
            // The Search row is wrapped so it goes through the same loop as tree rows.
            userObjects = new Object[] {new ModelElementUserObject((UElement) searchRow)};
        } else if (editor != null) {
            userObjects = editor.getSelectedModels();
        } else {
            PeerBackedView view = AppState.uiState.getCurrentView();
            if (view instanceof TableEditorView) {

                // This cast chain expects a RequirementTableView that wraps a RowHeightTable.
                // Any other table throws ClassCastException.
                RowHeightTable table = (RowHeightTable) ((TableGrid) ((RequirementTableView) ((TableEditorView) view).getUiViewPeer()).getTableWrapper()).getSwingComponent();
                int[] rows = table.getSelectedRows();
                int column = table.getSelectedColumn();

                OrderedTableModel rowModel = (OrderedTableModel) table.getModel();
                userObjects = new ModelElementUserObject[rows.length];

                for (int i = 0; i < rows.length; i++) {
                    ITableRowPresentation rowPresentation = null;
                    // getSelectedColumn() gives -1 when no column is chosen; the row is then read
                    // from the last column instead, e.g. column 3 of a four-column table.
                    if (column != -1) {
                        rowPresentation = (ITableRowPresentation)
                            rowModel.getValueAt(rows[i], column);
                        userObjects[i] = new ModelElementUserObject(
                            rowPresentation.getModel(), rowPresentation);

                    } else if (table.getColumnCount() > 0) {
                        rowPresentation = (ITableRowPresentation)
                            rowModel.getValueAt(rows[i], table.getColumnCount() - 1);
                        userObjects[i] = new ModelElementUserObject(
                            rowPresentation.getModel(), rowPresentation);
                    }
                }
                // The row objects are already copied into userObjects, so clearing the table
                // selection does not change what is deleted.
                table.getSelectionModel().clearSelection();
            }
        }

        UElement element;
        Set set = new HashSet();
        ModelElementUserObject userObject = null;
        // Nothing selected from any source yields an empty set, not null.
        if ((userObjects == null) || (userObjects.length == 0)) {
            return set;
        }
        for (int i = 0; i < userObjects.length; i++) {
            userObject = (ModelElementUserObject) userObjects[i];
            element = userObject.getElement();
            IUPresentation presentation = userObject.getPresentation();
            Object object = userObject.getObject();

            // Under a null key, link ends are never collected.
            if ((key == null) && (element instanceof ULinkEnd)) {
                continue;
            }
            // Only the stereotype's first extended element is checked. If that element is an
            // extend, an include, a template binding or a requirement dependency, the stereotype
            // is skipped; a stereotype that extends nothing goes on and is added.
            if ((key == null) && (element instanceof UStereotype)) {
                List extendedElements = ((UStereotype) element).getExtendedElements();
                if (!extendedElements.isEmpty()) {
                    UModelElement extendedElement = (UModelElement) extendedElements.get(0);
                    if ((extendedElement instanceof UExtend)
                            || (extendedElement instanceof UInclude)
                            || (extendedElement instanceof UTemplateBinding)
                            || ((extendedElement instanceof UDependency)
                                && ClassifierUtil.isRequirementRelation((UDependency) extendedElement))) {
                        continue;
                    }
                }
            } else if ((key == null) && (element == null) && (presentation != null)) {
                if ((presentation instanceof IFramePresentation)
                    || (!((presentation instanceof IMMTopicPresentation)
                        || (presentation instanceof IMMEdgePresentation)
                        || (presentation instanceof IMMLinkPresentation)
                        || (presentation instanceof TextPresentation)
                        || (presentation instanceof IContainmentPresentation)
                        || (presentation instanceof RectPresentation)
                        || (presentation instanceof LinePresentation)
                        || (presentation instanceof ImagePresentation)))) {
                    continue;
                }
            } else if (isAssociationEndExcluded(key, element, presentation)
                    || "submachineStateInclude".equals(object)) {
                continue;
            }

            // A presentation-only item adds the presentation itself. The exception is a
            // requirement presentation whose object is the "jude.require.id" or
            // "jude.require.text" property, which adds its model. An item with neither element nor
            // presentation adds nothing.
            if (element == null) {
                if (presentation != null) {
                    if ((presentation instanceof RequirementPresentation)
                        && (object != null) && ("jude.require.id".equals(object)
                            || "jude.require.text".equals(object))) {
                        set.add(presentation.getModel());
                    } else {
                        set.add(presentation);
                    }
                }
            } else {
                // A selected tagged value is swapped for its owner. A "jude.dfd.id" or
                // "jude.dfd.operation" tag on a process box gives the box's model. A
                // "jude.require.id" or "jude.require.text" tag gives the presentation's classifier
                // when ERModelUtils counts it as a requirement. Otherwise the tagged value itself
                // is added.
                if ((element instanceof UTaggedValue) && (presentation != null)) {
                    String tag = ((UTaggedValue) element).getTag().getName();
                    if (("jude.dfd.id".equals(tag)
                          || "jude.dfd.operation".equals(tag))
                       && DataFlowDiagramChecker.isProcessBoxPresentation(presentation)) {
                        element = presentation.getModel();
                    } else if ("jude.require.id".equals(tag) || "jude.require.text".equals(tag)) {
                        UModelElement parent = presentation.getModel();
                        if (parent instanceof UClassifier) {
                            if (ERModelUtils.isRequirement((UClassifier) parent)) {
                                element = parent;
                            }
                        }
                    }
                }
                // The set merges duplicates, so choosing both the id and the text row of one
                // requirement adds that requirement once.
                set.add(element);
            }
        }
        return set;
    }

    /**
     * The rows chosen in the project view's shown tree (or the Alias tab's tree table) while that
     * tree holds the keyboard focus (a menu of the menu bar leaves it there); the project's own
     * root row is left out. Null when the focus is elsewhere, such as in a diagram editor.
     */
    private Object[] getFocusedProjectTreeRows() {
        PrimaryView primaryView = AppState.uiState.getProjectWindow();
        EventHandler view = primaryView == null ? null : primaryView.getVisibleUIView();
        if (!(view instanceof BaseView)) {
            return null;
        }
        Object component = ((BaseView) view).getComponent();
        // A TableViewController view, such as the Alias tab's, carries its tree inside a tree
        // table; other views give no table.
        TreeTable table = component instanceof TableViewController
                ? ((TableViewController) component).getTreeHost() : null;
        if (table == null && !(component instanceof TreeComponentProvider)) {
            return null;
        }
        JTree tree = table != null ? table.getTree() : getTree((BaseView) view);
        Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
        // For a tree table, the table rather than its inner tree must own the focus; for a plain
        // tree, the tree itself must.
        if (focus != (table != null ? table : tree)) {
            return null;
        }
        TreePath[] paths = tree.getSelectionPaths();
        List rows = new ArrayList();
        // A null paths array (nothing chosen) gives an empty result array, not null.
        for (int i = 0; paths != null && i < paths.length; i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
            // Rows whose user object is of another type are dropped as well.
            if (!node.isRoot() && node.getUserObject() instanceof ModelElementUserObject) {
                rows.add(node.getUserObject());
            }
        }
        return rows.toArray();
    }

    /**
     * The element of the row chosen in the project view's Search pane while the focus is in that
     * pane (its Delete button holds it); null when the focus is elsewhere or no row is chosen.
     */
    private Object getFocusedSearchRow() {
        PrimaryView primaryView = AppState.uiState.getProjectWindow();
        if (primaryView == null || primaryView.getPropertyView() == null) {
            return null;
        }
        // The property view's content must be a ProjectSearchPanel; any other content throws
        // ClassCastException.
        ProjectSearchPanel panel = (ProjectSearchPanel) ((ComponentWrapper) primaryView.getPropertyView()
                .getBaseComponent()).getContentComponent();
        Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
        // Focus on any component inside the panel counts, not only on the panel itself.
        Object chosen = focus != null && SwingUtilities.isDescendingFrom(focus, panel)
                ? panel.getSelectedModelElement() : null;
        // a definition row stands for its owner, as the pane selects it
        return chosen instanceof UUninterpreted ? ((UUninterpreted) chosen).getDefinitionInv() : chosen;
    }

    /**
     * Overridable hook. It returns true only under a null key, for an association end whose
     * presentation is not a part presentation; an end shown as a part is kept.
     */
    protected boolean isAssociationEndExcluded(
        String key, UElement element, IUPresentation presentation) {

        if ((key == null) && (element instanceof UAssociationEnd)) {
            if (!(presentation instanceof IPartPresentation)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects selected note anchors from the current diagram editor only; the project tree and
     * tables are not consulted. Only note anchor presentations with no element are added, in
     * selection order, and the list is empty, not null, when nothing is selected.
     */
    public List deleteFromModelNoteAnchor(String key) {
        DiagramView editor = AppState.uiState.getCurrentDiagramEditor();
        Object[] userObjects = null;
        if (editor != null) {
            userObjects = editor.getSelectedModels();
        }

        UElement element;
        List list = new ArrayList();
        ModelElementUserObject userObject = null;
        if ((userObjects == null) || (userObjects.length == 0)) {
            return list;
        }
        for (int i = 0; i < userObjects.length; i++) {
            userObject = (ModelElementUserObject) userObjects[i];
            element = userObject.getElement();

            if ((key != null) || !(element instanceof UAssociationEnd)
                || !(userObject.getPresentation() instanceof QualifierBoxPresentation)) {

                if (null == element) {
                    IUPresentation presentation = userObject.getPresentation();
                    if (presentation instanceof NoteAnchorPresentation) {
                        list.add(presentation);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns the models of the diagram editor's selected items marked "submachineStateInclude",
     * the same items deleteFromModel skips. The list is empty when there is no editor or nothing
     * is selected.
     */
    public List getSubmachineStatesWantRemoveInclude() {
        DiagramView editor = AppState.uiState.getCurrentDiagramEditor();
        Object[] userObjects = null;
        if (editor != null) {
            userObjects = editor.getSelectedModels();
        }

        List list = new ArrayList();
        ModelElementUserObject userObject = null;
        if ((userObjects == null) || (userObjects.length == 0)) {
            return list;
        }
        for (int i = 0; i < userObjects.length; i++) {
            userObject = (ModelElementUserObject) userObjects[i];
            if ("submachineStateInclude".equals(userObject.getObject())) {
                list.add(userObject.getPresentation().getModel());
            }
        }
        return list;
    }

    /**
     * Attaches the views to the project: the management view takes the project, then the title
     * and the project tree are brought up to date. Does nothing when AppState.isEnabled().
     */
    public void initializeViewManager(Project project) {
        if (AppState.isEnabled()) {
            return;
        }
        setProjectActionStateInfo(project);
        ViewManager viewManager = AppState.uiState;
        // The project window and its property view are built first; together they form the
        // structure view set below.
        PrimaryView projectWindow = new PrimaryView(project);
        ModelElementView propertyView = new ModelElementView(
                AppState.widgetFactory.createProjectView(project));
        PropertyViewPair structureView = new PropertyViewPair(projectWindow, propertyView);
        // The main tree's mode links the project window to its main tree component and becomes
        // that view's default mode.
        ProjectViewMode treeMode = new ProjectViewMode();
        treeMode.setProjectView(projectWindow);
        treeMode.setTreeView(projectWindow.getMainComponent());
        projectWindow.getMainView().addDefaultMode(new ColorablePresentation[] { treeMode });
        if (projectWindow.getAliasView() != null) {
            // the Alias tab's mode, in filter mode, as PrimaryView gives it when the tab is rebuilt
            ProjectViewMode aliasMode = new ProjectViewMode();
            aliasMode.setProjectView(projectWindow);
            aliasMode.setTreeView(new TreeComponentProvider(
                    ((TableViewController) projectWindow.getAliasComponent()).getTreeHost().getTree()));
            aliasMode.setFilterMode(true);
            projectWindow.getAliasView().addDefaultMode(new ColorablePresentation[] { aliasMode });
        }
        // elements are dragged from the project tree into a diagram
        ReflectionUtil.getProjectDnDMode().bindTree(projectWindow.getMainComponent());
        viewManager.setProjectWindow(projectWindow);
        // the Map tab follows the diagram of the front editor
        viewManager.setOverviewWindow(projectWindow.getMetricsView());
        viewManager.getUiViewPeer().reset();
        viewManager.addSideView(propertyView);
        viewManager.setStructureView(structureView);
        viewManager.getMainView().getTreeView().setSubView(structureView.getComponent());
        // The split pane divider is restored from the saved
        // "jude.projectView.jSplitPane.dividerLocation" setting.
        viewManager.getMainView().getTreeView().setDividerLocation(AppState.settings
                .getIntWithDefault("jude.projectView.jSplitPane.dividerLocation"));
        // Registers uiState for entity store events; unInitializeViewManager removes this same
        // listener.
        project.doc.addEntityStoreListener(viewManager);
        // Title and tree expansion run last, after setProjectWindow, because expandTree reads the
        // project window back from uiState.
        updateTitle();
        expandTree();
    }

    /**
     * Undoes initializeViewManager. The icon chooser is closed and focus moves to the main view's
     * Swing component. Then the store listener is removed, and the views, structure view, project
     * window, overview window, property windows and side bar are taken off uiState.
     */
    public void unInitializeViewManager(Project project) {
        IconChooserDialog.closeInstance();
        ((ComponentWrapper) AppState.uiState.getMainView().getComponent()).getSwingComponent().requestFocus();

        // uiState must be the same object registered in initializeViewManager for this removal to
        // match.
        project.doc.removeEntityStoreListener(AppState.uiState);
        AppState.uiState.removeAllViews();

        AppState.uiState.removeStructureView();
        AppState.uiState.removeProjectWindow();
        AppState.uiState.removeOverviewWindow();

        AppState.uiState.removeAllPropertyWindows();
        AppState.uiState.removeSideBarView();
    }
    /**
     * Returns the model element of the row being edited in the current project view's tree. It
     * returns null when that view is not a BaseView, no edit is in progress, or the edited node is
     * not a DefaultMutableTreeNode.
     */
    public Object getEditingObject() {
        PrimaryView primaryView = AppState.uiState.getProjectWindow();

        if (!(primaryView.getCurrentUIView() instanceof BaseView)) {
            return null;
        }

        TreePath path = getTree((BaseView) primaryView.getCurrentUIView()).getEditingPath();

        if (path == null) {
            return null;
        }

        Object node = path.getLastPathComponent();
        if (!(node instanceof DefaultMutableTreeNode)) {
            return null;
        }

        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) node;

        // An edited root row is reported through DebugFlags.impossibleAction(), and the method
        // then carries on to the cast below.
        if (treeNode.isRoot()) {
            DebugFlags.impossibleAction();
        }

        // The node's user object must be a ModelElementUserObject, or ClassCastException is
        // thrown.
        ModelElementUserObject userObject = (ModelElementUserObject) treeNode.getUserObject();

        return userObject.getElement();
    }
    /**
     * Reads the value now in the project tree's cell editor; like getEditingObject, it returns
     * null unless the current view is a BaseView.
     */
    public Object getCellEditorValue() {
        PrimaryView primaryView = AppState.uiState.getProjectWindow();

        if (!(primaryView.getCurrentUIView() instanceof BaseView)) {
            return null;
        }

        JTree tree = getTree((BaseView) primaryView.getCurrentUIView());

        return tree.getCellEditor().getCellEditorValue();
    }

    /**
     * Turns in-place editing of the current project tree on or off; does nothing when the current
     * view is not a BaseView.
     */
    public void setTreeEditable(boolean value) {
        PrimaryView primaryView = AppState.uiState.getProjectWindow();

        if (!(primaryView.getCurrentUIView() instanceof BaseView)) {
            return;
        }

        JTree tree = getTree((BaseView) primaryView.getCurrentUIView());

        tree.setEditable(value);
    }

    /**
     * The view's component must be a TreeComponentProvider whose Swing component is a JTree; a
     * TableViewController component throws ClassCastException here. getFocusedProjectTreeRows
     * takes the tree from the table for that case.
     */
    private JTree getTree(BaseView view) {
        return (JTree) ((TreeComponentProvider) view.getComponent()).getSwingComponent();
    }

    /**
     * This getter and the three below pass straight through to the project window, so uiState must
     * already hold one.
     */
    public UModelElement getSelectedModelElementFromProjectView() {
        return AppState.uiState.getProjectWindow().getSelectedModelElement();
    }

    public Set getSelectedModelElementsFromProjectView() {
        return AppState.uiState.getProjectWindow().getSelectedModelElements();
    }

    public List getSelectedPresentationsFromProjectView() {
        return AppState.uiState.getProjectWindow().getSelectedPresentations();
    }


    public Set getSelectedModelsAndTopicsFromProjectView() {
        return AppState.uiState.getProjectWindow().getSelectedModelsAndTopics();
    }
    /**
     * Only the first selected item is looked at; its getObject() is returned when it is a
     * ModelElementUserObject, otherwise null.
     */
    public Object getSelectedUserObjectFromProjectView() {
        Object[] o = AppState.uiState.getProjectWindow().getSelectedModels();
        if ((o == null) || (o.length == 0)) {
            return null;
        }

        if (!(o[0] instanceof ModelElementUserObject)) {
            return null;
        }

        return ((ModelElementUserObject) o[0]).getObject();
    }
    /**
     * An empty selection gives null, but a selection with no ModelElementUserObject gives an empty
     * list; items of other types are skipped.
     */
    public List getSelectedUserObjectsFromProjectView() {
        Object[] os = AppState.uiState.getProjectWindow().getSelectedModels();
        if ((os == null) || (os.length == 0)) {
            return null;
        }

        List list = new ArrayList();
        for (int i = 0; i < os.length; i++) {
            if (os[i] instanceof ModelElementUserObject) {
                list.add(((ModelElementUserObject) os[i]).getObject());
            }
        }

        return list;
    }
    /**
     * Only the first selected item counts: either a bare UTaggedValue or a ModelElementUserObject
     * whose element is one. Anything else, or no selection, gives null.
     */
    public UTaggedValue getSelectedTaggedValueFromProjectView() {
        Object[] objs = AppState.uiState.getProjectWindow().getSelectedModels();
        if ((objs != null) && (objs.length > 0)
            && (objs[0] instanceof UTaggedValue)) {
            return (UTaggedValue) objs[0];
        } else if ((objs == null) || (objs.length == 0)
            || !(objs[0] instanceof ModelElementUserObject)) {
            return null;
        }

        UElement element = ((ModelElementUserObject) objs[0]).getElement();
        if (!(element instanceof UTaggedValue)) {
            return null;
        }
        return (UTaggedValue) element;
    }

    /**
     * Rebuilds the store's listeners from scratch. Both listener lists are cleared and a
     * ValidationChangeListener is added. When AppState.projectAccessorEnabled is true, the project
     * accessor joins as both change listener and edit listener; it must be a ProjectAccessorImpl
     * of both listener types, or a ClassCastException follows.
     */
    public static void resetEntityStoreListener(EntityStore entityStore)
    throws ClassNotFoundException {

        entityStore.clearEntityStoreListeners();
        entityStore.clearEditListeners();
        entityStore.addEntityStoreListener(new ValidationChangeListener());

        if (AppState.projectAccessorEnabled) {
            ProjectAccessorImpl projectAccessor =
                (ProjectAccessorImpl) ProjectAccessorFactory.getProjectAccessor();
            entityStore.addEntityStoreListener((EntityStoreChangeListener) projectAccessor);
            entityStore.addEditListener((EntityStoreEventListener) projectAccessor);
        }
    }




    /**
     * Runs only when AppState.isEnabled() is false and a current view exists. A diagram editor has
     * its undo manager reset, is refreshed, pops its current mode, and the view context is made
     * inactive; any other view gets onClosed() instead.
     */
    public static void unselectAllInEditor() {
        if (!AppState.isEnabled()) {
            PeerBackedView view = AppState.uiState.getCurrentView();
            if (view != null) {
                if (view instanceof DiagramView) {
                    DiagramView editor = (DiagramView) view;
                    editor.getUndoManager().reset();
                    editor.refreshView();
                    editor.getViewModel().popMode();
                    AppState.viewContext.setActive(false);
                } else {
                    view.onClosed();
                }
            }
        }
    }

}
