/*
 * Property tabs for a mind map: the traceability tab first, then tagged-value and hyperlink tabs,
 * each only when its own setting is enabled.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

public class MindMapTabs extends PropertyTabbedPane {

    public MindMapTabs() {
        addModelTab(new TraceabilityTab());
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }
}
