/*
 * Builds the tab set for a sequence diagram: the sequence diagram options tab comes first,
 * followed by tagged-value and hyperlink tabs only when their utility flags are enabled.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * シーケンス図プロパティ用タブグループです。
 */
@SuppressWarnings("serial")
public class SequenceDiagramTabGroup extends PropertyTabbedPane {
    
    private SequenceDiagramOptionsTab sequenceDiagramTab = null;
    
    /**
     * タブグループを構築します。
     */
    public SequenceDiagramTabGroup() {
        sequenceDiagramTab = new SequenceDiagramOptionsTab();
        addModelTab(sequenceDiagramTab);
        if(JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        if(JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }
}
