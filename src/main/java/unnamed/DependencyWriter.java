/*
 * Maps ParameterableElement XMI elements to UParameterableElementImp objects when reading, and
 * writes a parameterable element's template links when exporting. The static methods register the
 * reading rules once. registerDependency takes the tag as a parameter, so the same link rules can
 * be attached under another element name. When writing, the ModelElement children from
 * ElementHandler come first, followed by the actualInv and defaultInv lists and, when one is set,
 * an owningParameter reference.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElementImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;

import java.util.List;

import org.xml.sax.SAXException;

/**
 * ParameterableElementを保存するクラス.<p>
 *
 */
public class DependencyWriter extends ElementHandler {
    /**
     * Same object as the one passed to the superclass, kept under its narrower type so the
     * template getters can be called without casts.
     */
    private UParameterableElement parameterableElement;

    public DependencyWriter(UParameterableElement parameterableElement) {
        super(parameterableElement);
        this.parameterableElement = parameterableElement;
        // Replaces the ModelElement name set by the superclass constructor, so writeReferences
        // writes this element under the ParameterableElement name.
        elementName = "ParameterableElement";
    }

    /**
     * DigesterRulesを登録します.
     */
    public static void registerParameterableElementRules() {
        DigesterRules.addObjectCreate("!*/ParameterableElement", UParameterableElementImp.class);

        ElementHandler.registerType("ParameterableElement");
        // Adds the link rules for this tag. A subclass can call registerDependency with its own
        // tag to get the same rules.
        registerDependency("ParameterableElement");
    }

    /** Registers the parameterable element links under the element tag (also a subclass's). */
    public static void registerDependency(String tag) {
        DigesterRules.addSetNext("!*/" + tag + ".actualInv/?",
            "addActualInv", UTemplateParameterSubstition.class.getName());
        DigesterRules.addSetNext("!*/" + tag + ".defaultInv/?",
            "addDefaultInv", UTemplateParameter.class.getName());

        DigesterRules.addSetNext("!*/" + tag + ".owningSubstition/?",
            "setOwningSubstition", UTemplateParameterSubstition.class.getName());
        DigesterRules.addSetNext("!*/" + tag + ".owningParameter/?",
            "setOwningParameter", UTemplateParameter.class.getName());
        DigesterRules.addSetNext("!*/" + tag + ".owningDefault/?",
            "setOwningDefault", UTemplateParameter.class.getName());
    }

    @Override
    public void writeChildren() throws SAXException {
        // Writes the inherited ModelElement children first, so they come before the template links
        // in the output.
        super.writeChildren();

        String owner = "ParameterableElement";

        List actualInv = parameterableElement.getActualInv();
        String actualInvTag = "actualInv";
        // A null list writes nothing, while a non-null list goes to writeList whatever its size.
        if (actualInv != null) {
            writeList(actualInv, "org.omg.xmi.namespace.UML", owner, actualInvTag);
        }

        List defaultInv = parameterableElement.getDefaultInv();
        String defaultInvTag = "defaultInv";
        if (defaultInv != null) {
            writeList(defaultInv, "org.omg.xmi.namespace.UML", owner, defaultInvTag);
        }

        String owningParameterTag = "owningParameter";
        UTemplateParameter owningParameter = parameterableElement.getOwningParameter();
        if (owningParameter != null) {
            XmiWriter.startTag("org.omg.xmi.namespace.UML", owner + "." + owningParameterTag);
            // Written through XmiWriterBase with the TemplateParameter tag, rather than
            // through writeElement.
            XmiWriterBase.writeIdref(owningParameter, "TemplateParameter");
            XmiWriter.endTag("org.omg.xmi.namespace.UML", owner + "." + owningParameterTag);
        }
    }
}
