package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

/**
 * A click on a row of the package tree of PackageTreeDialog toggles that package's check state
 * (the node's expanded flag, which getSelectedItems reads).
 */
class PackageTreeMouseListener extends MouseAdapter {

    final PackageTreeDialog owner;

    PackageTreeMouseListener(PackageTreeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        TreePath path = owner.tree.getPathForLocation(e.getX(), e.getY());
        if (path != null && path.getLastPathComponent() instanceof CheckTreeNode) {
            ((CheckTreeNode) path.getLastPathComponent()).toggleExpanded();
            owner.tree.repaint();
        }
    }
}
