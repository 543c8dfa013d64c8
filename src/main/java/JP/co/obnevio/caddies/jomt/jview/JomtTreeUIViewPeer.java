/*
 * Declares a Swing handler for a tree view that takes a TreeControl and can refresh or clear the
 * tree.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;

import unnamed.TreeControl;

public interface JomtTreeUIViewPeer extends ComponentHandler {

    public void setTreeControl(TreeControl treeControl) ;

    public void refreshTree() ;

    public void clearTree() ;
}
