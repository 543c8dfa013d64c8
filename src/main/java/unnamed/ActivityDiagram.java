/*
 * Wraps a UActivityDiagram as an IActivityDiagram. The owning activity graph is resolved through
 * the shared ElementPresentationMapper, the flowchart test is delegated to FlowChartChecker, and
 * the properties report the frame visibility.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;

import com.fenralia.jude.api.inf.model.IActivity;
import com.fenralia.jude.api.inf.model.IActivityDiagram;
import com.fenralia.judebiz.model.FlowChartChecker;

import java.util.HashMap;

public class ActivityDiagram extends DiagramAdapter implements IActivityDiagram {
    UActivityDiagram diagram;

    public ActivityDiagram(UActivityDiagram d) {
        super(d);
        diagram = d;
    }

    public IActivity getActivity() {
        return (IActivity) ElementPresentationMapper.getInstance()
                .getElement(diagram.getActivityGraph());
    }

    public boolean isFlowChart() {
        return FlowChartChecker.isFlowChart(diagram);
    }

    public HashMap getProperties() {
        // A new map is built on each call with the single key frame_visibility, read from the
        // inherited getFrameVisibility.
        HashMap map = new HashMap();
        map.put("frame_visibility", getFrameVisibility());
        return map;
    }

}
