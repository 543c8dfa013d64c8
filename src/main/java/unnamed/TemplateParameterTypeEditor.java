/*
 * Cell editor for the template parameter's default-value column. It picks its component from the
 * type cell in the same row: a string type gets the plain file-name text field, and any other type
 * gets the default-value combo, refilled for that type and preset to the current value.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;

class TemplateParameterTypeEditor extends ParameterCellEditorBase {

    TemplateParameterTypeEditor(final TemplateParameterPanel owner,
            JComboBox typeBox) {
        super(owner, typeBox);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table,
            Object value,
            boolean isSelected,
            int row,
            int column) {
        int typeColumn = JomtUtilities.getColumnIndex(table, 
                ModelTab.localize("projectview.table.header.type.label"));
        Object type = table.getValueAt(row, typeColumn);
        delegate.getCellEditorValue();

        if (type instanceof TypeExpression
                && AnonymousBoundChecker
                        .isStringType(((TypeExpression) type).getClassifier())) {
            // A null value becomes setText(null), which leaves the text field empty.
            owner.defaultValueField.setText(value == null ? null : value
                    .toString());
            editorComponent = owner.defaultValueField;
        } else {
            owner.fillTypeBox(owner.defaultValueBox, type);
            owner.defaultValueBox.setSelectedItem(value);
            editorComponent = owner.defaultValueBox;
        }
        return editorComponent;
    }
}
