/*
 * Chooses the editor component for each row from that row's type cell. A TypeExpression of a
 * string type gets the panel's shared defaultValueField. Any other type gets the shared
 * defaultValueBox, refilled by fillTypeBox with that type and its subtypes and set to the cell
 * value. Storing the choice in editorComponent makes the base class delegate read and write the
 * chosen component.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * デフォルト値のセル用エディタクラス。<br>
 * getTableCellEditorComponentメソッドをオーバーライドして引数のコンポーネント
 * をフィールドとコンボボックスで切り替え可能。
 */
class DefaultValueCellEditor extends ParameterCellEditorBase {
	DefaultValueCellEditor(AbstractParameterTablePanel owner, JComboBox comboBox) {
		super(owner, comboBox);
	}

    @Override
    public Component getTableCellEditorComponent(
    		JTable table, final Object value, boolean isSelected,
    		final int row, int column) {
        // テンプレート型を取得。String やクラス
		Object type = table.getValueAt(row,
				JomtUtilities.getColumnIndex(table, ModelTab.localize("projectview.table.header.type.label")));

		// The result is discarded; this reads the previous component before editorComponent is
		// switched below.
		delegate.getCellEditorValue(); // editor→値のセット

		if (type instanceof TypeExpression
				&& AnonymousBoundChecker.isStringType(((TypeExpression)type).getClassifier()))
		{
			owner.defaultValueField.setText((value == null)? null : value.toString());
			editorComponent = owner.defaultValueField;
			return editorComponent;
		} else {
	        // 型に応じた候補をコンボボックスにセットする。
	        owner.fillTypeBox(owner.defaultValueBox, type);
	        owner.defaultValueBox.setSelectedItem(value);
	        editorComponent = owner.defaultValueBox;
			return editorComponent;
		}
    }
}
