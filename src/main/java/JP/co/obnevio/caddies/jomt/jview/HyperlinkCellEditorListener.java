/*
 * Listens to the hyperlink table's comment editor. When editing stops, it builds a new hyperlink
 * from the selected one, replaces its comment with the editor value, and passes it to the panel's
 * update together with the selected row. Cancelling an edit does nothing.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * <p>タイトル: セルエディタリスナー</p>
 * <p>説明: セルエディタ（説明）の編集イベントをリスンする。</p>
 */
class HyperlinkCellEditorListener implements CellEditorListener {
	final HyperlinkPanel owner;
	// 編集キャンセル
	public void editingCanceled(ChangeEvent e) {
		// 何もしない
	}

	// 編集停止
	public void editingStopped(ChangeEvent e) {
		Hyperlink editLink = owner.getSelectedHyperlink();
		// 新しいコメント
		String newComment = (String) (((TableCellEditor) e.getSource())
				.getCellEditorValue());
		// コメントに変更がなければ抜ける。
		if (editLink.getComment().equals(newComment)) {
			// An unchanged comment causes no update, so leaving the editor without typing changes
			// nothing.
			return;
		}
		Hyperlink newLink = new Hyperlink();
		newLink.setValue(editLink);
		// 新しいコメント
		newLink.setComment(newComment);
		// ハイパーリンクを変更する
		owner.updateHyperlink(newLink, owner.getSelectedRow());
	}

	HyperlinkCellEditorListener(
			HyperlinkPanel hyperlinkDialog) {
		this.owner = hyperlinkDialog;
	}

}
