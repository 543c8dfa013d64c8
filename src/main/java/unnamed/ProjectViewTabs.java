/*
 * Assembles the property tabs: diagram frame first, tagged value and hyperlink only when enabled,
 * class diagram visibility last.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

public class ProjectViewTabs extends PropertyTabbedPane {
	public ProjectViewTabs() {
		addModelTab(new DiagramFrameTab());
		if (JomtUtilities.isShowTaggedValue()) {
			addModelTab(new TaggedValueTab());
		}
		if (JomtUtilities.isShowHyperlink()) {
			addModelTab(new HyperlinkTab());
		}
		addModelTab(new ClassDiagramVisibilityTab());
	}
}
