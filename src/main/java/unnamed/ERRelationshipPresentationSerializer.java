/*
 * Writes an ERRelationshipPresentation as an element in the tool namespace URI and registers the
 * rules that rebuild it. write opens the element with the attributes gathered by writeAttributes
 * and writes the XMI id, and close ends it, so content written between the two calls nests inside
 * the element. registerRules adds the shared base, edge and line rules under this element name,
 * then adds rules for the element's own properties and for its per-end label and qualifier-box
 * presentations.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ERRelationshipPresentationSerializer extends AssociationPresentationHandler {

    private IERRelationshipPresentation presentation;

    public ERRelationshipPresentationSerializer(IERRelationshipPresentation p) {
        super(p);
        elementName = "ERRelationshipPresentation";
        presentation = p;
    }

    @Override
    public void write() throws SAXException {
        AttributesImpl xattr = new AttributesImpl();
        writeAttributes(xattr);
        // The start tag goes out before writeXmiId, so the content becomes children
        // of this element; close closes it with the same namespace and name.
        XmiWriter.startElement(
                "http://modeling-tool.example/namespace/",
                elementName, xattr);
        writeXmiId();
    }

    @Override
    protected void writeAttributes(AttributesImpl xattr) {
        super.writeAttributes(xattr);
    }

    @Override
    public void close() throws SAXException {
        XmiWriter.endElement("http://modeling-tool.example/namespace/", elementName);
    }

    public static void registerRules(){
        // ERRelationshipPresentation
        String pattern = "!*/ERRelationshipPresentation";
        // Object creation is registered on the same pattern that the property and child rules
        // below extend.
        DigesterRules.addObjectCreate(pattern, ERRelationshipPresentation.class);
        XmiWriterBase.addBaseRules("ERRelationshipPresentation");
        EdgePresentationWriter.addPropertyRules("ERRelationshipPresentation");
        BinaryRelationPresentationHandler.registerLineProperties(
        "ERRelationshipPresentation");

        // Each of these copies an XML attribute onto a property with the same name.
        DigesterRules.addSetProperties(pattern,"qualifierBoxATypeVisibility","qualifierBoxATypeVisibility");
        DigesterRules.addSetProperties(pattern,"qualifierBoxBTypeVisibility","qualifierBoxBTypeVisibility");
        DigesterRules.addSetProperties(pattern,"nameDirectionVisible","nameDirectionVisible");
        DigesterRules.addSetProperties(pattern,"nameDirectionReverse","nameDirectionReverse");
        // Each end, A and B, has its own role label, qualifier box and multiplicity label. The
        // child element name after the dot selects the setter, so a roleBPresentation child goes
        // to setRoleBPresentation.
        DigesterRules.addSetNext(pattern + ".roleAPresentation/?", "setRoleAPresentation", ILabelPresentation.class.getName());
        DigesterRules.addSetNext(pattern+".roleBPresentation/?", "setRoleBPresentation", ILabelPresentation.class.getName());
        DigesterRules.addSetNext(pattern+".qualifierBoxAPresentation/?", "setQualifierBoxAPresentation", IQualifierBoxPresentation.class.getName());
        DigesterRules.addSetNext(pattern+".qualifierBoxBPresentation/?", "setQualifierBoxBPresentation", IQualifierBoxPresentation.class.getName());
        DigesterRules.addSetNext(pattern+".multiplicityAPresentation/?", "setMultiplicityAPresentation", ILabelPresentation.class.getName());
        DigesterRules.addSetNext(pattern + ".multiplicityBPresentation/?", "setMultiplicityBPresentation", ILabelPresentation.class.getName());
        // Constraint labels are registered with add methods rather than the set methods used for
        // the other per-end presentations.
        DigesterRules.addSetNext(pattern + ".roleAConstraintPresentation/?", "addRoleAConstraintPresentation", ILabelPresentation.class.getName());
        DigesterRules.addSetNext(pattern + ".roleBConstraintPresentation/?", "addRoleBConstraintPresentation", ILabelPresentation.class.getName());

    }
}
