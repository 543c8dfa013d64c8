/*
 * Asks for a new template's name and for the existing template to start from, in a mind-map style
 * mode or a use-case description mode chosen by a constructor flag. The flag picks the resource
 * key prefix, the name-field listener and the source of the applied template. In use-case mode it
 * also adds a leading none entry to the combo box. OK starts disabled, and the document listener
 * enables it only while isNameAvailable accepts the typed name. OK and Cancel only hide the
 * dialog, so the caller reads isConfirmed and getNameAndTemplate afterwards.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.MindmapStyleTemplate;
import JP.co.obnevio.caddies.jomt.jmodel.Template;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

/**
 * テンプレート新規作成時の詳細設定ダイアログ です。
 */
@SuppressWarnings("serial")
public class NewTemplateDialog extends BaseDialog implements ActionListener {

	/**
	 * Package-visible, like okButton and messageLabel, because the name listeners read and update
	 * these fields directly.
	 */
	JTextField nameField;

	private JComboBox templateCombo;

	JButton okButton;

	JLabel messageLabel;

	private boolean confirmed;

	/**
	 * Existing templates, used both to fill the combo box and to reject duplicate names; every
	 * element is cast to Template.
	 */
	private List templates;

	/**
	 * True for a use case description template, false for a mind map style template.
	 */
	private final boolean useCase;

	/**
	 * コンストラクタ です。
	 * @param parent 親ダイアログ
	 * @param templates 利用可能テンプレートリスト
	 */
	public NewTemplateDialog(JDialog parent, List templates) {
		// The two-argument form always opens in mind-map style mode.
		this(parent, templates, false);
	}

	/**
	 * @param useCase true for the use case description template dialog
	 */
	public NewTemplateDialog(JDialog parent, List templates, boolean useCase) {
		super(parent, true);

		// templates and useCase must be set before createMainPanel runs, because that method reads
		// both.
		this.templates = templates;
		this.useCase = useCase;

		JPanel main = createMainPanel();
		JPanel buttons = createButtonPanel();
		Container container = getContentPane();
		container.setLayout(new BorderLayout());
		container.add(main, BorderLayout.CENTER);
		container.add(buttons, BorderLayout.SOUTH);
		setTitle(localize(keyPrefix() + "title"));
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * メインパネル を作成します。
	 * @return メインパネル
	 */
	private JPanel createMainPanel() {
		JLabel nameLabel = new JLabel(localize(keyPrefix() + "text.template_name.label"));
		JLabel templateLabel = new JLabel(localize(keyPrefix() + "text.initial_template_name.label"));
		messageLabel = new JLabel();
		messageLabel.setForeground(Color.red);
		nameField = new JTextField();
		nameField.addMouseListener(new TextPopupMenuListener());
		if (useCase) {
			// Use-case mode gets its own listener class; mind-map mode uses TemplateNameListener.
			nameField.getDocument().addDocumentListener(new NewUseCaseTemplateNameListener(this));
		} else {
			nameField.getDocument().addDocumentListener(new TemplateNameListener(this));
		}
		templateCombo = new JComboBox();
		// In use-case mode the first item is a localized string, not a Template, so the second
		// slot from getNameAndTemplate can hold a String.
		if (useCase) {
			templateCombo.addItem(localize("ui.usecase_description_template_dialog.option.none.label"));
		}

		// The applied template is matched by name so the equal list entry becomes the initial
		// selection. If no entry matches, the combo keeps the first item it was given.
		Template currentTemplate = useCase ? (Template) UCDescriptionTemplate.getAppliedTemplate()
				: MindmapStyleTemplate.getAppliedTemplate();
		for (Iterator i = templates.iterator(); i.hasNext(); ) {
			Template template = (Template)i.next();
			templateCombo.addItem(template);
			if (template.getName().equals(currentTemplate.getName())) {
				templateCombo.setSelectedItem(template);
			}
		}

		// Zero columns lets the row count decide, giving five stacked rows: name label, name
		// field, template label, combo box and message.
		JPanel mainPanel = new JPanel(new GridLayout(5, 0));
		mainPanel.add(nameLabel);
		mainPanel.add(nameField);
		mainPanel.add(templateLabel);
		mainPanel.add(templateCombo);
		mainPanel.add(messageLabel);
		return mainPanel;
	}

	private String keyPrefix() {
		return useCase ? "ui.new_usecase_description_template_dialog." : "ui.new_mindmap_style_template_dialog.";
	}

	/**
	 * OK ボタンとCancel ボタンからなるパネルを作成します。
	 * @return OK ボタンとCancel ボタンからなるパネル
	 */
	private JPanel createButtonPanel() {
		okButton = new JButton(localize("projectview.button.ok.label"));
		// Stays disabled until a listener accepts the name, so an empty or duplicate name cannot
		// be confirmed.
		okButton.setEnabled(false);
		okButton.setToolTipText(localize("projectview.button.ok.tooltip"));
		// actionPerformed dispatches on these command strings, not on the source object.
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);

		JButton cancelButton = new JButton(localize("projectview.button.cancel.label"));
		cancelButton.setToolTipText(localize("projectview.button.cancel.tooltip"));
		cancelButton.setActionCommand("Cancel");
		cancelButton.addActionListener(this);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		if (MessageBundles.isUtilFlagOne()) {
			buttonPanel.add(cancelButton);
			buttonPanel.add(okButton);
		} else {
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);
		}

		JPanel buttons = new JPanel(new BorderLayout());
		buttons.add(new JSeparator(), BorderLayout.NORTH);
		buttons.add(buttonPanel, BorderLayout.SOUTH);
		return buttons;
	}

	/**
	 * ボタンがクリックされたときのアクションを実行します。
	 */
	public void actionPerformed(ActionEvent e) {
		if ("OK".equals(e.getActionCommand())) {
			confirmed = true;
			// The dialog is hidden, not disposed, so its fields remain readable once the modal
			// show returns.
			setVisible(false);
		} else if ("Cancel".equals(e.getActionCommand())){
			confirmed = false;
			setVisible(false);
		}
	}

	/**
	 * プロパティファイルから該当するキーのローカライズ文字列 を取得します。
	 * @param key キー文字列
	 * @return ローカライズ文字列
	 */
	static String localize(String key){
		// Static so the name listeners can localize messages without a dialog instance; returns
		// the key itself when the property is missing.
		String value = MessageBundles.getProjectViewProps().getProperty(key);
		if (value == null) {
			return key;
		} else {
			return value;
		}
	}

	/**
	 * OKボタンがクリックされたかを返します。
	 * @return OKボタンがクリックされたときtrue、Cancelボタンがクリックされたときfalse
	 */
	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * 入力された名前と選択されたテンプレート名 をオブジェクト配列に格納した結果を返します。<br>
	 * 戻り値からCastする例<br>
	 * <pre>
	 * Object[] ret = d.getNameAndTemplate();
	 * String name = (String)ret[0];
	 * Template template = (Template)ret[1];
	 * </pre>
	 * 
	 * @return 名前とテンプレートのオブジェクト配列
	 */
	public Object[] getNameAndTemplate() {
		// Holds the raw field text and the selected combo item, which in use-case mode may be the
		// none string.
		return new Object[] { nameField.getText(), templateCombo.getSelectedItem() };
	}

	/**
	 * 名前のテキストフィールドに入力された名前が利用可能であるかを返します。<br>
	 * 既にあるテンプレートと同じ名前のときfalseを返します。
	 * @param name 名前
	 * @return 利用可能ならばtrueを返す
	 */
	final boolean isNameAvailable(String name) {
		// Null or empty is rejected first, then any exact, case-sensitive match with an existing
		// name. For example, with templates A and B, "a" is available and "A" is not.
		if (name == null || name.equals("")) {
			return false;
		}
		for (Iterator i = templates.iterator(); i.hasNext(); ) {
			Template template = (Template)i.next();
			if (template.getName().equals(name)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Escキーが押されたときダイアログを閉じます。
	 */
	public void keyPressed(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			// Esc counts as cancel: confirmed becomes false and the dialog is hidden.
			confirmed = false;
			setVisible(false);
		}
	}
}
