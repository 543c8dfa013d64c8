/*
 * Specializes the topic-conversion dialog for data flow diagrams. The constructor passes the
 * diagram list on with a fixed label. The overrides supply the localized title and button texts,
 * leave out the extra source-to-element control, lay the options out in two rows, and capture only
 * the two model-link check boxes.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.GridLayout;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * データフロー図の要素を UML モデルに変換するダイアログ。
 * 
 */
public class ConvertToUmlModelDialog extends TopicConvertDialog {

	/**
	 * ダイアログを構築します。
	 * 
	 * @param parent
	 *            自身の親フレーム
	 * @param diagrams
	 *            処理対象のリスト
	 */
	public ConvertToUmlModelDialog(JFrame parent, List diagrams) {
		super(parent, diagrams, "DataFlow Diagram");
	}

	/**
	 * ダイアログのタイトルを返します。
	 */
	@Override
	protected String getDialogTitle() {
		return localize("ui.convert_to_uml_model_dialog.title");
	}

	/**
	 * モデルから図要素への変換ボタンに表示する文字列を返します。
	 */
	@Override
	protected String getModelToTopicLabel() {
		return localize("ui.convert_to_uml_model_dialog.button.model_to_diagram_element.label");
	}

	/**
	 * 図要素からモデルへの変換ボタンに表示する文字列を返します。
	 * 
	 */
	@Override
	protected String getTopicToModelLabel() {
		return localize("ui.convert_to_uml_model_dialog.button.diagram_element_to_model.label");
	}

	/**
	 * ハイパーリンクのコピーボタンに表示する文字列を返します。
	 */
	@Override
	protected String getCopyHyperlinkLabel() {
		return localize("ui.convert_to_uml_model_dialog.button.copy_hyperlink_to_model.label");
	}

	/**
	 * 何も行いません。
	 * 
	 * @param sourcePanel
	 *            パネル
	 */
	@Override
	protected void addSourceToElementBox(JPanel sourcePanel) {
	}

	/**
	 * 2行のグリッドレイアウトを返します。
	 * 
	 * @return 2行のグリッドレイアウト
	 */
	@Override
	protected GridLayout createGridLayout() {
		// With 2 rows and 0 columns, GridLayout works out the column count from the number of
		// components added, e.g. four boxes give two columns.
		return new GridLayout(2, 0);
	}

	/**
	 * 各チェックボックスの状態をフィールドに反映します。
	 */
	@Override
	protected void captureSelections() {
		// Reads only the source and target link boxes and copies each checked state into the
		// matching superclass field.
		sourceToModelLink = sourceToModelBox.isSelected();
		targetToModelLink = targetToModelBox.isSelected();
	}
}
