/*
 * Property tabs for an object: the state invariant panel, plus a tagged-value tab when enabled.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

public class ObjectTabs extends PropertyTabbedPane {

    public ObjectTabs() {
        addModelTab(new StateInvariantPanel());
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
    }
}
