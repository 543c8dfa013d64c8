/*
 * Wraps a state-machine vertex from the underlying model as an API vertex. Transition and
 * container queries read the vertex's own collections and pass them through the shared
 * ElementPresentationMapper singleton, which turns model objects into API objects. The container
 * lookup goes up one extra level when the direct container sits inside an orthogonal state.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;

import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.ITransition;
import com.fenralia.jude.api.inf.model.IVertex;

public abstract class BaseModelElement extends ElementAdapter implements
        IVertex {

    /**
     * The same object passed to the superclass, kept with its vertex type so vertex-specific calls
     * need no cast.
     */
    private UStateVertex vertex;

    public BaseModelElement(UStateVertex vertex) {
        super(vertex);
        this.vertex = vertex;
    }

    @Override
    public ITransition[] getIncomings() {
        return (ITransition[]) ElementPresentationMapper.getInstance()
                .wrapElements(vertex.getIncomings()).toArray(new ITransition[0]);
    }

    @Override
    public ITransition[] getOutgoings() {
        return (ITransition[]) ElementPresentationMapper.getInstance()
                .wrapElements(vertex.getOutgoings()).toArray(new ITransition[0]);
    }

    @Override
    public IElement getContainer() {
        UCompositeState container = vertex.getContainer();
        // a region of an orthogonal state reports the orthogonal state as container
        if (container != null && container.getContainer() != null
                && container.getContainer().isOrthogonal()) {
            // Only one level is lifted, so the result is the orthogonal state itself and never
            // anything above it.
            container = container.getContainer();
        }
        return ElementPresentationMapper.getInstance().createModelElement(
                container);
    }

    @Override
    public IElement[] getContainers() {
        // Always a one-element array holding whatever getContainer returns.
        return new IElement[] { getContainer() };
    }
}
