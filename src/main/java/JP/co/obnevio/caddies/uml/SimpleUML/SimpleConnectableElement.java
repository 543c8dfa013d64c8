/*
 * Wraps a UConnectableElement and adds connector-end checks to validation. When merging another
 * element, its connector ends that this element lacks are given this element as their role.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimpleConnectableElement extends SimpleModelElement {

    /**
     * Cached by setElement only when the element is connectable or null.
     */
    private UConnectableElement connectableElement;

    SimpleConnectableElement() {
    }

    public SimpleConnectableElement(EntityStore entityStore) {
        super(entityStore);
   }

    public SimpleConnectableElement(EntityStore entityStore, UModelElement element) {
        super(entityStore);
        setElement(element);
    }

    void setElement(UElement case1) {
        if (case1 instanceof UConnectableElement || case1 == null) {
            this.connectableElement = (UConnectableElement)case1;
        }
        super.setElement(case1);
    }

    public void validate() {
        validateConnectorEnd();
        super.validate();
    }

    /**
     * Each end must be non-null and stored, and its role must be non-null, stored and identical to
     * this element. A null end or null role is reported, and the remaining checks for that end are
     * skipped.
     */
    private void validateConnectorEnd() {
        List connertorEnds = connectableElement.getConnectorEnds();
        for (Iterator i = connertorEnds.iterator(); i.hasNext();) {
            UConnectorEnd connectorEnd = (UConnectorEnd) i.next();
            if (connectorEnd == null) {
                nullErrorMsg(connectorEnd, "UConnectorEnd");
                continue;
            }
            if (!entityStore.containsEntity(connectorEnd)) {
                entityStoreErrorMsg(connectorEnd, "connectorEnd");
            }
            UConnectableElement role = connectorEnd.getRole();
            if (role == null) {
                nullErrorMsg(role, "UConnectableElement");
                continue;
            }
            if (!entityStore.containsEntity(role)) {
                entityStoreErrorMsg(role, "role");
            }
            if (this.connectableElement != role) {
                inverseErrorMsg(role, "UConnectableElement");
            }
        }
    }

    public void resetMergeRelation(UElement element, boolean sameId, boolean inFile) {
        super.resetMergeRelation(element, sameId, inFile);
        if (element instanceof UConnectableElement) {
            UConnectableElement entity = (UConnectableElement)element;
            // The own ends are copied before the loop, so each comparison uses the ends this
            // element held before any role changes.
            List copy = new ArrayList(connectableElement.getConnectorEnds());
            Object[] connectorEnds = entity.getConnectorEnds().toArray();
            for (int i = 0; i < connectorEnds.length; i++) {
                UConnectorEnd connectorEnd = (UConnectorEnd)connectorEnds[i];
                // Ends already present by JomtUtilities.contains, matched under the sameId rule,
                // are left alone. Only missing ends have their role reassigned to this element.
                if (!JomtUtilities.contains(copy, connectorEnd , sameId)) {
                    SimpleConnectorEnd simpleEnd = (SimpleConnectorEnd) SimpleUmlUtil.getSimpleUml(connectorEnd);
                    simpleEnd.setRole(connectableElement);
                }
            }
        }
    }

}
