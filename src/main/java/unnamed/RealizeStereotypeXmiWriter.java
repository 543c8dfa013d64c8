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
     * Writes the base dependency children, then adds a stereotype element named "realize" that
     * points back to this usage.
     */
    @Override
    public void writeChildren() throws SAXException {

        super.writeChildren();

        // Write XMI Stereotype element
        AttributesImpl attrs = new AttributesImpl();
        // Each stereotype gets a fresh id, so writing the same usage twice yields two distinct
        // stereotype elements.
        writer.addAttribute(attrs, "xmi.id", UniqueIdGenerator.nextId());
        writer.addAttribute(attrs, "name", "realize");
        writer.addAttribute(attrs, "visibility", "public");
        writer.addAttribute(attrs, "isSpecification", "false");
        writer.addAttribute(attrs, "isRoot", "false");
        writer.addAttribute(attrs, "isLeaf", "false");
        writer.addAttribute(attrs, "isAbstract", "false");
        writer.addAttribute(attrs, "baseClass", "Abstraction");
        // Links the stereotype to the usage by its id.
        writer.addAttribute(attrs, "extendedElement", usage.getId());
        writer.writeEmptyElement("org.omg.xmi.namespace.UML", "Stereotype", attrs);
    }
}
