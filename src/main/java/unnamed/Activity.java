/*
 * Exposes a UActivityGraph through the IActivity API by turning the graph's nodes, transitions,
 * partitions, diagram and the list from getSubmahinceInvs into API wrappers. Each getter reads the
 * graph held since construction and passes the model objects to the shared
 * ElementPresentationMapper instance. It then copies the wrapped list into a typed array, so
 * callers get a new array on every call.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;

import com.fenralia.jude.api.inf.model.IAction;
import com.fenralia.jude.api.inf.model.IActivity;
import com.fenralia.jude.api.inf.model.IActivityDiagram;
import com.fenralia.jude.api.inf.model.IActivityNode;
import com.fenralia.jude.api.inf.model.IFlow;
import com.fenralia.jude.api.inf.model.IPartition;

import java.util.ArrayList;
import java.util.List;

public class Activity extends ElementAdapter implements IActivity {
    private UActivityGraph graph;

    public Activity(UActivityGraph graph) {
        super(graph);
        this.graph = graph;
    }

    public IActivityNode[] getActivityNodes() {
        List<IActivityNode> list = new ArrayList<IActivityNode>();        
        // Nodes come from the subvertexes of the graph's top state. The cast needs getTop to
        // return a UCompositeState; any other kind throws ClassCastException.
        list = ElementPresentationMapper.getInstance().wrapElements(((UCompositeState)graph.getTop()).getSubvertexes());
        return list.toArray(new  IActivityNode[0]);
    }

    public IFlow[] getFlows() {
        List<IFlow> list = new ArrayList<IFlow>();        
        list = ElementPresentationMapper.getInstance().wrapElements(graph.getTransitions());
        return list.toArray(new IFlow[0]);        
    }

    public IPartition[] getPartitions() {
        List<IPartition> list = new ArrayList<IPartition>();        
        list = ElementPresentationMapper.getInstance().wrapElements(graph.getPartitions());
        return list.toArray(new IPartition[0]);        
    }

    public IActivityDiagram getActivityDiagram() {
        // The cast assumes the mapper wraps the graph's diagram as an IActivityDiagram.
        return (IActivityDiagram)ElementPresentationMapper.getInstance().getElement(graph.getDiagram());
    }

    public IAction[] getCallBehaviorActions() {
        List<IAction> list = new ArrayList<IAction>();        
        list = ElementPresentationMapper.getInstance().wrapElements(graph.getSubmahinceInvs());
        return list.toArray(new IAction[0]);                
    }
}
