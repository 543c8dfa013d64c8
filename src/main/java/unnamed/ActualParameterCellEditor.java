/*
 * Chooses the editor for an actual parameter cell from the formal type in the same row. A row
 * whose type is a string-typed classifier is edited in the owner's free text field. Every other
 * row uses the owner's combo, refilled with candidates for that type.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

class ActualParameterCellEditor extends ParameterCellEditorBase {
    final TemplateBindingParameterPanel owner;

    ActualParameterCellEditor( final TemplateBindingParameterPanel owner, final javax.swing.JComboBox comboBox ) {
        super( owner, comboBox );
        this.owner = owner;
    }

    /**
     * 編集コンポーネントを取得します。
     *
     * @param table テーブル
     * @param value 値
     * @param isSelected 選択状態の場合true
     * @param row 行
     * @param column 列
     * @return コンポーネント
     */
    @Override
    public java.awt.Component getTableCellEditorComponent(javax.swing.JTable table, Object value
                                       , boolean isSelected, int row, int column){

        // The type column is found by its localized header text on every call rather than by a
        // fixed index.
        int typeColumn = JP.co.obnevio.caddies.jomt.jutil.JomtUtilities.getColumnIndex(table
                                              , ModelTab.localize("projectview.table.header.type.label"));
        Object type = table.getValueAt(row, typeColumn);
        if(type instanceof TypeExpression) {
            if(AnonymousBoundChecker.isStringType( ((TypeExpression)type ).getClassifier() )){
                // 式を実引数とする型の場合はテキストで編集する
            	String text = value == null?null:value.toString();
                owner.expressionField.setText(text);
                // The chosen component is kept in the inherited editorComponent field as well as
                // returned.
                editorComponent = owner.expressionField;
            } else {
                owner.prepareComboItems(owner.actualParameterCombo,type);
                owner.actualParameterCombo.setSelectedItem(value);
                editorComponent = owner.actualParameterCombo;
            }
            return editorComponent;
        } else {
            owner.prepareComboItems(owner.actualParameterCombo,type);
            owner.actualParameterCombo.setSelectedItem(value);
            editorComponent = owner.actualParameterCombo;
            return editorComponent;
        }
    }
}
