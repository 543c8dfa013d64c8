package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonModel;

/**	
 * OKボタンリスナー
 */
class OkButtonListener implements ActionListener {

	/**
	 *  OKボタンリスナーのコンストラクタ。
	 *
	 * @param dialog
	 *             ダイアログ
	 */
	OkButtonListener( ImageExportDialog dialog ) {
		super();
		owner = dialog;
	}

	/**
	 *  ActionListener。<br>
	 *  OK時の処理。
	 *
	 * @param e
	 *             イベント
	 */
	@Override
	public void actionPerformed( ActionEvent e ) {

		// 1: OK
		owner.result = 1;
		// When no radio button is selected, selectedIndex and selectedType keep their earlier
		// values; only result is updated.
		ButtonModel selection = owner.buttonGroup.getSelection();
		if (selection != null) {
			String	val = selection.getActionCommand();
			// The action command must be an integer string, otherwise this throws
			// NumberFormatException.
			owner.selectedIndex = Integer.valueOf(val);
			owner.selectedType = owner.imageTypeComboBox.getSelectedItem().toString();
		}
		// Hiding the dialog releases the modal wait, so result and the selections must be set
		// before this call.
		owner.hide();
	}

	/**
	 *             ダイアログ
	 */
	final ImageExportDialog	owner;
}
