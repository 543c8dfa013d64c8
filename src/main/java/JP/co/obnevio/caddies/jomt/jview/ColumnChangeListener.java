/*
 * Turns a column-combo choice into the shared static column count and lays the preview dialog's
 * existing page views out again.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class ColumnChangeListener implements ItemListener {
	final PagePreviewDialog dialog;

	ColumnChangeListener(PagePreviewDialog dialog) {
		this.dialog = dialog;
	}

	public void itemStateChanged(ItemEvent itemEvent) {
		JComboBox target = (JComboBox) itemEvent.getSource();
		Object item = itemEvent.getItem();
		String value = (String) target.getSelectedItem();

		// Only the deselect event, whose item is the old entry, passes, so each change lays out
		// once; e.g. "3 " gives 3 columns.
		if (!value.equals(item)) {
			PagePreviewDialog.previewColumns = Integer.parseInt(value.substring(0, 1));
			PagePreviewDialog.refreshPages(dialog, false);
		}
	}
}
