package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jview.DiagramTreeModel;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;
import JP.co.obnevio.caddies.jomt.jview.DiagramCompareDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Frame;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import unnamed.Command;

/**
 * 比較ツリーで選ばれている図の組（元と比較先）の違いを、並べて見せるダイアログで表示する。
 * マージを許さないときは参照のみのモードで開く。
 */
public class CompareDiagramCommand extends Command {

    private DiagramTreeModel tree;
    private boolean mergeAllowed = true;

    public void setTree(DiagramTreeModel tree) {
        this.tree = tree;
    }

    public void setMergeAllowed(boolean mergeAllowed) {
        this.mergeAllowed = mergeAllowed;
    }

    @Override
    public void execute() {
        if (tree == null) {
            setEndState(FAIL_END);
            return;
        }
        for (Iterator it = tree.getSelectedNodes().iterator(); it.hasNext();) {
            Object node = it.next();
            if (!(node instanceof JomtTreeNode)) {
                continue;
            }
            UDiagram[] pair = tree.getDiagramPair((JomtTreeNode) node);
            if (pair != null && (pair[0] != null || pair[1] != null)) {
                Frame owner = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, tree);
                new DiagramCompareDialog(owner, pair, (JomtTreeNode) node, tree, !mergeAllowed).setVisible(true);
                return;
            }
        }
        setEndState(FAIL_END);
    }
}
