/*
 * Read-only table that shows the items of one use case description template, one row per item in
 * template order. The column set is fixed at construction: five columns, or six with an initial
 * value column when UCDescriptionTemplate.isShowInitValue() is true. Cells are filled by header
 * lookup, so setRowValues works with either layout, and loadTemplate and addRow size the model
 * before filling it.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplateItem;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.util.Iterator;

import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import unnamed.RowHeightTable;

public class UCDescriptionTemplateTable extends RowHeightTable {

	/**
	 * Headers are localized once, when the class loads, and serve both as column titles and as
	 * lookup keys for findColumnIndex.
	 */
	private static final String ITEM_HEADER = localize(
			"projectview.table.header.item.label");
	private static final String LABEL_HEADER = localize(
			"projectview.table.header.label.label");
	private static final String TYPE_HEADER = localize(
			"projectview.table.header.type.label");
	private static final String INITIAL_VALUE_HEADER = localize(
			"projectview.table.header.initial_value.label");
	private static final String INITIAL_HEIGHT_HEADER = localize(
			"projectview.table.header.initial_height.label");
	private static final String DESCRIPTION_HEADER = localize(
			"projectview.table.header.description.label");

	public UCDescriptionTemplateTable() {
		String[] as = null;
		if (UCDescriptionTemplate.isShowInitValue())
			as = new String[] { ITEM_HEADER, LABEL_HEADER, TYPE_HEADER,
					INITIAL_HEIGHT_HEADER, INITIAL_VALUE_HEADER,
					DESCRIPTION_HEADER };
		else
			as = new String[] { ITEM_HEADER, LABEL_HEADER, TYPE_HEADER,
					INITIAL_HEIGHT_HEADER, DESCRIPTION_HEADER };
		// The model starts with no rows and blocks in-place editing; single selection gives each
		// dialog action exactly one row.
		setModel(new ReadOnlyTableModel(this, ((Object[][]) (null)), (Object[]) as));
		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	/**
	 * Resizes the model to the item count, then fills row i from the i-th item; the loop body is
	 * empty because its update part does the work.
	 */
	public void loadTemplate(UCDescriptionTemplate usecasedescriptiontemplate) {
		((DefaultTableModel) getModel())
				.setRowCount(usecasedescriptiontemplate.size());
		int i = 0;
		for (Iterator iterator = usecasedescriptiontemplate
				.getAllTemplateItems(); iterator.hasNext(); setRowValues(
				(UCDescriptionTemplateItem) iterator.next(), i++))
			;
	}

	public void setRowValues(UCDescriptionTemplateItem item, int row) {
		setValueAt(item.getKey(), row, findColumnIndex(ITEM_HEADER));
		// The type column shows a localized label built from the item's option, so an option X
		// looks up "ui.usecase_description_template_dialog.option.X.label" and shows that key
		// itself when no text exists.
		setValueAt(
				localize("ui.usecase_description_template_dialog.option."
						+ item.getOption() + ".label"), row,
				findColumnIndex(TYPE_HEADER));
		setValueAt(item.getLabel(), row, findColumnIndex(LABEL_HEADER));
		// The initial value is written only when that column was created.
		if (UCDescriptionTemplate.isShowInitValue())
			setValueAt(item.getInitialValue(), row,
					findColumnIndex(INITIAL_VALUE_HEADER));
		setValueAt(String.valueOf(item.getInitialLineHeight()), row,
				findColumnIndex(INITIAL_HEIGHT_HEADER));
		setValueAt(item.getDescription(), row,
				findColumnIndex(DESCRIPTION_HEADER));
	}

	/**
	 * Grows the model by one row and fills it; with 3 rows the count becomes 4 and row 3 is
	 * filled.
	 */
	public void addRow(UCDescriptionTemplateItem item) {
		DefaultTableModel dtm = (DefaultTableModel) getModel();
		int row = dtm.getRowCount() + 1;
		dtm.setRowCount(row);
		setRowValues(item, row - 1);
	}

	/**
	 * Returns the first column whose title equals the header, or -1 when none does.
	 */
	private int findColumnIndex(String header) {
		int column = -1;
		for (int i = 0; i < getColumnCount(); i++) {
			if (getColumnName(i).equals(header)) {
				column = i;
				break;
			}
		}
		return column;
	}

	private static String localize(String key) {
		String ret = MessageBundles.getProjectViewProps().getText(key);
		if (ret == null) {
			ret = key;
		}
		return ret;
	}
}
