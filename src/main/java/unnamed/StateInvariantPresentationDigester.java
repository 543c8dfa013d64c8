/*
 * Binds a state invariant presentation to the tag name StateInvariantPresentation for writing, and
 * registers the reading rules: object creation for any path ending in that name, then base, edge,
 * size and label property rules under the same name.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StateInvariantPresentation;

public class StateInvariantPresentationDigester extends LabelPresentationWriter {

    /**
     * StateInvariantPresentationDigesterを生成します。
     */
    public StateInvariantPresentationDigester(){}

    /**
     * StateInvariantPresentationDigesterを生成します。
     *
     * @param presentation プレゼンテーションオブジェクト
     */
    public StateInvariantPresentationDigester(
    IStateInvariantPresentation presentation){
        // The no-argument constructor skips this step, so presentation stays null and elementName
        // keeps the superclass value.
        super(presentation);
        elementName ="StateInvariantPresentation";
        this.presentation =presentation;
    }

    /** プレゼンテーションオブジェクト */
    private IStateInvariantPresentation presentation;

    /**
     *  StateInvariantPresentationDigesterのためのルールを定義します。
     *
     */
    public static void registerRules(){
        // Every later rule here is keyed by the same name, so renaming the element means changing
        // each string together.
        DigesterRules.addObjectCreate
        ("!*/StateInvariantPresentation",
         StateInvariantPresentation.class);

        JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase.addBaseRules("StateInvariantPresentation");

        EdgePresentationWriter.addPropertyRules(
        "StateInvariantPresentation"
        );

        // 以下のプロパティへセットするルール
        ImageDigesterRules.addSizeProperties("StateInvariantPresentation");

        LabelPresentationWriter.registerProperties("StateInvariantPresentation");

        registerProperties("StateInvariantPresentation");
    }

}
