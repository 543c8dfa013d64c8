/*
 * Represents the link between a namespace and one of its owned elements. Every write method is
 * empty, so this writer emits nothing in XMI. Its work is on the read side: rules on
 * ModelElement.namespace create a UElementOwnershipImp and connect it to the namespace, the owned
 * element and both ownership lists. These rules are registered once under the UML namespace and
 * once under an alternate namespace URI.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnershipImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ElementOwnershipXmi extends ModelWriter {
    private UElementOwnership elementOwnership;

    public ElementOwnershipXmi(UElementOwnership elementOwnership) {
        this.elementOwnership = elementOwnership;
        this.elementName = "ElementOwnership";
    }

    @Override
    protected void writeAttributes(AttributesImpl attributes) {
    }

    @Override
    protected void writeContent() {
    }

    @Override
    public void writeChildren() throws SAXException {
    }

    @Override
    public void writeEndElement() throws SAXException {
    }

    @Override
    public void writeReferences() throws SAXException {
    }

    /**
     * This override is empty, so the ModelWriter behaviour of writing a reference through
     * writeReferences does not happen either.
     */
    @Override
    public void writeElement() throws SAXException {
    }

    public static void registerElementOwnershipRules() {
        DigesterRules.addObjectCreate("!*/ModelElement.namespace/?",
                UElementOwnershipImp.class);
        ElementOwnershipXmi.addElementOwnershipRules();

        DigesterRules.setRuleNamespaceURI("http://objectclub.esm.co.jp/Jude/namespace/");

        DigesterRules.addObjectCreate("!*/ModelElement.namespace/?",
                UElementOwnershipImp.class);
        ElementOwnershipXmi.addElementOwnershipRules();
        DigesterRules.setRuleNamespaceURI("org.omg.xmi.namespace.UML");
    }

    private static void addElementOwnershipRules() {
        // Four rules share this pattern, each named after the method it calls: setNamespace,
        // setOwnedElement, setNamespaceOwnership and the reverse addOwnedElementOwnership. The
        // method is private, so only registerElementOwnershipRules uses it.
        DigesterRules.addSetNext("!*/ModelElement.namespace/?",
                "setNamespace",
                UNamespace.class.getName());
        DigesterRules.addChildSetNext("!*/ModelElement.namespace/?",
                "setOwnedElement",
                UModelElement.class.getName());

        DigesterRules.addOwnerSetNext("!*/ModelElement.namespace/?",
                "setNamespaceOwnership",
                UElementOwnership.class.getName());
        DigesterRules.addReverseSetNext("!*/ModelElement.namespace/?",
                "addOwnedElementOwnership",
                UElementOwnership.class.getName());
    }
}
