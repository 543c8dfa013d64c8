package JP.co.obnevio.caddies.golf.commontable;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * ResourceBundle から読んだ共通テーブルの列定義の並びです。<br>
 * バンドルのキー: columns (列キーを空白区切り)、row_number (true で先頭に行番号列)、
 * 列ごとに KEY.label, KEY.type, KEY.index, KEY.editable, KEY.width。
 */
public class CommonTableColumnModel {

    private final List<CommonTableColumn> columns = new ArrayList<CommonTableColumn>();

    private boolean rowNumberColumn;

    public CommonTableColumnModel() {
    }

    public CommonTableColumnModel(ResourceBundle bundle) {
        if (bundle == null) {
            return;
        }
        // Only "true", in any letter case, turns the row-number column on; a missing or other
        // value leaves it off.
        rowNumberColumn = Boolean.valueOf(get(bundle, "row_number", "false")).booleanValue();
        String ids = get(bundle, "columns", "");
        // Trimming first avoids an empty leading token; an empty list still yields one empty
        // token, which the check below skips.
        for (String key : ids.trim().split("\\s+")) {
            if (key.length() == 0) {
                continue;
            }
            columns.add(new CommonTableColumn(key, get(bundle, key + ".label", key),
                    get(bundle, key + ".type", "string"), toInt(get(bundle, key + ".index", "0")),
                    Boolean.valueOf(get(bundle, key + ".editable", "false")).booleanValue(),
                    toInt(get(bundle, key + ".width", "0"))));
        }
    }

    /**
     * Every value found is trimmed; a missing key gives the default.
     */
    private static String get(ResourceBundle bundle, String key, String defaultValue) {
        try {
            return bundle.getString(key).trim();
        } catch (MissingResourceException e) {
            return defaultValue;
        }
    }

    /**
     * A non-numeric index or width becomes 0, meaning the first element or the default width.
     */
    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean hasRowNumberColumn() {
        return rowNumberColumn;
    }

    /** @return 行番号列を含まない、定義された列の数 */
    public int getColumnCount() {
        return columns.size();
    }

    /**
     * The index excludes the row-number column; an index out of range throws.
     */
    public CommonTableColumn getColumn(int index) {
        return columns.get(index);
    }
}
