package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Modal dialog that shows a selection panel (built by initContent) above "select all / deselect
 * all" and "OK / Cancel" buttons. Callers read isConfirmed after the dialog hides.
 */
public abstract class SelectionDialog extends BaseDialog implements ActionListener {

    /** The selection panel; subclasses set it in initContent. */
    protected JPanel contentPanel;

    protected JButton okButton;

    protected JButton cancelButton;

    protected boolean confirmed = false;

    /** The first flag given to the constructor; subclasses decide what it enables. */
    protected boolean okEnabled;

    /** The second flag given to the constructor; subclasses decide what it shows. */
    protected boolean selectAllEnabled;

    public SelectionDialog(JFrame parent) {
        this(parent, false, false);
    }

    public SelectionDialog(JFrame parent, boolean okEnabled, boolean selectAllEnabled) {
        super(parent, true);
        this.okEnabled = okEnabled;
        this.selectAllEnabled = selectAllEnabled;
        initContent();
        setLocationRelativeTo(parent);
    }

    /** Builds the content pane; called once from the constructor. */
    protected abstract void initContent();

    /** The select-all panel on the left and the OK / Cancel panel on the right. */
    protected JPanel createButtonPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(createSelectAllPanel(), BorderLayout.WEST);
        panel.add(createOkCancelPanel(), BorderLayout.EAST);
        return panel;
    }

    protected JPanel createSelectAllPanel() {
        JPanel panel = new JPanel(new GridLayout(1, 2));
        panel.add(createButton("projectview.button.select_all.label", "SELECT_ALL"));
        panel.add(createButton("projectview.button.deselect_all.label", "DESELECT_ALL"));
        return panel;
    }

    protected JPanel createOkCancelPanel() {
        JPanel panel = new JPanel(new GridLayout(1, 2));
        okButton = createButton("projectview.button.ok.label", "OK");
        cancelButton = createButton("projectview.button.cancel.label", "CANCEL");
        if (MessageBundles.isUtilFlagOne()) {
            panel.add(cancelButton);
            panel.add(okButton);
        } else {
            panel.add(okButton);
            panel.add(cancelButton);
        }
        return panel;
    }

    private JButton createButton(String labelKey, String command) {
        JButton button = new JButton(localize(labelKey));
        button.setActionCommand(command);
        button.addActionListener(this);
        return button;
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if ("OK".equals(command)) {
            confirmed = true;
            setVisible(false);
        } else if ("CANCEL".equals(command)) {
            confirmed = false;
            setVisible(false);
        } else if ("SELECT_ALL".equals(command)) {
            selectAll();
        } else if ("DESELECT_ALL".equals(command)) {
            deselectAll();
        }
    }

    /** Checks every item; the default has none. */
    protected void selectAll() {
    }

    /** Unchecks every item; the default has none. */
    protected void deselectAll() {
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    protected String localize(String key) {
        String value = MessageBundles.getProjectViewProps().getString(key);
        return value == null ? key : value;
    }
}
