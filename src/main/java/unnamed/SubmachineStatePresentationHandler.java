/*
 * Maps the submachine state presentation to XMI on top of the composite state handler, changing
 * only the element tag on output. registerRules registers creation plus the base, property, size,
 * label and action visibility groups under SubmachineStatePresentation, and maps the depth
 * attribute. Subclasses such as the subactivity handler register their own copies under their own
 * tag.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubmachineStatePresentation;

/**
 * SubmachineStatePresentationのXMI出力・読み込み担当。
 */
public class SubmachineStatePresentationHandler
    extends CompositeStatePresentationHandler {

    private ISubmachineStatePresentation submachineState;

    /**
     * コンストラクタ。
     */
    public SubmachineStatePresentationHandler() {

    }

    /**
     * コンストラクタ。出力時に使用します。
     *
     * @param s ISubmachineStatePresentation
     */
    public SubmachineStatePresentationHandler(ISubmachineStatePresentation s) {
        super(s);
        elementName = "SubmachineStatePresentation";
        submachineState = s;
    }

    // registerGeneratedRules ////////////////////////////////////////////////

    public static void registerRules() {

        DigesterRules.addObjectCreate
            ("!*/SubmachineStatePresentation",
             SubmachineStatePresentation.class);

        XmiWriterBase.addBaseRules("SubmachineStatePresentation");
        EdgePresentationWriter.addPropertyRules("SubmachineStatePresentation");
        ImageDigesterRules.addSizeProperties("SubmachineStatePresentation");
        LabelPresentationWriter.registerProperties("SubmachineStatePresentation");
        TypeRulesRegistrar.addActionVisibilityRule
            ("SubmachineStatePresentation");

        // The depth attribute fills the property depthDirectly, not a property called depth.
        DigesterRules.addSetProperties
            ("!*/SubmachineStatePresentation", "depth",
             "depthDirectly");
      
    }

}
