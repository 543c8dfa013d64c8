/*
 * Writes a transition's section: header, detail sections, tagged values and extra sections. A DFD
 * data flow gets a DFD id and documentation in its detail sections, and any other transition gets
 * stereotypes and documentation; both then write the source and then the target. A source or
 * target that is an external-entity or data-store object flow state is shown by its classifier's
 * name, and any other is shown by its full name.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * <遷移の詳細>が用いられます。
 * 
 */
public class TransitionRtfWriter extends RtfElementWriter {

    private UTransition transition;


    /**
     * コンストラクタ
     * 
     * @param transition 遷移のモデル
     */
    public TransitionRtfWriter(UTransition transition) {
        super(transition);
        this.transition = transition;
    }


    @Override
    protected void writeSections(int indentLevel) throws CancelException {
        writeHeader(indentLevel);

        writeDetailSections(indentLevel + 1);
        writeTaggedValues(indentLevel + 1);
        writeExtraSections(indentLevel + 1);
    }


    @Override
    protected void writeDetailSections(int indentLevel) {
        if (ERModelUtils.isDataFlow(transition)) {
            writeDfdIdSection(indentLevel);
            writeDocumentation(indentLevel);

            writeSource(indentLevel);
            writeTarget(indentLevel);
        }
        else {
            writeStereotypes(indentLevel);
            writeDocumentation(indentLevel);

            writeSource(indentLevel);
            writeTarget(indentLevel);
        }
    }


    /**
     * 遷移元の出力を行います。
     * 
     * @param indentLevel
     *            インデントレベル
     */
    protected void writeSource(int indentLevel) {
        UStateVertex source = transition.getSource();
        // Under hide-empty, a missing source writes nothing. Otherwise the heading is written and
        // followed by an empty value paragraph.
        if (isHideEmpty() && transition.getSource() == null) {
            return;
        }

        // 一般
        addElement(new RtfExportParagraph(RtfKeys.u, indentLevel));

        RtfExportParagraph paragraph = null;
        if (source instanceof UObjectFlowState &&
        // 外部エンティティ
                (ERModelUtils.isExternalEntityObjectFlowState((UObjectFlowState) source) ||
                // データストア
                ERModelUtils.isDataStoreObjectFlowState((UObjectFlowState) source))) {

            // For an external entity or data store, the name shown is that of the classifier
            // behind the state's classifier-in-state, not the state's own name; for example, a
            // data store typed Customer shows 'Customer'.
            UClassifier classifier = ((UClassifierInState) ((UObjectFlowState) source).getType())
                    .getType();
            paragraph = new RtfExportParagraph(indentLevel, classifier.getNameString());
        }
        else {
            // Any other vertex is shown by its full name, and a missing source gives an empty
            // string.
            paragraph = new RtfExportParagraph(indentLevel, source == null ? "" : source.getFullName());
        }

        addElement(paragraph);
    }


    /**
     * 遷移先の出力を行います。
     * 
     * @param indentLevel
     *            インデントレベル
     */
    protected void writeTarget(int indentLevel) {
        UStateVertex target = transition.getTarget();
        // The rule is the same as for the source: under hide-empty a missing target skips both the
        // heading and the value.
        if (isHideEmpty() && target == null) {
            return;
        }

        // 一般
        addElement(new RtfExportParagraph(RtfKeys.v, indentLevel));

        RtfExportParagraph paragraph = null;
        if (target instanceof UObjectFlowState
        // 外部エンティティ
                && (ERModelUtils.isExternalEntityObjectFlowState((UObjectFlowState) target) ||
                // データストア
                ERModelUtils.isDataStoreObjectFlowState((UObjectFlowState) target))) {

            // As in writeSource, external entities and data stores are named after their
            // classifier rather than the state.
            UClassifier classifier = ((UClassifierInState) ((UObjectFlowState) target).getType())
                    .getType();
            paragraph = new RtfExportParagraph(indentLevel, classifier.getNameString());
        }
        else {

            paragraph = new RtfExportParagraph(indentLevel, target == null ? "" : target.getFullName());
        }

        addElement(paragraph);
    }
}
