/*
 * Writes a generalization group presentation to XMI and registers the rules that read it back.
 * writeAttributes adds bundledDirection after the inherited attributes, and writeChildren appends
 * the source end as a point made of two fields. The static addGeneralizationGroupPresentationRules
 * registers, on the shared digester, object creation for the same element name plus rules for
 * bundledDirection and sourceEnd, so both values written here have a matching read rule.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * 一般化グループプレゼンテーションエレメント
 *
 */
public class GeneralizationGroupPresentationElement extends
        CompositeJomtPresentationHandler {

    /**
     * Model object being written; it stays null with the no-argument constructor, so
     * writeAttributes and writeChildren need an instance built with the other constructor.
     */
    private IGeneralizationGroupPresentation generalizationGroupPresentation;

    public GeneralizationGroupPresentationElement() {

    }

    public GeneralizationGroupPresentationElement(
            IGeneralizationGroupPresentation generalizationGroupPresentation) {
        super(generalizationGroupPresentation);
        elementName = "GeneralizationGroupPresentation";
        this.generalizationGroupPresentation = generalizationGroupPresentation;
    }

    @Override
    protected void writeAttributes(AttributesImpl atts) {
        super.writeAttributes(atts);
        String value = String
                .valueOf(generalizationGroupPresentation.getBundledDirection());
        XmiWriter.addAttribute(atts, "bundledDirection", value);
    }

    @Override
    public void writeChildren() throws SAXException {
        // Inherited children come first, so the source end is appended after them.
        super.writeChildren();
        String namespace = "http://tool.example/namespace/";
        String owner = "GeneralizationGroupPresentation.sourceEnd";
        String field = null;

        double sourcePoint_x = generalizationGroupPresentation.getSourceEndX();
        double sourcePoint_y = generalizationGroupPresentation.getSourceEndY();
        Pnt2d sourceP = new Pnt2d(sourcePoint_x, sourcePoint_y);

        // x is written before y, and both use the same XMI.field element name, so their order
        // alone tells them apart.
        XmiWriter.startElement(namespace, owner);
        field = String.valueOf(sourceP.x);
        XmiWriter.writeTextElement("", "XMI.field", field);
        field = String.valueOf(sourceP.y);
        XmiWriter.writeTextElement("", "XMI.field", field);
        XmiWriter.endElement(namespace, owner);
    }

    public static void addGeneralizationGroupPresentationRules() {
        final String ElementName = "GeneralizationGroupPresentation";
        digester.addObjectCreate("!*/" + ElementName,
                GeneralizationGroupPresentation.class);
        XmiWriterBase.addBaseRules(ElementName);
        EdgePresentationWriter.addPropertyRules(ElementName);
        digester.addSetProperties("!*/" + ElementName, "bundledDirection",
                "bundledDirection");
        digester.addSetFieldsProperty("!*/" + ElementName
                + ".sourceEnd", "sourceEnd", Pnt2d.class, false);

    }

}
