/*
 * Maps the extend relationship's presentation to its XMI element. The output constructor sets the
 * tag, and registerRules registers object creation plus the shared base, property and line rules
 * under that tag. Its attributes and children are written entirely by the inherited binary
 * relation handling.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;

/**
 * ExtendPresentationのXMI出力・読み込み担当。
 */
public class ExtendPresentationHandler
    extends BinaryRelationPresentationHandler {

    private IExtendPresentation extend;

    /**
     * コンストラクタ。
     */
    public ExtendPresentationHandler() {

    }

    /**
     * コンストラクタ。出力時に使用します。
     *
     * @param e IExtendPresentation
     */
    public ExtendPresentationHandler(IExtendPresentation e) {
        super(e);
        elementName = "ExtendPresentation";
        extend = e;
    }

    // registerGeneratedRules ////////////////////////////////////////////////

    public static void registerRules() {

        DigesterRules.addObjectCreate
            ("!*/ExtendPresentation", ExtendPresentation.class);

        XmiWriterBase.addBaseRules("ExtendPresentation");
        EdgePresentationWriter.addPropertyRules("ExtendPresentation");
        BinaryRelationPresentationHandler.registerLineProperties("ExtendPresentation");
    }

}
