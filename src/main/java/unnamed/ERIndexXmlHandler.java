/*
 * Writes an ER index as an ERIndex element with isUnique and isKey flags and references to its
 * parent entity, attributes and relationships. It also registers the rules that rebuild an
 * ERIndexImp from that element. writeStart gathers attributes, opens the element and calls
 * writeContent; writeChildren emits the references; writeEndElement closes the element. The child
 * names written, ERIndex.parentEntity, ERIndex.erAttributes and ERIndex.erRelationships, each have
 * a pattern in registerERIndexRules. That pattern passes the referenced object to setParentEntity,
 * addERAttribute or addERRelationship.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERIndexImp;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ERIndexXmlHandler extends ElementHandler {
    /**
     * このインスタンスが使用しているインデックスオブジェクトです。
     */
    private ERIndex index;

    /**
     * メンバを初期化します。
     * 
     * @param index
     *            このインスタンスが使用しているインデックスオブジェクトです。
     */
    public ERIndexXmlHandler(ERIndex index) {
        super(index);
        this.index = index;
        // This is set after super so the start and end tags both use ERIndex.
        elementName = "ERIndex";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeReferences() throws SAXException {
        String n = elementName;
        writeElement(index, n);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeStart() throws SAXException {
        String e = this.elementName;

        AttributesImpl a = new AttributesImpl();
        writeAttributes(a);
        // The attributes go into the opening tag, so they are gathered before startElement.
        // writeContent then writes inside the open element.
        XmiWriter.startElement("http://modeler.example/namespace/", e, a);

        writeContent();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeEndElement() throws SAXException {
        String n = elementName;
        XmiWriter.endElement("http://modeler.example/namespace/", n);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void writeAttributes(AttributesImpl a) {
        // Inherited attributes come first. Each flag is then written as "true" or "false", so a
        // unique non-key index gets isUnique="true" and isKey="false".
        super.writeAttributes(a);

        String um = String.valueOf(index.isUnique());
        XmiWriter.addAttribute(a, "isUnique", um);
        String det = String.valueOf(index.isKey());
        XmiWriter.addAttribute(a, "isKey", det);
        
        
    }

    /**
     * 属性に関するルールを設定します。
     * 
     * @param q
     *            要素名
     */
    public static void addERIndexProperties(String q) {
        // The XML attribute names differ from the property names: isUnique feeds unique and isKey
        // feeds key, matching the attributes that writeAttributes emits.
        String head = "!*/" + q;
        DigesterRules.addSetProperties(head, "isUnique", "unique");
        DigesterRules.addSetProperties(head, "isKey", "key");
    }

    /**
     * ERIndexで使用するルールを定義します。
     */
    public static void registerERIndexRules() {
        DigesterRules.addObjectCreate("!*/ERIndex", ERIndexImp.class);
        ElementHandler.registerType("ERIndex");
        addERIndexProperties("ERIndex");

        DigesterRules.addSetNext("!*/ERIndex.parentEntity/?",
                "setParentEntity", EREntity.class.getName());

        DigesterRules.addSetNext("!*/ERIndex.erAttributes/?",
                "addERAttribute", ERAttribute.class.getName());

        DigesterRules.addSetNext("!*/ERIndex.erRelationships/?",
                "addERRelationship", ERRelationship.class.getName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeChildren() throws SAXException {
        // Inherited children are written first. A missing parent entity or a null list is skipped,
        // so no empty wrapper element is written for it.
        super.writeChildren();

        String u = "http://modeler.example/namespace/";
        String q = "ERIndex";
        String l = "";

        l = "parentEntity";

        EREntity pentity = index
                .getParentEntity();

        if (pentity != null) {
            XmiWriter.openElement(u, q + "." + l);
            XmiWriterBase.writeIdref(pentity, q);
            XmiWriter.endElement(u, q + "." + l);
        }

        List erAtts = index.getERAttributes();

        if (erAtts != null) {
            writeReferences(erAtts, u, q, "erAttributes");
        }
        
        List erRelas = index.getERRelationships();

        if (erRelas != null) {
            writeReferences(erRelas, u, q, "erRelationships");
        }


    }
}
