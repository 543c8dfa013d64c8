/*
 * Property pane for data-flow diagrams: always the DataFlowTab, plus tagged-value and hyperlink
 * tabs when those display settings are on.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

public class DataFlowTabs
		extends PropertyTabbedPane {
	private DataFlowTab dataFlowTab = null;

	public DataFlowTabs() {
		this.dataFlowTab = new DataFlowTab();
		addModelTab(this.dataFlowTab);
		if (JomtUtilities.isShowTaggedValue()) {
			addModelTab(new TaggedValueTab());
		}
		if (JomtUtilities.isShowHyperlink()) {
			addModelTab(new HyperlinkTab());
		}
	}
}
