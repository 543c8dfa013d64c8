/*
 * Maps the stub state presentation to XMI using the state vertex writer, which it leaves unchanged
 * apart from the StubStatePresentation tag. registerRules registers creation of the model object
 * plus the same base, property, size and label rule groups the vertex writer uses, keyed to this
 * tag.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IStubStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StubStatePresentation;

/**
 * StubStatePresentationのXMI出力・読み込み担当。
 */
public class StubStatePresentationHandler
    extends VertexPresentationWriter {

    private IStubStatePresentation stubState;

    /**
     * コンストラクタ。
     */
    public StubStatePresentationHandler() {

    }

    /**
     * コンストラクタ。出力時に使用します。
     *
     * @param s IStubStatePresentation
     */
    public StubStatePresentationHandler(IStubStatePresentation s) {
        super(s);
        elementName = "StubStatePresentation";
        stubState = s;
    }

    // registerGeneratedRules ////////////////////////////////////////////////

    public static void registerRules() {

        // Every pattern below uses the same tag string that the output constructor assigns to
        // elementName.
        DigesterRules.addObjectCreate
            ("!*/StubStatePresentation", StubStatePresentation.class);

        XmiWriterBase.addBaseRules("StubStatePresentation");
        EdgePresentationWriter.addPropertyRules("StubStatePresentation");
        ImageDigesterRules.addSizeProperties("StubStatePresentation");
        LabelPresentationWriter.registerProperties("StubStatePresentation");

    }

}
