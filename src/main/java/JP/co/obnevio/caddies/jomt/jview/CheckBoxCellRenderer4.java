package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * テーブルセルのレンダラー
 */
class CheckBoxCellRenderer4 extends JCheckBox implements TableCellRenderer {
	final DomainTable owner;
    CheckBoxCellRenderer4(DomainTable owner2) {
		super();
		owner = owner2;
	}

    public Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column) {
        // The value must be a non-null Boolean. Selection and focus state are not reflected.
        setSelected(((Boolean) value).booleanValue());
        setHorizontalAlignment(CENTER);
        return this;
    }
}
