/*
 * Modal dialog that lists interface dependencies, one row each with a show flag, the dependency's
 * first supplier classifier and a provided or required label. The caller passes a map from each
 * dependency to its current Boolean flag, and the rows are built from it. The user may tick,
 * untick or sort the rows. OK writes each row's flag into a new map keyed by the dependency that
 * findDependency finds. Afterwards the caller reads getResult and getSelectedValues.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;

import unnamed.RowHeightTable;
import unnamed.SortableTableModel;

/**
 * Dialog for choosing which interfaces to show.
 */
public class ShowInterfaceDialog extends BaseDialog implements ActionListener {

    /**
     * Set to YES_OPTION after OK, and to CANCEL_OPTION after Cancel or Escape.
     */
    private int result;
    /**
     * The caller's map from UDependency to Boolean; it is only read here, never changed.
     */
    private Map dependencies;
    /**
     * Filled only on OK, with one put per table row.
     */
    private Map selectedValues = new HashMap();

    /**
     * Package-visible so that the header sorter can sort it.
     */
    SortableTableModel tableModel;

    /**
     * The labels double as column identifiers, because configureColumns looks columns up by these
     * strings.
     */
    private static final String showColumnLabel = translate("projectview.table.header.show.label");
    private static final String nameColumnLabel = translate("projectview.table.header.name.label");
    private static final String typeColumnLabel = translate("projectview.table.header.type.label");
    private static final String[] columnHeaders = {showColumnLabel, nameColumnLabel, typeColumnLabel};

    /**
     * Compared by value in findDependency, so each row's type cell must hold one of these two
     * strings.
     */
    private static final String providedLabel = translate("projectview.provided.label");
    private static final String requiredLabel = translate("projectview.required.label");

    /**
     * Show dialog.
     *
     * @param frame the frame.
     * @param dependencies interface dependency.
     */
    public ShowInterfaceDialog(JFrame frame, Map dependencies) {
        super(frame, true);

        this.dependencies = dependencies;

        JScrollPane tablePane = createTablePane();
        JPanel buttonPanel = createButtonPanel();
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(tablePane, BorderLayout.CENTER);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);

        setTitle(translate("ui.show_interface_dialog.title"));

        pack();
        // Centres the dialog over the given frame after pack has sized it.
        setLocationRelativeTo(frame);
    }

    private JScrollPane createTablePane() {
        tableModel = new ShowInterfaceTableModel(this, buildRows(), columnHeaders);
        JTable table = new RowHeightTable(tableModel);
        table.getTableHeader().addMouseListener(new ColumnHeaderSorter(this));
        configureColumns(table);
        return new JScrollPane(table);
    }

    private void configureColumns(JTable table) {
        table.getColumn(showColumnLabel).setPreferredWidth(40);
        table.getColumn(nameColumnLabel).setPreferredWidth(300);
        table.getColumn(typeColumnLabel).setPreferredWidth(60);
        // Only the name column gets the custom renderer, which adds the package name.
        table.getColumn(nameColumnLabel).setCellRenderer(new ClassifierCellRenderer(this));
    }

    private Object[][] buildRows() {
        List rows = new ArrayList();
        for (Iterator it = dependencies.keySet().iterator(); it.hasNext();) {
            UDependency d = (UDependency) it.next();
            Boolean selected = (Boolean) dependencies.get(d);
            // Each row shows only the first supplier of its dependency.
            UClassifier classifier = (UClassifier) d.getSupplier().get(0);
            // Anything not a realization is labelled required, so findDependency must
            // use the same split.
            String label = ClassifierUtil.isRealizeDependency(d) ? providedLabel : requiredLabel;
            rows.add(new Object[] {selected, classifier, label});
        }
        // The row order follows the map's key iteration order.
        return (Object[][]) rows.toArray(new Object[][] {});
    }

    private JPanel createButtonPanel() {
        JButton selectAllButton = new JButton(translate("projectview.button.select_all.label"));
        selectAllButton.setActionCommand("SELECT ALL");
        selectAllButton.addActionListener(this);

        JButton deselectAllButton = new JButton(translate("projectview.button.deselect_all.label"));
        deselectAllButton.setActionCommand("UNSELECT ALL");
        deselectAllButton.addActionListener(this);

        JButton okButton = new JButton(translate("projectview.button.ok.label"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        JButton cancelButton = new JButton(translate("projectview.button.cancel.label"));
        cancelButton.setActionCommand("Cancel");
        cancelButton.addActionListener(this);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        // When MessageBundles.isUtilFlagOne() is true, the buttons run deselect, select, Cancel,
        // OK; otherwise they run select, deselect, OK, Cancel.
        if (MessageBundles.isUtilFlagOne()) {
            buttonPanel.add(deselectAllButton);
            buttonPanel.add(selectAllButton);
            buttonPanel.add(cancelButton);
            buttonPanel.add(okButton);
        } else {
            buttonPanel.add(selectAllButton);
            buttonPanel.add(deselectAllButton);
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
        }

        JPanel container = new JPanel(new BorderLayout());
        container.add(new JSeparator(), BorderLayout.NORTH);
        container.add(buttonPanel, BorderLayout.SOUTH);

        return container;
    }

    /**
     * Falls back to the key when the bundle returns null, so the static labels are never null.
     */
    private static String translate(String key) {
        String s = MessageBundles.getProjectViewProps().getString(key);
        if (s == null) {
            return key;
        }
        return s;
    }

    /**
     * Clicked the ok or cancel button.
     */
    public void actionPerformed(ActionEvent ev) {
        if (ev.getActionCommand().equals("OK")) {
            result = JOptionPane.YES_OPTION;
            // Rows are matched back to dependencies by classifier and label, not by row index, so
            // any order left by sorting does not matter.
            for (int i = 0; i < tableModel.getRowCount(); i++) {
                Object selected = tableModel.getValueAt(i, 0);
                UClassifier cls = (UClassifier) tableModel.getValueAt(i, 1);
                String label = (String) tableModel.getValueAt(i, 2);
                // findDependency returns null when no dependency matches, and the flag is then
                // stored under a null key.
                UDependency dep = findDependency(cls, label);
                selectedValues.put(dep, selected);
            }
            dispose();
        } else if (ev.getActionCommand().equals("SELECT ALL")) {
            selectAll();
        } else if (ev.getActionCommand().equals("UNSELECT ALL")) {
            deselectAll();
        } else {
            // Any other command, including "Cancel", is treated as a cancel.
            result = JOptionPane.CANCEL_OPTION;
            dispose();
        }
    }

    private void selectAll() {
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            tableModel.setValueAt(Boolean.TRUE, i, 0);
        }
    }

    private void deselectAll() {
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            tableModel.setValueAt(Boolean.FALSE, i, 0);
        }
    }

    /**
     * Scans the whole map for a dependency of the row's kind whose first supplier is the same
     * object as cls. That is a use dependency for the required label or a realization for the
     * provided one, and the first match wins.
     */
    private UDependency findDependency(UClassifier cls, String label) {
        for (Iterator it = dependencies.keySet().iterator(); it.hasNext();) {
            UDependency d = (UDependency) it.next();
            if ((label.equals(requiredLabel) && ClassifierUtil.isUseDependency(d)) || (label.equals(providedLabel) && ClassifierUtil.isRealizeDependency(d))) {
                if (d.getSupplier().get(0) == cls) {
                    return d;
                }
            }
        }
        return null;
    }

    /**
     * Return the result.
     *
     * @return the result.
     */
    public int getResult() {
        return result;
    }

    /**
     * Return the map which showd interface candidate is mapped with
     * a selection state.
     * @return the map.
     */
    public Map getSelectedValues() {
        return selectedValues;
    }

    /**
     * If ESCAPE key pressed, close this dialog.
     *
     * @param ev event.
     */
    public void keyPressed(KeyEvent ev) {
        // Escape counts as a cancel, the same as the Cancel button.
        if (ev.getKeyCode() == KeyEvent.VK_ESCAPE) {
            result = JOptionPane.CANCEL_OPTION;
            dispose();
        }
    }
}
