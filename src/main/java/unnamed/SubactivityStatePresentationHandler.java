/*
 * Maps the subactivity state presentation to XMI. It extends the submachine state handler, so its
 * output matches that handler apart from the tag, and it has only the output constructor.
 * registerRules does not call the submachine registration; it lists every rule group again,
 * including the action visibility and depth rules, keyed to SubactivityStatePresentation.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;

/**
 * SubactivityStatePresentationのXMI出力・読み込み担当。
 */
public class SubactivityStatePresentationHandler
    extends SubmachineStatePresentationHandler {

    private ISubactivityStatePresentation subactivityState;

    /**
     * コンストラクタ。出力時に使用します。
     *
     * @param s ISubactivityStatePresentation
     */
    public SubactivityStatePresentationHandler(ISubactivityStatePresentation s) {
        super(s);
        elementName = "SubactivityStatePresentation";
        subactivityState = s;
    }

    // registerGeneratedRules ////////////////////////////////////////////////

    public static void registerRules() {

        DigesterRules.addObjectCreate
            ("!*/SubactivityStatePresentation",
             SubactivityStatePresentation.class);

        XmiWriterBase.addBaseRules("SubactivityStatePresentation");
        EdgePresentationWriter.addPropertyRules("SubactivityStatePresentation");
        ImageDigesterRules.addSizeProperties("SubactivityStatePresentation");
        LabelPresentationWriter.registerProperties("SubactivityStatePresentation");
        TypeRulesRegistrar.addActionVisibilityRule
            ("SubactivityStatePresentation");
        // The depth attribute is read into the depthDirectly property, not into a property named
        // depth.
        DigesterRules.addSetProperties("!*/SubactivityStatePresentation",
            "depth",
            "depthDirectly");

    }

}
