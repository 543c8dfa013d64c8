/*
 * Draws each combo-box entry on one reused opaque label. It copies the list's selection or normal
 * colours and, for ChoiceItem values, their label text and icon.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ChoiceCellRenderer extends JLabel implements ListCellRenderer {
    final MindmapPropertyPanel panel;

    public ChoiceCellRenderer(MindmapPropertyPanel panel) {
        super();
        this.panel = panel;

        setOpaque(true);
        setVerticalAlignment(CENTER);
    }

    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {
        //選択レンダリング
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        // Other value types leave text and icon unchanged, so they show whatever the previous
        // ChoiceItem set on this shared label.
        if (value instanceof ChoiceItem) {
            ChoiceItem choice = (ChoiceItem) value;
            setText(choice.getLabel());
            setIcon(choice.getIcon());
        }

        return this;
    }

}
