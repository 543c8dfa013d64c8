package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.EventObject;

public class BaseCellEditor implements FocusListener, Serializable {

	protected Object value;

	final UCDescriptionCellEditor owner;

	protected BaseCellEditor(UCDescriptionCellEditor owner) {
		this.owner = owner;
	}

	//////////////////////
	// CellEditor Method
	//////////////////////

	/**
	 * CellEditorに設定されている値を取得
	 * @return value設定値
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * CellEditorに値を設定
	 * @param obj 設定値
	 */
	public void setValue(Object obj) {
		this.value = obj;
	}

	/**
	 * 編集可能(Editorを開始する)か判定を行う
	 * @param obj 判定するオブジェクト
	 * @return true=編集可能
	 */
	public boolean isStartEdit(EventObject obj) {
		// Mouse starts need at least the owner's click count; keyboard and other events always
		// start editing.
		if (obj instanceof MouseEvent) {
			return ((MouseEvent) obj).getClickCount() >= owner.clickCount;
		} else {
			return true;
		}
	}

	/**
	 * セルが編集可能かを判定
	 * @param obj 判定するオブジェクト
	 * @return true=編集可能
	 */
	public boolean isCellEditable(EventObject obj) {
		return true;
	}

	/**
	 * Editorを終了する
	 * @return 常にtrue
	 */
	public boolean stopEditing() {
		owner.fireEditingStopped();
		return true;
	}

	/**
	 * Editorをキャンセルする
	 */
	public void cancelEditing() {
		owner.fireEditingCanceled();
	}

	//////////////////////
	// Listener Method
	//////////////////////

	/**
	 * フォーカス喪失イベント
	 * @param event
	 */
	public void focusLost(FocusEvent event) {
		owner.stopCellEditing();
	}

	public void focusGained(FocusEvent e) {
	}
}
