/*
 * Writes a UML action expression as an XMI ActionExpression element, and registers the reading
 * rules that turn such an element back into a UActionExpression. When writing, the shared
 * idRegistry decides the form. The first write of an expression produces a full element with
 * xmi.id and language and body children, and marks the id as written. Every later write of the
 * same expression produces only an empty element carrying xmi.idref. The rule method configures
 * the shared digester and uses ExpressionWriter.addLanguageAndBodyRules for the child text
 * elements.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UActionExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * XMI出力用アクション式クラス。
 *
 */
public class ActionExpressionWriter extends ExpressionWriter {

    ///////////////////////////////////////////////////
    // ActionExpressionWriter

    /**
     * アクション式を書き込みます。
     *
     * @param expression アクション式
     * @throws SAXException 出力例外
     */
    public static void writeActionExpression(UActionExpression expression)
            throws SAXException {

        //XmlType
        String name = "ActionExpression";

        //build atttributeslist
        AttributesImpl aList = new AttributesImpl();

        // Get ID
        String uid = idRegistry.getId(expression);
        // if element already written, add ref
        if (idRegistry.isWritten(uid)) {
            // A repeat encounter emits only a reference, so the content of each expression appears
            // once in the output.
            writer.addAttribute(aList, "xmi.idref", uid);
            writer.writeEmptyElement("org.omg.xmi.namespace.UML", name, aList);
            return;
        } else {
            // else add id, then write element
            writer.addAttribute(aList, "xmi.id", uid);
            // The id is marked written right after the start tag opens. Any write of the same
            // expression before that point would produce a second full element.
            writer.startElement("org.omg.xmi.namespace.UML", name, aList);

            // mark element as already written
            idRegistry.markWritten(uid);

            // write child properties
            // language
            String language = expression.getLanguage().toString();
            // An empty language string writes no child element. The child tags use the generic
            // Expression prefix, not ActionExpression.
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

    public static void addActionExpressionRules() {

        // Each ActionExpression element found while reading creates a new UActionExpression.
        digester.addObjectCreate(
            "!*/ActionExpression",
                UActionExpression.class);
        // xmi.id and xmi.idref both map onto the id property, so a reference element also yields
        // an object carrying the referenced id.
        digester.addSetProperties(
            "!*/ActionExpression",
            "xmi.id",
            "id");
        digester.addSetProperties(
            "!*/ActionExpression",
            "xmi.idref",
            "id");

        ExpressionWriter.addLanguageAndBodyRules("ActionExpression");

        // This pattern matches the Expression.language child that writeActionExpression nests
        // inside ActionExpression, and reads it as a UName.
        digester.addPropertyRule(
            "!*/ActionExpression/Expression.language",
            "language",
                UName.class);
        digester.addPropertyRule(
            "!*/ActionExpression/Expression.body",
            "body",
                UUninterpreted.class);
    }

}
