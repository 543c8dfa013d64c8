package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElementImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class AttributeRuleRegistry extends ElementHandler {
    /**
     * The same object is passed to the superclass; it is kept here with its own type so the flag
     * and generalization getters can be called.
     */
    private UGeneralizableElement generalizableElement;

    public AttributeRuleRegistry(UGeneralizableElement generalizableElement) {
        super(generalizableElement);
        this.generalizableElement = generalizableElement;
        // Assigned after super(...) runs, so this tag name replaces any value the superclass
        // constructor set.
        this.elementName = "GeneralizableElement";
    }

    public static void registerGeneralizableElementRules() {
        DigesterRules.addObjectCreate("!*/GeneralizableElement",
                UGeneralizableElementImp.class);
        ElementHandler.registerType("GeneralizableElement");
        AttributeRuleRegistry.addFlagRules("GeneralizableElement");
        // Only generalization links nested under a Stereotype element are bound by this rule;
        // InterfaceXmi registers its own Interface patterns.
        DigesterRules.addSetNext("!*/Stereotype/GeneralizableElement.generalization/?",
                "addGeneralization",
                UGeneralization.class.getName());
    }

    public static void addFlagRules(String elementName) {
        String pattern = "!*/" + elementName;
        DigesterRules.addSetProperties(pattern, "isRoot", "root");
        DigesterRules.addSetProperties(pattern, "isLeaf", "leaf");
        DigesterRules.addSetProperties(pattern, "isAbstract", "abstract");
    }

    @Override
    protected void writeAttributes(AttributesImpl attributes) {
        super.writeAttributes(attributes);
        boolean b;
        String value;

        // String.valueOf yields "true" or "false", so all three flag attributes are written every
        // time, including when they are false.
        b = this.generalizableElement.isRoot();
        value = String.valueOf(b);
        XmiWriter.addAttribute(attributes, "isRoot", value);

        b = this.generalizableElement.isLeaf();
        value = String.valueOf(b);
        XmiWriter.addAttribute(attributes, "isLeaf", value);

        b = this.generalizableElement.isAbstract();
        value = String.valueOf(b);
        XmiWriter.addAttribute(attributes, "isAbstract", value);
    }

    @Override
    public void writeChildren() throws SAXException {
        // The type and role match the "GeneralizableElement.generalization" part of the pattern
        // that registerGeneralizableElementRules reads.
        String type = "GeneralizableElement";
        String role;
        super.writeChildren();
        List link;

        role = "generalization";
        link = this.generalizableElement.getGeneralizations();
        if (link != null) {
            // filterList runs first unless deferred is set. A null list writes nothing.
            if (!deferred) {
                link = filterList(link);
            }
            this.writeList(link, "org.omg.xmi.namespace.UML", type, role);
        }
    }
}
