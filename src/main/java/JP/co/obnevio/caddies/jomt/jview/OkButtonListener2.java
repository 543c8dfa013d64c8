package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonModel;

/**
 * ＯｋButtonListener<br>
 * 
 */

class OkButtonListener2 implements ActionListener {
	final OptionDialog dialog;

	OkButtonListener2(OptionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The result is marked OK even when no radio button is selected. In that case
		// selectedIndex keeps its earlier value.
		dialog.result = 1;

		ButtonModel bmodel = dialog.buttonGroup.getSelection();

		if (bmodel != null) {
			String scmd = bmodel.getActionCommand();
			// The action command is the button index that OptionDialog.buildUi stored as text.
			dialog.selectedIndex = Integer.valueOf(scmd).intValue();
		}

		dialog.hide();
	}
}
