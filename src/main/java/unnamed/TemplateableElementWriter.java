/*
 * Maps the TemplateableElement element and shares its field rules with other writers.
 * registerRules creates a UTemplateableElementImp and calls registerTemplateable with its own tag;
 * any writer can pass its own tag to get the same templateBinding and owned-signature rules.
 * writeChildren writes the bindings in full and the owned signature as an idref, after the
 * inherited children.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElementImp;

import java.util.List;

import org.xml.sax.SAXException;

public class TemplateableElementWriter extends ElementHandler {
    private UTemplateableElement templateableElement;

    public TemplateableElementWriter(UTemplateableElement templateableElement) {
        super(templateableElement);
        this.templateableElement = templateableElement;
        elementName = "TemplateableElement";
    }

    public static void registerRules() {
        // create object
        digester.addObjectCreate("!*/TemplateableElement", UTemplateableElementImp.class);

        ElementHandler.registerType("TemplateableElement");
        registerTemplateable("TemplateableElement");
    }

    /** Registers the templateable fields under the element tag of a subclass. */
    public static void registerTemplateable(String tag) {
        // fields
        digester.addSetNext("!*/" + tag + ".templateBinding/?", "addTemplateBinding",
                UTemplateBinding.class.getName());
        // This tag part, ownedTemplateSignatrue, must match the name writeChildren writes, or
        // files written by this class could not be read back.
        digester.addSetNext("!*/" + tag + ".ownedTemplateSignatrue/?", "setOwnedTemplateSignature",
                UTemplateSignature.class.getName());
    }

    /**
     * The fields follow the inherited children, bindings first and then the signature.
     */
    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        String base = "TemplateableElement";
        String name = "";

        // templateBinding
        List bindings = templateableElement.getTemplateBinding();
        // A null bindings list writes nothing; an empty one is passed to writeElements.
        name = "templateBinding";
        if (bindings != null) {
            writeElements(bindings, "org.omg.xmi.namespace.UML", base, name);
        }

        // ownedTemplateSignatrue
        name = "ownedTemplateSignatrue";
        // The owned signature is written only as an idref tagged TemplateSignature, never nested.
        UTemplateSignature sig = templateableElement.getOwnedTemplateSignature();
        if (sig != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML", base + "." + name);
            XmiWriterBase.writeIdref(sig, "TemplateSignature");
            XmiWriter.endElement("org.omg.xmi.namespace.UML", base + "." + name);
        }
    }
}
