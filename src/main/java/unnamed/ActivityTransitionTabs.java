/*
 * Holds the activity transition tab, followed by a tagged-value tab when tagged values are
 * enabled.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

public class ActivityTransitionTabs extends PropertyTabbedPane {

    public ActivityTransitionTabs() {
        addModelTab(new ActivityTransitionTab());
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
    }
}
