/*
 * Rechecks the new-template dialog's name after every insertion or removal, setting the red
 * message and the OK button state through the owner's package-visible fields.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * テンプレート名のテキストフィールド にリスナを設定します。
 */
class TemplateNameListener implements DocumentListener {

	final NewTemplateDialog owner;

	TemplateNameListener(NewTemplateDialog owner) {
		this.owner = owner;
	}

	/**
	 * テキスト削除時に状態を更新します。
	 */
	public void removeUpdate(DocumentEvent e) {
		updateStatus();
	}

	/**
	 * テキスト挿入時に状態を更新します。
	 */
	public void insertUpdate(DocumentEvent e) {
		updateStatus();
	}

	/**
	 * Attribute changes leave the text unchanged, so nothing is rechecked here.
	 */
	public void changedUpdate(DocumentEvent e) {
	}

	/**
	 * 状態を更新します。
	 */
	private void updateStatus() {
		// 名前の検証を行う
		if (owner.nameField.getText().equals("")) {
			// An empty name gets its own message before the availability test, even though
			// isNameAvailable would reject it too.
			owner.messageLabel.setText(NewTemplateDialog.localize("ui.mindmap_style_template_dialog.template_name_null.label"));
			owner.okButton.setEnabled(false);
		} else if (owner.isNameAvailable(owner.nameField.getText())) {
			owner.messageLabel.setText("");
			// A usable name clears the message and enables OK; a duplicate falls to the last
			// branch, which shows the same-name message and disables OK.
			owner.okButton.setEnabled(true);
		} else {
			owner.messageLabel.setText(NewTemplateDialog.localize("ui.mindmap_style_template_dialog.same_template_name.label"));
			owner.okButton.setEnabled(false);
		}
	}
}
