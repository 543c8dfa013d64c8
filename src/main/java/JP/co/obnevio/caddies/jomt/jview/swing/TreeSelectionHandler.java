/*
 * Links the project window's trees to the view manager held as delegate. reset registers this
 * object as a selection listener on the main tree and on the alias, hierarchy, subset and
 * validation trees that are present. valueChanged turns a newly selected node into a model element
 * and forwards it to the manager. initialize and refresh form a nesting pair that shows a wait
 * cursor on the main view and the diagram editors. busyDepth makes only the outermost pair change
 * cursors, so every initialize needs a matching refresh.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.PrimaryView;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.GeneralizationTreeView;
import JP.co.obnevio.caddies.jomt.jview.ProductViewPanel;
import JP.co.obnevio.caddies.jomt.jview.TreeTable;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.golf.view.swing.FrameHandler;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import unnamed.ComponentWrapper;
import unnamed.CursorWrapper;

/**
 * ツリーの内容に対して選択変更などをコントロールするクラス。<br>
 */
public class TreeSelectionHandler extends FrameHandler implements ProductViewPanel, TreeSelectionListener {

    /** カーソル待ち */
    private int busyDepth = 0;

    /** 保存カーソル */
    private Cursor savedCursor;

    /** ダイアグラムの保存カーソル */
    private Cursor originalCursor;

    /**
     * 待ちカーソルを表示する。
     */
    @Override
    public void initialize() {
        // Only the outermost call swaps cursors; at depth 0 the cursors are saved and set to the
        // wait cursor.
        if (busyDepth == 0) {
            // main window
            ComponentWrapper content = (ComponentWrapper) getController().getMainView().getComponent();

            // The main view's current cursor is kept for refresh to restore.
            savedCursor = ((CursorWrapper) content.getCursorWrapper()).getCursor();

            // Start busy indicator
            content.setCursorWrapper(
                    new CursorWrapper(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)));

            // diagrams
            for (int i = 0; i < getController().getDiagramEditors().size(); i++) {
                content
                        = (ComponentWrapper) ((DiagramView) getController().getDiagramEditors()
                                .get(i)).getComponent();

                // Editors with a null cursor are skipped. One originalCursor is shared by all
                // editors, so it ends up holding the cursor of the last editor that had one.
                if (((CursorWrapper) content.getCursorWrapper()).getCursor() != null) {
                    originalCursor = ((CursorWrapper) content.getCursorWrapper()).getCursor();

                    // Start busy indicator
                    content.setCursorWrapper(
                            new CursorWrapper(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)));
                }
            }
        }
        // Example: two nested initialize calls raise busyDepth to 2; the first refresh only lowers
        // it to 1, and the second restores cursors and lowers it to 0.
        busyDepth++;
    }

    /**
     * 保存したカーソルに戻す。
     */
    @Override
    public void refresh() {
        // Restores only when closing the outermost call, that is, with busyDepth at 1 before the
        // decrement.
        if (busyDepth == 1) {
            // main window
            ComponentWrapper content = (ComponentWrapper) getController().getMainView().getComponent();

            // End busy indicator
            content.getAwtComponent().setCursor(savedCursor);

            // diagrams
            for (int i = 0; i < getController().getDiagramEditors().size(); i++) {
                content
                        = (ComponentWrapper) ((DiagramView) getController().getDiagramEditors()
                                .get(i)).getComponent();

                Component cont = content.getAwtComponent();

                // Each editor gets originalCursor if one was saved, otherwise the main view's
                // saved cursor; this includes editors skipped in initialize.
                if (originalCursor != null) {

                    cont.setCursor(originalCursor);
                } else {

                    // End busy indicator
                    cont.setCursor(savedCursor);
                }
            }
        }
        busyDepth--;
    }

    /**
     * 制御側のViewの制御を行う。
     * 
     * @return viewManager ViewManager
     */
    private ViewManager getController() {
        // The delegate must be a ViewManager, or this cast throws ClassCastException.
        return (ViewManager) delegate;
    }

    /**
     * パスが変更された時の処理を行う。
     * @param  e パス選択イベント
     */
    @Override
    public void valueChanged(TreeSelectionEvent e) {
        // Only the new lead path matters; a null path, as when the selection is cleared, is
        // ignored.
        TreePath path = e.getNewLeadSelectionPath();

        if (path == null) {
            return;
        }

        Object obj = path.getLastPathComponent();

        // Nodes that are not DefaultMutableTreeNode, or that hold other user objects, are ignored.
        if (obj instanceof DefaultMutableTreeNode) {
            Object userObj = ((DefaultMutableTreeNode) obj).getUserObject();

            if (userObj instanceof ModelElementUserObject) {
                UElement element = ((ModelElementUserObject) userObj).getElement();

                // A user object without an element falls back to the model of its presentation, if
                // it has one.
                if (element == null) {
                    IUPresentation pre = ((ModelElementUserObject) userObj).getPresentation();

                    if (pre != null) {
                        element = pre.getModel();
                    }
                }

                // Only UModelElement values are forwarded, together with the event; diagram info
                // and any other element cause no action.
                if (element instanceof UModelElement) {
                    getController().forwardSelection((UModelElement) element, e);
                } else if (element instanceof DiagramViewInfo) {

                    // 図の場合は何もしない
                }
            }
        }
    }

    /**
     * ツリーにリスナーを登録する。
     */
    @Override
    public void reset() {
        // Listeners are not checked for duplicates, so reset should run once per set of trees.
        addListenerToTrees(this);
    }

    /**
     * ツリーにリスナーの付加を行う。
     * @param listener ツリーセレクションリスナー
     */
    private void addListenerToTrees(javax.swing.event.TreeSelectionListener listener) {

        PrimaryView editor = getController().getProjectWindow();

        // The main component must be a TreeComponentProvider that wraps a JTree.
        TreeComponentProvider panel = (TreeComponentProvider) editor.getMainComponent();
        JTree mainTree = (JTree) panel.getAwtComponent();
        mainTree.getSelectionModel().addTreeSelectionListener(listener);

        // listener for alias view
        if (editor.isAliasViewShown()) {
            TableViewController aliasViewSwing
                    = (TableViewController) editor.getAliasComponent();

            // The alias view is a TreeTable, and the listener goes on the selection model of its
            // inner tree.
            TreeTable subTree = (TreeTable) aliasViewSwing.getAwtComponent();
            subTree.getTree().getSelectionModel().addTreeSelectionListener(listener);
        }

        // listener for hiererchy view
        if (editor.isHierarchyViewShown()) {
            panel = (TreeComponentProvider) editor.getHierarchyComponent();
            JTree subTree = (JTree) panel.getAwtComponent();
            subTree.getSelectionModel().addTreeSelectionListener(listener);
        }

        // listener for subset view
        DiagramTreeAdapter diagram
                = (DiagramTreeAdapter) editor.getSubsetComponent();
        // The subset view is detected by a non-null component, not by a shown flag like the alias
        // and hierarchy views.
        if (diagram != null) {
            GeneralizationTreeView tree = (GeneralizationTreeView) diagram.getAwtComponent();
            tree.getSelectionModel().addTreeSelectionListener(listener);
        }

        // listener for validation tree view
        if (AppState.validationViewEnabled) {
            // Added only when the app-wide validationViewEnabled flag is set; the panel and
            // mainTree variables are reused for it.
            panel = (TreeComponentProvider) editor.getValidationComponent();
            mainTree = (JTree) panel.getAwtComponent();
            mainTree.getSelectionModel().addTreeSelectionListener(listener);
        }
    }
}
