/*
 * Wraps an activity diagram element, which must be a UActivityDiagram, and inherits all traversal
 * behaviour from StateChartDiagramWrapper unchanged.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

public class ActivityDiagramItem extends StateChartDiagramWrapper {

    private UActivityDiagram activityDiagram = null;

    public ActivityDiagramItem(UElement element) {
        super(element);
        activityDiagram = (UActivityDiagram) element;
    }
    
}
