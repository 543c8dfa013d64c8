/*
 * Shows the C++ export options and keeps them in AppState.settings. The constructor loads four
 * values into the widgets: the header-file flag into a check box, the include list into a text
 * area, and the header and source extensions into two text fields. actionPerformed writes all four
 * back, but only when OK passes the extension check. Cancel and Escape only hide the dialog, so
 * edits made since it was shown are not stored. The extension and include-list fields are declared
 * after the methods, but the constructor fills them before any listener runs.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import unnamed.LabeledCheckBox;
import unnamed.ScaledTextArea;

/**
 * ＣＰｌｕｓＯｐｔｉｏｎダイアログ.
 */
public class CPlusExportDialog extends BaseDialog implements ActionListener {
    
    private LabeledCheckBox headerFileCheckBox;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * ＣＰｌｕｓＯｐｔｉｏｎダイアログを構築します。
     * @param parent 親フレーム
     */
    public CPlusExportDialog(JFrame parent) {
        super(parent, true);
        Container con = getContentPane();
        con.setLayout(new BorderLayout());
        JPanel mainPanel = new JPanel();
        // A border in the panel's own background colour works as a 5-pixel margin around the whole
        // form.
        mainPanel.setBorder(
            BorderFactory.createLineBorder(mainPanel.getBackground(), 5));
        mainPanel.setLayout(new BorderLayout(2, 2));
        headerFileCheckBox = new LabeledCheckBox(MessageBundles.getProjectViewProps()
            .getString("ui.dialog.jude_to_cplus_export_extension.label"));
        // The check box starts from the stored header-file flag; actionPerformed writes the same
        // key back on OK.
        headerFileCheckBox.setSelected(AppState.settings.getBooleanOrDefault("ui.export_cplus.header_file"));
        mainPanel.add(headerFileCheckBox, BorderLayout.NORTH);
        JPanel includePanel = new JPanel();
        includePanel.setLayout(new BorderLayout());
        includePanel.add(new JLabel(MessageBundles.getProjectViewProps()
            .getString("ui.dialog.jude_to_cplus_include_list.label")), BorderLayout.WEST);
        includeListArea = new ScaledTextArea();
        // The text area is seeded with the stored include list, and its whole text is saved back
        // under this key on OK.
        includeListArea.setText(AppState.settings.getString("ui.export_cplus.include_list"));
        includePanel.add(includeListArea, BorderLayout.CENTER);
        mainPanel.add(includePanel, BorderLayout.CENTER);
        JPanel extensionPanel = new JPanel();
        // Two rows by two columns, filled in add order: the header label and field, then the
        // source label and field.
        extensionPanel.setLayout(new GridLayout(2, 2, 1, 1));
        extensionPanel.add(new JLabel(MessageBundles.getProjectViewProps()
            .getString("ui.dialog.jude_to_cplus_header_file_extention.label")));
        headerExtensionField = new JTextField();
        headerExtensionField.setText(AppState.settings
            .getString("ui.export_cplus.include_file_extension"));
        extensionPanel.add(headerExtensionField);
        extensionPanel.add(new JLabel(MessageBundles.getProjectViewProps()
            .getString("ui.dialog.jude_to_cplus_source_file_extention.label")));
        sourceExtensionField = new JTextField();
        sourceExtensionField.setText(AppState.settings
                .getString("ui.export_cplus.source_file_extension"));
        extensionPanel.add(sourceExtensionField);
        mainPanel.add(extensionPanel, BorderLayout.SOUTH);
        con.add(mainPanel, BorderLayout.CENTER);
        // createButtonPanel also assigns okButton and cancelButton, which actionPerformed compares
        // event sources against.
        con.add(createButtonPanel(), BorderLayout.SOUTH);
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        okButton = new JButton(MessageBundles.getProjectViewProps().getString("projectview.button.ok.label"));
        okButton.addActionListener(this);
        cancelButton = new JButton(MessageBundles.getProjectViewProps().getString("projectview.button.cancel.label"));
        cancelButton.addActionListener(this);
        // When MessageBundles.isUtilFlagOne() is true, Cancel is placed before OK; otherwise OK
        // comes first. Only the placement changes, not what either button does.
        if (MessageBundles.isUtilFlagOne()){
            buttonPanel.add(cancelButton);
            buttonPanel.add(okButton);
        } else {
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
        }
        return buttonPanel;
    }

    @Override
	public void actionPerformed(ActionEvent ae) {
        Object src = ae.getSource();
        if (src == okButton) {
            // && binds tighter than ||, so this reads as "equal extensions" OR "both empty". Both
            // empty is already an equal pair, so any equal pair is rejected: "h"/"h" and ""/""
            // fail, while ""/"cpp" passes. On rejection an error message is shown and the dialog
            // stays open with nothing saved.
            if (headerExtensionField.getText().equals(
                        sourceExtensionField.getText()) ||
                ("").equals(headerExtensionField.getText()) &&
                ("").equals(sourceExtensionField.getText())) {
                MessageView.showErrorDialog("app", "header_file_extension_source_file_extension_invalid.message");
                return;
            }
            // All four values are written only after validation passes, so this dialog never
            // leaves the settings half updated.
            AppState.settings.setBoolean("ui.export_cplus.header_file", headerFileCheckBox.isSelected());
            AppState.settings.setString("ui.export_cplus.include_list", includeListArea.getText());
            AppState.settings.setString("ui.export_cplus.include_file_extension", headerExtensionField.getText());
            AppState.settings.setString("ui.export_cplus.source_file_extension", sourceExtensionField.getText());
            // The dialog is hidden, not disposed.
            setVisible(false);
        } else if (src == cancelButton) {
            setVisible(false);
        }
    }

    @Override
	public void keyPressed(KeyEvent ke) {
        // Escape acts like Cancel: the dialog hides and nothing is written to settings.
        if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
            setVisible(false);
        }
    }
    
    /**
     * Both extension fields are read on OK, compared with each other, and saved only if they
     * differ.
     */
    private JTextField headerExtensionField;
    private JTextField sourceExtensionField;
    /**
     * A free-form include list; it is stored verbatim on OK.
     */
    private JTextArea includeListArea;
    
}
