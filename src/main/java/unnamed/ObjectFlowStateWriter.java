/*
 * Writes an object flow state's section in this order: header, detail sections, classifier
 * information, state name, dependencies, tagged values and extra sections. The classifier text and
 * the state name are both read from the state's type, cast to a classifier-in-state. Each is
 * written as a heading paragraph plus a content paragraph, and under hide-empty it is skipped when
 * its text is empty.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * <オブジェクトフロー状態の詳細>が用いられます。
 * 
 */
public class ObjectFlowStateWriter extends SimpleStateWriter {

    private UObjectFlowState objectFlowState;


    public ObjectFlowStateWriter(UObjectFlowState objectFlowState) {
        super(objectFlowState);
        this.objectFlowState = objectFlowState;
    }


    @Override
    protected void writeSections(int indentLevel) throws CancelException {
        writeHeader(indentLevel);
        writeDetailSections(indentLevel + 1);

        // 一般
        addClassifierInfo(indentLevel + 1);
        writeState(indentLevel + 1);
        writeDependencySections(indentLevel + 1);

        // その他
        writeTaggedValues(indentLevel + 1);
        writeExtraSections(indentLevel + 1);

    }


    /**
     * @param indentLevel
     *            インデントレベル
     */
    private void writeState(int indentLevel) {
        if (isHideEmpty() && getStateName().equals("")) {
            return;
        }

        // The heading key starts as RtfKeys.ad and is replaced by RtfKeys.at for an external
        // entity or RtfKeys.as for a data store; the external entity check runs first.
        String key = RtfKeys.ad;
        if (ERModelUtils.isExternalEntityObjectFlowState(objectFlowState)) {
            key = RtfKeys.at;
        }
        else if (ERModelUtils.isDataStoreObjectFlowState(objectFlowState)) {
            key = RtfKeys.as;
        }

        RtfExportParagraph titleParagraph = new RtfExportParagraph(key, indentLevel);
        RtfExportParagraph contentParagraph = new RtfExportParagraph(indentLevel, getStateName());

        addElement(titleParagraph);
        addElement(contentParagraph);
    }


    /**
     * このオブジェクトフロー状態の型の状態名を返します。
     * 
     * @return あれば状態名、なければ空文字列
     */
    private String getStateName() {
        UClassifierInState classifierInState = (UClassifierInState) objectFlowState.getType();
        // Only the first in-state is used, and a missing type or an empty in-state list yields the
        // empty string.
        if ((classifierInState == null) || (classifierInState.getInStates().isEmpty())) {
            return "";
        }
        return ((UState) classifierInState.getInStates().get(0)).getNameString();
    }


    private void addClassifierInfo(int indentLevel) {
        // getClassifierText is evaluated twice, once for this check and once for the content
        // paragraph.
        if (isHideEmpty() && getClassifierText().equals("")) {
            return;
        }

        RtfExportParagraph titleParagraph = new RtfExportParagraph(RtfKeys.ac, indentLevel);
        RtfExportParagraph contentParagraph = new RtfExportParagraph(indentLevel, getClassifierText());

        addElement(titleParagraph);
        addElement(contentParagraph);
    }


    /**
     * 分類子名とその所属パスを返します。
     * 
     * @return 分類子名と所属パス、型がなければ空文字列
     */
    private String getClassifierText() {
        UClassifierInState classifierInState = (UClassifierInState) objectFlowState.getType();
        if (classifierInState == null || classifierInState.getType() == null) {
            return "";
        }

        UClassifier classifier = classifierInState.getType();
        String name = getElementDisplayName(classifier);
        String modelName = classifier.getFullName();
        // The path is the text between the first '::' and the '::' just before the first
        // occurrence of the classifier name. For full name 'Root::pkg::Order' and name 'Order':
        // start = 4 + 2 = 6 and end = 11 - 2 = 9, which gives 'pkg'.
        int startPos = modelName.indexOf("::") + "::".length();
        int endPos = modelName.indexOf(name) - "::".length();
        modelName = endPos < startPos ? modelName.substring(startPos, startPos) : modelName.substring(startPos, endPos);

        return modelName.equals("") ? name + " - Root" : name + " - " + modelName;
    }
}
