/*
 * Property tab pane for interaction diagrams: it always holds an InteractionDiagramTab, then
 * tagged-value and hyperlink tabs when the matching JomtUtilities checks return true.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * 概要 : 相互作用図のプロパティ用タブクラス.
 *
 *
 * @see PropertyTabbedPane
 */
public class InteractionDiagramTabs extends PropertyTabbedPane {
	/** 相互作用図のプロパティ描画クラス. */
	private InteractionDiagramTab interactionDiagramTab	= null;

	/**
	 * 概要 : コンストラクタ.
	 *
	 *
	 */
	public InteractionDiagramTabs() {
		super();

		interactionDiagramTab	= new InteractionDiagramTab();
		addModelTab(interactionDiagramTab);

		if (JomtUtilities.isShowTaggedValue()) {
			addModelTab(new TaggedValueTab());
		}

		if (JomtUtilities.isShowHyperlink()) {
			addModelTab(new HyperlinkTab());
		}
	}
}
