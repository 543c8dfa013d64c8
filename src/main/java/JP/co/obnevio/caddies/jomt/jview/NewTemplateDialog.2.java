package JP.co.obnevio.caddies.jomt.jview;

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
 * Asks for a new template name and an optional starting template. Callers read isConfirmed and
 * getResult after the dialog hides.
 */
public class NewTemplateDialog extends BaseDialog implements
		ActionListener {

	JTextField nameField;

	private JComboBox templateCombo;

	JButton okButton;

	JLabel messageLabel;

	/**
	 * Set only by OK, Cancel or Escape, so closing the window another way leaves it false.
	 */
	private boolean confirmed;

	private List templates;

	public NewTemplateDialog(JDialog parent, List templates) {
		super(parent, true);
		this.templates = templates;
		JPanel northPanel = createNamePanel();
		JPanel southPanel = createButtonPanel();
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(northPanel, BorderLayout.CENTER);
		contentPane.add(southPanel, BorderLayout.SOUTH);
		setTitle(translate("ui.new_usecase_description_template_dialog.title"));
		pack();
		setLocationRelativeTo(parent);
	}

	private JPanel createNamePanel() {
		JLabel nameLabel = new JLabel(
				translate("ui.new_usecase_description_template_dialog.text.template_name.label"));
		JLabel templateLabel = new JLabel(
				translate("ui.new_usecase_description_template_dialog.text.initial_template_name.label"));

		messageLabel = new JLabel();
		messageLabel.setForeground(Color.red);
		nameField = new JTextField();
        nameField.addMouseListener(new KeywordMouseListener());
		// The name is checked on every edit, and OK stays disabled until the name is non-empty and
		// unused.
		nameField.getDocument().addDocumentListener(new TemplateNameListener2(this));
		templateCombo = new JComboBox();
		templateCombo
				.addItem(translate("ui.usecase_description_template_dialog.option.none.label"));

		UCDescriptionTemplate appliedTemplate = UCDescriptionTemplate
				.getAppliedTemplate();
		// Pre-selects the template whose name equals the applied one. If several match, the last
		// one wins. The applied template must be non-null.
		for (Iterator i = templates.iterator(); i.hasNext();) {
			Template template = (Template) i.next();
			templateCombo.addItem(template);
			if (template.getName().equals(appliedTemplate.getName())) {
				templateCombo.setSelectedItem(template);
			}
		}

		// Five rows, one for each component added below.
		JPanel panel = new JPanel(new GridLayout(5, 0));
		panel.add(nameLabel);
		panel.add(nameField);
		panel.add(templateLabel);
		panel.add(templateCombo);
		panel.add(messageLabel);

		return panel;
	}

	private JPanel createButtonPanel() {
		okButton = new JButton(translate("projectview.button.ok.label"));
		// Starts disabled. TemplateNameListener2 enables it once the name is valid.
		okButton.setEnabled(false);
		okButton.setToolTipText(translate("projectview.button.ok.tooltip"));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);

		JButton cancelButton = new JButton(translate("projectview.button.cancel.label"));
		cancelButton.setToolTipText(translate("projectview.button.cancel.tooltip"));
		cancelButton.setActionCommand("Cancel");
		cancelButton.addActionListener(this);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		if (MessageBundles.isUtilFlagOne()){
			buttons.add(cancelButton);
			buttons.add(okButton);
		}else{
			buttons.add(okButton);
			buttons.add(cancelButton);

		}

		JPanel southPanel = new JPanel(new BorderLayout());
		southPanel.add(new JSeparator(), BorderLayout.NORTH);
		southPanel.add(buttons, BorderLayout.SOUTH);

		return southPanel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if ("OK".equals(event.getActionCommand())) {
			confirmed = true;
			// The dialog is hidden rather than disposed, so its fields can still be read through
			// getResult.
			setVisible(false);
		} else if ("Cancel".equals(event.getActionCommand())) {
			confirmed = false;
			setVisible(false);
		}
	}

	static String translate(String key) {
		String buf = MessageBundles.getProjectViewProps()
				.getString(key);
		if (buf == null) {

			return key;
		}
		return buf;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * Element 0 is the typed name and element 1 is the selected combo item.
	 */
	public Object[] getResult() {
		Object[] result = new Object[2];
		result[0] = nameField.getText();
		result[1] = templateCombo.getSelectedItem();
		return result;
	}

	/**
	 * Exact, case-sensitive comparison. Null or empty names are never available, and every
	 * template name must be non-null.
	 */
	final boolean isNameAvailable(String name) {
		if (name == null || name.equals("")) {
			return false;
		}
		for (Iterator i = templates.iterator(); i.hasNext();) {
			Template template = (Template) i.next();
			if (template.getName().equals(name)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			confirmed = false;
			setVisible(false);
		}
	}
}
