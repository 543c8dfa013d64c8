/*
 * Table model for the binding parameter table: the columns that come from the template signature
 * are locked, and the actual parameter columns stay editable. Each column index is looked up by
 * its localized header through the owner's parameterTable, so that field must be assigned before
 * the table asks about editability.
 */
package unnamed;

class ActualParameterTableModel extends javax.swing.table.DefaultTableModel {
    final TemplateBindingParameterPanel owner;

    ActualParameterTableModel( TemplateBindingParameterPanel owner ) {
        super();
        this.owner = owner;
    }

    /**
     * セルが編集可能か判断します。<br>
     * 実引数が未設定の行では、実引数のタイプ修飾は編集できません。
     * @param row 対象行
     * @param column 対象カラム
     * @return true:編集可能、false:編集不可
     */
    @Override
    public boolean isCellEditable(int row, int column){
        int nameColumn = JP.co.obnevio.caddies.jomt.jutil.JomtUtilities.getColumnIndex(owner.parameterTable,
                                                 ModelTab.localize("projectview.table.header.name.label"));
        int typeColumn = JP.co.obnevio.caddies.jomt.jutil.JomtUtilities.getColumnIndex(owner.parameterTable,
                                                 ModelTab.localize("projectview.table.header.type.label"));
        int defaultColumn = JP.co.obnevio.caddies.jomt.jutil.JomtUtilities.getColumnIndex(owner.parameterTable,
                                                    ModelTab.localize("projectview.table.header.defaultvalue.label"));
        int typeModifierColumn = JP.co.obnevio.caddies.jomt.jutil.JomtUtilities.getColumnIndex(owner.parameterTable,
                ModelTab.localize("projectview.item.default_value_type_modifier.label"));
               
        int actualColumn = JP.co.obnevio.caddies.jomt.jutil.JomtUtilities.getColumnIndex(owner.parameterTable,
                   ModelTab.localize("projectview.table.header.actual_parameter.label"));
        int typeModifierColumn_ActualType = JP.co.obnevio.caddies.jomt.jutil.JomtUtilities.getColumnIndex(owner.parameterTable,
                   ModelTab.localize("projectview.table.header.actual_parameter_type_modifier.label"));
        
        
        // Name, type, default value and default type modifier columns are read-only in every row.
        if(column==nameColumn || column==typeColumn || column==defaultColumn
                || column==typeModifierColumn ){
            return false;
        
        }
        else {
            // The actual parameter cell of the same row decides whether its type modifier may be
            // edited.
            Object actual = owner.parameterTable.getValueAt(row,actualColumn);
            // Example: a row whose actual cell holds "" or null has its actual type modifier cell
            // locked, and once an actual is set the cell becomes editable. Every other column, the
            // actual column included, is editable.
            if(("".equals(actual) || (null == actual)) && column==typeModifierColumn_ActualType){
                return false;
            }
        }   
        return true;
    }
}
