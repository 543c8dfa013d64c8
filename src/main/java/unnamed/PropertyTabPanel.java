/*
 * Lists a classifier's ports and its owned attributes that are not structural features in a table
 * where only the name column is editable, and turns the names back into ModelParameters entries.
 * applyModel rebuilds elements and the rows together, so row i pairs with elements.get(i), and
 * registers the inherited observer on each element; the next applyModel and remove detach it
 * again. Before display, removeAssociatedEnds drops one end of any association that has an end
 * with an unknown type.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jmodel.ConnectorAssociations;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

/**
 * Property table panel
 */
public class PropertyTabPanel extends ModelTab {

	/** table */
	protected JTable table = null;

	/** table tablemodel*/
	protected DefaultTableModel tableModel = null;

	/** property one to one corresponds row of table. */
	protected List  elements = new ArrayList();

	protected String[] columnNames = null;

	/**
	 * Localized header labels, evaluated once when the class loads. Column lookups use them to
	 * find indexes, and PropertyTableModel compares header names with them to decide which cells
	 * are editable.
	 */
	protected static final String NAME_COLUMN =
		localize("projectview.table.header.name.label"); //$NON-NLS-1$

	protected static final String CLASS_NAME_COLUMN =
		localize("projectview.table.header.class_name.label"); //$NON-NLS-1$

	protected static final String ASSOCIATION_NAME_COLUMN =
		localize("projectview.table.header.association_name.label"); //$NON-NLS-1$

	protected static final String DEPEND_TYPE_COLUMN =
		localize("projectview.table.header.depend_type.label"); //$NON-NLS-1$

	/**
	 * Listener attached to the name, class name and association editors in initTab.
	 */
	private CellEditListener editListener =
		new CellEditListener(ValidationCommands.getUpdateCommandName());

	@Override
	protected void initTab(){
		JPanel contentPanel = new JPanel(new BorderLayout());

		tableModel = new PropertyTableModel(this);
		tableModel.addColumn(NAME_COLUMN);
		tableModel.addColumn(CLASS_NAME_COLUMN);
		tableModel.addColumn(ASSOCIATION_NAME_COLUMN);
		tableModel.addColumn(DEPEND_TYPE_COLUMN);

		this.table = JomtUtilities.getTooltipedTable();
		table.setModel(tableModel);

		table.setShowGrid(false);
		table.setSurrendersFocusOnKeystroke(true);
		// PropertyTableModel keeps DefaultTableModel's Object column class, so this renderer
		// becomes the default for every column, not only the depend type column.
		table
			.setDefaultRenderer(
				table.getColumnClass(3),
				new ImageIconCellRenderer());

		int column = JomtUtilities.getColumnIndex(this.table, NAME_COLUMN);
		TableCellEditor nameCellEditor = table.getCellEditor(0, column);
		nameCellEditor.addCellEditorListener(editListener);

		column = JomtUtilities.getColumnIndex(this.table, CLASS_NAME_COLUMN);
		TableCellEditor typeCellEditor = table.getCellEditor(0, column);
		// Removing before adding keeps editListener registered only once, even when this lookup
		// returns the same shared editor as the name column.
		typeCellEditor.removeCellEditorListener(editListener);
		typeCellEditor.addCellEditorListener(editListener);

		column = JomtUtilities.getColumnIndex(this.table, ASSOCIATION_NAME_COLUMN);
		TableCellEditor asscEditor = table.getCellEditor(0, column);
		asscEditor.removeCellEditorListener(editListener);
		asscEditor.addCellEditorListener(editListener);

		// button panel
		JPanel buttonPanel = new JPanel();
		JButton deleteButton = new JButton(localize("projectview.button.delete.label")); //$NON-NLS-1$
		deleteButton.addActionListener(new CommandAction("DeletePropertyFromPropView")); //$NON-NLS-1$
		buttonPanel.add(deleteButton);

		// layout
		contentPanel.add("Center", new JScrollPane(table)); //$NON-NLS-1$
		contentPanel.add("South", buttonPanel); //$NON-NLS-1$
		this.add(contentPanel);

	} // initTab

	/**
	 * Detaches the inherited observer from every listed element, undoing the registration made in
	 * applyModel.
	 */
	@Override
	public void remove() {
		super.remove();
		for (int i = 0; i < elements.size(); ++i) {
			UModelElement elem = (UModelElement) elements.get(i);
			elem.deleteObserver(observer);
		}
	} // remove

	@Override
	public void applyModel() {
		init();
		setToolbarsEnabled(false);

		// Everything below casts model to UClassifier, so other models stop here.
		if(!(model instanceof UClassifier) ) {
			return;
		}
		// Observers are detached before the list is cleared, so elements from the previous model
		// stop notifying this tab.
		for (int i = 0; i < elements.size(); ++i) {
			UModelElement elem = (UModelElement) elements.get(i);
			elem.deleteObserver(observer);
		}
		elements.clear();
		int nameCol = JomtUtilities.getColumnIndex(this.table, NAME_COLUMN);
		int classNameCol = JomtUtilities.getColumnIndex(this.table, CLASS_NAME_COLUMN);
		int asscCol = JomtUtilities.getColumnIndex(this.table, ASSOCIATION_NAME_COLUMN);
		int dpCol = JomtUtilities.getColumnIndex(this.table, DEPEND_TYPE_COLUMN);
		loadAttributes();
		// Structural features are removed after loading, leaving only the owned attributes outside
		// that list; owned ports are then appended after them.
		elements.removeAll(((UClassifier)model).getStructuralFeatures());
		elements.addAll(((UClassifier)model).getOwnedPorts());
		tableModel.setNumRows(this.elements.size());
		for (int i=0; i< this.elements.size(); i++){
			((UModelElement) elements.get(i)).addObserver(observer);
			// Ports show their type and multiplicity with a blank association. Association ends
			// show their type, or the text UnknownType, together with their association. Elements
			// of any other kind get no cell values in this loop.
			if (elements.get(i) instanceof UPort){
				UPort element = (UPort) elements.get(i);
				TypeExpression classType = new TypeExpression(
										element.getType(),
										element.getMultiplicity()
										);
				table.setValueAt(element, i, nameCol);
				table.setValueAt(classType, i, classNameCol);
				table.setValueAt("", i, asscCol);
				ImageIcon icon = JomtUtilities2.getIconForProperty(element);
				table.setValueAt(icon, i, dpCol);
			} else if (elements.get(i) instanceof UAssociationEnd){
				UAssociationEnd end = (UAssociationEnd) elements.get(i);
				table.setValueAt(end, i, nameCol);
				table.setValueAt(getEndTypeOrUnknown(end), i, classNameCol);
				table.setValueAt(end.getAssociation(), i, asscCol);
				ImageIcon icon = JomtUtilities2.getIconForProperty(end) ;
				table.setValueAt(icon, i, dpCol);
			} 
		}
		table.removeEditor();
		table.clearSelection();
		table.repaint();
		setToolbarsEnabled(true);
		
	} // applyModel

	/**
	 * List of ModelParameters to be evaluated. 
	 * @return List of ModelParameters which should be evaluated.
	 */
	@Override
	public List getModelParameters() {
		// Builds one entry per element, carrying only its name, and every element must be a
		// UProperty. If any name cell is null, the whole result is null rather than a partial
		// list.
		List params = new ArrayList();
		int selectedRow = table.getEditingRow();
		int selectedColumn = table.getEditingColumn();

		for (int i = 0; i < elements.size(); i++) {
			UProperty attr = (UProperty) elements.get(i);
			ModelParameters target = new ModelParameters(attr, 1, UProperty.class);

			// name
			int nameCol = JomtUtilities.getColumnIndex(this.table, NAME_COLUMN);
			Object value = null;
			// Committing an open name edit first puts the typed text into the model before it is
			// read.
			if ((i == selectedRow) && (nameCol == selectedColumn))
			{
				((DefaultCellEditor)table.getCellEditor(i, nameCol)).stopCellEditing();
			}
			
			Object obj = table.getValueAt(i, nameCol);
			if(obj == null)
				return null;
			else
				target.put("n0", obj.toString());
			params.add(target);
		} // for

		return params;
	} // getModelParameters

	/**
	 * Returns the tab name.
	 * 
	 * @return Returns the tab name.
	 */
	@Override
	public String getTabName() {
        return localize("projectview.tab.property.label"); //$NON-NLS-1$
	}

	/**
	 * Returns an iterator that contains all the selected elements.
	 * @return The iterator that contains all the selected elements.
	 */
	public Iterator getSelectedElements() {
		// Selected row indexes map straight to positions in elements.
		int[] rows = table.getSelectedRows();
		List list = new ArrayList();
		for (int i = 0; i < rows.length; i++) {
			list.add(elements.get(rows[i]));
		}
		return list.iterator();
	}

	/**
	 * Adds the owned attributes after removeAssociatedEnds has dropped ends whose association has
	 * an end with an unknown type.
	 */
	private void loadAttributes(){
		List attributes = CollectionUtil.copy(((UClassifier)model).getOwnedAttributes());
		removeAssociatedEnds(attributes);
		elements.addAll(attributes);
	}

	private void removeAssociatedEnds(List attributes){
		// Loops over an array snapshot, so removals from attributes do not disturb the iteration.
		Object[] t = attributes.toArray();
		for (int i=0; i<t.length; i++){
			if (t[i] instanceof UAssociationEnd){
				UAssociationEnd end = (UAssociationEnd) t[i];
                if(ConnectorAssociations.isTypeUnknown(end)) {
                    removeOppositeEnd(end, attributes);
				}
			}
		}
	}

	/**
	 * Expects the association to have at least two connections. If connection 0 has an unknown
	 * type, connection 1 is removed; otherwise connection 0 is. Example: an unknown end at index 0
	 * with a known end at index 1 removes index 1, and when both ends are unknown, index 1 is
	 * removed whichever end was passed.
	 */
	private void removeOppositeEnd(UAssociationEnd end, List attributes){
		UAssociation association = end.getAssociation();
		UAssociationEnd oppositeEnd = (UAssociationEnd) association.getConnections().get(0);
		if (ConnectorAssociations.isTypeUnknown(oppositeEnd) == true){
			attributes.remove(association.getConnections().get(1));
		} else {
			attributes.remove(oppositeEnd);
		}
	}

	/**
	 * Ends with an unknown type show the text UnknownType in the class name column instead of
	 * their type.
	 */
	private Object getEndTypeOrUnknown(UAssociationEnd end){
        if(ConnectorAssociations.isTypeUnknown(end)) {
			return "UnknownType";
		} else { 
			return end.getType();
		}
	}
}
