/*
 * Writes a UML association end as an XMI AssociationEnd element and registers the parsing rules
 * that rebuild one from XMI. The constructor fixes the element name. On output, writeAttributes
 * adds aggregation, ordering and navigability to the inherited attributes, and writeChildren adds
 * the initial value, owning association, visibility, specifications and qualifiers after the
 * inherited children. writeType emits the participant reference. registerRules has to run before
 * parsing so that each XMI form written here maps back to a model property.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEndImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class AssociationEndWriter extends PropertyElement {
    /**
     * Same object as the model handed to the superclass, kept under its association-end type so
     * the write methods can call its getters without casting.
     */
    private UAssociationEnd associationEnd;
    public AssociationEndWriter(UAssociationEnd model) {
        super(model);
        associationEnd = model;
        elementName = "AssociationEnd";
    }

    /**
     * Most properties get two rules so that either form fills the same property (changeable,
     * targetScope, aggregation, visibility). One rule reads a nested element such as
     * AssociationEnd.changeability with an xmi.value attribute, and the other reads a plain
     * attribute on the AssociationEnd element itself.
     */
    public static void registerRules() {
        DigesterRules.addObjectCreate("!*/AssociationEnd", UAssociationEndImp.class);
        ElementHandler.registerType("AssociationEnd");
        mapChangeability("AssociationEnd");
        DigesterRules.addKindAttributeRule("!*/AssociationEnd/AssociationEnd.changeability", "xmi.value", "changeable", UChangeableKind.class);
        DigesterRules.addKindAttributeRule("!*/AssociationEnd", "changeability", "changeable", UChangeableKind.class);
        DigesterRules.addKindAttributeRule("!*/AssociationEnd/ModelElement.visibility", "xmi.value", "visibility", UVisibilityKind.class);
        DigesterRules.addKindPropertyRule("!*/AssociationEnd/ModelElement.visibility", "visibility", UVisibilityKind.class);
        DigesterRules.addKindAttributeRule("!*/AssociationEnd/AssociationEnd.targetScope", "xmi.value", "targetScope", UScopeKind.class);
        DigesterRules.addKindAttributeRule("!*/AssociationEnd", "targetScope", "targetScope", UScopeKind.class);
        DigesterRules.addKindAttributeRule("!*/AssociationEnd/AssociationEnd.aggregation", "xmi.value", "aggregation", UAggregationKind.class);
        DigesterRules.addKindAttributeRule("!*/AssociationEnd", "aggregation", "aggregation", UAggregationKind.class);
        DigesterRules.addSetNext("!*/AssociationEnd.multiplicity/?", "setMultiplicity", UMultiplicity.class.getName());
        DigesterRules.addSetNext("!*/AssociationEnd.participant/?", "setType", UClassifier.class.getName());
        // Paired with the setType rule above, so the participant and the end are linked both ways:
        // the end receives the classifier as its type, and the classifier receives the end through
        // addAssociationEnd.
        DigesterRules.addReverseSetNext("!*/AssociationEnd.participant/?", "addAssociationEnd", UAssociationEnd.class.getName());
        DigesterRules.addSetNext("!*/AssociationEnd.qualifier/?", "addQualifier", UAttribute.class.getName());
        DigesterRules.addKindAttributeRule("!*/AssociationEnd.visibility", "xmi.value", "visibility", UVisibilityKind.class);
        DigesterRules.addSetNext("!*/AssociationEnd.specification/?", "addSpecification", UClassifier.class.getName());
        DigesterRules.addReverseSetNext("!*/AssociationEnd.specification/?", "addParticipant", UAssociationEnd.class.getName());
        DigesterRules.addSetNext("!*/AssociationEnd.association/?", "setAssociation", UAssociation.class.getName());
        DigesterRules.addSetNext("!*/AssociationEnd/AssociationEnd.initialValue/?", "setInitialValue", UExpression.class.getName());
    }

    public static void mapChangeability(String basePattern) {
        basePattern = "!*/" + basePattern;
        DigesterRules.addSetProperties(basePattern, "isNavigable", "navigable");
        DigesterRules.addSetProperties(basePattern, "navigableType", "navigableType");
        // The XMI "ordering" attribute feeds orderedXMI, the inverse of the "ordered"/"unordered"
        // text written by writeAttributes.
        DigesterRules.addSetProperties(basePattern, "ordering", "orderedXMI");
        DigesterRules.addKindAttributeRule(basePattern, "visibility", "visibility", UVisibilityKind.class);
    }

    @Override
    protected void writeAttributes(AttributesImpl atts) {
        // Inherited attributes come first. Aggregation is skipped when it is null or its text is
        // empty. Ordering is always written, so isOrdered() false gives ordering="unordered".
        // isNavigable is written as the boolean's text, "true" or "false".
        super.writeAttributes(atts);
        UAggregationKind kind = associationEnd.getAggregation();
        if (kind != null && kind.toString().length() > 0) {
            XmiWriter.addXmiAttribute(atts, "aggregation", kind.toString());
        }
        String isOrdered = "ordered";
        if (!associationEnd.isOrdered()) {
            isOrdered = "unordered";
        }
        XmiWriter.addXmiAttribute(atts, "ordering", isOrdered);
        String ntype = associationEnd.getNavigableType();
        XmiWriter.addXmiAttribute(atts, "navigableType", ntype);
        ntype = String.valueOf(associationEnd.isNavigable());
        XmiWriter.addXmiAttribute(atts, "isNavigable", ntype);
    }

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        // Used only for the visibility element below; it is cleared there so it carries just the
        // xmi.value attribute.
        AttributesImpl atts = new AttributesImpl();
        String qName = "AssociationEnd";
        UExpression expression = associationEnd.getInitialValue();
        // The initial value is written only when the expression, its body and the body text all
        // exist and the text is non-empty; an expression whose body text is "" produces no
        // initialValue element.
        if (expression != null
                && expression.getBody() != null) {
            String str = expression.getBody().getBody();
            if (str != null && !str.equals("")) {
                XmiWriter.writeStart("org.omg.xmi.namespace.UML", qName + "." + "initialValue");
                ExpressionWriter.writeExpression(expression);
                XmiWriter.writeEnd("org.omg.xmi.namespace.UML", qName + "." + "initialValue");
            }
        }
        UAssociation association = associationEnd.getAssociation();
        if (association != null) {
            // An association that is an association class is referenced through
            // AssociationEnd.associationClass with an AssociationClass idref; any other
            // association goes through AssociationEnd.association with an Association idref.
            if (association instanceof UAssociationClass) {
                XmiWriter.writeStart("org.omg.xmi.namespace.UML", qName + "." + "associationClass");
                XmiWriterBase.writeIdref(association, "AssociationClass");
                XmiWriter.writeEnd("org.omg.xmi.namespace.UML", qName + "." + "associationClass");
            } else {
                XmiWriter.writeStart("org.omg.xmi.namespace.UML", qName + "." + "association");
                XmiWriterBase.writeIdref(association, "Association");
                XmiWriter.writeEnd("org.omg.xmi.namespace.UML", qName + "." + "association");
            }
        }
        UVisibilityKind kind = associationEnd.getVisibility();
        if (kind != null) {
            String visibility = kind.toString();
            atts.clear();
            XmiWriter.addXmiAttribute(atts, "xmi.value", visibility);
            XmiWriter.writeElementWithAttributes("org.omg.xmi.namespace.UML", qName + "." + "visibility", atts);
        }
        // Specifications go through writeList and qualifiers through writeContents; a null list
        // from either getter writes nothing for that child.
        String childName = "specification";
        List children = associationEnd.getSpecifications();
        if (children != null) {
            writeList(children, "org.omg.xmi.namespace.UML", qName, childName);
        }
        childName = "qualifier";
        children = associationEnd.getXMIQualifiers();
        if (children != null) {
            writeContents(children, "org.omg.xmi.namespace.UML", qName, childName);
        }
    }

    @Override
    protected void writeType() throws SAXException {
        // Overrides the inherited type output: the end's type is written as an
        // AssociationEnd.participant element holding a Classifier idref, and nothing is written
        // when the type is null.
        UClassifier type = associationEnd.getType();
        if (type == null) {
            return;
        }
        XmiWriter.writeStart("org.omg.xmi.namespace.UML", "AssociationEnd" + "." + "participant");
        XmiWriterBase.writeIdref(type, "Classifier");
        XmiWriter.writeEnd("org.omg.xmi.namespace.UML", "AssociationEnd" + "." + "participant");
    }
}
