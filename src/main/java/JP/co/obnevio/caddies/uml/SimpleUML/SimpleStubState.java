/*
 * Wraps a UML stub state, creating it in the entity store and optionally placing it inside a
 * submachine state with links in both directions. The stub keeps its reference state, and
 * validation requires a container.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;

public class SimpleStubState extends SimpleStateVertex {
    
    /**
     * Null until setElement binds a UStubState; setReferenceState and the container check
     * dereference it.
     */
    UStubState uStubState = null;
    
    public SimpleStubState() {
    }
    
    public SimpleStubState(EntityStore store) {
        super(store);
    }
    
    public SimpleStubState(EntityStore store, UStateVertex vertex) {
        super(store, vertex);
    }
        
    @Override
    void setElement(UElement element) {
        if (element instanceof UStubState) {
            uStubState= (UStubState) element;
        }
        super.setElement(element);
    }
    
    public UStubState createStubState() {
        UStubStateImp stub = new UStubStateImp();
        entityStore.addEntity(stub);
        setElement(stub);
        return stub;
    }
    
    public UStubState createStubState(String name) {
        UStubState stub = createStubState();
        setName(name);
        return stub;
    }
    
    public UStubState createStubState(USubmachineState sub) {
        UStubState stub = createStubState();
        // The container is set on the stub, and the stub is then added to the submachine's
        // subvertices, so each side points to the other.
        setContainer(sub);
        if (sub != null) {
            // addSubvertex
            SimpleSubmachineState simpleSub = new SimpleSubmachineState(entityStore, sub);
            simpleSub.addSubvertex(stub);
        }
        return stub;
    }
    
    public UStubState createStubState(USubmachineState sub, String name) {
        UStubState stub = createStubState(sub);
        setName(name);
        return stub;
    }
    
    public void setReferenceState(UName uReferenceState) {
        // The stub is marked modified before its reference state changes.
        EntityStore.markModified(uStubState);
        uStubState.setReferenceState(uReferenceState);
    }
    
    @Override
    public void validate() {
        super.validate();
    }
    
    @Override
    protected void validateNullCheckContainer() {
        // Stub states must have a container, so a missing one is reported as a null error.
        if (uStubState.getContainer() == null) {
            nullErrorMsg(uStubState, "container");
        }
    }
}
