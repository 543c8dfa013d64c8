package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPortImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Simple Port.
 */
public class SimplePort extends SimpleProperty {

/*
 ******************************************************************************
 ** Fields
 ******************************************************************************
 */
    /** Port */
    protected UPort port;

/*
 ******************************************************************************
 ** Constructor
 ******************************************************************************
 */
    /**
     * Default constructor.
     */
    public SimplePort() {
    }
    /**
     * Constructor.
     * @param store Entity store which is registered this feature.
     */
    public SimplePort(EntityStore store) {
        super(store);
    }
    /**
     * Constructor.
     * @param target Target uml model.
     * @param store Entity store.
     */
    public SimplePort(EntityStore store, UModelElement target) {
        super(store);
        setElement(target);
    }

/*
 ******************************************************************************
 ** Set element
 ******************************************************************************
 */
    /**
     * Set the Property it intend to simplify.
     * @param target An element to simplify.
     */
    @Override
    protected void setElement(UElement target) {
        if (target instanceof UPort || target == null ) {
            // Only a UPort or null replaces the cached port; any other element leaves the previous
            // port in place, while the superclass is still given the target.
            port = (UPort) target;
        }
        super.setElement(target);
    }

/*
 ******************************************************************************
 ** Create and Remove
 ******************************************************************************
 */
    /**
     * Create Port.
     * @param owner Port owner.
     * @param type Port Type.
     * @param name Name.
     * @return UPort.
     */
    public UPort createPort(UClassifier owner, UClassifier type, String name) {
        // Order matters: createPort must run first so that port is set before setName and setType
        // act on it.
        createPort(owner);
        setName(name);
        setType(type);
        return port;
    }
    public UPort createPort(UClassifier owner, String name) {
        createPort(owner);
        setName(name);
        return port;
    }
    /**
     * Create Port.
     * @param parent Parent model.
     * @return UPort.
     */
    public UPort createPort(UClassifier parent) {
        // The new port is registered in the entity store before it is bound and owned, so setOwner
        // can mark it modified and attach it to the owner.
        UPort port = new UPortImp();
        entityStore.addEntity(port);
        setElement(port);
        // Adding the port to the owner's owned ports also sets its namespace; a null parent puts
        // it in the current project model.
        setOwner(parent);
        return port;
    }
    /**
     * Remove own Port.
     */
    @Override
    public void remove() {
        // Detaching from the owner first removes the port from the owner's owned ports before the
        // superclass removes the element itself.
        setOwner(null);
        super.remove();
    }
    /**
     * Set the owning classifier of this port.
     * @param owner owningClassifier (UClassifier)
     */
    @Override
    public void setOwner(UClassifier owner) {
        // Both sides of the owner link are kept in step: the old owner drops the port and the new
        // owner adds it, so validateOwner finds the inverse reference.
        UClassifier curr = port.getOwner();
        // A port with no current owner skips removal; setOwner(null) on an unowned port only moves
        // its namespace.
        if (curr != null) {
            EntityStore.markModified(curr);
            curr.removeOwnedPort(port);
        }
        if (owner != null) {
            EntityStore.markModified(owner);
            owner.addOwnedPort(port);
        }
        EntityStore.markModified(port);
        port.setOwner(owner);
        // Set namespace
        if (owner == null) {
            // An unowned port still needs a namespace, so it falls back to the current project
            // model.
            setNamespace(ModelQueries.getCurrentProjectModel(), port);
        } else {
            setNamespace(owner, port);
        }
    }

/*
 ******************************************************************************
 ** Setter
 ******************************************************************************
 */
    /**
     * Set the name.
     * @param name name (String)
     */
    @Override
    public void setName(String name) {
        super.setName(name);
        // The owning classifier is flagged as changed too, since a renamed port alters how its
        // owner is shown.
        UClassifier c = port.getOwner();
        if (c != null) {
            EntityStore.markModified(c);
            c.setChanged();
        }
    }
    /**
     * Set parameters.
     * @param param parameters (Map)
     */
    @Override
    public void setParameters(Map param) {
        // isService
        Boolean v = (Boolean)param.get("i48");
        // Each flag is applied only when its key is present; a missing key leaves the current
        // value unchanged.
        if (v != null) {
            setIsService(v.booleanValue());
        }
        // isBehavior
        v = (Boolean)param.get("i49");
        if (v != null) {
            setIsBehavior(v.booleanValue());
        }
        // isConjugated
        v = (Boolean)param.get("i64");
        if (v != null) {
            setIsConjugated(v.booleanValue());
        }
        // providedInterface
        Map map = (Map)param.get("p10");
        // The map holds Integer index keys and UClassifier values; each entry either adds or
        // replaces the interface at that index.
        if (map != null) {
            Set keys = map.keySet();
            Iterator i = keys.iterator();
            while (i.hasNext()) {
                Integer key = (Integer)i.next();
                setProvidedInterface(key.intValue(), (UClassifier)map.get(key));
            }
        }
        // requiredInterface
        map = (Map)param.get("r30");
        if (map != null) {
            Set keys = map.keySet();
            Iterator i = keys.iterator();
            while (i.hasNext()) {
                Integer key = (Integer)i.next();
                setRequiredInterface(key.intValue(), (UClassifier)map.get(key));
            }
        }
        // The port-specific keys are applied before the superclass handles the common ones.
        super.setParameters(param);
    }
    /**
     * Set the provided interface at the given index.
     * @param i index of the provided interface (int)
     * @param providedInterface provided interface (UClassifier)
     */
    private void setProvidedInterface(int i, UClassifier providedInterface) {
        // A new realization is created when the list size is less than or equal to the index;
        // otherwise get(i) runs instead.
        if (port.getProvidedInterfaces().size() <= i) {
            SimpleDependency simpleDep = new SimpleDependency(entityStore);
            simpleDep.createDependency(port, providedInterface);
        } else {
            // The dependency currently pointing at the old interface is found and retargeted,
            // rather than a new dependency being created.
            UClassifier providedInterfaceOld = (UClassifier)port.getProvidedInterfaces().get(i);
            replaceInterface(
                providedInterfaceOld,
                providedInterface,
                getRealization(
                    port,
                    providedInterfaceOld));
        }
    }
    /**
     * Replace the supplier of the given dependency.
     * @param providedInterfaceOld interface being replaced (UClassifier)
     * @param providedInterface new interface (UClassifier)
     * @param dep dependency whose supplier is replaced (UDependency)
     */
    private void replaceInterface(
        UClassifier providedInterfaceOld,
        UClassifier providedInterface,
        UDependency dep) {
        // The port is marked modified even though only the dependency's supplier changes, so the
        // port is counted in the change.
        EntityStore.markModified(port);
        port.setChanged();

        SimpleDependency simpleDep = (SimpleDependency) SimpleUmlUtil.getSimpleUml(dep);
        simpleDep.setSupplier(providedInterface);
        // Existing diagram presentations of the dependency are removed after its supplier is
        // changed.
        simpleDep.removeAllPresentations();
    }
    /**
     * Set the required interface at the given index.
     * @param i index of the required interface (int)
     * @param requiredInterface required interface (UClassifier)
     */
    private void setRequiredInterface(int i, UClassifier requiredInterface) {
        // This follows the same index rule as setProvidedInterface; a size no larger than i adds a
        // new element.
        if (port.getRequiredInterfaces().size() <= i) {
            SimpleUsage simpleDep = new SimpleUsage(entityStore);
            simpleDep.createRealization(port, requiredInterface);
        } else {
            UClassifier requiredInterfaceOld = (UClassifier)port.getRequiredInterfaces().get(i);
            replaceInterface(
                requiredInterfaceOld,
                requiredInterface,
                getUsage(
                    port,
                    requiredInterfaceOld));
        }
    }
    /**
     * Get the realization from the port to the supplier.
     * @param parent client port (UPort)
     * @param supplier supplier (UClassifier)
     */
    public UDependency getRealization(UPort parent, UClassifier supplier) {
        // This searches the port's client dependencies for a UUsage marked as a realization whose
        // suppliers include the given classifier; it returns null when none match.
        Iterator iter = parent.getClientDependencys().iterator();
        while (iter.hasNext()) {
            UDependency dep = (UDependency)iter.next();
            if (dep instanceof UUsage) {
                if (ClassifierUtil.isRealizeDependency(dep)) {
                    if (dep.getSupplier().contains(supplier)) {
                        return dep;
                    }
                }
            }
        }
        return null;
    }
    /**
     * Get the usage from the port to the supplier.
     * @param parent client port (UPort)
     * @param supplier supplier (UClassifier)
     */
    public UDependency getUsage(UPort parent, UClassifier supplier) {
        // This works like getRealization but matches usage-type dependencies, so provided and
        // required interfaces stay apart.
        Iterator iter = parent.getClientDependencys().iterator();
        while (iter.hasNext()) {
            UDependency dep = (UDependency)iter.next();
            if (dep instanceof UUsage) {
                if (ClassifierUtil.isUseDependency(dep)) {
                    if (dep.getSupplier().contains(supplier)) {
                        return dep;
                    }
                }
            }
        }
        return null;
    }
    /**
     * Set isService.
     * @param isService IsService (boolean)
     */
    public void setIsService(boolean isService) {
        EntityStore.markModified(port);
        port.setIsService(isService);
    }
    /**
     * Set isBehavior.
     * @param isBehavior IsBehavior (boolean)
     */
    public void setIsBehavior(boolean isBehavior) {
        EntityStore.markModified(port);
        port.setIsBehavior(isBehavior);
    }
    /**
     * Set isConjugated.
     * @param isConjugated IsConjugated (boolean)
     */
    public void setIsConjugated(boolean isConjugated) {
        EntityStore.markModified(port);
        port.setIsConjugated(isConjugated);
    }

/*
 ******************************************************************************
 ** GetParameter
 ******************************************************************************
 */
    /**
     * Get parameters.
     * @return param parameters (Map)
     */
    @Override
    public Map getParameters() {
        // This starts from the superclass map; the keys written here must match the ones read in
        // setParameters.
        Map param = super.getParameters();
        // isService
        param.put("i48", Boolean.valueOf(port.isService()));
        // isBehavior
        param.put("i49", Boolean.valueOf(port.isBehavior()));
        // isConjugated
        param.put("i64", Boolean.valueOf(port.isConjugated()));
        //type
        if (port.getType() != null) {
            // When no type is set, a placeholder string is stored instead, so "t2" is never null
            // for a port.
            param.put("t2", port.getType());
        } else {
            param.put("t2", "<<Unspecified>>");
        }
        // providedInterface
        param.put("p10", port.getProvidedInterfaces());
        // requiredInterface
        param.put("r30", port.getRequiredInterfaces());
        return param;
    }

/*
 ******************************************************************************
 ** Validate
 ******************************************************************************
 */
    /**
     * Validate Port.
     */
    @Override
    public void validate() {
        validateOwner();
        super.validate();
    }
    /**
     * Validate owner
     */
    public void validateOwner() {
        UClassifier owner = port.getOwner();
        // An unowned port is valid, so there is nothing to check.
        if (owner == null) return;

        if (!entityStore.containsEntity(owner))
            entityStoreErrorMsg(owner, "owner");

        // The owner must list this port among its owned ports; setOwner keeps the two sides in
        // step.
        if (!owner.getOwnedPorts().contains(port))
            inverseErrorMsg(owner, "UClassifier");
    }

/*
 ******************************************************************************
 ** MergeRelation
 ******************************************************************************
 */
    /**
     * Reset an excess currently.
     */
    @Override
    public void resetMergeRelation(UElement unit, boolean isRedo, boolean simple) {
        super.resetMergeRelation(unit, isRedo, simple);
        if (unit instanceof UPort) {
            UPort p = (UPort)unit;
            // This is a snapshot of this port's current ends, taken before any role changes during
            // the loop.
            ArrayList curr = new ArrayList(port.getConnectorEnds());
            Object[] array = p.getConnectorEnds().toArray();
            for (int i = 0; i < array.length; i++) {
                UConnectorEnd ce = (UConnectorEnd)array[i];
                // Only ends from the unit that this port lacks are re-pointed to it, so ends
                // already present are not reassigned.
                if (!JomtUtilities.contains(curr, ce, isRedo)) {
                    ((SimpleConnectorEnd) SimpleUmlUtil.getSimpleUml(ce)).setRole(port);
                }
            }
        }
    }

}
