package JP.co.obnevio.caddies.jomt.jview.swing;

import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JTable;

/**
 * テーブルを印刷する．
 *
 */
public abstract class PageableTablePrinter {

    /**
     * Printable を作成して返す．
     *
     * @return Printable
     */
    public abstract Printable createPrintable();

    /**
     * Printable を返す．
     *
     * @return Printable
     */
    public abstract Printable getPrintable();

    /**
     * 印刷するために必要なページ数を返す．
     *
     * @param pageFormat 印刷時のページフォーマット
     * @return ページ数
     */
    public abstract int getPageCount(PageFormat pageFormat);

    /**
     * テーブルの各行の高さを返す．
     *
     * @param table 行の高さを調べるテーブル
     * @return 各行の高さ
     */
    protected int[] getRowHeights(JTable table) {
        // The array has one entry per table row, so an empty table gives an empty array.
        int rows = table.getRowCount();
        int[] rowHeights = new int[rows];
        for (int ii = 0; ii < rowHeights.length; ii++) {
            rowHeights[ii] = table.getRowHeight(ii);
        }
        return rowHeights;
    }

    /**
     * 各ページの印刷要領の高さを計算して返す．
     *
     * @param table        高さを求めるテーブル
     * @param pageableH    印刷可能な高さ
     * @param pageHeight   各ページの高さを記憶させる配列
     * @param scale        拡大スケール
     * @param rowHeights   各行の高さを持つ配列．<code>getRowHeights()</code> の戻り
     *              値を設定すればよい．
     * @return 各ページの高さを記憶する配列
     * @see #getRowHeights(JTable)
     */
    protected double[] fillPageHeights(JTable table, double pageableH, double[] pageHeight,
            double scale, int[] rowHeights) {

        // 現在のページに積み上げた高さ
        double curH = 0;
        // ii is the index of the next pageHeight slot to fill, and curH is what has been stacked
        // on that page so far.
        int ii = 0;
        for (int jj = 0; jj < rowHeights.length; jj++) {
            // Row height in printed units. For example, a 20-pixel row at scale 0.5 needs 10.
            double needH = (double) rowHeights[jj] * scale;
            if (needH > pageableH) {
                // 1 行の高さが 1 ページの高さを超える場合
                double ov = needH + curH - pageableH;
                int prevPage = ceilRatio(ov, pageableH);
                curH = remainder(ov, pageableH);
                for (int kk = 0; kk < prevPage; kk++) {
                    // When the loop reaches the last slot index, that slot gets the rest of the
                    // scaled table height, and no further rows are laid out.
                    if (ii == pageHeight.length - 1) {
                        // 最終ページ
                        pageHeight[ii] = (double) table.getHeight() * scale
                            - sumHeights(ii, pageHeight);
                        return pageHeight;
                    }
                    pageHeight[ii++] = pageableH;
                }

            } else if (curH + needH < pageableH || curH == 0) {
                // 1 行印刷して 1 ページ以内に収まる場合
                curH += needH;
            } else {
                // The page closes with the height already stacked, and this row opens the next
                // page.
                pageHeight[ii++] = curH;
                curH = needH;
            }
        }

        // Leftover height is stored only while a slot remains. With no free slot it is dropped.
        if (ii < pageHeight.length) {
            // 全行出力した後に, 次のページにデータがある場合
            pageHeight[ii] = curH;
        }
        return pageHeight;
    }

    /**
     * 第1引数を第2引数で割って，小数部以下を切り上げた値を返す．
     *
     * <dl><dt>例</dt>
     * <dd><code>ceilRatio(3, 5) = 1</code></dd>
     * <dd><code>ceilRatio(3.0, 5.0) = 1</code></dd>
     * <dd><code>ceilRatio(5, 5) = 1</code></dd>
     * <dd><code>ceilRatio(10, 5) = 2</code></dd>
     * </dl>
     *
     * @param dividend    割られる数
     * @param divisor     除数
     * @return 第1引数を第2引数で割って，小数部以下を切り上げた値
     */
    protected int ceilRatio(double dividend, double divisor) {

        // Division is in double. A zero divisor gives an infinite or NaN quotient before the int
        // cast.
        return (int) Math.ceil(dividend / divisor);
    }

    /**
     * 第1引数を第2引数で割った余りを返す．
     *
     * @param dividend    割られる数
     * @param divisor     除数
     * @return 第1引数を第2引数で割った余り
     */
    protected double remainder(double dividend, double divisor) {

        // The quotient truncates toward zero. For example, remainder(450, 200) is 50, and an exact
        // multiple gives 0.
        int quotient = (int) (dividend / divisor);
        return dividend - divisor * (double) quotient;
    }

    /**
     * <code>pageHeight</code> の <code>jj</code> 番目より前の要素の和を返す．
     *
     * @param jj ここまでの和を求める
     * @param pageHeight double 型の配列
     * @return <code>pageHeight[0] ~ pageHeight[jj - 1]</code> の和
     */
    private double sumHeights(int jj, double[] pageHeight) {

        if (jj == 0) {
            return 0;
        }
        double sum = 0;
        for (int ii = 0; ii < jj; ii++) {
            sum += pageHeight[ii];
        }
        return sum;
    }
}
