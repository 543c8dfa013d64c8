/*
 * Writes a UML template binding after the inherited relationship output: first its parameter
 * substitutions as a list, then its bound element and signature as idrefs, each only when
 * non-null. addRules registers creation and three addSetNext rules whose property names match the
 * written elements. On read, substitutions go to addParameterSubstition, the bound element to
 * setBoundElement and the signature to setSignature.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBindingImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;

import java.util.List;

import org.xml.sax.SAXException;

/**
 *テンプレート結びつけエレメントを扱うクラス
 *
 */
public class TemplateBindingElement extends RelationshipElement {

    private UTemplateBinding templateBinding;

    public TemplateBindingElement(UTemplateBinding templateBinding) {
        super(templateBinding);
        this.templateBinding = templateBinding;
        elementName = "TemplateBinding";
    }

    public static void addRules() {
        digester.addObjectCreate("!*/TemplateBinding",
                UTemplateBindingImp.class);
        ElementHandler.registerType("TemplateBinding");
        RelationshipElement.registerType("TemplateBinding");
        digester.addSetNext(
                "!*/TemplateBinding.parameterSubstition/?",
                "addParameterSubstition",
                UTemplateParameterSubstition.class.getName());
        digester.addSetNext("!*/TemplateBinding.boundElement/?",
                "setBoundElement", UTemplateableElement.class.getName());
        digester.addSetNext("!*/TemplateBinding.signature/?",
                "setSignature", UTemplateSignature.class.getName());
    }

    /**
     * 参照も含めて全ての子要素を出力します
     */
    @Override
    public void writeChildren() throws SAXException {
        // The inherited relationship output comes first, so these children follow it.
        super.writeChildren();
        String ns = "org.omg.xmi.namespace.UML";
        String elementName = "TemplateBinding";
        List l;
        String propName;
        // A null list writes nothing; any other list, even an empty one, is passed to
        // writeElements.
        l = templateBinding.getParameterSubstition();
        propName = "parameterSubstition";
        if (l != null) {
            writeElements(l,
                    ns, elementName,
                    propName);
        }

        UTemplateableElement element;
        // The bound element is written as an idref typed TemplateableElement, wrapped in
        // TemplateBinding.boundElement.
        element = templateBinding.getBoundElement();
        propName = "boundElement";
        if (element != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML",
                    elementName + "." + propName);
            XmiWriterBase.writeIdref(element,
                    "TemplateableElement");
            XmiWriter.endElement("org.omg.xmi.namespace.UML",
                    elementName + "." + propName);
        }

        UTemplateSignature signature;
        propName = "signature";
        // A null signature writes no element; otherwise it is an idref typed TemplateSignature
        // inside TemplateBinding.signature.
        signature = templateBinding.getSignature();
        if (signature != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML",
                    elementName + "." + propName);
            XmiWriterBase.writeIdref(signature,
                    "TemplateSignature");
            XmiWriter.endElement("org.omg.xmi.namespace.UML",
                    elementName + "." + propName);
        }
    }

}
