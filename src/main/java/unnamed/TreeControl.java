package unnamed;

import java.util.List;

import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

/**
 * ツリーを表します。
 */
public interface TreeControl extends Base {

	/**
	 * ツリーノードの編集時に使用するセルエディタを返します。
	 * 
	 * @return	ツリーノードの編集時に使用するセルエディタ
	 */
	TreeCellEditor getEditor();

	/**
	 * 選択されている複数のツリーノードの値を返します。
	 * 
	 * @return	選択されているノードのオブジェクトが含まれる配列
	 */
	Object[] getSelectionValues();

	/**
	 * ツリーの編集中か否かを判定します。
	 * 
	 * @return	編集中である場合は <code>true</code>, 編集中でない場合は <code>false</code>
	 */
	boolean isEditing();

	/**
	 * ツリーを編集可能にするかどうかを設定します。
	 * 
	 * @param flag	編集可能にする場合は <code>true</code>
	 */
	void setEditable(boolean flag);

	/**
	 * ツリーの編集を開始します。
	 */
	void startEditing();

	/**
	 * ツリーの編集を中断します。
	 */
	void stopEditing();

	/**
	 * ツリーのレンダラを返します。
	 * 
	 * @return	ツリーレンダラ
	 */
	TreeCellRenderer getRenderer();

	/**
	 * 指定した位置に表示されているノードの、ツリーでの行番を返します。
	 * 
	 * @param x		x 位置
	 * @param y		y 位置
	 * @return		ツリーでの行番
	 */
	int getRowForCell(int x, int y);

	/**
	 * 要素数を返します。
	 * 
	 * @return 要素数
	 */
	int getCount();

	/**
	 * インデックスを<code>index</code>の値に変更します。
	 * 
	 * @param index	設定するインデックス値
	 */
	void setIndex(int index);

	/**
	 * 要素を設定します。
	 *
	 * @param items	設定する要素
	 */
	void setItems(List items);

	/**
	 * 値を返します。
	 * 
	 * @param col
	 * @param i
	 * @return		値
	 */
	Object getValueAt(int col, int i);

	/**
	 * 値を設定します。
	 * 
	 * @param v		設定する値
	 */
	void setValue(Object v);

	/**
	 * 選択されている要素を返します。
	 * 
	 * @return	選択されている要素
	 */
	Object getSelection();

	/**
	 * 要素を取得します。
	 * 
	 * @param uuid	取得する要素のキー
	 * @return		該当する要素
	 */
	Object findItem(Object uuid);

	/**
	 * ツリーの要素をすべて削除します。
	 */
	void clear();
}
