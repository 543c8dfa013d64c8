package JP.co.obnevio.caddies.golf.commontable;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * 共通テーブルの列ヘッダです。
 */
public class CommonTableHeader extends JTableHeader {

    /**
     * This adds nothing of its own; CommonTable creates it as its default header.
     */
    public CommonTableHeader(TableColumnModel columnModel) {
        super(columnModel);
    }
}
