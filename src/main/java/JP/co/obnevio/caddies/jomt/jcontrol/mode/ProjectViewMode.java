package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramEditorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenUCDescriptionEditorCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewBase;
import JP.co.obnevio.caddies.jomt.jview.PrimaryView;
import JP.co.obnevio.caddies.jomt.jview.TreeTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import unnamed.ColorPopupOwner;
import unnamed.CommandDispatcher;
import unnamed.PopupMenuHandle;
import unnamed.TypedActionEvent;
import unnamed.Viewport;

/**
 * プロジェクトビューの木（階層ビュー、別名ビュー）のモード。
 * 図の行をダブルクリックするか Enter を押すと、その図をエディタで開く。Delete キーは選ばれた行をモデルから削除する。
 * 別名ビューではフィルタモードで動く。
 */
public class ProjectViewMode extends JomtMode {

    private PrimaryView projectView;
    private ClassifierViewBase treeView;
    private boolean filterMode = false;

    public void setProjectView(PrimaryView projectView) {
        this.projectView = projectView;
    }

    public void setTreeView(ClassifierViewBase treeView) {
        this.treeView = treeView;
    }

    public void setFilterMode(boolean filterMode) {
        this.filterMode = filterMode;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // The event is consumed only when something was opened; other double-clicks pass through.
        if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2 && openSelectedDiagram()) {
            e.consume();
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER && openSelectedDiagram()) {
            // The delete key is read from the project view properties rather than fixed in code.
            e.consume();
        } else if (e.getKeyCode() == KeyStrokes.getKeyCode(MessageBundles.getProjectViewProps(),
                "projectview.popupmenu.item.delete.key")) {
            // as the popup's Delete from model: the focused tree (or Alias tree table) hands on its
            // chosen rows
            e.consume();
            CommandDispatcher.getInstance().execute(
                    new TypedActionEvent(e.getSource(), e.getID(), "DeleteFromModel", null, e.getModifiers()));
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // The popup is checked on both press and release, because the popup trigger comes on one
        // or the other depending on the platform.
        showPopupMenu(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showPopupMenu(e);
    }

    /**
     * 右クリックされた行を選び、その要素の種類のポップアップメニュー（projectview.popupmenu.project,
     * package, diagram, classifier, element）を要素に合わせて見せる。
     */
    private void showPopupMenu(MouseEvent e) {
        if (!e.isPopupTrigger() || projectView == null
                || !(e.getComponent() instanceof JTree || e.getComponent() instanceof TreeTable)) {
            return;
        }
        // the Alias tab's tree table draws its tree in the rows of the table
        Component owner = e.getComponent();
        JTree tree = owner instanceof TreeTable ? ((TreeTable) owner).getTree() : (JTree) owner;
        // A row of -1 (a click below the last row) gives a null path, and no popup is shown.
        TreePath path = owner instanceof TreeTable
                ? tree.getPathForRow(((TreeTable) owner).rowAtPoint(e.getPoint()))
                : tree.getPathForLocation(e.getX(), e.getY());
        if (path == null) {
            return;
        }
        // The right-clicked row is selected first, so the popup's items act on that row.
        tree.setSelectionPath(path);
        Object value = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (value instanceof ModelElementUserObject) {
            value = ((ModelElementUserObject) value).getElement();
        }
        if (!(value instanceof UModelElement)) {
            return;
        }
        UModelElement element = (UModelElement) value;
        // The test order matters. A UModel counts as "project" only at the root node; elsewhere it
        // takes the next key that matches.
        String key = element instanceof UModel && ((DefaultMutableTreeNode) path.getLastPathComponent()).isRoot()
                ? "project" : element instanceof UPackage ? "package" : element instanceof UDiagram ? "diagram"
                : element instanceof UClassifier ? "classifier" : "element";
        PopupMenuHandle popup = projectView.getCachedView("projectview.popupmenu." + key);
        // If no menu is built for this key, nothing shows and the event is left unconsumed.
        if (((ColorPopupOwner) popup).getSwingComponent() == null) {
            return;
        }
        if (element instanceof UPackage) {
            projectView.setPopupForPackage((UPackage) element, popup);
        } else if (element instanceof UDiagram) {
            // marks the ER or data flow diagram's own notation in its submenu
            projectView.setPopupForDiagram((UDiagram) element, popup);
            projectView.addPopupForDiagram((UDiagram) element, popup);
        } else if (element instanceof UClassifier) {
            projectView.setPopupForClassifier((UClassifier) element, popup);
        }
        // Every kind gets the general element items, added after its kind-specific ones.
        projectView.addPopupForElement(element, popup);
        JPopupMenu menu = (JPopupMenu) ((ColorPopupOwner) popup).getSwingComponent();
        // The coordinates are copied now because the menu is shown later, after the focus request.
        int x = e.getX();
        int y = e.getY();
        // the popup's items act on the tree's rows only while the tree holds the focus, so the tree
        // takes it before the popup shows
        owner.requestFocusInWindow();
        SwingUtilities.invokeLater(() -> menu.show(owner, x, y));
        e.consume();
    }

    /** 選択された行が図ならエディタで開く。 */
    private boolean openSelectedDiagram() {
        // The selection may be a TreePath, a tree node or the element itself. Each layer is
        // unwrapped in turn.
        Object selection = treeView == null ? null : treeView.getSelection();
        Object value = selection instanceof TreePath ? ((TreePath) selection).getLastPathComponent() : selection;
        if (value instanceof DefaultMutableTreeNode) {
            value = ((DefaultMutableTreeNode) value).getUserObject();
        }
        if (value instanceof ModelElementUserObject) {
            value = ((ModelElementUserObject) value).getElement();
        }
        if (value instanceof UTaggedValue && ((UTaggedValue) value).getInvTaggedValue() instanceof UUseCase) {
            // a use case description's node opens the description, as the use case's popup does
            OpenUCDescriptionEditorCommand open = new OpenUCDescriptionEditorCommand();
            open.setUseCases(java.util.Collections.singletonList(((UTaggedValue) value).getInvTaggedValue()));
            CommandDispatcher.getInstance().execute(open);
            return true;
        }
        if (!(value instanceof UDiagram)) {
            return false;
        }
        // The diagram opens with a fresh Viewport.
        OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
        command.setViewInfo(new DiagramViewInfo((UDiagram) value, new Viewport()));
        CommandDispatcher.getInstance().execute(command);
        return true;
    }
}
