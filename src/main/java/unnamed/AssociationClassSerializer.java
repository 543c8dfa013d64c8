/*
 * Writes a UAssociationClass as an "AssociationClass" element and registers the read rules for
 * that element. writeChildren emits the inherited class children first and then passes the
 * connection list to writeConnections. writeConnections chooses between writing the ends in full
 * and writing only references to them.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClassImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class AssociationClassSerializer extends ClassWriter{
    private UAssociationClass associationClass;

    public AssociationClassSerializer(UAssociationClass clazz) {
        super(clazz);
        associationClass = clazz;
        elementName = "AssociationClass";
    }

    @Override
    protected void writeAttributes(AttributesImpl xattr) {
        super.writeAttributes(xattr);
    }

    public static void registerRules() {
        String pattern = "!*/AssociationClass";
        DigesterRules.addObjectCreate(pattern, UAssociationClassImp.class);
        ElementHandler.registerType("AssociationClass");
        AttributeRuleRegistry.addFlagRules("AssociationClass");
        ClassifierWriter.addPropertyRules("AssociationClass");

        // Generalization children found under the element's generalization wrapper go to
        // addGeneralization, and those under its specialization wrapper go to addSpecialization.
        DigesterRules.addSetNext("!*/AssociationClass/GeneralizableElement.generalization/Generalization", "addGeneralization", UGeneralization.class.getName());
        DigesterRules.addSetNext("!*/AssociationClass/GeneralizableElement.specialization/Generalization", "addSpecialization", UGeneralization.class.getName());
    }

    @Override
    public void writeChildren() throws SAXException{
        super.writeChildren();
        String className = "AssociationClass";
        List connections = associationClass.getConnections();
        if (connections != null) {
            // Connections are written with "Association" as the parent name, the same owner name
            // AssociationSerializer passes, rather than "AssociationClass".
            writeConnections(connections, "org.omg.xmi.namespace.UML",
                    "Association", "connection");
        }
    }
    protected void writeConnections(List conn, String prefix,
            String parent, String child) throws SAXException {
        // Full content is written only for a two-end association with a qualifier on either end.
        // For example, two ends where the second has one qualifier go to writeContents, while two
        // unqualified ends, or three ends of any kind, become a reference list. size() is called
        // on both getQualifiers() results, so each end must return a non-null list.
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

}
