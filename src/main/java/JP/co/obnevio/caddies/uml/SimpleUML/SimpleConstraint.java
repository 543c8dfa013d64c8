/*
 * Wraps a UConstraint and keeps its two-way links with constrained elements in step: each add or
 * remove updates both the constraint side and the element side and marks both modified in the
 * EntityStore. createConstraint builds a new UConstraintImp, registers and wraps it, places it in
 * a namespace and links the constrained element; createModel drives this from a parameter table.
 * setName stores one string as both name and body, and getName reads the body first. Changes
 * notify the observers of the constrained elements, not of the constraint itself. Validation
 * checks namespace ownership, the constrained elements' back links and store membership, and
 * merging moves constrained elements over from a source constraint.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraintImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UBooleanExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class SimpleConstraint extends SimpleModelElement {


    /**
     * The wrapped UConstraint.
     */
    private UConstraint constraint;


    SimpleConstraint() {
        super();
    }

    /**
     * @param entityStore the entity store
     */
    public SimpleConstraint(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore the entity store
     * @param constraint the UConstraint to wrap
     */
    public SimpleConstraint(EntityStore entityStore, UConstraint constraint) {
        super(entityStore);
        setElement(constraint);
    }


    /**
     * Returns the body text, or the name if there is no body text.
     * 
     * @return the name
     */
    @Override
    public String getName() {
        // The text sits two levels down: the boolean expression, then its uninterpreted body.
        // setName fills both levels.
        UUninterpreted uninterpreted = constraint.getBody().getBody();
        String body = uninterpreted.getBody();
        String name = body;
        // The name is used only when the body text is null; an empty body string is still returned
        // as the name.
        if (name == null) {
            name = constraint.getNameString();
        }

        return name;
    }

    /**
     * Sets both the name and the body of the constraint.
     * 
     * @param name the new name
     */
    @Override
    public void setName(String name) {
        // Marking and notifying happen before the change, reaching the observers of every
        // constrained element.
        EntityStore.markModified(constraint);
        notifyObserverModels();

        // The same string becomes both name and body, so after setName("x > 0") getName returns "x
        // > 0" whichever field it reads.
        UName uname = new UName(name);
        constraint.setName(uname);
        UUninterpreted unintp = new UUninterpreted(name);
        UBooleanExpression expression = new UBooleanExpression(unintp);
        constraint.setBody(expression);

    }

    /**
     * @param element the UConstraint to wrap
     */
    @Override
    void setElement(UElement element) {
        // Any other element type leaves the field unchanged but is still passed to the superclass.
        if (element instanceof UConstraint || element == null) {
            this.constraint = (UConstraint) element;
        }
        super.setElement(element);
    }

    /**
     * Creates a UConstraint.
     * 
     * @param namespace the namespace
     * @param element the constrained element
     * 
     * @return the created UConstraint
     */
    public UConstraint createConstraint(
        UNamespace namespace,
        UModelElement element) {

        UConstraint sub = new UConstraintImp();
        entityStore.addEntity(sub);
        // Wrapping must come before addConstrainedElement, which works on the wrapped field rather
        // than on sub.
        setElement(sub);

        // add namespaceOwnership
        setNamespace(namespace, sub);

        // add constrainedElement
        addConstrainedElement(element);

        // This is sub, since setElement has just stored it.
        return constraint;
    }

    /**
     * Creates a UConstraint in the namespace of the element,
     * or in the interaction's context for a message.
     * 
     * @param modelElement the constrained element
     * 
     * @return the created UConstraint
     */
    public UConstraint createConstraint(UModelElement modelElement) {
        UNamespace namespace;
        // A message takes its namespace from its interaction's context; any other element supplies
        // its own namespace.
        if (modelElement instanceof UMessage) {
            namespace =
                ((UMessage) modelElement).getInteraction().getContext();
        } else {
            namespace = modelElement.getNamespace();
        }

        return createConstraint(namespace, modelElement);
    }

    /**
     * @param element the element to constrain
     */
    public void addConstrainedElement(UModelElement element) {
        // Both sides are marked, then linked: the constraint lists the element and the element
        // lists the constraint.
        EntityStore.markModified(constraint);
        EntityStore.markModified(element);

        constraint.addConstrainedElement(element);
        element.addConstraint(constraint);
    }

    /**
     * Notifies the observers of all constrained elements.
     */
    @Override
    protected void notifyObserverModels() {
        // Does not call the superclass; each constrained element is notified, and model elements
        // also have their wrapper notify its own observers.
        List elements = constraint.getConstrainedElements();
        for (int i = 0; i < elements.size(); i++) {
            UElement element = (UElement) elements.get(i);
            notify(element);
            if (element instanceof UModelElement) {
                SimpleUmlUtil.getSimpleUml(element).notifyObserverModels();
            }
        }
    }

    @Override
    public UModelElement createModel(Hashtable params)
            throws IllegalParameterException {

        // "e2" must hold the constrained element; if it is missing, the exception is thrown before
        // anything is created.
        UModelElement constrainedElement = (UModelElement) params.get("e2");
        if (constrainedElement == null) {
            throw new IllegalParameterException();
        }
        createConstraint(constrainedElement);
        // The name under "n0" is applied after creation because setName acts on the wrapped
        // constraint.
        String name = (String) params.get("n0");
        setName(name);

        SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(constrainedElement);
        simpleUml.notifyObserverModels();

        return constraint;
    }

    /**
     * Also notifies the observers of the first constrained element.
     */
    public void setParameters(Hashtable parameters) {
        super.setParameters(parameters);
        List modelelements = constraint.getConstrainedElements();
        // With no constrained elements nothing more is notified; otherwise only the first
        // element's wrapper is notified.
        if (modelelements == null || modelelements.size() <= 0) {
            return;
        } else {
            UModelElement mElem = (UModelElement) modelelements.get(0);
            SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(mElem);
            simpleUml.notifyObserverModels();
            return;
        }
    }

    /**
     * Removes a constrained element, including operation pre/post/body conditions.
     */
    public void removeConstrainedElement(UModelElement element) {
        EntityStore.markModified(constraint);
        EntityStore.markModified(element);

        //remove constrainedElement from constraint
        constraint.removeConstrainedElement(element);
        //remove constraint from constrainedElement
        element.removeConstraint(constraint);

        // remove pre/post condition
        if (element instanceof UOperation) {
            UOperation oper = (UOperation) element;
            String nameStr = constraint.getNameString();
            // The name's prefix picks the operation list to clear, e.g. "PRECONDITION: x>0" is
            // removed from the preconditions; a body condition is cleared only if it is this exact
            // constraint.
            if (nameStr.startsWith("PRECONDITION:")) {
                oper.removePreCondition(constraint);
            } else if (nameStr.startsWith("POSTCONDITION:")) {
                oper.removePostCondition(constraint);
            } else if (nameStr.startsWith("BODYCONDITION:")){
                UConstraint bodyconstraint = oper.getBodyCondition();
                if(bodyconstraint == constraint){
                    oper.setBodyCondition(null);
                }
            }

        }
    }

    @Override
    public void remove() {
        // Notifying first, while the constrained elements are still linked, lets their observers
        // hear of the removal before the links are dropped.
        notifyObserverModels();
        super.remove();

        removeAllConstraintedElements();
    }

    /**
     * Removes all constrained elements.
     */
    public void removeAllConstraintedElements() {

        List elements = constraint.getConstrainedElements();
        // Copied to an array because removeConstrainedElement shrinks the live list during the
        // loop.
        Object[] objs = elements.toArray();

        for (int i = 0; i < objs.length; i++) {
            UModelElement element = (UModelElement) objs[i];
            removeConstrainedElement(element);

        }
    }

    @Override
    public void validate() {
        validateBody();
        validateNamespaceOwnership();
        validateConstrainedElement();

        super.validate();
    }

    @Override
    protected void validateNamespaceOwnership() {
        UElementOwnership ownership = constraint.getNamespaceOwnership();
        List elements = constraint.getConstrainedElements();
        // With no ownership and exactly one constrained element that is a dependency with a
        // namespace, the missing ownership is reported and the remaining checks are skipped.
        if(ownership == null && elements.size()==1){
            UElement ownedElement = (UElement)elements.get(0);
            if(ownedElement instanceof UDependency){
                UDependency dependency = (UDependency)ownedElement;
                if(dependency.getNamespace()!=null){
                    nullErrorMsg(constraint, "namespaceOwnership");
                    return;
                }
            }
        }
        // Store membership is checked even when ownership is null.
        if(!entityStore.containsEntity(ownership)){
            entityStoreErrorMsg(ownership, "namespaceOwnership");
        }
        
        // The ownership must point back at this constraint as its owned element.
        if (ownership != null && ownership.getOwnedElement() != constraint) {
            inverseErrorMsg(ownership, "namespaceOwnership");
        }
    }

    private void validateBody() {
        
    }

    protected void validateConstrainedElement() {
        List elements = constraint.getConstrainedElements();
        // An empty list is reported and the other checks are skipped.
        if (elements.isEmpty()) {
            sizeErrorMsg(elements, "constrainedElements is empty");
            return;
        }

        // The namespace check runs only when the count is not two and looks only at the first
        // element: if that element sits in namespace N, the constraint must also be in N.
        if(elements.size()!=2){
            UModelElement mmbr = (UModelElement)elements.get(0);
            if(mmbr.getNamespace()!=null){
                if(constraint.getNamespace()!=mmbr.getNamespace()){
                    invalidReferenceErrorMsg(mmbr,"namespace");
                }
            }
        }
        
        // Every element must be in the store and must list this constraint among its constraints.
        for (Iterator i = elements.iterator(); i.hasNext();) {
            UModelElement element = (UModelElement) i.next();
            if(!entityStore.containsEntity(element)){
                entityStoreErrorMsg(element, "constrainedElement");
            }
            List list = element.getConstraints();
            if (!list.contains(constraint)) {
                inverseErrorMsg(element, "constrainedElement");
            }
        }
    }

    /**
     * Moves the constrained elements of the source constraint to this constraint.
     */
    @Override
    public void resetMergeRelation(
        UElement source,
        boolean isMovedModel,
        boolean isMovedModule) {
        super.resetMergeRelation(source, isMovedModel, isMovedModule);

        if (source instanceof UConstraint) {
            UConstraint convertedConstraint = (UConstraint) source;

            List convertedConstrainedElement =
                convertedConstraint.getConstrainedElements();
            // Copied because the loop removes elements from the source constraint's live list.
            Object[] ao = convertedConstrainedElement.toArray();

            for (int i = 0; i < ao.length; i++) {

                UModelElement me = (UModelElement) ao[i];
                List elements = me.getConstraints();
                // Elements already linked to this constraint, by equivalence that depends on
                // isMovedModel, are skipped so no duplicate link is made.
                if (JomtUtilities.contains(
                    elements,
                    constraint,
                    isMovedModel)) {
                    continue;
                }

                // Each element is unlinked from the source on both sides, then linked to this
                // constraint on both sides, without the markModified calls used elsewhere.
                convertedConstraint.removeConstrainedElement(me);
                me.removeConstraint(convertedConstraint);

                constraint.addConstrainedElement(me);
                me.addConstraint(constraint);

            }
        }//end if(UConstraint)
    }

}
