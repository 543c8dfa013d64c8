/*
 * Writes a UML procedure expression as an XMI ProcedureExpression element and registers the rules
 * that read it back into a UProcedureExpression. Through the shared idRegistry, the first write
 * yields a full element with xmi.id and optional language and body children, and marks the id. Any
 * later write yields an empty xmi.idref reference. The reading rules set id from either attribute
 * and take the language and body from the Expression-prefixed children.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UProcedureExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * XMI出力用手続き式クラス。
 *
 */
public class ProcedureExpressionWriter extends ExpressionWriter {

    public static void writeProcedureExpression(UProcedureExpression expression)
        throws SAXException {

        //XmlType
        String name = "ProcedureExpression";

        //build atttributeslist
        AttributesImpl aList = new AttributesImpl();

        // Get ID
        String uid = idRegistry.getId(expression);
        // if element already written, add ref
        if (idRegistry.isWritten(uid)) {
            // A repeated expression is emitted as a reference, so its content is written once.
            writer.addAttribute(aList, "xmi.idref", uid);
            writer.writeEmptyElement("org.omg.xmi.namespace.UML", name, aList);
            return;
        } else {
            // else add id, then write element
            writer.addAttribute(aList, "xmi.id", uid);
            // The id is marked immediately after the start tag, ahead of the children.
            writer.startElement("org.omg.xmi.namespace.UML", name, aList);

            // mark element as already written
            idRegistry.markWritten(uid);

            // write child properties
            // language
            String language = expression.getLanguage().toString();
            // Language and body children are left out when their strings are empty.
            if (language != null && language.length() > 0) {
                writer.writeTextElement(
                    "org.omg.xmi.namespace.UML",
                    "Expression.language",
                    language);
            }

            // body
            String body = expression.getBody().toString();
            if (body != null && body.length() > 0) {
                writer.writeTextElement("org.omg.xmi.namespace.UML", "Expression.body", body);
            }

            writer.endElement("org.omg.xmi.namespace.UML", name);
        }
    }

    ///////////////////////////////////////////////////
    // rules

    public static void addProcedureExpressionRules() {

        digester.addObjectCreate(
            "!*/ProcedureExpression",
            UProcedureExpression.class);
        // xmi.id and xmi.idref both fill the id property of the created object.
        digester.addSetProperties(
            "!*/ProcedureExpression",
            "xmi.id",
            "id");
        digester.addSetProperties(
            "!*/ProcedureExpression",
            "xmi.idref",
            "id");

        // Adds patterns for ProcedureExpression.language and ProcedureExpression.body. The
        // writer's Expression-prefixed children are matched by the two rules below.
        ExpressionWriter.addLanguageAndBodyRules("ProcedureExpression");

        digester.addPropertyRule(
            "!*/ProcedureExpression/Expression.language",
            "language",
            UName.class);
        digester.addPropertyRule(
            "!*/ProcedureExpression/Expression.body",
            "body",
            UUninterpreted.class);
    }

}
