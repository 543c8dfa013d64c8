package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Combo box renderer that shows the full text of the highlighted item as the list's tooltip, for
 * combo boxes too narrow to show their items whole.
 */
@SuppressWarnings("serial")
class ToolTipComboRenderer extends BasicComboBoxRenderer {

    private final String[] tooltips;

    ToolTipComboRenderer(String[] tooltips) {
        this.tooltips = tooltips;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        if (isSelected && index >= 0 && index < tooltips.length) {
            list.setToolTipText(tooltips[index]);
        }
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
}
