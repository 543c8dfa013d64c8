/*
 * Opens a row's hyperlink when its name or path column is clicked with a click count of two or
 * more. A model-element owner must also not be read-only, a mind map topic presentation has no
 * such check, and clicks are ignored for any other owner type. Columns are matched by comparing
 * the clicked column with the indexes found for the localized name and path headers.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * <p>タイトル: ハイパーリンクテーブルのマウスアダプタクラス</p>
 * <p>説明: 名前・パスカラムがダブルクリックされた時に、その行のハイパーリンクを開く。</p>
 */
class HyperlinkTableMouseAdapter extends MouseAdapter {
	HyperlinkTableMouseAdapter(HyperlinkPanel d) {
		super();
		this.owner = d;
	}

	final HyperlinkPanel owner;

	@Override
    public void mouseClicked(MouseEvent e) {
		if(owner.observable instanceof UModelElement){
			if(e.getClickCount()<2 || ((UModelElement)owner.observable).isReadOnly()){
				return;
			}
			// 名前・パスカラムのインデックス
			int nameColIndex = JomtUtilities
			.getColumnIndex(owner.table, HyperlinkPanel
					.localize("projectview.table.header.name.label"));
			int pathColIndex = JomtUtilities
			.getColumnIndex(owner.table, HyperlinkPanel
					.localize("projectview.table.header.path.label"));
			// ダブルクリックされたセルの座標を取得する。
			int columnIndex = owner.table.columnAtPoint(e.getPoint());
			// rowAtPoint returns -1 when the click falls outside every row, and that value goes to
			// openHyperlink unchanged.
			int rowIndex = owner.table.rowAtPoint(e.getPoint());
			if (columnIndex == nameColIndex || columnIndex == pathColIndex) {
				owner.openHyperlink(rowIndex);
			}
		}else if(owner.observable instanceof MMTopicPresentation){
			if(e.getClickCount()<2){
				return;
			}
			// 名前・パスカラムのインデックス
			int nameColIndex = JomtUtilities
			.getColumnIndex(owner.table, HyperlinkPanel
					.localize("projectview.table.header.name.label"));
			int pathColIndex = JomtUtilities
			.getColumnIndex(owner.table, HyperlinkPanel
					.localize("projectview.table.header.path.label"));
			// ダブルクリックされたセルの座標を取得する。
			int columnIndex = owner.table.columnAtPoint(e.getPoint());
			int rowIndex = owner.table.rowAtPoint(e.getPoint());
			if (columnIndex == nameColIndex || columnIndex == pathColIndex) {
				owner.openHyperlink(rowIndex);
			}
		}
	}
}
