package unnamed;

/**
 * リストを表します。
 */
public interface SelectableList extends Base {
    /**
     * リストを展開するかどうかを設定します。
     */
    void setExpanded(boolean flag);

    /**
     * リスト項目の個数を取得します。
     * 
     * @return	リスト項目の個数
     */
    int getCount();

    /**
     * リスト項目を取得します。
     * 
     * @param paramInt	リストの何番目の項目を取得するか
     * @return		paramInt 番目のリスト項目
     */
    MenuHandle getItem(int paramInt);
}
