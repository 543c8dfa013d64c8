/*
 * Writes and reads a state presentation as XMI on top of the state vertex writer, under the
 * StatePresentation tag. writeAttributes adds the allActionVisibility value, and
 * addActionVisibilityRule maps it back. The rule helper is public and static because the final,
 * submachine and subactivity state handlers register it under their own tags.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StatePresentation;

import org.xml.sax.helpers.AttributesImpl;

/**
 * StatePresentationのXMI出力・読み込み担当。
 */
public class TypeRulesRegistrar
    extends VertexPresentationWriter {

    /**
     * Only the output constructor sets this; writeAttributes dereferences it.
     */
    private IStatePresentation state;

    /**
     * コンストラクタ。
     */
    public TypeRulesRegistrar() {

    }

    /**
     * コンストラクタ。出力時に使用します。
     *
     * @param s IStatePresentation
     */
    public TypeRulesRegistrar(IStatePresentation s) {
        super(s);
        elementName = "StatePresentation";
        state = s;
    }

    // writeAttributes /////////////////////////////////////////////////

    @Override
    protected void writeAttributes(AttributesImpl attributes){

        super.writeAttributes(attributes);

        // Written as the String.valueOf of the getter's result; the attribute and the property
        // share the name allActionVisibility.
        writer.addAttribute(attributes, "allActionVisibility",
                           String.valueOf(state.getAllActionVisibility()));
    }

    // registerGeneratedRules ////////////////////////////////////////////////

    public static void registerRules() {

        DigesterRules.addObjectCreate
            ("!*/StatePresentation", StatePresentation.class);

        XmiWriterBase.addBaseRules("StatePresentation");
        EdgePresentationWriter.addPropertyRules("StatePresentation");
        ImageDigesterRules.addSizeProperties("StatePresentation");
        LabelPresentationWriter.registerProperties("StatePresentation");
        // Uses the helper below, so this tag and the subclass tags get the identical rule.
        addActionVisibilityRule("StatePresentation");
    }

    public static void addActionVisibilityRule(String tagName) {

        String pattern = "!*/" + tagName;
        DigesterRules.addSetProperties(
            pattern, "allActionVisibility", "allActionVisibility");
       
    }
}
