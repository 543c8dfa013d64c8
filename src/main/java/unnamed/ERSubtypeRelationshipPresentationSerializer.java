/*
 * Writes an ERSubtypeRelationshipPresentation as an element in the tool namespace URI on top of
 * the generalization presentation writer, adding an optional rect label, and registers the rules
 * that read it back. write opens the element and writes the XMI id. writeChildren adds the
 * inherited children followed by the rect, and close ends the element.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ERSubtypeRelationshipPresentationSerializer extends GeneralizationPresentationElement{

    private IERSubtypeRelationshipPresentation presentation;

    public ERSubtypeRelationshipPresentationSerializer(IERSubtypeRelationshipPresentation p) {
        super(p);
        elementName = "ERSubtypeRelationshipPresentation";
        presentation = p;
    }

    @Override
    public void write() throws SAXException {
        AttributesImpl xattr = new AttributesImpl();
        writeAttributes(xattr);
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
        // A null rect writes nothing. Otherwise the label is wrapped in a rectPresentation child
        // whose name matches the ".rectPresentation/?" rule below, so it is read back through
        // setRect.
        ILabelPresentation rect = presentation.getRect();
        if (rect != null) {
            XmiWriter.startChildElement("http://modeling-tool.example/namespace/", "ERSubtypeRelationshipPresentation.rectPresentation");
            XmiUtil.writePresentation(rect);
            XmiWriter.endElement("http://modeling-tool.example/namespace/", "ERSubtypeRelationshipPresentation.rectPresentation");
        }
    }

    @Override
    public void close() throws SAXException {
        XmiWriter.endElement("http://modeling-tool.example/namespace/", elementName);
    }

    public static void registerRules() {
        // ERSubtypeRelationshipPresentation
        String pattern = "!*/ERSubtypeRelationshipPresentation";
        DigesterRules.addObjectCreate(pattern, ERSubtypeRelationshipPresentation.class);
        XmiWriterBase.addBaseRules("ERSubtypeRelationshipPresentation");
        EdgePresentationWriter.addPropertyRules("ERSubtypeRelationshipPresentation");
        // Line-property rules are added as for a binary relation presentation, alongside the base
        // and edge rules.
        BinaryRelationPresentationHandler.registerLineProperties("ERSubtypeRelationshipPresentation");
        DigesterRules.addSetNext(pattern + ".rectPresentation/?", "setRect", ILabelPresentation.class.getName());
    }
}
