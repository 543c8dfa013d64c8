/*
 * Pane holding the transition tab, plus a tagged-value tab when that display setting is on.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

public class TransitionTabs
		extends PropertyTabbedPane {
	
	public TransitionTabs() {
		addModelTab(new TransitionTab());
		if (JomtUtilities.isShowTaggedValue()) {
			addModelTab(new TaggedValueTab());
		}
	}
}
