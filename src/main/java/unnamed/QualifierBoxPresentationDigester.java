/*
 * Binds a qualifier box presentation to the tag name QualifierBoxPresentation for writing, and
 * registers the Digester rules that rebuild one when reading: object creation for any path ending
 * in that name, then base, edge, size and label property rules under the same name.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.QualifierBoxPresentation;

public class QualifierBoxPresentationDigester extends LabelPresentationWriter {

    /**
     * QualifierBoxPresentationDigesterを생성합니다.
     */
    public QualifierBoxPresentationDigester(){}

    /**
     * QualifierBoxPresentationDigesterを生成します。
     *
     * @param presentation プレゼンテーションオブジェクト
     */
    public QualifierBoxPresentationDigester(IQualifierBoxPresentation presentation){
        // The no-argument constructor skips this step, which leaves presentation null and
        // elementName as the superclass set it.
        super(presentation);
        elementName ="QualifierBoxPresentation";
        this.presentation =presentation;
    }

    /** プレゼンテーションオブジェクト */
    private IQualifierBoxPresentation presentation;

    /**
     *  QualifierBoxPresentationDigesterのためのルールを定義します。
     *
     */
    public static void registerRules(){
        DigesterRules.addObjectCreate
        ("!*/QualifierBoxPresentation",
         QualifierBoxPresentation.class);

        JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase.addBaseRules("QualifierBoxPresentation");

        EdgePresentationWriter.addPropertyRules(
        "QualifierBoxPresentation"
        );

        // 以下のプロパティへセットするルール
        ImageDigesterRules.addSizeProperties("QualifierBoxPresentation");

        LabelPresentationWriter.registerProperties("QualifierBoxPresentation");
    }

}
