/*
 * Table panel that lists relation elements one per row, with a leading check column that starts
 * checked for each row. In compact mode it shows type, from, the element and to, and the full mode
 * adds a role column on each side of the element. The constructor stores the list and mode.
 * initTable then builds column names, fills rows through buildRows and sizes the columns, and the
 * table is wrapped in a scroll pane. The concrete relation type of each element decides which
 * model elements fill the from and to cells.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.JScrollPane;

import unnamed.RowHeightTable;
import unnamed.SortableTableModel;

/**
 * 関係テーブル
 *
 * @see MultiSelectDialog
 *
 */

public class RelationTablePanel extends AbstractTableView {

	/**
	 * The header labels are localized once, when the class is loaded.
	 */
	protected static final String typeHeader = localize("projectview.table.header.type.label");

	protected static final String visibilityHeader = localize("projectview.table.header.visibility.label");

	protected static final String fromHeader = localize("projectview.table.header.from.label");

	protected static final String toHeader = localize("projectview.table.header.to.label");

	protected static final String roleHeader = localize("projectview.table.header.role.label");

	protected List elements = null;

	boolean compact = false;

	/**
	 * リレーションで使用するテーブルパネルのコンストラクタ
	 *
	 * @param list
	 *            表示する派生
	 * @param compact
	 *            役割を省略するかしないかを示すフラグ
	 */
	public RelationTablePanel(List list, boolean compact) {
		super();
		// The list and mode must be set before initTable, which reads both.
		elements = list;
		this.compact = compact;
		// addRules is an empty hook here and runs before the table is built.
		addRules();
		setLayout(new BorderLayout());
		initTable();
		scrollPane = new JScrollPane(table);
		add(scrollPane);

	}

	protected void initTable() {

		// Compact columns are C, type, from, name, to. Full columns are C, type, from, role, name,
		// role, to.
		if (compact) {
			columnNames = new String[5];
			columnNames[0] = "C";
			columnNames[1] = typeHeader;
			columnNames[2] = fromHeader;
			columnNames[3] = nameColumnName;
			columnNames[4] = toHeader;
		} else {
			columnNames = new String[7];
			columnNames[0] = "C";
			columnNames[1] = typeHeader;
			columnNames[2] = fromHeader;
			columnNames[3] = roleHeader;
			columnNames[4] = nameColumnName;
			columnNames[5] = roleHeader;
			columnNames[6] = toHeader;
		}

		// Each row is as wide as the column count chosen above.
		Object[][] rows = buildRows(columnNames.length);
		tableModel = new SortableTableModel(rows, columnNames);
		table = new RowHeightTable(tableModel);
		table.setShowGrid(true);
		table.getColumnModel().setColumnMargin(0);

		if (compact) {
			table.getColumn("C").setMaxWidth(30);
			table.getColumn(typeHeader).setPreferredWidth(70);
			table.getColumn(fromHeader).setPreferredWidth(80);
			table.getColumn(nameColumnName).setPreferredWidth(100);
			table.getColumn(toHeader).setPreferredWidth(80);
		} else {
			table.getColumn("C").setMaxWidth(30);
			table.getColumn(typeHeader).setPreferredWidth(70);
			table.getColumn(fromHeader).setPreferredWidth(80);
			// Both role columns share one header, so their widths are set by index, because a
			// lookup by header would reach only the first one.
			table.getColumnModel().getColumn(3).setPreferredWidth(30);
			table.getColumn(nameColumnName).setPreferredWidth(120);
			table.getColumnModel().getColumn(5).setPreferredWidth(30);
			table.getColumn(toHeader).setPreferredWidth(80);
		}
		table.setRowSelectionAllowed(true);
		// Clicks on the column header go to this panel's mouse handlers.
		table.getTableHeader().addMouseListener(this);
	}

	/**
	 * テーブルの行データを作成します.
	 *
	 * @param size
	 *            列数
	 * @return 行データ。要素がない場合はnull
	 */
	protected Object[][] buildRows(int size) {
		// A null or empty list builds no rows, and null is passed to the table model.
		if (elements == null || elements.size() == 0) {
			return null;
		}

		// One row per element, filled in iteration order. Every entry must be a UModelElement.
		Object[][] values = new Object[elements.size()][(size)];
		UModelElement element;
		int row = 0;

		Iterator it = elements.iterator();
		while (it.hasNext()) {

			element = (UModelElement) it.next();

			if (compact) {
				// Every row starts checked and carries the element itself in the name column. From
				// and to hold empty strings until a known relation type fills them, and other
				// types keep "".
				values[row][0] = Boolean.TRUE;
				values[row][1] = ObjectTypeNameFactory.getTypeOfElement(element, false);
				values[row][2] = "";
				values[row][3] = element;
				values[row][4] = "";
				// For an ER relationship, the types of the first and second connections fill from
				// and to. With a single connection, to stays "".
				if (element instanceof ERRelationship) {
					List connections = ((ERRelationship) element).getConnections();
					if (connections.size() > 0) {
						UAssociationEnd connection = (UAssociationEnd) connections.get(0);
						values[row][2] = connection.getType();
					}
					if (connections.size() > 1) {
						UAssociationEnd connection = (UAssociationEnd) connections.get(1);
						values[row][4] = connection.getType();
					}
				} else if (element instanceof ERSubtypeRelationship) {
					UGeneralizableElement subType = ((ERSubtypeRelationship) element).getSubtype();
					UGeneralizableElement superType = ((ERSubtypeRelationship) element).getSupertype();
					// Subtype relationships run from supertype to subtype here, the reverse of the
					// UGeneralization columns in the full layout.
					values[row][2] = superType;
					values[row][4] = subType;
				}
			} else { // ! compact
				values[row][0] = Boolean.TRUE;
				values[row][1] = ObjectTypeNameFactory.getTypeOfElement(element, false);
				values[row][2] = "";
				values[row][3] = "";
				values[row][4] = element;
				values[row][5] = "";
				values[row][6] = "";

				// An association fills the left role and from cells from its first end and the
				// right role and to cells from its second. When an end is a UConnectorEnd, its
				// role replaces the type in from or to.
				if (element instanceof UAssociation) {
					List connections = ((UAssociation) element).getConnections();

					if (connections.size() > 0) {
						UAssociationEnd connection = (UAssociationEnd) connections.get(0);
						values[row][3] = connection.getNameString();
						values[row][2] = connection.getType();

						if (connection instanceof UConnectorEnd) {
							UConnectorEnd end = (UConnectorEnd) connection;
							values[row][2] = end.getRole();
						}
					}
					if (connections.size() > 1) {
						UAssociationEnd connection = (UAssociationEnd) connections.get(1);
						values[row][5] = connection.getNameString();
						values[row][6] = connection.getType();
						if (connection instanceof UConnectorEnd) {
							UConnectorEnd end = (UConnectorEnd) connection;
							values[row][6] = end.getRole();
						}
					}
				} else if (element instanceof UDependency) {
					List clients = ((UDependency) element).getClient();
					List suppliers = ((UDependency) element).getSupplier();
					// Only the first client and first supplier are shown, and an empty side shows
					// "".
					values[row][2] = (clients.size() > 0) ? clients.get(0) : "";
					values[row][6] = (suppliers.size() > 0) ? suppliers.get(0) : "";
				} else if (element instanceof UExtend) {
					// Extends run from extension to base, generalizations from subtype to
					// supertype, and includes from base to addition.
					values[row][2] = ((UExtend) element).getExtension();
					values[row][6] = ((UExtend) element).getBase();
				} else if (element instanceof UGeneralization) {
					UGeneralizableElement subType = ((UGeneralization) element).getSubtype();
					UGeneralizableElement superType = ((UGeneralization) element).getSupertype();
					values[row][2] = subType;
					values[row][6] = superType;
				} else if (element instanceof UInclude) {
					values[row][2] = ((UInclude) element).getBase();
					values[row][6] = ((UInclude) element).getAddition();
				} else if (element instanceof UTemplateBinding) {
					// A template binding runs from the bound element to its signature's template.
					// With no signature, the to cell is null rather than "".
					UTemplateableElement subType = ((UTemplateBinding) element).getBoundElement();
					UTemplateSignature signature = ((UTemplateBinding) element).getSignature();
					UTemplateableElement superType = null;
					if (signature != null) {
						superType = signature.getTemplate();
					}
					values[row][2] = subType;
					values[row][6] = superType;
				}
			}
			row++;

		}
		return values;
	}

	protected void addRules() {
	}
}
