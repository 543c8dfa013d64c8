/*
 * Builds a requirement element's property view: base, detail, attribute and SysML tabs always,
 * then tagged-value and hyperlink tabs per their display settings. The constructor adds them
 * through the overridable addTabs.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * 要素のプロパティビューです。
 *
 */
public class ElementPropertyTabs extends PropertyTabbedPane {	

    /**
     * コンストラクタです。
     *
     */
    public ElementPropertyTabs() {
        super();

		addTabs();
	}

	protected void addTabs() {
	    this.addModelTab(new RequirementBaseTab());
	    
	    this.addModelTab(new RequirementDetailTab());
		this.addModelTab(new RequirementAttributeTab());	    	    
		this.addModelTab(new com.fenralia.astah.extension.sysml.view.SysmlPropertyTab());
	    // タグ付き値 true と設定されている場合、タグ付き値プロパティタブを追加します.
	    if ( JomtUtilities.isShowTaggedValue() ) {
	        this.addModelTab( new TaggedValueTab() );
	    }
	    // ハイパーリンクが true と設定されている場合、ハイパーリンクプロパティタブを追加します.
	    if ( JomtUtilities.isShowHyperlink() ) {
	        this.addModelTab( new HyperlinkTab() );
	    }    
	}
	    
	
	/**
	 * インデックス2のタブを取得します。
	 *
	 * @return　インデックス2のタブ
	 */
	public ModelTab getFirstTab(){
	    // Reads entry 2 of modelTabs, so at least three tabs must be held.
	    return (ModelTab)modelTabs.get(2);
	}
	
	/**
	 * インデックス1のタブを取得します。
	 *
	 * @return　インデックス1のタブ
	 */
	public ModelTab getSecondTab(){
	    // Reads entry 1, so at least two must be held.
	    return (ModelTab)modelTabs.get(1);
	}

}
