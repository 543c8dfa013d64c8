/*
 * Writes a UML template parameter with its formal-inverse substitutions, signature, owned
 * parametered element and default, and registers the read rules for these links under a chosen
 * tag. Each link is written only when present. The default takes one of two shapes depending on
 * its runtime type, and the read side registers one rule per shape. Output order is formalInv,
 * signature, owned element, then default.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

import java.util.List;

import org.xml.sax.SAXException;

/**
 *テンプレートパラメータエレメントを扱うクラス
 *
 */
public class TemplateParameterElement extends ElementHandler {

    private UTemplateParameter templateParameter;

    public TemplateParameterElement(UTemplateParameter templateParameter) {
        super(templateParameter);
        this.templateParameter = templateParameter;
        elementName = "TemplateParameter";
    }

    /**
     * クラス固有のルールを追加します
     */
    public static void addRules() {
        digester.addObjectCreate("!*/TemplateParameter",
                UTemplateParameterImp.class);
        ElementHandler.registerType("TemplateParameter");
        addTemplateParameterRules("TemplateParameter");
    }

    /**
     * テンプレートパラメータ共通のルールを、指定したタグ (サブクラスの要素名) の下に追加します
     */
    public static void addTemplateParameterRules(String tag) {
        // formalInv entries reach addFormalInv one at a time, mirroring the list that
        // writeChildren writes.
        digester.addSetNext("!*/" + tag + ".formalInv/?",
                "addFormalInv",
                UTemplateParameterSubstition.class.getName());
        digester.addSetNext("!*/" + tag + ".signature/?",
                "setSignature", UTemplateSignature.class.getName());
        digester.addSetNext(
                "!*/" + tag + ".ownedParameteredElement/?",
                "setOwnedParameteredElement",
                UParameterableElement.class.getName());
        digester.addSetNext(
                "!*/" + tag + ".default/?",
                "setDefault", UParameterableElement.class.getName());
        // Same method name as the rule above but with UExpression as the parameter type, so an
        // expression default and an element default both end up in setDefault.
        digester.addSetNext(
                "!*/" + tag + ".defaultExpressionValue/?",
                "setDefault", UExpression.class.getName());
    }

    /**
     * 参照も含めて全ての子要素を出力します
     */
    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        String ns = "org.omg.xmi.namespace.UML";
        String elementName = "TemplateParameter";
        List l;
        String propName = null;
        //プロパティの列挙
        l = templateParameter.getFormalInv();
        propName = "formalInv";
        // A null list writes nothing; an empty one is still passed to writeElements.
        if (l != null) {
            writeElements(l, ns, elementName, propName);
        }

        UTemplateSignature signature;
        propName = "signature";
        signature = templateParameter.getSignatrue();
        if (signature != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML",
                    elementName + "." + propName);
            XmiWriterBase.writeIdref(signature, "TemplateSignature");
            XmiWriter.endElement("org.omg.xmi.namespace.UML",
                    elementName + "." + propName);
        }
        // The owned element is written as an idref typed ParameterableElement inside
        // TemplateParameter.ownedParameteredElement.
        UParameterableElement element;
        propName = "ownedParameteredElement";
        element = templateParameter.getOwnedParameteredElement();
        if (element != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML",
                    elementName + "." + propName);
            XmiWriterBase.writeIdref(element, "ParameterableElement");
            XmiWriter.endElement("org.omg.xmi.namespace.UML",
                    elementName + "." + propName);
        }
        propName = "default";
        // The same variable is reused for the default once the owned element has been written.
        element = templateParameter.getDefault();
        if (element != null) {
            // An expression default is written under defaultExpressionValue only when its body
            // object is non-null and that body's text is non-null and non-empty. Otherwise no
            // default element appears at all; for example, an expression whose body text is ""
            // produces nothing.
            if (element instanceof UExpression) {
                if (((UExpression) element).getBody() != null) {
                    String value = ((UExpression) element).getBody().getBody();
                    if (value != null && !value.equals("")) {
                        XmiWriter.startElement(
                                "org.omg.xmi.namespace.UML",
                                elementName
                                        + ".defaultExpressionValue");
                        ExpressionWriter
                                .writeExpression((UExpression) element);
                        XmiWriter.endElement(
                                "org.omg.xmi.namespace.UML",
                                elementName
                                        + ".defaultExpressionValue");
                    }
                }
            } else {
                // Any other default is written as an idref typed ParameterableElement inside
                // TemplateParameter.default.
                XmiWriter.startElement("org.omg.xmi.namespace.UML",
                        elementName + "." + propName);
                XmiWriterBase.writeIdref(element,
                        "ParameterableElement");
                XmiWriter.endElement("org.omg.xmi.namespace.UML",
                        elementName + "." + propName);
            }
        }
    }

}
