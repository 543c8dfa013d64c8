/*
 * Writes and reads a termination presentation as XMI. writeChildren adds a reference to the
 * related activation presentation inside a relatedAp wrapper, written with
 * XmiWriterBase.writeIdref and the ActivationPresentation tag. registerRules passes the object
 * found in that wrapper to setRelatedAp.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TerminationPresentation;

import org.xml.sax.SAXException;

/**
 * TerminationPresentationのXMI出力・読み込み担当。
 */
public class TerminationPresentationHandler
    extends ImageDigesterRules {

    /**
     * Only the output constructor sets this; writeChildren reads it.
     */
    private ITerminationPresentation termination;

    /**
     * コンストラクタ。
     */
    public TerminationPresentationHandler(){

    }

    /**
     * コンストラクタ。出力時に使用します。
     *
     * @param t ITerminationPresentation
     */
    public TerminationPresentationHandler(ITerminationPresentation t){
        super(t);
        elementName = "TerminationPresentation";
        termination = t;
    }

    // writeChildren /////////////////////////////////////////////////

    @Override
    public void writeChildren() throws SAXException {

        super.writeChildren();

        IActivationPresentation activationPresentation =
            termination.getRelatedAp();
        // With no activation there is no wrapper, and then setRelatedAp is never called on input.
        if (activationPresentation != null) {

            writer.startElement
                ("http://modeler.example/namespace/", "TerminationPresentation.relatedAp");

            XmiWriterBase.writeIdref(activationPresentation, "ActivationPresentation");

            writer.endElement
                ("http://modeler.example/namespace/", "TerminationPresentation.relatedAp");
        }
    }

    // registerGeneratedRules ////////////////////////////////////////////////

    public static void registerRules() {

        DigesterRules.addObjectCreate
            ("!*/TerminationPresentation", TerminationPresentation.class);

        XmiWriterBase.addBaseRules("TerminationPresentation");
        EdgePresentationWriter.addPropertyRules("TerminationPresentation");
        // Unlike the state handlers, no label rules are registered for this tag.
        ImageDigesterRules.addSizeProperties("TerminationPresentation");

        // The wrapper name must match the one in writeChildren; the ? part matches whatever
        // writeIdref wrote inside it.
        DigesterRules.addSetNext
            ("!*/TerminationPresentation.relatedAp/?",
             "setRelatedAp",
             IActivationPresentation.class.getName());

    }

}
