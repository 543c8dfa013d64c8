package JP.co.obnevio.caddies.jomt.jview;

import com.sun.java.swing.plaf.windows.WindowsSplitPaneUI;

import javax.swing.plaf.basic.BasicSplitPaneDivider;

/**
 * One Touch Expandable オプション が選択されている場合の
 * JSplitPane のUIです。
 */
@SuppressWarnings("serial")
public class OneTouchSplitPaneUI extends WindowsSplitPaneUI {

	/**
	 * One Touch Expandable 用のdividerのインスタンスを
	 * 返します。
	 *
	 */
	@Override
	public BasicSplitPaneDivider createDefaultDivider() {
		// Installs the custom divider so that its layout and button listeners are used.
		return new OneTouchSplitPaneDivider(this);
	}
}
