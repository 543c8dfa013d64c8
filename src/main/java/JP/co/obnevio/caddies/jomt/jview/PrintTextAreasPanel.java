/*
 * Builds one labelled, line-wrapping text area per print location named in the application
 * settings, plus an optional row of buttons for the configured print items. A focus listener
 * tracks the last text area to gain focus. Each item button inserts a placeholder of the form
 * &<value> at that area's caret, or over its selection. joinTexts, getTexts and setTexts give the
 * owning dialog the area contents, either as one comma-joined string or as an array in location
 * order.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import unnamed.ScaledTextArea;

/**
 * 帳票印刷時の注釈入力ダイアログの、注釈入力部分のパネルのクラスです。
 */
public class PrintTextAreasPanel extends JPanel implements ActionListener,
		FocusListener {
	/**
	 * 印刷対象ごとのテキストフィールド
	 */
	JTextArea[] textAreas;

	/**
	 * フォーカスを持つテキストフィールド
	 */
	private JTextArea focusedArea;

	/**
	 * インスタンスを作成し、パネルのコンポーネント設定を行います。
	 *
	 */
	public PrintTextAreasPanel() {
		// The button row is optional, but the text areas are always added.
		setLayout(new BorderLayout());
		JPanel itemButtonPanel = createItemButtonPanel();
		if (itemButtonPanel != null) {
			add(itemButtonPanel, BorderLayout.NORTH);
		}
		add(createTextAreaPanel(), BorderLayout.CENTER);
	}

	/**
	 * 注釈の入力エリアを生成し、パネルとして返します。
	 *
	 * @return 注釈入力パネル
	 */
	private JPanel createTextAreaPanel() {

		JPanel panel = new JPanel();

		// This settings array fixes how many areas exist and in what order; every later index into
		// textAreas follows that order.
		String[] locations = AppState.settings.getStringArray("basic.print.location");

		JPanel[] panels = new JPanel[locations.length];
		JLabel[] labels = new JLabel[locations.length];
		// The array's runtime type is ScaledTextArea[], so only ScaledTextArea instances can be
		// stored in it.
		textAreas = new ScaledTextArea[locations.length];
		for (int i = 0; i < locations.length; i++) {
			labels[i] = new JLabel(AppState.settings.getLabel(locations[i]));
			textAreas[i] = new ScaledTextArea();
			textAreas[i].setLineWrap(true);
			textAreas[i].addFocusListener(this);
			JScrollPane areaPane = new JScrollPane(textAreas[i]);
			// Each scroll pane prefers 180 by 200 pixels times the icon default scale, floored; at
			// scale 1.5 that is 270 by 300.
			areaPane.setPreferredSize(new Dimension((int)Math.floor(180.0 * JomtUtilities2.getIconDefaultScale()),
							(int)Math.floor(200.0 * JomtUtilities2.getIconDefaultScale())));
			panels[i] = new JPanel(new BorderLayout());
			panels[i].add(labels[i], BorderLayout.NORTH);
			panels[i].add(areaPane, BorderLayout.SOUTH);
		}
		for (int i = 0; i < panels.length; i++) {
			panel.add(panels[i]);
		}
		// Element 0 is the insertion target until another area gains focus, so at least one print
		// location must be configured.
		this.focusedArea = textAreas[0];
		focusedArea.requestFocus();

		return panel;
	}

	/**
	 * 印刷対象のボタンリストを生成して、パネルを返します。
	 *
	 * @return 印刷対象のボタンリスト
	 */
	private JPanel createItemButtonPanel() {
		// With no item setting this returns null, and the constructor then leaves the north region
		// empty.
		String[] items = AppState.settings.getStringArray("basic.print.item");
		if (items == null) {
			return null;
		}
		JPanel panel = new JPanel();
		for (int i = 0; i < items.length; i++) {
			String label = AppState.settings.getLabel(items[i]);
			JButton button = new JButton(label);
			// The button shows the setting's label, while its action command carries the setting's
			// value, which actionPerformed wraps into the placeholder.
			button.setActionCommand(AppState.settings.getValue(items[i]));
			button.addActionListener(this);
			panel.add(button);
		}
		return panel;
	}

	/**
	 * アクションイベントの処理を行います。
	 * イベントを起こしたコンポーネントのActionCommandを取得し、
	 * フォーカスを持っているテキストフィールド内の選択範囲を置換します。
	 *
	 * @param e アクションイベント
	 */
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();
		if (focusedArea != null) {
			// For example, a command X replaces the selection, or inserts at the caret, with &<X>.
			focusedArea.replaceSelection("&<" + actionCommand + ">");
		}
	}

	/**
	 * すべてのテキストフィールドのテキストをカンマ区切りで返します。
	 *
	 * @return 入力エリア内のテキストをカンマ区切りで結合した文字列
	 */
	public String joinTexts() {
		String joinTexts = "";
		for (int i = 0; i < textAreas.length; i++) {
			joinTexts += (textAreas[i].getText() + ",");
		}
		String ans;
		// Each area contributes its text plus a comma, and the last comma is dropped: "a", "", "b"
		// gives "a,,b". Three empty areas give ",,," and the result is the empty string.
		if (joinTexts.equals(",,,")) {
			ans = "";
		} else {
			ans = joinTexts.substring(0, joinTexts.length() - 1);
		}
		return ans;
	}

	/**
	 * すべての入力エリアにテキストを設定します。
	 */
	public void setTexts(String[] strings) {
		for (int i = 0; i < textAreas.length; i++) {
			// strings is indexed by area, so it needs at least as many entries as there are areas.
			textAreas[i].setText(strings[i]);
		}
	}

	/**
	 * すべての入力エリアのテキストを取得します。
	 *
	 * @return テキストリスト
	 */
	public String[] getTexts() {
		String strings[] = new String[textAreas.length];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = textAreas[i].getText();
		}
		return strings;
	}

	/**
	 * フォーカスイベントの処理を行います。
	 * フォーカスを取得したテキストフィールドをフィールドに保持します。
	 *
	 * @param e FocusEvent
	 */
	public void focusGained(FocusEvent e) {
		// Only text areas are tracked; focus moving to any other component keeps the previous
		// target.
		if (e.getSource() instanceof JTextArea) {
			focusedArea = (JTextArea) e.getSource();
		}
	}

	/**
	 * 何もしません。
	 */
	public void focusLost(FocusEvent e) {
		// do nothing method.
	}
}
