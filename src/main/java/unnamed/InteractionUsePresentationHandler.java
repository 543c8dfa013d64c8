/*
 * Writes an interaction-use presentation under the InteractionUsePresentation element name, with
 * output inherited from the label writer. addRules creates an InteractionUsePresentation when
 * reading and applies the base, display-property, size and label rule sets to that element name.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InteractionUsePresentation;

/**
 * インタラクションユースを書き出すクラス。
 *
 */
public class InteractionUsePresentationHandler
    extends LabelPresentationWriter {

    /** インタラクションユースを保持する。 */
    private IInteractionUsePresentation presentation;

    /**
     * インスタンスを構築する。
     */
    public InteractionUsePresentationHandler() {
    }

    /**
     * インスタンスを生成する。
     * @param p インタラクションユース
     */
    public InteractionUsePresentationHandler(IInteractionUsePresentation p) {

        super(p);

        /** 要素名を設定する。 */
        this.elementName = "InteractionUsePresentation";

        /** インタラクションユースを設定する。 */
        this.presentation = p;
    }

    /**
     * ルールを登録する。
     */
    public static void addRules() {
        // Single element name shared by the create rule and every property helper below.
        final String in = "InteractionUsePresentation";

        DigesterRules.addObjectCreate(
            "!*/" + in, InteractionUsePresentation.class);
        XmiWriterBase.addBaseRules(in);

        EdgePresentationWriter.addPropertyRules(in);

        ImageDigesterRules.addSizeProperties(in);

        LabelPresentationWriter.registerProperties(in);

        registerProperties(in);
    }

}
