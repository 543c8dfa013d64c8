/*
 * Dialog for entering a template name, prefilled with the given template's current name. A
 * document listener created with this dialog watches the name field, and isUniqueName checks a
 * candidate name against the other templates in the list. OK and Cancel set confirmed and hide the
 * dialog; the caller then reads isConfirmed and getInputName.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.Template;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class TemplateNameDialog extends BaseDialog implements ActionListener {

	JTextField nameField;
	JLabel warningLabel;
	JButton okButton;

	/**
	 * False until OK is pressed; Cancel and Escape set it back to false.
	 */
	private boolean confirmed;
	private Template template;
	private List templates;

	public TemplateNameDialog(
		JDialog parent,
		Template template,
		List templates) {
		super(parent, true);

		this.template = template;
		this.templates = templates;

		JPanel namePanel = createNamePanel();
		JPanel buttonPanel = createButtonPanel();

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(namePanel, BorderLayout.CENTER);
		contentPane.add(buttonPanel, BorderLayout.SOUTH);

		pack();
		setLocationRelativeTo(parent);
		// Set after createNamePanel has attached the document listener, so the listener also sees
		// the initial name.
		nameField.setText(template.getName());
	}

	private JPanel createNamePanel() {
		JLabel label =
			new JLabel(
				localize("ui.new_mindmap_style_template_dialog.text.template_name.label"));

		warningLabel = new JLabel();
		warningLabel.setForeground(Color.red);

		nameField = new JTextField();
		nameField.addMouseListener(new TextPopupMenuListener());
		nameField.getDocument().addDocumentListener(
			new MindmapStyleTemplateNameListener(this));

		// Three rows: the label, the field, and a red warning label that starts empty.
		JPanel resultPanel = new JPanel(new GridLayout(3, 0));
		resultPanel.add(label);
		resultPanel.add(nameField);
		resultPanel.add(warningLabel);

		return resultPanel;
	}

	private JPanel createButtonPanel() {
		okButton = new JButton(localize("projectview.button.ok.label"));
		okButton.setToolTipText(localize("projectview.button.ok.tooltip"));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);

		JButton cancelButton = new JButton(localize("projectview.button.cancel.label"));
		cancelButton.setToolTipText(localize("projectview.button.cancel.tooltip"));
		cancelButton.setActionCommand("Cancel");
		cancelButton.addActionListener(this);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// When the flag is set, Cancel is placed before OK.
		if(MessageBundles.isUtilFlagOne()){
			buttonPanel.add(cancelButton);
			buttonPanel.add(okButton);
		} else{
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);
		}

		JPanel resultPanel = new JPanel(new BorderLayout());
		resultPanel.add(new JSeparator(), BorderLayout.NORTH);
		resultPanel.add(buttonPanel, BorderLayout.SOUTH);

		return resultPanel;
	}

	public void actionPerformed(ActionEvent e) {
		// OKのとき
		if ("OK".equals(e.getActionCommand())) {

			// 確認ダイアログをTrueに
			confirmed = true;

			// 非表示に
			TemplateNameDialog.this.setVisible(false);

			// Cancelのとき
		} else if ("Cancel".equals(e.getActionCommand())) {

			// 確認ダイアログをFalseに
			confirmed = false;

			// 非表示に
			TemplateNameDialog.this.setVisible(false);

		}
	}

	/**
	 * Package-visible message lookup that returns the key itself when no entry exists.
	 */
	static String localize(String key) {
        String val = MessageBundles.getProjectViewProps().getProperty(key);
        if(val == null){
        	return key;
        }
        return val;		
	}

	/**
	 * Null or empty names are never unique. The template being edited is skipped by identity, so
	 * keeping its own name passes. The comparison is exact and case-sensitive: with names A and B
	 * while editing B, "B" passes and "A" fails.
	 */
	final boolean isUniqueName(String name) {
		if (name == null || name.equals("")) {
			return false;
		}
		Iterator iterator = templates.iterator();
		while (iterator.hasNext()) {
			Template local = (Template) iterator.next();
			if (local == template) {
				continue;
			}
			if (local.getName().equals(name)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return confirmed を戻します。
	 */
	public boolean isConfirmed() {
		return confirmed;
	}
	/**
	 * @return nameField の テキストを戻します。
	 */
	public String getInputName() {
		return nameField.getText();
	}
	/**
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(KeyEvent event) {
		// Escape acts like Cancel.
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE){
			confirmed = false;
			TemplateNameDialog.this.setVisible(false);
		}
	}
}
