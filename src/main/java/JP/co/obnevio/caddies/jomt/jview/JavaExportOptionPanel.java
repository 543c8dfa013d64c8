/*
 * Export dialog for Java code that replaces the parent dialog's option area with its own panel.
 * The panel has four check boxes, a character-set combo and a button that opens a C++ option
 * dialog. Each control's initial state is read from AppState.settings keys. actionPerformed
 * handles only the option button and passes every other event to the parent dialog.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import unnamed.JavaCodeSelectDialog;
import unnamed.LabeledCheckBox;
import unnamed.TreeSource;

/**
 * JavaのExportのオプションダイアログを表示します。
 */
public class JavaExportOptionPanel extends JavaCodeSelectDialog {
	JButton optionButton;
	/**
	 * ダイアログを作成します。
	 * @param parent 親フレーム
	 * @param source プロジェクトツリー
	 * @param isCPlusPlusTree 親ダイアログへ渡すフラグ
	 */
	public JavaExportOptionPanel(final JFrame parent, final TreeSource source, final boolean isCPlusPlusTree) {

		super(parent, source, isCPlusPlusTree);

	}

	/**
	 *  オプションパネルを戻します
	 * @return オプションパネル
	 */
	@Override
	protected JPanel createExportOptionsPanel() {
		JPanel result = new JPanel( new BorderLayout() );
		// The grid has six rows: four check boxes, the character-set row and the option button, in
		// the order they are added.
		JPanel optionPane = new JPanel( new GridLayout(6, 1, 1, 1));

		// コメント定義チェック
		commentDefinitionCheck = new LabeledCheckBox(MessageBundles.getProjectViewProps().getText("ui.dialog.jude_to_java_select_comment_defnition_checkbox.label"));
		// Each check box starts from its boolean setting, using the default from
		// getBooleanOrDefault when none is stored.
		commentDefinitionCheck.setSelected(AppState.settings.getBooleanOrDefault("ui.export_src.comment_defnition"));
		optionPane.add(commentDefinitionCheck);

		// コメントタグ追加
		commentTagCheck = new LabeledCheckBox(MessageBundles.getProjectViewProps().getText("ui.dialog.jude_to_java_select_comment_tag_checkbox.label"));
		commentTagCheck.setSelected(AppState.settings.getBooleanOrDefault("ui.export_src.comment_tag"));
		optionPane.add(commentTagCheck);

		// 未指定の関連端の出力
		unspecifiedAssocCheck = new LabeledCheckBox(
				MessageBundles.getProjectViewProps().getText("ui.dialog.jude_to_java_export_unspecified_association_end_checkbox.label"));
		unspecifiedAssocCheck.setSelected(AppState.settings.getBooleanOrDefault("file.export_java_unspecified_association_end"));
		optionPane.add(unspecifiedAssocCheck);


		// コレクションとして出力
		asCollectionCheck = new LabeledCheckBox(
				MessageBundles.getProjectViewProps().getText("ui.dialog.jude_to_java_export_as_collection_checkbox.label"));
		asCollectionCheck.setSelected(AppState.settings.getBooleanOrDefault("ui.export_src.export_as_collection"));

		optionPane.add(asCollectionCheck);

		// 文字セット選択メニューを作成します。
		charSetCombo = new CharSetComboBox();
		charSetCombo.setEditable(false);

		JPanel charsetPanel = new JPanel( new GridLayout( 1, 2, 1, 1));
		charsetPanel.add(new JLabel(MessageBundles.getJudeProps().getText("file.export_java_char_set" + ".label")));

		// 文字セットをプロパティファイルから取得
		String[] charSet = AppState.settings.getStringArray("file.export_java_char_set"); //$NON-NLS-1$
		// Every entry of the settings array is treated as a message key and added as its localized
		// text.
		for (int i = 0; i < charSet.length; i++) {
			charSetCombo.addItem(MessageBundles.getJudeProps().getText(charSet[i]));
		}

		String defaultPropValue = AppState.settings.getString("file.export_java_char_set" + ".selected"); //$NON-NLS-1$ //$NON-NLS-2$
		// When the stored selection is missing, "<Default>" is tried. On a non-editable JComboBox,
		// an item absent from the list leaves the current selection unchanged.
		if(defaultPropValue != null) {
			charSetCombo.setSelectedItem(defaultPropValue);
		} else {
			charSetCombo.setSelectedItem("<Default>");
		}

		charsetPanel.add(charSetCombo);
		optionPane.add(charsetPanel);

		// C++オプションダイアログを開くボタン
		optionButton = new JButton(MessageBundles.getProjectViewProps().getText("ui.dialog.jude_to_cplus_option.label"));
		// The dialog itself is the listener, which is why actionPerformed compares the event
		// source with optionButton.
		optionButton.addActionListener(this);
		optionPane.add(optionButton);

		result.add(optionPane, BorderLayout.WEST);
		return result;
	}

	/**
	 * イベント処理を行います。
	 * @param evnt イベント
	 */
	@Override
	public void actionPerformed( final ActionEvent evnt ) {
		if(evnt.getSource() == optionButton) {

			// The parent is cast to JFrame, so this dialog must be owned by a frame.
			CPlusExportDialog cPlusDialog = new CPlusExportDialog((JFrame) getParent());
			cPlusDialog.setTitle(MessageBundles.getProjectViewProps().getText("ui.dialog.jude_to_cplus_option_dialog_title.label"));
			cPlusDialog.setSize(400, 200);
			cPlusDialog.setLocationRelativeTo(getParent());
			cPlusDialog.setVisible(true);
		} else {
			// Events from all other sources keep the parent dialog's behaviour.
			super.actionPerformed(evnt);
		}
	}

}
