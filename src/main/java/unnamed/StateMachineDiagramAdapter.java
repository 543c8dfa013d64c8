/*
 * Adapts a state chart diagram: it maps the diagram's state machine to its API wrapper and reports
 * a small property map.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;

import com.fenralia.jude.api.inf.model.IStateMachine;
import com.fenralia.jude.api.inf.model.IStateMachineDiagram;

import java.util.HashMap;

public class StateMachineDiagramAdapter extends DiagramAdapter implements IStateMachineDiagram {
    UStateChartDiagram stateChartDiagram;

    public StateMachineDiagramAdapter(UStateChartDiagram diagram) {
        super(diagram);
        stateChartDiagram = diagram;
    }

    @Override
    public IStateMachine getStateMachine() {
        return (IStateMachine)ElementPresentationMapper.getInstance().getElement(stateChartDiagram.getStateMachine());
    }

    @Override
    public HashMap getProperties() {
        // A new map is built on each call and holds only frame_visibility, so changing it does not
        // change the diagram.
        HashMap properties = new HashMap();
        
        properties.put("frame_visibility", getFrameVisibility());
        
        return properties;
    }
    
}
