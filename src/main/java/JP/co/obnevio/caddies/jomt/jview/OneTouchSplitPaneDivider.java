package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * One Touch Expandable オプションが選択されてた場合の
 * JSplitPane の中央仕切です。
 */
@SuppressWarnings("serial")
public class OneTouchSplitPaneDivider extends BasicSplitPaneDivider {

	/**
	 * 引数のOne Touch Expandable用のSplitPaneUIを持ったインスタンスを
	 * 作成します。
	 *
	 * @param ui One Touch Expandable用のSplitPaneUI
	 */
	public OneTouchSplitPaneDivider(BasicSplitPaneUI ui) {
		super(ui);
		// Replaces the default divider layout with one that places the one-touch buttons.
		setLayout(new OneTouchDividerLayout(this));
	}

	/**
	 * One Touch Expandable オプション の設定が変更された場合の
	 * 処理を行います。実際はボタンの設定処理を行います。
	 */
	@Override
	protected void oneTouchExpandableChanged() {
		// The buttons are created only once; later calls only redo the layout.
		if (splitPane.isOneTouchExpandable() && leftButton == null &&
				rightButton == null) {
			leftButton = createLeftOneTouchButton();
			if (leftButton != null) {
				leftButton.addActionListener(new OneTouchExpandListener(this, true));
			}
			rightButton = createRightOneTouchButton();
			if (rightButton != null) {
				rightButton.addActionListener(new OneTouchExpandListener(this, false));
			}
			// Only the right button is added at first. OneTouchExpandListener swaps the two, so
			// only one is shown at a time.
			if (leftButton != null && rightButton != null) {
				add(rightButton);
			}
		}
		refresh();
	}

	/**
	 * Forces a new layout after buttons are added or removed.
	 */
	final void refresh() {
		invalidate();
		validate();
	}

	// The inherited fields are protected, so the layout and the button listener, which live in
	// this package, read them through these.
	final JSplitPane getSplitPane() {
		return splitPane;
	}

	final int getOrientation() {
		return orientation;
	}

	final JButton getLeftButton() {
		return leftButton;
	}

	final JButton getRightButton() {
		return rightButton;
	}
}
