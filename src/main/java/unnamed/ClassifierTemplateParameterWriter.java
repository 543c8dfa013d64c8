/*
 * Writes a classifier template parameter as an XMI ClassifierTemplateParameter element, adding
 * allowSubstitutable to the inherited template-parameter attributes. It also registers the rules
 * that read the element back.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameterImp;

import org.xml.sax.helpers.AttributesImpl;

public class ClassifierTemplateParameterWriter extends TemplateParameterElement {
    private UClassifierTemplateParameter classifierTemplateParameter;
    public ClassifierTemplateParameterWriter(UClassifierTemplateParameter model) {
        super(model);
        classifierTemplateParameter = model;
        elementName = "ClassifierTemplateParameter";
    }

    @Override
    protected void writeAttributes(AttributesImpl atts) {
        super.writeAttributes(atts);
        // The boolean is written as "true" or "false", and addSubstitutableRule maps the same
        // attribute name back to the allowSubstitutable property when parsing.
        String ss = String.valueOf(classifierTemplateParameter.allowSubstitutable());
        XmiWriter.addXmiAttribute(atts, "allowSubstitutable", ss);
    }

    public static void registerRules() {
        DigesterRules.addObjectCreate("!*/ClassifierTemplateParameter", UClassifierTemplateParameterImp.class);
        ElementHandler.registerType("ClassifierTemplateParameter");
        TemplateParameterElement.addTemplateParameterRules("ClassifierTemplateParameter");
        addSubstitutableRule("ClassifierTemplateParameter");
    }
    public static void addSubstitutableRule(String base) {
        base = "!*/" + base;
        DigesterRules.addSetProperties(base, "allowSubstitutable", "allowSubstitutable");
    }
}
