/*
 * Exposes a UML state machine through the API interfaces. Each getter reads one collection or
 * reference from the wrapped machine, converts it to API wrappers with ElementPresentationMapper,
 * and returns a typed array or a single wrapper.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;

import com.fenralia.jude.api.inf.model.IState;
import com.fenralia.jude.api.inf.model.IStateMachine;
import com.fenralia.jude.api.inf.model.IStateMachineDiagram;
import com.fenralia.jude.api.inf.model.ITransition;
import com.fenralia.jude.api.inf.model.IVertex;

import java.util.List;

public class StateMachineAdapter extends ElementAdapter implements IStateMachine {
    
    private UStateMachine stateMachine;
    
    public StateMachineAdapter(UStateMachine stateMachine) {
        super(stateMachine);
        this.stateMachine = stateMachine;
    }

    /** The state machine this adapter wraps. */
    public UStateMachine getStateMachine() {
        return stateMachine;
    }

    @Override
    public IVertex[] getVertexes() {
        // Vertexes are the subvertexes of the top state; the cast throws ClassCastException if the
        // top is not a composite state.
        UCompositeState state = (UCompositeState)stateMachine.getTop();
        List elements = ElementPresentationMapper.getInstance().wrapElements(state.getSubvertexes());
        return (IVertex[])elements.toArray(new IVertex[]{});
    }

    @Override
    public ITransition[] getTransitions() {
        List modelElements = ElementPresentationMapper.getInstance().wrapElements(stateMachine.getTransitions());
        return (ITransition[])modelElements.toArray(new ITransition[]{});
    }

    @Override
    public IStateMachineDiagram getStateMachineDiagram() {
        // The diagram is looked up through the same mapper and cast to the state machine diagram
        // type.
        return (IStateMachineDiagram)ElementPresentationMapper.getInstance().getElement(stateMachine.getDiagram());
    }

    @Override
    public IState[] getStates() {
        // States come from getSubmahinceInvs rather than from the top state, so this list is built
        // separately from getVertexes.
        List elements = ElementPresentationMapper.getInstance().wrapElements(stateMachine.getSubmahinceInvs());
        return (IState[])elements.toArray(new IState[]{});
    }

}
