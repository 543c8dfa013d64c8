/*
 * Writes a mind-map link presentation as an MMLinkPresentation XMI element and registers the
 * Digester rules that read it back. After the binary-relation superclass writes its children,
 * writeChildren adds up to two optional points, the start and end inclinations. Each point goes in
 * its own wrapper holding an x field and then a y field. addRules mirrors this: addPointRule reads
 * each wrapper back into a Pnt2d property, and styleProperty elements become key/value entries
 * given to addStyleEntry.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.util.JEntry;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMLinkPresentation;

import org.xml.sax.SAXException;

public class MMLinkPresentationXmiWriter extends BinaryRelationPresentationHandler {

    /**
     * Null when built with the no-argument constructor; writeChildren dereferences it.
     */
    private IMMLinkPresentation link;

    public MMLinkPresentationXmiWriter() {

    }

    public MMLinkPresentationXmiWriter(IMMLinkPresentation presentation) {
        super(presentation);
        elementName = "MMLinkPresentation";
        link = presentation;
    }

    /**
     * 子要素の情報を書き出します。
     * 
     * @throws SAXException
     */
    @Override
    public void writeChildren() throws SAXException {

        // スーパークラスのメソッドを実行
        super.writeChildren();

        // 開始隣接辺
        Pnt2d startInclination = link.getStartInclination();
        // A null inclination skips its wrapper, so the start and end points are written and read
        // independently of each other.
        if (startInclination != null) {

            XmiWriter.startElement("http://modeler.example/namespace/",
                    "MMLinkPresentation.startInclination");

            // The order x then y matters, because the two XMI.field elements have the same name
            // and are told apart only by position. A point with x 3 and y 7 yields a field holding
            // the text of 3 and then one holding the text of 7.
            String value = String.valueOf(startInclination.x);

            XmiWriter.writeTextElement("", "XMI.field", value);

            value = String.valueOf(startInclination.y);
            XmiWriter.writeTextElement("", "XMI.field", value);

            XmiWriter.endElement("http://modeler.example/namespace/",
                    "MMLinkPresentation.startInclination");
        }
        // 終了隣接辺
        Pnt2d endInclination = link.getEndInclination();
        if (endInclination != null) {

            XmiWriter.startElement("http://modeler.example/namespace/",
                    "MMLinkPresentation.endInclination");

            // Same layout as the start inclination, under the MMLinkPresentation.endInclination
            // wrapper.
            String value = String.valueOf(endInclination.x);
            XmiWriter.writeTextElement("", "XMI.field", value);

            value = String.valueOf(endInclination.y);
            XmiWriter.writeTextElement("", "XMI.field", value);

            XmiWriter.endElement("http://modeler.example/namespace/",
                    "MMLinkPresentation.endInclination");
        }
    }

    /** Digesterにルールを追加します */
    public static void addRules() {
        // 自分自身
        DigesterRules.addObjectCreate("!*/MMLinkPresentation",
                MMLinkPresentation.class);

        // 属性ルールの追加
        XmiWriterBase.addBaseRules("MMLinkPresentation");
        // Traceリンク追加
        EdgePresentationWriter.addPropertyRules("MMLinkPresentation");
        
        // リンク・プロパティ
        // 開始隣接辺
        DigesterRules.addPointRule("!*/MMLinkPresentation.startInclination",
                "startInclination", Pnt2d.class, false);
        // 終了隣接辺
        DigesterRules.addPointRule("!*/MMLinkPresentation.endInclination",
        "endInclination", Pnt2d.class, false);
        
        // Style properties are read back here as well: one entry per styleProperty element, with
        // String key and value, added to the link through addStyleEntry.
        DigesterRules.addObjectCreate("!*/MMLinkPresentation.styleProperty",
                JEntry.class);
        
        DigesterRules.addSetPropertiesAs("!*/MMLinkPresentation.styleProperty", "key", "key", 
                String.class);
        
        DigesterRules.addSetPropertiesAs("!*/MMLinkPresentation.styleProperty", "value", "value", 
                String.class);
        
        DigesterRules.addSetNext("!*/MMLinkPresentation.styleProperty", "addStyleEntry",
                JEntry.class.getName());
    }
}
