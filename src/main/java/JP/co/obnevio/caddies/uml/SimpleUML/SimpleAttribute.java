/*
 * Wraps one UML attribute so the rest of the model can edit it safely: each setter marks the
 * attribute modified, notifies related model elements, then applies the change. Creation and
 * namespace changes keep the owning classifier's structural-feature list, its owner link and its
 * instances' slots in step. Removal clears slots, then qualifier membership, then the element
 * itself. Two hooks are loaded by reflection from class names held in properties. Boolean language
 * flags live as stereotypes or as tagged values whose body is the string "true".
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.ModelRegistry;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttributeImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.util.AttributeTypeExpression;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * UAttribute のエントリクラスです。
 *
 */
public class SimpleAttribute extends SimpleProperty {

    private static final Logger logger = LoggerFactory.getLogger(SimpleAttribute.class);

    protected SimpleAttribute() {

    }

    public SimpleAttribute(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * Binds the wrapper to an existing attribute through setElement, so both this class's typed
     * field and the superclass state point at the same element.
     */
    public SimpleAttribute(EntityStore entityStore, UAttribute attri) {
        super(entityStore);
        setElement(attri);
    }

    /** 自エレメント */
    protected UAttribute attri;

    /**
     * 自エレメントを設定します。
     *
     * @param  element   操作したいエレメント
     *
     */
    @Override
    protected void setElement(UElement element) {
        // A non-attribute element leaves this field unchanged but is still handed to the
        // superclass; null clears the field.
        if (element instanceof UAttribute || element == null) {
            attri = (UAttribute) element;
        }
        super.setElement(element);
    }

    // UStructrualFeature
    @Override
    public void setType(UClassifier type) {
        // The superclass sets the type first, so the reflected hook sees the new type already on
        // the attribute.
        super.setType(type);
        setAssociatedElementsType(attri, type);
    }

    /**
     * Looks up a helper class by the name stored under a properties key, creates it with its
     * no-argument constructor on every call, and invokes its setAssociatedElementsType method.
     * Each listed reflection failure is only logged, so setType still returns normally when the
     * helper is missing or throws.
     */
    private void setAssociatedElementsType(UAttribute attr, UClassifier type) {

        try {
            Class target_util = Class
                    .forName(MessageBundles
                                    .getJudeProps()
                                    .getJudePropClass("jude.set_associated_elements_type_class_in_simple_attribute"));
            Method mtd = target_util.getMethod("setAssociatedElementsType",
                    new Class[] { UAttribute.class, UClassifier.class });
            if (mtd != null) {
                mtd.invoke(target_util.newInstance(), new Object[] { attr, type });
            }

        } catch (ClassNotFoundException e) {
        	logger.error( "error has occurred.", e) ;
        } catch (SecurityException e) {
        	logger.error( "error has occurred.", e) ;
        } catch (IllegalAccessException e) {
        	logger.error( "error has occurred.", e) ;
        } catch (InstantiationException e) {
        	logger.error( "error has occurred.", e) ;
        } catch (NoSuchMethodException e) {
        	logger.error( "error has occurred.", e) ;
        } catch (InvocationTargetException e) {
        	logger.error( "error has occurred.", e) ;
        }
    }

    @Override
    protected void notifyObserverModels() {
        // Called before a setter changes the attribute, so every element that shows or depends on
        // it is told: owner, type, qualifier end and its association, each slot, and any extra
        // models from the reflected helper.
        notify(attri.getOwner());
        notify(attri.getType());

        // A non-null association end means this attribute is a qualifier of that end.
        UAssociationEnd associationEnd = attri.getAssociationEnd();
        if (associationEnd != null) {
            notify(associationEnd);
            notify(associationEnd.getAssociation());
        }

        List attributeLinks = attri.getAllAttributeLinks();
        for (int i = 0; i < attributeLinks.size(); i++) {
            notify((UElement) attributeLinks.get(i));
        }

        List notifyModels = getAttributeNotifyModels(attri);
        for (UModelElement umlElement : (List<UModelElement>) notifyModels) {
            notify(umlElement);
        }
    }

	/**
	 * Same reflective pattern as setAssociatedElementsType, but any exception is swallowed
	 * silently and an empty list is returned, so notifyObserverModels never fails for lack of the
	 * helper.
	 */
	private List getAttributeNotifyModels(UAttribute uAttribute) {
		try {
			Class target_util = Class.forName(MessageBundles
					.getJudeProps().getJudePropClass("jude.target_model_util"));
			Method mtd = target_util.getMethod("getAttributeNotifyModels", new Class[] {UAttribute.class});
			if (mtd != null) {
				List notifyModels = (List)mtd.invoke(target_util.newInstance(), new Object[] { uAttribute });
				return notifyModels;
			}
		} catch (Exception e) {
			// 取得できない場合は空のリストを返す
		}
		List notifyModels = new ArrayList();
		return notifyModels;
	}

    /** 属性を作ります。
	 */
	public UAttribute createAttribute(UClassifier namespace, UClassifier type) {
		// Order matters: the entity is stored and bound before setNamespace puts it into the
		// classifier, and setType and setComposite then act on this new element.
		attri = new UAttributeImp();

		entityStore.addEntity(attri);
        setElement(attri);
        setNamespace(namespace, attri);
        setType(type);
        
        // 属性作成時にaggregationを設定する。
        setComposite(UAggregationKind.COMPOSITE);
        // Only this creation path registers the attribute and sets composite aggregation; the
        // namespace-free overload does neither.
        ModelRegistry.getInstance().register(attri);
        return attri;
	}

	
	@Override
    public boolean isComposite() {
	    return attri.isComposite();
	}
	
	public void setComposite(UAggregationKind compositeness) {
		// The observers are notified before the new aggregation is written, matching the other
		// setters in this class.
		EntityStore.markModified(attri);
		notifyObserverModels();

        attri.setComposite(compositeness);
    }

    public UAttribute createBrotherAttribute(UAttribute target, UClassifier type, String name, boolean before) {
        // createAttribute rebinds this wrapper to the new attribute, so the following setName
        // renames the new one, not the target.
        UAttribute create = createAttribute(target.getOwner(), type);
        setName(name);
        swapIndex(target, create, before);
        return create;
    }

    /**
     * Moves create next to target in the owner's feature list. Example: [a, T, b, C], before true:
     * remove(3) gives [a, T, b], add at 1 gives [a, C, T, b]; before false adds at 2, giving [a,
     * T, C, b].
     */
    protected void swapIndex(UAttribute target, UAttribute create, boolean before) {
        List list = target.getOwner().getStructuralFeatures();
        // Both indexes are read before the removal; when create lies after target, as it does
        // right after creation, removing it leaves target's index unchanged.
        int index1 = list.indexOf(target);
        int index2 = list.indexOf(create);
        if (before) {
            list.add(index1, list.remove(index2));
        } else {
            list.add(index1 + 1, list.remove(index2));
        }
    }

    /** 属性空間のみを作ります。
     */
    public UAttribute createAttribute( UClassifier type, String name) {
        attri = new UAttributeImp();       
        
        entityStore.addEntity(attri);
        setElement(attri);
        // With both old and new namespace null, neither classifier branch runs and
        // removeSpecialDependency is skipped, so the attribute stays outside any classifier.
        setNamespace(null, attri);
        setType(type);
        setName(name); 
        return attri;
    }

    /** 属性を作ります。他の作成方法と違いがあります。
     */
    public UAttribute createAttribute(UClassifier namespace, 
                                      UClassifier type,
                                      String name) {
        // Reuses the owning-classifier creation path, then names the result; the field set by that
        // call is what is returned.
        createAttribute(namespace, type);
        setName(name); 
        return attri;
    }

    /**
     * 属性に初期値をセットします。
     */
    public void setInitialValue(String value) {
		EntityStore.markModified(attri);
		notifyObserverModels();

		// Null becomes an empty string, so the stored expression always has a non-null body for
		// getInitialValue to return.
		if(value == null){
			value = "";
		}
        UExpression expression = new UExpression(new UUninterpreted(value));
        attri.setInitialValue(expression);
    }

    /**
     * 属性の初期値を取得します。
     */
    public String getInitialValue() {
        return attri.getInitialValue().getBody().getBody();
    }

    /**
     * 名前空間を設定します
     */
    @Override
    public void setNamespace(UNamespace namespace, UModelElement modelElement) {
        // Captured before the superclass overwrites the namespace, since both follow-up steps need
        // the previous owner.
        UNamespace oldSpace = modelElement.getNamespace();
        super.setNamespace(namespace, modelElement);
        setAttribute(namespace, modelElement, oldSpace);
        setAtttributeLink(namespace, oldSpace);

        // Compared by reference: re-setting the same namespace keeps special dependencies.
        if (oldSpace != namespace) {
            removeSpecialDependency();
        }
    }

    /**
     * 旧・新クラシファイアのインスタンスのスロットを更新します。
     *
     */
    protected void setAtttributeLink(UNamespace namespace, UNamespace oldSpace) {
        // Instances of both the old and the new classifier get their slots refreshed, so slots
        // follow the attribute when it moves.
        if (oldSpace instanceof UClassifier) {
            EntityStore.markModified(oldSpace);
            UClassifier classifier = (UClassifier) oldSpace;
            SimpleClassifier simpleClassifier = new SimpleClassifier(entityStore, classifier);
            simpleClassifier.updateInstanceSlots();
        }

        if (namespace instanceof UClassifier) {
            EntityStore.markModified(namespace);
            UClassifier classifier = (UClassifier) namespace;
            SimpleClassifier simpleClassifier = new SimpleClassifier(entityStore, classifier);
            simpleClassifier.updateInstanceSlots();
        }
    }

    /**
     * 属性を設定します。
     *
     */
    protected void setAttribute(UNamespace namespace, UModelElement modelElement, UNamespace oldSpace) {
        // Removes the feature from the old classifier before adding it to the new one, and sets
        // the owner only when the new namespace is a classifier; validateOwner expects owner and
        // namespace to match.
        if (oldSpace instanceof UClassifier) {
            EntityStore.markModified(oldSpace);
            UClassifier classifier = (UClassifier) oldSpace;
            SimpleClassifier simpleClassifier = new SimpleClassifier(entityStore, classifier);
            simpleClassifier.removeStructuralFeature((UStructuralFeature) modelElement);
        }

        if (namespace instanceof UClassifier) {
            EntityStore.markModified(namespace);
            UClassifier classifier = (UClassifier) namespace;
            SimpleClassifier simpleClassifier = new SimpleClassifier(entityStore, classifier);
            simpleClassifier.addStructuralFeature((UStructuralFeature) modelElement);
            ((UStructuralFeature) modelElement).setOwner((UClassifier) namespace);
        }
    }

    /**
     * 可視性を設定します。
     */
    @Override
    public void setVisibility(UVisibilityKind visibilityKind) {
		EntityStore.markModified(attri);
		notifyObserverModels();

        attri.setVisibility(visibilityKind);
    }

    /**
     * 可視性を取得します。
     */
    @Override
    public UVisibilityKind getVisibility() {
        return attri.getVisibility();
    }

    /**
     * スコープを設定します。
     */
    public void setOwnerScope(UScopeKind scopekind) {
		EntityStore.markModified(attri);
		notifyObserverModels();

        attri.setOwnerScope(scopekind);
    }

    /**
     *  スコープを返します。
     */
    public UScopeKind getOwnerScope() {
        return attri.getOwnerScope();
    }

    @Override
    public void setParameters(Map hashtable) {
        // Keys are read as given; each entry is applied only when present, so a partial map
        // changes only those properties. The superclass entries are applied last.
        UVisibilityKind visibility = (UVisibilityKind) hashtable.get("v1");

        if (visibility != null) {
            setVisibility(visibility);
        }
        UScopeKind targetScope = (UScopeKind) hashtable.get("o2");
        if (targetScope != null) {
            setOwnerScope(targetScope);
        }
        // The null check guards setIsDerivedElement, which unboxes its argument.
        Boolean isDerive = (Boolean) hashtable.get("i44");
        if(isDerive != null){
        	setIsDerivedElement(isDerive);
        }
        String initvalue = (String) hashtable.get("i4");
        if(initvalue != null){
        	setInitialValue(initvalue);
        }
        UAggregationKind compositeness = 
        	(UAggregationKind) hashtable.get("a3");
        if(compositeness != null){
        	setComposite(compositeness);
        }      
        super.setParameters(hashtable);
    }

    @Override
    public Map getParameters() {
        // Starts from the superclass map and adds this class's entries under the same keys
        // setParameters reads, so the two round-trip.
        Map hashtable = super.getParameters();
        UVisibilityKind visibility = getVisibility();
        if (visibility != null) {
            hashtable.put("v1", visibility);
        }
        String initvalue = getInitialValue();
        if (initvalue != null){
			hashtable.put("i4", initvalue);
		}
        UScopeKind targetScope = getOwnerScope();
        if (targetScope != null) {
            hashtable.put("o2", targetScope);
        }
        // isDerivedElement returns a primitive, so the boxed value is never null and this entry is
        // always written.
        Boolean isDerive= isDerivedElement();
        if(isDerive != null){
        	hashtable.put("i44",isDerive);
        }
        UAggregationKind compositeness = getAggregation();
    	if(compositeness != null){
    		hashtable.put("a3", compositeness);
    	}
        return hashtable;
    }

    @Override
    protected TypeExpression getTypeExpression() {
        // A qualifier (attribute with an association end) gets a plain TypeExpression; an ordinary
        // attribute gets an AttributeTypeExpression. The multiplicity is passed through, null when
        // unset; no type yields null.
        UClassifier type = getType();
        if (type != null) {
            UMultiplicity multiplicity = uStructuralFeature.getMultiplicity();
            if (attri.getAssociationEnd() != null) {
                if (multiplicity != null) {
                    return new TypeExpression(type, multiplicity);
                }
                return new TypeExpression(type, null);
            }
            if (multiplicity != null) {
                return new AttributeTypeExpression(type, multiplicity);
            }
            return new AttributeTypeExpression(type, null);
        }
        return null;
    }

    @Override
    public void remove() {
        // Slots go first while the namespace still links to its instances, then qualifier
        // membership, then the superclass removal.
        removeAllAttributeLinks();
        removeAssociationEnd();
        super.remove();
    }

    private void removeAllAttributeLinks() {
        // Only an attribute whose namespace is set has instances to clear; the list is copied to
        // an array so removals cannot disturb the traversal.
        if (((UClassifier) (attri.getNamespace())) != null) {
            UClassifier classifier = (UClassifier) (attri.getNamespace());
            List instances = classifier.getClassifierInv();

            if (instances != null) {
                removeAttributeLinks(instances.toArray());
            }
        }
    }

    /**
     * For each instance of the owner, every slot of this attribute is detached from that instance
     * and then removed; the slot list is copied before the inner loop for the same reason.
     */
    private void removeAttributeLinks(Object[] instances) {
        for (int i = 0; i < instances.length; i++) {
            UInstance instance = (UInstance) instances[i];
            SimpleInstance iinstance = new SimpleInstance(entityStore, instance);
            List slots = attri.getAllAttributeLinks();

            if (slots != null) {
                Object[] objects = slots.toArray();

                for (int j = 0; j < objects.length; j++) {
                    UAttributeLink slot = (UAttributeLink) objects[j];
                    iinstance.removeSlot(slot);
                    SimpleAttributeLink sslot = new SimpleAttributeLink(entityStore, slot);
                    sslot.remove();
                }
            }
        }
    }

    /**
     * Resolves the wrapper for the end via SimpleUmlUtil and takes this attribute out of its
     * qualifiers.
     */
    private void removeAssociationEnd() {
        UAssociationEnd associationEnd = attri.getAssociationEnd();
        if (associationEnd != null) {
            SimpleAssociationEnd simpleAssociationEnd
                   = (SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml(associationEnd);
            simpleAssociationEnd.removeQualifier(attri);
        }
    }

    @Override
    public void setName(String name) {
        // Each slot of the attribute is renamed to match the attribute.
        super.setName(name);

        List slots = attri.getAllAttributeLinks();
        if (slots != null) {
            for (int i = 0; i < slots.size(); i++) {
                UAttributeLink atl = (UAttributeLink) slots.get(i);
                SimpleAttributeLink slot = new SimpleAttributeLink(entityStore, atl);
                slot.setName(name);
            }
        }
    }
    
    public boolean isDerivedElement(){
    	// True only when a derive tagged value exists and its body equals "true" exactly; any
    	// other body, or no tag, reads as false.
    	UTaggedValue tv = getTaggedValue("derive");
    	if(tv != null){
    		if(tv.getValue().getBody().equals("true")){
    			return true;
		    }
    	}
    	return false;
    }
    
    /**
     * Keeps at most one derive tag: true writes "true" only when not already present, false
     * removes an existing tag and does nothing when none exists. The argument must be non-null
     * because it is unboxed.
     */
    public void setIsDerivedElement(Boolean isDerive){
    	UTaggedValue tv = getTaggedValue("derive");
    	if(tv != null){
    		if(isDerive){
	    		if(!tv.getValue().getBody().equals("true")){
	    			setTaggedValue("derive", "true");
	    		}
    		}else{
    			SimpleTaggedValue stv = new SimpleTaggedValue(entityStore, tv);
    			stv.remove();
    		}
    	}else{
    		if(isDerive){
    			setTaggedValue("derive", "true");
    		}
    	}
    }

    public UAssociationEnd getAssociationEnd() {
        return attri.getAssociationEnd();
    }

    /**
     * The end must be non-null, since its qualifiers are read after the attribute is linked to it.
     */
    public void setAssociationEnd(UAssociationEnd associationEnd) {
        EntityStore.markModified(attri);
        EntityStore.markModified(associationEnd);
        notifyObserverModels();

        attri.setAssociationEnd(associationEnd);

        Collection c = associationEnd.getQualifiers();
        Iterator ite = c.iterator();
        Object obj = null;

        boolean isExistQualifer = false;

        // Scans the end's qualifiers for one equivalent to this attribute, so repeated calls do
        // not add duplicates.
        while (ite.hasNext()) {
            obj = ite.next();
            if (obj instanceof UAttribute) {
                UAttribute qualifier = (UAttribute) obj;
                if (qualifier.equivalent(attri)) {
                    isExistQualifer = true;
                    break;
                }
            }
        }

        if (!isExistQualifer) {
            associationEnd.addQualifier(attri);
        }
    }

    @Override
    public void changeMergeParent(UElement parent) {
        // An ordinary attribute may move only to a classifier; any other parent is ignored.
        if (getAssociationEnd() == null) {
        	if (!(parent instanceof UClassifier)){
        		return;
        	}
            UClassifier newParent = (UClassifier) (parent);
            // The existing ownership object is reused: detached from the old parent's feature and
            // ownership lists, pointed at the new parent, and added there.
            UElementOwnership preOwnership = attri.getNamespaceOwnership();

            EntityStore.markModified(newParent);
            EntityStore.markModified(preOwnership);
            EntityStore.markModified(attri);

            if (preOwnership.getNamespace() != null) {
                UClassifier preParent = (UClassifier) preOwnership.getNamespace();
                preParent.removeStructuralFeature(attri);
                preParent.removeOwnedElementOwnership(preOwnership);
            }

            preOwnership.setNamespace(newParent);
            newParent.addOwnedElementOwnership(preOwnership);

            newParent.addStructuralFeature(attri);
            attri.setOwner(newParent);
            
            // Constraints are moved last, after the owner and namespace link point at the new
            // classifier.
            changeNamespaceOfConstraints(newParent, attri);
        } else {
            // A qualifier may only move to another association end; other parents are ignored.
            if(parent instanceof UAssociationEnd){
                setAssociationEnd((UAssociationEnd) parent);
            }
        }
    }

    @Override
    public void resetMergeRelation(UElement header, boolean isOriginal, boolean isQualifier) {

        super.resetMergeRelation(header, isOriginal, isQualifier);

        // Each slot of the header attribute not already among this attribute's slots is reassigned
        // here; isOriginal selects how JomtUtilities compares them.
        if (header instanceof UAttribute) {
            UAttribute h_attr = (UAttribute) header;
            Object[] nextObj = h_attr.getAllAttributeLinks().toArray();
            for (int i = 0; i < nextObj.length; i++) {
                UAttributeLink slot = (UAttributeLink) nextObj[i];

                if (!JomtUtilities.contains(attri.getAllAttributeLinks(), slot, isOriginal)) {
                    SimpleAttributeLink simpleSlot = (SimpleAttributeLink) SimpleUmlUtil.getSimpleUml(slot);
                    simpleSlot.setAttribute(attri);
                }
            }
        }
    }

    @Override
    public void validate() {
        // Owner, slot and qualifier-end checks run before the superclass checks; each failure is
        // reported through the error-message helpers rather than stopping validation.
        validateOwner();
        validateAttributeLinks();
        validateAssociationEnd();
        super.validate();
    }

    @Override
    public void validateAssociation(){
        // Only a non-null association must be present in the entity store.
        UAssociation association = attri.getAssociation();

        if (association != null) {
            if (!entityStore.containsEntity(association)) {
                entityStoreErrorMsg(association, "association");
            }
        }
    }
    
    private void validateOwner() {
        // Qualifiers are exempt; an ordinary attribute needs both owner and namespace, and the two
        // must be the same object.
        if (attri.getAssociationEnd() == null) {
            UClassifier owner = attri.getOwner();
            if (owner == null) {
                nullErrorMsg(owner, "owner");
            }
            UNamespace namespace = attri.getNamespace();
            if (namespace == null) {
                nullErrorMsg(namespace, "namespace");
            }
            if (owner != namespace) {
                invalidReferenceErrorMsg(owner, "owner or namespace");
            }
        }
    }
    
    /**
     * Each slot must be in the entity store and point back to this attribute; a slot owned by
     * another attribute is reported as an inverse error.
     */
    private void validateAttributeLinks() {
        List validList = attri.getAllAttributeLinks();
        Iterator i = validList.iterator();

        while (i.hasNext()) {
            UAttributeLink link = (UAttributeLink) i.next();

            if (!entityStore.containsEntity(link)) {
                entityStoreErrorMsg(link, "attributeLink");
            }
            if (link.getAttribute() != attri) {
                inverseErrorMsg(link, "attributeLink");
            }
        }
    }
    
    private void validateAssociationEnd() {
        UAssociationEnd associationEnd = attri.getAssociationEnd();

        if (associationEnd != null) {
            if (!entityStore.containsEntity(associationEnd)) {
                entityStoreErrorMsg(associationEnd, "associationEnd");
            }
        }
    }
    
    /**
     * <P>Java用属性のステレオタイプの取得。
     * <P><br>[機  能] Java用属性のステレオタイプの取得。
     * <P><br>[解  説] 取得処理のみ。
     */
    public boolean isJavaAttribute() {
        // Presence of the named stereotype is the whole flag; no tagged value is involved.
        return getStereotype("Java Attribute") != null;
    }

    /**
     * <P>Java用属性のステレオタイプの更新。
     * <P><br>[機  能] Java用属性のステレオタイプの設定。
     * <P><br>[解  説] 設定(true)、未設定(false)処理のみ。
     */
    public void setJavaAttribute(boolean bool) {
        // True adds the stereotype and false removes it, through the superclass helper.
        setStereotype("Java Attribute", bool);
    }
    
    /**
     * <P>C#用属性のステレオタイプの取得。
     * <P><br>[機  能] C#用属性のステレオタイプの取得。
     * <P><br>[解  説] 取得処理のみ。
     */
    public boolean isCSharpAttribute() {
    	return getStereotype("C# Attribute") != null;
    }

    /**
     * <P>C++用属性のステレオタイプの取得。
     * <P><br>[機  能] C++用属性のステレオタイプの取得。
     * <P><br>[解  説] 取得処理のみ。
     */
    public boolean isCPlusAttribute() {
    	return getStereotype("C++ Attribute") != null;
    }

    /**
     * <P>enum定数かどうかのステレオタイプの取得。
     * <P><br>[機  能] enum定数かどうかのステレオタイプの取得。
     * <P><br>[解  説] 取得処理のみ。
     */
    public boolean isEnumConstant() {
    	return getStereotype("enum constant") != null;
    }

    /**
     * <P>enum定数かどうかのステレオタイプの更新。
     * <P><br>[機  能] enum定数かどうかのステレオタイプの設定。
     * <P><br>[解  説] 設定(true)、未設定(false)処理のみ。
     */
    public void setEnumConstant(boolean bool) {
        setStereotype("enum constant", bool);
    }

    /**
     * <P>transient属性有無のタグ付き値の取得。
     * <P><br>[機  能] transient属性有無のタグ付き値の取得。
     * <P><br>[解  説] 取得処理のみ。
     */
    public boolean isTransient() {
        // True only when the tagged value under this key matches the string "true".
        return ERModelUtils.isValidateTaggedValue(attri,
            "jude.java.transient",
            String.valueOf(true));
    }

    /**
     * <P>transient属性有無のタグ付き値の更新。
     * <P><br>[機  能] transient属性有無のタグ付き値の設定。
     * <P><br>[解  説] 設定(true)、未設定(false)処理のみ。
     */
    public void setTransient(boolean bool) {
        // False removes the tag instead of writing "false", so an unset flag and a cleared one
        // look the same.
        if (bool) {
            setTaggedValue("jude.java.transient",
                 String.valueOf(true));
        } else {
            removeTaggedValue("jude.java.transient");
        }
    }

    /**
     * <P>volatile属性のタグ付き値の取得。
     * <P><br>[機  能] Javaのvolatile属性のタグ付き値の取得。
     * <P><br>[解  説] 取得処理のみ。
     */
    public boolean isJavaVolatile() {
        return ERModelUtils.isValidateTaggedValue(attri,
            "jude.java.volatile",
            String.valueOf(true));
    }

    /**
     * <P>volatile属性のタグ付き値の有無の設定。
     * <P><br>[機  能] Javaのvolatile属性のタグ付き値の有無の設定。
     * <P><br>[解  説] 設定(true)、未設定(false)処理のみ。
     */
    public void setJavaVolatile(boolean bool) {
        if (bool) {
            setTaggedValue("jude.java.volatile",
                 String.valueOf(true));
        } else {
            removeTaggedValue("jude.java.volatile");
        }
    }
    
    /**
     * <P>constのタグ付き値の取得。
     * <P><br>[機  能] C#のconst属性のタグ付き値の取得。
     * <P><br>[解  説] 取得処理のみ。
     */
    public boolean isCSharpConst() {
        // Same tagged-value pattern as the transient flag, under a C# key.
        return ERModelUtils.isValidateTaggedValue(attri,
            "jude.c_sharp.const",
            String.valueOf(true));
    }

    /**
     * <P>constのタグ付き値の有無の設定。
     * <P><br>[機  能] C#のconst属性のタグ付き値の有無の設定。
     * <P><br>[解  説] 設定(true)、未設定(false)処理のみ。
     */
    public void setCSharpConst(boolean bool) {
        if (bool) {
            setTaggedValue("jude.c_sharp.const",
                 String.valueOf(true));
        } else {
            removeTaggedValue("jude.c_sharp.const");
        }
    }

    /**
     * <P>volatile属性のタグ付き値の取得。
     * <P><br>[機  能] C#のvolatile属性のタグ付き値の取得。
     * <P><br>[解  説] 取得処理のみ。
     */
    public boolean isCSharpVolatile() {
        return ERModelUtils.isValidateTaggedValue(attri,
            "jude.c_sharp.volatile",
            String.valueOf(true));
    }

    /**
     * <P>volatile属性のタグ付き値の有無の設定。
     * <P><br>[機  能] C#のvolatile属性のタグ付き値の有無の設定。
     * <P><br>[解  説] 設定(true)、未設定(false)処理のみ。
     */
    public void setCSharpVolatile(boolean bool) {
        if (bool) {
            setTaggedValue("jude.c_sharp.volatile",
                 String.valueOf(true));
        } else {
            removeTaggedValue("jude.c_sharp.volatile");
        }
    }

    /**
     * <P>internal(C# default)属性のタグ付き値の取得。
     * <P><br>[機  能] C#のinternal(C# default)属性のタグ付き値の取得。
     * <P><br>[解  説] 取得処理のみ。
     */
    public boolean isInternal() {
        // The key is stored under the C# prefix; absence reads as false.
        return ERModelUtils.isValidateTaggedValue(attri,
            "jude.c_sharp.internal",
            String.valueOf(true));
    }

    /**
     * <P>internal(C# default)属性のタグ付き値の有無の設定。
     * <P><br>[機  能] C#のinternal(C# default)属性のタグ付き値の有無の設定。
     * <P><br>[解  説] 設定(true)、未設定(false)処理のみ。
     */
    public void setInternal(boolean bool) {
        if (bool) {
            setTaggedValue("jude.c_sharp.internal",
                 String.valueOf(true));
        } else {
            removeTaggedValue("jude.c_sharp.internal");
        }
    }
    
    /**
     * <P>property属性のステレオタイプの取得
     * <P><br>[機　　　能]  property属性のステレオタイプの取得
     * <P><br>[解　　　説]  取得処理のみ
     */
    public boolean isProperty() {
        // Marks the attribute as a property through its stereotype; the get and set tags below are
        // stored separately.
        return getStereotype("property") != null;
    }

    /**
     * <P>property属性のステレオタイプの設定
     * <P><br>[機　　　能]  property属性のステレオタイプの設定
     * <P><br>[解　　　説]  設定(true)、未設定(false)処理のみ
     */
    public void setProperty(boolean bool) {
        setStereotype("property", bool);
    }
    
    /**
     * <P>property属性のgetendのタグ付き値の取得。
     * <P><br>[機  能] C#のproperty属性のgetendのタグ付き値の取得。
     * <P><br>[解  説] 取得処理のみ。
     */
    public boolean isPropertyGet() {
        // Tracks the get part of a property as its own tag, independent of the property
        // stereotype.
        return ERModelUtils.isValidateTaggedValue(attri,
            "jude.c_sharp.property_get",
            String.valueOf(true));
    }

    /**
     * <P>property属性のgetendのタグ付き値の有無の設定。
     * <P><br>[機  能] C#のproperty属性のgetendのタグ付き値の有無の設定。
     * <P><br>[解  説] 設定(true)、未設定(false)処理のみ。
     */
    public void setPropertyGet(boolean bool) {
        if (bool) {
            setTaggedValue("jude.c_sharp.property_get",
                 String.valueOf(true));
        } else {
            removeTaggedValue("jude.c_sharp.property_get");
        }
    }

    /**
     * <P>property属性のsetendのタグ付き値の取得。
     * <P><br>[機  能] C#のproperty属性のsetendのタグ付き値の取得。
     * <P><br>[解  説] 取得処理のみ。
     */
    public boolean isPropertySet() {
        // Tracks the set part of a property; setting it does not add the property stereotype.
        return ERModelUtils.isValidateTaggedValue(attri,
            "jude.c_sharp.property_set",
            String.valueOf(true));
    }

    /**
     * <P>property属性のsetendのタグ付き値の有無の設定。
     * <P><br>[機  能] C#のproperty属性のsetendのタグ付き値の有無の設定。
     * <P><br>[解  説] 設定(true)、未設定(false)処理のみ。
     */
    public void setPropertySet(boolean bool) {
        if (bool) {
            setTaggedValue("jude.c_sharp.property_set",
                 String.valueOf(true));
        } else {
            removeTaggedValue("jude.c_sharp.property_set");
        }
    }
    
    /**
     * <P>volatile属性のタグ付き値の取得。
     * <P><br>[機  能] C++のvolatile属性のタグ付き値の取得。
     * <P><br>[解  説] 取得処理のみ。
     */
    public boolean isCPlusVolatile() {
        // Read-only flag: this class has no matching setter, so the tag is written elsewhere.
        return ERModelUtils.isValidateTaggedValue(attri,
            "jude.c_plus.volatile",
            String.valueOf(true));
    }

    /**
     * <P>mutable属性のタグ付き値の取得。
     * <P><br>[機  能] C++のmutable属性のタグ付き値の取得。
     * <P><br>[解  説] 取得処理のみ。
     */
    public boolean isCPlusMutable() {
        // Read-only, like the C++ volatile flag above.
        return ERModelUtils.isValidateTaggedValue(attri,
            "jude.c_plus.mutable",
            String.valueOf(true));
    }

    /**
     * <P>const属性のタグ付き値の取得。
     * <P><br>[機  能] C++のconst属性のタグ付き値の取得。
     * <P><br>[解  説] 取得処理のみ。
     */
    public boolean isCPlusConst() {
        // Read-only C++ const flag, using the same "true" comparison as the other tagged-value
        // getters.
        return ERModelUtils.isValidateTaggedValue(attri,
            "jude.c_plus.const",
            String.valueOf(true));
    }
}
