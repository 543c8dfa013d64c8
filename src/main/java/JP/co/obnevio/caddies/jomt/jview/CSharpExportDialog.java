/*
 * Edits one C# export option, automatic properties, kept in AppState.settings under
 * ui.export_csharp.automatic_properties. The constructor loads the stored flag into a check box.
 * actionPerformed writes it back only when OK is pressed. Cancel and Escape just hide the dialog
 * and leave the stored value as it was.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import unnamed.LabeledCheckBox;

/**
 * Ｃ＃Ｏｐｔｉｏｎダイアログ.
 */
public class CSharpExportDialog extends BaseDialog implements ActionListener {
    
    private LabeledCheckBox automaticPropertiesCheckBox;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * Ｃ＃Ｏｐｔｉｏｎダイアログを構築します。
     * @param parent 親フレーム
     */
    public CSharpExportDialog(JFrame parent) {
        super(parent, true);
        Container con = getContentPane();
        con.setLayout(new BorderLayout());
        JPanel mainPanel = new JPanel();
        mainPanel.setBorder(
            BorderFactory.createLineBorder(mainPanel.getBackground(), 5));
        mainPanel.setLayout(new BorderLayout(2, 2));
        automaticPropertiesCheckBox = new LabeledCheckBox(MessageBundles.getProjectViewProps()
            .getString("ui.dialog.jude_to_csharp_automatic_properties.label"));
        // The initial state comes from settings under the same key that OK writes to.
        automaticPropertiesCheckBox.setSelected(
            AppState.settings.getBooleanOrDefault("ui.export_csharp.automatic_properties"));
        mainPanel.add(automaticPropertiesCheckBox, BorderLayout.NORTH);
        con.add(mainPanel, BorderLayout.CENTER);
        // createButtonPanel assigns okButton and cancelButton, which actionPerformed compares
        // event sources against.
        con.add(createButtonPanel(), BorderLayout.SOUTH);
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        okButton = new JButton(MessageBundles.getProjectViewProps().getString("projectview.button.ok.label"));
        okButton.addActionListener(this);
        cancelButton = new JButton(MessageBundles.getProjectViewProps().getString("projectview.button.cancel.label"));
        cancelButton.addActionListener(this);
        // With isUtilFlagOne() true, Cancel goes before OK; otherwise OK is first. Both buttons
        // behave the same either way.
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
            // The value is saved only here, so toggling the box and then cancelling leaves the
            // setting unchanged.
            AppState.settings.setBoolean("ui.export_csharp.automatic_properties", 
                automaticPropertiesCheckBox.isSelected());
            setVisible(false);
        } else if (src == cancelButton) {
            setVisible(false);
        }
    }

    @Override
	public void keyPressed(KeyEvent ke) {
        // Escape behaves like Cancel: it hides without saving.
        if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
            setVisible(false);
        }
    }
    
}
