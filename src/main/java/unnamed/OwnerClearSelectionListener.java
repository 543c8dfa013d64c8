/*
 * When the mouse is released over either relationship table, clears the other table's selection,
 * judged by whether the parent table currently holds focus.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * 隣のテーブルの選択を解除する。
 */
class OwnerClearSelectionListener extends MouseAdapter {
	
	final ERRelationshipTab owner;
	OwnerClearSelectionListener(ERRelationshipTab tab) {
		super();
		this.owner = tab;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		  if (owner.parentTable.hasFocus()){
				owner.childTable.clearSelection();
			} else {
				owner.parentTable.clearSelection();
			}
	  }	  
}
