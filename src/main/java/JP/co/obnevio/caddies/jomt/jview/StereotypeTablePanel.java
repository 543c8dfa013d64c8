/*
 * Shows a presentation's visible stereotypes in a sortable two-column table: a check column C
 * holding each stereotype's visibility, and a name column holding the UStereotype itself. The
 * constructor stores the presentation and its model, then builds the table through initTable,
 * which fills the rows from createTableData. Finally it adds the table, wrapped in a scroll pane,
 * to a BorderLayout.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JScrollPane;

import unnamed.RowHeightTable;
import unnamed.SortableTableModel;

/**
 * メタ項目のテーブル表示Panel
 */
public class StereotypeTablePanel extends AbstractTableView {
	
    protected static final String typeHeader = localize("projectview.table.header.type.label");
    protected static final String visibilityHeader = localize("projectview.table.header.visibility.label");
    protected IUPresentation presentation = null;
    protected UModelElement model = null;
    
	public StereotypeTablePanel(IUPresentation pre) {
		super();
		//p#.プレゼンテーション／モデルを記憶する
        this.presentation = pre;
        // The model is read from the presentation, so pre must not be null.
        this.model        = presentation.getModel();
        //p#.myself is parent
        setLayout(new BorderLayout());
        //p#.create tabel
        initTable();
        //p#.create scroll panel insert table 
        scrollPane = new JScrollPane(table);
        //p#.add scroll panel
        add(scrollPane);
	}
	protected void initTable() {
        //p#.schema-0: C, schema-1: name
        columnNames = new String[2];
        columnNames[0] = "C";
        columnNames[1] = nameColumnName;
        //p#.schema-2: create table Data
        Object[][] tableData = createTableData(columnNames.length);
        //p#.schema-3: create sortable table model
        tableModel = new SortableTableModel(tableData, columnNames);
        //p#.schema-4: create table
        table = new RowHeightTable(tableModel);
        //p#.configuration
        table.setShowGrid(true);
        table.getColumnModel().setColumnMargin(0);
        // Caps the check column at 30 pixels and lets the name column prefer 350.
        table.getColumn("C").setMaxWidth(30);
        table.getColumn(nameColumnName).setPreferredWidth(350);
        table.setRowSelectionAllowed(true);
        // Mouse events on the header go to this panel's listener.
        table.getTableHeader().addMouseListener(this);
	}
	
    protected Object[][] createTableData(int columns) {
        List stereotypes = presentation.getVisibleStereotypes();
        // With no visible stereotypes this returns null instead of an empty array, and that null
        // is what the table model receives.
        if (stereotypes == null || stereotypes.isEmpty()) {
            return null;
        }
        Object o[][] = new Object[stereotypes.size()][columns];
        for (int i = 0; i < stereotypes.size(); i++) {
            UStereotype stereotype = (UStereotype) stereotypes.get(i);
            // Column 0 holds the boxed result of isStereotypeVisible and column 1 the stereotype,
            // one row per list entry in list order.
            if (!presentation.isStereotypeVisible(stereotype)) {
            	o[i][0] = false;
            }
            else {
            	o[i][0] = true;
            }
            o[i][1] = stereotype;
        }
        return o;
    }	
}
