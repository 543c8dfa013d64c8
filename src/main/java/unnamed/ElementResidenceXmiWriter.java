package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidence;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 *
 * Write UML ElementResidence element.
 *
 */
public class ElementResidenceXmiWriter
    extends ModelWriter {

    private UElementResidence elementResidence;

    /**
     * Unlike the other writers, there is no super call with the element; the id comes from XmiUtil
     * in writeContent and writeAttributes.
     */
    public ElementResidenceXmiWriter(UElementResidence elementResidence) {

        this.elementResidence = elementResidence;
        elementName = "ElementResidence";
    }

    @Override
    public void writeReferences()
        throws SAXException {

        String name = elementName;

        // The reference is written with the element name "ElementResidence".
        writeElement(elementResidence, name);
    }

    @Override
    protected void writeContent() {

        String id = XmiUtil.getId(elementResidence);
        XmiUtil.writeId(id);
    }

    @Override
    protected void writeAttributes(AttributesImpl atts) {

        // Establish the XMI id and write it.
        String id = XmiUtil.getId(elementResidence);
        // Both writeContent and this method use the same XmiUtil id, so the written id stays
        // consistent.
        writer.addAttribute(atts, "xmi.id", id);

        // Write the other attributes.

        int version = elementResidence.getVersion();
        writer.addAttribute(atts, "version", String.valueOf(version));

        String uid = elementResidence.getUid();

        if (uid != null) {
            writer.addAttribute(atts, "uid", uid);
        }

        boolean unsolvedFlag = elementResidence.isUnsolvedFlag();
        writer.addAttribute(atts, "unSolvedFlag", String.valueOf(unsolvedFlag));

        UVisibilityKind visibility = elementResidence.getVisibility();

        if (visibility != null) {
            String visibilityName = visibility.toString();

            // An empty visibility name is skipped rather than written as an empty attribute.
            if (visibilityName.length() > 0) {
                writer.addAttribute(atts, "visibility", visibilityName);
            }
        }
    }

    @Override
    public void writeChildren()
        throws SAXException {

        String eName = "ElementResidence";

        // Each reference below is written only when present, as a child element named like
        // "ElementResidence.resident".
        UModelElement resident = elementResidence.getResident();

        String resName = "resident";

        if (resident != null) {
            writer.startElement("org.omg.xmi.namespace.UML", eName + "." + resName);
            XmiWriterBase.writeIdref(resident, "ModelElement");
            writer.endElement("org.omg.xmi.namespace.UML", eName + "." + resName);
        }

        // The container component is written under the XMI name implementationLocation.
        UComponent implementationLocation = elementResidence.getContainer();

        String ilName = "implementationLocation";

        if (implementationLocation != null) {
            writer.startElement("org.omg.xmi.namespace.UML", eName + "." + ilName);
            XmiWriterBase.writeIdref(implementationLocation, "Component");
            writer.endElement("org.omg.xmi.namespace.UML", eName + "." + ilName);
        }
    }
}
