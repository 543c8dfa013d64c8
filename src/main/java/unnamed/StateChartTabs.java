/*
 * Property tabs for a state chart: a transition tab configured for state chart diagrams, with a
 * tagged-value tab when enabled.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;

public class StateChartTabs extends PropertyTabbedPane {

    public StateChartTabs() {
        addModelTab(new TransitionBaseTab(UStateChartDiagram.class));
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
    }
}
