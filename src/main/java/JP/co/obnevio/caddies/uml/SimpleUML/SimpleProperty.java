package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple Property.
 */
public class SimpleProperty extends SimpleStructuralFeature {

/*
 ******************************************************************************
 ** Fields
 ******************************************************************************
 */
    /** logger */
    private static final Logger logger =LoggerFactory.getLogger(SimpleProperty.class);


    /** Property */
    private UProperty uProperty;

/*
 ******************************************************************************
 ** access method
 ******************************************************************************
 */

    @Override
    public void setName(String name) {
    	// After the base rename, the name is also passed on to associated elements.
    	super.setName(name);
    	setAssociatedElementsName(uProperty,name);
	}

	/**
	 * Propagate the name to associated elements through a class configured by key.
	 */
	private void setAssociatedElementsName( UProperty uProprty, String name) {

    	// The handler class name is read from the message bundle at run time and called by
    	// reflection; every failure is logged and the rename is still kept.
    	try {
			Class cls =
		    	Class.forName(
		    	MessageBundles.getInstance().getString("jude.set_associated_elements_name_class_in_simple_property"));
			Method m = cls.getMethod("setAssociatedElementsName",
										new Class[]{UProperty.class,
													String.class});
			if ( m != null ) {
				// A new instance of the handler class is created on every call.
				m.invoke(cls.newInstance(), new Object[] {uProprty, name});
			}
		} catch (ClassNotFoundException e) {
			logger.error("error has occurred.",e);
		} catch (SecurityException e) {
			logger.error("error has occurred.",e);
		} catch (IllegalAccessException e) {
			logger.error("error has occurred.",e);
		} catch (InstantiationException e) {
			logger.error("error has occurred.",e);
		} catch (NoSuchMethodException e) {
			logger.error("error has occurred.",e);
		} catch (InvocationTargetException e) {
			logger.error("error has occurred.",e);
		}
	}

/*
 ******************************************************************************
 ** Constructor
 ******************************************************************************
 */
    /**
     * Default constructor.
     */
    SimpleProperty() {
    }
    /**
     * Constructor.
     * @param store Entity store which is registered this feature.
     */
    public SimpleProperty(EntityStore store) {
        super(store);
    }
    /**
     * Constructor.
     * @param target Target uml model.
     * @param store Entity store.
     */
    public SimpleProperty(EntityStore store, UModelElement target) {
        super(store);
        setElement(target);
    }

/*
 ******************************************************************************
 ** Set an element
 ******************************************************************************
 */
    /**
     * Set the property it intend to simplify.
     * @param target An element to simplify.
     */
    @Override
    void setElement(UElement target) {
        // Only a UProperty or null replaces uProperty; any other target keeps the previous value.
        if (target instanceof UProperty || target == null ) {
            uProperty = (UProperty) target;
        }
        super.setElement(target);
    }

/*
 ******************************************************************************
 ** Get
 ******************************************************************************
 */
    /**
     * Returns whether this property is composite.
     * @return boolean boolean
     */
    public boolean isComposite() {
        return uProperty.isComposite();
    }
    /**
     * Get both the connectorEnds and the partWithPort inverse relations.
     * @return List
     */
    public List getAllPartAndPortconnectorEnds() {
        List ends = new ArrayList();
        ends.addAll(uProperty.getConnectorEnds());
        ends.addAll(uProperty.getPartWithPortInvs());
        return ends;
    }
    /**
     * Get the aggregation type of this property.
     */
    public UAggregationKind getAggregation() {
        return uProperty.getAggregation();
    }
    /**
     * Returns true when property is typeless.
     * @return boolean true(typeless)
     */
    public boolean isTypeUndefined() {
        UTaggedValue t = getTaggedValue("jude.is_type_unknown");
        // Only the exact tagged value body "true" counts as typeless; a missing tag means typed.
        if (t != null && t.getValue().getBody().equals("true"))
            return true;
        else
            return false;
    }
/*
 ******************************************************************************
 ** Set
 ******************************************************************************
 */
    /**
     * Either sets the value of the UML Attribute isTypeUndefined to true or false.
     * @param isType refers to whether the value is true or false.
     */
    public void setTypeUndefined(boolean isType) {
        setTypeUndefined(isType, null);
    }
    /**
     * Either sets the value of the UML Attribute isTypeUndefined to true or false.
     * @param isType refers to whether the value is true or false.
     * @param changed the new type of the property
     */
    private void setTypeUndefined(boolean isType, Object changed) {
        // When the state is already as requested, nothing happens, so no tag is written and no
        // port is removed.
        if( isType == isTypeUndefined()) return;
        boolean unknownChanged = false ;
        String value = Boolean.toString(isType);
        EntityStore.markModified(uProperty);
        if ("true".equals(value)) {
            setTaggedValue("jude.is_type_unknown", "true");
        } else {
            // The state is re-checked here: after the early return, this is true whenever isType
            // is false.
            if(isTypeUndefined()){
                unknownChanged = true ;
            }
            removeTaggedValue("jude.is_type_unknown");
        }
        // Going from typeless to typed removes every port presentation whose port is not owned by
        // the new type; going to typeless only strips the presentations.
        removePort(unknownChanged, changed);
    }

/*
 ******************************************************************************
 ** Remove
 ******************************************************************************
 */
    /**
     * Remove own property.
     */
    @Override
    public void remove() {
        removeConnectorEnds();
        super.remove();
    }
    /**
     * Delete connectorEnds of an inverse relation while deleting its own prperty.
     */
    private void removeConnectorEnds() {
        // The shared utility is pointed at this store before the connectors are resolved to simple
        // wrappers.
        SimpleUmlUtil.setEntityStore(entityStore);
        EntityStore.markModified(uProperty);
        List connectorEnds = uProperty.getConnectorEnds();
        // The list returned by the getter is extended in place with the partWithPort inverses
        // before the array snapshot is taken.
        connectorEnds.addAll(uProperty.getPartWithPortInvs());
        Object[] end = connectorEnds.toArray();
        // The ends are detached before their connectors are removed; the snapshot array keeps the
        // loop working while the live list changes.
        uProperty.removeAllConnectorEnds();
        Object object = null;
        for (int i = 0; i < end.length; i++) {
            object = null;
            UConnectorEnd ce = ((UConnectorEnd) end[i]);
            if (ce != null) {
                UConnector con = null;
                object = ce.getAssociation();
                con = (UConnector) object;
                // ER relationships are removed through their own wrapper; other connectors go
                // through the generic wrapper, which may be null.
                if (con instanceof ERRelationship) {
                    new SimpleERRelationship(
                            entityStore,
                            (ERRelationship) con).remove();
                } else {
                    SimpleUml u = SimpleUmlUtil.getSimpleUml(con);
                    if (u != null) {
                        u.remove();
                    }
                }
            }
        }
    }

/*
 ******************************************************************************
 ** Validate
 ******************************************************************************
 */
    /**
     * Validate Property.
     */
    @Override
    public void validate() {
        // The property-level checks run before those of the superclass.
        validateConnectorEnd();
        validateAssociation();
        validatePartWithPortInv();
        validateOwner();
        super.validate();
    }
    /**
     * Exclusive validation of property.
     * Verify whether the owner is in Entity Store.
     */
    private void validateOwner() {
        // Only plain association ends must have an owner; connector ends are excluded even though
        // they are association ends too.
        if (uProperty instanceof UAssociationEnd
        && !(uProperty instanceof UConnectorEnd)) {
            UClassifier owner = uProperty.getOwner();
            if (owner == null) {
                nullErrorMsg(owner, "UClassifier");
                return;
            }

            if (!entityStore.containsEntity(owner))
                entityStoreErrorMsg(owner, "owner");
        }
    }
    /**
     * Exclusive validation of property.
     * Verify whether each connectorEnd and its role are in Entity Store,
     * and whether the role is this property.
     */
    private void validateConnectorEnd() {
        Iterator i = uProperty.getConnectorEnds().iterator();
        while (i.hasNext()) {
            UConnectorEnd ce = (UConnectorEnd) i.next();
            if (ce == null) {
                nullErrorMsg(ce, "UConnectorEnd");
                continue;
            }

            if (!entityStore.containsEntity(ce))
                entityStoreErrorMsg(ce, "connectorEnd");

            UProperty role = (UProperty) ce.getRole();
            if (role == null) {
                nullErrorMsg(role, "UProperty");
                continue;
            }

            if (!entityStore.containsEntity(role))
                entityStoreErrorMsg(role, "role");

            // Each connector end must point back to this exact property instance; identity is
            // compared, not equality.
            if( uProperty != role) inverseErrorMsg(role, "UProperty");
        }
    }

    /**
     * Exclusive validation of the port.
     * Verify whether partWithPortInv and partWithPort are in Entity Store,
     * and whether partWithPort is this property.
     */
    private void validatePartWithPortInv() {
        Iterator i = uProperty.getPartWithPortInvs().iterator();
        while (i.hasNext()) {
            UConnectorEnd partInv = (UConnectorEnd) i.next();
            if (partInv == null) {
                nullErrorMsg(partInv, "partWithPortInv");
                continue;
            }

            if (!entityStore.containsEntity(partInv))
                entityStoreErrorMsg(partInv, "partWithPortInv");

            UProperty partWithPort = partInv.getPartWithPort();
            if (partWithPort == null) {
                nullErrorMsg(partWithPort, "UProperty");
                continue;
            }

            if (!entityStore.containsEntity(partWithPort))
                entityStoreErrorMsg(partWithPort, "partWithPort");

            if (uProperty != partWithPort) {
                inverseErrorMsg(partWithPort, "UProperty");
            }  
        }
    }

    /**
     * Validate association.
     * Does nothing here; subclasses may override it.
     */
    protected void validateAssociation() {
    }

    /**
     * Set an parameter.
     * @param param parameter.
     */
    @Override
    public void setParameters(Map param) {
        setTypeUndefinedParam(param);
        super.setParameters(param);
    }


    /**
     * Set an typeless parameter.
     * @param param parameter.
     */
    public void setTypeUndefinedParam(Map param) {
        Boolean isTypeUndefined = (Boolean) param.get("i52");
        // The typeless flag is applied only when the type or flag differs from the stored
        // parameters and the key is present.
        if (hasTypeChanged(param) && isTypeUndefined != null){
            setTypeUndefined(isTypeUndefined.booleanValue(),param.get("t2"));

        }
    }
    /**
     * Get an parameter.
     * @return parameter.
     */
    @Override
    public Map getParameters() {
        Map param = super.getParameters();
        Boolean isTypeUndefined = isTypeUndefined();
        if (isTypeUndefined != null) {
            param.put("i52", isTypeUndefined);
        }
        return param;
    }

    /**
     * Generate merge association relation required when re-do currently.
     * @param unit Unit to be added.
     * @param isRedo If true it is for re-do.
     * @param simple flag passed on to the super class.
     */
    @Override
    public void resetMergeRelation(UElement unit, boolean isRedo, boolean simple) {
        super.resetMergeRelation(unit, isRedo, simple);

        if (unit instanceof UProperty) {
            UProperty p = (UProperty) unit;
            Object[] array = p.getPartWithPortInvs().toArray();
            // This is a copy of the current inverses, so the membership test is not affected by
            // the setPartWithPort calls in the loop.
            List curr = new ArrayList(uProperty.getPartWithPortInvs());
            for (int i = 0; i < array.length; i++) {
                UConnectorEnd ce = (UConnectorEnd) array[i];
                if (!JomtUtilities.contains(curr, ce, isRedo))
                    ((SimpleConnectorEnd) SimpleUmlUtil.getSimpleUml(ce))
                    .setPartWithPort(uProperty);
            }
        }
    }

    /**
     * Delete Port.
     * @param all if true then delete all Port, else delete except own Port.
     * @param type New Type.
     */
    private void removePort(boolean all, Object type) {
        // This walks the label presentations of the property, then the port presentations attached
        // to them.
        Object[] names = uProperty.getPresentations().toArray();
        for(int i=0;i<names.length;i++){
            ILabelPresentation name = (ILabelPresentation)names[i];
            Object[] array = name.getClients().toArray();
            for (int j = 0; j < array.length; j++){

                Object object = array[j];
                if (object instanceof IPortPresentation) {
                    IPortPresentation pp = (IPortPresentation) object;
                    UPort p = (UPort) pp.getModel();

                    // With a null type every port qualifies; otherwise ports owned by the new type
                    // are kept.
                    if (type == null || p.getOwner() != type) {
                        if(all){
                            SimpleUmlUtil.getSimpleUml(pp.getModel()).remove();
                        }else{
                            Object[] presentation = pp.getClients().toArray();
                            for (int k = 0; k < presentation.length; k++ ) {
                                IUPresentation up = (IUPresentation)presentation[k];
                                // Note anchors also unlink the note's comment from the port model
                                // before the anchor is removed.
                                if(up instanceof INoteAnchorPresentation){
                                    INoteAnchorPresentation a = (INoteAnchorPresentation) up;
                                    if(a.getNotePresentation() != null ){
                                        ((SimplePort)SimpleUmlUtil.getSimpleUml(pp.getModel()))
                                        .removeAnnotatedElementInv((UComment)a.getNotePresentation().getModel());
                                    }
                                }
                                up.remove();
                            }
                            pp.remove();
                        }
                    }
                }
            }
        }
    }
    /**
     * Compare the previous Property Type with the current one when setting the parameter.
     * @param param parameter.
     */
    private boolean hasTypeChanged(Map param){
        // The stored state comes from the property's own parameter map, so subclass keys such as
        // the port placeholder type are included.
        Map o = SimpleUmlUtil.getSimpleUml(uProperty).getParameters();
        Object type = o.get("t2");
        Object newType = param.get("t2");
        Boolean newTypeUnknown =(Boolean) param.get("i52");
        Boolean typeUnknown =(Boolean) o.get("i52");
        // With no stored type there is nothing to compare, so this reports no change.
        if( type == null){
            return false;
        }
        
        // When either flag is missing, only the type decides.
        if( newTypeUnknown == null || typeUnknown == null){
            if( !(type.equals(newType)) ){
                return true ;
            }else{
                return false ;
            }
        }
        if( !(type.equals(newType))
            || !(newTypeUnknown.equals(typeUnknown))){
            return true ;
        }else{
            return false ;
        }
    }


    /**
     * Remove any special dependencis
     */
    protected  void removeSpecialDependency()  {
        // This uses the same handler class as the rename; any reflective failure is ignored
        // without logging.
        try {
            Class cls =
                Class.forName(
                MessageBundles.getInstance().getString("jude.set_associated_elements_name_class_in_simple_property"));
            Method m = cls.getMethod("removeSpecialDependency",
                                        new Class[]{EntityStore.class,
                                                    UProperty.class});
            if ( m != null ) {
                m.invoke(cls.newInstance(), new Object[] {entityStore, uProperty});
            }
        } catch (ClassNotFoundException e) {
        } catch (SecurityException e) {
        } catch (IllegalAccessException e) {
        } catch (InstantiationException e) {
        } catch (NoSuchMethodException e) {
        } catch (InvocationTargetException e) {
        }
    }
}
