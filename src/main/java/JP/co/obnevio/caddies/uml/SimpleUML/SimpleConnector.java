/*
 * Wraps a UConnector to create it with its ends and to keep the two-way links with its owning
 * classifier and base association consistent. setOwner and setBase detach the connector from the
 * old target, mark every touched element modified and attach the new target. getParameters and
 * setParameters carry the base under the key "b2". remove clears both links before the inherited
 * removal, and a merge copies the owner and base across by rebinding the wrapper temporarily.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ConnectorAssociations;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

import java.util.List;
import java.util.Map;

/**
 * コネクタを簡単にいじるためのクラス。
 */
public class SimpleConnector extends SimpleAssociationRole {

    protected UConnector uConnector;
    /**
     * getParameters puts this marker under "b2" when the connector has no base.
     */
    public static final String UNSPECIFIED = "<<Unspecified>>";
    public static final String BASE_DELETED = "Deleted";

    public SimpleConnector() {
    }

    public SimpleConnector(EntityStore entityStore) {
        super(entityStore);
   }

    public SimpleConnector(EntityStore entityStore, UModelElement element) {
        super(entityStore);
        setElement(element);
    }

    protected void setElement(UElement case1) {
        if (case1 instanceof UConnector || case1 == null) {
            this.uConnector = (UConnector)case1;
        }
        super.setElement(case1);
    }

    /**
     * Creates one end per entry in ends, reusing a single end wrapper for all of them. propertys
     * must be empty, giving every end a null property, or hold at least as many entries as ends,
     * matched by index.
     */
    public UConnector createConnector(UClassifier parent, UConnectableElement[] ends, List propertys) {
        UConnector connector = new UConnectorImp();
        entityStore.addEntity(connector);
        setElement(connector);
        setNamespace(parent, connector);
        setOwner(parent);
        SimpleConnectorEnd connectorEnd = new SimpleConnectorEnd(entityStore);
        for (int i = 0; i < ends.length; i++) {
            connectorEnd.createConnectorEnd(parent, connector, ends[i], propertys.isEmpty() ? null : (UProperty) propertys.get(i));
        }
        return connector;
    }

    public void remove() {
        // Clearing the base and owner first removes the connector from the association's and the
        // classifier's inverse lists before the inherited removal.
        setBase(null);
        setOwner(null);
        super.remove();
    }

    /**
     * Passing null only detaches the connector. Passing the current owner removes the connector
     * from that owner's list and then adds it back.
     */
    public void setOwner(UClassifier owner) {
        UClassifier old = uConnector.getOwner();
        if (old != null) {
            EntityStore.markModified(old);
            old.removeOwnedConnector(uConnector);
        }
        EntityStore.markModified(uConnector);
        uConnector.setOwner(owner);
        if (owner != null) {
            EntityStore.markModified(owner);
            owner.addOwnedConnector(uConnector);
        }
    }

    public void setParameters(Map params) {
        UAssociation base = null;
        Object obj = params.get("b2");
        // Any value under "b2" that is not a UAssociation, including the UNSPECIFIED marker or a
        // missing key, clears the base.
        if (obj != null && obj instanceof UAssociation) {
            base = (UAssociation)obj;
        }
        setBase(base);
        super.setParameters(params);
    }

    public Map getParameters() {
        Map params = super.getParameters();
        UAssociation base = uConnector.getBase();
        if (base != null) {
            params.put("b2", base);
        } else {
            params.put("b2", UNSPECIFIED);
        }
        return params;
    }

    /**
     * Uses the same pattern as setOwner: detach from the old association's inverse list, set the
     * new base, then add the connector to the new association's inverse list.
     */
    public void setBase(UAssociation association) {
        UAssociation old = uConnector.getBase();
        if (old != null) {
            EntityStore.markModified(old);
            old.removeConnectorInv(uConnector);
        }
        EntityStore.markModified(uConnector);
        uConnector.setBase(association);
        if (association != null) {
            EntityStore.markModified(association);
            association.addConnectorInv(uConnector);
        }
    }

    public void validate() {
        validateOwner();
        validateType();
        super.validate();
    }

    /**
     * コネクタの基底アソシエーションnullでない場合は、検証事項は、コネクタの基底アソシエーションがあって、基底アソシエーション側からもコネクタへの
     * リンクがあること。
     */
    private void validateType() {
        // A connector with no base passes this check.
        UAssociation base = uConnector.getBase();
        if (base == null) {
            return;
        }
        if (!entityStore.containsEntity(base)) {
            entityStoreErrorMsg(base, "UAssociation");
        }
        List connectorInvs = base.getConnectorInv();
        if (connectorInvs == null) {
            nullErrorMsg(base, "UAssociation");
            return;
        }
        if (!connectorInvs.contains(uConnector)) {
            inverseErrorMsg(uConnector, "UConnector");
        }
    }

    /**
     * 検証事項は、コネクタの所有者があって、所有者からもコネクタへのリンクがあること。
     */
    private void validateOwner() {
        UClassifier owner = uConnector.getOwner();
        if (owner == null) {
            nullErrorMsg(owner, "UConnector");
            return;
        }
        if (!entityStore.containsEntity(owner)) {
            entityStoreErrorMsg(owner, "owner");
        }
        List ownedConnectors = owner.getOwnedConnectors();
        if (ownedConnectors == null) {
            nullErrorMsg(owner, "UClassifier");
            return;
        }
        if (!ownedConnectors.contains(uConnector)) {
            inverseErrorMsg(uConnector, "UConnector");
        }
    }

    public List getTypeItems() {
        List typeItems = ConnectorAssociations.getConnectorAssociations(uConnector);
        return typeItems;
    }

    /**
     * After the inherited merge, the owner is compared with JomtUtilities.equivalent under the
     * sameId rule. If it differs, the incoming connector is detached from its owner, and outside
     * the in-file case this connector is moved to that owner. The base is handled the same way,
     * with an early return when it already matches.
     */
    public void resetMergeRelation(UElement element, boolean sameId, boolean inFile) {
        super.resetMergeRelation(element, sameId, inFile);
        if (element instanceof UConnector) {
            UConnector entity = (UConnector)element;
            UClassifier owner = entity.getOwner();
            if (!JomtUtilities.equivalent(this.uConnector.getOwner(), owner, sameId)) {
                if (inFile) {
                    // setOwner acts on the bound connector, so the wrapper binds the incoming
                    // connector to detach it and then rebinds the original.
                    UConnector org = uConnector;
                    setElement(entity);
                    setOwner(null);
                    setElement(org);
                } else {
                    UConnector org = uConnector;
                    setElement(entity);
                    setOwner(null);
                    setElement(org);
                    setOwner(owner);
                }
            }
            UAssociation base = entity.getBase();
            if (JomtUtilities.equivalent(this.uConnector.getBase(), base, sameId)) {
                return;
            }
            if (inFile) {
                setElement(entity);
                setBase(null);
            } else {
                UConnector org = uConnector;
                setElement(entity);
                setBase(null);
                setElement(org);
                setBase(base);
            }
        }
    }

}
