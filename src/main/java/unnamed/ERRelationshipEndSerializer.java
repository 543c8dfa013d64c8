/*
 * Writes an ERRelationshipEnd as an element in the tool namespace URI, reusing the association-end
 * writer for its attributes and children, and registers the rules that read it back. writeStart
 * opens the element and writes its content, and writeEndElement closes it, so each writeStart
 * needs a later writeEndElement; writeReferences emits a reference under the same element name.
 * registerRules creates the object for ERRelationshipEnd and then registers rules on
 * AssociationEnd patterns for changeability, visibility, scope, aggregation, multiplicity,
 * participant, qualifier, specification, association and initial value.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.ERRelationshipEndImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ERRelationshipEndSerializer extends AssociationEndWriter{

    private ERRelationshipEnd relationshipEnd;

    public ERRelationshipEndSerializer(ERRelationshipEnd end) {
        super(end);
        relationshipEnd = end;
        // The element name is used by writeReference, writeStart and writeEndElement, so the start
        // and end tags always match; it is set after super(end) so it replaces whatever name the
        // parent constructor chose.
        elementName = "ERRelationshipEnd";
    }

    @Override
    public void writeReferences() throws SAXException {
        // The reference is tagged with elementName rather than a fixed string, so it follows the
        // "ERRelationshipEnd" value set in the constructor.
        writeReference(relationshipEnd, elementName);
    }

    @Override
    public void writeStart() throws SAXException {
        AttributesImpl xattr = new AttributesImpl();
        writeAttributes(xattr);
        // The start tag is opened before writeContent so that the content is nested inside this
        // element; writeEndElement closes it with the same namespace and name.
        XmiWriter.startElement(
                "http://modeling-tool.example/namespace/",
                elementName, xattr);
        writeContent();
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
    public void writeEndElement() throws SAXException {
        XmiWriter.endElement("http://modeling-tool.example/namespace/", elementName);
    }

    public static void registerRules() {
        // ERRelationshipEnd
        String pattern = "!*/ERRelationshipEnd";
        DigesterRules.addObjectCreate(pattern, ERRelationshipEndImp.class);
        ElementHandler.registerType("ERRelationshipEnd");

        // Changeability mapping for the ERRelationshipEnd name is delegated to the parent writer;
        // the rules after it are keyed on AssociationEnd patterns.
        AssociationEndWriter.mapChangeability("ERRelationshipEnd");

        // Changeability is read in two forms: a nested AssociationEnd.changeability element
        // carrying xmi.value, or a changeability attribute on the end itself. Both are converted
        // to UChangeableKind and set the same changeable property.
        DigesterRules.addConvertedAttributeRule("!*/AssociationEnd/AssociationEnd.changeability","xmi.value","changeable",UChangeableKind.class);
        DigesterRules.addConvertedAttributeRule("!*/AssociationEnd","changeability","changeable",UChangeableKind.class);
        // Visibility has three read paths: the xmi.value attribute or the body text of
        // ModelElement.visibility, and the xmi.value of AssociationEnd.visibility registered
        // further down. All three convert to UVisibilityKind.
        DigesterRules.addConvertedAttributeRule("!*/AssociationEnd/ModelElement.visibility","xmi.value","visibility",UVisibilityKind.class);
        DigesterRules.addConvertedBodyRule("!*/AssociationEnd/ModelElement.visibility","visibility",UVisibilityKind.class);
        // targetScope and aggregation follow the same nested-or-attribute pair, converting to
        // UScopeKind and UAggregationKind respectively.
        DigesterRules.addConvertedAttributeRule("!*/AssociationEnd/ERRelationshipEnd.targetScope","xmi.value","targetScope",UScopeKind.class);
        DigesterRules.addConvertedAttributeRule("!*/AssociationEnd","targetScope","targetScope",UScopeKind.class);
        DigesterRules.addConvertedAttributeRule("!*/AssociationEnd/ERRelationshipEnd.aggregation","xmi.value","aggregation",UAggregationKind.class);
        DigesterRules.addConvertedAttributeRule("!*/AssociationEnd","aggregation","aggregation",UAggregationKind.class);
        DigesterRules.addSetNext("!*/AssociationEnd.multiplicity/?", "setMultiplicity", UMultiplicity.class.getName());
        // The participant is set as the end's type, and the reverse rule on the same pattern calls
        // addAssociationEnd, so the participant is linked back to the end.
        DigesterRules.addSetNext("!*/AssociationEnd.participant/?", "setType", UClassifier.class.getName());

        DigesterRules.addReverseSetNext("!*/AssociationEnd.participant/?", "addAssociationEnd", UAssociationEnd.class.getName());
        DigesterRules.addSetNext("!*/AssociationEnd.qualifier/?", "addQualifier", UAttribute.class.getName());
        DigesterRules.addConvertedAttributeRule("!*/AssociationEnd.visibility","xmi.value","visibility",UVisibilityKind.class);

        // Specification mirrors the participant pair, with addSpecification going forward and
        // addParticipant going in reverse.
        DigesterRules.addSetNext("!*/AssociationEnd.specification/?", "addSpecification", UClassifier.class.getName());
        DigesterRules.addReverseSetNext("!*/AssociationEnd.specification/?", "addParticipant", UAssociationEnd.class.getName());
        DigesterRules.addSetNext("!*/AssociationEnd.association/?", "setAssociation", UAssociation.class.getName());
        DigesterRules.addSetNext("!*/AssociationEnd/AssociationEnd.initialValue/?", "setInitialValue", UExpression.class.getName());

    }
}
