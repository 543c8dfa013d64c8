/*
 * Builds the classifier role pane: the base tab first, then tagged value and hyperlink tabs only
 * when their display settings are on.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * クラスロールプロパティクラスのタブ集合クラス
 */
public class ClassifierRolePropertyTabs extends PropertyTabbedPane {

    ClassifierRolePropertyTabs() {
        addModelTab(new ClassifierRoleBaseTab());
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }
}
