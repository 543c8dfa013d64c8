/*
 * Writes an initial-state presentation under the InitialStatePresentation element name, reusing
 * the pseudo-state writer for the output. addRules builds the reading side by creating an
 * InitialStatePresentation and stacking the shared base, display-property, size and label rules on
 * the same element name.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IInitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InitialStatePresentation;

/**
 * 初期状態を書き出すクラス。
 * 
 */
public class InitialStatePresentationHandler
        extends PseudoStatePresentationWriter {

    /** 初期状態プレゼンテーションを保持する。 */
    private IInitialStatePresentation presentation;

    /**
     * インスタンスを生成する。
     */
    public InitialStatePresentationHandler() {
    }

    /**
     * インスタンスを生成する。
     * 
     * @param p
     *            初期状態のオブジェクト
     */
    public InitialStatePresentationHandler(IInitialStatePresentation p) {
        super(p);

        /** 要素名を設定する。 */
        this.elementName = "InitialStatePresentation";

        /** オブジェクトを設定する。 */
        this.presentation = p;
    }

    /**
     * ルールを追加する。
     */
    public static void addRules() {
        // One element name is shared by the object-create rule and every helper, so all rules
        // apply to the same element.
        final String in = "InitialStatePresentation";

        DigesterRules.addObjectCreate(
                "!*/" + in, InitialStatePresentation.class);
        XmiWriterBase.addBaseRules(in);

        EdgePresentationWriter.addPropertyRules(in);
        ImageDigesterRules.addSizeProperties(in);
        LabelPresentationWriter.registerProperties(in);
    }
}
