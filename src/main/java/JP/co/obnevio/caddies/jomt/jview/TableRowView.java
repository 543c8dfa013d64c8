package JP.co.obnevio.caddies.jomt.jview;

import unnamed.PlainMarker;

/**
 * 行範囲を持つビュー
 */
public interface TableRowView extends PlainMarker {

    /**
     * 開始行index
     *
     * @return 開始行
     */
    public int getFirstRow();

    /**
     * 開始行indexをセットします
     *
     * @param row 行
     */
    public void setFirstRow(int row);

    /**
     * 最終行index
     *
     * @return 最終行
     */
    public int getLastRow();

    /**
     * 最終行indexをセットします
     *
     * @param row 行
     */
    public void setLastRow(int row);
    /**
     * Shifts the first and last row indices by the given amount.
     */
    public void setRowOffset(int devs);
}
