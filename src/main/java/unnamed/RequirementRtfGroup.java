/*
 * Exports requirement classifiers as an RTF group; it differs from ClassRtfExporter only by
 * returning the requirement group key and by storing the classifier in the inherited field.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

public class RequirementRtfGroup extends ClassRtfExporter {
    /**
     * コンストラクタ
     * @param classifier 分類子
     */
    public RequirementRtfGroup(UClassifier classifier) {
        super(classifier);
        this.classifier = classifier;
    }

    /**
     * グループ　キーの取得
     * @return グループ　キー
     */
    @Override
    protected String getGroupKey() {
        return "ui.export_rtf.group.model.requirement";
    }
}
