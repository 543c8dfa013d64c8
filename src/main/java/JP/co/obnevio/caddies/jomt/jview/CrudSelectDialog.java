/*
 * Lets the user choose any combination of the four CRUD flags (create, read, update and delete)
 * through checkboxes. The constructor takes an existing flag string, pre-checks the matching
 * boxes, lays the boxes out above Select All, OK and Cancel buttons, and makes the dialog visible.
 * OK and Cancel only hide the dialog, setting result to 1 or 2. The caller then reads getResult
 * and, on 1, getCrudString, which rebuilds the flag string from the boxes. Alt plus C, R, U or D
 * toggles a box, and Escape cancels.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import unnamed.LabeledCheckBox;

public class CrudSelectDialog extends BaseDialog implements ActionListener {

    protected JButton selectAllButton = null;

    // 1 = OK, 2 = cancelled
    private int result = 2;
    private LabeledCheckBox createBox;
    private LabeledCheckBox readBox;
    private LabeledCheckBox updateBox;
    private LabeledCheckBox deleteBox;

    /**
     * crudString may be null, in which case all boxes start unchecked.
     */
    public CrudSelectDialog(JFrame parent, Component owner, String crudString) {
        super(parent, true);
        initLayout(owner, crudString);
    }

    private void initLayout(Component owner, String crudString) {
        JPanel checkBoxPanel = createCheckBoxPanel(crudString);
        getContentPane().add(checkBoxPanel, BorderLayout.CENTER);

        JPanel buttonPane = createButtonPanel();
        getContentPane().add(buttonPane, BorderLayout.SOUTH);

        pack();
        setTitle(translate("ui.set_crud_dialog.title"));
        setSize(190, 140);
        setLocationRelativeTo(owner);
        // The dialog becomes visible as the last construction step, after every box and button
        // exists and the pre-checks are applied.
        setVisible(true);
    }

    private JPanel createCheckBoxPanel(String crudString) {
        createBox = new LabeledCheckBox(translate("ui.set_crud_dialog.c.label"));
        // Each box passes its key presses to this dialog's keyPressed, which handles the Alt
        // shortcuts and Escape.
        createBox.addKeyListener(this);
        readBox = new LabeledCheckBox(translate("ui.set_crud_dialog.r.label"));
        readBox.addKeyListener(this);
        updateBox = new LabeledCheckBox(translate("ui.set_crud_dialog.u.label"));
        updateBox.addKeyListener(this);
        deleteBox = new LabeledCheckBox(translate("ui.set_crud_dialog.d.label"));
        deleteBox.addKeyListener(this);

        FormLayout layout = new FormLayout();
        JPanel panel = new JPanel(layout);
        layout.setConstraints(createBox, 1, 1.0, false);
        panel.add(createBox);
        // A box is checked only when the last occurrence of its letter is at or before that
        // letter's slot in "CRUD": C at 0, R at 0–1, U at 0–2 and D at 0–3. "CRUD" and "RD" check
        // the expected boxes, while "CC" leaves C unchecked because its last C is at index 1.
        if (crudString != null && crudString.lastIndexOf("C") == 0) {
            createBox.setSelected(true);
        }
        layout.setConstraints(readBox, 1, 1.0, true);
        panel.add(readBox);
        if (crudString != null
            && (crudString.lastIndexOf("R") == 0 || crudString.lastIndexOf("R") == 1)) {
            readBox.setSelected(true);
        }
        layout.setConstraints(updateBox, 1, 1.0, false);
        panel.add(updateBox);
        if (crudString != null
            && (crudString.lastIndexOf("U") == 0
                || crudString.lastIndexOf("U") == 1 || crudString.lastIndexOf("U") == 2)) {
            updateBox.setSelected(true);
        }
        layout.setConstraints(deleteBox, 1, 1.0, true);
        panel.add(deleteBox);
        if (crudString != null
                && (crudString.lastIndexOf("D") == 0
                    || crudString.lastIndexOf("D") == 1
                    || crudString.lastIndexOf("D") == 2 || crudString.lastIndexOf("D") == 3)) {
            deleteBox.setSelected(true);
        }
        return panel;
    }

    private JPanel createButtonPanel() {
        String labelText = translate("projectview.button.select_all.label");
        selectAllButton = new JButton(labelText);
        selectAllButton.setToolTipText(labelText);
        // The action commands are fixed strings, unlike the labels, so actionPerformed matches
        // them whatever the translation.
        selectAllButton.setActionCommand("SelectAll");
        selectAllButton.addActionListener(this);

        // labelText now holds the bundle key and is translated for both the label and the tooltip.
        labelText = "projectview.button.ok.label";
        JButton okButton = new JButton(translate(labelText));
        okButton.setToolTipText(translate(labelText));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        labelText = "projectview.button.cancel.label";
        JButton cancelButton = new JButton(translate(labelText));
        cancelButton.setToolTipText(translate(labelText));
        cancelButton.setActionCommand("Cancel");
        cancelButton.addActionListener(this);

        JPanel bp = new JPanel(new GridLayout(1, 2));
        // Cancel goes first when MessageBundles.isUtilFlagOne() is true.
        if (MessageBundles.isUtilFlagOne()) {
            bp.add(cancelButton);
            bp.add(okButton);
        } else {
            bp.add(okButton);
            bp.add(cancelButton);
        }

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(selectAllButton, BorderLayout.NORTH);
        panel.add(bp, BorderLayout.SOUTH);

        JPanel mp = new JPanel(new BorderLayout());
        mp.add(new JSeparator(), BorderLayout.NORTH);
        mp.add(panel, BorderLayout.SOUTH);
        return mp;
    }

    private String translate(String key) {
        String message = MessageBundles.getJudeProps().getMessage(key);
        if (message == null) {
            return key;
        } else {
            return message;
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if ("OK".equals(event.getActionCommand())) {
            result = 1;
            hideDialog();
        } else if ("Cancel".equals(event.getActionCommand())) {
            result = 2;
            hideDialog();
        } else if ("SelectAll".equals(event.getActionCommand())) {
            // The button's text doubles as the toggle state. While it reads Select All, a click
            // checks all boxes and flips the text to Deselect All; otherwise a click clears them
            // and flips it back. Checking boxes by hand leaves the text unchanged.
            if (selectAllButton.getText()
                    .equals(translate("projectview.button.select_all.label"))) {
                setAllSelected(true);
                selectAllButton
                        .setText(translate("projectview.button.deselect_all.label"));
            } else {
                setAllSelected(false);
                selectAllButton
                        .setText(translate("projectview.button.select_all.label"));
            }
        }
    }

    protected void setAllSelected(boolean selected) {
        createBox.setSelected(selected);
        readBox.setSelected(selected);
        updateBox.setSelected(selected);
        deleteBox.setSelected(selected);
    }

    /**
     * Hides the dialog without disposing it, so getResult and getCrudString can still be read
     * afterwards.
     */
    private void hideDialog() {
        setVisible(false);
    }

    /**
     * @return 1 when confirmed, 2 when cancelled
     */
    public int getResult() {
        return result;
    }

    /**
     * Letters always come in C, R, U, D order: create and delete checked gives "CD", and no boxes
     * gives "". Such a string passed back to the constructor checks the same boxes, because each
     * letter then sits within its slot.
     */
    public String getCrudString() {
        StringBuilder sb = new StringBuilder();
        if (createBox.isSelected())
            sb.append("C");
        if (readBox.isSelected())
            sb.append("R");
        if (updateBox.isSelected())
            sb.append("U");
        if (deleteBox.isSelected())
            sb.append("D");
        return sb.toString();
    }

    @Override
    public void keyPressed(KeyEvent event) {
        // The comparison is exact, so only Alt alone counts. Alt+Shift+C goes to the else branch,
        // where only Escape has an effect.
        if (event.getModifiers() == KeyEvent.ALT_MASK) {
            if (event.getKeyCode() == KeyEvent.VK_C) {
                createBox.setSelected(!createBox.isSelected());
            } else if (event.getKeyCode() == KeyEvent.VK_R) {
                readBox.setSelected(!readBox.isSelected());
            } else if (event.getKeyCode() == KeyEvent.VK_U) {
                updateBox.setSelected(!updateBox.isSelected());
            } else if (event.getKeyCode() == KeyEvent.VK_D) {
                deleteBox.setSelected(!deleteBox.isSelected());
            }
        } else {
            switch (event.getKeyCode()) {
                case KeyEvent.VK_ESCAPE:
                    result = 2;
                    setVisible(false);
                    break;
            }
        }
    }

}
