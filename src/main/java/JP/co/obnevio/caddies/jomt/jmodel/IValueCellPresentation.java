package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * 値セルを表すプレゼンテーションインタフェース。
 * <p>
 */

public interface IValueCellPresentation extends ICellPresentation {
}
