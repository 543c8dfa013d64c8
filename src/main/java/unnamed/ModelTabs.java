/*
 * Always shows the base pseudostate tab, and adds the tagged-value tab only when tagged values are
 * set to be shown.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * 選択モデルに対するタブを表します。
 */
public class ModelTabs extends PropertyTabbedPane {
    /**
     * 選択モデルのタブをインスタンス化します。
     */
    public ModelTabs() {
        addModelTab(new PseudostateBaseTab());
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
    }

}
