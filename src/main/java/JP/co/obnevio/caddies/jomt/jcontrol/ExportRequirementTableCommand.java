package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.ExportRequirementTableDialog;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.table.UModelElementTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * 要求表を Excel に書き出す。雛形の最初のシートの見出し行の下に、表の行を表の並べ順（table.order）で
 * 雛形の ID、名前、テキストの列に書き、出力先に保存する。他の Excel のコマンドも open、cell、save を使う。
 */
public class ExportRequirementTableCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(ExportRequirementTableCommand.class);

    /** The template's columns (System, Table, No., ID, Name, Text) that hold a requirement's ID, name and text. */
    static final int ID_COLUMN = 3;
    static final int NAME_COLUMN = 4;
    static final int TEXT_COLUMN = 5;

    private String template;
    private List elements = new ArrayList();
    private String outputPath;

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setElements(List elements) {
        this.elements = elements == null ? new ArrayList() : elements;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    static Workbook open(String path) throws IOException {
        try (InputStream in = new FileInputStream(new File(path))) {
            return WorkbookFactory.create(in);
        }
    }

    static void save(Workbook book, String path) throws IOException {
        try (OutputStream out = new FileOutputStream(path)) {
            book.write(out);
        }
    }

    /** row の column 番目のセルに文字列を書く */
    static void cell(Row row, int column, String value) {
        row.createCell(column).setCellValue(value == null ? "" : value);
    }

    /** 表の行を表の並べ順で返す */
    List sortedRows(UModelElementTable table) {
        List rows = new ArrayList();
        for (Iterator it = table.getPresentations().iterator(); it.hasNext();) {
            Object p = it.next();
            if (p instanceof ITableRowPresentation) {
                rows.add(p);
            }
        }
        Collections.sort(rows, new TableRowComparator(this, PresentationShapeChecks.getStyleString(table, "table.order")));
        return rows;
    }

    @Override
    public void execute() {
        if (outputPath == null) {
            // Tool > Requirement > Export: the dialog starts with the table of the front editor.
            Object front = AppState.uiState == null || AppState.uiState.getCurrentView() == null ? null : AppState.uiState.getCurrentView().getContent();
            new ExportRequirementTableDialog((JFrame) RTFConvertCommand.getMainFrame(),
                    front instanceof UModelElementTable ? (UModelElementTable) front : null).setVisible(true);
            return;
        }
        if (template == null || elements.isEmpty()) {
            setEndState(FAIL_END);
            return;
        }
        try (Workbook book = open(template)) {
            Sheet sheet = book.getSheetAt(0);
            int r = sheet.getLastRowNum() + 1;
            for (Iterator it = elements.iterator(); it.hasNext();) {
                Object o = it.next();
                if (!(o instanceof UModelElementTable)) {
                    continue;
                }
                for (Iterator rows = sortedRows((UModelElementTable) o).iterator(); rows.hasNext();) {
                    ITableRowPresentation p = (ITableRowPresentation) rows.next();
                    Row row = sheet.createRow(r++);
                    cell(row, ID_COLUMN, p.getModelId());
                    cell(row, NAME_COLUMN, p.getModel() == null ? "" : p.getModel().getNameString());
                    cell(row, TEXT_COLUMN, p.getText());
                }
            }
            save(book, outputPath);
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            setEndState(FAIL_END);
        }
    }
}
