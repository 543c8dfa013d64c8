package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Base for writers whose start and end tags are always in the UML namespace. Subclasses supply the
 * attributes, content, children and references.
 */
public abstract class ModelWriter extends XmiWriterBase {

    public void writeElement() throws SAXException {
        String type = this.elementName;
        AttributesImpl attributes = new AttributesImpl();
        // Attributes are collected before startElement because the tag is emitted together with
        // them.
        this.writeAttributes(attributes);

        String ns = "org.omg.xmi.namespace.UML";

        XmiWriter.startElement(ns, type, attributes);
        this.writeContent();
    }
    protected abstract void writeAttributes(AttributesImpl attributes);
    protected abstract void writeContent();


    public abstract void writeChildren() throws SAXException;

    public void writeEndElement() throws SAXException {
        String type = this.elementName;
        XmiWriter.endElement("org.omg.xmi.namespace.UML", type);
    }

    public abstract void writeReferences() throws SAXException;

    protected static void encodeNameRule(String elementName) {
        String pattern = "!*/" + elementName;
        XmiWriterBase.addBaseRules(elementName);
        // The name attribute is read through encodeName into a UName rather than set as a plain
        // string.
        DigesterRules.addSetAttributeProperty(pattern, "name", "encodeName", UName.class);
    }

    protected void writeList(List list, String ns, String type, String role) throws SAXException {
        XmiUtil.writeIdrefList(list, ns, type, role);
    }
}
