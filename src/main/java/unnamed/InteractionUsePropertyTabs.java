/*
 * Builds the property tabs for an interaction use, always adding the main property panel and
 * adding a tagged-value tab only when tagged values are set to show.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

public class InteractionUsePropertyTabs extends PropertyTabbedPane {

    public InteractionUsePropertyTabs() {
        buildTabs();
    }
    
    protected void buildTabs() {
        addModelTab(new InteractionUsePropertyPanel());
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
    }
}
