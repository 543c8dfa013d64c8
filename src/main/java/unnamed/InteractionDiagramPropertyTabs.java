/*
 * Builds the interaction diagram pane: a CollaborationDiagramTab first, then tagged value and
 * hyperlink tabs only when their display settings are on.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * インタラクション図のタブクラス
 */
public class InteractionDiagramPropertyTabs extends PropertyTabbedPane {

    private CollaborationDiagramTab diagramTab = null;

    /**
     * インタラクション図のプロパティタブのインスタンスを生成
     */
    public InteractionDiagramPropertyTabs() {
        // タブを追加
        diagramTab = new CollaborationDiagramTab();
        addModelTab(diagramTab);
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }
}
