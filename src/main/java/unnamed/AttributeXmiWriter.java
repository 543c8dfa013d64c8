/*
 * Writes a UML attribute as an XMI Attribute element and registers the rules that read one back.
 * registerRules combines the owner-scope, target-scope and property-element rule sets from other
 * writers with the attribute-specific rules in addAttributeRules. On output, writeAttributes adds
 * aggregation, and writeChildren adds the initial value and the association-end reference after
 * the inherited output.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttributeImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class AttributeXmiWriter extends PropertyElement {
    private UAttribute attribute;
    public AttributeXmiWriter(UAttribute model) {
        super(model);
        attribute = model;
        elementName = "Attribute";
    }

    public static void registerRules() {
        DigesterRules.addObjectCreate("!*/Attribute", UAttributeImp.class);
        ElementHandler.registerType("Attribute");
        ElementBase.addOwnerScopeRules("Attribute");
        StructuralFeatureElement.addTargetScopeRules("Attribute");
        PropertyElement.addPropertyElementRules("Attribute");
        addAttributeRules();
    }
    /**
     * Visibility is read in two ways, from the xmi.value attribute of a nested
     * ModelElement.visibility element and through a kind property rule on that element.
     * Changeability and aggregation come from plain attributes on the Attribute element.
     */
    protected static void addAttributeRules() {
        DigesterRules.addKindAttributeRule("!*/Attribute/ModelElement.visibility", "xmi.value", "visibility", UVisibilityKind.class);
        DigesterRules.addKindPropertyRule("!*/Attribute/ModelElement.visibility", "visibility", UVisibilityKind.class);
        DigesterRules.addKindAttributeRule("!*/Attribute", "changeability", "changeable", UChangeableKind.class);
        DigesterRules.addKindAttributeRule("!*/Attribute", "aggregation", "aggregation", UAggregationKind.class);
        DigesterRules.addSetNext("!*/Attribute.initialValue/?", "setInitialValue", UExpression.class.getName());
        // Links a nested association end to the attribute; writeChildren writes this link back as
        // an Attribute.associationEnd idref.
        DigesterRules.addSetNext("!*/Attribute.associationEnd/?", "setAssociationEnd", UAssociationEnd.class.getName());
    }

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        String qName = "Attribute";
        UExpression expression = attribute.getInitialValue();
        // Same test as for association ends: a null expression, a null body or empty body text
        // writes no initialValue element.
        if (expression != null
                && expression.getBody() != null) {
            String str = expression.getBody().getBody();
            if (str != null && !str.equals("")) {
                XmiWriter.writeStart("org.omg.xmi.namespace.UML", qName + "." + "initialValue");
                ExpressionWriter.writeExpression(expression);
                XmiWriter.writeEnd("org.omg.xmi.namespace.UML", qName + "." + "initialValue");
            }
        }
        String childName = "associationEnd";
        UAssociationEnd asEnd = attribute.getAssociationEnd();
        if (asEnd != null) {
            XmiWriter.writeStart("org.omg.xmi.namespace.UML", qName + "." + childName);
            XmiWriterBase.writeIdref(asEnd, "AssociationEnd");
            XmiWriter.writeEnd("org.omg.xmi.namespace.UML", qName + "." + childName);
        }
    }

    @Override
    protected void writeAttributes(AttributesImpl atts) {
        super.writeAttributes(atts);
        UAggregationKind kind = attribute.getAggregation();
        // An aggregation kind whose text is empty is treated like null and writes no attribute.
        if (kind != null && kind.toString().length() > 0) {
            XmiWriter.addXmiAttribute(atts, "aggregation", kind.toString());
        }
    }
}
