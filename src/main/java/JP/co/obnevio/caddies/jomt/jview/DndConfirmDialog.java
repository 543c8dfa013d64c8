/*
 * Dialog that asks which copy option to use after an entity drag and drop: a message label above
 * one radio button per option key, with OK and Cancel below. Each option key is turned into its
 * label by appending ".label" and reading the project-view properties. OK records the position of
 * the checked radio button. Cancel, Escape or closing the dialog leave getSelectedIndex at -1.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

/**
 * エンティティＤ＆Ｄのためのダイアログ。
 */
public class DndConfirmDialog extends BaseDialog implements ActionListener {

    /**
     * Resolved once when the class loads; the private getString appends ".label" to this key.
     */
    private static final String dialogTitle = getString("projectview.dnd.confirm_dialog.title");

    private static final String messageText = getString("projectview.dnd.confirm_dialog.show_message");

    private ButtonGroup buttonGroup = null;

    /**
     * Stays -1 unless OK is pressed with a radio button checked.
     */
    private int selectedIndex = -1;

    /**
     * ダイアログを構築する。
     * 
     * @param owner
     *            所有者
     * @param optionTags
     *            コピーするオプションのメッセージ一覧
     */
    public DndConfirmDialog(Frame owner, List optionTags) {
        // Contents are laid out before pack so the packed size fits the label, the options and the
        // buttons.
        super(owner, true);
        layoutContents(optionTags);
        setTitle(dialogTitle);
        setResizable(false);
        setLocationRelativeTo(owner);
        // Sizes the window to fit the laid-out contents.
        pack();
    }

    private void layoutContents(List optionTags) {
        Container content = getContentPane();
        buttonGroup = new ButtonGroup();
        JPanel radioPanel = createRadioPanel(buttonGroup, optionTags);
        content.add(radioPanel, BorderLayout.CENTER);
        JPanel buttonPanel = createButtonPanel();
        content.add(buttonPanel, BorderLayout.SOUTH);
    }

    private JPanel createRadioPanel(ButtonGroup buttonGroup,
            List optionTags) {
        // One grid row for the message plus one per option; with an empty list only the message is
        // shown.
        JPanel radioPanel = new JPanel(new GridLayout(optionTags.size() + 1, 0));
        radioPanel.add(new JLabel(messageText));
        addRadioButtons(radioPanel, buttonGroup, optionTags);
        return radioPanel;
    }

    private void addRadioButtons(JPanel radioPanel, ButtonGroup buttonGroup,
            List optionTags) {
        // Buttons enter the group in list order, which is what lets actionPerformed turn a
        // button's position back into an option index.
        for (int i = 0; i < optionTags.size(); i++) {
            String tag = (String) optionTags.get(i);
            JRadioButton radioButton = new JRadioButton(getString(tag));
            // The first option starts checked, so OK always has a choice when the list is not
            // empty.
            if (i == 0) {
                radioButton.setSelected(true);
            }
            radioPanel.add(radioButton);
            buttonGroup.add(radioButton);
        }
    }

    private JPanel createButtonPanel() {
        JPanel buttonAlinePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton okButton = new JButton(MessageBundles.getProjectViewProps().getString("projectview.button.ok.label"));
        okButton.setToolTipText(MessageBundles.getProjectViewProps().getString("projectview.button.ok.tooltip"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);
        
        JButton cancelButton = new JButton(MessageBundles.getProjectViewProps().getString("projectview.button.cancel.label"));
        cancelButton.setToolTipText(MessageBundles.getProjectViewProps().getString("projectview.button.cancel.label"));
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);

        // The flag only swaps whether Cancel or OK comes first on screen; the commands and
        // listeners stay the same.
        if (MessageBundles.isUtilFlagOne()) {
            buttonAlinePanel.add(cancelButton);
            buttonAlinePanel.add(okButton);
        } else {
            buttonAlinePanel.add(okButton);
            buttonAlinePanel.add(cancelButton);
        }
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(new JSeparator(), BorderLayout.NORTH);
        buttonPanel.add(buttonAlinePanel, BorderLayout.SOUTH);
        
        return buttonPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        // Walks the group in insertion order and counts up to the checked button; example: options
        // [a, b, c] with b checked gives 1.
        if (command.equals("OK")) {
            int index = 0;
            // ButtonGroup.getElements returns buttons in the order they were added, matching the
            // order of optionTags.
            for (Enumeration buttons = buttonGroup.getElements(); buttons
                    .hasMoreElements();) {
                AbstractButton button = (AbstractButton) buttons.nextElement();
                if (button.isSelected()) {
                    selectedIndex = index;
                    break;
                }
                index++;
            }
            // The dialog closes on OK whether or not a button was found; with no options,
            // selectedIndex stays -1.
            dispose();
        } else if (command.equals("CANCEL")) {
            dispose();
        }
    }

    /**
     * 選択されたコピーオプションのインデックスを取得する。
     */
    public int getSelectedIndex() {
        // Returns -1 when the dialog was cancelled, escaped or closed; otherwise the position of
        // the chosen option in the list given to the constructor.
        return selectedIndex;
    }

    /**
     * Example: key "projectview.dnd.confirm_dialog.title" reads the property
     * "projectview.dnd.confirm_dialog.title.label".
     */
    private static String getString(String key) {
        return MessageBundles.getProjectViewProps().getString(key + ".label");
    }

    /**
     * Escキーが押されたらダイアログを閉じる。
     */
    @Override
    public void keyPressed(KeyEvent e) {
        // Escape closes the dialog the same way Cancel does, leaving selectedIndex unchanged.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            dispose();
        }
    }

}
