/*
 * Writes an ER attribute as an ERAttribute element in the modeler namespace, and registers the
 * rules that rebuild an ERAttributeImp when such a document is read. writeStart gathers the tag
 * attributes, opens the element and calls writeContent. writeChildren adds one child element for
 * each reference the attribute holds. writeEndElement closes the element under the same name. Each
 * child name written here, such as ERAttribute.referencedPrimaryKey, has a matching pattern in
 * registerERAttributeRules that passes the referenced object to the setter or adder for that role.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.ERAttributeImp;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ERAttributeXmlHandler extends AttributeXmiWriter {
    /** このインスタンスが使用する erAttribute オブジェクトです。*/
    private ERAttribute erAttribute;

        /**
     * このクラスを初期化します。
     * 
     * @param erAttribute
     *            このインスタンスが使用する erAttribute オブジェクトです。
     */
    public ERAttributeXmlHandler(ERAttribute erAttribute) {
        // The attribute is also kept in its own field with the ERAttribute type, so writeChildren
        // can call the ER getters directly.
        super(erAttribute);

        this.erAttribute = erAttribute;
        // This is set after super, so it replaces any name the superclass constructor assigned.
        // writeStart, writeEndElement and writeReferences all read it, so the opening and closing
        // tags match.
        elementName = "ERAttribute";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeReferences() throws SAXException {
        String n = this.elementName;

        writeElement(erAttribute, n);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeStart() throws SAXException {
        String e = this.elementName;

        AttributesImpl a = new AttributesImpl();
        writeAttributes(a);
        // The attributes must be complete before startElement because they go into the opening
        // tag. writeContent then writes inside the open element.
        XmiWriter.startElement("http://modeler.example/namespace/", e, a);

        writeContent();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void writeAttributes(AttributesImpl a) {
        super.writeAttributes(a);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeChildren() throws SAXException {
        // Inherited children are written first, so the ER references below follow them inside this
        // element.
        super.writeChildren();

        // u is the namespace, q the element name and l the role. Each child element is named q +
        // "." + l, so the first one is ERAttribute.referencedPrimaryKey.
        String u = "http://modeler.example/namespace/";
        String q = "ERAttribute";
        String l = "";

        l = "referencedPrimaryKey";
        ERAttribute rp = erAttribute.getReferencedPrimaryKey();

        // A single reference is written only when it is present. A null primary key produces no
        // ERAttribute.referencedPrimaryKey element, so the reader never calls
        // setReferencedPrimaryKey for it.
        if (rp != null) {
            XmiWriter.openElement(u, q + "." + l);
            XmiWriterBase.writeIdref(rp, q);
            XmiWriter.endElement(u, q + "." + l);
        }

        l = "identifiedAttribute";
        ERAttribute ida = erAttribute.getIdentifiedAttribute();

        // Unlike the other references, the identified attribute is also checked against the export
        // selection. An attribute outside includedElements gets no identifiedAttribute element.
        if (ida != null && shouldWrite(ida)) {
            XmiWriter.openElement(u, q + "." + l);
            XmiWriterBase.writeIdref(ida, q);
            XmiWriter.endElement(u, q + "." + l);
        }

        l = "referencedForeignKeys";
        List rfK = erAttribute.getReferencedForeignKeys();

        // The foreign key list is written under ERAttribute.referencedForeignKeys, and the reader
        // adds each entry back through addReferencedForeignKey.
        writeReferences(rfK, u, q, l);

        l = "referencedRelationship";

        ERRelationship rR = erAttribute.getReferencedRelationship();

        if (rR != null) {
            XmiWriter.openElement(u, q + "." + l);
            XmiWriterBase.writeIdref(rR, q);
            XmiWriter.endElement(u, q + "." + l);
        }

        l = "subTypeForeignKeyInv";

        ERSubtypeRelationship sfki = erAttribute.getSubTypeForeignKeyInv();

        if (sfki != null) {
            XmiWriter.openElement(u, q + "." + l);
            XmiWriterBase.writeIdref(sfki, q);
            XmiWriter.endElement(u, q + "." + l);
        }

        l = "referencedSubtypeRelationships";
        List rst = erAttribute.getReferencedSubtypeRelationships();

        // Subtype relationships go through writeReferenceList, not writeReferences.
        writeReferenceList(rst, u, q, l);

        List erIndex = erAttribute.getERIndexes();

        // A null index list writes nothing. The element name is passed as the literal
        // "ERAttribute", which equals q, so the child is named ERAttribute.erIndex.
        if (erIndex != null) {
            writeReferences(erIndex, u, "ERAttribute", "erIndex");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeEndElement() throws SAXException {
        String n = this.elementName;
        XmiWriter.endElement("http://modeler.example/namespace/", n);
    }

    /**
     * ERAttribute で用いられるルールを登録します。
     */
    public static void registerERAttributeRules() {
        // ERAttributeImp creation is registered for the ERAttribute pattern before the shared
        // type, owner-scope, target-scope, property, visibility, feature and attribute rules are
        // added under the same name.
        DigesterRules.addObjectCreate("!*/ERAttribute", ERAttributeImp.class);

        ElementHandler.registerType("ERAttribute");
        ElementBase.addOwnerScopeRules("ERAttribute");
        StructuralFeatureElement.addTargetScopeRules("ERAttribute");
        PropertyElement.addPropertyElementRules("ERAttribute");
        addFeatureVisibilityRules();
        // Type, multiplicity and changeability come with the structural feature rules, the initial
        // value with the attribute rules.
        addFeatureNextRules();
        addAttributeRules();

        // Each pattern is a child name from writeChildren followed by /?, paired with the
        // receiving method and its parameter type. Single references use a set method and lists
        // use an add method.
        DigesterRules.addSetNext("!*/ERAttribute.referencedPrimaryKey/?",
                "setReferencedPrimaryKey", ERAttribute.class.getName());
        DigesterRules.addSetNext("!*/ERAttribute.identifiedAttribute/?",
                "setIdentifiedAttribute", ERAttribute.class.getName());

        DigesterRules.addSetNext("!*/ERAttribute.referencedForeignKeys/?",
                "addReferencedForeignKey", ERAttribute.class.getName());

        DigesterRules.addSetNext("!*/ERAttribute.referencedRelationship/?",
                "setReferencedRelationship", ERRelationship.class.getName());

        DigesterRules.addSetNext("!*/ERAttribute.subTypeForeignKeyInv/?",
                "setSubTypeForeignKeyInv", ERSubtypeRelationship.class
                        .getName());

        DigesterRules.addSetNext(
                "!*/ERAttribute.referencedSubtypeRelationships/?",
                "addReferencedSubtypeRelationship", ERSubtypeRelationship.class
                        .getName());
        DigesterRules.addSetNext("!*/ERAttribute.erIndex/?",
                "addERIndex", ERIndex.class.getName());
    }

    /** False when attribute lies outside the elements chosen for export. */
    private boolean shouldWrite(ERAttribute attribute) {
        // A null includedElements means no selection was made, so every attribute passes.
        // Otherwise only attributes contained in the set are written.
        return includedElements == null || includedElements.contains(attribute);
    }
}
