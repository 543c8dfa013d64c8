package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * ER 図テンプレートのドメイン一覧シートを書く。
 */
public class DomainListSheetWriter extends HeaderSheetWriter {

    /**
     * Writes only the single header row from HeaderSheetWriter.createSheet.
     */
    public DomainListSheetWriter(HSSFWorkbook book, String sheetName) {
        super(book, sheetName);
    }
}
