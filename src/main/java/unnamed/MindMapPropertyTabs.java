/*
 * Tab set for mind map diagrams: the mind map property panel always comes first, then the tagged
 * value and hyperlink tabs, each only when its JomtUtilities display setting is on.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

public class MindMapPropertyTabs extends PropertyTabbedPane {

    private MindMapPropertyPanel mindMapTab = null;

    public MindMapPropertyTabs() {
        // プロパティタブ
        mindMapTab = new MindMapPropertyPanel();
        this.addModelTab(mindMapTab);
        // タグ付き値タブ
        if (JomtUtilities.isShowTaggedValue()) {
            this.addModelTab(new TaggedValueTab());
        }
        // ハイパーリンクタブ
        if (JomtUtilities.isShowHyperlink()) {
            this.addModelTab(new HyperlinkTab());
        }
    }

}
