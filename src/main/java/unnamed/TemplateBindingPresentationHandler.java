/*
 * Writes and reads a template binding presentation as XMI. On top of the binary relation line,
 * writeChildren emits the optional bound-info label inside a
 * TemplateBindingPresentation.boundInfoPresentation wrapper. registerRules passes the label found
 * in that wrapper to setBoundInfoPresentation.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITemplateBindingPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TemplateBindingPresentation;

import org.xml.sax.SAXException;

/**
 * TemplateBindingPresentationのXMI出力・読み込み担当。
 */
public class TemplateBindingPresentationHandler
    extends BinaryRelationPresentationHandler {

    private ITemplateBindingPresentation templateBinding;

    /**
     * コンストラクタ。
     */
    public TemplateBindingPresentationHandler() {

    }

    /**
     * コンストラクタ。出力時に使用します。
     *
     * @param t ITemplateBindingPresentation
     */
    public TemplateBindingPresentationHandler(ITemplateBindingPresentation t) {
        super(t);
        elementName = "TemplateBindingPresentation";
        templateBinding = t;
    }

    // writeChildren /////////////////////////////////////////////////

    @Override
    public void writeChildren() throws SAXException {

        super.writeChildren();

        // The start and end calls both build the wrapper name from this suffix, so they stay
        // paired. The rule in registerRules spells the name out in full and must change with it.
        String tagName = "boundInfoPresentation";
        ILabelPresentation boundInfoPresentation =
            templateBinding.getBoundInfoPresentation();
        if (boundInfoPresentation != null) {

            // This wrapper uses the org.omg.xmi.namespace.UML namespace, unlike the other
            // handlers, and the label goes through XmiWriterBase.writePresentation with the
            // LabelPresentation tag.
            writer.startElement
                ("org.omg.xmi.namespace.UML", "TemplateBindingPresentation." + tagName);                  
            XmiWriterBase.writePresentation(boundInfoPresentation, "LabelPresentation");
            writer.endElement
                ("org.omg.xmi.namespace.UML", "TemplateBindingPresentation." + tagName);  
        }
    }

    // registerGeneratedRules ////////////////////////////////////////////////

    public static void registerRules() {

        DigesterRules.addObjectCreate
            ("!*/TemplateBindingPresentation",
             TemplateBindingPresentation.class);

        XmiWriterBase.addBaseRules("TemplateBindingPresentation");
        EdgePresentationWriter.addPropertyRules("TemplateBindingPresentation");
        BinaryRelationPresentationHandler.registerLineProperties("TemplateBindingPresentation");

        // Passes the label built inside the wrapper to the binding; if the input has no wrapper,
        // the setter is not called.
        DigesterRules.addSetNext
            ("!*/TemplateBindingPresentation.boundInfoPresentation/?",
             "setBoundInfoPresentation",
             ILabelPresentation.class.getName());
    }

}
