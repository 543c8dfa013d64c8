/*
 * Button action for the parameter table. After the inherited command handling runs, it starts
 * editing the name cell of the table's last row, focuses that editor with all its text selected,
 * and selects the row.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.awt.event.ActionEvent;

import javax.swing.JTextField;

class AddParameterAction extends CommandAction {
    final OperationParameterPanel tab;

    AddParameterAction(OperationParameterPanel operationParameterPanel, String string) {
        super(string);
        this.tab = operationParameterPanel;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        super.actionPerformed(ev);
        // The column is found by its localized header text rather than by a fixed index.
        int nameCol = JomtUtilities.getColumnIndex(this.tab.parameterTable, ModelTab.localize("projectview.table.header.name.label"));
        this.tab.parameterTable.editCellAt(this.tab.parameterTable.getRowCount() - 1, nameCol);
        this.tab.parameterTable.getEditorComponent().requestFocus();
        ((JTextField) this.tab.parameterTable.getEditorComponent()).selectAll();
        this.tab.parameterTable.getSelectionModel().setSelectionInterval(this.tab.parameterTable.getRowCount() - 1, this.tab.parameterTable.getRowCount() - 1);
    }
}
