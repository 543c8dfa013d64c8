/*
 * Maps the XMI Action element to a UAction model object in both directions. addDigesterRules
 * registers reading rules for the element and for each of its roles. addActionRules adds the two
 * attribute mappings that subclasses reuse under their own element names. The write methods emit
 * attributes and then role children: expression roles are written inline, while operation,
 * actionSequence, signal and instantiation are written as id references wrapped in Action.<role>
 * elements. Subclasses call super.writeChildren, so their output begins with these roles.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UActionImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UActionSequence;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UArgument;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UActionExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UIterationExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UObjectSetExpression;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ActionXmlHandler extends ElementHandler {
    /**
     * Typed view of the handled element, so the UAction-specific getters used below need no casts.
     */
    private UAction action;
    public ActionXmlHandler(UAction action) {
        super(action);
        this.action = action;
        elementName = "Action";
    }

    /**
     * Subclasses with their own element names call addActionRules directly. The Action.* role
     * patterns are registered only here, and subclass writers emit the same Action.* role names
     * through the inherited writeChildren.
     */
    public static void addDigesterRules() {
        DigesterRules.addObjectCreate("!*/Action", UActionImp.class);
        ElementHandler.registerType("Action");
        addActionRules("Action");
        DigesterRules.addSetNext("!*/Action.recurrence/?",
                "setRecurrence",
                UIterationExpression.class.getName());
        DigesterRules.addSetNext("!*/Action.script/?",
                "setScript",
                UActionExpression.class.getName());
        DigesterRules.addSetNext("!*/Action.target/?",
                "setTarget",
                UObjectSetExpression.class.getName());
        DigesterRules.addSetNext("!*/Action.actualArgument/?",
                "addActualArgument",
                UArgument.class.getName());
        DigesterRules.addSetNext("!*/Action.operation/?",
                "setOperation",
                UOperation.class.getName());
        // The same pattern also gets an inverse rule naming addOperationInv with type UAction, the
        // reverse direction of setOperation.
        DigesterRules.addInverseSetNext("!*/Action.operation/?",
                "addOperationInv",
                UAction.class.getName());
        // The XML role is actionSequence but the model setter is setActionInv, which writeChildren
        // reads back through getActionInv.
        DigesterRules.addSetNext("!*/Action.actionSequence/?",
                "setActionInv",
                UActionSequence.class.getName());
        DigesterRules.addSetNext("!*/Action.signal/?",
                "setSignal",
                USignal.class.getName());
        DigesterRules.addSetNext("!*/Action.instantiation/?",
                "setInstantiation",
                UClassifier.class.getName());
    }

    public static void addActionRules(String name) {
        String path = "!*/" + name;
        DigesterRules.addSetProperties(path,
                "isAsynchronous", "asynchronous");
        DigesterRules.addSetProperties(path,
                "actionType", "actionType");
    }

    @Override
    protected void writeAttributes(AttributesImpl attrs) {
        super.writeAttributes(attrs);
        // String.valueOf on the boolean yields the text "true" or "false".
        String attr = String.valueOf(action.isAsynchronous());
        XmiWriter.addAttribute(attrs, "isAsynchronous", attr);
        attr = String.valueOf(action.getActionType());
        XmiWriter.addAttribute(attrs, "actionType", attr);
    }

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        String className = "Action";
        String relName;
        UIterationExpression expr = action.getRecurrence();
        // The recurrence, like script and target below, is written only when the expression, its
        // body and the body text are all non-null and the text is non-empty; for example a body
        // whose text is "" produces no Action.recurrence element.
        if (expr != null && expr.getBody() != null) {
            String body = expr.getBody().getBody();
            if (body != null && body.length() > 0) {
                XmiWriter.startElement("org.omg.xmi.namespace.UML",
                        className + "." + "recurrence");
                // The wrapper element is opened before the expression writer runs and closed after
                // it, so the expression lands inside Action.recurrence.
                IterationExpressionWriter.writeIterationExpression(expr);
                XmiWriter.endElement("org.omg.xmi.namespace.UML",
                        className + "." + "recurrence");
            }
        }
        UActionExpression ae = action.getScript();
        if (ae != null && ae.getBody() != null) {
            String body = ae.getBody().getBody();
            if (body != null && body.length() > 0) {
                XmiWriter.startElement("org.omg.xmi.namespace.UML",
                        className + "." + "script");
                ActionExpressionWriter.writeActionExpression(ae);
                XmiWriter.endElement("org.omg.xmi.namespace.UML",
                        className + "." + "script");
            }
        }
        UObjectSetExpression oe = action.getTarget();
        if (oe != null && oe.getBody() != null) {
            String body = oe.getBody().getBody();
            if (body != null && body.length() > 0) {
                XmiWriter.startElement("org.omg.xmi.namespace.UML",
                        className + "." + "target");
                ObjectSetExpressionWriter.writeObjectSetExpression(oe);
                XmiWriter.endElement("org.omg.xmi.namespace.UML",
                        className + "." + "target");
            }
        }
        List elems;
        relName = "actualArgument";
        elems = action.getActualArguments();
        if (elems != null) {
            // Arguments are written as owned elements, unlike the single-valued roles that
            // follow.
            writeContents(elems, "org.omg.xmi.namespace.UML",
                    className, relName);
        }

        // From here on, single-valued roles are written as an id reference inside an Action.<role>
        // element, and nothing at all when the value is null. The cast fixes the type passed to
        // writeIdref.
        relName = "operation";
        Object elem = action.getOperation();
        if (elem != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML",
                    className + "." + relName);
            XmiWriterBase.writeIdref((UOperation) elem, "Operation");
            XmiWriter.endElement("org.omg.xmi.namespace.UML",
                    className + "." + relName);
        }
        relName = "actionSequence";
        // The owning sequence is read through getActionInv and written as a reference with the
        // type name ActionSequence.
        elem = action.getActionInv();
        if (elem != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML",
                    className + "." + relName);
            XmiWriterBase.writeIdref((UActionSequence) elem, "ActionSequence");
            XmiWriter.endElement("org.omg.xmi.namespace.UML",
                    className + "." + relName);
        }
        relName = "signal";
        elem = action.getSignal();
        if (elem != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML",
                    className + "." + relName);
            XmiWriterBase.writeIdref((USignal) elem, "Signal");
            XmiWriter.endElement("org.omg.xmi.namespace.UML",
                    className + "." + relName);
        }
        relName = "instantiation";
        elem = action.getInstantiation();
        if (elem != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML",
                    className + "." + relName);
            // Instantiation is typed as UClassifier and referenced with the generic type name
            // Classifier.
            XmiWriterBase.writeIdref((UClassifier) elem, "Classifier");
            XmiWriter.endElement("org.omg.xmi.namespace.UML",
                    className + "." + relName);
        }
    }
}
