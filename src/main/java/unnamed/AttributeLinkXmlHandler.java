/*
 * Maps AttributeLink elements to UAttributeLink, covering four single-valued roles: attribute,
 * value, instance and linkEnd. The rule method creates the object and links each role child
 * through a setter. writeChildren writes inherited children first, then writes each role that is
 * present as an id reference inside an AttributeLink.<role> element.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLinkImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;

import org.xml.sax.SAXException;

public class AttributeLinkXmlHandler extends ElementHandler {
    private UAttributeLink attributeLink;
    public AttributeLinkXmlHandler(UAttributeLink element) {
        super(element);
        attributeLink = element;
        elementName = "AttributeLink";
    }

    public static void addDigesterRules() {
        DigesterRules.addObjectCreate("!*/AttributeLink", UAttributeLinkImp.class);
        ElementHandler.registerType("AttributeLink");
        DigesterRules.addSetNext("!*/AttributeLink.attribute/?",
                "setAttribute",
                UAttribute.class.getName());
        // Besides setAttribute on the link, the attribute pattern gets an inverse rule naming
        // addAttributeLink with type UAttributeLink, the reverse direction.
        DigesterRules.addInverseSetNext("!*/AttributeLink.attribute/?",
                "addAttributeLink",
                UAttributeLink.class.getName());
        DigesterRules.addSetNext("!*/AttributeLink.value/?",
                "setValue",
                UInstance.class.getName());
        // value and instance both take UInstance, so only the role name in the pattern tells them
        // apart.
        DigesterRules.addSetNext("!*/AttributeLink.instance/?",
                "setInstance",
                UInstance.class.getName());
        DigesterRules.addSetNext("!*/AttributeLink.linkEnd/?",
                "setLinkEnd",
                ULinkEnd.class.getName());
    }

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        Object elem;
        String className = "AttributeLink";
        String roleName = "";
        roleName = "attribute";
        elem = attributeLink.getAttribute();
        // A null role is skipped entirely, and no empty wrapper element is written.
        if (elem != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML",
                    className + "." + roleName);
            // The cast selects the reference type, and Attribute is the type name written with the
            // reference.
            XmiWriterBase.writeIdref((UAttribute) elem, "Attribute");
            XmiWriter.endElement("org.omg.xmi.namespace.UML",
                    className + "." + roleName);
        }
        roleName = "value";
        elem = attributeLink.getValue();
        if (elem != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML",
                    className + "." + roleName);
            // Value and instance both refer to instances and are written the same way, with type
            // name Instance, differing only in the wrapper role name.
            XmiWriterBase.writeIdref((UInstance) elem, "Instance");
            XmiWriter.endElement("org.omg.xmi.namespace.UML",
                    className + "." + roleName);
        }
        roleName = "instance";
        elem = attributeLink.getInstance();
        if (elem != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML",
                    className + "." + roleName);
            XmiWriterBase.writeIdref((UInstance) elem, "Instance");
            XmiWriter.endElement("org.omg.xmi.namespace.UML",
                    className + "." + roleName);
        }
        roleName = "linkEnd";
        elem = attributeLink.getLinkEnd();
        if (elem != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML",
                    className + "." + roleName);
            // linkEnd is written last, so after the inherited children the role order in the
            // output is attribute, value, instance, linkEnd.
            XmiWriterBase.writeIdref((ULinkEnd) elem, "LinkEnd");
            XmiWriter.endElement("org.omg.xmi.namespace.UML",
                    className + "." + roleName);
        }
    }
}
