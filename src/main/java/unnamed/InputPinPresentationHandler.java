/*
 * Writes an input-pin presentation under the InputPinPresentation element name, with all output
 * inherited from the pin writer. addRules creates an InputPinPresentation when reading and layers
 * rule sets from the base, property, size, label, vertex, action-visibility, presentation,
 * object-flow and pin helpers onto that one element name.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IInputPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InputPinPresentation;

/**
 * 入力ピンプレゼンテーションを書き出すクラス。
 *
 */
public class InputPinPresentationHandler
    extends PinPresentationWriter {

    /**
     * インスタンスを構築する。
     */
    public InputPinPresentationHandler() {
    }

    /**
     * インスタンスを構築する。
     * @param i IInputPinPresentation
     */
    public InputPinPresentationHandler(IInputPinPresentation i) {

        super(i);

        /** 要素名を設定する。 */
        this.elementName = "InputPinPresentation";
    }

    /**
     * ルールを追加する。
     */
    public static void addRules() {

        /** 要素名。 */
        final String in = "InputPinPresentation";

        // Object creation is registered before the helpers, which all receive the same unprefixed
        // element name.
        DigesterRules.addObjectCreate(
            "!*/" + in, InputPinPresentation.class);
        XmiWriterBase.addBaseRules(in);
        EdgePresentationWriter.addPropertyRules(in);
        ImageDigesterRules.addSizeProperties(in);
        LabelPresentationWriter.registerProperties(in);
        VertexPresentationWriter.addVertexRules(in);
        TypeRulesRegistrar.addActionVisibilityRule(in);
        AbstractPresentationWriter.addPresentationRules(in);
        ObjectFlowStatePresentationWriter.addObjectFlowRules(in);
        PinPresentationWriter.addPinRules(in);
    }

}
