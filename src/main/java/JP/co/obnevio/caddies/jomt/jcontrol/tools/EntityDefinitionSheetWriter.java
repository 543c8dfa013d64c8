package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * ER 図テンプレートのエンティティ定義シートを書く。1 行目にエンティティの見出し、
 * 3 行目に属性の見出しを置く。シート名は論理名用か物理名用のどちらか。
 */
public class EntityDefinitionSheetWriter extends HeaderSheetWriter {

    public static final String LOGICAL_NAME_SHEET = "Logical Name";

    public static final String PHYSICAL_NAME_SHEET = "Physical Name";

    private List attributeHeaders;

    public EntityDefinitionSheetWriter(HSSFWorkbook book, String sheetName) {
        super(book, sheetName);
    }

    public void setEntityHeaders(List headers) {
        setHeaders(headers);
    }

    public void setAttributeHeaders(List headers) {
        this.attributeHeaders = headers;
    }

    @Override
    public void createSheet() {
        // A null name falls back to the logical-name sheet. POI rejects a name already in the
        // book.
        HSSFSheet sheet = book.createSheet(sheetName != null ? sheetName : LOGICAL_NAME_SHEET);
        writeRow(sheet, 0, headers);
        // Row index 2 is the third row, so the second row stays empty.
        writeRow(sheet, 2, attributeHeaders);
        if (fixHeader) {
            // Freezes the first three rows, through the attribute header, even when no attribute
            // headers were set.
            sheet.createFreezePane(0, 3);
        }
    }
}
