/*
 * Combo box renderer that colours the selected row and sets the list tooltip from an array indexed
 * by that row.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class NoteAnchorPresentationWriter extends BasicComboBoxRenderer {
    
    private String [] toolTips;
    
	public NoteAnchorPresentationWriter(String [] toolTips) {
		super();
        this.toolTips = toolTips;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int
		index, boolean isSelected, boolean cellHasFocus) {
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
            // The bounds check skips index -1, the combo's closed display, and rows past the end
            // of the array. toolTips must be non-null.
            if (index > -1 &&
                index < toolTips.length) {
			    list.setToolTipText(toolTips[index]);
            }
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		setFont(list.getFont());
		// A null value is shown as an empty string.
		setText((value == null) ? "" : value.toString());
		return this;
	}

    public void setToolTips(String [] toolTips) {
        this.toolTips = toolTips;
    }
}
