/*
 * Manages a generalization between a parent (supertype) and a child (subtype), covering creation,
 * re-pointing either end, removal, merge reconciliation and validation. Each end change works in a
 * fixed order: it unlinks the generalization from the old end's inverse list, sets the new end,
 * adds the generalization to the new end's list, and then recomputes instance slots of the
 * affected classifiers through SimpleClassifier wrappers. After the parent changes or the link is
 * removed, clearInvalidOpeartionInvs walks the parent and its ancestors. It clears the operation
 * of any action whose receiver's base can no longer reach that classifier. The generalization's
 * namespace follows the child's.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizationImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;

import java.util.ArrayList;
import java.util.List;

public class SimpleGeneralization
extends SimpleModelElement {
    
    /** Relation */
    protected UGeneralization          general;
    
    
    
    protected SimpleGeneralization() {
        super();
    }
    
    public SimpleGeneralization(EntityStore entityStore) {
        super(entityStore);
    }
    
    public SimpleGeneralization(
    EntityStore es,
    UGeneralization rel) {
        super(es);
        setElement(rel);
    }
    
    @Override
    protected void setElement(UElement elem) {
        // Null is accepted here so that unbinding the element also clears this field.
        if (elem instanceof UGeneralization || elem == null) {
            this.general = (UGeneralization)elem;
        }
        super.setElement(elem);
    }
    
    /** Factory method */
    public UGeneralization createGeneralization(
    UGeneralizableElement parent, UGeneralizableElement child) {
        
        UGeneralization general = new UGeneralizationImp();
        
        entityStore.addEntity(general);
        
        setElement(general);
        
        // The namespace starts as the child's parent package; setChildSimple moves it to the
        // child's own namespace if the two differ.
        setNamespace(SimpleModelElement.getParentPackage(child), general);
        
        // The parent is set before the child because setChild runs its cleanup against the
        // supertype, which must already be set.
        setParent(parent);
        setChild(child);
        
        return general;
    }
    
    public void setParent(UGeneralizableElement parent) {
        
        // The old parent is captured before setParentSimple overwrites the supertype.
        UClassifier oldParent = null;
        if (general.getSupertype() instanceof UClassifier) {
            oldParent = (UClassifier)general.getSupertype();
        }
        setParentSimple(parent);
        if (oldParent != null) {
            clearInvalidOpeartionInvs(oldParent);
            
        }
    }
    
    private void setParentSimple(UGeneralizableElement parent) {
        EntityStore.markModified(general);
        // The new parent is dereferenced at addSpecialization, so it must not be null.
        EntityStore.markModified(parent);
        //operationInvの削除するupdateのため
        UClassifier oldParent = null;
        
        // The generalization is detached from the old supertype's specialization list before the
        // new parent is set.
        if (general.getSupertype() != null) {
            EntityStore.markModified(general.getSupertype());
            general.getSupertype().removeSpecialization(general);
            if (general.getSupertype() instanceof UClassifier) {
                oldParent = (UClassifier)general.getSupertype();
            }
        }
        
        general.setSupertype(parent);
        parent.addSpecialization(general);
        
        // Instance slots are recomputed for the new parent here and for the old parent below, each
        // through a fresh SimpleClassifier wrapper.
        if (general.getSupertype() instanceof UClassifier) {
            UClassifier supertypeClassifier = (UClassifier)general.getSupertype();
            SimpleClassifier simpleClassifierParent = new SimpleClassifier(entityStore, supertypeClassifier);
            simpleClassifierParent.updateInstanceSlots();
        }
        //operationInvの削除
        if (oldParent != null) {
            SimpleClassifier simpleClassifierParent = new SimpleClassifier(entityStore, oldParent);
            simpleClassifierParent.updateInstanceSlots();
            //操作を呼び出しているインボーケーションのなかから
            //すでに親クラスがもっていない操作をさしていたら削除
            clearInvalidOpeartionInvs(oldParent);
        }
    }
    
    public UGeneralizableElement getParent() {
        return general.getSupertype();
    }
    
    public void setChild(UGeneralizableElement child) {
        // Once the child changes, invocations are checked against the current supertype's
        // operations.
        setChildSimple(child);
        clearInvalidOpeartionInvs(general.getSupertype());
    }
    
    
    private void setChildSimple(UGeneralizableElement child) {
        EntityStore.markModified(general);
        EntityStore.markModified(child);
        //Instance slotの更新のため用
        UClassifier oldChild = null;
        
        // The generalization leaves the old subtype's generalization list; the old subtype is
        // remembered so its slots can be recomputed.
        if (general.getSubtype() != null) {
            EntityStore.markModified(general.getSubtype());
            general.getSubtype().removeGeneralization(general);
            
            if (general.getSubtype() instanceof UClassifier)
            oldChild = (UClassifier)general.getSubtype();
        }
        general.setSubtype(child);
        
        // This is a reference comparison, so the namespace moves unless it is the same object as
        // the child's.
        if (general.getNamespace() != child.getNamespace())
        setNamespace(child.getNamespace(),general);
        
        child.addGeneralization(general);
        
        
        if (general.getSubtype() instanceof UClassifier) {
            UClassifier subtypeClassifier = (UClassifier)general.getSubtype();
            SimpleClassifier simpleClassifierChild = new SimpleClassifier(entityStore, subtypeClassifier);
            simpleClassifierChild.updateInstanceSlots();
        }
        // The former child lost its inherited structure, so its slots are recomputed as well.
        if (oldChild != null) {
            SimpleClassifier simpleClassifierChild = new SimpleClassifier(entityStore, oldChild);
            simpleClassifierChild.updateInstanceSlots();
        }
    }
    
    public UGeneralizableElement getChild() {
        return general.getSubtype();
    }
    
    @Override
    public void remove() {
        // The child side is detached first. Its slots are refreshed, and every template parameter
        // whose default is this child gets its default cleared; then the parent side is detached
        // and the cleanup runs on the former parent, which may be null.
        EntityStore.markModified(general);
        UGeneralizableElement child = general.getSubtype();
        if (child != null) {
            EntityStore.markModified(child);
            child.removeGeneralization(general);
            if (child instanceof UClassifier) {
                UClassifier classifier = (UClassifier)child;
                SimpleClassifier simpleClassifier = new SimpleClassifier(entityStore, classifier);
                simpleClassifier.updateInstanceSlots();
                // The loop walks an array snapshot so that changes setDefault makes to the inverse
                // list cannot disturb it.
                for (Object obj : classifier.getDefaultInv().toArray()) {
                    UTemplateParameter tp = (UTemplateParameter)obj;
                    SimpleTemplateParameter simpleTemplateParameter = new SimpleTemplateParameter(entityStore, tp);
                    simpleTemplateParameter.setDefault(null);
                }
            }
        }
        general.setSubtype(null);
        UGeneralizableElement parent = general.getSupertype();
        if (parent != null) {
            EntityStore.markModified(parent);
            parent.removeSpecialization(general);
        }
        general.setSupertype(null);
        clearInvalidOpeartionInvs(parent);
        
        super.remove();
    }
    
    /**
     * Collects the parent and its ancestors. For each operation of each classifier among them, the
     * method checks every action that invokes the operation. Example: if classifier A owns op, and
     * an action sends op to a role whose base is B, and neither B nor any ancestor of B is A, then
     * that action's operation is set to null.
     */
    private void clearInvalidOpeartionInvs(UGeneralizableElement parent) {
        List allParentClasses = AnonymousBoundChecker.collectAncestors(parent, new ArrayList<UClassifier>());
        allParentClasses.add(parent);
        for (Object parentClassObj : allParentClasses) {
            if (parentClassObj instanceof UClassifier) {
                UClassifier parentClass = (UClassifier)parentClassObj;
                for (UOperation operation : (List<UOperation>)parentClass.getBehavioralFeatures()) {
                    // A snapshot is used because setOperation(null) may change the operation's
                    // invocation list.
                    for (Object actionObj : operation.getOperationInv().toArray()) {
                        UAction action = (UAction)actionObj;
                        // Only receivers that are classifier roles are checked; actions sent to
                        // other message ends are left alone.
                        UMessageEnd messageEnd = action.getMessage().getReceiver();
                        if (messageEnd instanceof UClassifierRole) {
                            UClassifierRole reciver = (UClassifierRole)messageEnd;
                            // Despite its name, this list holds the receiver base's ancestors plus
                            // the base itself.
                            List allDerivedClasses = AnonymousBoundChecker.collectAncestors(reciver.getBase(), new ArrayList<UClassifier>());
                            allDerivedClasses.add(reciver.getBase());
                            if (!allDerivedClasses.contains((UClassifier)parentClassObj)) {
                                SimpleAction simpleAction = (SimpleAction)SimpleUmlUtil.getSimpleUml(action);
                                simpleAction.setOperation(null);
                            }
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public void removeElementFromEntityStore() {
        // Do nothing
    }
    
    @Override
    public void resetMergeRelation(UElement umlElement, boolean realData, boolean both) {
        super.resetMergeRelation(umlElement,realData,both);
        if (umlElement instanceof UGeneralization) {
            UGeneralization fromObject = (UGeneralization)umlElement;
            UGeneralizableElement fromChild = fromObject.getSubtype();
            if (!JomtUtilities.equivalent(this.general.getSubtype(), fromChild, realData)) {
                fromChild.removeGeneralization(fromObject);
                fromObject.setSubtype(null);
                setChildSimple(fromChild);
                setNamespace(fromChild.getNamespace(),general);
            }
            UGeneralizableElement fromParent = fromObject.getSupertype();
            if (!JomtUtilities.equivalent(this.general.getSupertype(), fromParent, realData)) {
                fromParent.removeSpecialization(fromObject);
                fromObject.setSupertype(null);
                setParentSimple(fromParent);
            }
        }
    }
    
    @Override
    public void changeMergeParent(UElement newParent) {
        // 何もしない
    }
    
    @Override
    public void validate() {
        // Generalization-specific checks run before the inherited model element checks.
        validateGeneralizableElement();
        super.validate();
    }
    
    protected void validateGeneralizableElement() {
        UGeneralizableElement subtype = general.getSubtype();
        UGeneralizableElement supertype = general.getSupertype();
        // Missing ends are reported, and checking continues afterwards.
        if (subtype == null)
        nullErrorMsg(general, "subtype");
        if (supertype == null)
        nullErrorMsg(general, "supertype");
        if (!entityStore.containsEntity(subtype))
        entityStoreErrorMsg(subtype, "subtype");
        // Primitive supertypes are exempt from the entity store membership check.
        if (!(supertype instanceof UPrimitive))
        if (!entityStore.containsEntity(supertype))
        entityStoreErrorMsg(supertype, "supertype");
        List generalizations = subtype.getGeneralizations();
        List specializations = supertype.getSpecializations();
        // Each end's inverse list must contain this generalization.
        if (!generalizations.contains(general))
        inverseErrorMsg(subtype, "subtype");
        if (!specializations.contains(general))
        inverseErrorMsg(supertype, "supertype");
        // The namespace must be the very object that is the subtype's namespace, matching what
        // setChildSimple keeps.
        if (subtype.getNamespace() != general.getNamespace())
        invalidReferenceErrorMsg(general, "namespace");
    }
}
