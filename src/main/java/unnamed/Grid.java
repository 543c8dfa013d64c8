package unnamed;

/**
 * グリッドを表します。
 * このインターフェースを介して、行列の個数を取得します。
 */
public interface Grid extends Base {
	/**
	 * グリッドの行数を取得します。
	 * 
	 * @return	グリッドの行数
	 */
	int getRows();
	
	/**
	 * グリッドの列数を取得します。
	 * 
	 * @return	グリッドの列数
	 */
	int getColumns();
	
	/**
	 * グリッドの列番が <code>col</code> で、行番が <code>row</code> のセルの値を返します。
	 * 
	 * @param col	セルの列番
	 * @param row	セルの行番
	 * @return		<code>col</code> 列目、<code>row</code> 行目のセルの値
	 */
	Object getCell(int col, int row);
}
