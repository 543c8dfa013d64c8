/*
 * Manages an include relationship from a base use case to an addition use case. createInclude
 * registers the new include, places it in the addition's parent package, links both ends and adds
 * the "include" stereotype. Each end setter removes the include from the old end's inverse list,
 * sets the new end and adds the include to the new end's list, marking each touched entity
 * modified. remove clears both ends before the superclass removal, and merge reconciliation moves
 * any end that differs from an incoming include onto this one.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UIncludeImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

public class SimpleInclude extends SimpleModelElement {
    
    /**
     * Typed view of the bound include, set by setElement.
     */
    private UInclude                  uInclude;

    SimpleInclude() {
        super();
    }

    public SimpleInclude(EntityStore entityStore) {
        super(entityStore);
    }

    @Override
    void setElement(UElement elem) {
        // Null is accepted so that unbinding also clears the typed field.
        if (elem instanceof UInclude || elem == null) {
            this.uInclude = (UInclude)elem;
        }
        super.setElement(elem);
    }

    public SimpleInclude(
        EntityStore es,
        UInclude include) {
        super(es);
        setElement(include);
    }

    public UInclude createInclude(
        UUseCase base, UUseCase addition) {

        UInclude include = new UIncludeImp();

        entityStore.addEntity(include);

        setElement(include);

        // The namespace comes from the addition's parent package rather than from the base.
        setNamespace(SimpleModelElement.getParentPackage(addition), include);

        setBase(base);
        setAddition(addition);
        addStereotype("include");

        return include;
    }

    public void setBase(UUseCase base) {
        // The new base is dereferenced at addInclude, so it must not be null.
        EntityStore.markModified(uInclude);
        EntityStore.markModified(base);

        // The old base drops this include first, so two base use cases never both list it.
        if (uInclude.getBase() != null) {
            EntityStore.markModified(uInclude.getBase());
            uInclude.getBase().removeInclude(uInclude);
        }
        uInclude.setBase(base);

        base.addInclude(uInclude);
    }

    public void setAddition(UUseCase addition) {
        EntityStore.markModified(uInclude);
        EntityStore.markModified(addition);

        // The same ordering applies to the addition's inverse list, which is a separate list from
        // the base's include list.
        if (uInclude.getAddition() != null) {
            EntityStore.markModified(uInclude.getAddition());
            uInclude.getAddition().removeAdditionInv(uInclude);
        }
        uInclude.setAddition(addition);

        addition.addAdditionInv(uInclude);
    }

    @Override
    public void remove() {
        // Both ends are unlinked and nulled before the superclass removal, so neither use case
        // still refers to a removed include.
        EntityStore.markModified(uInclude);

        UUseCase addition = uInclude.getAddition();
        if (addition != null) {
            EntityStore.markModified(addition);
            addition.removeAdditionInv(uInclude);
        }
        uInclude.setAddition(null);

        UUseCase base = uInclude.getBase();
        if (base != null) {
            EntityStore.markModified(base);
            base.removeInclude(uInclude);
        }
        uInclude.setBase(null);

        super.remove();
    }

    @Override
    public void resetMergeRelation(UElement baseModelElement, boolean realData, boolean copy){
        // For each end that is not equivalent to the incoming include's end, the end is unlinked
        // from the incoming object and set here, and the namespace follows the moved end. Example:
        // if both ends differ, the namespace is set first from the base and then from the
        // addition, so the addition's namespace is the one that stays.
        super.resetMergeRelation(baseModelElement, realData, copy);
        
        if(baseModelElement instanceof  UInclude){
            UInclude baseInclude =  (UInclude) baseModelElement;
            
            UUseCase fromBase = baseInclude.getBase();
            if(!JomtUtilities.equivalent(uInclude.getBase(), fromBase,realData)){

            fromBase.removeInclude(baseInclude);
            baseInclude.setBase(null);
            setBase(fromBase);
            setNamespace(fromBase.getNamespace(), uInclude);
            }
            
            UUseCase fromAddition = baseInclude.getAddition();
            if(!JomtUtilities.equivalent(uInclude.getAddition(), fromAddition,realData)){

            fromAddition.removeAdditionInv(baseInclude);
            baseInclude.setAddition(null);
            setAddition(fromAddition);
            setNamespace(fromAddition.getNamespace(), uInclude);
            }
        }
    }

    @Override
    public void changeMergeParent(UElement newParent) {
        // NO OP
    }

    @Override
    public void validate() {

        // Each end must be in the entity store, and its inverse list must contain this include.
        UUseCase base = uInclude.getBase();
        if (!entityStore.containsEntity(base))
            entityStoreErrorMsg(base, "base");
        if (!base.getInclude().contains(uInclude))
            inverseErrorMsg(base, "base");

        UUseCase addition = uInclude.getAddition();
        if (!entityStore.containsEntity(addition))
            entityStoreErrorMsg(addition, "addition");
        if (!addition.getAdditionInvs().contains(uInclude))
            inverseErrorMsg(addition, "addition");

        super.validate();
    }
}
