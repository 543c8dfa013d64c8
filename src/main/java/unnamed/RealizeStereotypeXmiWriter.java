package unnamed;

import JP.co.obnevio.caddies.golf.util.UniqueIdGenerator;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Write UML Abstraction Element that represents a realize relation class.
 *
 *
 */
public class RealizeStereotypeXmiWriter extends DependencyXmiWriter {

    private UUsage usage;

    public RealizeStereotypeXmiWriter(UUsage usage) {
        super(usage);
        this.usage = usage;
        elementName = "Abstraction";
    }

    /**
     * Writes the base dependency attributes, then adds a stereotype element named "realize" that
     * points back to this usage.
     */
    @Override
    public void writeAttributes() throws SAXException {

        super.writeAttributes();

        // Write XMI Stereotype element
        AttributesImpl attrs = new AttributesImpl();
        // Each stereotype gets a fresh id, so writing the same usage twice yields two distinct
        // stereotype elements.
        xmiWriter.addAttribute(attrs, "xmi.id", UniqueIdGenerator.nextId());
        xmiWriter.addAttribute(attrs, "name", "realize");
        xmiWriter.addAttribute(attrs, "visibility", "public");
        xmiWriter.addAttribute(attrs, "isSpecification", "false");
        xmiWriter.addAttribute(attrs, "isRoot", "false");
        xmiWriter.addAttribute(attrs, "isLeaf", "false");
        xmiWriter.addAttribute(attrs, "isAbstract", "false");
        xmiWriter.addAttribute(attrs, "baseClass", "Abstraction");
        // Links the stereotype to the usage by its id.
        xmiWriter.addAttribute(attrs, "extendedElement", usage.getId());
        xmiWriter.writeEmptyElement("org.omg.xmi.namespace.UML", "Stereotype", attrs);
    }
}
