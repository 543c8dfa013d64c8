package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.ITotalHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;
import JP.co.obnevio.caddies.jomt.jview.AllMatrixExportDialog;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.WorkbookUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * マトリックス図を一つの Excel ファイルに書き出す。図ごとに一枚のシートを作り、一行目に列見出し、
 * 各行に行見出しとセルの値（CRUD）を書く。モデルの要素が与えられていれば、その列だけをその順に書く。
 */
public class AllMatrixToExcelCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(AllMatrixToExcelCommand.class);

    private String filePath;
    private List diagrams = new ArrayList();
    private List models = new ArrayList();

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setDiagrams(List diagrams) {
        this.diagrams = diagrams == null ? new ArrayList() : diagrams;
    }

    public void setModels(List models) {
        this.models = models == null ? new ArrayList() : models;
    }

    private static String nameOf(IUPresentation header) {
        if (header instanceof ITotalHeaderCellPresentation) {
            return ((ITotalHeaderCellPresentation) header).getName();
        }
        return header == null || header.getModel() == null ? "" : header.getModel().getNameString();
    }

    @Override
    public void execute() {
        if (filePath == null) {
            // Tool > CRUD > Excel: the dialog chooses the diagrams, the models and the file.
            AllMatrixExportDialog.show((JFrame) RTFConvertCommand.getMainFrame()).setVisible(true);
            return;
        }
        if (filePath == null || diagrams.isEmpty()) {
            setEndState(FAIL_END);
            return;
        }
        // The workbook is closed even on failure. Any exception is logged and the command ends in
        // FAIL_END.
        try (Workbook book = new HSSFWorkbook()) {
            for (Iterator it = diagrams.iterator(); it.hasNext();) {
                Object o = it.next();
                if (!(o instanceof UMatrixDiagram)) {
                    continue;
                }
                UMatrixDiagram diagram = (UMatrixDiagram) o;
                // The sheet count makes equal diagram names distinct: two diagrams named A give "A
                // 0" and "A 1". createSafeSheetName replaces characters Excel forbids and cuts the
                // name to 31 characters.
                Sheet sheet = book.createSheet(WorkbookUtil.createSafeSheetName(diagram.getNameString() + " " + book.getNumberOfSheets()));
                List columns = new ArrayList(diagram.getShowColumnHeaders());
                // With no models chosen, all shown columns are written in the diagram's order.
                if (!models.isEmpty()) {
                    // The chosen models, in the chosen order, are the columns.
                    List shown = columns;
                    columns = new ArrayList();
                    for (Iterator names = models.iterator(); names.hasNext();) {
                        Object model = names.next();
                        // A chosen model with no column is left out, and a model shown under
                        // several headers gives each of those columns.
                        for (Iterator c = shown.iterator(); c.hasNext();) {
                            IUPresentation header = (IUPresentation) c.next();
                            // the dialog's model list (ElementListPanel.collectNames) hands the elements
                            if (header.getModel() == model) {
                                columns.add(header);
                            }
                        }
                    }
                    // the total column stays after the chosen models
                    for (Iterator c = shown.iterator(); c.hasNext();) {
                        Object header = c.next();
                        if (header instanceof ITotalHeaderCellPresentation) {
                            columns.add(header);
                        }
                    }
                }
                // Row 0 holds the column names from the second column on, and the first column is
                // left for the row headers.
                Row head = sheet.createRow(0);
                for (int c = 0; c < columns.size(); c++) {
                    ExportRequirementTableCommand.cell(head, c + 1, nameOf((IUPresentation) columns.get(c)));
                }
                int r = 1;
                for (Iterator rows = diagram.getShowRowHeaders().iterator(); rows.hasNext();) {
                    IUPresentation rowHeader = (IUPresentation) rows.next();
                    Row row = sheet.createRow(r++);
                    ExportRequirementTableCommand.cell(row, 0, nameOf(rowHeader));
                    for (int c = 0; c < columns.size(); c++) {
                        UModelElement supplier = ((IUPresentation) columns.get(c)).getModel();
                        // A dependency between the row's model and the column's model gives the
                        // cell value. Otherwise the value cell's label is used, and an empty
                        // string when neither exists.
                        UDependency d = MatrixUtilities.getMatrixValueModel(rowHeader.getModel(), supplier);
                        // a total's or a group's cell holds its combined value as its label
                        IUPresentation cell = diagram.getValueCell(rowHeader, (IUPresentation) columns.get(c));
                        String value = d != null ? ERModelUtils.getMatrixValue(d)
                                : cell instanceof IValueCellPresentation ? ((IValueCellPresentation) cell).getLabel() : null;
                        ExportRequirementTableCommand.cell(row, c + 1, value == null ? "" : value);
                    }
                }
            }
            ExportRequirementTableCommand.save(book, filePath);
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            setEndState(FAIL_END);
        }
    }
}
