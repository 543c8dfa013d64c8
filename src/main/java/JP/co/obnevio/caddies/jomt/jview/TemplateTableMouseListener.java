/*
 * Opens the item editor when a row of the template table is double-clicked, acting on button
 * release. It does so only if a row is selected and the combo's current template is not built in,
 * then consumes the event.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TemplateTableMouseListener extends MouseAdapter {
	final UCDescriptionTemplateDialog dialog;

	TemplateTableMouseListener(UCDescriptionTemplateDialog ucdescrip) {
		super();
		dialog = ucdescrip;
	}

	public void mouseReleased(MouseEvent mouseevent) {
		UCDescriptionTemplate usecaseTemplate = (UCDescriptionTemplate) dialog.templateComboBox.getSelectedItem();
		int selectedRow = dialog.templateTable.getSelectedRow();

		if (selectedRow != -1 && mouseevent.getClickCount() == 2
				&& !usecaseTemplate.isBuiltInTemplate()) {
			dialog.editTemplateItem(usecaseTemplate, selectedRow);
			mouseevent.consume();
		}
	}
}
