/*
 * Serializes a UML association end as an XMI AssociationEnd element in two passes, attributes and
 * then child elements, each running the inherited pass first. Enumeration values are written from
 * their toString text and skipped when null or empty, and changeability names are remapped to XMI
 * spelling. The type and the owning association are written as id references. Specifications are
 * always delegated to the inherited list writer, and qualifiers are delegated only in full mode.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes an AssociationEnd Element in the XMI file.
 *
 */
public class AssociationEndXmiWriter
    extends ElementHandler {

    /**
     * Typed reference to the same object handed to the superclass, kept so the UAssociationEnd
     * getters can be called without casting.
     */
    private UAssociationEnd associationEnd;

    public AssociationEndXmiWriter(UAssociationEnd associationEnd) {
        super(associationEnd);
        this.associationEnd = associationEnd;
        // Assigned after super(...), so this value replaces anything the superclass constructor
        // set; it becomes the XMI tag name.
        elementName = "AssociationEnd";
    }

    @Override
    protected void writeAttributes(AttributesImpl atts) {

        // Inherited attributes are added first, so the end-specific ones follow them in the
        // attribute list.
        super.writeAttributes(atts);

        UAggregationKind aggregationKind = associationEnd.getAggregation();

        // An aggregation whose text is empty produces no attribute at all rather than
        // aggregation="".
        if ((aggregationKind != null)
            && (aggregationKind.toString().length() > 0)) {
            writer.addAttribute(atts, "aggregation", aggregationKind.toString());
        }

        UChangeableKind changeability = associationEnd.getChangeable();

        if (changeability != null) {
            String ch = changeability.toString();

            if (ch.length() > 0) {
                // For example "addonly" becomes "addOnly"; see toChangeabilityName.
                ch = toChangeabilityName(ch);

                writer.addAttribute(atts, "changeability", ch);
            }
        }

        UScopeKind targetScope = associationEnd.getTargetScope();

        if (targetScope != null) {
            String sc = targetScope.toString();

            if (sc.length() > 0) {
                writer.addAttribute(atts, "targetScope", sc);
            }
        }

        // Ordering is always written: isOrdered() true gives "ordered", false gives "unordered".
        String order = "ordered";

        if (!associationEnd.isOrdered()) {
            order = "unordered";
        }

        writer.addAttribute(atts, "ordering", order);

        // write Isnavigable.
        String naviType = associationEnd.getNavigableType();
        // navigableType and isNavigable are added with no null or empty check; isNavigable is the
        // text "true" or "false".
        writer.addAttribute(atts, "navigableType", naviType);
        String isNavigable = String.valueOf(associationEnd.isNavigable());
        writer.addAttribute(atts, "isNavigable", isNavigable);

        // write Type.
        UClassifier classifier = associationEnd.getType();
        if (classifier != null) {
            String id = classifier.getId();
            // The type appears twice: here as an id attribute, and in writeChildren as an
            // AssociationEnd.type child holding an idref.
            writer.addAttribute(atts, "type", id);
        }

    }

    @Override
    public void writeChildren()
        throws SAXException {

        super.writeChildren();

        // Literal prefix for child property tags such as AssociationEnd.initialValue; it does not
        // read elementName.
        String eName = "AssociationEnd";

        UExpression ut = associationEnd.getInitialValue();    //this may return null

        // Every link of the chain is null-checked, and an empty body string also suppresses the
        // whole initialValue wrapper.
        if ((ut != null) && (ut.getBody() != null)
            && (ut.getBody().getBody() != null)
            && (!ut.getBody().getBody().equals(""))) {
            writer.startElement("org.omg.xmi.namespace.UML", eName + ".initialValue");
            ExpressionWriter.writeExpression(ut);
            writer.endElement("org.omg.xmi.namespace.UML", eName + ".initialValue");
        }

        // Write type attribute. 
        UClassifier classifier = associationEnd.getType();
        if (classifier != null) {
            writer.startElement("org.omg.xmi.namespace.UML", eName + ".type");
            XmiWriterBase.writeIdref(classifier, "Classifier");
            writer.endElement("org.omg.xmi.namespace.UML", eName + ".type");
        }

        // Called without a null check, so MultiplicityWriter receives whatever getMultiplicity
        // returns.
        MultiplicityWriter.writeMultiplicityProperty("org.omg.xmi.namespace.UML", eName,
            associationEnd.getMultiplicity());

        UAssociation association = associationEnd.getAssociation();

        if (association != null) {
            writer.startElement("org.omg.xmi.namespace.UML", eName + ".association");
            XmiWriterBase.writeIdref(association, "Association");
            writer.endElement("org.omg.xmi.namespace.UML", eName + ".association");
        }

        // Write specification attributes.
        List l = associationEnd.getSpecifications();

        String sName = "specification";
        if (l != null) {
            // Specifications go through writeList, while qualifiers below go through
            // writeContents.
            writeList(l, "org.omg.xmi.namespace.UML", eName, sName);
        }

        l = associationEnd.getQualifiers();

        sName = "qualifier";
        // Qualifiers are written only in the full UML 1.x XMI, even if the list is present.
        if (l != null && XmiUtil.isFullMode()) {
            writeContents(l, "org.omg.xmi.namespace.UML", eName, sName);
        }
    }

    /**
     * Converts the UML changeability enumeration names to XMI names.
     *
     * @param changeability a changeability String from the UML API
     * @return the corresponding XMI enumeration name
     */
    private String toChangeabilityName(String changeability) {

        // Only the exact, case-sensitive values "none" and "addonly" are renamed; any other value
        // is returned unchanged.
        String result = changeability;

        if (changeability.equals("none")) {
            result = "changeable";
        } else if (changeability.equals("addonly")) {
            result = "addOnly";
        }

        return result;
    }
}
