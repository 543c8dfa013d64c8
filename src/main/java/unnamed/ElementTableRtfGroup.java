/*
 * Writes one element table into the RTF document: a section through TableSectionWriter at the
 * given TOC level, then an RTF table one level deeper. Its columns are the ID, name and text
 * columns the table marks visible, and its rows come from a RequirementTableView built on the same
 * table, one row per table-model row.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;
import JP.co.obnevio.caddies.jomt.jview.RequirementTableView;
import JP.co.obnevio.caddies.table.UModelElementTable;

import com.lowagie.text.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * モデル要素表に対する RTF 出力を行う．
 */
public class ElementTableRtfGroup extends RtfElementWriter {
    private UModelElementTable table;

    public ElementTableRtfGroup(UModelElementTable element) {
        super(element);
        table = element;
    }

    /**
     * 表のセクションと表を生成する．
     */
    @Override
    protected void writeSections(int tocLevel) throws CancelException {
        TableSectionWriter action = new TableSectionWriter();
        action.write(document, table, tocLevel);

        // The table itself sits one TOC level below its section heading.
        tocLevel += 1;
        writeTable(table, tocLevel);
    }

    /**
     * 表を生成する．
     * @param table
     */
    private void writeTable(UModelElementTable table, int tocLevel) {
        // With skip-empty on and no presentations, the table is left out but the section written
        // above stays.
        if (isOmitEmptyContent() && table.getPresentations().isEmpty()) return;

        List keyStrings = new ArrayList();
        if (table.isIdVisible()) {
            // ＩＤ
            keyStrings.add(RtfKeys.ID_LABEL);
        }
        if (table.isNameVisible()) {
            // 名前
            keyStrings.add(RtfKeys.TABLE_NAME_LABEL);
        }
        if (table.isTextVisible()) {
            // 説明
            keyStrings.add(RtfKeys.TEXT_LABEL);
        }
        // Every column gets weight 1.0, so the visible columns share the width equally: with ID
        // and name shown, each takes half.
        String[] columns = new String[keyStrings.size()];
        float[] widths = new float[keyStrings.size()];
        for (int i=0; i < keyStrings.size(); i++) {
            columns[i] = keyStrings.get(i).toString();
            widths[i] = 1.0f;
        }

        RequirementTableView tablePresentation = new RequirementTableView(table);
        Table rtfTable = RtfHelper.createTable(columns, widths);

        // Column 0 of the table model holds the row's ITableRowPresentation, from which all cells
        // of that row are read.
        for (int row=0; row < tablePresentation.getTableModel().getRowCount(); row++) {
            ITableRowPresentation rowPresentation =
                    (ITableRowPresentation)tablePresentation.getTableModel().getValueAt(row, 0);
            // Cells are added in the same ID, name, text order used for the headers, so each cell
            // lands under its matching column.
            if (table.isIdVisible()) {
                // ID
                rtfTable.addCell(createCell(rowPresentation.getModelId()));
            }
            if (table.isNameVisible()) {
                // 名前
                rtfTable.addCell(createCell(rowPresentation.getName()));
            }
            if (table.isTextVisible()) {
                // 説明
                rtfTable.addCell(createCell(rowPresentation.getText()));
            }
        }
        addElement(rtfTable);
    }
}
