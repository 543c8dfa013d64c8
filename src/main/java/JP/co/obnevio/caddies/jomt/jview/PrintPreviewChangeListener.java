package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PrintPreviewChangeListener implements ChangeListener {

	final PrintPreviewDialog owner;

	PrintPreviewChangeListener(PrintPreviewDialog dlg) {
		this.owner = dlg;
	}

	/**
	 * 状態が変化した時に呼び出されます。
	 * 
	 * @param event
	 *            チェンジイベント
	 */
	@Override
	public void stateChanged(ChangeEvent event) {
		// Any change, for example to the scale, makes the owner rebuild the preview.
		owner.refreshPreview();
	}
}
