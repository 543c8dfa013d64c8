/*
 * Writes a mind-map edge presentation as an MMEdgePresentation XMI element and registers the
 * Digester rules that rebuild it. writeChildren first lets the path-presentation superclass write
 * its children, then wraps the edge's parent topic, if any, in an MMEdgePresentation.parentTopic
 * element. addRules creates an MMEdgePresentation for each element and applies the shared base and
 * property rules. It hands the nested topic to setParentTopic and turns each styleProperty element
 * into a String key/value entry added through addStyleEntry.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.JEntry;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;

import org.xml.sax.SAXException;

public class MMEdgePresentationXmiWriter extends PathPresentationWriter {

    /**
     * Null when built with the no-argument constructor; writeChildren dereferences it.
     */
    private IMMEdgePresentation edge;

    public MMEdgePresentationXmiWriter() {

    }

    public MMEdgePresentationXmiWriter(IMMEdgePresentation presentation) {
        super(presentation);
        elementName = "MMEdgePresentation";
        edge = presentation;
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

        // トピック
        IMMTopicPresentation parentTopic = edge.getParentTopic();
        // Without a parent topic the wrapper is left out entirely. Otherwise
        // XmiUtil.writePresentation writes the topic between the start and end tags, so the reader
        // finds it as the wrapper's child.
        if (parentTopic != null) {
            XmiWriter.startElement("http://modeler.example/namespace/",
                                              "MMEdgePresentation.parentTopic");

            XmiUtil.writePresentation(parentTopic);

            XmiWriter.endElement("http://modeler.example/namespace/",
                                              "MMEdgePresentation.parentTopic");
        }
    }

    /** Digesterにルールを追加します */
    public static void addRules() {
        // 自分自身
        DigesterRules.addObjectCreate("!*/MMEdgePresentation",
                MMEdgePresentation.class);

        // 属性ルールの追加
        XmiWriterBase.addBaseRules("MMEdgePresentation");
        // Traceリンク追加
        EdgePresentationWriter.addPropertyRules("MMEdgePresentation");        
        
        
        EdgePresentationWriter.addPropertyRules("MMEdgePresentation");
        
        // 父トピック
        DigesterRules.addSetNext("!*/MMEdgePresentation.parentTopic/?",
                "setParentTopic", MMTopicPresentation.class.getName());    
        
        // Each styleProperty element yields a new entry whose key and value attributes are set as
        // Strings by the next two rules, then passed to the edge by addStyleEntry.
        DigesterRules.addObjectCreate("!*/MMEdgePresentation.styleProperty",
                        JEntry.class);

        DigesterRules.addSetPropertiesAs("!*/MMEdgePresentation.styleProperty", "key", "key", 
                        String.class);

        DigesterRules.addSetPropertiesAs("!*/MMEdgePresentation.styleProperty", "value", "value", 
                        String.class);
                 
        DigesterRules.addSetNext("!*/MMEdgePresentation.styleProperty", 
                                    "addStyleEntry",JEntry.class.getName());  
    }

}
