package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Modal dialog that picks the elements to export as source code from a tree, beside an options
 * panel that the subclass builds in createExportOptionsPanel. OK stores the option fields in the
 * settings and keeps the selected elements; Cancel keeps nothing.
 */
public abstract class JavaCodeSelectDialog extends JDialog implements ActionListener {

    /**
     * These are set by createExportOptionsPanel; a field left null is not stored.
     */
    protected LabeledCheckBox commentDefinitionCheck;
    protected LabeledCheckBox commentTagCheck;
    protected LabeledCheckBox unspecifiedAssocCheck;
    protected LabeledCheckBox asCollectionCheck;
    protected CharSetComboBox charSetCombo;

    /**
     * Supplies the tree's nodes and says which are containers and which may be picked.
     */
    protected final TreeSource source;
    /** Handed on by the caller; true when the tree is the C++ one. */
    protected final boolean cPlusPlusTree;
    private final JTree tree;
    private final JButton okButton = new JButton("OK");
    private final JButton cancelButton = new JButton("Cancel");
    private final List selectedElements = new ArrayList();
    private boolean approved;

    public JavaCodeSelectDialog(JFrame parent, TreeSource source, boolean cPlusPlusTree) {
        // Modal: setVisible(true) returns only once OK or Cancel has disposed the dialog. After
        // that, isApproved and getSelectedElements can be read.
        super(parent, true);
        this.source = source;
        this.cPlusPlusTree = cPlusPlusTree;
        // The whole tree is copied from source once, here; later changes to the source are not
        // shown.
        tree = new JTree(createNode(source.getRoot()));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
        // Called from this constructor, before any subclass field initializers have run. source
        // and cPlusPlusTree are already set.
        getContentPane().add(createExportOptionsPanel(), BorderLayout.EAST);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    /**
     * Copies the source tree recursively; only containers are asked for their children.
     */
    private DefaultMutableTreeNode createNode(Object node) {
        DefaultMutableTreeNode result = new DefaultMutableTreeNode(node);
        if (source.isContainer(node)) {
            for (Iterator it = source.getChildren(node).iterator(); it.hasNext();) {
                result.add(createNode(it.next()));
            }
        }
        return result;
    }

    /** Builds the options area shown beside the tree. */
    protected abstract JPanel createExportOptionsPanel();

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            // Cleared so that a second OK does not keep the earlier picks.
            selectedElements.clear();
            TreePath[] paths = tree.getSelectionPaths();
            // getSelectionPaths gives null when nothing is selected, which leaves the list empty.
            for (int i = 0; paths != null && i < paths.length; i++) {
                Object node = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
                // Selected nodes that the source does not accept are dropped without notice.
                if (source.isSelectable(node)) {
                    selectedElements.add(node);
                }
            }
            // Options are stored only on OK; Cancel leaves the settings as they were.
            storeOptions();
            approved = true;
            dispose();
        } else if (e.getSource() == cancelButton) {
            approved = false;
            dispose();
        }
    }

    private void storeOptions() {
        store("ui.export_src.comment_defnition", commentDefinitionCheck);
        store("ui.export_src.comment_tag", commentTagCheck);
        store("file.export_java_unspecified_association_end", unspecifiedAssocCheck);
        store("ui.export_src.export_as_collection", asCollectionCheck);
        // The character set is stored only when the combo exists and has a selection.
        if (charSetCombo != null && charSetCombo.getSelectedItem() != null) {
            AppState.settings.setValue("file.export_java_char_set.selected", charSetCombo.getSelectedItem());
        }
    }

    private void store(String key, LabeledCheckBox check) {
        if (check != null) {
            // Stored as the string "true" or "false".
            AppState.settings.setValue(key, String.valueOf(check.isSelected()));
        }
    }

    public boolean isApproved() {
        return approved;
    }

    /**
     * This is the dialog's own list, and a later OK replaces its content.
     */
    public List getSelectedElements() {
        return selectedElements;
    }
}
