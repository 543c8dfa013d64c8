package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * Tab order is fixed: frame tab, state machine tab, then tagged values and hyperlinks when each
 * option is on.
 */
public class StateChartDiagramPropertyTabs extends PropertyTabbedPane {

	// 標準のタブ
	private DiagramFrameTab baseTab = null;

	private StateMachineTab taggedValueTab = null;

	/**
	 * コンストラクタ
	 */
	public StateChartDiagramPropertyTabs() {
		baseTab = new DiagramFrameTab();
		taggedValueTab = new StateMachineTab();
		addModelTab(baseTab);
		addModelTab(taggedValueTab);
		if (JomtUtilities.isShowTaggedValue()) {
			addModelTab(new TaggedValueTab());
		}
		if (JomtUtilities.isShowHyperlink()) {
			addModelTab(new HyperlinkTab());
		}

	}

}
