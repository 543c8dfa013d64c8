/*
 * Writes a UML template parameter substitution, with its actual values, template binding and
 * formal parameter, and registers read rules that rebuild them. Actual values arrive as one list
 * that mixes expressions and parameterable elements. writeChildren splits that list, writing
 * elements under actual and expressions under expressionActual. The binding and formal parameter
 * are written as idrefs and read back through setTemplateBinding and setFormal.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstitionImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

/**
 *テンプレートパラメータ置換エレメントクラス
 *
 */
public class TemplateParameterSubstitionElement extends ElementHandler {

    private UTemplateParameterSubstition templateParameterSubstition;

    public TemplateParameterSubstitionElement(
            UTemplateParameterSubstition templateParameterSubstition) {
        super(templateParameterSubstition);
        this.templateParameterSubstition = templateParameterSubstition;
        elementName = "TemplateParameterSubstition";
    }

    public static void addRules() {
        digester.addObjectCreate("!*/TemplateParameterSubstition",
                UTemplateParameterSubstitionImp.class);
        ElementHandler.registerType("TemplateParameterSubstition");
        digester.addSetNext("!*/TemplateParameterSubstition.actual/?",
                "addActual", UParameterableElement.class.getName());
        // Expressions and elements both come back through addActual; only the registered parameter
        // type differs.
        digester.addSetNext("!*/TemplateParameterSubstition.expressionActual/?", "addActual",
                UExpression.class.getName());
        digester.addSetNext("!*/TemplateParameterSubstition.templateBinding/?",
                "setTemplateBinding",
                UTemplateBinding.class.getName());
        digester.addSetNext("!*/TemplateParameterSubstition.formal/?",
                "setFormal", UTemplateParameter.class.getName());
    }

    /**
     * 参照も含めて全ての子要素を出力します
     */
    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        String ns = "org.omg.xmi.namespace.UML";
        String elementName = "TemplateParameterSubstition";
        List l;
        String propName;
        // The list is iterated directly, so getActual must return a list here, even an empty one.
        l = templateParameterSubstition.getActual();
        List<Object> pList = new ArrayList<Object>();
        List<UExpression> eList = new ArrayList<UExpression>();
        //式とそれ以外に分割する
        for (Iterator i = l.iterator(); i.hasNext();) {
            Object object = i.next();
            // Entries are split by runtime type: UExpression entries go to eList, keeping their
            // order, and everything else goes to pList.
            if(object instanceof UExpression){
                eList.add((UExpression)object);
                continue;
            }
            pList.add(object);
        }
        propName = "actual";
        if (pList != null) {
            writeElements(pList, ns, elementName, propName);
        }
        //先頭の式のみ出力する
        if(eList != null && !eList.isEmpty()){
            // For example, actuals [a classifier, expression "int", expression "long"] give the
            // classifier under actual and "int" under expressionActual, while "long" is not
            // written. A first expression with null or empty body text writes nothing.
            UExpression exp =  eList.get(0);
            if(exp.getBody()!= null){
                String ExpStr = exp.getBody().getBody();
                if(ExpStr != null && !ExpStr.equals("")){
                    XmiWriter.startElement(ns,
                            elementName+".expressionActual");
                    ExpressionWriter.writeExpression(eList.get(0));
                    XmiWriter.endElement(ns,
                            elementName+".expressionActual");
                }
            }
        }
        UTemplateBinding binding;
        propName = "templateBinding";
        // The binding and the formal parameter are each written as an idref only when set, typed
        // TemplateBinding and TemplateParameter.
        binding = templateParameterSubstition.getTemplateBinding();
        if (binding != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML",
                    elementName + "." + propName);
            XmiWriterBase.writeIdref(binding,
                    "TemplateBinding");
            XmiWriter.endElement("org.omg.xmi.namespace.UML",
                    elementName + "." + propName);
        }

        UTemplateParameter parameter;
        propName = "formal";
        parameter = templateParameterSubstition.getFormal();
        if (parameter != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML",
                    elementName + "." + propName);
            XmiWriterBase.writeIdref(parameter,
                    "TemplateParameter");
            XmiWriter.endElement("org.omg.xmi.namespace.UML",
                    elementName + "." + propName);
        }
    }
}
