package JP.co.obnevio.caddies.golf.commontable;

/**
 * 共通テーブルの列の定義です。<br>
 * 行データ(リスト)の何番目の要素の、どのキーの値を、どの型で表示するかを持ちます。
 */
public class CommonTableColumn {

    private final String key;

    private final String label;

    private final String type;

    private final int index;

    private final boolean editable;

    private final int width;

    /**
     * Values are kept as given. Type is compared as an exact string, so an unknown type shows as
     * Object in CommonTableModel.
     */
    public CommonTableColumn(String key, String label, String type, int index, boolean editable, int width) {
        this.key = key;
        this.label = label;
        this.type = type;
        this.index = index;
        this.editable = editable;
        this.width = width;
    }

    /** @return 値を読み書きするキー */
    public String getKey() {
        return key;
    }

    /**
     * This gives the same value as getKey.
     */
    public String getPropertyId() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    /** @return "string", "boolean", "int", "icon", "object" のいずれか */
    public String getType() {
        return type;
    }

    /** @return 行データ(リスト)のうち、この列が読む要素の位置 */
    public int getIndex() {
        return index;
    }

    /**
     * This gives the same value as getIndex.
     */
    public int getElementIndex() {
        return index;
    }

    public boolean isEditable() {
        return editable;
    }

    /** @return 列幅。0 以下なら既定の幅 */
    public int getWidth() {
        return width;
    }
}
