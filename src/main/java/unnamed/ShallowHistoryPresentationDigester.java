/*
 * Binds a shallow history presentation to the tag name ShallowHistoryPresentation for writing, and
 * registers the reading rules: object creation for any path ending in that name, followed by base,
 * edge, size and label property rules under it.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IShallowHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ShallowHistoryPresentation;

public class ShallowHistoryPresentationDigester extends PseudoStatePresentationWriter {

    /**
     * ShallowHistoryPresentationDigesterを生成します。
     */
    public ShallowHistoryPresentationDigester(){}

    /**
     * ShallowHistoryPresentationDigesterを生成します。
     *
     * @param presentation プレゼンテーションオブジェクト
     */
    public ShallowHistoryPresentationDigester(
    IShallowHistoryPresentation presentation){
        // The no-argument constructor skips this step, so presentation stays null and elementName
        // keeps the superclass value.
        super(presentation);
        elementName ="ShallowHistoryPresentation";
        this.presentation =presentation;
    }

    /** プレゼンテーションオブジェクト */
    private IShallowHistoryPresentation presentation;

    /**
     *  ShallowHistoryPresentationDigesterのためのルールを定義します。
     *
     */
    public static void registerRules(){
        // Every later rule here is keyed by the same name, so renaming the element means changing
        // each string together.
        DigesterRules.addObjectCreate
        ("!*/ShallowHistoryPresentation",
         ShallowHistoryPresentation.class);

        JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase.addBaseRules("ShallowHistoryPresentation");

        EdgePresentationWriter.addPropertyRules(
        "ShallowHistoryPresentation"
        );

        // 以下のプロパティへセットするルール
        ImageDigesterRules.addSizeProperties("ShallowHistoryPresentation");

        LabelPresentationWriter.registerProperties("ShallowHistoryPresentation");
    }

}
