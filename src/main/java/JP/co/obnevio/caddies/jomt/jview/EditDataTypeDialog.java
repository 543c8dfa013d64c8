/*
 * Modal dialog that creates a new ER data type or edits an existing one, collecting its name,
 * length and precision codes, default length and description. A null classifier means creation:
 * the fields start empty, the name is editable, and OK starts disabled until the name listener
 * sees a valid name. Otherwise loadFields copies the classifier's stored values in and locks the
 * name. OK runs validateInput and only then sets confirmed and hides the dialog, while Cancel and
 * Escape hide it with confirmed false. The outcome is read through isConfirmed and the positional
 * array from getValues.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import unnamed.ScaledTextArea;

/**
 * データ型の編集ダイアログ。
 */
public class EditDataTypeDialog extends BaseDialog implements ActionListener {

	/**
	 * Data type being edited, or null when a new one is created; this choice drives loadFields,
	 * the initial OK state and the duplicate-name check.
	 */
	private UClassifier classifier;
	/**
	 * Set true only after OK passes validation; stays false on Cancel, on Escape and before any
	 * button is used.
	 */
	private boolean confirmed;
	private JTextField nameField;
	private JTextField defaultLengthField;
	private JComboBox lengthCombo;
	private JComboBox precisionCombo;
	private JTextArea descriptionArea;
	private JButton okButton;
	/**
	 * One popup-menu listener shared by the name, default-length and description fields.
	 */
	private MouseListener clickListener = new TextPopupMenuListener();

	public EditDataTypeDialog(JDialog owner, UClassifier classifier) {
		super(owner, true);
		this.classifier = classifier;
		Container pane = getContentPane();
		// The button panel must be built first: loadFields sets the name text after
		// DataTypeNameListener is attached, which calls updateOkButtonState, and that needs
		// okButton to exist.
		JPanel buttonPanel = buildButtonPanel();
		JPanel fieldPanel = buildFieldPanel();
		pane.add(buttonPanel, BorderLayout.SOUTH);
		pane.add(fieldPanel, BorderLayout.CENTER);
		pack();
		// Replaces the size computed by pack with a fixed 400 by 270.
		setSize(400, 270);
		setLocationRelativeTo(owner);
	}

	private JPanel buildFieldPanel() {
		JLabel nameLabel = new JLabel(getMessage("edit.datatype.dialog.datatype_name.label"));
		JLabel lengthLabel = new JLabel(getMessage("edit.datatype.dialog.length.label"));
		JLabel precisionLabel = new JLabel(getMessage("edit.datatype.dialog.precision.label"));
		JLabel defaultLabel = new JLabel(getMessage("edit.datatype.dialog.default_length.label"));
		JLabel descriptionLabel = new JLabel(getMessage("edit.datatype.dialog.description.label"));
		nameField = new JTextField();
		nameField.addMouseListener(clickListener);
		defaultLengthField = new JTextField();
		defaultLengthField.addMouseListener(clickListener);
		lengthCombo = new JComboBox();
		// Both combos hold the same three ERUtilities codes in the same order, so index 0 is the
		// none choice used as the default for new types.
		lengthCombo.addItem(new DataTypeLengthItem(this, ERUtilities.NONE, getMessage("er_datatype.table.combo.item.none.label")));
		lengthCombo.addItem(new DataTypeLengthItem(this, ERUtilities.OPTIONAL, getMessage("er_datatype.table.combo.item.optional.label")));
		lengthCombo.addItem(new DataTypeLengthItem(this, ERUtilities.REQUIRED, getMessage("er_datatype.table.combo.item.required.label")));
		precisionCombo = new JComboBox();
		precisionCombo.addItem(new DataTypeLengthItem(this, ERUtilities.NONE, getMessage("er_datatype.table.combo.item.none.label")));
		precisionCombo.addItem(new DataTypeLengthItem(this, ERUtilities.OPTIONAL, getMessage("er_datatype.table.combo.item.optional.label")));
		precisionCombo.addItem(new DataTypeLengthItem(this, ERUtilities.REQUIRED, getMessage("er_datatype.table.combo.item.required.label")));
		descriptionArea = new ScaledTextArea();
		descriptionArea.addMouseListener(clickListener);
		JScrollPane descriptionScroll = new JScrollPane(descriptionArea);
		descriptionScroll.setPreferredSize(new Dimension(10,80));
		// Attached before loadFields, so filling in an existing name already runs the OK-button
		// check.
		nameField.getDocument().addDocumentListener(new DataTypeNameListener(this));
		loadFields();

		FormLayout layout = new FormLayout();
		JPanel panel = new JPanel(layout);
		layout.addComponentPair(panel, nameLabel, nameField);
		layout.addComponentPair(panel, lengthLabel, lengthCombo);
		layout.addComponentPair(panel, precisionLabel, precisionCombo);
		layout.addComponentPair(panel, defaultLabel, defaultLengthField);
		layout.addComponentPair(panel, descriptionLabel, descriptionScroll);
		return panel;
	}

	/**
	 * Each combo is matched by comparing the stored code string with the item values; if no item
	 * matches, the combo keeps its current selection, which is the first item added.
	 */
	private void loadFields() {
		if (classifier != null) {
			// fill data type values if editing existing data type
			SimpleClassifier simpleClassifier = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(classifier);
			nameField.setText(classifier.getNameString());
			nameField.setEditable(false);
			defaultLengthField.setText(simpleClassifier.getERDefaultLength());
			for (int i = 0; i < lengthCombo.getItemCount(); i++){
				if (simpleClassifier.getERDataTypeLength().equals(((DataTypeLengthItem)lengthCombo.getItemAt(i)).getValue())){
					lengthCombo.setSelectedItem(lengthCombo.getItemAt(i));
					break;
				}
			}
			for (int i = 0; i < precisionCombo.getItemCount(); i++){
				if (simpleClassifier.getERDataTypePrcision().equals(((DataTypeLengthItem)precisionCombo.getItemAt(i)).getValue())){
					precisionCombo.setSelectedItem(precisionCombo.getItemAt(i));
					break;
				}
			}			
			descriptionArea.setText(classifier.getDefinitionString());
		} else {
			// select default values if creating new data type
			lengthCombo.setSelectedIndex(0);
			precisionCombo.setSelectedIndex(0);
			defaultLengthField.setText("");
		}
	}

	private JPanel buildButtonPanel() {
		okButton = new JButton(getMessage("projectview.button.ok.label"));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		// A new type has an empty name, which isValidName rejects, so OK starts disabled to agree
		// with that check.
		if (classifier == null){
			okButton.setEnabled(false);
		}
		JButton cancelButton = new JButton(getMessage("projectview.button.cancel.label"));
		cancelButton.setActionCommand("Cancel");
		cancelButton.addActionListener(this);
		// ボタンは表示順を変更
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// The MessageBundles flag decides whether Cancel or OK comes first in the right-aligned
		// row.
		if(MessageBundles.isUtilFlagOne()){
			buttonPanel.add(cancelButton);
			buttonPanel.add(okButton);
		}else{
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);

		}

		JPanel pane = new JPanel(new BorderLayout());
		pane.add(new JSeparator(), BorderLayout.NORTH);
		pane.add(buttonPanel, BorderLayout.SOUTH);
		return pane;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * The order is fixed as name, length code, precision code, default length text and
	 * description, so a reader must index by these positions.
	 */
	public String[] getValues() {
		return new String[] {
			nameField.getText(),
			((DataTypeLengthItem)lengthCombo.getSelectedItem()).getValue(),
			((DataTypeLengthItem)precisionCombo.getSelectedItem()).getValue(),
			defaultLengthField.getText(),
			descriptionArea.getText()
		};
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// On a validation failure it returns without hiding, leaving the dialog open for
		// correction.
		if ("OK".equals(evt.getActionCommand())) {
			if (!validateInput()){
				return;
			}
			confirmed = true;
			this.setVisible(false);
		} else if ("Cancel".equals(evt.getActionCommand())) {
			confirmed = false;
			this.setVisible(false);
		}
	}
	/**
	 * Falls back to the key itself when the project view bundle has no entry, so a missing label
	 * shows its key instead of null.
	 */
	private static String getMessage(String key) {
		String mes = MessageBundles.getProjectViewProps().getProperty(key);
		if (mes == null) {
			return key;
		} else {
			return mes;
		}
	}
	/**
	 * Non-empty strings of letters, digits, underscores and spaces pass; for example "MY TYPE_2"
	 * is valid, while "my-type" and "" are not.
	 */
	private boolean isValidName(String address) {
		if (address == null || address.equals("")) {
			return false;
		}
		return Pattern.matches("[ _a-zA-Z0-9]*", address);
	}
	/**
	 * Called by DataTypeNameListener on each name edit.
	 */
	final void updateOkButtonState(){
		String name = nameField.getText();
		okButton.setEnabled(isValidName(name));
	}	
	/**
	 * Checks run in order and stop at the first failure: an empty name, then (only when creating)
	 * a name already in the ER data type model, then the length, precision and default length
	 * combination as judged by ERUtilities.
	 */
	private boolean validateInput() {
		if ((nameField.getText() == null) || (nameField.getText().equals(""))) {
			MessageView.showErrorDialog("app", "date_type_name_can_not_be_empty.message");
			return false;
		}
		// Editing skips the duplicate check because the name field is not editable then.
		if (classifier == null && getExistingTypeNames().contains(nameField.getText())) {
			MessageView.showErrorDialog("app", "date_type_has_existed.message");
			return false;
		}
		if (!ERUtilities.isValideLengthAndPrecision(
			((DataTypeLengthItem)lengthCombo.getSelectedItem()).getValue(), 
			((DataTypeLengthItem)precisionCombo.getSelectedItem()).getValue(), 
			defaultLengthField.getText())) {
			showValidationError("tell_invalid_length_precision.message");
			return false;
		}
		return true;
	}

	/**
	 * Selects the default length text and focuses it so the value can be retyped at once.
	 */
	private void showValidationError(String mes) {
		MessageView.showOsSpecificMessage("app", mes);
		defaultLengthField.selectAll();
		defaultLengthField.requestFocus();
	}

	/**
	 * Collects the name of every owned element of the current ER data type model, casting each
	 * element to UClassifier.
	 */
	private List getExistingTypeNames() {
		List ret = new ArrayList(0);
		List clses = JP.co.obnevio.caddies.jomt.jmodel.ModelQueries.getCurrentERDatatypeModel().getAllOwnedElements();
		for (int i = 0; i < clses.size(); i++) {
			ret.add(((UClassifier) clses.get(i)).getNameString());
		}
		return ret;
	}
	
	@Override
	public void keyPressed(KeyEvent evt){
		// Escape behaves as Cancel.
		if (evt.getKeyCode() == KeyEvent.VK_ESCAPE){
			confirmed = false;
			this.setVisible(false);
		}
	}


}
