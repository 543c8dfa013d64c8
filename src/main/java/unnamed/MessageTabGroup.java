/*
 * Assembles the property tabs shown for a message, adding them in the order of the calls below,
 * which becomes the tab order.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * メッセージプロパティ用のタブグループです。
 */
@SuppressWarnings("serial")
public class MessageTabGroup extends PropertyTabbedPane {
    
    /**
     * タブグループを構築します。
     */
    public MessageTabGroup() {
        addModelTab(new ReturnMessageTab());
        addModelTab(new StereotypeTab());
        addModelTab(new AbstractPropertyTab());
        // The tagged-value and hyperlink tabs are optional and appear only when their utility
        // flags return true.
        if(JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        if(JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }
    
}
