/*
 * Writes an ER entity as an EREntity element and registers the rules that rebuild an EREntityImp
 * when reading. writeStart gathers attributes, opens the element and calls writeContent.
 * writeChildren appends the entity's indexes under EREntity.erIndex after the inherited classifier
 * children, and writeEndElement closes the element. On reading, generalizations, structural
 * features and indexes are passed to the entity through addGeneralization, addStructuralFeature
 * and addERIndex.
 */
package unnamed;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.EREntityImp;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class EREntityXmlHandler extends ClassifierWriter {
    /** このインスタンスが使用している entity オブジェクトです。 */
    private EREntity entity;

    /**
     * {@link EREntityXmlHandler}
     * のインスタンスを生成します。
     * 
     * @param entity
     *            このインスタンスが使用している entity オブジェクトです。
     */
    public EREntityXmlHandler(EREntity entity) {
        super(entity);

        this.entity = entity;
        // This is set after super so that writeStart and writeEndElement open and close the same
        // EREntity tag.
        elementName = "EREntity";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeReferences() throws SAXException {
        String n = elementName;
        writeElement(entity, n);
    }

    /**
     * EREntityのスタートタグとタグのプロパティを出力します。
     * 
     * @throws SAXException
     *             SAXエンコードに失敗した場合
     */
    @Override
    public void writeStart() throws SAXException {
        String e = elementName;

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
     * EREntityに関するルールを登録します。
     */
    public static void registerEREntityRules() {
        // EREntityImp creation is registered first. The type, flag and classifier property rules
        // then use the same EREntity name.
        DigesterRules.addObjectCreate("!*/EREntity", EREntityImp.class);

        ElementHandler.registerType("EREntity");
        AttributeRuleRegistry.addFlagRules("EREntity");
        ClassifierWriter.addPropertyRules("EREntity");

        addPropertyRules("EREntity");

        // <UML:GeneralizableElement.generalization> には汎化関係を表す
        // <UML:Generalization> 要素が含まれる
        DigesterRules.addSetNext("!*/EREntity/GeneralizableElement.generalization/?",
                "addGeneralization", UGeneralization.class.getName());

        // <UML:Classifier.feature> にはその分類子の特質を表す
        // <UML:StructuralFeature> 要素が含まれる
        DigesterRules.addSetNext("!*/Classifier.feature/?", "addStructuralFeature",
                UStructuralFeature.class.getName());
        
        // This pairs with writeChildren: each reference written under EREntity.erIndex is added
        // back with addERIndex.
        DigesterRules.addSetNext("!*/EREntity.erIndex/?", "addERIndex",
                ERIndex.class.getName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeChildren() throws SAXException {
        // Inherited classifier children are written first. A null index list writes no erIndex
        // element.
        super.writeChildren();
        String u = "http://modeler.example/namespace/";
        String q = "EREntity";
        List erIndexes = entity.getERIndexes();
        if (erIndexes != null) {
            writeReferences(erIndexes, u, q, "erIndex");
        }
    }

}
