/*
 * Writes a UERDiagram as an opening ERDiagram element that carries its id, name, type, version and
 * display settings, and registers the rules that read those attributes back into a UERDiagramImp.
 * writeBody builds all attributes before starting the element and then calls registerDiagram; it
 * does not close the element. Every attribute writeBody emits has a property rule in
 * registerERDiagramRules. The rules also accept styleProperty children as JEntry key/value pairs.
 */
package unnamed;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.UERDiagramImp;
import JP.co.obnevio.caddies.golf.util.JEntry;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.ElementCounter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ERDiagramXmlHandler extends DiagramWriter {
    /** このインスタンスが使用しているdiagramオブジェクトです。*/
    private UERDiagram diagram;
    
    /**
     * クラスを初期化します。
     * 
     * @param diagram このインスタンスが使用しているdiagramオブジェクトです。
     */
    public ERDiagramXmlHandler(UERDiagram diagram) {
        super(diagram);
        this.diagram = diagram;
        elementName = "ERDiagram";
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void writeBody() throws SAXException {
        String u;
        String q;
        String n;
        String t;
        int v;
        String m;
        String l;
        String d;
        boolean a;

        // The reader maps both xmi.id and xmi.idref onto the same id property.
        u = XmiUtil.getXmiId((Object) diagram);
        q = this.elementName;
        n = diagram.getNameString();
        t = diagram.getDiagramType();

        AttributesImpl attrs = new AttributesImpl();
        XmiWriter.addAttribute(attrs, "xmi.id", u);
        // An empty name is kept as it is; only a non-empty name is replaced when anonymizing. For
        // example, a diagram named Orders becomes element5 when ElementCounter.count is 5, and the
        // shared counter then moves to 6.
        if (!n.equals("")) {
            // 名前を伏せる場合は連番の名前に置き換える
            if (isAnonymized()) {
                n = "element" + ElementCounter.count++;
            }
        }
        XmiWriter.addAttribute(attrs, "name", n);
        XmiWriter.addAttribute(attrs, "typeInfo", t);

        v = diagram.getVersion();
        XmiWriter.addAttribute(attrs, "version", String.valueOf(v));

        m = diagram.getNotation();
        XmiWriter.addAttribute(attrs, "notation", m);

        l = diagram.getModelType();
        XmiWriter.addAttribute(attrs, "modelType", l);

        d = diagram.getDisplayLevel();
        XmiWriter.addAttribute(attrs, "displayLevel", d);

        a = diagram.isAlignStartPos();
        // The boolean is written as "true" or "false" and read back by the alignStartPos property
        // rule.
        XmiWriter.addAttribute(attrs, "alignStartPos", String.valueOf(a));

        XmiWriter.startElement("http://modeler.example/namespace/", q, attrs);

        // registerDiagram runs only after the start tag has been emitted.
        registerDiagram();
    }
    
    /**
     * ERDiagramのルールを登録します。
     */
    public static void registerERDiagramRules() {
        DigesterRules.addObjectCreate("!*/ERDiagram", UERDiagramImp.class);
        DigesterRules.addSetProperties("!*/ERDiagram", "xmi.id", "id");
        DigesterRules.addSetProperties("!*/ERDiagram", "xmi.idref", "id");
        DigesterRules.addSetProperties("!*/ERDiagram", "version", "version");

        // name uses a typed rule so the text becomes a UName. typeInfo is read into diagramType
        // rather than a property of the same name.
        DigesterRules.addTypedSetProperties("!*/ERDiagram", "name", "name", UName.class);
        DigesterRules.addSetProperties("!*/ERDiagram", "typeInfo", "diagramType");

        // Each styleProperty child becomes a JEntry with a string key and value, and is then
        // handed to the diagram through addStyleEntry. writeBody itself writes no styleProperty
        // children.
        DigesterRules.addObjectCreate("!*/ERDiagram.styleProperty", JEntry.class);
        DigesterRules.addTypedSetProperties("!*/ERDiagram.styleProperty", "key", "key",String.class);
        DigesterRules.addTypedSetProperties("!*/ERDiagram.styleProperty", "value", "value",String.class);
        DigesterRules.addSetNext("!*/ERDiagram.styleProperty", "addStyleEntry", JEntry.class.getName());
        
        DigesterRules.addSetProperties("!*/ERDiagram", "notation", "notation");
        DigesterRules.addSetProperties("!*/ERDiagram", "modelType", "modelType");
        DigesterRules.addSetProperties("!*/ERDiagram", "displayLevel", "displayLevel");
        DigesterRules.addSetProperties("!*/ERDiagram", "alignStartPos", "alignStartPos");
    }
}
