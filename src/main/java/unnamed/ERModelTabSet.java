/*
 * Assembles the property tabs for an ER entity: the entity, index, attribute and relationship tabs
 * are added in that order when the set is constructed. Tagged-value and hyperlink tabs follow only
 * when the matching JomtUtilities display switches are on.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * ERエンティティ,属性,リレーションシップ用タブセット。
 */
public class ERModelTabSet extends PropertyTabbedPane {

    public ERModelTabSet() {
        super();
        addModelTabs();
    }

    /**
     * ERエンティティモデル用タブを追加する。
     */
    protected void addModelTabs() {
        addModelTab(new EntityPropertyTab());
        addModelTab(new ERIndexPropertyTab());
        addModelTab(new ERAttributePanel());
        addModelTab(new ERRelationshipTab());

        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }

        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }
}
