/*
 * Modal-style option dialog shown when imported provided or required ports meet existing elements.
 * It offers to create a new element or, when allowed, to modify the existing one by name. The OK
 * or Cancel button, or the Escape key, sets a result and closes the dialog, and the caller then
 * reads that result with getResult.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

/**
 * 既存の要素に対してインポートのオプションオプションダイアログ。
 */
public class PortOptionDialog extends BaseDialog implements ActionListener {

    private JRadioButton modifyButton;
    private JRadioButton createButton;
    /**
     * YES_OPTION means modify, NO_OPTION means create new, and CANCEL_OPTION means cancelled.
     */
    private int result;
    /**
     * Picks the label set in createOptionPanel: 0 for provided ports and 1 for required ports.
     */
    private int kind;

    /**
     * コンストラクタ。
     * 
     * @param modify
     *            true の場合、モデルを修正する選択が可能となる
     * @param kind
     *            インポートするポートの種類
     */
    public PortOptionDialog(JFrame owner, boolean modify, int kind) {
        super(owner, true);
        this.kind = kind; // 0: provided / 1: require

        // Starts as cancel, so closing the window without a button press reports CANCEL_OPTION.
        result = JOptionPane.CANCEL_OPTION;

        JPanel optionPanel = createOptionPanel(modify);
        JPanel buttonPanel = createButtonPanel();

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        contentPane.add(optionPanel, BorderLayout.CENTER);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);

        setTitle(localize("ui.port_option_dialog.title"));
        pack();
        setLocationRelativeTo(owner);
    }

    private JPanel createOptionPanel(boolean modify) {
        // Both radio buttons are created here, because the group, the selection and
        // actionPerformed all use them.
        if (kind == 0) {
            modifyButton = new JRadioButton(localize("ui.port_option_dialog.text.modify_provided_name_option.label"));
            createButton = new JRadioButton(localize("ui.port_option_dialog.text.create_provided_new_option.label"));
        } else if (kind == 1) {
            modifyButton = new JRadioButton(localize("ui.port_option_dialog.text.modify_require_name_option.label"));
            createButton = new JRadioButton(localize("ui.port_option_dialog.text.create_require_new_option.label"));
        }

        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(modifyButton);
        buttonGroup.add(createButton);
        // Create is preselected, so pressing OK straight away returns NO_OPTION.
        createButton.setSelected(true);

        JPanel option = new JPanel(new GridLayout(2, 1));
        option.add(createButton);
        // When modify is false the modify button is grouped but never shown, so it stays
        // unselected and OK always means create.
        if (modify) {
            option.add(modifyButton);
        }
        return option;
    }

    private JPanel createButtonPanel() {

        JButton okButton = new JButton(localize("projectview.button.ok.label"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        JButton cancel = new JButton(localize("projectview.button.cancel.label"));
        cancel.setActionCommand("Cancel");
        cancel.addActionListener(this);

        JPanel buttons;
        buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // The flag puts Cancel before OK; otherwise OK comes first, both aligned right.
        if (MessageBundles.isUtilFlagOne()) {
            buttons.add(cancel);
            buttons.add(okButton);
        } else {
            buttons.add(okButton);
            buttons.add(cancel);
        }

        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(new JSeparator(), BorderLayout.NORTH);
        buttonPanel.add(buttons, BorderLayout.SOUTH);

        return buttonPanel;
    }

    private static String localize(String s) {
        String value = MessageBundles.getProjectViewProps().getString(s);
        // A missing entry falls back to the key itself, so the dialog still shows text.
        return (value == null) ? s : value;
    }

    // interface ActionListener

    /**
     * {@link ActionListener#actionPerformed(ActionEvent)} の実装です。
     * <p>
     * Buttons push handler
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals("OK")) {
            // Any command other than OK, which here means Cancel, is treated as cancel.
            result = modifyButton.isSelected() ? JOptionPane.YES_OPTION : JOptionPane.NO_OPTION;
        } else {
            result = JOptionPane.CANCEL_OPTION;
        }
        dispose();
    }

    /**
     * オプションの選択結果を取得します。
     * 
     * @return オプションの選択結果<br>
     */
    public int getResult() {
        return result;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Escape behaves like Cancel; other keys are ignored.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            result = JOptionPane.CANCEL_OPTION;
            dispose();
        }
    }

}
