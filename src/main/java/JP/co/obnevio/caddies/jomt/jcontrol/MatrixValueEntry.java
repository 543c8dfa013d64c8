package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;

/**
 * クラス: MatrixValueEntry
 */
class MatrixValueEntry {
	/**
	 * @param owner プレゼンテーションクローナ
	 * @param valueCell セルプレゼンテーション
	 * @param row 行
	 * @param column 列
	 */
	public MatrixValueEntry(PresentationCloner owner, 
							IValueCellPresentation valueCell,
							int row, int column) {
		this.owner = owner;
		this.row = 0;
		this.column = 0;
		presentation = valueCell;
		this.row = row;
		this.column = column;
    }
    
    /**
     * 行を返す
	 * @return 行数
	 */
	public int getRow() {
		return row;
	}
	
    /**
     * 列を返す
	 * @return 列数
	 */
	public int getColumn() {
		return column;
    }

	/**
	 * セルプレゼンテーションを返す
	 * @return プレゼンテーションオブジェクト
	 */
	public IValueCellPresentation getPresentation() {
		return presentation;
    }

	/**
	 * Holds a value cell with its position; the owner is fixed at construction.
	 */
	final PresentationCloner owner;
	 
	/**
	 * Package-visible and not final. Changing these after a sort breaks the row-major order from
	 * ValueCellComparator.
	 */
	int row;
	int column;
	IValueCellPresentation presentation;
}
