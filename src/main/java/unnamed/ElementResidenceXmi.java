/*
 * Writes an element residence, the link between a resident model element and the component that
 * contains it, and registers its read rules. This writer does not call a superclass
 * writeAttributes. It writes xmi.id, version, uid, unSolvedFlag and visibility itself.
 * writeContent registers the element's id. writeChildren writes the resident and container
 * references inside role tags, and writeReferences writes only a reference to the residence. On
 * read, xmi.id and xmi.idref both map to id; version and uid are read, visibility is read in two
 * forms, and the resident and container links are bound.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidence;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidenceImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ElementResidenceXmi extends ModelWriter {

    private UElementResidence elementResidence;

    public ElementResidenceXmi(UElementResidence elementResidence) {
        this.elementResidence = elementResidence;
        this.elementName = "ElementResidence";
    }

    @Override
    public void writeChildren() throws SAXException {
        String type = "ElementResidence";

        UModelElement resident = this.elementResidence.getResident();
        String vRole = "resident";
        if (resident != null) {
            XmiWriter.openElement("org.omg.xmi.namespace.UML",
                    type + "." + vRole);
            // The static XmiWriterBase.writeIdref is used with the tag name ModelElement; the
            // container below uses Component.
            XmiWriterBase.writeIdref(resident, "ModelElement");
            XmiWriter.endElement("org.omg.xmi.namespace.UML",
                    type + "." + vRole);
        }

        UComponent container = this.elementResidence.getContainer();
        vRole = "container";
        if (container != null) {
            XmiWriter.openElement("org.omg.xmi.namespace.UML",
                    type + "." + vRole);
            XmiWriterBase.writeIdref(container, "Component");
            XmiWriter.endElement("org.omg.xmi.namespace.UML",
                    type + "." + vRole);
        }
    }

    @Override
    protected void writeAttributes(AttributesImpl attributes) {
        // writeContent looks up the id with the same XmiUtil.getId call and registers it.
        String value = XmiUtil.getId((Object) this.elementResidence);
        XmiWriter.addAttribute(attributes, "xmi.id", value);

        // The version is always written, for example version 3 becomes "3".
        int i = this.elementResidence.getVersion();
        value = String.valueOf(i);
        XmiWriter.addAttribute(attributes, "version", value);

        // The uid is left out only when it is null; an empty uid is still written.
        value = this.elementResidence.getUid();
        if (value != null) {
            XmiWriter.addAttribute(attributes, "uid", value);
        }

        boolean b = this.elementResidence.isUnsolvedFlag();
        value = String.valueOf(b);
        XmiWriter.addAttribute(attributes, "unSolvedFlag", value);

        // Visibility is written as an attribute, and only when it is non-null and its text is
        // non-empty. Reading accepts either this attribute (rule at 433) or an
        // ElementResidence.visibility child carrying xmi.value (rule at 431).
        UVisibilityKind vVisibility = this.elementResidence.getVisibility();
        if (vVisibility != null) {
            value = vVisibility.toString();
            if (value.length() > 0) {
                XmiWriter.addAttribute(attributes, "visibility", value);
            }
        }
    }

    @Override
    protected void writeContent() {
        String id = XmiUtil.getId((Object) this.elementResidence);
        XmiUtil.registerId(id);
    }

    public static void registerElementResidenceRules() {
        DigesterRules.addObjectCreate("!*/ElementResidence",
                UElementResidenceImp.class);
        // Both xmi.id and xmi.idref set the id, so a full element and a bare reference both
        // produce an object carrying that id.
        DigesterRules.addSetProperties("!*/ElementResidence",
                "xmi.id", "id");
        DigesterRules.addSetProperties("!*/ElementResidence",
                "xmi.idref", "id");
        DigesterRules.addSetProperties("!*/ElementResidence",
                "version", "version");
        DigesterRules.addSetProperties("!*/ElementResidence",
                "uid", "uid");

        DigesterRules.addSetAttributeProperty("!*/ElementResidence.visibility",
                "xmi.value", "visibility", UVisibilityKind.class);
        DigesterRules.addSetAttributeProperty("!*/ElementResidence",
                "visibility", "visibility", UVisibilityKind.class);

        DigesterRules.addSetNext("!*/ElementResidence.resident/?",
                "setResident",
                UModelElement.class.getName());
        // The resident link is bound in both directions: setResident on the residence, and
        // addElementResidence through the reverse rule.
        DigesterRules.addReverseSetNext("!*/ElementResidence.resident/?",
                "addElementResidence",
                UElementResidence.class.getName());

        // The container is bound in one direction only; no reverse rule is registered for it.
        DigesterRules.addSetNext("!*/ElementResidence.container/?",
                "setContainer",
                UComponent.class.getName());
    }

    @Override
    public void writeReferences() throws SAXException {
        // elementName is "ElementResidence", so the reference uses that tag name.
        String type = this.elementName;
        writeIdref(this.elementResidence, type);
    }
}
