/*
 * Writes an ERSubtypeRelationship as an element in the tool namespace URI on top of the
 * generalization writer, and registers the rules that read it back. The writer adds an
 * isConclusive attribute, the subtype foreign keys and an optional discriminator attribute.
 * writeStart opens the element and writes its content, and writeEndElement closes it. The read
 * rules pair with the written forms: isConclusive sets conclusive, the foreignKeys wrapper feeds
 * addSubTypeFK, and the discriminatorAttribute wrapper feeds setDiscriminatorAttribute.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationshipImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ERSubtypeRelationshipSerializer extends GeneralizationXmi{

    private ERSubtypeRelationship relationship;

    public ERSubtypeRelationshipSerializer(
            ERSubtypeRelationship relationship){

        super(relationship);
        this.relationship = relationship;
        elementName = "ERSubtypeRelationship";
    }

    @Override
    public void writeReferences() throws SAXException {
        writeReference(relationship, elementName);
    }

    @Override
    public void writeStart() throws SAXException {
        AttributesImpl xattr = new AttributesImpl();
        writeAttributes(xattr);
        XmiWriter.startElement("http://modeling-tool.example/namespace/", elementName, xattr);
        writeContent();
    }

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        String className = "ERSubtypeRelationship";
        String ns = "org.omg.xmi.namespace.UML";
        List subType = relationship.getSubTypeFKs();
        if (subType != null) {
            // Foreign keys are written only as a reference list under the "foreignKeys" child
            // name, and a null list writes nothing.
            writeReferenceList(subType, ns, className, "foreignKeys");
        }
        String elmName = "discriminatorAttribute";
        ERAttribute discriminatorAttr = relationship.getDiscriminatorAttribute();
        // Unlike the foreign keys, the discriminator attribute is written as a whole element
        // tagged "Classifier". It sits inside an ERSubtypeRelationship.discriminatorAttribute
        // wrapper that is opened and closed with the same namespace string; a null discriminator
        // writes no wrapper.
        if (discriminatorAttr != null) {
            XmiWriter.startChildElement(ns, className + "." + elmName);
            writeElement(discriminatorAttr, "Classifier");
            XmiWriter.endElement(ns, className + "." + elmName);
        }
    }

    @Override
    public void writeEndElement() throws SAXException {
        XmiWriter.endElement("http://modeling-tool.example/namespace/", elementName);
    }

    public static void registerRules() {
        // ERSubtypeRelationship
        String pattern = "!*/ERSubtypeRelationship";
        DigesterRules.addObjectCreate(pattern, ERSubtypeRelationshipImp.class);
        ElementHandler.registerType("ERSubtypeRelationship");

        registerConclusiveRule("ERSubtypeRelationship");

        // The discriminator is read either from the body of a Generalization.discriminator element
        // or from a discriminator attribute, and converted to UName. Child and parent set the
        // subtype and the supertype, and the parent pattern also calls addSpecialization in
        // reverse.
        DigesterRules.addConvertedBodyRule("!*/Generalization.discriminator", "discriminator", UName.class);
        DigesterRules.addConvertedAttributeRule("!*/Generalization", "discriminator", "discriminator", UName.class);
        DigesterRules.addSetNext("!*/Generalization.child/?", "setSubtype", UGeneralizableElement.class.getName());
        DigesterRules.addSetNext("!*/Generalization.parent/?", "setSupertype", UGeneralizableElement.class.getName());
        DigesterRules.addReverseSetNext("!*/Generalization.parent/?", "addSpecialization", UGeneralization.class.getName());

        // ER固有の処理
        DigesterRules.addSetNext(pattern + ".foreignKeys/?", "addSubTypeFK", ERAttribute.class.getName());
        DigesterRules.addSetNext(pattern + ".discriminatorAttribute/?", "setDiscriminatorAttribute", ERAttribute.class.getName());
    }

    public static void registerConclusiveRule(String className) {
        String pattern = "!*/" + className;
        // The XML attribute isConclusive maps to the property conclusive, which matches the
        // attribute name that writeAttributes emits.
        DigesterRules.addSetProperties(pattern, "isConclusive", "conclusive");
    }

    @Override
    protected void writeAttributes(AttributesImpl xattr) {
        super.writeAttributes(xattr);

        // String.valueOf turns the result into text, so true becomes "true", and the attribute is
        // added after the inherited ones.
        String val = String.valueOf(relationship.isConclusive());
        XmiWriter.addAttribute(xattr, "isConclusive", val);
    }
}
