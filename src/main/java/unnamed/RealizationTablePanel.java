/*
 * Lists a classifier's usage dependencies, except those ClassifierUtil.isUseDependency flags, in a
 * three-column table. The columns show the usage, the element at its other end, and whether the
 * classifier is the supplier or the client. applyModel rebuilds the rows, usageList and observer
 * registrations from the model. Row i of the table and entry i of usageList hold the same UUsage,
 * which getModelParameters and getSelectedUsages rely on. observedElements records each element
 * given the observer, so it can be detached later.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;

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

/**
 * 実現タブパネル
 */
public class RealizationTablePanel extends ModelTab {
    protected JTable realizationTable = null;
    protected DefaultTableModel tableModel = null;
    /**
     * Filled in pairs, each usage followed by its opposite element. remove and the next applyModel
     * walk this list to call deleteObserver.
     */
    private List observedElements = new ArrayList();
    /**
     * Kept in table row order: supplier-side usages first, then client-side ones.
     */
    private List usageList = new ArrayList();
    private CellEditListener editListener = new CellEditListener(ValidationCommands.getUpdateCommandName());

    @Override
    protected void initTab() {
	// オブジェクト初期化
	JPanel contentPanel = new JPanel(new BorderLayout());

	// テーブルモデル初期化
	tableModel = new RealizationPanelTableModel(this);
	tableModel.addColumn(localize("projectview.table.header.name.label"));
	tableModel.addColumn(localize("projectview.table.header.to_end_class.label"));
	tableModel.addColumn(localize("projectview.table.header.realization_type.label"));

	// テーブル初期化
	realizationTable = new RowHeightTable(tableModel);
	realizationTable.setShowGrid(false);

	// Columns are located by header text, not by position. The standard JTable chooses an editor
	// by column, not by row, so row 0 here does not limit the listener to the first row.
	int idx = JomtUtilities.getColumnIndex(realizationTable, localize("projectview.table.header.name.label"));
	realizationTable.getCellEditor(0, idx).addCellEditorListener(editListener);

	// 削除ボタン追加
	JPanel buttonPanel = new JPanel();
	JButton delbuton = new JButton(localize("projectview.button.delete.label"));
	delbuton.addActionListener(new CommandAction("DeleteRealizationFromPropView"));

	buttonPanel.add(delbuton);

	// 最終組立
	contentPanel.add(BorderLayout.CENTER, new JScrollPane(realizationTable));
	contentPanel.add(BorderLayout.SOUTH, buttonPanel);

	add(contentPanel);
    }

    @Override
    public void remove() {
	super.remove();
	// Detaches the observer from every element registered by the last applyModel.
	for (int i = 0; i < observedElements.size(); i++) {
	    ((UModelElement) observedElements.get(i)).deleteObserver(observer);
	}
    }

    @Override
    public void applyModel() {
	init();
	// For a model that is not a UClassifier, this returns after init() and leaves the previous
	// rows in place.
	if (!(model instanceof UClassifier)) return;
	setToolbarsEnabled(false);

	UClassifier component = (UClassifier) model;
	// Previous elements are detached before the lists are cleared. Otherwise they would keep
	// notifying this tab after another model is shown.
	for (int i = 0; i < observedElements.size(); i++) {
	    ((UModelElement) observedElements.get(i)).deleteObserver(observer);
	}
	observedElements.clear();
	usageList.clear();


	List clientDependencys = component.getClientDependencys();
	List supplierDependencys = component.getSupplierDependencys();

	int nameColIdx = JomtUtilities.getColumnIndex(realizationTable, localize("projectview.table.header.name.label"));
	int fromEndColIdx = JomtUtilities.getColumnIndex(realizationTable, localize("projectview.table.header.to_end_class.label"));
	int typeColIdx = JomtUtilities.getColumnIndex(realizationTable, localize("projectview.table.header.realization_type.label"));

	// 行数初期化
	int rowlen = 0;
	// Rows are counted first, using the same filter as the fill loops, so setNumRows matches
	// exactly. For example, suppliers [use-dependency usage, plain usage, non-usage] plus two
	// plain client usages give 3 rows. The supplier usage is row 0, and the client usages are rows
	// 1 and 2.
	for (int i = 0; i < supplierDependencys.size(); i++) {
	    if (!(supplierDependencys.get(i) instanceof UUsage) || ClassifierUtil.isUseDependency((UUsage) supplierDependencys.get(i))) {
		continue;
	    }
	    rowlen++;
	}
	for (int i = 0; i < clientDependencys.size(); i++) {
	    if (!(clientDependencys.get(i) instanceof UUsage) || ClassifierUtil.isUseDependency((UUsage) clientDependencys.get(i))) {
		continue;
	    }
	    rowlen++;
	}

	tableModel.setNumRows(rowlen);

	// 行内容設定
	int count = 0;
	for (int i = 0; i < supplierDependencys.size(); i++) {
	    // UUsage 以外と除外対象は排除
	    if (!(supplierDependencys.get(i) instanceof UUsage)
		|| (supplierDependencys.get(i) instanceof UUsage
		    && ClassifierUtil.isUseDependency((UUsage) supplierDependencys.get(i)))) {
		continue;
	    }

	    UUsage realization = (UUsage) supplierDependencys.get(i);
	    // Only the first client is taken as the opposite end.
	    UModelElement opposite = (UModelElement) realization.getClient().get(0);

	    tableModel.setValueAt(realization, count, nameColIdx);
	    tableModel.setValueAt(opposite, count, fromEndColIdx);
	    // "Supplier" means this classifier is the usage's supplier. The second loop writes
	    // "Client" for the reverse.
	    tableModel.setValueAt("Supplier", count, typeColIdx);
	    count++;

	    observedElements.add(realization);
	    observedElements.add(opposite);
	    realization.addObserver(observer);
	    opposite.addObserver(observer);
	    usageList.add(realization);
	}
	for (int i = 0; i < clientDependencys.size(); i++) {
	    // UUsage 以外と除外対象は排除
	    if (!(clientDependencys.get(i) instanceof UUsage)
		|| (clientDependencys.get(i) instanceof UUsage
		    && ClassifierUtil.isUseDependency((UUsage) clientDependencys.get(i)))) {
		continue;
	    }

	    UUsage realization = (UUsage) clientDependencys.get(i);
	    UModelElement opposite = (UModelElement) realization.getSupplier().get(0);

	    tableModel.setValueAt(realization, count, nameColIdx);
	    tableModel.setValueAt(opposite, count, fromEndColIdx);
	    tableModel.setValueAt("Client", count, typeColIdx);

	    count++;

	    observedElements.add(realization);
	    observedElements.add(opposite);
	    realization.addObserver(observer);
	    opposite.addObserver(observer);
	    usageList.add(realization);
	}

	// Dropping any open editor and clearing the selection keeps a stale edit or selected index
	// from applying to the rebuilt rows.
	realizationTable.removeEditor();
	realizationTable.clearSelection();
	realizationTable.repaint();

	setToolbarsEnabled(true);
    }

    @Override
    public List getModelParameters() {
	List parameterList = new ArrayList();

	// JTable reports -1 for both when no cell is being edited, so the check below then never
	// matches.
	int selectedRowIdx = realizationTable.getEditingRow();
	int selectedColIdx = realizationTable.getEditingColumn();

	for (int i = 0; i < usageList.size(); i++) {
	    UUsage aModel = (UUsage) usageList.get(i);

	    // パラメータオブジェクト生成(モデル要素を設定)
	    ModelParameters parameters = new ModelParameters(aModel, 1, UUsage.class);
	    // 名前属性
	    int nameColIdx = JomtUtilities.getColumnIndex(realizationTable, localize("projectview.table.header.name.label"));

	    String newName = null;
	    // 編集行と一致した場合は(セルが編集状態でも値取得できるようにするための措置)
	    if (i == selectedRowIdx && nameColIdx == selectedColIdx) {
		// Stopping the edit commits the typed text into the table. getValueAt below then returns
		// the new name, not the old value.
		DefaultCellEditor cellEditor = (DefaultCellEditor) realizationTable.getCellEditor(i, nameColIdx);
		// セル編集終了
		cellEditor.stopCellEditing();
	    }

	    Object val = realizationTable.getValueAt(i, nameColIdx);
	    // A single null name cell makes the whole method return null, discarding parameters
	    // already built for earlier rows.
	    if (val == null) {
		return null;
	    }
	    // An unedited cell still holds the UUsage object, so its name comes from that object's
	    // toString. An edited cell holds the typed text.
	    newName = val.toString();

	    parameters.put("n0", newName);
	    parameterList.add(parameters);
	}
	return parameterList;
    }

    @Override
    public String getTabName() {
	return localize("projectview.tab.realization.label");
    }

    /**
     * Maps each selected row index straight to usageList. This relies on the row order matching
     * usageList as applyModel left it.
     */
    public Iterator getSelectedUsages() {
	int[] rowIndexes = realizationTable.getSelectedRows();
	List models = new ArrayList();
	for (int i = 0; i < rowIndexes.length; i++) {
	    models.add(usageList.get(rowIndexes[i]));
	}
	return models.iterator();
    }
}
