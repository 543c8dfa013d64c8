/*
 * Property-view pane for a stereotyped node: the node tab goes at index 0 and the stereotype tab
 * at index 1, followed by tagged-value and hyperlink tabs when JomtUtilities enables them.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

/**
 * 拡張されたノードのプロパティビューに表示するタブのペイン。
 */
public class StereotypedNodeTabbedPane extends PropertyTabbedPane {

    /**
     * コンストラクタ。
     */
    public StereotypedNodeTabbedPane() {
        ModelTab tab = null;

        tab = new NodeTab();
        addModelTab(tab);

        tab = new StereotypeTab();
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

    @Override
    public void showPreferredTab(UModelElement model) {

        // Depends on the tab order set in the constructor: a UStereotype selects index 1 (the
        // stereotype tab) and any other element selects index 0, so inserting a tab earlier would
        // change which one is shown.
        if (model instanceof UStereotype) {
            setSelectedIndex(1);
        }
        else {
            setSelectedIndex(0);
        }
        return;
    }
}
