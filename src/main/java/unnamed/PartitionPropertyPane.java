/*
 * Property pane for a partition: a base tab always, plus tagged-value and hyperlink tabs each only
 * when JomtUtilities reports that kind shown.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * パーティションのプロパティパネル。
 */
public class PartitionPropertyPane extends PropertyTabbedPane {

    /**
     * インスタンスを生成する。
     */
    public PartitionPropertyPane() {
        addModelTab(new PartitionBaseTab());
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }
}
