/*
 * Table cell renderer that shows a Boolean cell value as a centred check box; one component is
 * reconfigured and returned for every cell.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * テーブルセルのレンダラー
 */
class DomainCheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {
	final DomainTable owner;
    DomainCheckBoxCellRenderer(DomainTable owner) {
		super();
		this.owner = owner;
	}

    public Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column) {
        // The cell value must be a Boolean; any other type, or null, fails here.
        setSelected(((Boolean) value).booleanValue());
        setHorizontalAlignment(CENTER);
        return this;
    }
}
