/*
 * Writes and reads an entry point presentation as XMI. On output, writeChildren first emits what
 * the pseudo state writer emits, then wraps the optional name label in an
 * EntryPointPresentation.namePresentation element. On input, registerRules builds the object from
 * the tag and uses the same wrapper name to hand the nested label to setNamePresentation.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.EntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

import org.xml.sax.SAXException;

/**
 * EntryPointPresentationのXMI出力・読み込み担当。
 */
public class EntryPointPresentationHandler
    extends PseudoStatePresentationWriter {

    /**
     * Only the output constructor sets this; a handler made with the no-argument constructor
     * leaves it null, so only an output-built handler can run writeChildren.
     */
    private IEntryPointPresentation entryPoint;

    /**
     * コンストラクタ。
     */
    public EntryPointPresentationHandler() {

    }

    /**
     * コンストラクタ。出力時に使用します。
     *
     * @param e IEntryPointPresentation
     */
    public EntryPointPresentationHandler(IEntryPointPresentation e) {
        super(e);
        elementName = "EntryPointPresentation";
        entryPoint = e;
    }

    // writeChildren /////////////////////////////////////////////////

    @Override
    public void writeChildren() throws SAXException {

        super.writeChildren();

        ILabelPresentation namePresentation =
            entryPoint.getNamePresentation();
        // Without a name label no wrapper is written at all, so on input setNamePresentation is
        // simply never called.
        if (namePresentation != null) {

            writer.startElement
                ("http://modeler.example/namespace/", "EntryPointPresentation.namePresentation");
            XmiUtil.elementChanged(namePresentation);
            writer.endElement
                ("http://modeler.example/namespace/", "EntryPointPresentation.namePresentation");
        }
    }

    // registerGeneratedRules ////////////////////////////////////////////////

    public static void registerRules() {

        DigesterRules.addObjectCreate("!*/EntryPointPresentation",
                                EntryPointPresentation.class);

        XmiWriterBase.addBaseRules("EntryPointPresentation");
        EdgePresentationWriter.addPropertyRules("EntryPointPresentation");
        ImageDigesterRules.addSizeProperties("EntryPointPresentation");
        LabelPresentationWriter.registerProperties("EntryPointPresentation");

        // The wrapper name must match the one writeChildren writes; the trailing ? stands for the
        // label element nested inside the wrapper.
        DigesterRules.addSetNext
            ("!*/EntryPointPresentation.namePresentation/?",
             "setNamePresentation",
             ILabelPresentation.class.getName());
    }

}
