package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplateItem;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * Adds (item null) or edits one item of a use case description template. After the dialog hides,
 * isOkPressed tells whether OK was pressed and getValues gives key, label, type label, line
 * height, initial value and description, in that order.
 */
@SuppressWarnings("serial")
public class UseCaseDescriptionTemplateDialog extends BaseDialog implements ActionListener {

    private static final String PREFIX = "ui.usecase_description_template_dialog.";

    /** The type labels offered; UCDescriptionTemplateDialog maps them back to item types. */
    private static final String[] TYPES = {"none", "actor_name", "usecase_name",
        "usecase_variation_name", "usecase_level", "sub_usecase_name"};

    /**
     * Kept parallel to TYPES: combo index i stands for TYPE_OPTIONS[i], so both arrays must keep
     * the same order and length.
     */
    private static final String[] TYPE_OPTIONS = {"none", UCDescriptionTemplateItem.ACTOR_TYPE,
        UCDescriptionTemplateItem.USECASE_NAME_TYPE, UCDescriptionTemplateItem.USECASE_VARIATION,
        UCDescriptionTemplateItem.USECASE_LEVEL_TYPE, UCDescriptionTemplateItem.SUB_USECASE};

    JTextField keyField = new JTextField();

    JTextField labelField = new JTextField();

    private final JComboBox typeCombo = new JComboBox();

    private final JTextField heightField = new JTextField();

    private final JTextField initialValueField = new JTextField();

    private final JTextField descriptionField = new JTextField();

    JLabel messageLabel = new JLabel(" ");

    JButton okButton;

    private boolean okPressed = false;

    private final UCDescriptionTemplate template;

    public UseCaseDescriptionTemplateDialog(JDialog owner, UCDescriptionTemplateItem item,
            UCDescriptionTemplate template) {
        super(owner, true);
        this.template = template;
        // Labels go in TYPES order, so a combo index can be looked up in TYPE_OPTIONS.
        for (int i = 0; i < TYPES.length; i++) {
            typeCombo.addItem(localize(PREFIX + "option." + TYPES[i] + ".label"));
        }
        if (item == null) {
            // A new item starts with height 1, so the line height check passes until the user
            // changes it.
            heightField.setText("1");
        } else {
            keyField.setText(item.getKey());
            // The key of an existing item is fixed. validateInput skips the duplicate-tag check
            // for a disabled key field, because the item's own tag would otherwise count as a
            // duplicate.
            keyField.setEnabled(false);
            labelField.setText(item.getLabel());
            // An option matching no entry leaves the first combo entry, "none", selected.
            for (int i = 0; i < TYPE_OPTIONS.length; i++) {
                if (TYPE_OPTIONS[i].equals(item.getOption())) {
                    typeCombo.setSelectedIndex(i);
                }
            }
            heightField.setText(String.valueOf(item.getInitialLineHeight()));
            initialValueField.setText(item.getInitialValue());
            descriptionField.setText(item.getDescription());
        }
        messageLabel.setForeground(Color.red);
        // Only the three fields validateInput checks are watched. Type, initial value and
        // description never block OK.
        TemplateTextListener listener = new TemplateTextListener(this);
        labelField.getDocument().addDocumentListener(listener);
        keyField.getDocument().addDocumentListener(listener);
        heightField.getDocument().addDocumentListener(listener);

        JPanel fields = new JPanel(new GridLayout(0, 2));
        addField(fields, "key", keyField);
        addField(fields, "label", labelField);
        addField(fields, "type", typeCombo);
        addField(fields, "line_height", heightField);
        addField(fields, "initial_value", initialValueField);
        addField(fields, "description", descriptionField);

        JPanel center = new JPanel(new BorderLayout());
        center.add(fields, BorderLayout.CENTER);
        center.add(messageLabel, BorderLayout.SOUTH);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(center, BorderLayout.CENTER);
        getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
        // This must come after createButtonPanel, because validateInput enables or disables
        // okButton.
        validateInput();
        setLocationRelativeTo(owner);
    }

    private void addField(JPanel panel, String name, java.awt.Component field) {
        panel.add(new JLabel(localize(PREFIX + "text." + name + ".label")));
        panel.add(field);
        // Every field gets this key listener, so Escape in any of them closes the dialog as a
        // cancel.
        field.addKeyListener(this);
    }

    private JPanel createButtonPanel() {
        okButton = new JButton(localize("projectview.button.ok.label"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);
        JButton cancelButton = new JButton(localize("projectview.button.cancel.label"));
        cancelButton.setActionCommand("Cancel");
        cancelButton.addActionListener(this);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // The flag decides whether Cancel or OK comes first on the right.
        if (MessageBundles.isUtilFlagOne()) {
            buttons.add(cancelButton);
            buttons.add(okButton);
        } else {
            buttons.add(okButton);
            buttons.add(cancelButton);
        }
        JPanel south = new JPanel(new BorderLayout());
        south.add(new JSeparator(), BorderLayout.NORTH);
        south.add(buttons, BorderLayout.SOUTH);
        return south;
    }

    /**
     * OK is enabled only with a label, a key not used by another item of the template (checked
     * when adding) and a whole-number line height.
     */
    void validateInput() {
        String message = null;
        // Checks run in this order and only the first failure is shown.
        if (labelField.getText().equals("")) {
            message = "template_item_label_null";
        } else if (keyField.getText().equals("")) {
            message = "template_item_key_null";
        } else if (keyField.isEnabled() && template != null
                && template.hasTag("uc.description." + keyField.getText())) {
            message = "same_tag_item";
        } else {
            try {
                // Any int passes, such as "0" or "-2". Blank text, decimals and numbers beyond int
                // range fail.
                Integer.parseInt(heightField.getText());
            } catch (NumberFormatException e) {
                message = "template_item_line_height_invalid";
            }
        }
        // A single space keeps the label's height when there is no message.
        messageLabel.setText(message == null ? " " : localize(PREFIX + message + ".label"));
        okButton.setEnabled(message == null);
    }

    public void actionPerformed(ActionEvent e) {
        // Any command other than "OK" counts as cancel.
        okPressed = "OK".equals(e.getActionCommand());
        setVisible(false);
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            okPressed = false;
            setVisible(false);
        }
    }

    public boolean isOkPressed() {
        return okPressed;
    }

    public String[] getValues() {
        // The type comes back as the localized combo label, not as a TYPE_OPTIONS value.
        return new String[] {keyField.getText(), labelField.getText(),
            (String) typeCombo.getSelectedItem(), heightField.getText(),
            initialValueField.getText(), descriptionField.getText()};
    }

    static String localize(String key) {
        String value = MessageBundles.getProjectViewProps().getString(key);
        // A lookup that gives null shows the key itself.
        return value == null ? key : value;
    }
}
