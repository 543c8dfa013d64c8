/*
 * Base wrapper for state vertices shown as activity nodes. Incoming and outgoing transitions
 * become IFlow wrappers through the shared ElementPresentationMapper instance. Enclosing
 * partitions are found by scanning every partition of the diagram that holds the vertex's first
 * presentation. Subclasses pass their vertex to the constructor, which also hands it to
 * ElementAdapter.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramBoundsChecker;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import com.fenralia.jude.api.inf.model.IActivityNode;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IFlow;

import java.util.ArrayList;
import java.util.List;

public abstract class ActivityNode extends ElementAdapter implements IActivityNode {
    private UStateVertex vertex;

    public ActivityNode(UStateVertex state) {
        super(state);
        this.vertex = state;
    }

    public IFlow[] getIncomings() {
        List<IFlow> flows = new ArrayList<IFlow>();
        List transitions = vertex.getIncomings();
        ElementPresentationMapper mapper = ElementPresentationMapper.getInstance();
        flows = mapper.wrapElements(transitions);
        return flows.toArray(new IFlow[0]);
    }

    public IFlow[] getOutgoings() {
        List<IFlow> flows = new ArrayList<IFlow>();
        List transitions = vertex.getOutgoings();
        ElementPresentationMapper mapper = ElementPresentationMapper.getInstance();
        flows = mapper.wrapElements(transitions);
        return flows.toArray(new IFlow[0]);
    }

    /**
     * Returns the first partition, in collectAllPartitions order, whose contents include this
     * vertex. It returns null when the vertex has no presentation or when no partition holds it.
     */
    public IElement getContainer() {
        List presentations = vertex.getPresentations();
        if (presentations.size() > 0) {
            // Only the diagram of the first presentation is searched, and the cast requires it to
            // be an activity diagram.
            UActivityDiagram diagram = (UActivityDiagram) ((IUPresentation) presentations.get(0)).getDiagram();
            List partitions = DiagramBoundsChecker.collectAllPartitions(diagram);
            for (int i = 0; i < partitions.size(); i++) {
                UPartition partition = (UPartition) partitions.get(i);
                if (partition.getContents().contains(vertex)) {
                    return ElementPresentationMapper.getInstance().getElement(partition);
                }
            }            
        }
        return null;
    }

    /**
     * Runs the same search as getContainer but keeps every matching partition, so a vertex listed
     * in two partitions yields two entries. When nothing matches, it returns an empty array
     * instead of null.
     */
    public IElement[] getContainers() {
        List<IElement> list = new ArrayList<IElement>();
        List presentations = vertex.getPresentations();
        if (presentations.size() > 0) {
            UActivityDiagram diagram = (UActivityDiagram) ((IUPresentation) presentations.get(0)).getDiagram();
            List partitions = DiagramBoundsChecker.collectAllPartitions(diagram);
            for (int i = 0; i < partitions.size(); i++) {
                UPartition partition = (UPartition) partitions.get(i);
                if (partition.getContents().contains(vertex)) {
                    list.add(ElementPresentationMapper.getInstance().getElement(partition));
                }
            }            
        }
        return list.toArray(new IElement[0]);
    }
   
}
