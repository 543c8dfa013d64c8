package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Container;
import java.awt.Insets;

import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;

/**
 * One Touch Expandable オプション が選択されている場合の JSplitPane の中央仕切り に設定する
 * レイアウトマネージャです。
 */
class OneTouchDividerLayout extends BasicSplitPaneDivider.DividerLayout {

	final OneTouchSplitPaneDivider owner;

	OneTouchDividerLayout(OneTouchSplitPaneDivider owner) {
		// DividerLayout is an inner class of BasicSplitPaneDivider, so it must be created through
		// the owner instance.
		owner.super();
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
		// Nothing is placed until both buttons exist, and only the owning divider is laid out.
		if (owner.leftButton == null || owner.rightButton == null ||
			    container != owner) {
			return;
		}

		if (owner.splitPane.isOneTouchExpandable()) {
			Insets insets = owner.getInsets();
			if (owner.orientation == JSplitPane.VERTICAL_SPLIT) {
				int left = (insets != null) ? insets.left : 0;
				int height = owner.getHeight();
				if (insets != null) {
					height = Math.max(height - (insets.top + insets.bottom), 0);
				}
				// The button is at most 6 pixels high and twice as wide, and is placed 14 pixels
				// from the right edge. A height of 10 without insets gives size 6 and y = 2.
				int size = Math.min(height, 6);
				int y = (container.getSize().height - size) / 2;
				int width = container.getWidth();
				int oneTouchSize = 14;
				owner.leftButton.setBounds(width - left - oneTouchSize, y,
					size * 2, size);
				// Both buttons share the same bounds because only one of them is added at a time.
				owner.rightButton.setBounds(width - left - oneTouchSize, y,
					size * 2, size);
			} else {
				int top = (insets != null) ? insets.top : 0;
				int width = owner.getWidth();
				if (insets != null) {
					width = Math.max(width - (insets.left + insets.right), 0);
				}
				int size = Math.min(width, 6);
				int x = (container.getSize().width - size) / 2;
				owner.leftButton.setBounds(x, top + 2, size, size * 2);
				owner.rightButton.setBounds(x, top + 2, size, size * 2);
			}
		} else {
			// When not expandable, the buttons are moved out of view rather than removed.
			owner.leftButton.setBounds(-5, -5, 1, 1);
			owner.rightButton.setBounds(-5, -5, 1, 1);
		}
	}
}
