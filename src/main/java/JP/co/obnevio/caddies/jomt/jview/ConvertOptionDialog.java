/*
 * Shows a modal dialog of options for converting between UML models and ER diagrams, with one
 * dialog per direction, each created on first request and reused after that. The constructor
 * builds an option panel and an OK/Cancel panel. The ER variant adds a logical/physical combo box
 * and an association-stereotype check box, and both variants get the overwrite radio pair. Widget
 * states are copied into plain boolean fields only when OK is pressed, so callers read
 * isPhysicalMode, isAssociationStereotype and isOverwrite after the dialog closes. Cancel and Esc
 * leave the earlier values in place.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

/**
 * UMLモデルとER図の変換オプション選択ダイアログクラスです。
 */
public class ConvertOptionDialog extends BaseDialog implements ActionListener {
	/**
	 * Cached ER-direction dialog, created by the first getErInstance call and returned by every
	 * later call, so its parent is the frame passed the first time.
	 */
	private static ConvertOptionDialog erInstance;
	private static ConvertOptionDialog umlInstance;

	private JButton okButton = null;
	private JButton cancelButton = null;

	/* ER図変換モード */
	private JComboBox modelTypeCombo = null;

	/**
	 * Only created for the ER direction and stays null in the UML dialog, which is why
	 * actionPerformed checks it before reading it.
	 */
	private javax.swing.JCheckBox associationStereotypeCheck = null;

	/**
	 * Both radios join one ButtonGroup, so exactly one is selected; yes is selected when the panel
	 * is built.
	 */
	private javax.swing.JRadioButton overwriteYesRadio = null;
	private javax.swing.JRadioButton overwriteNoRadio = null;

	// 1: OK、2: キャンセル
	private int result = 2;

	/* ER図変換モード */
	private boolean physicalMode = true;

	/**
	 * Starts true and changes only on OK, so after a cancel it still holds the last confirmed
	 * choice, or true if OK was never pressed.
	 */
	private boolean associationStereotype = true;

	/**
	 * Like associationStereotype, this keeps its last confirmed value across cancels and starts as
	 * true.
	 */
	private boolean overwrite = true;

	/**
	 * インスタンスを作成します。
	 *
	 * @param parent 親フレーム
	 * @param convertToER ER図へ変換するときtrue
	 */
	private ConvertOptionDialog(Frame parent, boolean convertToER) {
		super(parent, true);

		// createOptionPanel assigns the widget fields that actionPerformed reads later, so it must
		// run before the dialog can be shown.
		JPanel optionPanel = createOptionPanel(convertToER);
		JPanel buttonsPanel = createButtonPanel();

		Container container = getContentPane();
		if (convertToER) {
			setTitle(localize("ui.convert_er.dialog.title"));
		} else {
			setTitle(localize("ui.convert_uml.dialog.title"));
		}

		container.setLayout(new BorderLayout());
		container.add(optionPanel, BorderLayout.CENTER);
		container.add(buttonsPanel, BorderLayout.SOUTH);

		// pack sizes the window to the preferred sizes of both panels; only after that can
		// setLocationRelativeTo center it correctly on the parent.
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * インスタンスを返します。
	 *
	 * @param parent 親フレーム
	 * @return インスタンス
	 */
	public static ConvertOptionDialog getErInstance(Frame parent) {
		// Later calls return the cached dialog and ignore their parent argument.
		if (erInstance == null) {
			erInstance = new ConvertOptionDialog(parent, true);
		}
		return erInstance;
	}
	/**
	 * Same lazy pattern for the UML direction, kept in its own slot so the two dialogs never share
	 * widgets or settings.
	 */
	public static ConvertOptionDialog getUmlInstance(Frame parent) {
		if (umlInstance == null) {
			umlInstance = new ConvertOptionDialog(parent, false);
		}
		return umlInstance;
	}

	/**
	 * オプション選択用パネルを生成して返します。
	 *
	 * @return オプション選択パネル
	 */
	private JPanel createOptionPanel(boolean convertToER) {
		// Each component is first registered with the layout through addWeightedComponent and then
		// added to the panel, always in that order.
		FormLayout layout = new FormLayout();
		JPanel panel = new JPanel(layout);

		if (convertToER) {
			// 入力モード選択コンボボックスの作成
			JLabel label = new JLabel(localize("ui.convert_er.modeltype.label"));
			layout.addWeightedComponent(label, 4, 1.0, false);
			panel.add(label);

			// Items are added as logical first, then physical. actionPerformed compares the
			// selected text with the physical label, so any other selection counts as logical.
			modelTypeCombo = new JComboBox();
			modelTypeCombo.addItem(
					localize("ui.convert_er.modetype.item.logical.label"));
			modelTypeCombo.addItem(
					localize("ui.convert_er.modetype.item.physical.label"));
			layout.addWeightedComponent(modelTypeCombo, 1, 1.0, true);
			panel.add(modelTypeCombo);

			// 関連チェックボックスの作成・追加
			associationStereotypeCheck = new javax.swing.JCheckBox(
					localize("ui.convert_uml.option.setAssociationStereotype.label"));
			// Checked by default, matching the initial true of the associationStereotype field.
			associationStereotypeCheck.setSelected(true);
			layout.addWeightedComponent(associationStereotypeCheck, 5, 1.0, true);
			panel.add(associationStereotypeCheck);
		}

		// 「同じ名前のモデルがある場合」のラジオボタンを作成してパネルに追加する
		overwriteYesRadio = new javax.swing.JRadioButton(
			localize("ui.convert_uml.option.overwrite.item.yes.label"));
		overwriteNoRadio = new javax.swing.JRadioButton(
			localize("ui.convert_uml.option.overwrite.item.no.label"));
		// The group makes the two choices mutually exclusive. Only overwriteYesRadio is read
		// later; no is implied when yes is unselected.
		ButtonGroup radioButtonGroup = new ButtonGroup();
		radioButtonGroup.add(overwriteYesRadio);
		radioButtonGroup.add(overwriteNoRadio);
		overwriteYesRadio.setSelected(true);

		layout.addWeightedComponent(overwriteYesRadio, 1, 1.0, true);
		panel.add(overwriteYesRadio);
		layout.addWeightedComponent(overwriteNoRadio, 2, 1.0, false);
		panel.add(overwriteNoRadio);

		return panel;
	}

	/**
	 * 「OK」ボタン、「Cancel」ボタンからなるパネルを生成して返します。
	 *
	 * @return 「OK」ボタン、「Cancel」ボタンからなるパネル
	 */
	private JPanel createButtonPanel() {
		JPanel tmpPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		okButton = new JButton(localize("ui.convert_er.dialog.ok.label"));
		okButton.addActionListener(this);
		cancelButton = new JButton(localize("ui.convert_er.dialog.cancel.label"));
		cancelButton.addActionListener(this);
		// The MessageBundles flag decides whether Cancel or OK comes first in the right-aligned
		// row; the other dialogs here apply the same test.
		if (MessageBundles.isUtilFlagOne()) {
			tmpPanel.add(cancelButton);
			tmpPanel.add(okButton);
		} else {
			tmpPanel.add(okButton);
			tmpPanel.add(cancelButton);
		}

		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.add(new JSeparator(), BorderLayout.NORTH);
		buttonPanel.add(tmpPanel, BorderLayout.SOUTH);
		return buttonPanel;
	}

	/**
	 * ER図変換オプションで物理モードが選択された場合にtrueを、
	 * 論理モードが選択された場合はfalseを返します。
	 */
	public boolean isPhysicalMode() {
		return physicalMode;
	}

	/**
	 * 既存の関連にステレオタイプを設定するかを返します。
	 */
	public boolean isAssociationStereotype() {
		return associationStereotype;
	}

	/**
	 * 同じ名前のモデルが存在する場合に上書きするかどうかを返します。
	 */
	public boolean isOverwrite() {
		return overwrite;
	}

	/**
	 * ボタンがクリックされた場合の処理を行います。
	 * 「OK」ボタンがクリックされた場合は、result変数に1をセットし、選択されたオプションを保持してダイアログを閉じます。
	 * 「Cancel」ボタンがクリックされた場合は、result変数に2をセットしてダイアログを閉じます。
	 */
	public void actionPerformed(ActionEvent event) {
		Object src = event.getSource();

		// Cancel records result 2 and closes without touching the option fields.
		if (src == cancelButton) {
			result = 2;
			dispose();
		} else if (src == okButton) {
			// OK records result 1, then copies the widget states. The mode match compares
			// localized strings, and localize is used on both sides, so a missing resource still
			// matches by key text. In the UML dialog the combo is null and physicalMode becomes
			// false.
			result = 1;

			// 入力モードがnullでなく、物理モードが選択された場合
			if (modelTypeCombo != null &&
				modelTypeCombo.getSelectedItem().equals(
					localize("ui.convert_er.modetype.item.physical.label"))) {

				physicalMode = true;
			} else {
				physicalMode = false;
			}

			// 既存の関連にステレオタイプを設定するかどうかの設定値を取得する
			if (associationStereotypeCheck != null) {
				associationStereotype = associationStereotypeCheck.isSelected();
			}

			// createOptionPanel builds the overwrite radios in both directions, so this picks up
			// the radio state for ER and UML alike.
			if (overwriteYesRadio != null) {
				overwrite = overwriteYesRadio.isSelected();
			}

			dispose();
		}
	}

	/**
	 * リソースバンドルから指定されたキーに該当する要素を取得します。
	 *
	 * @param key キー
	 * @return リソースバンドルの要素
	 */
	protected String localize(String key){
		// When the properties lack the key, the key itself is returned, so a missing resource
		// shows the key text rather than null.
		String value = MessageBundles.getProjectViewProps().getProperty(key);
		if (value == null) {
			return key;
		} else {
			return value;
		}
	}

	/**
	 * Escキーが押されたときダイアログを閉じます。
	 */
	public void keyPressed(KeyEvent event) {
		// Esc behaves like Cancel: it records result 2 and disposes the dialog.
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			result = 2;
			dispose();
		}
	}
}
