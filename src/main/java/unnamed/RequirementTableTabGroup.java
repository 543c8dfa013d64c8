/*
 * Builds the tab set for a requirement table: the requirement table tab comes first, then
 * tagged-value and hyperlink tabs when their utility flags are on.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * 要求テーブルモデル用タブグループです。
 */
@SuppressWarnings("serial")
public class RequirementTableTabGroup extends PropertyTabbedPane {
    
    private RequirementTableTab requirementTableTab = null;
    
    public RequirementTableTabGroup() {
        requirementTableTab = new RequirementTableTab();
        addModelTab(requirementTableTab);
        if(JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        if(JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }
}
