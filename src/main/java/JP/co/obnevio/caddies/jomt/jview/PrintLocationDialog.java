/*
 * Collects print annotation texts and writes them back into a print-history combo box and map that
 * the caller owns. setHistoryCombo, setHistoryMap and setKey must be called before OK is pressed,
 * and setItems can preload the text areas. On OK, applyChanges puts the joined texts at index 0 of
 * the combo, refreshes the renderer tooltips and stores the separate texts in the map under the
 * key. Cancel and Esc only hide the dialog.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

/**
 * 帳票印刷時の追加情報ダイアログ。
 */
public class PrintLocationDialog extends BaseDialog implements ActionListener {
	/**
	 * Supplied by the caller. Its renderer is cast to NoteAnchorPresentationWriter in
	 * applyChanges, so it must be that type.
	 */
	private JComboBox historyCombo;
	private PrintTextAreasPanel printPanel;
	private String key;
	private Map historyMap;

	/**
	 * インスタンスを作成して初期化します。
	 *
	 * @param parent 親フレーム
	 * @throws HeadlessException
	 */
	public PrintLocationDialog(Frame parent) throws HeadlessException {
		super(parent, true);
		Container container = getContentPane();
		printPanel = new PrintTextAreasPanel();
		// The text panel sits in a scroll pane because it holds one fixed-size area per configured
		// print location.
		container.add(new JScrollPane(printPanel), BorderLayout.CENTER);
		container.add(createButtonPanel(), BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * ボタン押下時の処理です。
	 * 「OK」ボタンの場合、印刷履歴コンボボックスの先頭項目を入力内容で置き換えて選択し、
	 * ダイアログを非表示にします。
	 * 「キャンセル」ボタンの場合、ダイアログを非表示にします。
	 *
	 * @param e ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();
		if (actionCommand.equals("OK")) {
			// Changes are applied before hiding, so the caller sees the updated combo and map as
			// soon as the modal show returns.
			applyChanges();
			setVisible(false);
		} else if (actionCommand.equals("CANCEL")) {
			setVisible(false);
		}
	}

	/**
	 * 印刷履歴を更新します。
	 */
	private void applyChanges() {
		String joinTexts = printPanel.joinTexts();

		// Slot 0 holds the current entry: it is removed if present and the new joined text is
		// inserted there, so later entries keep their positions. With an empty combo, the text
		// simply becomes the only item.
		if (historyCombo.getItemCount() > 0) {
			historyCombo.removeItemAt(0);
		}
		historyCombo.insertItemAt(joinTexts, 0);
		historyCombo.setSelectedItem(joinTexts);

		((NoteAnchorPresentationWriter) historyCombo.getRenderer())
				.setToolTips(getComboItems());
		// The map stores the per-area array, not the joined string, in the shape that setItems
		// accepts.
		historyMap.put(key, printPanel.getTexts());
	}

	/**
	 * 「印刷対象」コンボボックスのアイテムをString配列で返します。
	 *
	 * @return アイテム
	 */
	private String[] getComboItems() {
		String[] items = new String[historyCombo.getItemCount()];
		for (int i = 0; i < items.length; i++) {
			// Every item is cast to String, so the combo must contain only strings.
			items[i] = (String) historyCombo.getItemAt(i);
		}
		return items;
	}

	/**
	 * OKボタンとCancelボタンのパネルを作成して返します。
	 *
	 * @return パネル
	 */
	private Component createButtonPanel() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		JButton okButton = new JButton(MessageBundles.getProjectViewProps().getProperty("projectview.button.ok.label"));
		// These command strings must match the ones tested in actionPerformed.
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		JButton cancelButton = new JButton(MessageBundles.getProjectViewProps().getProperty("projectview.button.cancel.label"));
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		if (MessageBundles.isUtilFlagOne()) {
			buttonPanel.add(cancelButton);
			buttonPanel.add(okButton);
		} else {
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);
		}

		JPanel buttonsPanel = new JPanel(new BorderLayout());
		buttonsPanel.add(new JSeparator(), BorderLayout.NORTH);
		buttonsPanel.add(buttonPanel, BorderLayout.SOUTH);

		return buttonsPanel;
	}

	/**
	 * プロパティシートの印刷対象の履歴コンボボックスを設定します。
	 *
	 * @param historyCombo 印刷対象の履歴コンボボックス
	 */
	public void setHistoryCombo(JComboBox historyCombo) {
		this.historyCombo = historyCombo;
	}

	/**
	 * 各入力エリアのテキストを設定します。
	 *
	 * @param strings 入力エリアに設定するテキスト
	 */
	public void setItems(String[] strings) {
		printPanel.setTexts(strings);
	}

	/**
	 * 印刷履歴Mapに入力内容を保存する際のキーを設定します。
	 *
	 * @param key キー
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * 印刷履歴を保持するMapを設定します。
	 *
	 * @param map 印刷履歴を保持するMap
	 */
	public void setHistoryMap(Map map) {
		this.historyMap = map;
	}

	/**
	 * Escキーが押されたときダイアログを非表示にします。
	 */
	public void keyPressed(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			setVisible(false);
		}
	}
}
