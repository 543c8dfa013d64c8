/*
 * Builds and shows, from the constructor, a dialog with a message, one radio button per choice and
 * an OK button. The message comes from MessageView.getMessageOrDefault. Choices can be disabled
 * through string flags, and one is preselected by defaultIndex. After the dialog is hidden, the
 * caller reads getResult (1 after OK, 2 after Escape, 3 if neither happened) and getSelectedIndex,
 * which stays -1 unless OK found a selected button.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * メッセージとラジオボタンで構成されるダイアログです。<br>
 * 
 */
public class OptionDialog extends BaseDialog {
	/**
	 * ラジオボタングループ<br>
	 */
	protected ButtonGroup buttonGroup;

	/**
	 * 表示するメッセージの接尾辞<br>
	 */
	private String messageSuffix;

	/**
	 * 表示するメッセージ<br>
	 */
	private String messageText;


	/**
	 *選択肢<br>
	 */
	private List choices;

	/**
	 * メッセージを表示するラベル<br>
	 */
	private JLabel messageLabel;

	/**
	 * ボタンのアクションの結果<br>
	 */
	protected int result = 3;

	/**
	 * 選択されたラジオボタンの位置<br>
	 */
	protected int selectedIndex = -1;

	/**
	 * 選択肢に対する有効状態<br>
	 */
	private List enabledFlags;

	/**
	 * 選択肢に対するデフォルトの選択位置<br>
	 */
	private int defaultIndex = 0;

	/**
	 * The first two constructors leave enabledFlags null and defaultIndex 0, so every choice is
	 * enabled and the first is preselected; choices is copied into a new list.
	 */
	public OptionDialog(JFrame frame, String title, String messageText, String messageSuffix, List choices) {
		super(frame, true);
		setTitle(title);
		this.messageSuffix = messageSuffix;
		this.choices = new ArrayList(choices);
		this.messageText = messageText;
		buildUi();
	}

	public OptionDialog(JDialog parent, String title,
			String messageText, String messageSuffix, List choices) {
		super(parent, true);
		setTitle(title);
		this.messageSuffix = messageSuffix;
		this.choices = new ArrayList(choices);
		this.messageText = messageText;
		buildUi();
	}

	public OptionDialog(JFrame parent, String title, String messageText,
			String messageSuffix, List choices, List enabledFlags,
			int defaultIndex) {
		super(parent, true);
		setTitle(title);
		this.messageSuffix = messageSuffix;
		this.choices = new ArrayList(choices);
		this.messageText = messageText;
		this.enabledFlags = enabledFlags;
		this.defaultIndex = defaultIndex;

		buildUi();
	}

	private void buildUi() {
		JPanel messagePanel = new JPanel();
		getContentPane().add(messagePanel, BorderLayout.NORTH);

		String message = MessageView.getMessageOrDefault(messageText,
				messageSuffix);
		messageLabel = new JLabel(message);
		messagePanel.add(messageLabel, BorderLayout.CENTER);

		// レイアウト設定
		FormLayout layout = new FormLayout();

		// ラジオボタン
		JPanel buttonPanel = new JPanel(layout);
		getContentPane().add(buttonPanel, BorderLayout.CENTER);
		buttonGroup = new ButtonGroup();

		// Each button's action command is its index as text. OptionDialogOkButtonListener parses it back into
		// selectedIndex.
		for (int i = 0; i < choices.size(); i++) {
			String message2 = (String) choices.get(i);
			JRadioButton button = new JRadioButton(message2, true);
			button.setActionCommand(String.valueOf(i));
			// Only entries equal to the string "false" disable a button, and entries missing past
			// the list's end leave it enabled. Example: three choices with flags ["true", "false"]
			// disable only the second.
			if (enabledFlags != null) {

				if (enabledFlags.size() >= (i + 1)) {
					if ("false".equals(enabledFlags.get(i))) {
						button.setEnabled(false);
					}
				}
			}

			// Every button other than the default is deselected before joining the group, so with
			// a defaultIndex outside the choices none is selected and OK leaves selectedIndex at
			// -1.
			if (i == this.defaultIndex) {
				button.setSelected(true);
			} else {
				button.setSelected(false);
			}

			layout.addComponents(buttonPanel, new JComponent[] { new JLabel(),
					button, new JLabel() });

			buttonGroup.add(button);
		}
		// customizeLayout, createButtonPanel and afterInit are all called from the constructor, so
		// overrides run before a subclass's own field initializers.
		this.customizeLayout(buttonPanel, layout);

		// ボタン
		getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);

		pack();
		this.afterInit();

		// 画面中央に配置
		JomtUtilities2.setLocationScreenCenter(this);

		// 表示状態に設定
		setVisible(true);
		setResizable(false);
	}

	/**
	 * 残り処理を実行するメソッド。<br>
	 * 
	 */
	protected void afterInit() {
	}

	/**
	 * ボタンパネルを作成します。<br>
	 * 
	 * @return ボタンパネル
	 */
	protected JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel();
		JButton okButton = new JButton(localize("projectview.button.ok.label"));
		buttonPanel.add(okButton, BorderLayout.WEST);
		okButton.addActionListener(new OptionDialogOkButtonListener(this));
		return buttonPanel;
	}

	/**
	 * レイアウトをカスタマイズします。<br>
	 * 
	 * @param buttonPanel
	 *            ラジオボタンのパネル
	 * @param layout
	 *            レイアウト
	 */
	protected void customizeLayout(JPanel buttonPanel, FormLayout layout) {
	}

	/**
	 * ユーザが選択したボタンを返します。<br>
	 * 
	 * @return ユーザの選択した結果。OKかCancelか
	 */
	public int getResult() {
		return this.result;
	}

	public int getSelectedIndex() {
		return this.selectedIndex;
	}

	/**
	 * 文字列を読み込みます。<br>
	 * 
	 * @param key
	 *            プロパティキー
	 * @return 文字列
	 */
	protected String localize(String key) {
		// No fallback here: the text is whatever the project view bundle returns for the key.
		return MessageBundles.getProjectViewProps().getString(key);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyPressed(KeyEvent e) {

		// Escapeの場合は、閉じるだけの処理
		int keyCode = e.getKeyCode();

		// Escape records 2 and hides the dialog; other keys do nothing.
		if (keyCode == KeyEvent.VK_ESCAPE) {
			this.result = 2; // Cancel
			setVisible(false);
		}
	}

}
