/*
 * Maps the duration constraint presentation to its XMI element. The output constructor fixes the
 * element tag, and registerRules teaches the reader to rebuild an object from that tag. It adds no
 * attributes or children of its own, so everything it writes comes from the binary relation line
 * handling it extends.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.DurationConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDurationConstraintPresentation;

/**
 * DurationConstraintPresentationのXMI出力・読み込み担当。
 */
public class DurationConstraintPresentationHandler
    extends BinaryRelationPresentationHandler {

    /**
     * コンストラクタ。
     */
    public DurationConstraintPresentationHandler() {

    }

    /**
     * コンストラクタ。出力時に使用します。
     *
     * @param c IDurationConstraintPresentation
     */
    public DurationConstraintPresentationHandler(
        IDurationConstraintPresentation c) {
        super(c);
        // The tag set here must equal the one used in the rule patterns below, or elements written
        // by this handler find no matching rules when read.
        elementName = "DurationConstraintPresentation";
    }

    // registerGeneratedRules ////////////////////////////////////////////////

    public static void registerRules() {

        DigesterRules.addObjectCreate
            ("!*/DurationConstraintPresentation",
             DurationConstraintPresentation.class);

        XmiWriterBase.addBaseRules("DurationConstraintPresentation");
        EdgePresentationWriter.addPropertyRules("DurationConstraintPresentation");
        BinaryRelationPresentationHandler.registerLineProperties("DurationConstraintPresentation");
    }

}
