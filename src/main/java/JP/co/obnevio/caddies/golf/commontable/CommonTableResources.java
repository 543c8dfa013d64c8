package JP.co.obnevio.caddies.golf.commontable;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 共通テーブルの列定義のバンドルを読み込みます。
 */
public class CommonTableResources {

    private static final Logger logger = LoggerFactory.getLogger(CommonTableResources.class);

    /**
     * @param name バンドル名
     * @return バンドル。見つからなければ null (列の無いテーブルになる)
     */
    public static ResourceBundle loadBundle(String name) {
        try {
            // This uses the default locale. A missing bundle is logged and gives null, which
            // CommonTableColumnModel turns into a table without columns.
            return ResourceBundle.getBundle(name);
        } catch (MissingResourceException e) {
            logger.error("error has occurred.", e);
            return null;
        }
    }
}
