/*
 * Callback registered through the diagram view manager to hear editor selection changes.
 */
package com.fenralia.jude.api.inf.view;

public interface IDiagramEditorSelectionListener {
	/**
	 * ダイアグラムエディタの選択が変更された時に呼び出される。
	 * @param evt 変更イベント 
	 */
	public void diagramSelectionChanged(IDiagramEditorSelectionEvent evt);
}
