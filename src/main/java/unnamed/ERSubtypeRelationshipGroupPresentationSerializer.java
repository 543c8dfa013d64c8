/*
 * Writes an ERSubtypeRelationshipGroupPresentation as an element in the tool namespace URI on top
 * of the generalization-group presentation writer, and registers the rules that read it back.
 * write opens the element and writes the XMI id, leaving the element open for the inherited
 * children. close ends it, so close must follow write.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ERSubtypeRelationshipGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipGroupPresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ERSubtypeRelationshipGroupPresentationSerializer extends GeneralizationGroupPresentationElement{

    private IERSubtypeRelationshipGroupPresentation presentation;

    public ERSubtypeRelationshipGroupPresentationSerializer(IERSubtypeRelationshipGroupPresentation p) {
        super(p);
        elementName = "ERSubtypeRelationshipGroupPresentation";
        presentation = p;
    }

    @Override
    public void write() throws SAXException {
        AttributesImpl xattr = new AttributesImpl();
        writeAttributes(xattr);

        // The start tag is written before the content so the content nests inside it;
        // close closes the same name.
        XmiWriter.startElement("http://modeling-tool.example/namespace/",elementName,xattr);
        writeXmiId();
    }

    @Override
    protected void writeAttributes(AttributesImpl xattr) {
        super.writeAttributes(xattr);
    }

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
    }

    @Override
    public void close() throws SAXException {
        // Uses the same namespace and elementName as write, so the end tag matches the start tag.
        XmiWriter.endElement("http://modeling-tool.example/namespace/", elementName);
    }

    public static void registerRules() {
        // ERSubtypeRelationshipGroupPresentation
        String pattern = "!*/ERSubtypeRelationshipGroupPresentation";
        DigesterRules.addObjectCreate(pattern, ERSubtypeRelationshipGroupPresentation.class);
        // Only the base and edge rules plus bundledDirection are registered here; no line-property
        // rules are added.
        XmiWriterBase.addBaseRules("ERSubtypeRelationshipGroupPresentation");
        EdgePresentationWriter.addPropertyRules("ERSubtypeRelationshipGroupPresentation");
        // bundledDirection is registered on this element's own pattern,
        // so it applies wherever this element appears.
        DigesterRules.addSetProperties(pattern, "bundledDirection", "bundledDirection");
    }
}
