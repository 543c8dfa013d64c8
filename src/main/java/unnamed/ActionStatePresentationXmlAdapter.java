/*
 * Writes an action state presentation as an XML element and registers the digester rules that
 * rebuild one when reading. The writer adds a signalReverse attribute after the base attributes.
 * registerRules maps that attribute back onto the signalReverse property and stacks the shared
 * base, edge, size, label and visibility rules on the same element name.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;

import org.xml.sax.helpers.AttributesImpl;

/**
 * アクションステートプレゼンテーションのライター。
 */
public class ActionStatePresentationXmlAdapter extends AbstractPresentationWriter {

    /**
     * Leaves presentation null; only the one-argument constructor prepares an instance for
     * writeAttributes.
     */
    public ActionStatePresentationXmlAdapter() {}

    /**
     * インスタンスを構築します。
     * 
     * @param actionStatePresentation アクションステートプレゼンテーション
     */
    public ActionStatePresentationXmlAdapter(IActionStatePresentation actionStatePresentation) {
        super(actionStatePresentation);
        elementName = "ActionStatePresentation";
        this.presentation = actionStatePresentation;
    }

    private IActionStatePresentation presentation;

    @Override
    protected void writeAttributes(AttributesImpl atts) {
        super.writeAttributes(atts);
        // The flag is written as the text true or false, and registerRules maps the attribute back
        // to the same property.
        boolean isSignalReverse = presentation.isSignalReverse();
        writer.addAttribute(atts, "signalReverse", String.valueOf(isSignalReverse));

    }

    public static void registerRules() {
        // All rules are keyed to this element name, so the read side matches the elementName set
        // by the constructor.
        String pattern = "!*/ActionStatePresentation";
        digester.addObjectCreate(pattern, ActionStatePresentation.class);
        digester.addSetProperties(pattern, "signalReverse", "signalReverse");
        XmiWriterBase.addBaseRules("ActionStatePresentation");
        EdgePresentationWriter.addPropertyRules("ActionStatePresentation");
        //ノードプレゼンテーションDigesterルールの追加
        ImageDigesterRules.addSizeProperties("ActionStatePresentation");
        //ラベルプレゼンテーションの追加
        LabelPresentationWriter.registerProperties("ActionStatePresentation");
        //既定の可視性の設定を行います。
        TypeRulesRegistrar.addActionVisibilityRule("ActionStatePresentation");

    }
}
