/*
 * Header cell for a total; its name is simply its label text.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * 合計を表す見出しセルの実装。
 */
public class TotalHeaderCellPresentation extends HeaderCellPresentation implements ITotalHeaderCellPresentation {

    /**
     * serialVersionUID
     */
    static final long serialVersionUID = 1972774643166498401L;

    /**
     * 見出しセルの名前を返します
     */
    public String getName() {
        return getLabel();
    }
}
