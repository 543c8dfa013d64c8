/*
 * Writes and reads a fork presentation as XMI. writeAttributes extends the pseudo state attributes
 * with one flag taken from isSwimlaneIndependent. registerRules maps that same attribute back onto
 * the swimlaneIndepent property when a ForkPresentation element is read.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IForkPresentation;

import org.xml.sax.helpers.AttributesImpl;

/**
 * ForkPresentationのXMI出力・読み込み担当。
 */
public class ForkPresentationHandler
    extends PseudoStatePresentationWriter {

    private IForkPresentation fork;

    /**
     * コンストラクタ。
     */
    public ForkPresentationHandler() {

    }

    /**
     * コンストラクタ。出力時に使用します。
     *
     * @param f IForkPresentation
     */
    public ForkPresentationHandler(IForkPresentation f) {
        super(f);
        elementName = "ForkPresentation";
        fork = f;
    }

    // writeAttributes /////////////////////////////////////////////////

    @Override
    protected void writeAttributes(AttributesImpl attributes) {

        super.writeAttributes(attributes);

        // The flag is written as the text true or false through String.valueOf. The attribute name
        // must stay identical to the one in registerRules.
        writer.addAttribute(attributes, "isSwimlaneIndepent",
                           String.valueOf(fork.isSwimlaneIndependent()));
    }

    // registerGeneratedRules ////////////////////////////////////////////////

    public static void registerRules() {

        DigesterRules.addObjectCreate
            ("!*/ForkPresentation", ForkPresentation.class);

        XmiWriterBase.addBaseRules("ForkPresentation");
        EdgePresentationWriter.addPropertyRules("ForkPresentation");
        ImageDigesterRules.addSizeProperties("ForkPresentation");
        LabelPresentationWriter.registerProperties("ForkPresentation");

        // The attribute name comes first, then the bean property it fills; the two names differ,
        // so change both together with writeAttributes.
        DigesterRules.addSetProperties
            ("!*/ForkPresentation", "isSwimlaneIndepent", "swimlaneIndepent");
      

    }

}
