/*
 * Wraps a component instance entity that has at most one node instance and holds resident
 * instances; both links are kept two-way, and each touched entity is marked modified.
 * setNodeInstance detaches from the old node before attaching to the new one, and
 * addResident/removeResident set or clear each resident's back reference. remove detaches from the
 * node, removes every resident, clears the list and then defers to the base class. getParameters
 * and setParameters carry residents under r23 and the node instance under r26.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstanceImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SimpleComponentInstance extends SimpleInstance {
    /**
     * Typed view of the bound element, written only by setElement and readable by subclasses.
     */
    protected UComponentInstance uComponentInstance;

    public SimpleComponentInstance() {
    }
    public SimpleComponentInstance(EntityStore newEntityStore) {
        super(newEntityStore);
    }
    public SimpleComponentInstance( EntityStore newEntityStore, UComponentInstance newComponentInstance ){
        super( newEntityStore );
        setElement( newComponentInstance );
    }
    public void setElement(UElement element){
        if (element instanceof UComponentInstance
                || element == null){
            uComponentInstance = (UComponentInstance)element;
        }
        super.setElement(element);
    }

    public UComponentInstance createComponentInstance(UNamespace namespace) {
        UComponentInstanceImp uComponentInstanceImp = new UComponentInstanceImp();
        entityStore.addEntity(uComponentInstanceImp);
        setElement(uComponentInstanceImp);
        setNamespace(namespace,uComponentInstanceImp);
        return uComponentInstanceImp;
    }

    public UComponentInstance createComponentInstance(
                                    UNamespace namespace,
                                    UInstance newResident ){
        // The instance is created and bound first, so addResident links the resident to it;
        // newResident must be non-null because addResident calls methods on it.
        UComponentInstance uComponentInstance = createComponentInstance(namespace);
        addResident(newResident);
        return uComponentInstance;
    }

    public void remove(){
        SimpleUmlUtil.setEntityStore(entityStore);
        EntityStore.markModified(uComponentInstance);

        {
            SimpleNodeInstance simpleNodeInstance =
                (SimpleNodeInstance)SimpleUmlUtil.getSimpleUml(uComponentInstance.getNodeInstance());
            // When the lookup yields no wrapper, the node link is left as is.
            if (simpleNodeInstance != null) {
                simpleNodeInstance.removeResident(uComponentInstance);
            }
        }
        List residents = uComponentInstance.getAllResidents();
        // Residents are walked from the last index down, each removed through a new SimpleInstance
        // wrapper; counting down keeps the unvisited indices valid if a removal shortens this
        // list.
        for (int index=residents.size(); index>0; index--) {
            UInstance resident = (UInstance)residents.get(index-1);
            SimpleInstance simpleResident = new SimpleInstance(entityStore,resident);
            simpleResident.remove();
        }
        EntityStore.markModified(uComponentInstance);
        // The list is then cleared, so no resident reference remains on this instance whatever the
        // residents' removals did.
        uComponentInstance.removeAllResidents();

        super.remove();
    }

    public void removeAllResidents(){
        // Same resident teardown as in remove, without touching the node link or removing this
        // instance.
        List residents = uComponentInstance.getAllResidents();
        for (int index=residents.size(); index>0; index--) {
            UInstance resident = (UInstance)residents.get(index-1);
            SimpleInstance simpleResident = new SimpleInstance(entityStore,resident);
            simpleResident.remove();
        }
        EntityStore.markModified(uComponentInstance);
        uComponentInstance.removeAllResidents();
    }

    public Map getParameters(){
        Map atts = super.getParameters();
        List residents = uComponentInstance.getAllResidents();
        if (residents != null) {
            atts.put("r23",residents);
        }
        UNodeInstance nodeInstance = uComponentInstance.getNodeInstance();
        if (nodeInstance != null) {
            atts.put("r26",nodeInstance);
        }
        return atts;
    }
    public void setParameters( Map atts ){
        // The node link changes only when r26 holds a value; a missing key keeps the current node.
        UNodeInstance nodeInstance = (UNodeInstance)atts.get("r26");
        if (nodeInstance != null) {
            setNodeInstance(nodeInstance);
        }
        List residents = (List)atts.get("r23");
        if (residents != null) {
            // Both lists are copied first, because the incoming list can be the same object as the
            // current residents, which removeResident changes. Every current resident is then
            // unlinked and the incoming ones linked, so r23 replaces the set rather than adding to
            // it.
            residents = new ArrayList(residents);
            List oldResidents = new ArrayList(uComponentInstance.getAllResidents());
            for (int i = 0; i < oldResidents.size(); i++) {
                removeResident((UInstance)oldResidents.get(i));
            }
            for (int i = 0; i < residents.size(); i++) {
                addResident((UInstance)residents.get(i));
            }
        }
        super.setParameters(atts);
    }

    public void setNodeInstance(UNodeInstance newNodeInstance){
        UNodeInstance nodeInstance = uComponentInstance.getNodeInstance();
        // The old node drops this instance from its residents before the new node is set.
        if (nodeInstance != null) {
            EntityStore.markModified(nodeInstance);
            nodeInstance.removeResident(uComponentInstance);
        }
        EntityStore.markModified(uComponentInstance);
        uComponentInstance.setNodeInstance(newNodeInstance);
        // A null node leaves this instance with no node and links nothing.
        if (newNodeInstance != null) {
            EntityStore.markModified(newNodeInstance);
            newNodeInstance.addResident(uComponentInstance);
        }
    }
    public void addResident(UInstance newResident){
        // The resident's component instance is pointed at this instance; validate checks that back
        // reference by identity.
        EntityStore.markModified(uComponentInstance);
        uComponentInstance.addResident(newResident);
        EntityStore.markModified(newResident);
        newResident.setComponentInstance(uComponentInstance);
    }
    public void removeResident(UInstance oldResident){
        // The resident's component instance is cleared to null after it leaves the list.
        EntityStore.markModified(uComponentInstance);
        uComponentInstance.removeResident(oldResident);
        EntityStore.markModified(oldResident);
        oldResident.setComponentInstance(null);
    }

    public void validate(){
        List residentList = uComponentInstance.getAllResidents();
        Iterator iterator = residentList.iterator();
        while (iterator.hasNext()) {
            UInstance resident = (UInstance)iterator.next();
            if (!entityStore.containsEntity(resident)){
                entityStoreErrorMsg(resident,"resident");
            }
            // Reference comparison: the resident must point back to this exact instance.
            if (resident.getComponentInstance() != uComponentInstance){
                inverseErrorMsg(resident,"resident");
            }
        }
        validatePresentations();
        super.validate();
    }

    private void validatePresentations(){
        // A null or empty presentation list is reported as a missing presentation for this
        // instance.
        if (uComponentInstance.getPresentations() == null ||
            uComponentInstance.getPresentations().isEmpty()) {
            noPresentationErrorMsg(uComponentInstance, "instance");
        }
    }

}
