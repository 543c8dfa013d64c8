/*
 * Property-view pane for a node instance: always adds a NodeInstanceTab first, then tagged-value
 * and hyperlink tabs only when JomtUtilities reports each should be shown.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * ノードインスタンスのプロパティビューに表示するタブのペイン。
 */
public class NodeInstanceTabbedPane extends PropertyTabbedPane {

    /**
     * コンストラクタ。
     */
    public NodeInstanceTabbedPane() {
        ModelTab tab = null;

        tab = new NodeInstanceTab();
        addModelTab(tab);

        if (JomtUtilities.isShowTaggedValue()) {
            tab = new TaggedValueTab();
            addModelTab(tab);
        }
        if (JomtUtilities.isShowHyperlink()) {
            tab = new HyperlinkTab();
            addModelTab(tab);
        }
    }
}
