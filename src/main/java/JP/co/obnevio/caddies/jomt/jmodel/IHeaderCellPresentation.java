package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * 行列表のカテゴリーの理論の表示アイコンを表すインターフェース
 *
 *
 */
public interface IHeaderCellPresentation extends ICellPresentation, SubElementContainer {

    /**
     * Values for get/setHeaderType; isColumnHeader checks for the column type.
     */
    public static final int HEADER_TYPE_COLUMN = 0;
    /**
     * Row header type.
     */
    public static final int HEADER_TYPE_ROW = 1;

    // HeaderのLabelType
    public static final String LABEL_TYPE_PHYSICAL = "physical";
    /**
     * Label types, compared as strings.
     */
    public static final String LABEL_TYPE_LOGICAL = "logical";

    // Headerの配置
    public static final String HEADER_TITLE_DOWNWARD = "downward";
    /**
     * Header title direction, as a string.
     */
    public static final String HEADER_TITLE_UPWARD = "upward";

    /**
     * Headerの親階層を取得する
     * @return 親 IHeaderCellPresentation
     */
    public IHeaderCellPresentation getParent();

    /**
     * Headerの親階層を設定する
     * @param parent 親 IHeaderCellPresentation
     */
    public void setParent(IHeaderCellPresentation parent);

    /**
     * Headerの表示・非表示を取得します。
     * @return visibility 表示・非表示
     */
    public boolean isVisible();
    /**
     * Headerの表示・非表示を設定します。
     * @param visible 表示・非表示
     */
    public void setVisible(boolean visible);

    /**
     * Headerのタイプを取得する
     * @return Headerのタイプ
     */
    public int getHeaderType();

    /**
     * Headerのタイプを設定する
     * @param type Headerのタイプ
     */
    public void setHeaderType(int type);

    /**
     * Columnの Header PresentationならTrue
     * @return Columnの Header Presentationの場合はTrue
     */
    public boolean isColumnHeader();
}
