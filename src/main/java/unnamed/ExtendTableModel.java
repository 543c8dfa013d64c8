/*
 * Table model for the Extend tab in which only the name column can be edited.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * Extend タブのテーブルモデルです。
 *
 */
class ExtendTableModel extends DefaultTableModel{

    // 所有するタブへの参照です。
    final UseCaseExtendTab ownerPanel;

    /**
     * コンストラクタです。
     */
    ExtendTableModel( UseCaseExtendTab owner ){
        this.ownerPanel = owner;
    }

    public boolean isCellEditable( int row, int col ){
        // The column is found by its localized header text, so it must match the header the tab
        // used when it added the column.
        String colName = getColumnName( col );
        if( colName.equals( ModelTab.localize( "projectview.table.header.name.label" ))){
        	return true;
        }else{
        	return false;
        }
    }
}
