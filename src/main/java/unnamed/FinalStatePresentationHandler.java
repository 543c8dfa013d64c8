/*
 * Maps the final state presentation to XMI on top of the state handling in TypeRulesRegistrar,
 * whose writeAttributes adds allActionVisibility. registerRules repeats the state rule groups
 * under the FinalStatePresentation tag, because each rule group is registered per tag name.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.FinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;

/**
 * FinalStatePresentationのXMI出力・読み込み担当。
 */
public class FinalStatePresentationHandler
    extends TypeRulesRegistrar {

    private IFinalStatePresentation finalState;

    /**
     * コンストラクタ。
     */
    public FinalStatePresentationHandler() {

    }

    /**
     * コンストラクタ。出力時に使用します。
     *
     * @param f IFinalStatePresentation
     */
    public FinalStatePresentationHandler(IFinalStatePresentation f) {
        super(f);
        elementName = "FinalStatePresentation";
        finalState = f;
    }

    // registerGeneratedRules ////////////////////////////////////////////////

    public static void registerRules() {

        DigesterRules.addObjectCreate
            ("!*/FinalStatePresentation", FinalStatePresentation.class);

        XmiWriterBase.addBaseRules("FinalStatePresentation");
        EdgePresentationWriter.addPropertyRules("FinalStatePresentation");
        ImageDigesterRules.addSizeProperties("FinalStatePresentation");
        LabelPresentationWriter.registerProperties("FinalStatePresentation");
        // Reads back the allActionVisibility attribute written by the inherited writeAttributes;
        // without this rule, nothing maps that attribute for this tag.
        TypeRulesRegistrar.addActionVisibilityRule("FinalStatePresentation");
        
    }

}
