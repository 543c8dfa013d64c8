package JP.co.obnevio.caddies.jomt.jview;

/**
 * 名前付きアイテム.
 */
class NamedItem {

    /**
     * キー.
     */
    private String key;
    /**
     * ラベル.
     */
    private String label;
    /**
     * 所属するテーブル.
     */
    final DataTypeTable table;

    /**
     * NamedItem コンストラクタ.
     * @param table テーブル
     * @param key キー
     * @param label ラベル
     */
    public NamedItem(final DataTypeTable table, final String key, final String label) {
        this.table = table;
        this.key = key;
        this.label = label;
    }

    /**
     * キーを取得する.
     * @return キー
     */
    public String getKey() {
        return key;
    }

    /**
     * 文字列表現を取得する.
     * @return ラベル
     */
    @Override
    public String toString() {
        // The combo box shows the label through toString, while getKey returns the identifier. Two
        // items with equal labels look the same to the user.
        return label;
    }
}
