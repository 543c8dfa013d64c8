package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * ヘッダセルのプレゼンテーションインタフェース（合計プレゼンテーション）。
 * <p>
 * 
 * <p>
 * 
 */

public interface ITotalHeaderCellPresentation extends IHeaderCellPresentation {

}
