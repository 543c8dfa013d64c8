/*
 * Places the two one-touch arrow buttons inside a split-pane divider. Layout runs only once both
 * buttons exist and the container is the owning divider. With one-touch expansion on, both buttons
 * get the same bounds along the divider; with it off, both go to a 1x1 spot outside the visible
 * area. This layout never decides the divider's own size.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JSplitPane;

/**
 * One Touch Expandable オプション が選択されている場合の JSplitPane の中央仕切り に設定する
 * レイアウトマネージャです。
 */
class OneTouchDividerLayout implements LayoutManager {

	final OneTouchSplitPaneDivider owner;

	OneTouchDividerLayout(OneTouchSplitPaneDivider owner) {
		this.owner = owner;
	}

	/**
	 * 中央仕切りのボタンの座標を決定して、
	 * レイアウトを行います。
	 *
	 * @param container 中央仕切り
	 */
	@Override
	public void layoutContainer(Container container) {
		// The divider creates its buttons lazily, and each layout is bound to a single owner, so
		// any other call does nothing.
		if (owner.getLeftButton() == null || owner.getRightButton() == null ||
			    container != owner) {
			return;
		}

		if (owner.getSplitPane().isOneTouchExpandable()) {
			Insets insets = owner.getInsets();
			if (owner.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
				int left = (insets != null) ? insets.left : 0;
				int height = owner.getHeight();
				if (insets != null) {
					height = Math.max(height - (insets.top + insets.bottom), 0);
				}
				// Button thickness is capped at 6 pixels. For example, a divider 10 high with
				// 2-pixel top and bottom insets gives a usable height of 6, so size is 6 and y is
				// (10 - 6) / 2 = 2.
				int size = Math.min(height, 6);
				int y = (container.getSize().height - size) / 2;
				int width = container.getWidth();
				int oneTouchSize = 14;
				// Both buttons get the same 12-by-6 box, 14 pixels in from the right edge less the
				// left inset; only the one currently added to the divider shows there.
				owner.getLeftButton().setBounds(width - left - oneTouchSize, y,
					size * 2, size);
				owner.getRightButton().setBounds(width - left - oneTouchSize, y,
					size * 2, size);
			} else {
				int top = (insets != null) ? insets.top : 0;
				int width = owner.getWidth();
				if (insets != null) {
					width = Math.max(width - (insets.left + insets.right), 0);
				}
				// For a horizontal split the same 6-pixel cap applies to the width. The buttons
				// are 6 wide and 12 tall, centered across the divider and 2 pixels below the top
				// inset.
				int size = Math.min(width, 6);
				int x = (container.getSize().width - size) / 2;
				owner.getLeftButton().setBounds(x, top + 2, size, size * 2);
				owner.getRightButton().setBounds(x, top + 2, size, size * 2);
			}
		} else {
			// The buttons are moved out of view, not removed, so turning expansion back on only
			// needs a new layout pass.
			owner.getLeftButton().setBounds(-5, -5, 1, 1);
			owner.getRightButton().setBounds(-5, -5, 1, 1);
		}
	}

	public void addLayoutComponent(String name, Component component) {
	}

	public void removeLayoutComponent(Component component) {
	}

	/**
	 * The divider's own getPreferredSize and getMinimumSize decide its size, so these are not
	 * consulted.
	 */
	public Dimension preferredLayoutSize(Container container) {
		return new Dimension(0, 0);
	}

	public Dimension minimumLayoutSize(Container container) {
		return new Dimension(0, 0);
	}
}
