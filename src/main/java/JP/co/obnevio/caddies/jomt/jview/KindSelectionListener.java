/*
 * Keeps the package cell of the row being edited consistent with the kind chosen in the kind combo
 * box. It saves a row's package when a packaged kind is deselected, and it clears or restores that
 * package when the new kind is selected.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

	class KindSelectionListener implements ItemListener {
		final TopicConvertPanel owner;

		KindSelectionListener(TopicConvertPanel panel) {
			owner = panel;
		}

		public void itemStateChanged(ItemEvent e) {
			String item = (String) e.getItem();
			int packageIndex =
				JomtUtilities.getColumnIndex(owner.table, owner.packageHeader);
			int row = owner.table.getEditingRow();
			// When no cell is being edited, there is no row to update, so the event is ignored.
			if (row == -1) return;
			// Any change other than a select is treated as the deselect of the previous kind.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				// A combo box fires the deselect of the old item before the select of the new one,
				// so changing Class to Activity first saves the package and then clears it, and
				// changing back restores the saved name.
				if (owner.isUmlElementKind(item)) {
					owner.table.setValueAt("", row, packageIndex); //$NON-NLS-1$
				} else {
					String packName = owner.rowPackageNames[row];
					if ("".equals(packName))
						packName = owner.getDiagramPackageName();
					owner.table.setValueAt(packName, row, packageIndex);
				}
			} else {
				if (!owner.isUmlElementKind(item)) {
					owner.rowPackageNames[row] = 
						(String) owner.table.getValueAt(row, packageIndex);
				}
			}
		}
	}
