package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * ER 図テンプレートのエンティティ一覧シートを書く。
 */
public class EntityListSheetWriter extends HeaderSheetWriter {

    /**
     * Writes only the single header row from HeaderSheetWriter.createSheet.
     */
    public EntityListSheetWriter(HSSFWorkbook book, String sheetName) {
        super(book, sheetName);
    }
}
