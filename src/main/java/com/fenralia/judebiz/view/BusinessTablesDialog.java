package com.fenralia.judebiz.view;

import JP.co.obnevio.caddies.golf.commontable.CommonTable;
import JP.co.obnevio.caddies.golf.commontable.CommonTableModel;
import JP.co.obnevio.caddies.golf.commontable.CommonTableResources;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.judebiz.control.AddBusinessElementCommand;
import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.FlowChartChecker;
import com.fenralia.judebiz.model.Organization;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import unnamed.CommandDispatcher;
import unnamed.TypedActionEvent;

/**
 * Tool > Business tables: the organizations of the project with their businesses and IT systems,
 * the roles of a business, the project's employees and the risk and control matrix of a business,
 * each in its table (the judebiz table models, columns from com.fenralia.judebiz.resource.*Table).
 * The buttons make new elements through AddBusinessElementCommand; cells are edited in place.
 */
public class BusinessTablesDialog extends JDialog {

    /**
     * One dialog per owner frame: showDialog reuses it for the same owner and makes a new one for
     * another.
     */
    private static BusinessTablesDialog instance;

    private final JComboBox organizations = new JComboBox();
    private final JComboBox businesses = new JComboBox();
    private final JComboBox flowCharts = new JComboBox();
    private final List<CommonTable> tables = new ArrayList<CommonTable>();
    /**
     * True while a combo box is being refilled. Its action listeners then return at once, so
     * removeAllItems and addItem don't rebuild businesses or tables on every change.
     */
    private boolean filling;

    /** A chosen element, shown by its name. */
    private static class Item {
        final UModelElement element;

        Item(UModelElement element) {
            this.element = element;
        }

        @Override
        public String toString() {
            return element.getNameString();
        }
    }

    public static BusinessTablesDialog showDialog(Frame owner) {
        // A reused dialog keeps its chosen organization, business and flow chart, because refresh
        // selects them again.
        if (instance == null || instance.getOwner() != owner) {
            instance = new BusinessTablesDialog(owner);
        }
        // Refreshed on every show, because the project may have changed while the dialog was
        // hidden.
        instance.refresh();
        instance.setVisible(true);
        return instance;
    }

    public BusinessTablesDialog(Frame owner) {
        super(owner, localize("ui.business_tables.title"), false);
        JPanel choose = new JPanel(new GridLayout(0, 3, 4, 4));
        choose.add(new JLabel(localize("ui.business_tables.organization.label")));
        choose.add(organizations);
        choose.add(addButton("organization"));
        choose.add(new JLabel(localize("ui.business_tables.business.label")));
        choose.add(businesses);
        choose.add(addButton("business"));
        // Choosing an organization refills the businesses, and that refreshes the tables.
        organizations.addActionListener(e -> fillBusinesses());
        businesses.addActionListener(e -> refreshTables());

        JTabbedPane tabs = new JTabbedPane();
        // The tabs must be added in this order. tab() appends its table to tables, so the order
        // fixes the index used by refreshTables and getTable (0 to 4).
        tabs.addTab(localize("ui.business_tables.tab.businesses"), tab(null));
        tabs.addTab(localize("ui.business_tables.tab.it_systems"), tab(addButton("it_system")));
        tabs.addTab(localize("ui.business_tables.tab.roles"), tab(addButton("role")));
        tabs.addTab(localize("ui.business_tables.tab.employees"), tab(addButton("employee")));
        JPanel matrix = new JPanel(new GridLayout(1, 0, 4, 4));
        matrix.add(new JLabel(localize("ui.business_tables.flow_chart.label")));
        matrix.add(flowCharts);
        matrix.add(addButton("matrix"));
        tabs.addTab(localize("ui.business_tables.tab.matrix"), tab(matrix));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(choose, BorderLayout.NORTH);
        getContentPane().add(tabs, BorderLayout.CENTER);
        setSize(640, 420);
        setLocationRelativeTo(owner);
    }

    /**
     * The new table goes to the end of tables, so its index is the number of tabs made before it.
     */
    private JPanel tab(javax.swing.JComponent top) {
        CommonTable table = new CommonTable();
        tables.add(table);
        JPanel panel = new JPanel(new BorderLayout());
        if (top != null) {
            JPanel north = new JPanel(new BorderLayout());
            north.add(top, BorderLayout.EAST);
            panel.add(north, BorderLayout.NORTH);
        }
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        return panel;
    }

    private JButton addButton(final String kind) {
        JButton button = new JButton(localize("ui.business_tables.add." + kind));
        button.addActionListener(e -> add(kind));
        return button;
    }

    /** Makes a new element of the kind for the chosen organization, business and flow chart. */
    public void add(String kind) {
        AddBusinessElementCommand command = new AddBusinessElementCommand();
        command.setArgumentString(kind);
        command.setOrganization((Organization) chosen(organizations));
        command.setBusiness((Business) chosen(businesses));
        UDiagram chart = (UDiagram) chosen(flowCharts);
        // The matrix command gets the activity graph of the chosen chart, or null when no chart is
        // chosen.
        command.setFlowChart(chart == null ? null : ((UActivityDiagram) chart).getActivityGraph());
        CommandDispatcher.getInstance().execute(new TypedActionEvent(this, 0, "AddBusinessElement", command, 0));
        // refresh refills the boxes. The code then selects the last item, taking it to be the
        // organization or business just created.
        refresh();
        if (command.getCreated() instanceof Organization) {
            organizations.setSelectedIndex(organizations.getItemCount() - 1);
        } else if (command.getCreated() instanceof Business) {
            businesses.setSelectedIndex(businesses.getItemCount() - 1);
        }
    }

    private static UModelElement chosen(JComboBox box) {
        // Every entry is an Item, so the cast holds. An empty box has no selection and gives null.
        Item item = (Item) box.getSelectedItem();
        return item == null ? null : item.element;
    }

    /** Fills the choices again from the project, keeping what was chosen. */
    public void refresh() {
        UModelElement organization = chosen(organizations);
        UModelElement chart = chosen(flowCharts);
        // Keeps the organizations listener from calling fillBusinesses for each removal and
        // addition. It is called once at the end instead.
        filling = true;
        organizations.removeAllItems();
        flowCharts.removeAllItems();
        // With no open project, both boxes stay empty.
        if (AppState.projectContext.getCurrentProject() != null) {
            for (Object each : ModelQueries.getCurrentProjectModel().getAllOwnedElements()) {
                if (each instanceof Organization) {
                    organizations.addItem(new Item((UModelElement) each));
                }
            }
            for (Object each : ModelQueries.getCurrentDiagrams()) {
                if (each instanceof UActivityDiagram && FlowChartChecker.isFlowChart((UDiagram) each)) {
                    flowCharts.addItem(new Item((UModelElement) each));
                }
            }
        }
        // Adding to an empty JComboBox selects the first item. So the old choice is kept only if
        // it is still present, and otherwise the first item stays chosen.
        select(organizations, organization);
        select(flowCharts, chart);
        filling = false;
        fillBusinesses();
    }

    private static void select(JComboBox box, UModelElement element) {
        for (int i = 0; i < box.getItemCount(); i++) {
            // Matched by identity, since the boxes hold new Item wrappers around the same
            // elements.
            if (((Item) box.getItemAt(i)).element == element) {
                box.setSelectedIndex(i);
            }
        }
    }

    private void fillBusinesses() {
        // Skipped while refresh is refilling organizations. refresh calls it once after.
        if (filling) {
            return;
        }
        UModelElement business = chosen(businesses);
        Organization organization = (Organization) chosen(organizations);
        // Stops the businesses listener from calling refreshTables during the refill.
        // refreshTables is called once below.
        filling = true;
        businesses.removeAllItems();
        if (organization != null) {
            for (Object each : organization.getBusinesses()) {
                businesses.addItem(new Item((UModelElement) each));
            }
        }
        select(businesses, business);
        filling = false;
        refreshTables();
    }

    /** Each table shows its element's rows, or nothing while that element isn't chosen. */
    private void refreshTables() {
        // Skipped while a box is being refilled. The refill calls it once when done.
        if (filling) {
            return;
        }
        Organization organization = (Organization) chosen(organizations);
        Business business = (Business) chosen(businesses);
        // Indices 0 to 4 are the tabs in the order they were added. A table whose element isn't
        // chosen gets an empty model.
        show(0, "OrganizationBusinessTable", organization == null ? null : new OrganizationBusinessTableModel(
                bundle("OrganizationBusinessTable"), organization));
        show(1, "OrganizationITSystemTable", organization == null ? null : new OrganizationITSystemTableModel(
                bundle("OrganizationITSystemTable"), organization));
        show(2, "BusinessRoleTable", business == null ? null : new BusinessRoleTableModel(
                bundle("BusinessRoleTable"), business));
        show(3, "ProjectEmployeeTable", AppState.projectContext.getCurrentProject() == null ? null
                : new ProjectEmployeeTableModel(bundle("ProjectEmployeeTable"), ModelQueries.getCurrentProjectModel()));
        // The matrix tab is also empty when the business has no matrix yet.
        show(4, "RiskControlMatrixTable", business == null || business.getRiskControlMatrix() == null ? null
                : new RiskControlMatrixCommonTableModel(bundle("RiskControlMatrixTable"), business.getRiskControlMatrix()));
    }

    private void show(int index, String name, CommonTableModel model) {
        // The empty model still reads the table's bundle, so the column headers stay.
        tables.get(index).setModel(model != null ? model : new CommonTableModel(bundle(name), new ArrayList()));
    }

    private static java.util.ResourceBundle bundle(String name) {
        // The name is a bundle under com.fenralia.judebiz.resource, such as
        // RiskControlMatrixTable.
        return CommonTableResources.loadBundle("com.fenralia.judebiz.resource." + name);
    }

    /** The table shown on a tab (0 businesses, 1 IT systems, 2 roles, 3 employees, 4 matrix). */
    public CommonTable getTable(int index) {
        return tables.get(index);
    }

    private static String localize(String key) {
        String text = MessageBundles.getProjectViewProps().getString(key);
        // A null text shows the key itself.
        return text == null ? key : text;
    }
}
