package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class ScaleChangeListener implements ItemListener {
	final PrintPreviewDialog2 dialog;

	ScaleChangeListener(PrintPreviewDialog2 dialog) {
		this.dialog = dialog;
	}

	public void itemStateChanged(ItemEvent itemEvent) {
		JComboBox target = (JComboBox) itemEvent.getSource(); 
		ScaleItem item = (ScaleItem) itemEvent.getItem();
		ScaleItem value = (ScaleItem) target.getSelectedItem();

		// Only the old item's deselect event differs from the selection, so each change rebuilds
		// once. Views are rebuilt because their size and cached images depend on the scale.
		if (value.getScale() != item.getScale()) {
			PrintPreviewDialog2.previewScale = value.getScale();
			PrintPreviewDialog2.refreshPages(dialog, true);
		}
	}
}
