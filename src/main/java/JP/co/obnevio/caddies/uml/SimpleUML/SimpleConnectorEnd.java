package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEndImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

import java.util.List;

public class SimpleConnectorEnd extends SimpleAssociationEndRole {

    /**
     * The wrapped UConnectorEnd.
     */
    private UConnectorEnd connectorEnd;

    public SimpleConnectorEnd() {
        super();
    }

    /**
     * @param entityStore the entity store
     */
    public SimpleConnectorEnd(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore the entity store
     * @param end the UConnectorEnd to wrap
     */
    public SimpleConnectorEnd(
        EntityStore entityStore,
        UConnectorEnd end) {
        super(entityStore);
        setElement(end);
    }

    /**
     * @param element the element to wrap
     * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEndRole#setElement(JP.co.obnevio.caddies.uml.Foundation.Core.UElement)
     */
    @Override
    public void setElement(UElement element) {
        // Only a UConnectorEnd or null replaces the wrapped end; any other element still goes to
        // super but leaves the previous end in place.
        if (element instanceof UConnectorEnd || element == null) {
            this.connectorEnd = (UConnectorEnd) element;
        }
        super.setElement(element);
    }

    /**
     * Creates a UConnectorEnd.
     * 
     * @param namespace the namespace
     * @param connector the owning UConnector
     * @param connectable the role of the end
     * @param property the part with port, may be null
     * @return the created UConnectorEnd
     */
    public UConnectorEnd createConnectorEnd(
        UNamespace namespace,
        UConnector connector,
        UConnectableElement connectable,
        UProperty property) {
        // The new end is added to the entity store and wrapped before any link is set, because
        // setNamespace and the link steps work on it.
        UConnectorEnd end = new UConnectorEndImp();
        entityStore.addEntity(end);
        setElement(end);
        setNamespace(namespace, end);

        // set role
        EntityStore.markModified(end);
        // The role link is two-way: the end points to its role and the role lists the end.
        // validateRole reports an error when either side is missing.
        end.setRole(connectable);
        EntityStore.markModified(connectable);
        connectable.addConnectorEnd(end);

        // set connector
        EntityStore.markModified(connector);
        // The connector lists the end and the end names the connector as its association, which
        // notifyObserverModels later reads.
        connector.addConnection(end);
        EntityStore.markModified(end);
        end.setAssociation(connector);

        // set partWithPort
        EntityStore.markModified(end);
        end.setPartWithPort(property);
        // The part with port is optional. Its inverse entry is added only when one is given.
        if (property != null) {
            EntityStore.markModified(property);
            property.addPartWithPortInv(end);
        }

        return end;
    }

    /**
     * Detaches the role and part with port, then removes the end.
     */
    @Override
    public void remove() {
        EntityStore.markModified(connectorEnd);
        EntityStore.markModified(connectorEnd.getAssociation());

        UConnectableElement conn = connectorEnd.getRole();
        if (conn != null) {
            EntityStore.markModified(conn);
            conn.removeConnectorEnd(connectorEnd);
        }
        // The role is cleared even when there was none, so the end holds no role before
        // super.remove runs.
        connectorEnd.setRole(null);

        UProperty prop = connectorEnd.getPartWithPort();
        if (prop != null) {
            EntityStore.markModified(prop);
            prop.removePartWithPortInv(connectorEnd);
        }
        connectorEnd.setPartWithPort(null);

        // The inherited removal runs last, after the role and part-with-port inverses have been
        // detached.
        super.remove();
    }

    /**
     * Removes the ConnectorEnd from the EntityStore.
     */
    @Override
    public void removeElementFromEntityStore() {
        removeModelElement();

        entityStore.removeEntity(connectorEnd);
    }

    /**
     * @param parent the new parent
     */
    @Override
    public void changeMergeParent(UElement parent) {
        // Only a namespace is taken as the new parent. Any other parent leaves the end unchanged.
        if (parent instanceof UNamespace) {
            setNamespace((UNamespace)parent, connectorEnd);
        }
    }

    /**
     * Sets the role UConnectableElement of this end.
     *
     * @param conn the new role
     */
    public void setRole(UConnectableElement conn) {
        // Observers of the connector and the opposite end are notified before the role changes.
        EntityStore.markModified(connectorEnd);
        notifyObserverModels();

        // The end moves from the old role's list to the new one, so both sides stay in step. A
        // null role leaves the end without a role, which validateRole reports.
        UConnectableElement oldConn = connectorEnd.getRole();
        if (oldConn != null) {
            EntityStore.markModified(oldConn);
            oldConn.removeConnectorEnd(connectorEnd);
        }
        connectorEnd.setRole(conn);
        if (conn != null) {
            EntityStore.markModified(conn);
            conn.addConnectorEnd(connectorEnd);
        }
    }

    /**
     * Clears the part with port.
     * 
     * @param prop the previous part with port
     */
    public void removePartWithPort(UProperty prop) {
        EntityStore.markModified(connectorEnd);
        connectorEnd.setPartWithPort(null);

        if (prop != null) {
            // The inverse entry is dropped only when prop does not also hold this end among its
            // connector ends; otherwise it stays.
            if (!prop.getConnectorEnds().contains(connectorEnd)) {
                EntityStore.markModified(prop);
                prop.removePartWithPortInv(connectorEnd);
            }
        }
    }

    /**
     * Sets the part with port.
     * 
     * @param prop the new part with port
     */
    public void setPartWithPort(UProperty prop) {
        // The old part's inverse is removed first, so the end is never listed by two parts.
        // Passing null just clears the link.
        UProperty oldProp = connectorEnd.getPartWithPort();
        if (oldProp != null) {
            EntityStore.markModified(oldProp);
            oldProp.removePartWithPortInv(connectorEnd);
        }

        EntityStore.markModified(connectorEnd);
        connectorEnd.setPartWithPort(prop);
        if (prop != null) {
            EntityStore.markModified(prop);
            prop.addPartWithPortInv(connectorEnd);
        }
    }

    /**
     * @return the part with port
     */
    public UProperty getPartWithPort() {
        return connectorEnd.getPartWithPort();
    }

    @Override
    public void validate() {
        validatePartWithPort();
        validateRole();

        super.validate();
     }

    @Override
    protected void validateType() {
        // no type check for connector ends
    }

    /**
     * The role is required. A null role is reported and stops the check, while a store error still
     * lets the inverse check run.
     */
    private void validateRole() {
        UConnectableElement role = connectorEnd.getRole();
        if(role == null) {
            nullErrorMsg(role, "UConnectableElement");
            return;
        }
        if(!entityStore.containsEntity(role)){
            entityStoreErrorMsg(role, "role");
        }
        List ends = role.getConnectorEnds();
        if (ends == null) {
            nullErrorMsg(connectorEnd, "UConnectorEnd");
            return;
        }
        if (!ends.contains(connectorEnd)) {
            inverseErrorMsg(connectorEnd, "UConnectorEnd");
        }
    }

    private void validatePartWithPort() {
        UProperty prop = connectorEnd.getPartWithPort();
        // A null part with port is allowed and is not checked further.
        if(prop == null) {
            return;
        }
        if(!entityStore.containsEntity(prop)){
            entityStoreErrorMsg(prop, "UProperty");
        }
        List ends = prop.getPartWithPortInvs();
        if (ends == null) {
            nullErrorMsg(prop, "UProperty");
            return;
        }
        if (!ends.contains(connectorEnd)) {
            inverseErrorMsg(connectorEnd, "UConnector");
        }
    }

    /**
     * Takes over the role and part with port of the source end.
     */
    @Override
    public void resetMergeRelation(
        UElement source,
        boolean isMovedModel,
        boolean isMovedModule) {
        super.resetMergeRelation(source, isMovedModel, isMovedModule);
        
        if (source instanceof UConnectorEnd) {
            UConnectorEnd srcEnd = (UConnectorEnd) source;
            UConnectableElement conn1 = connectorEnd.getRole();
            UConnectableElement conn2 = srcEnd.getRole();
            // The role and part are copied from the source only when they are not equivalent,
            // which avoids needless modification marks and notifications.
            if (!JomtUtilities.equivalent(conn1, conn2, isMovedModel)) {
                setRole(conn2);
            }

            UProperty prop1 = connectorEnd.getPartWithPort();
            UProperty prop2 = srcEnd.getPartWithPort();
            if (!JomtUtilities.equivalent(prop1, prop2, isMovedModel)) {
                setPartWithPort(prop2);
            }
        }
    }

    /**
     * Also notifies the connector and the opposite end.
     */
    @Override
    protected void notifyObserverModels() {
        super.notifyObserverModels();

        notify(connectorEnd.getAssociation());
        notify(getOppositeAssociationEnd(connectorEnd));
    }

    /**
     * @return the type of the role if it is a property, else the inherited type
     */
    @Override
    public UClassifier getType() {
        UConnectableElement role = connectorEnd.getRole();
        // A property role supplies the type. Any other role falls back to the inherited type.
        if (role instanceof UProperty){
            return ((UProperty)role).getType();
        }else{
            return super.getType();
        }
    }

    /**
     * The type is undefined if there is no type or the role's type is undefined.
     *
     * @return true if the type is undefined
     */
    @Override
    public boolean isTypeUndefined() {
        
        // The type counts as undefined when getType is null, then when the role's wrapper reports
        // it undefined, and finally by the inherited check.
        if(getType()==null){
            return true;
        }
        
        SimpleProperty prop = (SimpleProperty)SimpleUmlUtil.getSimpleUml(connectorEnd.getRole());
        if(prop.isTypeUndefined()){
            return true;
        }
        return super.isTypeUndefined();
    }
}
