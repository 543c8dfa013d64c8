/*
 * Wraps a guard element for a state machine: createGuard makes a new guard, registers it in the
 * entity store and binds it, while a constructor can bind an existing guard instead. Validation
 * runs the expression check and then the inherited model element checks.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuardImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

public class SimpleGuard
    extends SimpleModelElement {

    /**
     * Typed view of the bound guard, set by setElement.
     */
    private UGuard                  uGuard;

    public SimpleGuard() {
        super();
    }

    public SimpleGuard(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleGuard(
    EntityStore es,
    UGuard  guard) {
        super(es);
        setElement(guard);
    }

    public UGuard createGuard() {
        UGuard guard = new UGuardImp();
        entityStore.addEntity(guard);

        setElement(guard);

        return guard;
    }

    @Override
    public void setElement(UElement elem) {
        // Null is accepted so that unbinding also clears the typed field; other element types
        // leave it unchanged.
        if (elem instanceof UGuard || elem == null) {
            this.uGuard = (UGuard)elem;
        }
        super.setElement(elem);
    }

    @Override
    public void validate() {
        validateExpression();
        super.validate();
    }

    private void validateExpression() {

    }

}
