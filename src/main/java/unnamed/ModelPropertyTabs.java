/*
 * Assembles the model property tabs: a diagram frame tab first, then a tagged value tab and a
 * hyperlink tab when their display settings are on.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * モデルプロパティの親です。
 * 
 */
public class ModelPropertyTabs extends PropertyTabbedPane {
	/**
	 * コンストラクタです。
	 * 
	 */
	public ModelPropertyTabs() {

		// The frame tab with the extra visibility checkboxes is used only when the bundle target
		// name is "Y".
		if (MessageBundles.getTargetName().equals("Y")) {
			addModelTab(new DiagramFrameVisibilityTab()); // 図プロパティです。
		} else {
			addModelTab(new DiagramFrameTab()); // 図プロパティです。
		}


		if( JomtUtilities.isShowTaggedValue() ) {

	        // タグ付き値プロパティです。
	        addModelTab( new TaggedValueTab() );
		}

		if( JomtUtilities.isShowHyperlink() ) {
			// ハイパーリンクタブです。
			addModelTab( new HyperlinkTab() );
		}
	}
}
