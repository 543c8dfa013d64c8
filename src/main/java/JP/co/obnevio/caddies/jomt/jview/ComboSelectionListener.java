/*
 * Records the value picked in the data type table's combo box into that table's pendingValues map,
 * keyed by the classifier in column 0 of the selected row. Each map entry is an array of five
 * strings, in which index 1 holds a length and index 2 a precision. The header of the selected
 * column decides which slot is written, and any other column leaves the map unchanged.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * コンボボックスの選択値を保留中の値へ反映するリスナ.
 */

class ComboSelectionListener implements ActionListener {

    /**
     * 所属するテーブル.
     */
    final DataTypeTable table;

    /**
     * 継承されたコンストラクタ.
     * @param table テーブル
     */
    ComboSelectionListener(final DataTypeTable table) {
        this.table = table;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Defaults used when the row has no pending entry yet. For example, picking 10 in the
        // length column of such a row stores {"", "10", "", "", ""}.
        String[] sourceValues = { "", "", "", "", "" };
        final String selectedItem = table.typeCombo.getSelectedItem().toString();

        final int selectedRow = table.getSelectedRow();
        final int selectedColumn = table.getSelectedColumn();
        final String currentColumnName = table.columnModel.getColumn(selectedColumn)
                .getHeaderValue().toString();
        final UClassifier key = (UClassifier) table.getModel().getValueAt(
                selectedRow, 0);
        if (table.pendingValues.keySet().contains(key)) {
            sourceValues = (String[]) table.pendingValues.get(key);
        }

        if (currentColumnName.equals(DataTypeTable.lengthHeader)) {
            // Writes only when the value changed; the existing array is updated in place and put
            // back under the same key.
            if (!sourceValues[1].equals(selectedItem)) {
                sourceValues[1] = selectedItem;
                table.pendingValues.put(key, sourceValues);
            }
		} else if (currentColumnName.equals(DataTypeTable.precisionHeader)
				&& !sourceValues[2].equals(selectedItem)) {
            sourceValues[2] = selectedItem;
            table.pendingValues.put(key, sourceValues);
        }
    }

}
