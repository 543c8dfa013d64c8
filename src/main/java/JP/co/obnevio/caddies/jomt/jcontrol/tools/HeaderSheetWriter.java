package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import java.awt.Color;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;

/**
 * Excel テンプレートのシートに見出し行を書く基底クラス。
 * 見出しの背景色はブックのパレットの colorValues[0] 番に登録して使う。
 */
class HeaderSheetWriter {

    protected final HSSFWorkbook book;
    protected final String sheetName;
    protected Color headerColor = Color.LIGHT_GRAY;
    /**
     * Only the first entry is used, as the palette index for the header fill.
     */
    protected short[] colorValues = {40, 40};
    protected boolean fixHeader;
    protected List headers;

    HeaderSheetWriter(HSSFWorkbook book, String sheetName) {
        this.book = book;
        this.sheetName = sheetName;
    }

    public void setHeaderColor(Color color) {
        this.headerColor = color;
    }

    public void setColorValues(short[] values) {
        this.colorValues = values;
    }

    public void setFixHeader(boolean fixHeader) {
        this.fixHeader = fixHeader;
    }

    public void setHeaders(List headers) {
        this.headers = headers;
    }

    /** シートを作って見出しを 1 行目に書く。 */
    public void createSheet() {
        HSSFSheet sheet = book.createSheet(sheetName);
        writeRow(sheet, 0, headers);
        if (fixHeader) {
            sheet.createFreezePane(0, 1);
        }
    }

    /** 見出しの並びを row 行目に書き、列幅を合わせる。 */
    protected void writeRow(HSSFSheet sheet, int row, List names) {
        // A null list writes nothing, not even an empty row.
        if (names == null) {
            return;
        }
        HSSFCellStyle style = headerStyle();
        HSSFRow r = sheet.createRow(row);
        for (int i = 0; i < names.size(); i++) {
            // A null name is written as the text "null".
            r.createCell(i).setCellValue(String.valueOf(names.get(i)));
            r.getCell(i).setCellStyle(style);
            // Width is in 1/256 of a character. Each character gets two widths, plus four spare,
            // so "Name" gives (4 + 4) * 512 = 4096. Columns only widen, never shrink. POI caps
            // width at 255 * 256, so a name of 124 or more characters is rejected.
            sheet.setColumnWidth(i, Math.max(sheet.getColumnWidth(i), (String.valueOf(names.get(i)).length() + 4) * 512));
        }
    }

    private HSSFCellStyle headerStyle() {
        // A null or empty colorValues falls back to index 40.
        short index = colorValues != null && colorValues.length > 0 ? colorValues[0] : 40;
        // This overwrites that palette entry for the whole workbook. Every style using the index
        // shows the last color set.
        book.getCustomPalette().setColorAtIndex(index, (byte) headerColor.getRed(),
                (byte) headerColor.getGreen(), (byte) headerColor.getBlue());
        // A new style is made on each writeRow call and shared by every cell in that row.
        HSSFCellStyle style = book.createCellStyle();
        style.setFillForegroundColor(index);
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        style.setBorderBottom(BorderStyle.THIN);
        style.setBorderTop(BorderStyle.THIN);
        style.setBorderLeft(BorderStyle.THIN);
        style.setBorderRight(BorderStyle.THIN);
        return style;
    }
}
