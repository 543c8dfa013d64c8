package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**	
 * キャンセルボタンリスナー
 */
class CancelButtonListener implements ActionListener {

	/**
	 *  キャンセルボタンリスナーのコンストラクタ。
	 *
	 * @param dialog
	 *             ダイアログ
	 */
	CancelButtonListener(ImageExportDialog dialog) {
		super();
		this.owner = dialog;
	}

	/**
	 *  ActionListener。<br>
	 *  キャンセル時の処理。
	 *
	 * @param e
	 *             イベント
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// 2: キャンセル
		owner.result = 2;
		// Only result changes; selectedValue and selectedType are left as they were.
		owner.hide();
	}

	/**
	 *             ダイアログ
	 */
	final ImageExportDialog owner;
}
