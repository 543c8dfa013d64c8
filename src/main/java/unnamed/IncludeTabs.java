/*
 * Property tab pane for an include, with its base tab and, when JomtUtilities permits, a
 * tagged-value tab.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * 包含タブクラス.
 *
 *
 */
public class IncludeTabs extends PropertyTabbedPane {
	/**
	 * 概要 : コンストラクタ.
	 *
	 *
	 */
	public IncludeTabs() {
		super();
		addModelTab(new IncludeTab());

		if (JomtUtilities.isShowTaggedValue()) {
			addModelTab(new TaggedValueTab());
		}
	}
}
