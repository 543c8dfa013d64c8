package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;

import com.fenralia.jude.api.inf.model.IDataFlow;
import com.fenralia.jude.api.inf.model.IDataFlowNode;

import java.util.ArrayList;
import java.util.List;

/**
 * API adapter of a process of a data flow diagram (a subactivity state); its incoming and
 * outgoing transitions are given as the data flows that the mapper makes of them.
 */
public class ProcessAdapter extends ElementAdapter implements IDataFlowNode {
    private final USubactivityState state;

    public ProcessAdapter(USubactivityState state) {
        super(state);
        this.state = state;
    }

    @Override
    public IDataFlow[] getIncomings() {
        return toDataFlows(state.getIncomings());
    }

    @Override
    public IDataFlow[] getOutgoings() {
        return toDataFlows(state.getOutgoings());
    }

    private static IDataFlow[] toDataFlows(List transitions) {
        List result = new ArrayList();
        // Transitions that the mapper does not give as an IDataFlow are dropped, so the array can
        // be shorter than the transition list.
        for (Object e : ElementPresentationMapper.getInstance().wrapElements(transitions)) {
            if (e instanceof IDataFlow) {
                result.add(e);
            }
        }
        // With no data flows the result is an empty array, never null.
        return (IDataFlow[]) result.toArray(new IDataFlow[result.size()]);
    }
}
