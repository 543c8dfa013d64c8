/*
 * Handles a double click in the variable list. It shows the value of the first selected row in the
 * description area and stores that value as the dialog's selected value. It then sets result to 1
 * and hides the dialog, the same outcome as pressing OK. Single clicks and clicks counted above
 * two are ignored.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JTextArea;

class ListDoubleClickHandler extends MouseAdapter {
	final JList list;
	final JTextArea descArea;
	final String[] externalToolValues;
	final SelectVariableDialog dialog;

	/**
	 * @param pd
	 * @param list
	 * @param descArea
	 * @param externalToolValues
	 */
	ListDoubleClickHandler(SelectVariableDialog pd, JList list, JTextArea descArea,
								String[] externalToolValues) {
		dialog = pd;
		this.list = list;
		this.descArea = descArea;
		this.externalToolValues = externalToolValues;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			int[] index = list.getSelectedIndices();
			// externalToolValues runs parallel to the list rows, so row i maps to value i.
			descArea.setText(externalToolValues[index[0]]);
			dialog.selectedValue = externalToolValues[index[0]];
			
			dialog.result = 1;
			dialog.setVisible(false);
		}
	}
}
