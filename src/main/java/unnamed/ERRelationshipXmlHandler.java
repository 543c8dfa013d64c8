/*
 * Writes an ER relationship as an ERRelationship element, adding its identifying flag, its foreign
 * key attributes and its index to what the association writer emits. It also registers the rules
 * that rebuild an ERRelationshipImp. writeStart gathers attributes, opens the element and calls
 * writeContent. writeChildren follows the inherited association children with the foreign keys and
 * the index, and writeEndElement closes the element. On reading, connection ends get two rules,
 * addConnection and setAssociation, while foreign keys and the index return through addFK and
 * setERIndex.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.ERRelationshipImp;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ERRelationshipXmlHandler extends AssociationSerializer {
    /** このインスタンスが使用する erRelationship オブジェクトです。*/
    private ERRelationship erRelationship;

        /**
     * メンバを初期化します。
     * 
     * @param erRelationship
     *            このインスタンスが使用するrelationship2オブジェクトです。
     */
    public ERRelationshipXmlHandler(ERRelationship erRelationship) {
        super(erRelationship);

        this.erRelationship = erRelationship;
        // This is set after super so the start and end tags both use ERRelationship.
        elementName = "ERRelationship";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeReferences() throws SAXException {
        String n = elementName;
        writeElement(erRelationship, n);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeStart() throws SAXException {
        String e = elementName;
        AttributesImpl a = new AttributesImpl();
        writeAttributes(a);
        XmiWriter.startElement("http://modeler.example/namespace/", e, a);
        writeContent();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeChildren() throws SAXException {
        // Inherited association children are written before the ER-specific ones.
        super.writeChildren();

        // This namespace string is used only for the foreign keys. The erIndex reference below
        // passes the modeler namespace directly.
        String u = "org.omg.xmi.namespace.UML";
        String q = "ERRelationship";
        String l = "";

        l = "foreignKeys";
        List fks = erRelationship.getFKs();

        if (fks != null) {
            // Foreign keys go through writeContents, unlike the single erIndex reference, and the
            // reader adds each one back with addFK.
            writeContents(fks, u, q, l);
        }

        l = "erIndex";
        ERIndex erIndex = erRelationship.getERIndex();

        // A relationship without an index writes no ERRelationship.erIndex element, so setERIndex
        // is not called on reading.
        if (erIndex != null) {
            XmiWriter.openElement("http://modeler.example/namespace/", q + "." + l);
            XmiWriterBase.writeIdref(erIndex, q);
            XmiWriter.endElement("http://modeler.example/namespace/", q + "." + l);
        }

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
     * ERRelationship で用いられるルールを登録します。
     */
    public static void registerERRelationshipRules() {
        DigesterRules
                .addObjectCreate("!*/ERRelationship", ERRelationshipImp.class);

        ElementHandler.registerType("ERRelationship");
        addERRelationshipProperties("ERRelationship");

        // <UML:Association.connection> には関連の端点を表す
        // <UML:AssociationEnd> 要素が含まれる
        DigesterRules.addSetNext("!*/Association.connection/?", "addConnection",
                ERRelationshipEnd.class.getName());

        // The same Association.connection pattern gets a second rule, so each end is also handed
        // the relationship through setAssociation.
        DigesterRules.addSetParent("!*/Association.connection/?", "setAssociation",
                ERRelationship.class.getName());

        // <UML:Association.connectorInvs> には
        // <UML:Connector> 要素が含まれる
        DigesterRules.addSetNext("!*/Association.connectorInvs/?",
                "addConnectorInv", UConnector.class.getName());

        DigesterRules.addSetNext("!*/ERRelationship.foreignKeys/?", "addFK",
                ERAttribute.class.getName());

        DigesterRules.addSetNext("!*/ERRelationship.erIndex/?", "setERIndex",
                ERIndex.class.getName());
    }

    /**
     * 属性に関するルールを設定します。
     * 
     * @param q
     *            要素名
     */
    public static void addERRelationshipProperties(String q) {
        String head = "!*/" + q;
        // The isIdentifying attribute is read into the identifying property, matching the
        // attribute that writeAttributes emits.
        DigesterRules.addSetProperties(head, "isIdentifying", "identifying");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void writeAttributes(AttributesImpl a) {
        super.writeAttributes(a);

        // Written after the inherited association attributes as "true" or "false".
        String ii = String.valueOf(erRelationship.isIdentifying());
        XmiWriter.addAttribute(a, "isIdentifying", ii);
    }

}
