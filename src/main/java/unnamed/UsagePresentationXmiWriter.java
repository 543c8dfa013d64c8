/*
 * Registers the Digester rules that rebuild a usage dependency presentation from a
 * UsagePresentation XMI element, and sets that element name for writing. All writing is inherited.
 * Reading combines the shared base and property rules with the binary-relation line rules.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;

/**
 * 利用依存関係のプレゼンテーションを XMI として出力するためのライタです。
 */
public class UsagePresentationXmiWriter extends DependencyPresentationHandler {

    /**
     * Left null by the no-argument constructor.
     */
    private IUsagePresentation usagePresentation;

    /**
     * インスタンスを構築します。
     */
    public UsagePresentationXmiWriter() {
    }

    /**
     * インスタンスを構築します。
     * 
     * @param usagePresentation
     *            利用関係をあらわすエッジ・プレゼンテーション
     */
    public UsagePresentationXmiWriter(
        IUsagePresentation usagePresentation
    ) {
        // The presentation goes both to the superclass, which does the writing, and to the field.
        super(usagePresentation);
        elementName = "UsagePresentation";
        this.usagePresentation = usagePresentation;
    }

    /**
     * ルールを追加します。
     */
    public static void addRules() {
        // 自分自身
        DigesterRules.addObjectCreate(
            "!*/UsagePresentation",
            UsagePresentation.class);

        // 属性ルールの追加
        XmiWriterBase.addBaseRules("UsagePresentation");
        // Traceリンク追加
        EdgePresentationWriter.addPropertyRules("UsagePresentation");

        // 線のプロパティ
        BinaryRelationPresentationHandler.registerLineProperties("UsagePresentation");
    }
}
