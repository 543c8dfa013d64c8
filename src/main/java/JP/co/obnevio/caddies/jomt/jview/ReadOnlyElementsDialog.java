/*
 * Shows a modal, read-only table of elements with their kind and parent, which the user confirms
 * with OK or dismisses with Cancel or Escape. The constructor fills the table from the given list,
 * adds a message and the button panel, and packs the dialog. Each entry is either a TypedValue,
 * whose kind and parent text are derived here and whose element cell ElementTableCellRenderer
 * draws, or a Searchable shown with its own type and parent names. Rows are sorted by the element
 * column, the first row is selected, and isOk stays false until OK is chosen.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.util.Searchable;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

import unnamed.ScaledTextArea;
import unnamed.SortableTableModel;

public class ReadOnlyElementsDialog extends BaseDialog implements
		ActionListener {

	// 1: OK, 2: CANCEL
	private int result = 2;

	/**
	 * Input list; its order sets the row order before the sort.
	 */
	private List elements;
	/**
	 * Package-visible so ElementTableCellRenderer can read this table's selection and normal
	 * colours.
	 */
	JTable table;

	protected SortableTableModel model = null;


	public ReadOnlyElementsDialog(JFrame f, List elements) {
		super(f, true);
		this.elements = elements;
		JScrollPane scroll = createTablePanel();
		JPanel p = createButtonPanel();
		// Only the table's preferred size is fixed, at 500 by 200; pack then sizes the dialog
		// around it and the button panel.
		scroll.setPreferredSize(new Dimension(500, 200));
		Container cp = getContentPane();
		cp.add(scroll, BorderLayout.NORTH);
		cp.add(p, BorderLayout.SOUTH);
		setTitle(localize("ui.dialog.read_only_elements.title"));
		pack();
	}


	private JScrollPane createTablePanel() {
		model = new ReadOnlyElementsTableModel(this, 3);
		model.addColumn(localize("projectview.table.header.element.label"));
		model.addColumn(localize("projectview.table.header.kind.label"));
		model.addColumn(localize("projectview.table.header.parent.label"));
		table = JomtUtilities.getTooltipedTable();
		table.setModel(model);
		table.setDragEnabled(false);
		// Registered for Object.class, so cells whose column class is Object, including the
		// TypedValue cells, go through the custom renderer.
		table.setDefaultRenderer(Object.class, new ElementTableCellRenderer(this));
		table.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);

		JScrollPane scrollPane = new JScrollPane(table);
		// One row per element is created up front, and each cell is then filled into the column
		// found by its header text.
		model.setNumRows(elements.size());
		for (int i = 0; i < elements.size(); i++) {
			Object elem = elements.get(i);
			if (elem instanceof TypedValue) {
				TypedValue tv = (TypedValue) elem;
				table.setValueAt(tv, i, JomtUtilities.getColumnIndex(table,
						localize("projectview.table.header.element.label")));
				table.setValueAt(getKindText(tv), i, JomtUtilities.getColumnIndex(table,
						localize("projectview.table.header.kind.label")));
				table.setValueAt(getParentText(tv), i, JomtUtilities.getColumnIndex(table,
						localize("projectview.table.header.parent.label")));
			} else {
				// Entries that are not TypedValue are cast to Searchable, so each of them must
				// implement it.
				table.setValueAt(elem, i, JomtUtilities.getColumnIndex(table,
						localize("projectview.table.header.element.label")));
				table.setValueAt(((Searchable) elem).getSearchableTypeString(),
						i,
						JomtUtilities.getColumnIndex(table,
								localize("projectview.table.header.kind.label")));
				table.setValueAt(((Searchable) elem).getParentName(), i,
						JomtUtilities.getColumnIndex(table, localize("projectview.table.header.parent.label")));
			}
		}
		// Sorting, selecting and scrolling need at least one row, because
		// setRowSelectionInterval(0, 0) rejects an empty table.
		if (!elements.isEmpty()) {
			this.model.sortByColumn(findColumnIndex(table, localize("projectview.table.header.element.label")));
			table.setRowSelectionInterval(0, 0);
			table.scrollRectToVisible(table.getCellRect(0, 0, false));
		}
		
		return scrollPane;
	}
	
	/**
	 * Same bundle lookup as in AbstractTableView; it is package-visible so the renderer resolves
	 * the element header the same way.
	 */
	static String localize(String key) {
		String value = MessageBundles.getProjectViewProps().getString(key);
		return value != null ? value : key;
	}

	protected static int findColumnIndex(JTable t, String name) {
		int index = -1;
		for (int i = 0; i < t.getColumnCount(); i++) {
			if (t.getColumnName(i).equals(name)) {
				index = i;
				break;
			}
		}
		return index;
	}


	@Override
	public void actionPerformed(ActionEvent ev) {
		String cmd = ev.getActionCommand();

		// Both buttons hide the dialog and differ only in the result code; any other command is
		// ignored.
		if (cmd.equals("OK")) {
			result = 1;
			this.setVisible(false);
		} else if (cmd.equals("CANCEL")) {
			result = 2;
			this.setVisible(false);
		}
	}


	/**
	 *
	 * @return OKボタンが押下された場合true
	 */
	public boolean isOk() {
		return (result == 1);
	}

	private JPanel createButtonPanel() {

		JPanel jpanel = new JPanel(new GridLayout(1, 0));
		JButton okButton = new JButton(MessageBundles.getProjectViewProps()
				.getString("projectview.button.ok.label"));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);

		JButton canButton = new JButton(MessageBundles.getProjectViewProps()
				.getString("projectview.button.cancel.label"));
		canButton.setActionCommand("CANCEL");
		canButton.addActionListener(this);

		// A bundle flag decides whether Cancel or OK comes first in the button row.
		if (MessageBundles.isUtilFlagOne()) {
			jpanel.add(canButton);
			jpanel.add(okButton);
		} else {
			jpanel.add(okButton);
			jpanel.add(canButton);
		}

		// A read-only message area sits above the buttons.
		JTextArea label = new ScaledTextArea();
		StringBuilder msg = new StringBuilder();
		msg.append(MessageBundles.getProjectViewProps().getString(
				"ui.readOnly_replace_elements_dialog.msg.label"));
		label.setText(new String(msg));
		label.setEditable(false);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(label, BorderLayout.NORTH);
		panel.add(jpanel, BorderLayout.CENTER);
		return panel;
	}


	/**
	 * For a tagged value, the parent column shows the owning model element, qualified as
	 * parent::name when a parent name exists; for example, owner "Order" under "Sales" gives
	 * "Sales::Order". Other Searchable values give their parent name, and anything else gives an
	 * empty string.
	 */
	private String getParentText(TypedValue tv) {
		Object elem = tv.getValue();
		if (elem instanceof UTaggedValue) {
			UModelElement me = ((UTaggedValue) elem).getInvTaggedValue();
			String st = me.getNameString();
			String parentName = me.getParentName();
			if (!"".equals(parentName)) {
				st = parentName + "::" + st;
			}
			return st;
		} else if (elem instanceof Searchable) {
			return ((Searchable) elem).getParentName();
		} else {
			return "";
		}
	}


	/**
	 * Kind starts as the element's searchable type. For type "normal" on a tagged value, two fixed
	 * tags and any tag starting with "uc." replace it with a specific label. For the three alias
	 * types, the matching label is appended after a space. "definition" and unknown types keep the
	 * base kind, and values that are not Searchable give an empty string.
	 */
	private String getKindText(TypedValue tv) {
		String kind = "";
		String type = tv.getType();
		Object elem = tv.getValue();
		if (elem instanceof Searchable) {
			kind = ((Searchable) elem).getSearchableTypeString();
			if ("normal".equals(type)) {
				if (elem instanceof UTaggedValue) {
					String tag = ((UTaggedValue) elem).getTag().toString();
					if (tag.equals("jude.dfd.id")) {
						kind = MessageBundles.getProjectViewProps()
								.getString("projectview.tab.search.panel.kind.dfd.id.label");
					} else if (tag.equals("jude.dfd.operation")) {
						kind = MessageBundles.getProjectViewProps()
								.getString("projectview.tab.search.panel.kind.dfd.operator.label");
					} else if (tag.startsWith("uc.")) {
						kind = MessageBundles.getProjectViewProps()
								.getString("projectview.tab.search.panel.kind.uc.description.label");
					}
				}
			} else if ("alias1".equals(type)) {
				kind += " "
						+ MessageBundles.getProjectViewProps()
								.getString("projectview.tab.search.panel.kind.alias1.label");
			} else if ("alias2".equals(type)) {
				kind += " "
						+ MessageBundles.getProjectViewProps()
								.getString("projectview.tab.search.panel.kind.alias2.label");
			} else if ("alias3".equals(type)) {
				kind += " "
						+ MessageBundles.getProjectViewProps()
								.getString("projectview.tab.search.panel.kind.physical.label");
			} else if ("definition".equals(type)) {
			}
		}

		return kind;
	}


	/**
	 * Escape sets the cancel result and hides the dialog, the same as the Cancel button.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		int keyCode = e.getKeyCode();
		if (keyCode == KeyEvent.VK_ESCAPE) {
			result = 2;
			this.setVisible(false);
		}
	}

}
