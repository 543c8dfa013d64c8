/*
 * Writes a mind-map boundary presentation as an MMBoundaryPresentation XMI element and registers
 * the Digester rules that read it back. The presentation constructor sets the element name and
 * keeps the boundary. writeAttributes then adds a visible flag after the inherited attributes, and
 * writeChildren writes the inherited children followed by an optional topic wrapper. On reading,
 * addRules creates an MMBoundaryPresentation and applies the shared base, size and visible rules.
 * It attaches the nested topic through setTopic and turns each styleProperty element into a
 * key/value entry passed to addStyleEntry.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.JEntry;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class MMBoundaryPresentationXmiWriter extends ImageDigesterRules {

    /**
     * Set only by the presentation constructor and left null by the no-argument one, while both
     * write methods read it.
     */
    private IMMBoundaryPresentation boundary;

    public MMBoundaryPresentationXmiWriter() {
    }

    public MMBoundaryPresentationXmiWriter(IMMBoundaryPresentation boundary) {
        super(boundary);
        elementName = "MMBoundaryPresentation";
        this.boundary = boundary;
    }

    /**
     * 子要素を書き出します。
     * 
     * @throws SAXException
     */
    @Override
    public void writeChildren() throws SAXException {
        // スーパークラスのメソッドを実行
        super.writeChildren();

        // トピック
        IMMTopicPresentation topic = boundary.getTopic();
        // A null topic writes no MMBoundaryPresentation.topic wrapper at all, so the setTopic rule
        // has nothing to attach when the file is read back.
        if (topic != null) {

            XmiWriter.startElement("http://modeler.example/namespace/",
                    "MMBoundaryPresentation.topic");

            XmiUtil.writePresentation(topic);

            XmiWriter.endElement("http://modeler.example/namespace/",
                    "MMBoundaryPresentation.topic");
        }
    }

    @Override
    protected void writeAttributes(AttributesImpl attrs) {
        super.writeAttributes(attrs);

        // The boolean is written in its text form, so a visible boundary gives visible="true",
        // which addPropertyRules maps back to the visible property.
        String value = String.valueOf(boundary.isVisible());
        XmiWriter.addAttribute(attrs, "visible", value);
    }

    public static void addPropertyRules(String s) {
        // プロパティ
        // プレフィクス
        String pr = "!*/" + s;

        // visible
        DigesterRules.addSetProperties(pr, "visible", "visible");
    }

    /**
     * ルールを追加します。
     */
    public static void addRules() {
        // 自分自身
        DigesterRules.addObjectCreate("!*/MMBoundaryPresentation",
                MMBoundaryPresentation.class);

        // 属性ルールの追加
        XmiWriterBase.addBaseRules("MMBoundaryPresentation");
        // Traceリンク追加
        EdgePresentationWriter.addPropertyRules("MMBoundaryPresentation");
        // ラベル
        ImageDigesterRules.addSizeProperties("MMBoundaryPresentation");

        // 自分独自のプロパティ
        addPropertyRules("MMBoundaryPresentation");

        // トピック
        DigesterRules.addSetNext("!*/MMBoundaryPresentation.topic/?",
                "setTopic", MMTopicPresentation.class.getName());
        
        DigesterRules.addObjectCreate("!*/MMBoundaryPresentation.styleProperty",
                    JEntry.class);
        
        DigesterRules.addSetPropertiesAs("!*/MMBoundaryPresentation.styleProperty", "key", "key", 
                    String.class);
        
        DigesterRules.addSetPropertiesAs("!*/MMBoundaryPresentation.styleProperty", "value", "value",
                    String.class);
        
        DigesterRules.addSetNext("!*/MMBoundaryPresentation.styleProperty", 
                                    "addStyleEntry", JEntry.class.getName());                
    }
}
