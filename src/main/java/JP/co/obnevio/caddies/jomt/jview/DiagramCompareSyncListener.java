package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DiagramCompareSyncListener implements ChangeListener {

	final DiagramCompareDialog owner;

	DiagramCompareSyncListener(DiagramCompareDialog dlg) {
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
		// A change of the sync check box links or unlinks the scroll bars of the two panes.
		owner.syncScrollBars();
	}
}
