/*
 * Writes a UML time expression as an XMI TimeExpression element and registers the rules that
 * rebuild a UTimeExpression. Via the shared idRegistry, the first write is a full element with
 * xmi.id and non-empty language and body children, and marks the id. Later writes emit an empty
 * xmi.idref reference. The reading rules set id from either attribute and read the
 * Expression-prefixed children as UName and UUninterpreted.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UTimeExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * XMI出力用時間式クラス。
 *
 */
public class TimeExpressionWriter extends ExpressionWriter {

    public static void writeTimeExpression(UTimeExpression expression)
        throws SAXException {

        //XmlType
        String name = "TimeExpression";

        //build atttributeslist
        AttributesImpl aList = new AttributesImpl();

        // Get ID
        String uid = idRegistry.getId(expression);
        // if element already written, add ref
        if (idRegistry.isWritten(uid)) {
            // Since the expression was written before, only its id reference is emitted.
            writer.addAttribute(aList, "xmi.idref", uid);
            writer.writeEmptyElement("org.omg.xmi.namespace.UML", name, aList);
            return;
        } else {
            // else add id, then write element
            writer.addAttribute(aList, "xmi.id", uid);
            // The id is marked right after the start tag, so any later call for this expression
            // takes the reference branch.
            writer.startElement("org.omg.xmi.namespace.UML", name, aList);

            // mark element as already written
            idRegistry.markWritten(uid);

            // write child properties
            // language
            String language = expression.getLanguage().toString();
            // An empty language or body string writes no child element.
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

    public static void addTimeExpressionRules() {

        digester.addObjectCreate(
            "!*/TimeExpression",
            UTimeExpression.class);
        // Definition and reference attributes both set id on the new object.
        digester.addSetProperties(
            "!*/TimeExpression",
            "xmi.id",
            "id");
        digester.addSetProperties(
            "!*/TimeExpression",
            "xmi.idref",
            "id");

        // Registers the name-prefixed TimeExpression.language and TimeExpression.body patterns.
        // The Expression-prefixed children from the writer are matched by the rules that follow.
        ExpressionWriter.addLanguageAndBodyRules("TimeExpression");

        digester.addPropertyRule(
            "!*/TimeExpression/Expression.language",
            "language",
            UName.class);
        digester.addPropertyRule(
            "!*/TimeExpression/Expression.body",
            "body",
            UUninterpreted.class);
    }

}
