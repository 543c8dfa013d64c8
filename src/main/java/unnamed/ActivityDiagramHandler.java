/*
 * Writes an activity diagram as an ActivityDiagram XML element and registers the rules that read
 * it back. writeBody opens the element with id, name, type, version and the two maximum-level
 * attributes, then records the diagram id; writeEnd closes the same tag, so the two are used as a
 * pair with the diagram's content written between them. addRules maps these attributes back onto a
 * new UActivityDiagramImp. sortPresentations fixes the order in which the diagram's presentations
 * are written.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.ElementCounter;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ActivityDiagramHandler
    extends StateChartDiagramWriter {

    /** ActivityDiagram のインスタンス */
    private UActivityDiagram diagram;

    /**
     * インスタンスを構築する。
     * @param d ActivityDiagram のインスタンス
     */
    public ActivityDiagramHandler(UActivityDiagram d) {
        super(d);

        this.diagram = d;
        // Replaces the element name set by the superclass; writeBody and writeEnd both read this
        // field, so the start and end tags always match.
        this.elementName = "ActivityDiagram";
    }

    @Override
    public void writeBody() throws SAXException {
        String id = XmiUtil.getId(diagram);
        String tag = elementName;
        String name = diagram.getNameString();
        String typeInfo = diagram.getDiagramType();

        AttributesImpl atts = new AttributesImpl();
        XmiWriter.addAttribute(atts, "xmi.id", id);
        // Only non-empty names are replaced when anonymizing, so the shared counter advances only
        // for named diagrams; e.g. with the counter at 3 the name becomes element3 and the counter
        // moves to 4.
        if (!name.equals("") && isAnonymized()) {
            name = "element" + (ElementCounter.count++);
        }
        XmiWriter.addAttribute(atts, "name", name);
        XmiWriter.addAttribute(atts, "typeInfo", typeInfo);

        int version = diagram.getVersion();
        XmiWriter.addAttribute(atts, "version", String.valueOf(version));

        // 縦方向の最大レベル
        int v = diagram.getVerticalMaxLevel();
        XmiWriter.addAttribute(atts, "verticalMaxLevel", String.valueOf(v));

        // 横方向の最大レベル
        v = diagram.getHorizontalMaxLevel();
        XmiWriter.addAttribute(atts, "horizontalMaxLevel", String.valueOf(v));

        XmiWriter.startElementWithAttributes("http://modeler.example/namespace/", tag, atts);

        registerDiagram();
    }

    @Override
    public void writeEnd() throws SAXException {
        String tag = elementName;
        XmiWriter.endElement("http://modeler.example/namespace/", tag);
    }

    /**
     * 共通デジェスタールールを設定する。
     * @param node 相対ツリーパス
     */
    protected static void addCommonRules(String node) {
        node = "!*/" + node;
        // xmi.id
        DigesterRules.addSetProperties(node, "xmi.id", "id");

        // xmi.idref
        DigesterRules.addSetProperties(node, "xmi.idref", "id");

        // version
        DigesterRules.addSetProperties(node, "version", "version");

        // uid
        DigesterRules.addSetProperties(node, "uid", "uid");
        // verticalMaxLevel
        DigesterRules.addSetProperties(node, "verticalMaxLevel", "verticalMaxLevel");
        // horizontalMaxLevel
        DigesterRules.addSetProperties(node, "horizontalMaxLevel", "horizontalMaxLevel");
    }

    /**
     * デジェスタールールを設定する。
     */
    public static void addRules() {
        // ActivityDiagram 作成
        DigesterRules.addObjectCreate("!*/ActivityDiagram",
                UActivityDiagramImp.class);
        // Registers id from both xmi.id and xmi.idref, plus version, uid and the two maximum
        // levels, covering the numeric attributes writeBody emits.
        addCommonRules("ActivityDiagram");

        // name
        DigesterRules.addConvertedProperty("!*/ActivityDiagram", "name", "name",
                UName.class);

        // typeInfo
        DigesterRules.addSetProperties("!*/ActivityDiagram", "typeInfo",
                "diagramType");
    }

    /**
     * スイムレーン、その他、パスプレゼンテーションの順に並べる。
     * @return プレゼンテーションのリスト
     */
    @Override
    public List sortPresentations() {
        List diagPresentations = new ArrayList();
        List allPresentations = diagram.getPresentations();
        List pathPresentations = new ArrayList();
        List otherPresentations = new ArrayList();
        // Each presentation goes to exactly one bucket; the path test comes first, so a
        // presentation that is both a path and a swimlane is treated as a path.
        for (int i = 0; i < allPresentations.size(); i++) {
            if (allPresentations.get(i) instanceof IPathPresentation) {
                pathPresentations.add(allPresentations.get(i));
            } else if (allPresentations.get(i) instanceof ISwimlanePresentation) {
                diagPresentations.add(allPresentations.get(i));
            } else {
                otherPresentations.add(allPresentations.get(i));
            }
        }
        // Result order is swimlanes, then other presentations, then paths, each group keeping its
        // original relative order; e.g. [path A, node B, swimlane C] becomes [C, B, A].
        diagPresentations.addAll(otherPresentations);
        diagPresentations.addAll(pathPresentations);
        return diagPresentations;
    }
}
