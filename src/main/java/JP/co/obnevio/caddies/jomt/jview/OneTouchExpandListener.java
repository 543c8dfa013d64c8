/*
 * Moves a split pane's divider when a one-touch button is pressed; the divider gives its left
 * button a listener with expand true and its right button one with false. Each press computes a
 * target from the current position, the pane insets and the last stored location. The divider is
 * moved only when the target differs, and the old position is always recorded as the last
 * location. In vertical splits the shown button is swapped before the divider revalidates.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JSplitPane;

/**
 * OneTouchExpandable用のSplitPaneDividerの ActionListener です。
 */
class OneTouchExpandListener implements ActionListener {

	private boolean expand;
	final OneTouchSplitPaneDivider owner;

	OneTouchExpandListener(OneTouchSplitPaneDivider owner, boolean b) {
		this.owner = owner;
		this.expand = b;
	}

	/**
	 * ボタン押下時に中央仕切りの位置を切り替えます。
	 *
	 * @param actionEvent ActionEvent
	 */
	public void actionPerformed(ActionEvent actionEvent) {
		Insets insets = owner.getSplitPane().getInsets();
		int newLocation = 0;
		int lastDividerLocation = owner.getSplitPane().getLastDividerLocation();
		if (owner.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
			// In vertical splits, unless the last location sits at the top inset, it is replaced
			// by the top component's preferred height, which then serves as the restore target.
			if (lastDividerLocation != insets.top) {
				lastDividerLocation = owner.getSplitPane().getLeftComponent().
						  getPreferredSize().height;
			}
		}
		int dividePos = owner.getBasicSplitPaneUI().getDividerLocation(owner.getSplitPane());
		if (expand) {
			if (owner.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
				// Expanding: at or beyond the far end (pane size minus far inset minus divider
				// thickness) the divider returns to the saved location; otherwise it jumps to the
				// near inset. For example, with height 400, bottom inset 0 and a divider of 8, any
				// position of 392 or more restores.
				if (dividePos >= owner.getSplitPane().getHeight() - insets.bottom -
					owner.getHeight()) {
					newLocation = lastDividerLocation;
				} else {
					newLocation = insets.top;
				}
				owner.remove(owner.getLeftButton());
				owner.add(owner.getRightButton());
			} else {
				if (dividePos >= owner.getSplitPane().getWidth() - insets.right -
					owner.getWidth()) {
					newLocation = lastDividerLocation;
				} else {
					newLocation = insets.left;
				}
			}
		} else {
			if (owner.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
				// Collapsing: from the near inset the divider restores the saved location.
				// Otherwise a vertical split keeps its position, while a horizontal one moves to
				// the pane width minus the divider width and left inset.
				if (dividePos == insets.top) {
					newLocation = lastDividerLocation;
				} else {
					newLocation = dividePos;
				}
				owner.remove(owner.getRightButton());
				owner.add(owner.getLeftButton());
			} else {
				if (dividePos == insets.left) {
					newLocation = lastDividerLocation;
				} else {
					newLocation = owner.getSplitPane().getWidth() -
						  owner.getWidth() - insets.left;
				}
			}
		}
		if (dividePos != newLocation) {
			owner.getSplitPane().setDividerLocation(newLocation);
		}
		// The pre-move position is saved so the next press can return to it.
		owner.getSplitPane().setLastDividerLocation(dividePos);
		owner.refresh();
	}
}
