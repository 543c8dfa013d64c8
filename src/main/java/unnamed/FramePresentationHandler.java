/*
 * Maps the frame presentation to XMI, leaving the label writer's output unchanged and setting only
 * the FramePresentation tag. It has only the output constructor. Its rule registration method is
 * named selectAll rather than registerRules, so code that registers rules per handler must call it
 * by that name.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;

/**
 * FramePresentationのXMI出力・読み込み担当。
 */
public class FramePresentationHandler
    extends LabelPresentationWriter {

    /**
     * コンストラクタ。出力時に使用します。
     *
     * @param c IFramePresentation
     */
    public FramePresentationHandler(IFramePresentation c) {
        super(c);
        elementName = "FramePresentation";
    }

    // registerGeneratedRules ////////////////////////////////////////////////

    public static void selectAll() {

        DigesterRules.addObjectCreate
            ("!*/FramePresentation", FramePresentation.class);

        XmiWriterBase.addBaseRules("FramePresentation");
        EdgePresentationWriter.addPropertyRules("FramePresentation");
        ImageDigesterRules.addSizeProperties("FramePresentation");
        LabelPresentationWriter.registerProperties("FramePresentation");
        registerProperties
            ("FramePresentation");

    }

}
