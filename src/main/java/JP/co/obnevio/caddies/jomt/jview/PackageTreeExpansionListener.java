/*
 * Stops the root of PackageTreeDialog's tree from staying collapsed, and clears the tree selection
 * after every expand or collapse.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

class PackageTreeExpansionListener implements TreeExpansionListener {
	final PackageTreeDialog owner;
	
	/**
	 * Constructor.
	 * @param owner 所有者
	 */
	PackageTreeExpansionListener(PackageTreeDialog owner) {
		this.owner = owner;
	} 
	
	/**
	 * 閉じ処理.
	 * @param e TreeExpansionEvent
	 */
	public void treeCollapsed(TreeExpansionEvent e) {
		// A null parent path means the root itself was collapsed, so row 0 is reopened.
		if (e.getPath().getParentPath() == null) {
			owner.tree.expandRow(0);//ルートパッケージが閉じられたときに、もう一度開き直す
		}
		owner.tree.clearSelection();
	}
	
	/**
	 * 開き処理.
	 * @param e TreeExpansionEvent
	 */
	public void treeExpanded(TreeExpansionEvent e) {
		owner.tree.clearSelection();
	}
}
