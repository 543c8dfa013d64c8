/*
 * Writes a use case presentation as a UseCasePresentation XMI element and registers the Digester
 * rules that read it back. writeAttributes adds two booleans after the classifier attributes:
 * whether the name sits inside the oval and whether the stereotype is above it. addRules maps
 * those two attribute names back to properties of the same names, after the shared base, label and
 * classifier rules.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;

import org.xml.sax.helpers.AttributesImpl;

/**
 * ユースケース・プレゼンテーションの XMI ライタです。
 */
public class UseCasePresentationXmiWriter extends ClassifierPresentationHandler {

    /**
     * Left null by the no-argument constructor, yet writeAttributes reads it.
     */
    private IUseCasePresentation useCasePresentation;

    /**
     * インスタンスを構築します。
     */
    public UseCasePresentationXmiWriter() {
    }

    /**
     * インスタンスを構築します。
     * 
     * @param useCasePresentation
     *            ユースケース・プレゼンテーション
     */
    public UseCasePresentationXmiWriter(
        IUseCasePresentation useCasePresentation
    ) {
        super(useCasePresentation);
        elementName = "UseCasePresentation";
        this.useCasePresentation = useCasePresentation;
    }

    /**
     * 要素の属性を書き出します。
     * 
     * @param attrs
     *            属性リスト
     */
    @Override
    protected void writeAttributes(AttributesImpl attrs) {
        super.writeAttributes(attrs);

        // 楕円内にラベルがあるか
        String value = String.valueOf(useCasePresentation.isWithinOvalName());
        // Both flags are always written as "true" or "false"; a name inside the oval gives
        // withinOvalName="true".
        XmiWriter.addAttribute(attrs, "withinOvalName", value);

        // ステレオタイプが楕円の上にあるか
        value = String.valueOf(useCasePresentation.isStereotypeAboveOval());
        XmiWriter.addAttribute(attrs, "stereotypeAboveOval", value);
    }

    /**
     * ルールを追加します。
     */
    public static void addRules() {
        // 自分自身
        DigesterRules.addObjectCreate(
            "!*/UseCasePresentation", UseCasePresentation.class);

        // 属性ルールの追加
        XmiWriterBase.addBaseRules("UseCasePresentation");
        // Traceリンク追加
        EdgePresentationWriter.addPropertyRules("UseCasePresentation");

        // ラベル
        ImageDigesterRules.addSizeProperties("UseCasePresentation");
        LabelPresentationWriter.registerProperties("UseCasePresentation");

        // クラス分類子のプロパティ
        ClassifierPresentationHandler.addPropertyRules("UseCasePresentation");

        // ユースケースのプロパティ
        DigesterRules.addSetProperties(
            "!*/UseCasePresentation",
            "withinOvalName",
            "withinOvalName");
        // The attribute names match the property names exactly, so renaming one side stops the
        // other side's values from being read.
        DigesterRules.addSetProperties(
            "!*/UseCasePresentation",
            "stereotypeAboveOval",
            "stereotypeAboveOval");
    }
}
