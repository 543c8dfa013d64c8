/*
 * Writes the RTF group for one UObject: detail sections for the diagram it appears on, its
 * classifier and its stereotypes, and relation lists that extend the superclass dependencies with
 * the object's links when the matching export keys are enabled. A link counts as outgoing when
 * this object's end is connection 0 and incoming when it is connection 1. describeElement adds,
 * for each link, the stereotypes, end name and definition of the end on the far side.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * オブジェクトグループに対する RTF 出力を行う．
 */
public class ObjectRtfGroup extends RtfElementGroup {
    /**
     * オブジェクト
     */
    private UObject object;

    public ObjectRtfGroup(UObject object) {
        super(object);
        this.object = object;
    }

    /**
     * グループ　キーの取得
     * @return グループ　キー
     */
    @Override
    protected String getExportKey() {
        return "ui.export_rtf.group.model.object";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void writeDetailSections(int contentLevel) {
        // Sections appear in this order: diagram, classifiers, stereotypes.
        writeDiagram(contentLevel);
        writeClassifiers(contentLevel);
        writeStereotypes(contentLevel);
    }

    /**
     * 階層に属する分類器を出力する．
     */
    private void writeClassifiers(int contentLevel) {
        List classifiers = object.getAllClassifiers();
        // With skip-empty on, an object without classifiers gets no heading; with it off, the
        // heading is written and an empty list stops right after it.
        if (isOmitEmptyContent() && classifiers.isEmpty()) return;

        addElement(new RtfExportParagraph(RtfKeys.CLASSIFIERS_HEADING, contentLevel));
        if (classifiers.isEmpty()) return;

        // Only the first classifier is printed, even when the object has several.
        UClassifier classifier = (UClassifier)classifiers.get(0);
        StringBuilder text = new StringBuilder();
        text.append(getDisplayName(classifier));
        addElement(new RtfExportParagraph(contentLevel, text.toString()));
    }

    /**
     * ダイアグラム情報を出力する．
     */
    private void writeDiagram(int contentLevel) {
        List presentations = object.getPresentations();
        // As for the classifiers, skip-empty leaves out the heading of an object on no diagram.
        if (isOmitEmptyContent() && presentations.isEmpty()) return;
        addElement(new RtfExportParagraph(RtfKeys.DIAGRAM_HEADING, contentLevel));
        StringBuilder text = new StringBuilder();
        // An empty list ends here with the heading alone, as skip-empty was off.
        if (presentations.isEmpty()) return;
        // The first presentation supplies the diagram
        // name.
        IUPresentation presentation = (IUPresentation)presentations.get(0);
        text.append(getDisplayName(presentation.getDiagram()));
        addElement(new RtfExportParagraph(contentLevel, text.toString()));
    }

    /**
     * 終点→始点の端点，リンクを取得する．
     * @return
     */
    @Override
    protected List getIncomingDependencies() {
        // Links are appended after the superclass dependencies, and only when the target-to-source
        // link key is enabled.
        List result = super.getIncomingDependencies();

        if (isKeyEnabled("ui.export_rtf.group.target_to_source_relation.link")) {
            List linkEnds = collectLinks(false);
            result.addAll(linkEnds);
        }
        return result;
    }

    /**
     * 始点→終点の端点，リンクを取得する．
     * @return
     */
    @Override
    protected List getOutgoingDependencies() {
        List result = super.getOutgoingDependencies();

        if (isKeyEnabled("ui.export_rtf.group.source_to_target_relation.link")) {
            List linkEnds = collectLinks(true);
            result.addAll(linkEnds);
        }
        return result;
    }

    /**
     * リンクを収集する．
     * @param forward true:始点→終点, false:終点→始点
     * @return リストオブジェクト
     */
    private List collectLinks(boolean forward) {
        List linkEnds = new ArrayList();

        // For a link from A to B with A's end at connection 0, A lists it as outgoing and B as
        // incoming; a link whose both ends belong to this object appears in both lists.
        List theseLinkEnds = object.getAllLinkEnds();
        for (int i=0; i<theseLinkEnds.size(); i++) {
            ULinkEnd linkEnd = (ULinkEnd) theseLinkEnds.get(i);
            ULink link = linkEnd.getLink();
            if (forward) {
                // Ends are compared by identity, so only the very link end object taken from this
                // object counts.
                if (link.getConnection(0) == linkEnd) {
                    linkEnds.add(link);
                }
            } else {
                if (link.getConnection(1) == linkEnd) {
                    linkEnds.add(link);
                }
            }
        }
        return linkEnds;
    }

    /**
     * モデル要素に対する文字列化を行う．
     * @param modelElement
     * @return
     */
    @Override
    protected String describeElement(UModelElement modelElement) {
        StringBuilder text = new StringBuilder();
        text.append(super.describeElement(modelElement));

        // Only links get the extra text, placed on a new line after the superclass description.
        if (modelElement instanceof ULink) {
            ULink link = (ULink)modelElement;
            text.append("\n");
            text.append(describeLink(link));
        }

        return text.toString();
    }

    /**
     * リンクを文字列化する．
     * @param link
     * @return
     */
    private String describeLink(ULink link) {
        ULinkEnd linkEndOpposite = null;
        // The far end is connection 0 unless it belongs to this object, in which case connection 1
        // is taken; for a link from the object to itself that yields connection 1.
        if (link.getConnection(0).getInstance() !=
                object) {
            linkEndOpposite = link.getConnection(0);
        } else {
            linkEndOpposite = link.getConnection(1);
        }
        // The cast requires the far end's instance to be a UObject.
        UObject ropposite = (UObject)linkEndOpposite.getInstance();

        StringBuilder text = new StringBuilder();
        // ステレオタイプ
        text.append("[");
        text.append(RtfKeys.STEREOTYPE_LABEL); // ステレオタイプ
        text.append("]");
        text.append("\n");
        // ステレオタイプ
        Iterator stereotypes = ropposite.getStereotypes().iterator();
        while (stereotypes.hasNext()) {
            UStereotype stereotype = (UStereotype)stereotypes.next();
            text.append("<<" + stereotype.getNameString() + ">>");
            text.append("\n");
        }
        // 名前
        text.append("[");
        text.append(RtfKeys.NAME_LABEL); // 名前
        text.append("]");
        text.append("\n");
        // 名前
        text.append(linkEndOpposite.getNameString());
        text.append("\n");
        // 定義
        text.append("[");
        text.append(RtfKeys.DEFINITION_LABEL); // 定義
        text.append("]");
        text.append("\n");
        // The definition body closes the text without a trailing newline.
        text.append(linkEndOpposite.getDefinition().getBody());

        return text.toString();
    }
}
