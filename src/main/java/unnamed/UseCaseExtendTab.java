/*
 * Shows the Extend relationships of a use case in a three-column table of name, other use case and
 * type, with a delete button that fires the DeleteExtendFromPropView command. applyModel fills the
 * rows, registers the tab's observer on each Extend and its other use case, and records the
 * Extends in row order. getModelParameters reads the edited names back from those rows, and
 * getSelectedExtends maps selected rows to Extends. remove detaches the observer from the elements
 * registered by the last applyModel.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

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
 * ユースケースに対する Extend の定義を持つタブ ペインです。
 * 
 */
public class UseCaseExtendTab extends ModelTab {

	/**
	 * Extend のテーブルです。
	 * 
	 */
	protected JTable table = null;

	/**
	 * Extend のテーブルモデルです。
	 * 
	 */
	protected DefaultTableModel tableModel = null;

	/**
	 * 観測者を外す時用です。
	 * 
	 */
	private List observedElements = new ArrayList();

	/**
	 * パラメータを作る時用のリストです。
	 * 
	 */
	private List extendList = new ArrayList();

	/**
	 * Listener attached to the name column's cell editor; it carries the update command name.
	 */
	private CellEditListener cellEditListener = new CellEditListener(
			ValidationCommands.getUpdateCommandName());

	/**
	 * タブの内容を作ります。
	 * 
	 */
	@Override
	protected void initTab() {
		JPanel panel = new JPanel(new BorderLayout());

		/*
		 * テーブルモデルを作成します。
		 */
		tableModel = new ExtendTableModel(this);
		tableModel.addColumn(localize("projectview.table.header.name.label"));
		tableModel
				.addColumn(localize("projectview.table.header.to_end_class.label")); 
		tableModel.addColumn(localize("projectview.table.header.extend_type.label")); 

		table = new RowHeightTable(tableModel);
		table.setShowGrid(false); 

		// セルエディタを追加します。
		int col = JomtUtilities.getColumnIndex(table, localize("projectview.table.header.name.label"));
		table.getCellEditor(0, col).addCellEditorListener(cellEditListener);

		// ボタンをセットします。
		JPanel buttonPanel = new JPanel();
		JButton delBtn = new JButton(localize("projectview.button.delete.label"));
		// ハンドラを追加します。
		delBtn.addActionListener(new CommandAction(
				"DeleteExtendFromPropView")); 
		buttonPanel.add(delBtn);
		this.setMinimumHeight(table);

		// パネルに組み込み、タブパネル要素に設定します。
		panel.add(BorderLayout.CENTER, new JScrollPane(table));
		panel.add(BorderLayout.SOUTH, buttonPanel);
		add(panel);
	}

	/**
	 * Unregisters the observer from every element recorded by the last applyModel.
	 */
	public void remove() {
		super.remove();
		// 観測者を解除します。
		for (int i = 0; i < observedElements.size(); i++) {
			((UModelElement) observedElements.get(i))
					.deleteObserver(observer);
		}
	}

	@Override
	public void applyModel() {
		init();
		if (!(model instanceof UUseCase)) {
			return;
		}
		setToolbarsEnabled(false);

		UUseCase useCase = (UUseCase) model;
		// 観測対象をクリアします。

		// 観測者を解除します。
		for (int i = 0; i < observedElements.size(); i++) {
			((UModelElement) observedElements.get(i))
					.deleteObserver(observer);
		}
		// Observers from the previous call were removed just above. Clearing both lists here keeps
		// them describing only the current use case, with extendList in table row order.
		observedElements.clear();
		extendList.clear();


		//リストを取得します。
		List extend = useCase.getExtend();
		int extendSize = extend.size();
		List extendBaseInv = useCase.getExtendBaseInv();
		int extendBaseInvSize = extendBaseInv.size();

		// テーブルの対応する列インデックスを取得します。
		int nameIdx = JomtUtilities.getColumnIndex(table, localize("projectview.table.header.name.label"));
		int toClassIdx = JomtUtilities.getColumnIndex(table,
				localize("projectview.table.header.to_end_class.label")); 
		int extendTypeIdx = JomtUtilities.getColumnIndex(table, localize("projectview.table.header.extend_type.label")); 

		// テーブルの行数を設定します。
		tableModel.setNumRows(extendBaseInvSize + extendSize);

		// 基底ユースケースごとのループです。
		for (int i = 0; i < extendBaseInvSize; i++) {
			// Rows 0 to extendBaseInvSize-1 hold the Extends in which this use case is the base;
			// the second column shows the extension, and the type reads "Base".
			UExtend extendElement = (UExtend) extendBaseInv.get(i);
			UUseCase extensionUseCase = extendElement
					.getExtension();
			tableModel.setValueAt(extendElement, i, nameIdx);
			tableModel.setValueAt(extensionUseCase, i, toClassIdx);
			tableModel.setValueAt("Base", i, extendTypeIdx); 
			observedElements.add(extendElement);
			observedElements.add(extensionUseCase);

			// 観測者に登録しておきます。
			extendElement.addObserver(observer);
			extensionUseCase.addObserver(observer);
			extendList.add(extendElement);
		}

		// 拡張側の Extend ごとのループです。
		for (int i = extendBaseInvSize; i < (extendBaseInvSize + extendSize); i++) {
			// The remaining rows hold the Extends in which this use case is the extension, offset
			// by the base count. With 2 base Extends and 1 own Extend, row 2 reads extend.get(0)
			// and shows its base use case with the type "Addition".
			UExtend extendElement = (UExtend) extend.get(i
					- extendBaseInvSize);
			UUseCase baseUseCase = extendElement
					.getBase();
			tableModel.setValueAt(extendElement, i, nameIdx);
			tableModel.setValueAt(baseUseCase, i, toClassIdx);
			tableModel.setValueAt("Addition", i, extendTypeIdx); 

			// Extend と基底ユースケースを、観測対象に追加します。
			observedElements.add(extendElement);
			observedElements.add(baseUseCase);

			// 観測者に登録しておきます。

			extendElement.addObserver(observer);
			baseUseCase.addObserver(observer);
			extendList.add(extendElement);
		}

		// Drops any edit in progress and any selection, since both refer to rows of the previous
		// contents.
		table.removeEditor();
		table.clearSelection();

		// UI上の設定です。
		repaint();
		setToolbarsEnabled(true);
	}

	public List getModelParameters() {
		List parameters = new ArrayList();

		// The cell being edited, if any, is noted so its pending text can be committed before
		// reading.
		int row = this.table.getEditingRow();
		int col = this.table.getEditingColumn();

		// 名前を持つパラメータを作成し、リストに追加します。
		for (int i = 0; i < this.extendList.size(); i++) {

			// Extend 要素です。
			UExtend extendElement = (UExtend) this.extendList
					.get(i);

			ModelParameters extend = new ModelParameters(extendElement,
					1, UExtend.class);

			// 名前列のインデックスです。
			int nameIdx = JomtUtilities.getColumnIndex(table,
					localize("projectview.table.header.name.label"));
			Object value;

			// 現在編集中なら、編集を終了しておきます。
			if (i == row && nameIdx == col) {
				DefaultCellEditor editor = (DefaultCellEditor) table
						.getCellEditor(i, nameIdx);
				// 編集を終了します。
				editor.stopCellEditing();
			}

			// 値を取得します。
			value = table.getValueAt(i, nameIdx);

			// 値が null のときは null を返します。
			if (value == null) {
				// A single null name cell makes the whole result null, discarding the parameters
				// built for earlier rows.
				return null;
			}

			// 名前を保持します。
			extend.put("n0", value.toString());

			// パラメータを追加します。
			parameters.add(extend);
		}
		return parameters;
	}

	public String getTabName() {
		return localize("projectview.tab.extend.label");
	}

	/**
	 * 選択中のEXTENDを取得します。
	 * 
	 */
	public Iterator getSelectedExtends() {
		// Row indexes map straight into extendList, which holds the Extends in the same order as
		// the table rows.
		int[] rows = table.getSelectedRows();
		List list = new ArrayList();
		for (int i = 0; i < rows.length; i++) {
			list.add(this.extendList.get(rows[i]));
		}
		return list.iterator();
	}
}
