/*
 * Assembles the property tabs for a statechart diagram: a diagram frame tab and a state machine
 * tab, then tagged-value and hyperlink tabs when those options are on.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

public class StateChartDiagramPropertyTabs extends PropertyTabbedPane {

	// 標準のタブ
	private DiagramFrameTab baseTab = null;

	private StateMachineTab stateMachineTab = null;

	/**
	 * コンストラクタ
	 */
	public StateChartDiagramPropertyTabs() {
		baseTab = new DiagramFrameTab();
		stateMachineTab = new StateMachineTab();
		addModelTab(baseTab);
		addModelTab(stateMachineTab);
		if (JomtUtilities.isShowTaggedValue()) {
			addModelTab(new TaggedValueTab());
		}
		if (JomtUtilities.isShowHyperlink()) {
			addModelTab(new HyperlinkTab());
		}

	}

}
