/*
 * Assembles the property tabs for an activity diagram: a transition tab built for activity
 * diagrams, a stereotype tab, and a tagged-value tab only when tagged values are enabled.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;

public class ActivityDiagramTabs extends PropertyTabbedPane {

    public ActivityDiagramTabs() {
        addModelTab(new TransitionBaseTab(UActivityDiagram.class));
        addModelTab(new StereotypeTab());
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
    }
}
