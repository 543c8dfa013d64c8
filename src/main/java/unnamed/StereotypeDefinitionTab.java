/*
 * Lists every stereotype definition of a named UML profile in a three-column table (stereotype,
 * kind, icon). Add, delete and edit buttons fire named commands. applyModel rebuilds the table
 * rows and the definitions list in one pass, so row i and definitions.get(i) refer to the same
 * definition, and getSelectedStereotype relies on that pairing. The tab contributes no model
 * parameters.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfile;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class StereotypeDefinitionTab extends ModelTab
{

    protected DefaultTableModel tableModel;

    protected JTable stereotypeTable;

    /**
     * Parallel to the table rows, in row order; rebuilt only by applyModel.
     */
    private List definitions;

    public StereotypeDefinitionTab()
    {
        // With no argument the tab attaches to the current project's model.
        this(ModelQueries.getCurrentProjectModel());
    }

    public StereotypeDefinitionTab(UModel umodel)
    {
        super(umodel);
        tableModel = null;
        stereotypeTable = null;
        definitions = new ArrayList();
        // Subscribes the inherited observer to the model; nothing in this class unsubscribes it.
        umodel.addObserver(observer);
    }

    @Override
    protected void initTab()
    {
        JPanel panel = new JPanel(new BorderLayout());
        tableModel = new StereotypeDefinitionTableModel(this);
        tableModel.addColumn(localize("projectview.table.header.stereotype.label"));
        tableModel.addColumn(localize("projectview.table.header.kind.label"));
        tableModel.addColumn(localize("projectview.table.header.icon.label"));
        stereotypeTable = new RowHeightTable(tableModel);
        stereotypeTable.setShowGrid(false);
        stereotypeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        stereotypeTable.setSurrendersFocusOnKeystroke(false);
        // Renderers are registered per column class, so every column whose class matches column
        // 2's also uses the icon renderer.
        stereotypeTable.setDefaultRenderer(stereotypeTable.getColumnClass(2), new ImageIconCellRenderer());
        stereotypeTable.addMouseListener(new StereotypeDefinitionMouseListener(this));
        JScrollPane scrollPane = new JScrollPane(stereotypeTable);
        JButton addButton = new JButton(localize("projectview.button.add.label"));
        JButton deleteButton = new JButton(localize("projectview.button.delete.label"));
        JButton editButton = new JButton(localize("projectview.button.edit.label"));
        addButton.addActionListener(new CommandAction("AddStereotypeDefinition"));
        deleteButton.addActionListener(new CommandAction("DeleteStereotypeDefinition"));
        editButton.addActionListener(new CommandAction("EditStereotypeDefinition"));
        JPanel buttonPanel = new JPanel(new GridLayout(0, 1));
        JPanel buttonSubPanel = new JPanel(new GridLayout(1, 0));
        buttonSubPanel.add(addButton);
        buttonSubPanel.add(deleteButton);
        buttonSubPanel.add(editButton);
        buttonPanel.add(buttonSubPanel);
        panel.add(BorderLayout.CENTER, scrollPane);
        panel.add(BorderLayout.SOUTH, buttonPanel);
        scrollPane.addMouseListener(new TableClearMouseListener(this, stereotypeTable));
        add(panel);
    }

    @Override
    public String getTabName()
    {
        return localize("projectview.tab.profile_stereotype.label");
    }

    @Override
    public void applyModel()
    {
        init();
        // Rows come from the profile registered under this fixed name, not from the tab's model.
        UMLProfile umlprofile = UMLProfileManager.instance().getProfile("jude.profiles");
        // Cleared and refilled in the same loop as the rows, which keeps index i of both aligned.
        definitions.clear();
        List profileList = umlprofile.getAllStereotypeDefinitions();
        // Sizes the table to exactly one row per definition, so rows left from an earlier, longer
        // list are dropped.
        tableModel.setNumRows(profileList.size());
        // Columns are found by their localized header text instead of fixed positions.
        int kindColIndex = JomtUtilities.getColumnIndex(stereotypeTable, localize("projectview.table.header.kind.label"));
        int nameColIndex = JomtUtilities.getColumnIndex(stereotypeTable, localize("projectview.table.header.stereotype.label"));
        int iconColIndex = JomtUtilities.getColumnIndex(stereotypeTable, localize("projectview.table.header.icon.label"));
        int rowIndex = 0;
        for(Iterator it = profileList.iterator(); it.hasNext();) {
            StereotypeDefinition stdef = (StereotypeDefinition) it.next();
            ImageIcon icon = stdef.getThumbnail();
            stereotypeTable.setValueAt(stdef.getStereotype(), rowIndex, nameColIndex);
            // getMetaModel is used as an index into typeStrings, so it must lie within that
            // array's bounds.
            stereotypeTable.setValueAt(StereotypeDefinition.typeStrings[stdef.getMetaModel()], rowIndex, kindColIndex);
            stereotypeTable.setValueAt(icon, rowIndex, iconColIndex);
            rowIndex++;
            definitions.add(stdef);
        }

        // Row contents may have changed, so any old selection is dropped before repainting.
        stereotypeTable.clearSelection();
        stereotypeTable.repaint();
        setToolbarsEnabled(true);
    }

    @Override
    public List getModelParameters()
    {
        // Always empty, so this tab adds nothing to a model update.
        return new ArrayList();
    }

    public StereotypeDefinition getSelectedStereotype()
    {
        // Selection is single-row, so the first selected index is the only row. It maps straight
        // into definitions, and null means nothing is selected.
        int selected[] = stereotypeTable.getSelectedRows();
        if(selected == null || selected.length == 0) {
            return null;
        } else {
            return (StereotypeDefinition)definitions.get(selected[0]);
        }
    }
}
