package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * Property tabs of an activity diagram: its ActivityDiagramTab, then the tagged value and
 * hyperlink tabs when they are enabled.
 */
public class ActivityTabs extends PropertyTabbedPane {

	public ActivityTabs() {
		addModelTab(new ActivityDiagramTab());
		if (JomtUtilities.isShowTaggedValue()) {
			addModelTab(new TaggedValueTab());
		}
		if (JomtUtilities.isShowHyperlink()) {
			addModelTab(new HyperlinkTab());
		}
	}
}
