/*
 * Exports a matrix diagram as its figure, written without a caption, and then a table of its
 * visible cells one heading level deeper. The table's first column holds the row headers and each
 * further column holds one visible column header. Each value cell is written as its CRUD value
 * adjusted by MatrixUtilities, or left empty when the row and column have no value cell. Header
 * text gets a prefix when the diagram's group-visibility style for that header axis is set to
 * true.
 */
package unnamed;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.lowagie.text.Table;

/**
 * マトリックス図をエクスポートするクラス
 *
 */
public class MatrixExporter extends RtfElementWriter {

    private UMatrixDiagram matrixDiagram;

    
    public MatrixExporter(UMatrixDiagram object) {
        super(object);
        this.matrixDiagram = object;
    }


    @Override
    protected void writeSections(int depth) throws CancelException {
        NoCaptionDiagramExporter imgWriter = new NoCaptionDiagramExporter();
        imgWriter.exportDiagramWithFigure(document, matrixDiagram, depth);
        exportMatrixTable(matrixDiagram, depth + 1);
    }
    
    
    /**
     * マトリックス図の table をレポートに書き出すメソッド
     * 
     * 引数で渡されたdepthを見出しとして Rtfドキュメントに追加後、
     * マトリックステーブルの情報を作成し Rtfドキュメントに追加する。
     * 
     * @param md マトリックス図
     * @param depth 見出しの深さ
     */
    private void exportMatrixTable(UMatrixDiagram md, int depth) {
        // With empty content omitted, a diagram without presentations gets neither the heading nor
        // the table.
        if (isOmitEmptyContent() && md.getPresentations().isEmpty()) {
            return;
        }
        RtfExportParagraph paragraph = new RtfExportParagraph(RtfKeys.MATRIX_TABLE, depth);
        paragraph.setVisible(false);
        addElement(paragraph);

        // There is one more header and width than visible columns because the first column is
        // blank and holds the row headers. With three columns, the widths are {10, 2, 2, 2}, so
        // the row-header column takes 10 of the 16 units.
        String[] headers = new String[md.getShowColumnHeaders().size() + 1];
        float[] widths = new float[md.getShowColumnHeaders().size() + 1]; 
        headers[0] = "";
        widths[0] = 10;

        for (int i = 0; i < md.getShowColumnCount(); i++) {
            headers[i + 1] = getHeaderText(
            		(IHeaderCellPresentation) md.getShowColumnHeader(i));
            widths[i + 1] = 2;
        }
        Table table = RtfHelper.createTable(headers, widths);

        // Each row adds a shaded header cell and then one cell per visible column, so every row
        // fills the same number of cells as the header.
        for (int i = 0; i < md.getShowRowCount(); i++) {
            table.addCell(RtfHelper.createShadedCell(getHeaderText(
            		(IHeaderCellPresentation) md.getShowRowHeader(i))));

            for (int j = 0; j < md.getShowColumnCount(); j++) {
                IValueCellPresentation valueCell =
                		(IValueCellPresentation) md.getValueCell(
                				md.getShowRowHeader(i),
                				md.getShowColumnHeader(j));
                if (valueCell != null) {
                    table.addCell(RtfHelper.createHeaderCell(
                    		MatrixUtilities.getAdjustedCRUDCellValue(valueCell.getName())));
                } else {
                    table.addCell(RtfHelper.createHeaderCell(""));
                }
            }
        }
        addElement(table);
    }


    /**
     * Entity column headers get a leading newline when the column group visibility is on. Other
     * model headers get two leading spaces when the row group visibility is on. Diagram headers,
     * headers without a model and any other case return the plain name.
     */
    private String getHeaderText(IHeaderCellPresentation cell) {
        if (cell != null && cell.getModel() != null &&
        		!(cell.getModel() instanceof UDiagram)) {
            if (cell.getModel() instanceof EREntity &&
            		isHeaderVisible(cell, false)) {
                return ("\n" + cell.getName());
            } else {
                if (isHeaderVisible(cell, true)) {
                    return ("  " + cell.getName());
                }
            }
        }
        return cell.getName();
    }
    
    /**
     * Reads the row or column group-visibility style of the header's diagram; Boolean.valueOf
     * yields true only for the string "true", ignoring case, so a missing style counts as false.
     */
    private boolean isHeaderVisible(IHeaderCellPresentation header,
    		boolean isRow) {
        String key;
        if (isRow) {
            key = "crud.row.group.visibility";
        } else {
            key = "crud.column.group.visibility";
        }
        return Boolean.valueOf(header.getDiagram().getStyleMapFromKey(key));
    }
  
}
