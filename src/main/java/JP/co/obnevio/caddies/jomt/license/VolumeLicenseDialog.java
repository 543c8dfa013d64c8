/*
 * Asks for a volume license name, prefilled from the saved setting volume_license_name_id or, when
 * that is empty, from the local host name. OK stores a non-empty name in AppState.settings, saves
 * the settings and closes the dialog; Cancel and Escape close it with result 2, and a third button
 * runs SystemPropertyCommand while the dialog stays open. Callers read getResult and getVolumeName
 * after it closes, and VolumeLicenseNameKeyAdapter keeps the field to 50 characters.
 */
package JP.co.obnevio.caddies.jomt.license;

import JP.co.obnevio.caddies.jomt.jcontrol.SystemPropertyCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.BaseDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageView;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class VolumeLicenseDialog extends BaseDialog implements ActionListener {

    // 1 after OK, 2 after cancel
    private int result = 2;

    /**
     * Package-visible so VolumeLicenseNameKeyAdapter can read and trim its text.
     */
    JTextField nameField = null;

    public VolumeLicenseDialog(Frame frame) {
        super(frame, true);

        JPanel panel = createContentPanel();

        Container container = getContentPane();
        setTitle(MessageBundles.getProjectViewProps().getMessage("ui.volume_license_management_dialog.title"));
        container.setLayout(new BorderLayout());
        container.add(panel, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(frame);
    }

    private JPanel createContentPanel() {
        JPanel contentPanel = new JPanel(new BorderLayout());
        JPanel attntionPanel = new JPanel(new GridLayout(1, 1));
        attntionPanel.add(new JLabel(MessageBundles.getProjectViewProps().getMessage("ui.volume_license_management_dialog.attntion.label")));
        contentPanel.add(attntionPanel, BorderLayout.NORTH);
        JPanel namePanel = new JPanel(new GridLayout(1, 1));
        namePanel.add(new JLabel(MessageBundles.getProjectViewProps().getMessage("ui.volume_license_management_dialog.name.label")));
        contentPanel.add(namePanel, BorderLayout.WEST);
        JPanel nameFieldPanel = new JPanel(new GridLayout(1, 1));

        // A failed host name lookup leaves the field empty instead of stopping the dialog from
        // opening.
        String name = AppState.settings.getString("volume_license_name_id");
        if (name == null || name.equals("")) {
            try {
                name = InetAddress.getLocalHost().getHostName();
            } catch (UnknownHostException uhe) {
                name = "";
            }
        }

        nameField = new JTextField(name);
        // Places the caret after the prefilled name so typing appends to it.
        nameField.setCaretPosition(name.length());
        nameField.addActionListener(this);
        VolumeLicenseNameKeyAdapter keyListener = new VolumeLicenseNameKeyAdapter(this);
        nameField.addKeyListener(keyListener);
        nameFieldPanel.add(nameField);
        contentPanel.add(nameFieldPanel, BorderLayout.CENTER);

        contentPanel.add(createButtonPanel(), BorderLayout.SOUTH);
        return contentPanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        JButton sysButton = new JButton(MessageBundles.getProjectViewProps().getMessage("ui.dialog.system_properties.title"));
        sysButton.setToolTipText(MessageBundles.getProjectViewProps().getMessage("ui.dialog.system_properties.title"));
        sysButton.setActionCommand("SystemProperty");
        sysButton.addActionListener(this);

        JButton okButton = new JButton(MessageBundles.getProjectViewProps().getMessage("projectview.button.ok.label"));
        okButton.setToolTipText(MessageBundles.getProjectViewProps().getMessage("projectview.button.ok.tooltip"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);
        JButton cancelButton = new JButton(MessageBundles.getProjectViewProps().getMessage("projectview.button.cancel.label"));
        cancelButton.setToolTipText(MessageBundles.getProjectViewProps().getMessage("projectview.button.cancel.label"));
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);

        // Only the button order depends on MessageBundles.isUtilFlagOne(); each button is handled
        // by its action command, so the order does not change what it does.
        if (MessageBundles.isUtilFlagOne()) {
            buttonPanel.add(cancelButton);
            buttonPanel.add(sysButton);
            buttonPanel.add(okButton);
        } else {
            buttonPanel.add(sysButton);
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
        }

        JPanel result = new JPanel(new BorderLayout());
        result.add(new JSeparator(), BorderLayout.NORTH);
        result.add(buttonPanel, BorderLayout.SOUTH);
        return result;
    }

    public String getVolumeName() {
        return nameField.getText();
    }

    public int getResult() {
        return result;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        String command = evt.getActionCommand();
        // An empty name shows an error and returns without saving or closing, so the user can
        // correct it.
        if (command.equals("OK")) {
            result = 1;
            if (nameField.getText().equals("")) {
                MessageView.showErrorDialog("uml", "model_element_no_name_error.message");
                return;
            }
            // The name is saved before dispose, so the next time the dialog opens it is prefilled
            // with this value.
            AppState.settings.setString("volume_license_name_id", nameField.getText());
            AppState.settings.save();
            dispose();
        } else if (command.equals("CANCEL")) {
            result = 2;
            dispose();
        } else if (command.equals("SystemProperty")) {
            // Runs the command without closing the dialog or changing result.
            new SystemPropertyCommand().execute();
        }
    }

    @Override
    public void keyPressed(KeyEvent evt) {
        // Escape is handled the same way as Cancel.
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
            result = 2;
            dispose();
        }
    }
}
