/*
 * Writes an activity parameter node presentation by reusing the object flow state presentation
 * writer under its own element name, and registers the reading rules for that name. registerRules
 * builds an ActivityParameterNodePresentation and applies the base, edge, size, label, visibility
 * and object flow state property rules, so on read the element takes the same attributes as an
 * object flow state presentation.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ActivityParameterNodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;

/**
 * アクティビティパラメータノードのプレゼンテーション。
 */
public class ActivityParameterNodePresentationXmlAdapter extends
        ObjectFlowStatePresentationWriter {

    public ActivityParameterNodePresentationXmlAdapter() {}

    /**
     * インスタンスを構築します。
     * 
     * @param activityParameterNodePresentation アクティビティパラメータノードのプレゼンテーション
     */
    public ActivityParameterNodePresentationXmlAdapter(IActivityParameterNodePresentaion activityParameterNodePresentation) {
        super(activityParameterNodePresentation);
        // No writing method is overridden here, so the output differs from the superclass writer
        // only in the element name.
        this.elementName = "ActivityParameterNodePresentation";
    }

    public static void registerRules() {
        // The read rules are keyed to the same name that the constructor sets as elementName.
        String pattern = "!*/ActivityParameterNodePresentation";
        digester.addObjectCreate(pattern, ActivityParameterNodePresentation.class);
        XmiWriterBase.addBaseRules(
                "ActivityParameterNodePresentation");
        //フルエッジノード用の処理
        EdgePresentationWriter.addPropertyRules("ActivityParameterNodePresentation");
        //ノードプレゼンテーションDigesterルールの追加
        ImageDigesterRules.addSizeProperties("ActivityParameterNodePresentation");
        //ラベルプレゼンテーションの追加
        LabelPresentationWriter.registerProperties("ActivityParameterNodePresentation");
        //既定の可視性の設定を行います。
        TypeRulesRegistrar.addActionVisibilityRule("ActivityParameterNodePresentation");
        //オブジェクトフローステートプレゼンテーションの設定を行います。
        ObjectFlowStatePresentationWriter.addPropertyRules("ActivityParameterNodePresentation");

    }
}
