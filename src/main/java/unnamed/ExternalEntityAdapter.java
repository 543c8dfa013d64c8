package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.jude.api.inf.model.IDataFlow;
import com.fenralia.jude.api.inf.model.IDataFlowNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * API adapter of an object flow state, or a classifier, tagged as an external entity of a data
 * flow diagram; its incoming and outgoing transitions are given as the data flows that the mapper
 * makes of them.
 */
public class ExternalEntityAdapter extends ElementAdapter implements IDataFlowNode {

    /**
     * Null for an adapter built from a classifier; both getters then return empty arrays.
     */
    private final UObjectFlowState state;

    public ExternalEntityAdapter(UObjectFlowState state) {
        super(state);
        this.state = state;
    }

    /** A classifier tagged as an external entity; it has no transitions, so no data flows. */
    public ExternalEntityAdapter(UClassifier classifier) {
        super(classifier);
        this.state = null;
    }

    @Override
    public IDataFlow[] getIncomings() {
        return toDataFlows(state == null ? Collections.EMPTY_LIST : state.getIncomings());
    }

    @Override
    public IDataFlow[] getOutgoings() {
        return toDataFlows(state == null ? Collections.EMPTY_LIST : state.getOutgoings());
    }

    /**
     * Keeps only the transitions that the mapper wraps as data flows. An empty list, or one with
     * no match, gives an empty array, not null.
     */
    private static IDataFlow[] toDataFlows(List transitions) {
        List result = new ArrayList();
        for (Object e : ElementPresentationMapper.getInstance().wrapElements(transitions)) {
            if (e instanceof IDataFlow) {
                result.add(e);
            }
        }
        // A typed array is needed because the interface returns IDataFlow[].
        return (IDataFlow[]) result.toArray(new IDataFlow[result.size()]);
    }
}
