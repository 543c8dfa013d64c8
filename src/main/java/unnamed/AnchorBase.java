/*
 * Serves as the common node type for data flow diagrams, exposing its incoming and outgoing
 * transitions as IDataFlow arrays wrapped through the shared ElementPresentationMapper.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.jude.api.inf.model.IDataFlow;
import com.fenralia.jude.api.inf.model.IDataFlowNode;

import java.util.List;

public class AnchorBase extends ElementAdapter implements IDataFlowNode {
    /**
     * Set only by the state vertex constructor; stays null for nodes built from a classifier.
     */
    private UStateVertex vertex;
    public AnchorBase(UStateVertex uStateVertex) {
        super(uStateVertex);
        this.vertex = uStateVertex;
    }

    public AnchorBase(UClassifier classifier) {
        super(classifier);
    }

    @Override
    public IDataFlow[] getIncomings() {
        // A classifier-backed node has no vertex, so it reports no flows instead of failing;
        // getOutgoings below handles this case the same way.
        if (vertex == null)
            return new IDataFlow[0];
        List incomings = vertex.getIncomings();
        List wrapElements = ElementPresentationMapper.getInstance().wrapElements(incomings);
        return (IDataFlow[]) wrapElements.toArray(new IDataFlow[0]);
    }

    @Override
    public IDataFlow[] getOutgoings() {
        if (vertex == null)
            return new IDataFlow[0];
        List outgoings = vertex.getOutgoings();
        List wrapElements = ElementPresentationMapper.getInstance().wrapElements(outgoings);
        return (IDataFlow[]) wrapElements.toArray(new IDataFlow[0]);
    }
}
