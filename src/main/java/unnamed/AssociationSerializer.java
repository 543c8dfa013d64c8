/*
 * Writes a UAssociation as an "Association" element, adding its connection ends and connectorInvs
 * after the inherited children, and registers the matching read rules. registerRules creates the
 * object and hands the link rules to registerElementRules, which takes the element name as a
 * parameter so the same patterns can be registered under another name. swapLists is a standalone
 * helper that exchanges the contents of two lists in place.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class AssociationSerializer extends RelationshipElement{

    private UAssociation association;

    public AssociationSerializer(UAssociation assoc) {
        super(assoc);
        association = assoc;
        elementName = "Association";
    }

    public static void registerRules() {
        // Association
        String pattern = "!*/Association";
        DigesterRules.addObjectCreate(pattern, UAssociationImp.class);
        ElementHandler.registerType("Association");
        registerElementRules("Association");
    }

    /**
     * Registers the connection and connector links for the element name; Connector shares them.
     */
    public static void registerElementRules(String name) {
        String pattern = "!*/" + name;
        // The forward addConnection rule and the reverse setAssociation rule are registered on the
        // same child pattern, so each connection end that is read is wired in both directions.
        DigesterRules.addSetNext(pattern + ".connection/?", "addConnection",
                UAssociationEnd.class.getName());
        DigesterRules.addReverseSetNext(pattern + ".connection/?",
                "setAssociation", UAssociation.class.getName());
        DigesterRules.addSetNext(pattern + ".connectorInvs/?", "addConnectorInv",
                UConnector.class.getName());
    }

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        String className = "Association";
        List connections = association.getConnections();
        // A null list is skipped, but an empty list is still passed on. Connections are written
        // before connectorInvs, which fixes their order in the output.
        if (connections != null) {
            writeConnections(connections, "org.omg.xmi.namespace.UML",
                    className, "connection");
        }
        List connectorInvs = association.getConnectorInv();
        if (connectorInvs  != null) {
            writeList(connectorInvs, "org.omg.xmi.namespace.UML",
                            className, "connectorInvs");
        }
    }

    protected void writeConnections(List conn, String prefix,
            String parent, String child) throws SAXException {
        // Only a two-end association with at least one qualifier has its ends written in full.
        // Every other size, including zero or one end, falls back to a reference list.
        if (conn.size() == 2) {
            UAssociationEnd end1 = (UAssociationEnd) conn.get(0);
            UAssociationEnd end2 = (UAssociationEnd) conn.get(1);
            List qualifiers1 = end1.getQualifiers();
            List qualifiers2 = end2.getQualifiers();
            if (qualifiers1.size() != 0
                    || qualifiers2.size() != 0) {
                writeContents(conn, prefix, parent, child);
            } else {
                writeReferenceList(conn, prefix, parent, child);
            }
        } else {
            writeReferenceList(conn, prefix, parent, child);
        }
    }

    public static void swapLists(List list1, List list2) {
        // The temporary copy keeps list1's old contents after list1 is cleared. For example, [a,b]
        // and [c] become [c] and [a,b], and the same list passed twice ends unchanged. Both list
        // objects keep their identity.
        List list = new ArrayList();
        list.addAll(list1);
        list1.clear();
        list1.addAll(list2);
        list2.clear();
        list2.addAll(list);
    }
}
