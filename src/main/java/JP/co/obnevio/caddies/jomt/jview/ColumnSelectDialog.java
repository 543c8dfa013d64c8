/*
 * Dialog that fixes its table columns to the dependency model's show, name and dependency-type
 * columns.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JFrame;

public class ColumnSelectDialog extends ProjectSelectDialog {
    public ColumnSelectDialog(JFrame owner, String title) {
        super(owner, title);
        String[] columnNames = { DependencyTableModel.COL_SHOW,
                DependencyTableModel.COL_NAME,
                DependencyTableModel.COL_DEPEND_TYPE };
        setColumnNames(columnNames);
    }
}
