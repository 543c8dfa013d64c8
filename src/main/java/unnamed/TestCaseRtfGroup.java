package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * Classifier RTF export that differs only in its group key.
 */
public class TestCaseRtfGroup extends ClassRtfExporter {
    /**
     * コンストラクタ
     * @param classifier 分類子
     */
    public TestCaseRtfGroup(UClassifier classifier) {
        super(classifier);
        this.classifier = classifier;
    }

    /**
     * グループ　キーの取得
     * @return グループ　キー
     */
    @Override
    protected String getGroupKey() {
        return "ui.export_rtf.group.model.test_case";
    }
}
