/*
 * Turns a scale-combo choice into the shared static preview scale and rebuilds the page views,
 * since each one renders its image at that scale.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class ScaleChangeListener implements ItemListener {
	final PagePreviewDialog dialog;

	ScaleChangeListener(PagePreviewDialog dialog) {
		this.dialog = dialog;
	}

	public void itemStateChanged(ItemEvent itemEvent) {
		JComboBox target = (JComboBox) itemEvent.getSource(); 
		ScaleItem item = (ScaleItem) itemEvent.getItem();
		ScaleItem value = (ScaleItem) target.getSelectedItem();

		// Only the deselect event for the old item gets through, so each change rebuilds the views
		// once.
		if (value.getScale() != item.getScale()) {
			PagePreviewDialog.previewScale = value.getScale();
			PagePreviewDialog.refreshPages(dialog, true);
		}
	}
}
