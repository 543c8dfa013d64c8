/*
 * Writes a UML boolean expression as an XMI BooleanExpression element and registers the matching
 * reading rules. The shared idRegistry makes the first write a full element with xmi.id and
 * Expression.language and Expression.body children, and later writes empty xmi.idref references.
 * When anonymizing is on, the body is replaced by a generated name from the shared ElementCounter.
 * Bodies that isKeywordBody recognizes as constraint keywords are left unchanged.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.ElementCounter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UBooleanExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * XMI出力用ブール式クラス。
 *
 */
public class BooleanExpressionWriter extends ExpressionWriter {

    ///////////////////////////////////////////////////
    // BooleanExpressionWriter

    /**
     * ブール式を書き込みます。
     *
     * @param expression ブール式
     * @throws SAXException 出力例外
     */
    public static void writeBooleanExpression(UBooleanExpression expression)
            throws SAXException {

        //XmlType
        String name = "BooleanExpression";

        //build atttributeslist
        AttributesImpl aList = new AttributesImpl();

        // Get ID
        String uid = idRegistry.getId(expression);
        aList.clear();
        // if element already written, add ref
        if (idRegistry.isWritten(uid)) {
            // A repeat write emits only a reference element, so the body, and any anonymized name,
            // is produced once per expression.
            writer.addAttribute(aList, "xmi.idref", uid);
            writer.writeEmptyElement("org.omg.xmi.namespace.UML", name, aList);
            return;
        } else {
            // else add id, then write element
            writer.addAttribute(aList, "xmi.id", uid);
            writer.startElement("org.omg.xmi.namespace.UML", name, aList);

            // mark element as already written
            idRegistry.markWritten(uid);

            // write child properties
            // language
            String language = expression.getLanguage().toString();
            if (language != null && language.length() > 0) {
                writer.writeTextElement("org.omg.xmi.namespace.UML",
                                 "Expression.language", language);
            }

            // body
            String body = expression.getBody().toString();
            // For example, with anonymizing on and ElementCounter.count at 5, a body "x > 0"
            // becomes "element5" and the counter moves to 6. A body "NOT NULL" stays as it is and
            // the counter does not move.
            if (body != null && !body.equals("")) {
                // keyword bodies are kept even when anonymizing
                if (isAnonymizing() && !isKeywordBody(expression)) {
                    // The counter is a static field also advanced by ExpressionWriter, so
                    // generated numbers run across both kinds of expression.
                    body = "element" + ElementCounter.count++;
                }
            }
            // The body check runs after any replacement. A generated name is always non-empty, so
            // it is always written.
            if (body != null && body.length() > 0) {
                writer.writeTextElement("org.omg.xmi.namespace.UML",
                                 "Expression.body", body);
            }

            writer.endElement("org.omg.xmi.namespace.UML", name);
        }
    }

    /**
     * Compares the body with exact, case-sensitive equality against six fixed strings, so "not
     * null" or "UNIQUE " (with a trailing space) is not a keyword. This helper reads the body from
     * the expression rather than from the possibly replaced local copy.
     */
    private static boolean isKeywordBody(UBooleanExpression expression) {
        String body = expression.getBody().toString();

        if (body.equals("NOT NULL")) {
            return true;
        } else if (body.equals("CHECK:")) {
            return true;
        } else if (body.equals("PRIMARY KEY")) {
            return true;
        } else if (body.equals("FOREIGN KEY")) {
            return true;
        } else if (body.equals("UNIQUE")) {
            return true;
        } else if (body.equals("DEFAULT:")) {
            return true;
        } else {
            return false;
        }
    }

    ///////////////////////////////////////////////////
    // rules

    public static void addBooleanExpressionRules() {

        digester.addObjectCreate(
            "!*/BooleanExpression",
                UBooleanExpression.class);
        // Both id attributes feed the same id property, so a reference element yields an object
        // holding the referenced id.
        digester.addSetProperties(
            "!*/BooleanExpression",
            "xmi.id",
            "id");
        digester.addSetProperties(
            "!*/BooleanExpression",
            "xmi.idref",
            "id");


        // Adds patterns for BooleanExpression.language and BooleanExpression.body. The
        // Expression-prefixed children emitted by the writer are matched by the two rules that
        // follow.
        ExpressionWriter.addLanguageAndBodyRules("BooleanExpression");

        digester.addPropertyRule(
            "!*/BooleanExpression/Expression.language",
            "language",
                UName.class);
        digester.addPropertyRule(
            "!*/BooleanExpression/Expression.body",
            "body",
                UUninterpreted.class);
    }

}
