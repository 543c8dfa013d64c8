/*
 * A DefaultTableModel whose isCellEditable answers false for every cell, keeping the relationship
 * tables read-only; it also keeps its owning tab.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * 編集不可能なテーブルモデルを生成する。
 */
class NonEditableTableModel extends DefaultTableModel {
	
	final ERRelationshipTab owner;
	NonEditableTableModel(ERRelationshipTab tab) {
		super();
		this.owner = tab;
	}
		  
	  @Override
	  public boolean isCellEditable(int row, int column) {
		return false;
	  }
  };
