/*
 * Writes a mind-map topic presentation as an MMTopicPresentation XMI element, including its child
 * topics, and registers the Digester rules that rebuild the tree. writeAttributes adds position,
 * index, folding, horizontal fixing and an encoded note to the text-presentation attributes.
 * writeChildren follows the text-presentation children with icons, image, boundary, edge and child
 * topics, each in its own wrapper, and writes each nested presentation through
 * XmiUtil.writePresentation. addRules maps each attribute and wrapper back to setters, creating
 * topic, boundary, edge and style-entry objects as elements are read.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.util.JEntry;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;

import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class MMTopicPresentationXmiWriter extends TextPresentationXmiWriter {

    /**
     * Left null by the no-argument constructor, yet both write methods read it, so only the
     * presentation constructor gives a writer that can write.
     */
    private IMMTopicPresentation topic;

    public MMTopicPresentationXmiWriter() {
    }

    public MMTopicPresentationXmiWriter(IMMTopicPresentation topic) {
        super(topic);
        elementName = "MMTopicPresentation";
        this.topic = topic;
    }

    @Override
    protected void writeAttributes(AttributesImpl attrs) {
        super.writeAttributes(attrs);

        // position
        String position = topic.getPosition();
        // A null position writes no position attribute, so the position rule has nothing to set on
        // reading.
        if (position != null) {
            XmiWriter.addAttribute(attrs, "position", position);
        }

        // トピック番号
        String value = String.valueOf(topic.getTopicIndex());
        XmiWriter.addAttribute(attrs, "topicIndex", value);

        // 折りたたみか
        value = String.valueOf(topic.isFolded());
        XmiWriter.addAttribute(attrs, "isFolded", value);

        // 水平位置を固定するか
        value = String.valueOf(topic.getFixHorizontalPosition());
        XmiWriter.addAttribute(attrs, "fixHorizontalPosition", value);
        
        //note
        String note = topic.getNote();
        // A null note, or one that encodes to an empty string, adds no attribute. A non-empty note
        // is written encoded, except in masked mode, where the attribute is still added but with
        // an empty value. So a masked topic with a note carries note="" and hides its content.
        if (note != null) {
            note = CollectionUtil.encode(note);
            if (note.length() > 0) {
                // 伏せ字モードではノートを空にする
                if (isMasked()) {
                    note = "";
                }
                XmiWriter.addAttribute(attrs, "note", note);
            }
        }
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

        // アイコン
        List icons = topic.getIcons();
        // A null list writes no icons wrapper, while an empty list writes an empty one. Every
        // element must be a String, since each is cast before it becomes the icon attribute of its
        // own empty MMTopicPresentation.icon element.
        if (icons != null) {

            XmiWriter.startElement("http://modeler.example/namespace/",
                    "MMTopicPresentation.icons");

            Iterator i = icons.iterator();
            while (i.hasNext()) {
                String icon = (String) i.next();
                // A fresh attribute list for each icon keeps every icon element holding only its
                // own icon attribute.
                AttributesImpl attrs = new AttributesImpl();
                XmiWriter.addAttribute(attrs, "icon", icon);

                XmiWriter.writeEmptyElement("http://modeler.example/namespace/",
                                          "MMTopicPresentation.icon", attrs);
            }

            XmiWriter.endElement("http://modeler.example/namespace/",
                                          "MMTopicPresentation.icons");
        }

        // イメージ・プレゼンテーション
        IImagePresentation imagePresentation = topic.getImagePresentation();
        // Image, boundary and edge are each optional and written in this fixed order, each inside
        // the wrapper name that the matching setNext pattern in addRules expects.
        if (imagePresentation != null) {

            XmiWriter.startElement("http://modeler.example/namespace/",
                                              "MMTopicPresentation.image");

            XmiUtil.writePresentation(imagePresentation);

            XmiWriter.endElement("http://modeler.example/namespace/",
                                              "MMTopicPresentation.image");
        }

        // 境界
        IMMBoundaryPresentation boundary = topic.getBoundary();
        if (boundary != null) {
            XmiWriter.startElement("http://modeler.example/namespace/",
                                              "MMTopicPresentation.boundary");

            XmiUtil.writePresentation(boundary);

            XmiWriter.endElement("http://modeler.example/namespace/",
                                              "MMTopicPresentation.boundary");
        }

        // エッジ
        IMMEdgePresentation edge = topic.getEdge();
        if (edge != null) {

            XmiWriter.startElement("http://modeler.example/namespace/",
                                              "MMTopicPresentation.edge");

            XmiUtil.writePresentation(edge);

            XmiWriter.endElement("http://modeler.example/namespace/",
                                              "MMTopicPresentation.edge");
        }

        // 子供
        List children = topic.getChildren();
        // Unlike icons, an empty children list writes no wrapper. Entries that are not
        // IMMTopicPresentation are skipped without error, so only topics are written for
        // addChildren to pick up on reading.
        if (children != null && children.size() > 0) {

            XmiWriter.startElement("http://modeler.example/namespace/",
                                              "MMTopicPresentation.children");

            Iterator cIter = children.iterator();
            while (cIter.hasNext()) {
                Object obj = cIter.next();

                if (obj instanceof IMMTopicPresentation) {
                    IMMTopicPresentation mmc = (IMMTopicPresentation) obj;
                    XmiUtil.writePresentation(mmc);
                }
            }

            XmiWriter.endElement("http://modeler.example/namespace/",
                                              "MMTopicPresentation.children");
        }
    }

    /**
     * The attribute-to-property pairs registered here mirror writeAttributes; the written note
     * attribute, for instance, is routed to encodeNote rather than to a plain note property.
     */
    public static void addRules() {

        // 自分自身
        DigesterRules.addObjectCreate("!*/MMTopicPresentation",
                MMTopicPresentation.class);

        // 属性ルールの追加
        XmiWriterBase.addBaseRules("MMTopicPresentation");
        // Traceリンク追加
        EdgePresentationWriter.addPropertyRules("MMTopicPresentation");
        // ラベル
        ImageDigesterRules.addSizeProperties("MMTopicPresentation");
        // The shared label rules and the text rules come first, so a topic accepts the same label
        // and text attributes as a plain text presentation.
        LabelPresentationWriter.registerProperties("MMTopicPresentation");

        // 自分独自のプロパティ
        TextPresentationXmiWriter.addPropertyRules("MMTopicPresentation");

        // アイコン
        DigesterRules.addSetPropertiesAs("!*/MMTopicPresentation.icon", "icon", 
                                        "icon", String.class);

        // トピック位置
        DigesterRules.addSetProperties("!*/MMTopicPresentation", "position",
                "position");

        // トピック番号
        DigesterRules.addSetProperties("!*/MMTopicPresentation",
                "topicIndex", "topicIndex");

        // 折りたたみか
        DigesterRules.addSetProperties("!*/MMTopicPresentation", "isFolded",
                "foldedStr");

        // 水平位置を固定するか
        DigesterRules.addSetPropertiesAs("!*/MMTopicPresentation", "fixHorizontalPosition",
                "fixHorizontalPositionStr", String.class);

        //note
        DigesterRules.addSetProperties("!*/MMTopicPresentation", "note", "encodeNote");

        // 境界
        DigesterRules.addSetNext("!*/MMTopicPresentation.boundary/?",
                "setBoundary", MMBoundaryPresentation.class.getName());

        // エッジ
        DigesterRules.addSetNext("!*/MMTopicPresentation.edge/?", "setEdge",
                MMEdgePresentation.class.getName());

        // イメージ・プレゼンテーション
        DigesterRules.addSetNext("!*/MMTopicPresentation.image/?",
                "setImagePresentationForXMI",ImagePresentation.class.getName());

        // 子供
        DigesterRules.addSetNext("!*/MMTopicPresentation.children/?",
                "addChildren", MMTopicPresentation.class.getName());

        // 子供に親トピックを設定
        DigesterRules.addSetParentRule("!*/MMTopicPresentation.children/?",
                "setParent", MMTopicPresentation.class.getName());
        
        
        // Each styleProperty element becomes a JEntry with a String key and value, which is then
        // handed to the topic by addStyleEntry.
        DigesterRules.addObjectCreate("!*/MMTopicPresentation.styleProperty",
                    JEntry.class);

            DigesterRules.addSetPropertiesAs("!*/MMTopicPresentation.styleProperty", "key", "key", 
                    String.class);

            DigesterRules.addSetPropertiesAs("!*/MMTopicPresentation.styleProperty", "value", "value",
                    String.class);
                 
            DigesterRules.addSetNext("!*/MMTopicPresentation.styleProperty", 
                                            "addStyleEntry",JEntry.class.getName());
    }
}
