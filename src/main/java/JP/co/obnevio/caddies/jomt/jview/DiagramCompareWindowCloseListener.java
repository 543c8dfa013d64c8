package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DiagramCompareWindowCloseListener extends WindowAdapter {

	final DiagramCompareDialog owner;

	DiagramCompareWindowCloseListener(DiagramCompareDialog dlg) {
		super();
		this.owner = dlg;
	}

	/**
	 * プレビューウィンドウがクローズしようとする時に呼び出されます。
	 * 
	 * @param event
	 *            クローズイベント
	 */
	@Override
	public void windowClosing(WindowEvent event) {
		// Hands window closing to the owner so the preview is shut down through closeDialog().
		owner.closeDialog();
	}
}
