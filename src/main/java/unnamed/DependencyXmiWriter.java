/*
 * Writes a UML dependency to XMI and registers the rules that read it back. writeAttributes adds
 * the description, replacing a non-empty one with a placeholder when masking is on. writeChildren
 * writes client references and then supplier references. registerDependencyRules registers the
 * client and supplier binding rules twice, once under the UML namespace and once under an
 * alternate namespace URI, and then switches back to the UML namespace.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependencyImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class DependencyXmiWriter extends RelationshipElement {

    private UDependency dependency;

    public DependencyXmiWriter(UDependency dependency) {
        super(dependency);
        this.dependency = dependency;
        this.elementName = "Dependency";
    }

    @Override
    protected void writeAttributes(AttributesImpl attributes) {
        super.writeAttributes(attributes);

        String description = this.dependency.getDescription();
        // An empty description is written unchanged even when masked. A null one fails the
        // "".equals test, so with masking on it also gets the placeholder. Without masking the
        // text is written as returned, with no URL encoding.
        if (!"".equals(description) && this.isMasked()) {
            description = CollectionUtil.urlEncode("TEXT");
        }
        XmiWriter.addAttribute(attributes, "description", description);
    }

    public static void registerDependencyRules() {
        DigesterRules.addObjectCreate("!*/Dependency", UDependencyImp.class);
        ElementHandler.registerType("Dependency");
        DependencyXmiWriter.addDescriptionRule("Dependency");

        DigesterRules.addSetNext("!*/Dependency.client/?", "addClient",
                UModelElement.class.getName());
        DigesterRules.addSetNext("!*/Dependency.supplier/?", "addSupplier",
                UModelElement.class.getName());
        // The supplier pattern carries two rules: addSupplier above, and this reverse form that
        // calls addSupplierDependency. The client pattern has no reverse rule.
        DigesterRules.addReverseSetNext("!*/Dependency.supplier/?", "addSupplierDependency",
                UDependency.class.getName());

        // The same three binding rules are repeated under the alternate namespace URI, so client
        // and supplier links written under either namespace are bound.
        DigesterRules.setRuleNamespaceURI(
                "http://objectclub.esm.co.jp/Jude/namespace/");
        DigesterRules.addSetNext("!*/Dependency.client/?", "addClient",
                UModelElement.class.getName());
        DigesterRules.addSetNext("!*/Dependency.supplier/?", "addSupplier",
                UModelElement.class.getName());
        DigesterRules.addReverseSetNext("!*/Dependency.supplier/?", "addSupplierDependency",
                UDependency.class.getName());
        // Restores the UML namespace so that any rules registered after this method are not placed
        // under the alternate URI.
        DigesterRules.setRuleNamespaceURI("org.omg.xmi.namespace.UML");
    }

    public static void addDescriptionRule(String elementName) {
        String pattern = "!*/" + elementName;
        // The attribute and the property have the same name. The element name is a parameter so
        // other element kinds can reuse this rule.
        DigesterRules.addSetProperties(pattern, "description", "description");
    }

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();

        String type = "Dependency";
        String role;

        List clients = this.dependency.getClient();
        role = "client";
        // A null list writes nothing. Clients are always written before suppliers.
        if (clients != null) {
            this.writeList(clients,
                    "org.omg.xmi.namespace.UML", type, role);
        }

        List suppliers = this.dependency.getSupplier();
        role = "supplier";
        if (suppliers != null) {
            this.writeList(suppliers,
                    "org.omg.xmi.namespace.UML", type, role);
        }
    }
}
