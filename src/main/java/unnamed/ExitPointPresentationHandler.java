/*
 * Writes and reads an exit point presentation as XMI. On output, writeChildren first emits what
 * the pseudo state writer emits, then wraps the optional name label in an
 * ExitPointPresentation.namePresentation element. On input, registerRules builds the object from
 * the tag and uses the same wrapper name to pass the nested label to setNamePresentation.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

import org.xml.sax.SAXException;

/**
 * ExitPointPresentationのXMI出力・読み込み担当。
 */
public class ExitPointPresentationHandler
    extends PseudoStatePresentationWriter {

    /**
     * Only the output constructor sets this; a handler made with the no-argument constructor
     * leaves it null, so only an output-built handler can run writeChildren.
     */
    private IExitPointPresentation exitPoint;

    /**
     * コンストラクタ。
     */
    public ExitPointPresentationHandler() {

    }

    /**
     * コンストラクタ。出力時に使用します。
     *
     * @param e IExitPointPresentation
     */
    public ExitPointPresentationHandler(IExitPointPresentation e) {
        super(e);
        elementName = "ExitPointPresentation";
        exitPoint = e;
    }

    // writeChildren /////////////////////////////////////////////////

    @Override
    public void writeChildren() throws SAXException {

        super.writeChildren();

        ILabelPresentation namePresentation =
            exitPoint.getNamePresentation();
        // Without a name label no wrapper is written, so on input setNamePresentation is never
        // called.
        if (namePresentation != null) {

            writer.startElement
                ("http://modeler.example/namespace/", "ExitPointPresentation.namePresentation");
            XmiUtil.elementChanged(namePresentation);
            writer.endElement
                ("http://modeler.example/namespace/", "ExitPointPresentation.namePresentation");
        }
    }

    // registerGeneratedRules ////////////////////////////////////////////////

    public static void registerRules() {

        DigesterRules.addObjectCreate("!*/ExitPointPresentation",
                                ExitPointPresentation.class);

        XmiWriterBase.addBaseRules("ExitPointPresentation");
        EdgePresentationWriter.addPropertyRules("ExitPointPresentation");
        ImageDigesterRules.addSizeProperties("ExitPointPresentation");
        LabelPresentationWriter.registerProperties("ExitPointPresentation");

        // The wrapper name must match the one writeChildren writes; the trailing ? stands for the
        // label element nested inside it.
        DigesterRules.addSetNext
            ("!*/ExitPointPresentation.namePresentation/?",
             "setNamePresentation",
             ILabelPresentation.class.getName());
    }

}
