/*
 * Writes a UML generalization to XMI: a discriminator attribute, followed by the child and parent
 * references after the superclass children. Its rules read the discriminator either from an
 * attribute or from the text of Generalization.discriminator. They bind the child to setSubtype
 * and the parent to both setSupertype and the reverse addSpecialization.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizationImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class GeneralizationXmi extends RelationshipElement {

    private UGeneralization generalization;

    public GeneralizationXmi(UGeneralization generalization) {
        super(generalization);
        this.generalization = generalization;
        this.elementName = "Generalization";
    }

    @Override
    protected void writeAttributes(AttributesImpl attributes) {
        super.writeAttributes(attributes);
        UName discriminator = this.generalization.getDiscriminator();
        // The discriminator is written only when it is non-null and its text is non-empty.
        if (discriminator != null) {
            String n = discriminator.toString();
            if (n.length() > 0) {
                XmiWriter.addAttribute(attributes, "discriminator", n);
            }
        }

    }

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        String type = "Generalization";
        String role;

        UGeneralizableElement subtype = this.generalization.getSubtype();
        // The XMI role "child" holds the subtype and "parent" holds the supertype. The child is
        // written first, and a null end writes no tag at all.
        role = "child";
        if (subtype != null) {
            XmiWriter.openElement("org.omg.xmi.namespace.UML", type + "." + role);
            this.writeIdref(subtype, "GeneralizableElement");
            XmiWriter.endElement("org.omg.xmi.namespace.UML", type + "." + role);
        }

        UGeneralizableElement supertype = this.generalization.getSupertype();
        role = "parent";
        if (supertype != null) {
            XmiWriter.openElement("org.omg.xmi.namespace.UML", type + "." + role);
            this.writeIdref(supertype, "GeneralizableElement");
            XmiWriter.endElement("org.omg.xmi.namespace.UML", type + "." + role);
        }
    }

    public static void registerGeneralizationRules() {
        DigesterRules.addObjectCreate("!*/Generalization", UGeneralizationImp.class);
        ElementHandler.registerType("Generalization");
        // Two read forms: the text of a Generalization.discriminator element, or a discriminator
        // attribute on the Generalization tag itself.
        DigesterRules.addSetValueProperty("!*/Generalization.discriminator",
                "discriminator", UName.class);
        DigesterRules.addSetAttributeProperty("!*/Generalization",
                "discriminator", "discriminator", UName.class);
        DigesterRules.addSetNext("!*/Generalization.child/?", "setSubtype",
                UGeneralizableElement.class.getName());
        DigesterRules.addSetNext("!*/Generalization.parent/?", "setSupertype",
                UGeneralizableElement.class.getName());
        // The parent pattern carries two rules, setSupertype and the reverse addSpecialization.
        // The child pattern has only setSubtype.
        DigesterRules.addReverseSetNext("!*/Generalization.parent/?", "addSpecialization",
                UGeneralization.class.getName());
    }
}
