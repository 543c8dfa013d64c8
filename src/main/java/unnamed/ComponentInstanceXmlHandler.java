/*
 * Maps ComponentInstance elements to UComponentInstance, adding resident and nodeInstance roles to
 * what InstanceElementXmlBase handles. Reading adds each resident child through addResident and
 * sets the node instance. Writing emits the inherited children, then the resident list through
 * writeList, then the node instance as an id reference.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstanceImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;

import java.util.List;

import org.xml.sax.SAXException;

public class ComponentInstanceXmlHandler extends InstanceElementXmlBase {
    private UComponentInstance componentInstance;
    public ComponentInstanceXmlHandler(UComponentInstance element) {
        super(element);
        componentInstance = element;
        elementName = "ComponentInstance";
    }

    public static void addDigesterRules() {
        DigesterRules.addObjectCreate("!*/ComponentInstance", UComponentInstanceImp.class);
        ElementHandler.registerType("ComponentInstance");
        // Residents accumulate through addResident, one call per child element, while nodeInstance
        // is single-valued and uses a setter.
        DigesterRules.addSetNext("!*/ComponentInstance.resident/?",
                "addResident",
                UInstance.class.getName());
        DigesterRules.addSetNext("!*/ComponentInstance.nodeInstance/?",
                "setNodeInstance",
                UNodeInstance.class.getName());
    }

    @Override
    public void writeChildren() throws SAXException {
        // Called first so the inherited instance children precede the resident and nodeInstance
        // roles.
        super.writeChildren();
        Object elem;
        String className = "ComponentInstance";
        String roleName = "";
        roleName = "resident";
        // Writes every resident returned by getAllResidents, as references.
        List list = componentInstance.getAllResidents();
        // A null list writes no resident role at all.
        if (list != null) {
            writeList(list, "org.omg.xmi.namespace.UML",
                    className, roleName);

        }
        roleName = "nodeInstance";
        elem = componentInstance.getNodeInstance();
        // A null node instance writes nothing; otherwise the reference carries the type name
        // NodeInstance.
        if (elem != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML",
                    className + "." + roleName);
            XmiWriterBase.writeIdref((UNodeInstance) elem, "NodeInstance");
            XmiWriter.endElement("org.omg.xmi.namespace.UML",
                    className + "." + roleName);
        }
    }
}
