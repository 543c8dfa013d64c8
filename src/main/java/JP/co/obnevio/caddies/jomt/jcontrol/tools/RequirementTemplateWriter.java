package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import java.awt.Color;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 要求テーブルの Excel テンプレートのシートに見出し行を書く。
 */
public class RequirementTemplateWriter extends HeaderSheetWriter {

    public RequirementTemplateWriter(HSSFWorkbook book, String sheetName) {
        super(book, sheetName);
    }

    public void setHeaderBackground(Color color) {
        setHeaderColor(color);
    }

    public void setHeaderColorIndexes(short[] indexes) {
        // Only the first index is used.
        setColorValues(indexes);
    }

    public void setHeaderFixed(boolean fixed) {
        setFixHeader(fixed);
    }

    public void setHeaderNames(List names) {
        setHeaders(names);
    }

    public void write() {
        // Call this after the setters, because color, index and the fix flag are read at write
        // time.
        createSheet();
    }
}
