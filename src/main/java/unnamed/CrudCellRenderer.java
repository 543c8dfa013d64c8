package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;

/**
 * Renders a body cell of a CRUD matrix. Cells whose row or column is computed automatically
 * (a total header) take the diagram's "matrix.automatic_cell.color" background.
 */
public class CrudCellRenderer extends DefaultTableCellRenderer {

    private final UMatrixDiagram diagram;

    public CrudCellRenderer(UMatrixDiagram diagram) {
        this.diagram = diagram;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        setBackground(null);
        if (!isSelected && MatrixUtilities.isAutoCell(diagram, row, column)) {
            IColorValue c = PresentationShapeChecks.getColorStyle(diagram, "matrix.automatic_cell.color");
            if (c != null) {
                setBackground(c.getColor());
            }
        }
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
