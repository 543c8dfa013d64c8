/*
 * Lists, for the classifier in the model, one row per association it takes part in. Each row shows
 * the association in the name column and the class at the other end beside it. applyModel rebuilds
 * the rows, keeps the associations list in row order, and puts the shared observer on every shown
 * association and end class; remove and the next applyModel detach it again. getModelParameters
 * sends each row's name, and getSelectedAssociations maps selected rows back through the same
 * list.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * 関連付けテーブルを持つパネル。
 *
 */
public class AssociationTablePanel extends ModelTab {
	
	/** Logger */
	private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(AssociationTablePanel.class);

	protected DefaultTableModel tableModel = null;

	protected JTable table = null;

	/**
	 * Every element given the observer by applyModel, kept so the observer can be removed again.
	 */
	private List observedElements = new ArrayList();

	/**
	 * The association shown in row i sits at index i; getModelParameters and
	 * getSelectedAssociations depend on this.
	 */
	private List associations = new ArrayList();

	/**
	 * Built with the validation update command name and attached to the name column editor in
	 * initTab.
	 */
	private CellEditListener editListener = new CellEditListener(JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands.getUpdateCommandName());

	/**
	 * パネルを初期化します。
	 */
	@Override
	protected void initTab(){
		JPanel innerPanel = new JPanel(new BorderLayout());
		tableModel = new AssociationTableModel(this);
		tableModel.addColumn(localize("projectview.table.header.name.label"));
		tableModel.addColumn(localize("projectview.table.header.to_end_class.label"));
		table = new RowHeightTable(tableModel);
		table.setShowGrid(false);
		addTableMouseListeners(table);
		JScrollPane scroll = new JScrollPane(table);
		JPanel buttonPanel = new JPanel();
		JButton button = new JButton(localize("projectview.button.delete.label"));
		button.addActionListener(new CommandAction("DeleteAssociationFromPropView"));
		buttonPanel.add(button);
		innerPanel.add("Center", scroll);
		innerPanel.add("South", buttonPanel);
		add(innerPanel);

		int nameColumn = JP.co.obnevio.caddies.jomt.jutil.JomtUtilities.getColumnIndex(table, localize("projectview.table.header.name.label"));
		// Row 0 only serves to reach the editor object the table returns for the name column; the
		// listener is added to that object.
		table.getCellEditor(0, nameColumn).addCellEditorListener(editListener);
	}

	/**
	 * パネルを破棄し、監視しているモデル要素の監視を解除します。
	 */
	@Override
	public void remove(){
		super.remove();
		
		// 自分が監視しているモデル要素を解除
		for(int i=0; i<observedElements.size(); i++){
			UModelElement element = (UModelElement)observedElements.get(i);
			element.deleteObserver(observer);
		}
		
	}

	/**
	 * 内容を更新します。
	 */
	@Override
	public void applyModel(){
		
		this.init();
		
		// Toolbars stay disabled while the rows are rebuilt and are enabled again at the end.
		setToolbarsEnabled(false);
		UClassifier clazz = (UClassifier)model;
		List ends = JP.co.obnevio.caddies.golf.util.CollectionUtil.toList(clazz.getAssociationEnds());
		// Before the row count is taken, each connector end is removed together with every other
		// end of its association.
		removeAssociatedEnds(ends);
		// The row count is set before values are written, so setValueAt below has rows to write
		// into.
		tableModel.setNumRows(ends.size());

		// observeを初期化します。
		for (int i = 0; i < observedElements.size(); i++) {
			UModelElement element = (UModelElement)observedElements.get(i);
			element.deleteObserver(observer);
		}

		observedElements.clear();
		associations.clear();
		
		// Despite its name this is the index of the name column, which holds the association
		// object itself.
		int typeColumn = JP.co.obnevio.caddies.jomt.jutil.JomtUtilities.getColumnIndex(table
		                                       , localize("projectview.table.header.name.label"));
		int targetColumn = JP.co.obnevio.caddies.jomt.jutil.JomtUtilities.getColumnIndex(table
		                                 , localize("projectview.table.header.to_end_class.label"));

		for(int i=0; i<ends.size(); i++){
			UAssociationEnd thisEnd = (UAssociationEnd)ends.get(i);
			UAssociation association = thisEnd.getAssociation();
			associations.add(association);

			List connections = association.getConnections();
			if(connections.size() != 2){
				JP.co.obnevio.caddies.golf.util.DebugFlags.fail();
			}

			UAssociationEnd targetEnd;
			// The target is whichever connection is not this end; for example, with connections
			// [a, b] and this end b, the target is a.
			if(thisEnd == connections.get(0)){
				targetEnd = (UAssociationEnd)connections.get(1);
			} else {
				targetEnd = (UAssociationEnd)connections.get(0);
			}
			UModelElement classifier = targetEnd.getType();

			table.setValueAt(association, i, typeColumn);
			table.setValueAt(classifier, i, targetColumn);
			
			// Both elements are observed and recorded, so remove or the next applyModel can detach
			// them.
			classifier.addObserver(observer);
			association.addObserver(observer);

			observedElements.add(classifier);
			observedElements.add(association);
		}
		// Removing the editor drops any edit still open on the previous contents.
		table.removeEditor();
		table.clearSelection();
		table.repaint();
		setToolbarsEnabled(true);
	}

	/**
	 * タブの名称を取得します。
	 *
	 * @return タブの名称
	 */
	@Override
	public String getTabName(){
		return localize("projectview.tab.association.label");
	}

	/**
	 * モデルへのパラメータを設定します。
	 *
	 * @return モデルへのパラメータ
	 */
	@Override
	public List getModelParameters(){
		List parameters = new ArrayList();
		// Both are -1 when no cell is being edited, so no row matches below.
		int row = table.getEditingRow();
		int column = table.getEditingColumn();
		for(int i=0; i<associations.size(); i++){
			UAssociation association = (UAssociation)associations.get(i);
			ModelParameters parameter = new ModelParameters(association, 1, UAssociation.class);

			int nameColumn = JP.co.obnevio.caddies.jomt.jutil.JomtUtilities.getColumnIndex(table
			                                       , localize("projectview.table.header.name.label"));

			// この列のエディットが編集中の列と一致するとき 編集中のものを確実に編集完了させる
			if(i == row && nameColumn == column){
				javax.swing.table.TableCellEditor editor = table.getCellEditor(i,nameColumn);
				((javax.swing.DefaultCellEditor)editor).stopCellEditing();
			}

			// The cell may hold the UAssociation set by applyModel or text from an edit; its
			// toString is what is sent under the key n0.
			String name = table.getValueAt(i, nameColumn).toString();
			if (name == null) {
				JP.co.obnevio.caddies.golf.util.DebugFlags.fail();
			}
			parameter.put("n0", name);			
			parameters.add(parameter);
		}
		return parameters;
	}

	/**
	 * 選択されたデータのIteratorを取得します。
	 *
	 * @return 選択されたデータのIterator
	 */
	public Iterator getSelectedAssociations(){
		// Each selected row index picks the association at the same position in associations.
		int[] rows = table.getSelectedRows();
		List list = new ArrayList();
		for(int i=0; i<rows.length; i++){
			list.add(associations.get(rows[i]));
		}
		return list.iterator();
	}

	/**
	 * 条件に当てはまる関連端を、その関連の端ごとリストから削除します。
	 *
	 * @param list 端のリスト
	 */
	private void removeAssociatedEnds(List list){
		// The loop runs over a snapshot so that ends can be removed from the list meanwhile.
		// Example: for [e1, e2], where e1 is a connector end, every end of e1's association is
		// removed; this leaves [e2] unless e2 belongs to the same association.
		Object[] temp = list.toArray();
		for(int i=0; i<temp.length; i++){
			UAssociationEnd thisEnd = (UAssociationEnd)temp[i];
			if(JP.co.obnevio.caddies.jomt.jmodel.ConnectorAssociations.isConnectorEnd(thisEnd)){
				removeConnectedEnds(thisEnd, list);
			}
		}
	}

	/**
	 * 端につながる端をリストから削除します。
	 *
	 * @param end 元の端
	 * @param list 端のリスト
	 */
	private void removeConnectedEnds(UAssociationEnd end, List list){
		List connections = end.getAssociation().getConnections();
		for (Iterator i = connections.iterator(); i.hasNext();) {
			UAssociationEnd thisEnd = (UAssociationEnd)i.next();
			// List.remove(Object) drops the first equal element and does nothing for ends not in
			// the list.
			list.remove(thisEnd);
		}
	}
}
