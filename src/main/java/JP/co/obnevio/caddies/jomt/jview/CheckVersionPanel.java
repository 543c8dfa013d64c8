/*
 * Shows released versions in a table with a version column and a date column, plus a can-use
 * column when the constructor's flag is true. The constructor fixes the column set, builds the
 * table on a SortableTableModel sorted by the version column, and wraps it in a scroll pane. It
 * also registers this panel as the header's mouse listener and as the selection listener.
 * reloadTable later asks UpdateChecker for ReleaseInfo entries and swaps in a fresh model built
 * from them. getCheckedItems reads back the version cells of rows whose check cell holds true.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;

import JP.co.obnevio.caddies.jomt.jmodel.ReleaseInfo;
import JP.co.obnevio.caddies.jomt.jutil.UpdateChecker;
import unnamed.PlainTableModel;
import unnamed.RowHeightTable;
import unnamed.SortableTableModel;

/**
 * バージョンの一覧を表示するパネル クラス.<br>
 * 
 */
public class CheckVersionPanel extends AbstractSelectionView {

	/** テーブルヘッダ バージョン */
	protected static final String versionHeader = localize(
			"ui.check_version_dialog_version.label");

	/** テーブルヘッダ 日付 */
	protected static final String dateHeader = localize(
			"ui.check_version_dialog_date.label");

	/** 入力可否 */
	protected static final String canUseHeader = localize(
			"ui.check_version_dialog_can_use.label");

	/**
	 * Cell texts for the can-use column; canUseText picks one of the two from
	 * ReleaseInfo.canUse().
	 */
	protected static final String canUseYes = localize(
			"ui.check_version_dialog_can_use_y.label");

	protected static final String canUseNo = localize(
			"ui.check_version_dialog_can_use_n.label");

	private List versionList = null;
	
	/**
	 * Decides both how many headers initTable creates (3 or 2) and how many cells buildRows fills
	 * per row, so the two stay in step.
	 */
	private boolean withCanUse = true;

	/**
	 * テーブルを再ロードします。<br>
	 */
	public void reloadTable(){
		// Rows are sized from the current header count, so the new model keeps the column set
		// chosen at construction.
		Object[][] datas = buildRows(columnNames.length, withCanUse);

		tableModel = new PlainTableModel(datas, columnNames);

		table.setModel(tableModel);
	}

	
	/**
	 * コンストラクタ.<br>
	 * 
	 * @param withCanUse trueならバージョン可否の列を表示,falseなら表示しない
	 */
	public CheckVersionPanel(boolean withCanUse) {

		// Assigned before initTable, which reads it to pick the columns.
		this.withCanUse = withCanUse;
		
		setLayout(new BorderLayout());

		initTable();

		scrollPane = new JScrollPane(table);

		add(BorderLayout.CENTER, scrollPane);
	}

	private void initTable() {

		if (withCanUse) {
			// テーブルヘッダ名の作成
			columnNames = new String[3];
			columnNames[0] = versionHeader;
			columnNames[1] = dateHeader;
			columnNames[2] = canUseHeader;
		} else {
			// テーブルヘッダ名の作成
			columnNames = new String[2];
			columnNames[0] = versionHeader;
			columnNames[1] = dateHeader;
		}
		// テーブル要素
		Object[][] rowDatas = createRows(columnNames.length, withCanUse);

		tableModel = new SortableTableModel(rowDatas, columnNames);

		table = new RowHeightTable(tableModel);

		table.setShowGrid(true);

		table.getColumnModel().setColumnMargin(0);

		table.setRowSelectionAllowed(true);

		tableModel.sortByColumn(findColumnIndex(table, versionHeader));

		table.getTableHeader().addMouseListener(this);

		table.getSelectionModel().addListSelectionListener(this);
	}

	private Object[][] createRows(int columnSize, boolean withCanUse) {
		return null;
	}

	/**
	 * Example with withCanUse true and two releases: the result is a 2 by 3 array, each row
	 * holding version, date and the can-use text; with false it is 2 by 2.
	 */
	private Object[][] buildRows(int columnSize, boolean withCanUse){
		
		// 行要素の作成
		versionList = loadVersions();

		// No releases gives null rather than an empty array.
		if (versionList == null || versionList.size() == 0) {
			return null;
		}
		Object[][] result = new Object[versionList.size()][columnSize];

		Iterator i = versionList.iterator();

		int col = 0;
		int row = 0;

		while (i.hasNext()) {
			col = 0;

			ReleaseInfo info = (ReleaseInfo) i.next();

			if (withCanUse){
				result[row][col++] = info.getVersion();

				result[row][col++] = info.getDate();

				// 入力可否
				result[row][col++] = canUseText(info.canUse());
			} else {
				result[row][col++] = info.getVersion();

				result[row][col++] = info.getDate();
			}
			row++;
		}
		
		return result;
	}
	
	private List loadVersions(){

		List infoList = new ArrayList();

		// Both arguments are passed as given, and whatever list comes back goes straight to
		// buildRows; if that list is null, buildRows treats it as no rows.
		infoList = UpdateChecker.checkForUpdate(
				300000, true);

		return infoList;
	}

	private String canUseText(boolean can) {
		if (can) {
			return canUseYes;
		} else {
			return canUseNo;
		}
	}

	@Override
	public List getCheckedItems(){
		List result = new ArrayList();

		// When the lookup for the header "C" gives an index outside the table's columns, the
		// result is an empty list.
		int colCheck = findColumnIndex(table, "C");

		if (colCheck < 0 || colCheck >= table.getColumnCount()) {
			return result;
		}

		int colName = findColumnIndex(table, versionHeader);

		for (int row = 0; row < table.getRowCount(); row++){

			Object bool = table.getValueAt(
					row, colCheck);

			// Only cells holding Boolean true count; any other value in the column is skipped.
			if (bool instanceof Boolean && ((Boolean) bool).booleanValue()){

				Object item = table.getValueAt(
						row, colName);

				result.add(item);

			}

		}

		return result;
	}

	@Override
	public void valueChanged(ListSelectionEvent e){

	}

}
