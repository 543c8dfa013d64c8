/*
 * Writes a collaboration diagram under the CollaborationDiagram element name and declares how to
 * read it back into a UCollaborationDiagramImp. writeAttributes adds the two return-value
 * visibility flags to an attribute set supplied by the caller, and sortPresentations decides the
 * order in which the diagram's presentations are written. addRules maps id (from xmi.id or
 * xmi.idref), name, type and six message-display flags from XML attributes onto bean properties of
 * the created diagram.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.helpers.AttributesImpl;

/**
 * コラボレーション図を出力するクラス。
 *
 */
public class CollaborationDiagramHandler
    extends InteractionDiagramWriter {

    /** コラボレーション図オブジェクト */
    private UCollaborationDiagram diagram;

    /**
     * インスタンスを生成する。
     * @param diagram UCollaborationDiagram オブジェクト
     */
    public CollaborationDiagramHandler(UCollaborationDiagram diagram) {
        super(diagram);
        this.diagram = diagram;
        this.elementName = "CollaborationDiagram";
    }

    /**
     * 属性を書き出す。
     * @param atts 出力するXML属性
     */
    @Override
    protected void writeAttributes(AttributesImpl atts) {
        // Booleans are written as the text true or false produced by String.valueOf.
        String b = String.valueOf(diagram.isMessageReturnValueVisible());
        XmiWriter.addAttribute(atts, "isMessageReturnValueVisible", b);
        b = String.valueOf(diagram.isMessageReturnValueVariableVisible());
        XmiWriter.addAttribute(atts, "isMessageReturnValueVariableVisible", b);
    }

    /**
     * デジェスタールールを設定する。
     */
    public static void addRules() {

        // CollaborationDiagram 作成
        DigesterRules.addObjectCreate(
            "!*/CollaborationDiagram", UCollaborationDiagramImp.class);

        // xmi.id
        DigesterRules.addSetProperties(
            "!*/CollaborationDiagram", "xmi.id", "id");

        // xmi.idref
        DigesterRules.addSetProperties(
            "!*/CollaborationDiagram", "xmi.idref", "id");

        // name
        DigesterRules.addConvertedProperty(
            "!*/CollaborationDiagram", "name", "name", UName.class);

        // typeInfo
        DigesterRules.addSetProperties(
            "!*/CollaborationDiagram", "typeInfo", "diagramType");

        // isFlatMessageIndex
        DigesterRules.addSetProperties(
            "!*/CollaborationDiagram", "isFlatMessageIndex", "flatMessageIndex");

        // isMessageIndexVisible
        DigesterRules.addSetProperties(
            "!*/CollaborationDiagram", "isMessageIndexVisible", "messageIndexVisible");

        // isMessageParamVisible
        DigesterRules.addSetProperties(
            "!*/CollaborationDiagram", "isMessageParamVisible", "messageParamVisible");

        // isMessageParamTypeVisible
        DigesterRules.addSetProperties(
            "!*/CollaborationDiagram", "isMessageParamTypeVisible", "messageParamTypeVisible");

        // isMessageReturnValueVisible
        DigesterRules.addSetProperties(
            "!*/CollaborationDiagram", "isMessageReturnValueVisible", "messageReturnValueVisible");

        // isMessageReturnValueVariableVisible
        DigesterRules.addSetProperties(
            "!*/CollaborationDiagram", "isMessageReturnValueVariableVisible", "messageReturnValueVariableVisible");
    }

    /**
     * オブジェクト、その他、パス、メッセージプレゼンテーションの順に並べる。
     * @return プレゼンテーションのリスト
     */
    @Override
    public List sortPresentations() {

        // Presentations that match none of the three tested types collect here and end up between
        // the objects and the paths.
        List diagPresentations = new ArrayList();
        List messagePresentations = new ArrayList();
        List objectPresentations = new ArrayList();
        List pathPresentations = new ArrayList();
        List allPresentations = diagram.getPresentations();

        // Tests run in the order object, path, message, so a presentation matching more than one
        // of these types lands in the first matching bucket.
        for (int i = 0; i < allPresentations.size(); i++) {
            if (allPresentations.get(i) instanceof IObjectPresentation) {
                objectPresentations.add(allPresentations.get(i));
            } else if (allPresentations.get(i) instanceof IPathPresentation) {
                pathPresentations.add(allPresentations.get(i));
            } else if (allPresentations.get(i)
                           instanceof IMessageCLPresentation) {
                messagePresentations.add(allPresentations.get(i));
            } else {
                diagPresentations.add(allPresentations.get(i));
            }
        }
        // Inserting at index 0 puts objects ahead of the others already collected, giving the
        // final order objects, others, paths, messages; e.g. [message M, path P, object O, note N]
        // becomes [O, N, P, M].
        diagPresentations.addAll(0, objectPresentations);
        diagPresentations.addAll(pathPresentations);

        // Messages are appended after the paths, so they are always written last.
        diagPresentations.addAll(messagePresentations);

        return diagPresentations;
    }
}
