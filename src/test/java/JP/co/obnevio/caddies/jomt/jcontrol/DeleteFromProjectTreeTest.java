package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.PrimaryView;
import JP.co.obnevio.caddies.jomt.jview.TreeTable;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingMainView;
import JP.co.obnevio.caddies.jomt.jview.swing.TableViewController;
import JP.co.obnevio.caddies.jomt.jview.swing.TreeComponentProvider;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.editor.ClassDiagramEditor;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.awt.Component;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.KeyboardFocusManager;
import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import unnamed.ElementAdapter;

/**
 * Edit > Delete from model, its key and the tree's popup item take the rows chosen in the project
 * view's tree while the tree holds the focus (never the project's own row): the class goes from
 * the model, the tree and the diagram that shows it. The Alias tab's chosen rows are taken the same
 * way while its tree table holds the focus.
 */
class DeleteFromProjectTreeTest {

    private ProjectAccessor accessor;

    private Component focused;

    @AfterEach
    void closeProject() {
        KeyboardFocusManager.setCurrentKeyboardFocusManager(null);
        accessor.close();
    }

    @Test
    void theFocusedTreesChosenClassIsDeletedEverywhere() throws Exception {
        accessor = ProjectAccessorFactory.getProjectAccessor();
        accessor.create();
        AppState.view = SwingMainView.getInstance();
        AppState.uiState = ViewManager.getInstance();
        AppState.commandSupport = ViewControl.instance();
        TransactionManager.beginTransaction();
        IClass a = accessor.getModelEditorFactory().getBasicModelEditor().createClass(accessor.getProject(), "Author");
        accessor.getModelEditorFactory().getBasicModelEditor().createClass(accessor.getProject(), "Book");
        ClassDiagramEditor de = accessor.getDiagramEditorFactory().getClassDiagramEditor();
        IDiagram d = de.createClassDiagram(accessor.getProject(), "Main");
        de.createNodePresentation(a, new Point2D.Double(100, 100));
        TransactionManager.endTransaction();
        UClassifier author = (UClassifier) ((ElementAdapter) a).getModelElement();
        UDiagram diagram = (UDiagram) ((ElementAdapter) d).getModelElement();

        PrimaryView projectView = new PrimaryView(AppState.projectContext.getCurrentProject());
        AppState.uiState.setProjectWindow(projectView);
        JTree tree = (JTree) ((TreeComponentProvider) projectView.getMainComponent()).getSwingComponent();
        KeyboardFocusManager.setCurrentKeyboardFocusManager(new DefaultKeyboardFocusManager() {
            @Override
            public Component getPermanentFocusOwner() {
                return focused;
            }
        });
        projectView.getMainComponent().showNode(author);

        // the tree's rows count only while it holds the focus
        assertTrue(ViewControl.instance().deleteFromModel(null).isEmpty());
        focused = tree;
        Set chosen = ViewControl.instance().deleteFromModel(null);
        assertEquals(Collections.singleton(author), chosen);
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        tree.setSelectionPath(new TreePath(root));
        assertTrue(ViewControl.instance().deleteFromModel(null).isEmpty());

        DeleteFromModelCommand delete = new DeleteFromModelCommand();
        delete.setConfirm(false);
        delete.setTargets(chosen);
        delete.execute();
        assertFalse(AppState.projectContext.getCurrentProject().doc.contains(author));
        for (Object p : diagram.getPresentations()) {
            assertFalse(((IUPresentation) p).getModel() == author, p.toString());
        }
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < root.getChildCount(); i++) {
            rows.append(root.getChildAt(i)).append(' ');
        }
        assertFalse(rows.toString().contains("Author"), rows.toString());
        assertTrue(rows.toString().contains("Book"), rows.toString());
        projectView.remove();
    }

    @Test
    void theFocusedAliasTabsChosenRowIsDeletedAndLeavesTheTab() throws Exception {
        accessor = ProjectAccessorFactory.getProjectAccessor();
        accessor.create();
        AppState.uiState = ViewManager.getInstance();
        TransactionManager.beginTransaction();
        IClass a = accessor.getModelEditorFactory().getBasicModelEditor().createClass(accessor.getProject(), "Author");
        TransactionManager.endTransaction();
        UClassifier author = (UClassifier) ((ElementAdapter) a).getModelElement();

        PrimaryView projectView = new PrimaryView(AppState.projectContext.getCurrentProject());
        AppState.uiState.setProjectWindow(projectView);
        projectView.setCurrentView(projectView.getAliasView());
        TreeTable table = ((TableViewController) projectView.getAliasComponent()).getTreeHost();
        KeyboardFocusManager.setCurrentKeyboardFocusManager(new DefaultKeyboardFocusManager() {
            @Override
            public Component getPermanentFocusOwner() {
                return focused;
            }
        });
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) table.getTree().getModel().getRoot();
        // as on screen: the hidden root expanded, a click on the first row
        table.getTree().expandPath(new TreePath(root));
        table.setSelectedRow(0);
        // the tab's controller answers tree calls from the table's tree
        assertEquals(table.getTree().getPathForRow(0), ((TableViewController) projectView.getAliasComponent()).getSelection());

        assertTrue(ViewControl.instance().deleteFromModel(null).isEmpty());
        focused = table;
        Set chosen = ViewControl.instance().deleteFromModel(null);
        assertEquals(Collections.singleton(author), chosen);
        DeleteFromModelCommand delete = new DeleteFromModelCommand();
        delete.setConfirm(false);
        delete.setTargets(chosen);
        delete.execute();
        assertFalse(AppState.projectContext.getCurrentProject().doc.contains(author));
        assertEquals(0, root.getChildCount());
        projectView.remove();
    }
}
