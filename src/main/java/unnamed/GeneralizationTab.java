/*
 * Lists the generalizations around the selected classifier in a three-column table. Rows from
 * getGeneralizations come first and show each generalization's parent; rows from
 * getSpecializations follow and show each child. applyModel rebuilds the rows and keeps the
 * generalizations list aligned index-for-index with the table rows; getModelParameters and
 * getSelectedGeneralizations both depend on that alignment. Each listed generalization and its
 * displayed end are observed through the inherited observer until the next rebuild or remove.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class GeneralizationTab extends ModelTab {
	protected JTable generalizationTable = null;
	protected DefaultTableModel tableModel = null;
	/**
	 * Holds two entries per row, the generalization and the class shown in the end column, so they
	 * can all be detached later.
	 */
	private List observedElements = new ArrayList();
	/**
	 * One entry per table row, in row order; row i of the table is generalizations.get(i).
	 */
	private List generalizations = new ArrayList();
	private CellEditListener tableListener = new CellEditListener(
			ValidationCommands.getUpdateCommandName());

	/**
	 * Command name the delete button dispatches through CommandAction.
	 */
	private String deleteActionCommand = "DeleteGeneralizationFromPropView";

	@Override
	protected void initTab() {
		JScrollPane scrollComponent;
		JPanel generalizationsPanel = new JPanel(new BorderLayout());

		// Columns are added in name, end class, class type order; later code looks them up by
		// localized header rather than by fixed index.
		tableModel = new GeneralizationTableModel(this);

		tableModel.addColumn(localize("projectview.table.header.name.label"));
		tableModel.addColumn(localize("projectview.table.header.to_end_class.label"));
		tableModel.addColumn(localize("projectview.table.header.class_type.label"));

		generalizationTable = new RowHeightTable(tableModel);
		generalizationTable.setShowGrid(false);

		int column = JomtUtilities.getColumnIndex(generalizationTable, 
				localize("projectview.table.header.name.label"));
		// The listener, built with the validation update command name, is attached to the editor
		// returned for the name column.
		generalizationTable.getCellEditor(0, column).addCellEditorListener(
				tableListener);

		setMinimumHeight(generalizationTable);

		// Add Generalization Table
		scrollComponent = new JScrollPane(generalizationTable);

		// Add Delete Button
		JPanel buttonPanel = new JPanel();

		JButton deleteButton = new JButton(localize("projectview.button.delete.label"));
		deleteButton.addActionListener(new CommandAction(deleteActionCommand));

		buttonPanel.add(deleteButton);

		generalizationsPanel.add(BorderLayout.CENTER, scrollComponent);
		generalizationsPanel.add(BorderLayout.SOUTH, buttonPanel);

		add(generalizationsPanel);
	}

	@Override
	public void remove() {
		// Detaches the observer from every element registered by the last applyModel, so removed
		// tabs stop receiving model changes.
		super.remove();
		for (int i = 0; i < observedElements.size(); i++) {
			((UModelElement) observedElements.get(i)).deleteObserver(observer);
		}
	}

	@Override
	public void applyModel() {
		init();
		// A non-classifier model returns before the toolbars are disabled and leaves the previous
		// rows unchanged.
		if (!(model instanceof UClassifier)) {
			return;
		}
		setToolbarsEnabled(false);
		UClassifier classifier = (UClassifier) model;

		List generalizableElements = classifier.getGeneralizations();

		int rows0Size = generalizableElements.size();

		List ownedElements = classifier.getSpecializations();
		List specializations = new ArrayList();

		Iterator ownedIte = ownedElements.iterator();
		while(ownedIte.hasNext()){
			Object obj = ownedIte.next();
			// Entries that are not UGeneralization are dropped, and so are specializations whose
			// child classifier has an owning parameter. For example, 3 specializations with one
			// such child give 2 rows.
			if(obj instanceof UGeneralization){
				UGeneralization gene = (UGeneralization)obj;
				SimpleGeneralization simpleGene = new SimpleGeneralization(
						null, gene);
				// skip specializations whose child is owned by a template parameter
				if(simpleGene.getChild() instanceof UClassifier){
					if(((UClassifier)simpleGene.getChild()).getOwningParameter() != null){
						continue;
					}
				}
				specializations.add(obj);
			}
		}

		// Row count for the second block; these rows start at index rows0Size.
		int rows1Size = specializations.size();

		// Observers from the previous rebuild are removed before the list is cleared; otherwise
		// old elements would keep notifying this tab.
		for (int i = 0; i < observedElements.size(); i++) {
			((UModelElement) observedElements.get(i)).deleteObserver(observer);
		}

		observedElements.clear();
		generalizations.clear();

		int col_generalization_name = JomtUtilities.getColumnIndex(generalizationTable, 
				localize("projectview.table.header.name.label"));
		int col_generalization_ends = JomtUtilities.getColumnIndex(generalizationTable, 
				localize("projectview.table.header.to_end_class.label"));
		int col_generalization_classtype = JomtUtilities.getColumnIndex(generalizationTable, 
				localize("projectview.table.header.class_type.label"));

		// Sizes the table for both blocks at once; for example, 2 generalizations and 2 kept
		// specializations give 4 rows, with indices 2 and 3 for specializations.
		tableModel.setNumRows(rows0Size + rows1Size);

		// SuperClass
		for (int i = 0; i < rows0Size; i++) {
			UGeneralization generalization = (UGeneralization) generalizableElements
					.get(i);
			SimpleGeneralization simpleGeneralization = new SimpleGeneralization(
					null, generalization);
			UModelElement parent = simpleGeneralization.getParent();
			generalizationTable.setValueAt(generalization, i,
					col_generalization_name);
			generalizationTable.setValueAt(parent, i, col_generalization_ends);
			generalizationTable.setValueAt("SubClass", i,
					col_generalization_classtype);
			// Both the generalization and its parent are observed, so renaming either refreshes
			// the row.
			generalization.addObserver(observer);
			parent.addObserver(observer);
			observedElements.add(generalization);
			observedElements.add(parent);
			generalizations.add(generalization);
		}

		// SubClass
		for (int i = 0; i < specializations.size(); i++) {
			UGeneralization generalization = (UGeneralization) specializations
					.get(i);
			SimpleGeneralization simpleGeneralization = new SimpleGeneralization(
					null, generalization);
			UModelElement child = simpleGeneralization.getChild();
			// Offset by rows0Size so specialization rows follow the generalization rows without
			// overlap.
			generalizationTable.setValueAt(generalization, i + rows0Size,
					col_generalization_name);
			generalizationTable.setValueAt(child, i + rows0Size,
					col_generalization_ends);
			generalizationTable.setValueAt("SuperClass", i + rows0Size,
					col_generalization_classtype);
			generalization.addObserver(observer);
			child.addObserver(observer);
			observedElements.add(generalization);
			observedElements.add(child);
			generalizations.add(generalization);
		}

		// Drops any edit in progress and the old selection, whose row indices no longer match the
		// rebuilt rows.
		generalizationTable.removeEditor();
		generalizationTable.clearSelection();
		generalizationTable.repaint();
		setToolbarsEnabled(true);
	}

	@Override
	public String getTabName() {
		return localize("projectview.tab.generalization.label");
	}

	@Override
	public List getModelParameters() {
		List list = new ArrayList();
		// Editing position is read before the loop; if the name cell is mid-edit, stopCellEditing
		// commits the typed text into the table so getValueAt returns it.
		int editingRow = generalizationTable.getEditingRow();
		int editingColumn = generalizationTable.getEditingColumn();
		for (int i = 0; i < generalizations.size(); i++) {
			UGeneralization generalization = (UGeneralization) generalizations
					.get(i);
			ModelParameters mp = new ModelParameters(generalization,
					1,
					UGeneralization.class);
			String columnName = localize("projectview.table.header.name.label");
			int col = JomtUtilities.getColumnIndex(generalizationTable, columnName);
			if (i == editingRow && col == editingColumn) {
				DefaultCellEditor generalizationTableEditor = (DefaultCellEditor) generalizationTable
						.getCellEditor(i, col);
				generalizationTableEditor.stopCellEditing();
			}
			// The name cell holds either the generalization object from applyModel or the edited
			// text, and toString covers both cases.
			mp
					.put("n0", generalizationTable.getValueAt(i, col)
							.toString());
			list.add(mp);
		}
		return list;
	}

	/**
	 * Maps selected row indices through the row-aligned generalizations list and returns an
	 * iterator over a fresh list.
	 */
	public Iterator getSelectedGeneralizations() {
		int[] selectedRows = generalizationTable.getSelectedRows();
		List selectedGeneralizationList = new ArrayList();
		for (int i = 0; i < selectedRows.length; i++) {
			selectedGeneralizationList.add(generalizations
					.get(selectedRows[i]));
		}
		return selectedGeneralizationList.iterator();
	}
}
