/*
 * Tabbed pane for a stub state: always the name tab, plus a tagged value tab when tagged values
 * are set to show.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

public class StubStatePropertyTabs extends PropertyTabbedPane {
	public StubStatePropertyTabs() {

		addModelTab(new StubStateNamePanel());

		if (JomtUtilities.isShowTaggedValue()) {
			addModelTab(new TaggedValueTab());
		}
	}
}
