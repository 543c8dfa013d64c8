package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;

/**
 * クラス: MatrixHeaderEntry
 */
class MatrixHeaderEntry {
	/**
	 * @param owner プレゼンテーションクローナ
	 * @param headerCell ヘッダセルプレゼンテーション
	 * @param order 順番
	 */
	public MatrixHeaderEntry(PresentationCloner owner,
			IHeaderCellPresentation headerCell, int order) {
		this.owner = owner;
		this.order = 0;
		presentation = headerCell;
		this.order = order;
    }
    
    /**
     * 番目を返す
	 * @return 順番
	 */
	public int getOrder() {
		return order;
	}
	
    /**
     * ヘッダプレゼンテーションを返す
     * @return ヘッダプレゼンテーション
     */
    public IHeaderCellPresentation getPresentation() {
        return presentation;
    }

	/**
	 * The owner is fixed at construction. The order and presentation fields are package-visible
	 * and not final, and order drives HeaderCellComparator.
	 */
	final PresentationCloner owner;

	int order;

	IHeaderCellPresentation presentation;
}
