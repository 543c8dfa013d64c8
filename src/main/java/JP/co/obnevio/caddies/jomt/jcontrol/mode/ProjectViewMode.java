package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramEditorCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewBase;
import JP.co.obnevio.caddies.jomt.jview.PrimaryView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import unnamed.CommandDispatcher;
import unnamed.Viewport;

/**
 * プロジェクトビューの木（階層ビュー、別名ビュー）のモード。
 * 図の行をダブルクリックするか Enter を押すと、その図をエディタで開く。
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
        if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2 && openSelectedDiagram()) {
            e.consume();
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER && openSelectedDiagram()) {
            e.consume();
        }
    }

    /** 選択された行が図ならエディタで開く。 */
    private boolean openSelectedDiagram() {
        Object selection = treeView == null ? null : treeView.getSelection();
        Object value = selection instanceof TreePath ? ((TreePath) selection).getLastPathComponent() : selection;
        if (value instanceof DefaultMutableTreeNode) {
            value = ((DefaultMutableTreeNode) value).getUserObject();
        }
        if (value instanceof ModelElementUserObject) {
            value = ((ModelElementUserObject) value).getElement();
        }
        if (!(value instanceof UDiagram)) {
            return false;
        }
        OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
        command.setViewInfo(new DiagramViewInfo((UDiagram) value, new Viewport()));
        CommandDispatcher.getInstance().execute(command);
        return true;
    }
}
