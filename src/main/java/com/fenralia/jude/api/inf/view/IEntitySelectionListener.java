package com.fenralia.jude.api.inf.view;

/**
 * Registered with either the diagram or the project view manager to follow selection changes.
 */
public interface IEntitySelectionListener {
	/**
	 * 選択変更イベントを補足するリスナ
	 * @param evt 選択変更イベント
	 */
	public void entitySelectionChanged(IEntitySelectionEvent evt);
}
