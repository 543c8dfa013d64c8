/*
 * Coordinates the application's windows through one shared manager: the main management view, the
 * project window and its tree tabs, the editor tabs, side and property views, and the overview and
 * map windows. Editor and side views are kept in lists ordered by activation, with the front view
 * last. Activating an editor moves it to the end, records navigation history and switches off
 * automatic view-element updates in diagram editors behind it. Entity-store commits arrive at
 * entityStoreChanged, which closes tabs of removed diagrams, retitles affected tabs and refreshes
 * trees and the map. Diagram selections arrive at visit, which mirrors them into the tree tabs and
 * forwards a single model element to the front side view. Structural changes go out as boolean
 * property events such as isEditor and isProjectWindow to listeners added with
 * addPropertyListener.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.swing.TableViewController;
import JP.co.obnevio.caddies.golf.model.EntityEditUnit;
import JP.co.obnevio.caddies.golf.model.EntityStoreChangeListener;
import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import com.fenralia.astah.extension.plugin.ui.PluginModelElement;
import com.fenralia.jude.api.inf.ui.IPluginUserObject;
import com.fenralia.jude.api.inf.ui.ISelectionListener;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GraphicsEnvironment;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.JSplitPane;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.plaf.basic.BasicToolBarUI;
import javax.swing.tree.TreePath;
import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AliasResolver;
import unnamed.AppContext;
import unnamed.BottomView;
import unnamed.SelectionChangeListener;
import unnamed.CompositeUIView;
import unnamed.ColorablePresentation;
import unnamed.EventHandler;
import unnamed.SelectionChangeEvent;
import unnamed.ToolBarAdapter;
import unnamed.ToolBarHandle;

/**
 * ActiveView の変更、ビューの追加・削除を制御するクラス。
 */
public class ViewManager extends CompositeUIView
    implements SelectionChangeListener, EntityStoreChangeListener, ISelectionListener {


    //---- Fields -------------------------------------------------------------------------------------------------

    private ManagementView mainView;
    /**
     * The project window whose visible tab TreePane reports. removeProjectWindow sets it back to
     * null.
     */
    private PrimaryView projectWindow;
    /**
     * Set through setStructureView, which fires isProjectWindow false to true. removeStructureView
     * tears it down and fires the reverse change.
     */
    private PropertyViewPair structureView;
    /**
     * Open editor views in activation order. The last entry is the front editor, which
     * getCurrentView and getCurrentDiagramEditor read. activateView keeps this order by moving a
     * view to the end.
     */
    private List editorViews = new ArrayList();
    /**
     * Side views in activation order, with the front one last. getCurrentSideView reads the last
     * entry, and activateSideView moves a view to the end.
     */
    private List sideViews = new ArrayList(2);
    /**
     * Open property windows. Only the count matters for events: IsPropertyWindow fires when the
     * count goes from 0 to 1 and from 1 to 0.
     */
    private List propertyWindows = new ArrayList();
    /**
     * Registered as a UI view by setOverviewWindow. removeView restarts its map tracking, and
     * entityStoreChanged repaints its diagram.
     */
    private MapView overviewWindow;
    /**
     * Kept apart from overviewWindow and never added as a UI view itself. removeMapWindow hands
     * its map view to removeViewOf.
     */
    private MapViewWindowAdapter mapWindow;
    private ModelSelectionDialog sideBarView;
    /**
     * Created on the first addPropertyListener call. Until then fireFlagChanged drops every event.
     */
    private PropertyChangeSupport propertyChangeSupport;
    /**
     * Opened at the start of each visit, closed by forwardSelection for tree events or direct
     * calls, and refreshed after each activateView. Every use checks it for null.
     */
    private SearchViewListener selectionListener;

    /**
     * Created by the first getInstance call and reused after that.
     */
    private static ViewManager instance;

    /** Nesting depth of startWaitCursor calls. */
    private int waitCount = 0;
    /**
     * Static, but assigned in the constructor, so it exists only once getInstance has run.
     */
    private static NavigationHistory viewHistory;

    /** ロガー */
    private static final Logger log =
        LoggerFactory.getLogger(ViewManager.class);


    //---- Constructors -------------------------------------------------------------------------------------------

    private ViewManager() {
        for (int i = 0; i < sideViews.size(); i++) {
            sideViews.add(null);
        }
        // Applies to the shared ToolTipManager, so every tooltip in the application stays up for
        // 10000 ms, which is 10 seconds.
        ToolTipManager.sharedInstance().setDismissDelay(10000);
        viewHistory = new NavigationHistory();
    }


    //---- Methods ------------------------------------------------------------------------------------------------

    public static ViewManager getInstance() {
        // The constructor is private, so this is the only place an instance is made.
        if (instance == null) {
            instance = new ViewManager();
        }
        return instance;
    }

    /**
     * 切り替え。ウィンドウをアクティブにします。
     */
    @Override
    public void setCurrentUIView(EventHandler view) {
        // Returning here skips onViewChanged. Picking the current view again therefore does not
        // repeat activation, history pushes or tree syncing.
        if (getCurrentUIView() == view) {
            // same current view
            log.debug("same current view");
            return;
        }

        log.debug("uiview = {}",view);
        // The superclass is updated first, so getCurrentUIView already reports the new view while
        // onViewChanged runs.
        super.setCurrentUIView(view);
        onViewChanged(view);
    }

    /**
     * 管理ウィンドウを取得します。
     */
    public ManagementView getMainView() {
        return mainView;
    }

    /**
     * Holds the editors the user moved between. activateView and removeView push entries onto it.
     */
    public NavigationHistory getViewHistory() {
        return viewHistory;
    }

    /**
     * 管理ウィンドウを設定します。
     */
    public void setMainView(ManagementView mainView) {
        // A null argument unregisters and removes the view set earlier. This needs a main view to
        // be present, because this.mainView is dereferenced without a check.
        if (mainView == null) {
            removeUIView(this.mainView);
            this.mainView.remove();
        } else {
            addUIView(mainView);
        }

        // Assigned last so the removal branch above still works on the old view.
        this.mainView = mainView;
    }

    /**
     * プロジェクトウィンドウを取得します。
     */
    public PrimaryView getProjectWindow() {
        return projectWindow;
    }

    /**
     * プロジェクトウィンドウを設定します。
     */
    public void setProjectWindow(PrimaryView projectWindow) {
        this.projectWindow = projectWindow;
        // Registration uses the field just assigned. A null argument is stored and passed to
        // addUIView unchecked.
        addUIView(this.projectWindow);
    }

    /**
     * プロジェクトウィンドウを削除。
     */
    public void removeProjectWindow() {
        // Makes repeated calls harmless once the window is gone.
        if (projectWindow == null) return;
        removeUIView(projectWindow);
        // currentView is inherited state. Falling back to mainView keeps it from pointing at the
        // window being removed.
        if (currentView == projectWindow) {
            currentView = mainView;
        }
        projectWindow = null;
    }

    /**
     * Tears down the structure view in a set order: the divider position is saved first, then the
     * sub view is detached, the three parts are removed, and finally the divider collapses to 0.
     */
    public void removeStructureView() {
        if (structureView != null) {
            // save divider location
            int location = getMainView().getTreeView().getDividerLocation();
            // The position is read before the sub view is detached, while the split still shows
            // it.
            AppState.settings.setInt("jude.projectView.jSplitPane.dividerLocation", location);
            // remove from composite view
            getMainView().getTreeView().setSubView((AppContext) null);
            // removeViewOf acts only on side views, the project window or the map view. Any other
            // kind passed here is ignored.
            removeViewOf(structureView.getTopView().getVisibleUIView());
            removeViewOf((EventHandler) structureView.getTopView());
            removeViewOf((EventHandler) structureView.getBottomView());
            structureView.remove();
            structureView = null;
            // The project-window flag turns off only here, after all parts are gone.
            fireFlagChanged("isProjectWindow", true, false);

            getMainView().getTreeView().setDividerLocation(0);
        }
    }

    /**
     * Saves whether the management view's extra view was visible and where its divider stood, then
     * detaches the extra view and moves the divider to 1.0.
     */
    public void updateManagementDivider() {

        BottomView last = getMainView().getDiagramTree();
        // Does nothing when there is no diagram tree, or when the extra view has no AWT component.
        if (last == null) {
            return;
        }
        AppContext ac = last.getExtraView();
        if (ac.getAwtComponent() == null) {
            return;
        }
        int h = ac.getBounds().height;
        // A height under 1 pixel means the extra view was collapsed. In that case the last divider
        // location, and not the current one, is what is worth saving.
        if (h < 1) {
            AppState.settings.setBoolean("jude.managementView.jSplitPane.dividerLocation.visible", false);
            // Example: the user dragged the divider to 300 and then collapsed it.
            // getLastDividerLocation still gives 300, and that value is saved.
            int last_location = ((JSplitPane)last.getViewComponent()).getLastDividerLocation();
            AppState.settings.setInt("jude.managementView.jSplitPane.dividerLocation.extraViewHideShow", last_location);
        } else {
            AppState.settings.setBoolean("jude.managementView.jSplitPane.dividerLocation.visible", true);
            int location = last.getDividerLocation();
            AppState.settings.setInt("jude.managementView.jSplitPane.dividerLocation.extraViewHideShow", location);
        }

        // Same diagram tree as last, reached again through the field.
        this.mainView.getDiagramTree().setExtraView(null);
        last.setDividerLocation(1.0);
    }

    /**
     * Only the front view counts. When a table or activity editor is in front, this returns null
     * even if diagram editors are open behind it.
     */
    public DiagramView getCurrentDiagramEditor() {
        int count = editorViews.size();
        if (count == 0) {
            return null;
        } else {
            PeerBackedView view = (PeerBackedView) editorViews.get(count - 1);
            if (view instanceof DiagramView) {
                return (DiagramView)view;
            } else {
                return null;
            }
        }
    }

    /**
     * Null when no editor is open. Otherwise the front editor of any kind.
     */
    public PeerBackedView getCurrentView() {

        int count = editorViews.size();
        if (count == 0) {
            return null;
        } else {
            return (PeerBackedView) editorViews.get(count - 1);
        }
    }

    /**
     * Drops the selection in every open diagram editor, so that no editor keeps selected elements
     * of a model that is about to be replaced.
     */
    public void clearSelection() {
        // Goes through getDiagramEditors, so table and activity editors are left as they are.
        for (Object view : getDiagramEditors()) {
            ((DiagramView) view).getEditorPeer().clearSelection();
        }
    }

    /**
     * Called before the referenced models are reloaded into the project.
     */
    public void prepareReload() {
        // Clearing now keeps editors from holding presentations of models that the reload
        // replaces.
        clearSelection();
    }

    /**
     * Rebuilds the project window's trees and redraws every open editor, after models were added.
     */
    public void refreshViews() {
        // The project window is optional. Without it, only the editors are redrawn.
        if (getProjectWindow() != null) {
            getProjectWindow().refreshViews();
        }
        for (Object view : editorViews) {
            ((PeerBackedView) view).refreshAll();
        }
    }

    /**
     * Created together with the singleton and never replaced.
     */
    private final ServerStatusBar serverStatusBar = new ServerStatusBar();

    /** サーバーとの接続状態を示すステータスバー */
    public ServerStatusBar getServerStatusBar() {
        return serverStatusBar;
    }

    /** The view manager also answers which editors are busy. */
    public ViewManager getController() {
        return this;
    }

    /** The diagram editors with a tool still in progress (a mode pushed on their stack). */
    public List getActiveItems() {
        // An editor counts as busy when its mode stack is not empty. The result is a fresh list in
        // activation order.
        List result = new ArrayList();
        for (Object editor : getDiagramEditors()) {
            if (!((EventHandler) editor).getModeStack().isEmpty()) {
                result.add(editor);
            }
        }
        return result;
    }

    public List getDiagramEditors() {
        // A new list on each call, so callers may change it freely. Order follows editorViews,
        // front last.
        List result = new ArrayList();
        for (Object ho : editorViews) {
            if (ho instanceof DiagramView) result.add(ho);
        }
        return result;
    }

    /**
     * 現在のダイアグラムエディタリスト文字列を取得します。
     */
    public String getViewIds() {
        // Joins one id per editor with commas, in activation order. An editor of another kind adds
        // an empty id: a diagram "a", an unknown view and a table for "c" give "a,,c".
        String ids = "";
        for (int i = 0; i < editorViews.size(); i++) {
            PeerBackedView vb = (PeerBackedView)editorViews.get(i);
            String did = "";
            if (vb instanceof DiagramView) did = ((DiagramView)vb).getDiagram().getId();
            else if (vb instanceof ActivityEditor) did = ((ActivityEditor)vb).getMatrixDiagram().getId();
            else if (vb instanceof TableEditorView) {
                TableEditorView tableEditor = (TableEditorView)vb;
                UModelElement ele = tableEditor.getModelElement();
                did = ele.getId();
            }
            // The first entry is taken without a comma, and every later one is prefixed with one.
            if (i == 0) {
                ids = did;
            } else {
                ids = ids + "," + did;
            }
        }
        return ids;
    }

    /**
     * The editor view shown in the index-th tab of the main window.
     */
    public PeerBackedView getView(int index) {
        // Indexes the main window's tab order, which can differ from the activation order in
        // editorViews.
        return mainView.getPeer().getElement(index);
    }

    public List getViews() {
        // Returns the backing list itself. Changing it directly bypasses addView and removeView.
        return editorViews;
    }

    /**
     * Return an iterator over all DiagramEditors showing the given diagram.
     */
    public Iterator getEditorsFor(UDiagram diagram) {
        // Matches by identity, so only editors holding this very diagram object are returned.
        List editors = new ArrayList();
        for (int i = 0; i < editorViews.size(); i++) {
            Object obj = editorViews.get(i);
            if (obj instanceof DiagramView) {
                DiagramView editor = (DiagramView) obj;
                if (diagram == editor.getDiagram()) {
                    editors.add(editor);
                }
            }
        }
        return editors.iterator();
    }

    /**
     * Add DiagramEditor to set of edited views.
     */
    public void activateView(final PeerBackedView view) {
        // The previous front editor goes into the history before the list is reordered.
        // Reactivating the same view adds no history entry.
        PeerBackedView prev = getCurrentView();
        if (prev != null && prev != view) {
            getViewHistory().setCurrent(prev);
        }

        // remove tool bar window if its in floating state.
        if (prev != null) {
            // A toolbar floating in its own window is docked again before the front editor
            // changes.
            ToolBarHandle prevToolBar = prev.getPrintSettings();
            if ((prevToolBar != null) && (prevToolBar.getUI() instanceof BasicToolBarUI)) {
                BasicToolBarUI basicUI = (BasicToolBarUI) prevToolBar.getUI();
                if (basicUI.isFloating()) {
                    basicUI.setFloating(false, null);
                }
            }
        }

        // Removing and then adding moves the view to the end, making it the front one. A view not
        // in the list yet is simply appended.
        editorViews.remove(view);
        editorViews.add(view);

        // Only the front editor updates its view elements at once; the others hold diagram changes
        // back until they come to the front again.
        if (view instanceof DiagramView) {
            ((DiagramView)view).getDiagramElement().getViewElement()
                                                     .setAutoUpdate(true);
        }

        // The message names the older method that this one replaced.
        log.trace("ViewManager.setCurrentEditor()");
        // false here differs from showView, which passes true.
        mainView.setElementSelected(view, false);

        // 最前面のエディタ以外を非選択にする
        for (int i = 0; i < editorViews.size() - 1; i++) {
            PeerBackedView other = (PeerBackedView) editorViews.get(i);
            if (other instanceof DiagramView) {
                DiagramView editor = (DiagramView) other;
                // Background diagram editors get onClosed, and auto-update stays off until they
                // are activated again.
                editor.onClosed();
                editor.getDiagramElement()
                      .getViewElement()
                      .setAutoUpdate(false);
            }
        }

        // Pushed after the reordering, so the history records the state with the new front view.
        getViewHistory().pushCurrent();
        // Lets the search listener refresh for the newly fronted editor.
        notifySelectionChanged();
    }

    /**
     * ダイアグラムエディタを開きます。
     */
    public void addView(PeerBackedView view) {
        // Records whether any editor was open before this one, so isEditor fires only for the
        // first.
        boolean flag = editorViews.size() != 0;

        editorViews.add(view);
        // Diagram editors also list this manager in their element list. removeView takes it out
        // again.
        mainView.addElement(view);
        if (view instanceof DiagramView) {
            ((DiagramView)view).getElementList()
                                 .addItem(this);
        }
        addUIView(view);

        if (!flag) {
            fireFlagChanged("isEditor", false, true);
        }
    }

    /**
     * ダイアグラムエディタを閉じます。
     */
    public void removeView(PeerBackedView view) {

        // The view is closed and unregistered before a new current view is chosen. The
        // setCurrentUIView calls below then never land on the closing view.
        view.onClosed();
        mainView.removeElement(view);
        removeUIView(view);
        editorViews.remove(view);

        // When the last editor closes, the closed view goes into the history and the main view
        // becomes current.
        if (editorViews.size() == 0) {
            // Closing the last editor still records it in the history before the main view becomes
            // current.
            getViewHistory().setCurrent(view);
            getViewHistory().pushCurrent();
            setCurrentUIView(mainView);
            fireFlagChanged("isEditor", true, false);
        } else {
            // This is null when the front editor left is a table or activity editor.
            setCurrentUIView(getCurrentDiagramEditor());
        }
        // The map lets go of the closed editor, also when the front view left is no diagram editor.
        if (overviewWindow != null) {
            // Restarting tracking lets the map drop any reference to the closed editor.
            overviewWindow.stopMapTracking();
            overviewWindow.startMapTracking();
        }

        // Also receives null when no diagram editor is in front.
        mainView.setActiveDiagram(getCurrentDiagramEditor());

        // Disposing the view element comes last, after the editor has been detached from every
        // list.
        if (view instanceof DiagramView) {
            DiagramView editor = (DiagramView)view;
            editor.getElementList()
                  .removeItem(this); // stop listening
            editor.getDiagramElement()
                  .getViewElement()
                  .dispose();
        }
        view.remove();
    }

    public void removeAllViews() {
        // Goes backwards because removeView shrinks editorViews. Indices not yet visited stay
        // valid that way.
        for (int i = editorViews.size() - 1; i >= 0; i--) {
            removeView((PeerBackedView) editorViews.get(i));
        }
    }

    public void removeViews(final Collection selection) {
        // Copied into an array first, since the collection may be editorViews itself, which
        // removeView changes.
        Object[] objs = selection.toArray();
        for (int i = 0; i < objs.length; i++) {
            removeView((PeerBackedView) objs[i]);
        }
    }

    public void showView(final PeerBackedView view) {
        // The tab is selected first, and then setCurrentUIView runs the activation path unless the
        // view is already current.
        getMainView().setElementSelected(view, true);
        setCurrentUIView(view);
    }

    /**
     * Overview ウィンドウを設定します。
     */
    public void setOverviewWindow(MapView overviewWindow) {
        // Registration follows assignment, as in setProjectWindow.
        this.overviewWindow = overviewWindow;
        addUIView(this.overviewWindow);
    }

    /**
     * Overview ウィンドウを削除。
     */
    public void removeOverviewWindow() {
        // A no-op when no overview window is set.
        if (overviewWindow == null) return;
        removeUIView(overviewWindow);
        overviewWindow.remove();
        overviewWindow = null;
    }

    /**
     * マップウィンドウを設定します。
     */
    public void setMapWindow(MapViewWindowAdapter mapWindow) {
        // A null argument is ignored, so an existing map window is not cleared this way and
        // isMapWindow does not fire.
        if (mapWindow == null) return;
        this.mapWindow = mapWindow;
        fireFlagChanged("isMapWindow", false, true);
    }

    /**
     * マップウィンドウを取得します。
     */
    public MapViewWindowAdapter getMapWindow() {
        return mapWindow;
    }

    /**
     * マップウィンドウを削除します。
     */
    public void removeMapWindow() {
        if (mapWindow == null) return;
        // The map view is removed through removeViewOf; a MapView there ends up in
        // removeOverviewWindow. The adapter's component is released next, and then the adapter
        // itself.
        removeViewOf((EventHandler) mapWindow.getMapView());
        mapWindow.removeComponent();
        mapWindow.remove();
        mapWindow = null;
        fireFlagChanged("isMapWindow", true, false);
    }

    public ModelElementView getCurrentSideView() {
        // The front side view, or null when none is open.
        return sideViews.size() > 0 ?
            (ModelElementView) sideViews.get(sideViews.size() - 1) : null;
    }

    /**
     * Side view to the active ones.
     */
    public void activateSideView(ModelElementView view) {
        // Moves the view to the end. A view not yet listed is added.
        sideViews.remove(view);
        sideViews.add(view);
    }

    public void addSideView(ModelElementView view) {
        sideViews.add(view);

        if (projectWindow != null) {
            // The peer panel is refreshed only while a project window exists.
            getUiViewPeer().refresh();
        }
        addUIView(view);
    }

    public void removeSideView(ModelElementView view) {
        removeUIView(view);
        sideViews.remove(view);
        // Only when the removed view was current does another view take its place: the next side
        // view, or mainView when none is left.
        if (view == getCurrentUIView()) {
            if (sideViews.size() == 0) {
                setCurrentUIView(mainView);
            } else {
                setCurrentUIView(getCurrentSideView());
            }
        }

        // The view is removed last, after it is unregistered and focus has moved.
        view.remove();
    }

    public void addPropertyWindow(ModelElementWindow window) {
        propertyWindows.add(window);
        // Fires only when the first window arrives.
        if (propertyWindows.size() == 1) {
            fireFlagChanged("IsPropertyWindow", false, true);
        }
    }

    public void removeAllPropertyWindows() {
        // Copied first because removePropertyWindow changes propertyWindows during the loop.
        Object[] elements = propertyWindows.toArray();
        for (int i = 0; i < elements.length; i++) {
            removePropertyWindow((ModelElementWindow) elements[i]);
        }
    }

    public void removePropertyWindow(ModelElementWindow window) {
        propertyWindows.remove(window);
        // Removing the side view can move focus, as removeSideView describes.
        removeSideView(window.getView());
        window.remove();
        // The flag turns off only when the last window goes.
        if (propertyWindows.size() == 0) {
            fireFlagChanged("IsPropertyWindow", true, false);
        }
    }

    public boolean hasPropertyWindows() {
        return propertyWindows.size() != 0;
    }

    public ModelSelectionDialog getSideBarView() {
        return this.sideBarView;
    }

    public void setSideBarView(ModelSelectionDialog sideBarView) {
        this.sideBarView = sideBarView;
        addUIView(this.sideBarView);
    }

    public void removeSideBarView() {
        // Clears the field even when it was already null.
        if (sideBarView != null) removeUIView(sideBarView);
        sideBarView = null;
        // Keeps an inherited current view of null from staying null.
        if (currentView == null) currentView = mainView;
    }

    /**
     * Dispatches by type to the matching remove method. Types other than these three are ignored.
     */
    public void removeViewOf(EventHandler view) {
        if (view instanceof ModelElementView) {
            removeSideView((ModelElementView)view);
        } else if (view instanceof PrimaryView) {
            removeProjectWindow();
        } else if (view instanceof MapView) {
            removeOverviewWindow();
        }
    }

    /**
     * ピア ウィンドウを表示。
     */
    public void showPeer() {
        // Without a display there is no peer to build, so the call returns.
        if (GraphicsEnvironment.isHeadless()) return;

        getUiViewPeer().initialize();
    }

    /**
     * ピア ウィンドウを非表示。
     */
    public void hidePeer() {
        if (GraphicsEnvironment.isHeadless()) return;

        getUiViewPeer().reset();
    }

    /**
     * The inherited peer is expected to be a ProductViewPanel. getSwingView creates it as one.
     */
    public ProductViewPanel getUiViewPeer() {
        return (ProductViewPanel) this.uiViewPeer;
    }

    /**
     * LookAndFeel を設定する。
     */
    /**
     * The diagram of the front diagram editor, or null when no diagram editor is open.
     */
    public UDiagram getCurrentDiagram() {
        // Follows getCurrentDiagramEditor, so a table or activity editor in front also yields
        // null.
        DiagramView editor = getCurrentDiagramEditor();
        return editor == null ? null : editor.getDiagram();
    }

    /**
     * Shows the wait cursor on the main window until the matching endWaitCursor; the calls nest.
     */
    public void startWaitCursor() {
        // Only the call that raises the count from 0 changes the cursor. Example: start, start,
        // end, end takes the count through 1, 2, 1, 0, and the cursor changes on the first start
        // and the last end.
        if (waitCount++ == 0) {
            setMainCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    public void endWaitCursor() {
        // A count already at 0 stays there, so an extra endWaitCursor changes nothing.
        if (waitCount > 0 && --waitCount == 0) {
            setMainCursor(Cursor.getDefaultCursor());
        }
    }

    private void setMainCursor(Cursor cursor) {
        // Each link down to the AWT component may be missing, and the cursor is then left as it
        // is.
        if (mainView != null && mainView.getComponent() != null
                && mainView.getComponent().getAwtComponent() != null) {
            mainView.getComponent().getAwtComponent().setCursor(cursor);
        }
    }

    public void setLookAndFeel(String lf)
    throws ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException {
        // If this throws, the method stops before the views are updated or the setting is stored.
        UIManager.setLookAndFeel(lf);
        if (mainView != null) mainView.updateLookAndFeel();
        if (overviewWindow != null) overviewWindow.updateLookAndFeel();
        if (sideBarView != null) sideBarView.refresh();
        // Every editor view gets onDeactivated after the look and feel changes.
        for (PeerBackedView view : (List<PeerBackedView>)getViews()) {
            view.onDeactivated();
        }
        // Saved only after the new look and feel was applied.
        AppState.settings.setString("ui.look_and_feel", lf);
    }

    @Override
    public void entityStoreChanged(EntityStoreEvent event) {

        // Two passes over the commit. Diagrams removed with operation code 2 close first, and then
        // the retitling, closing and selecting pass runs.
        EntityEditUnit[] entities = event.getEntityEditUnit();
        // The tabs of diagrams that the commit removes close first: a title is not updated for a
        // diagram whose owner (collaboration, state machine) went before it.
        for (int i = 0; entities != null && i < entities.length; i++) {
            // Closing these tabs early means updateViewsFor never reaches a tab whose diagram is
            // gone.
            if (entities[i].getOperation() == 2 && entities[i].getEntity() instanceof UDiagram) {
                closeViewsOf((UDiagram) entities[i].getEntity());
            }
        }
        if (entities != null) {
            for (int i = 0; i < entities.length; i++) {
                StateEditable entity = entities[i].getEntity();
                // Only diagrams, use cases, tagged values and the store's ProjectModel entry go
                // on. Every other changed entity is skipped.
                if (!(entity instanceof UDiagram
                    || entity instanceof UUseCase
                    || entity instanceof UTaggedValue
                    || ((JomtEntityStore)event.getSource()).getEntry("ProjectModel") == entity))
                    continue;

                UModelElement changed_element = null;
                if (entity instanceof UTaggedValue) {
                    // A tagged value stands for its owner element. The owner is skipped when it
                    // carries a create_description tagged value.
                    UModelElement modelElement = ((UTaggedValue) entity).getInvTaggedValue();
                    if
                    (SimpleModelElement.getTaggedValue(modelElement, "create_description")
                        != null) {
                        continue;
                    }
                    changed_element = modelElement;
                } else {
                    changed_element = (UModelElement) entity;
                }
                // Operation code 1 retitles the views related to the element.
                if (entities[i].getOperation() == 1) {
                    updateViewsFor(changed_element);
                } else if ((!(entity instanceof UTaggedValue))
                    && (entities[i].getOperation() == 2)) {
                    closeViewsOf(changed_element);
                }

                // A diagram arriving with operation code 0 is selected, so the side views show it.
                if ((changed_element instanceof UDiagram)
                    && (entities[i].getOperation() == 0)) {
                    selectElement((UElement) changed_element);
                }
            }
        }

        // Both project-window trees are refreshed after every commit, whatever it held.
        if (getProjectWindow() != null) {
            DiagramItem diagramItem = getProjectWindow().getTableView();
            if (diagramItem != null) {
                diagramItem.refresh();
            }
            DiagramProjectView diagramProjectView = getProjectWindow().getDiagramView();
            if (diagramProjectView != null) {
                diagramProjectView.refresh();
            }
        }
        // the Map tab draws the front diagram anew with its changes
        if (overviewWindow != null && overviewWindow.getCurrentDiagram() != null) {
            overviewWindow.getPeer().repaintDiagram();
        }

        // 開いているエディタの検索ツールバーの対象を更新する
        List editorList = getDiagramEditors();
        for (int i = 0; i < editorList.size(); i++) {
            DiagramView editor = (DiagramView) editorList.get(i);
            ToolBarHandle activeEditorToolBar = editor.getActiveElement();
            // Only toolbars wrapped in a ToolBarAdapter whose component is a SearchToolbar are
            // updated.
            if (activeEditorToolBar instanceof ToolBarAdapter) {
                Component activeEditorToolBarComponent = ((ToolBarAdapter) activeEditorToolBar).getViewComponent();
                if (activeEditorToolBarComponent instanceof SearchToolbar) {
                    SearchToolbar search = (SearchToolbar) activeEditorToolBarComponent;
                    search.updateTarget(editor, true);
                }
            }
        }
    }

    //---- Private Methods ----------------------------------------------------------------------------------------

    /** Diagrams whose tabs closed as they left the model; an undo or redo that brings one back opens it again. */
    public final List closedDiagrams = new ArrayList();

    /**
     * Closes every editor that depends on the element and records closed diagrams. A diagram with
     * two open tabs is added to closedDiagrams twice.
     */
    private void closeViewsOf(UModelElement changedElement) {
        // views will be removed from list, create a copy before loop
        PeerBackedView[] views = (PeerBackedView[]) editorViews.toArray(new PeerBackedView[editorViews.size()]);

        for (int i = 0; i < views.length; i++) {
            PeerBackedView view = views[i];
            // dependsOn is asked on the copy, since removeView changes editorViews.
            if (view.dependsOn(changedElement)) {
                removeView(view);
                if (changedElement instanceof UDiagram) {
                    closedDiagrams.add(changedElement);
                }
            }
        }
    }

    /**
     * A changed UModel retitles every diagram editor with its own diagram's name and path. Any
     * other element retitles only the related views, using that element's name and path.
     */
    private void updateViewsFor(UModelElement changedElement) {
        for (int i = 0; i < editorViews.size(); i++) {
            PeerBackedView view = (PeerBackedView)editorViews.get(i);
            // Model changes are left out here and handled by the next branch.
            if (view.isRelatedTo(changedElement) && !(changedElement instanceof UModel)) {
                view.setProperty(
                    AliasResolver.getDisplayText((Object) changedElement),
                    ElementNames.elementPath(changedElement));
                // Pushes the new title and path to the main view's tab.
                mainView.refreshElement(view);
            }
            if (changedElement instanceof UModel
                && view instanceof DiagramView) {
                view.setProperty(
                    AliasResolver.getDisplayText((Object) ((DiagramView) view).getDiagram()),
                    ElementNames.elementPath(((DiagramView) view).getDiagram()));
                mainView.refreshElement(view);
            }
        }
    }

    @Override
    @SuppressWarnings(value = "unchecked")
    public void visit(SelectionChangeEvent changeEvent) {
        // Runs only while a diagram editor is in front.
        DiagramView editor = getCurrentDiagramEditor();
        if (editor == null) return;
        UElement element = null;

        // The listener is opened here and closed in forwardSelection when that is reached with a
        // tree event or a null event.
        if (this.selectionListener != null)
            this.selectionListener.open();
        // The three tree tabs are synced before the element for the side views is worked out.
        syncTreeSelection(editor);
        syncStructureTree(editor);
        syncHierarchyTree(editor);

        // The element is taken from the first selected item. Later items only decide whether the
        // selection is uniform.
        Object[] selectedModels = editor.getSelectedModels();
        if (selectedModels.length > 0) {
            ModelElementUserObject userObject =
                (ModelElementUserObject) selectedModels[0];
            element = userObject.getElement();

            // 同じモデルしか選択されてない
            boolean only_same = true;
            // Compares by identity. Two presentations of one class count as the same, while a
            // class and its attribute do not.
            for (int i = 1; i < selectedModels.length; i++) {
                UElement curModel =
                    ((ModelElementUserObject) selectedModels[i]).getElement();
                if (element != curModel) {
                    only_same = false;
                }
            }
            // A mixed selection returns before forwardSelection and updateTool, so the side views
            // keep their previous element.
            if (!only_same) {
                // これ以外の場合は、プロパティ表示の対象を null のままにする。
                return;
            }

            IUPresentation presentation = userObject.getPresentation();
            // Selecting a frame stands for the diagram itself.
            if (presentation instanceof IFramePresentation) {
                element = editor.getDiagram();
            } else if (ERModelUtils.isTraceabilityMap(presentation.getDiagram())) {
                String referId = presentation.getStyleMapFromKey("refer.id");
                if (referId != null) {
                    IExObservable map = ModelQueries.findPresentationOrElementById(
                        AppState.projectContext.getCurrentProject().doc.getRootEntity(), referId);
                    if  (map instanceof UElement) {
                        element = (UElement) map;
                    }
                }
            }
            IUPresentation representaionPresentation = presentation;

            // The user object's key tells which part of a shape was picked.
            Object key = userObject.getObject();
            // These fallbacks apply only when no element was found so far. They use the
            // presentation's own model, for a process box picked by its id or operation, a data
            // store picked by its id, or a requirement picked by its text or id.
            if (element == null && DataFlowDiagramChecker.isProcessBoxPresentation(representaionPresentation)
                && ("jude.dfd.id".equals(key)||"jude.dfd.operation".equals(key))) {
                element = representaionPresentation.getModel();
            } else if (element == null
                       && ERModelUtils.isDataStoreObjectFlowState(representaionPresentation.getModel())
                       && "jude.dfd.id".equals(key)) {
                element = representaionPresentation.getModel();
            } else if (element == null
                       && ("jude.require.text".equals(key) || "jude.require.id".equals(key))) {
                element = representaionPresentation.getModel();
            }
        } else if (selectedModels.length == 0) {
            // An empty selection shows the diagram itself.
            element = editor.getDiagram();
        }

        // Nothing is forwarded when no element was found.
        if (element != null) {
            forwardSelection(element, changeEvent);
            updateTool(element);
        }
    }

    @SuppressWarnings("unchecked")
    public void setSelectionListener(SearchViewListener listener) {
        this.selectionListener = listener;
    }

    /**
     * ダイアグラムエディタで選択されているプレゼンテーションに連動して，構造ツリータブのノードを選択します.
     * @param editor ダイアグラムエディタ
     */
    private void syncStructureTree(DiagramView editor) {
        // Reacts only when the structure-tree sync setting is on and the front tab is a
        // DiagramPreferences view that is not a HierarchyView.
        UPresentation[] selectedPresentations = editor.getSelectedPresentations();

        // プレゼンテーションが選択されている場合、連動処理をします
        boolean hasChangeState = AppState.settings.getBooleanOrDefault("basic.structure_tree_sync_with_diagram_selection");
        EventHandler eventHandler = AppState.uiState.treePane.getSelectedView();

        if(selectedPresentations.length > 0) {
            IUPresentation rootPresentation = selectedPresentations[0];
            // The guard sits outside the setting check, so with another tab in front the method
            // returns whatever the setting is.
            if(!(eventHandler instanceof DiagramPreferences) || (eventHandler instanceof HierarchyView)) return;
                if(hasChangeState) {
                    // Topic shapes are located in the tree by the presentation itself and not by
                    // its model.
                    if (rootPresentation instanceof IMMTopicPresentation) {
                        JomtUtilities.showTreeNodeInStructureView(rootPresentation, false);
                    } else {
                        UModelElement rootElement = rootPresentation.getModel();
                        // Some elements are shown through a related node: a submachine state by
                        // its submachine's diagram, an object by its first classifier, an object
                        // flow state by the type inside its classifier-in-state, and a role by its
                        // base. Missing targets select nothing.
                        if (rootElement instanceof USubmachineState) {
                            UStateMachine submachine = (
                                (USubmachineState) rootElement).getSubmachine();
                            if (submachine != null) {
                                JomtUtilities.showTreeNodeInStructureView(submachine.getDiagram(), false);
                            }
                        } else if (rootElement instanceof UObject) {
                            List dtList = ((UObject) rootElement).getAllClassifiers();
                            if (dtList.size() > 0) {
                                JomtUtilities.showTreeNodeInStructureView(dtList.get(0), false);
                            }
                        } else if (rootElement instanceof UObjectFlowState) {
                            UClassifier tempType = ((UObjectFlowState) rootElement).getType();
                            if (tempType instanceof UClassifierInState) {
                                UClassifier innerType = ((UClassifierInState) tempType).getType();
                                if (innerType != null) {
                                    JomtUtilities.showTreeNodeInStructureView(innerType, false);
                                }
                            }
                        } else if (rootElement instanceof UClassifierRole) {
                            UClassifier base = ((UClassifierRole) rootElement).getBase();
                            if (base != null) {
                                JomtUtilities.showTreeNodeInStructureView(base, false);
                            }
                        } else {
                            JomtUtilities.showTreeNodeInStructureView(rootElement, false);
                        }
                    }
                }
        }
        // プレゼンテーションが選択されていない場合、現在表示されているダイアグラムを選択するかどうか検討します
        else{
            // With nothing selected, the editor's diagram is shown when the same conditions hold.
            UDiagram diagram = editor.getDiagram();
            if((eventHandler instanceof DiagramPreferences) && !(eventHandler instanceof HierarchyView)
                    && diagram != null && hasChangeState) {
                JomtUtilities.showTreeNodeInStructureView(diagram, false);
            }
        }
    }

    /**
     * ダイアグラムエディタで選択されているモデルに連動して，ダイアグラム継承のツリータブのノードを選択します.
     * @param editor ダイアグラムエディタ
     */
    private void syncHierarchyTree(DiagramView editor) {
        // Shares the structure-tree sync setting, but acts only when the hierarchy tab is in
        // front.
        boolean hasChangeState = AppState.settings.getBooleanOrDefault("basic.structure_tree_sync_with_diagram_selection");
        EventHandler eventHandler = AppState.uiState.treePane.getSelectedView();
        UDiagram diagram = editor.getDiagram();

        if((eventHandler instanceof HierarchyView) && diagram != null && hasChangeState) {
            JomtUtilities.showTreeNodeInHierarchyView(diagram, false);
        }
    }

    /**
     * ダイアグラムエディタで選択されているモデルに連動して，プロジェクトツリーのダイアグラムノードを選択します.
     * @param editor ダイアグラムエディタ
     */
    @SuppressWarnings("unchecked")
    private void syncTreeSelection(DiagramView editor) {
        // Selects the project-tree node of the editor's first selected presentation, or of the
        // diagram when nothing is selected. Both branches need the Alias tab with sync on, shown
        // as a selected AbstractView.
        UPresentation[] selectedPresentations = editor.getSelectedPresentations();

        if(selectedPresentations.length > 0) {
            IUPresentation rootPresentation = selectedPresentations[0];

            // Syncing needs the Alias tab's Sync button on and the selected tab to be an active
            // AbstractView. Otherwise nothing is selected.
            boolean hasChangeState = AppState.uiState.treePane.isShowingTree();
            if(!hasChangeState) return;
            EventHandler eventHandler = AppState.uiState.treePane.getSelectedView();
            if(!(eventHandler instanceof AbstractView)) return;
            AbstractView view = (AbstractView)eventHandler;
            if(!view.isSelected()) return;

            /*
             * presentationをキーにして、その要素を検索、無い場合は
             * 要素をキーにして検索します。
             */
            JomtTreeNode targetNode = findTreeNode(view.getTreeTableModel(), rootPresentation);

            if (targetNode == null) {
                UElement selectedElement = getSelectedElement(editor);
                // A submachine state is found by its submachine's diagram, a relationship by the
                // path whose name label is the selected presentation, and a link by its first
                // presentation.
                if (selectedElement instanceof USubmachineState) {
                    UStateMachine submachine = (
                        (USubmachineState) selectedElement).getSubmachine();
                    if (submachine != null) {
                        targetNode = findTreeNode(view.getTreeTableModel(), submachine.getDiagram());
                    }
                } else if (selectedElement instanceof URelationship) {
                    URelationship relationship = (URelationship) selectedElement;
                    IUPresentation presentation =
                        findPathPresentation(relationship, rootPresentation);
                    targetNode = findTreeNode(view.getTreeTableModel(), presentation);
                } else if (selectedElement instanceof ULink) {
                    ULink link = (ULink) selectedElement;
                    IUPresentation presentation = (IUPresentation) link.getPresentations().get(0);
                    targetNode = findTreeNode(view.getTreeTableModel(), presentation);
                } else {
                    targetNode = findTreeNode(view.getTreeTableModel(), selectedElement);
                }
                // Nothing is selected when every lookup comes back empty.
                if (targetNode == null) {
                    return;
                }
            }

            // ツリーを選択します。
            selectTreeNode(view, targetNode);
        }
        // プレゼンテーションが選択されていない場合、現在表示されているダイアグラムが選択されます
        else{
            boolean hasChangeState = AppState.uiState.treePane.isShowingTree();
            if(!hasChangeState) return;
            EventHandler eventHandler = AppState.uiState.treePane.getSelectedView();
            if(!(eventHandler instanceof AbstractView)) return;
            AbstractView view = (AbstractView)eventHandler;
            if(!view.isSelected()) return;

            // Without a selected presentation, the diagram node is selected.
            UElement selectedElement = editor.getDiagram();
            JomtTreeNode targetNode = findTreeNode(view.getTreeTableModel(), selectedElement);
            if (targetNode == null) {
                return;
            }

            // ツリーを選択します。
            selectTreeNode(view, targetNode);
        }

    }

    /**
     * ツリーを選択します。
     * @param view 構造ツリータブなどのビュー
     * @param treeNode ツリーのノード
     */
    private void selectTreeNode(AbstractView view, JomtTreeNode treeNode){
        // Selects the node in the tree and then selects the matching row in the table, scrolling
        // both into view.
        TreePath selectingPath = new TreePath(treeNode.getPath());
        TreeTable treeTable = (TreeTable)((TableViewController)view.getComponent()).getViewComponent();
        CrudTree selectionModel = treeTable.getTree();
        // Clearing first means the path is set anew even when it was already selected.
        selectionModel.setSelectionPath(null);
        selectionModel.setSelectionPath(selectingPath);
        selectionModel.scrollPathToVisible(selectingPath);

        // The row comes from the tree once the path has been made visible, and the table then
        // selects the same row.
        int row = selectionModel.getRowForPath(selectingPath);
        treeTable.changeSelection(row, 0, false, false);
        treeTable.scrollRectToVisible(treeTable.getCellRect(row, 0, false));
    }

    /**
     * 関係のPathPresentationのうち、名前プレゼンテーションが指定のものであるものを返します。
     * @param rel 関係
     * @param pre 名前プレゼンテーション
     * @return PathPresentation
     */
    private IUPresentation findPathPresentation(URelationship rel, IUPresentation pre) {
        // Returns the first path presentation whose name presentation is this very object, or null
        // when none matches.
        for (Object presentation : rel.getPresentations()) {
            if (presentation instanceof IPathPresentation) {
                IPathPresentation path = (IPathPresentation) presentation;
                if (path.getNamePresentation() == pre) return path;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private UElement getSelectedElement(DiagramView editor) {
        // Null when nothing is selected. Otherwise the first selected item's element, with no
        // check that the selection is uniform.
        UElement result = null;
        Object[] selectedModels = editor.getSelectedModels();
        if (selectedModels.length > 0) {
            ModelElementUserObject userObject =
                (ModelElementUserObject) selectedModels[0];
            result = userObject.getElement();

        }

        return result;
    }

    /**
     * Tree選択
     */
    @SuppressWarnings("unchecked")
    private JomtTreeNode findTreeNode(AliasTreeTableModel model, Object element) {
        // External entities and data stores are listed in the tree under their type, so the
        // presentation is swapped for the type inside its classifier-in-state.
        Object target = element;
        // 外部エンティティ・データストアの場合は型のクラスで検索する
        if (target instanceof IObjectFlowStatePresentation) {
            UObjectFlowState ofs = (UObjectFlowState)(
                ((IObjectFlowStatePresentation)target).getModel());
            if (ERModelUtils.isExternalEntityObjectFlowState(ofs)
                || ERModelUtils.isDataStoreObjectFlowState(ofs)) {
                target = ((UClassifierInState) ofs.getType()).getType();
            }
        }
        // The table maps a key either to one node or to a list of nodes. Any other value,
        // including none, gives null.
        Object obj = model.table.get(target);
        if (obj instanceof JomtTreeNode) {
            return (JomtTreeNode)obj;
        } else if (obj instanceof List) {
            List nodes = (List)obj;
            // 複数ある場合は親を持つノードを優先する
            Iterator it = nodes.iterator();
            // A node with a parent is preferred. When none has one, the first in the list is
            // returned.
            while (it.hasNext()) {
                JomtTreeNode node = (JomtTreeNode) it.next();
                if (node.getParent() != null) return node;
            }
            return (JomtTreeNode) ((List)obj).get(0);
        } else {
            return null;
        }
    }

    /**
     * The generalization view is cleared on every call. It is filled again only for a package, or
     * for a classifier that is not a role, requirement or test case.
     */
    public void updateTool(UElement selectedElement) {
        if (selectedElement == null) return;
        if (getProjectWindow() == null) return;
        GeneralizationView gflv = getProjectWindow().getSubsetComponent();
        if (gflv == null) return;
        gflv.clear();
        if ((selectedElement instanceof UClassifier && !isSpecialClassifier((UClassifier) selectedElement))
            || selectedElement instanceof UPackage) {
            gflv.setGeneralizable((UGeneralizableElement) selectedElement);
        }
    }

    /**
     * Roles, requirements and test cases count as special and are kept out of the generalization
     * view.
     */
    private boolean isSpecialClassifier(UClassifier clf) {
        if (clf instanceof UClassifierRole) {
            return true;
        } else if (ERModelUtils.isRequirement(clf)) {
            return true;
        } else if (ERModelUtils.isTestCase(clf)) {
            return true;
        }
        return false;
    }

    /**
     * Passes a null event, so forwardSelection also closes the selection listener.
     */
    public void selectElement(UElement element) {
        forwardSelection(element, null);
    }

    /**
     * Selects a model element found in a search or validation list: the side views show it and the
     * structure tree follows while it is the tab in front, so a list in front stays in sight.
     */
    public void selectModelElement(UModelElement element) {
        // The structure tree follows only while a DiagramPreferences tab is in front. Another tab
        // in front keeps its own view.
        selectElement(element);
        if (treePane.getSelectedView() instanceof DiagramPreferences) {
            JomtUtilities.showTreeNodeInStructureView(element, false);
        }
    }

    /**
     * The top mode of the project window's selected tree view (an idle mode on that view when it
     * has none), through which callers reach the view.
     */
    public ColorablePresentation getActiveDispatcher() {
        // The top of the mode stack is its last entry.
        EventHandler view = treePane.getSelectedView();
        if (view != null && !view.getModeStack().isEmpty()) {
            List modes = view.getModeStack();
            return (ColorablePresentation) modes.get(modes.size() - 1);
        }
        // A new idle mode is built on each call. It is attached to the selected view, which may be
        // null when there is no project window.
        ColorablePresentation idle = new ColorablePresentation();
        idle.attach(view);
        return idle;
    }

    /** Tells the views observing the element to redraw it. */
    public void refreshElement(UElement element) {
        // Marks the element changed, then notifies its observers.
        element.setChanged();
        element.notifyObservers();
    }

    /** The tabs of the project window (structure, hierarchy, alias... trees). */
    public final TreePane treePane = new TreePane();

    public TreePane getTreePane() {
        return treePane;
    }

    /**
     * An inner class, so it reads the manager's projectWindow field directly.
     */
    public class TreePane {
        public EventHandler getSelectedView() {
            // Null when no project window is open.
            return projectWindow == null ? null : projectWindow.getVisibleUIView();
        }

        /** Whether the shown tab is the Alias tab with its Sync button on. */
        public boolean isShowingTree() {
            EventHandler view = getSelectedView();
            // True only when the visible tab is an AliasView whose Sync button is selected.
            return view instanceof AliasView && ((AliasView) view).isSyncSelected();
        }
    }

    public void forwardSelection(UElement element, EventObject event) {
        // A global flag in AppState can switch off all forwarding, including the listener close
        // below.
        if (AppState.suppressSelectionForwarding) {
            return;
        }

        ModelElementView sideView = getCurrentSideView();
        // Only the front side view is told about the element.
        if (sideView != null) {
            sideView.showElement(element, event);
        }

        // Only tree selection events and direct calls, which have a null event, close the
        // selection listener.
        if((selectionListener!=null)
            && ((event instanceof TreeSelectionEvent) || (event == null)))
                selectionListener.close();
    }

    protected void onViewChanged(EventHandler view) {
        // Runs before activation. Despite the helper's name, it calls onActivated on every editor
        // and refreshes the project window's presentations.
        hidePopupMenus();
        if (view instanceof PeerBackedView) {
            // Editor views go through activateView, which fronts them and records history, before
            // the tree and map follow.
            activateView((PeerBackedView)view);

            // The tree tab in front and the sync setting are read once for every editor kind
            // below.
            EventHandler       hierarchyView = AppState.uiState.getTreePane()
                                                             .getSelectedView();
            boolean            hasChangeState = AppState.settings.getBooleanOrDefault("basic.structure_tree_sync_with_diagram_selection");

            if (view instanceof DiagramView) {
                DiagramView editor = (DiagramView) view;
                // A diagram editor also updates the main view and the overview window, and then
                // selects its diagram.
                mainView.setActiveDiagram(editor);

                if (overviewWindow != null) {
                    overviewWindow.showDiagram(editor);
                }

                UDiagram diagram = editor.getDiagram();

                selectElement(diagram);

                // With no diagram, no tree node is shown.
                if ((diagram != null) && hasChangeState) {
                    showInTree(hierarchyView, diagram);
                }
            } else if (view instanceof ActivityEditor) {
                ActivityEditor editor = (ActivityEditor) view;
                selectElement(editor.getMatrixDiagram());

                if(hasChangeState) {
                    showInTree(hierarchyView, editor.getMatrixDiagram());
                }
            } else if (view instanceof TableEditorView) {
                TableEditorView editor = (TableEditorView) view;
                selectElement(editor.getModelElement());

                if(hasChangeState) {
                    showInTree(hierarchyView, editor.getModelElement());
                }
            }
        } else if (view instanceof ModelElementView) {
            // A side view only moves to the front of sideViews. No editor activation happens.
            activateSideView((ModelElementView) view);
        }
    }

    /**
     * The element appears in whichever of the two trees is in front. Other tabs are left alone.
     */
    private void showInTree(EventHandler treeView, UModelElement uElement) {
        if (treeView instanceof DiagramPreferences) {
            JomtUtilities.showTreeNodeInStructureView(uElement, false);
        } else if(treeView instanceof HierarchyView) {
            JomtUtilities.showTreeNodeInHierarchyView(uElement, false);
        }
    }

    private void hidePopupMenus() {
        log.trace("ViewManager::hidePopupMenus");
        // Each editor gets onActivated, not just the front one.
        for (PeerBackedView view : (List<PeerBackedView>)getViews()) {
            view.onActivated();
        }
        if (projectWindow != null) {
            projectWindow.refreshPresentations();
        }
    }

    /**
     * No event goes out without listeners or when the value does not change.
     */
    public void fireFlagChanged(String propName, boolean oldValue, boolean newValue) {
        if ((propertyChangeSupport != null) && (oldValue != newValue)) {
            propertyChangeSupport.firePropertyChange(propName, oldValue, newValue);
        }
    }

    /**
     * Synchronized so concurrent first registrations create a single PropertyChangeSupport.
     */
    public synchronized void addPropertyListener(PropertyChangeListener listener) {
        if (propertyChangeSupport == null) {
            propertyChangeSupport = new PropertyChangeSupport(this);
        }
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public synchronized void removePropertyListener(PropertyChangeListener listener) {
        if (propertyChangeSupport != null) {
            propertyChangeSupport.removePropertyChangeListener(listener);
        }
    }

    public PropertyViewPair getStructureView() {
        return structureView;
    }

    public void setStructureView(PropertyViewPair structureView) {
        // Fires even when a structure view was already set. PropertyChangeSupport passes on only
        // changed values, and false to true always is one.
        this.structureView = structureView;
        fireFlagChanged("isProjectWindow", false, true);
    }

    @Override
    protected ComponentHandler getSwingView() {
        // Builds the peer through the shared factory. getUiViewPeer relies on this type.
        return ViewPeerFactory.instance.createProductViewPanel();
    }

    @Override
    public void notify(IPluginUserObject element) {
        // Wraps the plugin object so it travels the normal selection path with a null event.
        selectElement(new PluginModelElement(element));
    }

    private void notifySelectionChanged() {
        // A null listener is skipped.
        if(selectionListener!=null)
            selectionListener.refresh();
    }
}
