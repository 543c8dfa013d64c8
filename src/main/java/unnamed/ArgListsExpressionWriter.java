/*
 * Writes a UML argument-list expression as an XMI ArgListsExpression element and registers the
 * reading rules that rebuild a UArgListsExpression. The shared idRegistry makes the first write of
 * an expression a full element with xmi.id and language and body children. Later writes become
 * empty xmi.idref references. The reading rules map both id attributes onto one id property, and
 * read the nested Expression.language and Expression.body children as UName and UUninterpreted
 * values.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UArgListsExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * XMI出力用引数リスト式クラス。
 *
 */
public class ArgListsExpressionWriter extends ExpressionWriter {

    public static void writeArgListsExpression(UArgListsExpression expression)
            throws SAXException {

        //XmlType
        String name = "ArgListsExpression";

        //build atttributeslist
        AttributesImpl aList = new AttributesImpl();

        // Get ID
        String uid = idRegistry.getId(expression);
        // if element already written, add ref
        if (idRegistry.isWritten(uid)) {
            // Once written, an expression is referenced by id instead of being repeated.
            writer.addAttribute(aList, "xmi.idref", uid);
            writer.writeEmptyElement("org.omg.xmi.namespace.UML", name, aList);
            return;
        } else {
            // else add id, then write element
            writer.addAttribute(aList, "xmi.id", uid);
            // Marking follows the start tag, so the defining element is already open when the id
            // counts as written.
            writer.startElement("org.omg.xmi.namespace.UML", name, aList);

            // mark element as already written
            idRegistry.markWritten(uid);

            // write child properties
            // language
            String language = expression.getLanguage().toString();
            // Language and body are each written only when their string is non-empty, so an empty
            // value leaves its child element out.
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

    public static void addArgListsExpressionRules() {

        digester.addObjectCreate(
            "!*/ArgListsExpression",
                UArgListsExpression.class);
        // A definition (xmi.id) and a reference (xmi.idref) both set the same id property on the
        // created object.
        digester.addSetProperties(
            "!*/ArgListsExpression",
            "xmi.id",
            "id");
        digester.addSetProperties(
            "!*/ArgListsExpression",
            "xmi.idref",
            "id");

        // Registers patterns for ArgListsExpression.language and ArgListsExpression.body. The two
        // rules below handle the Expression-prefixed children that the writer actually emits.
        ExpressionWriter.addLanguageAndBodyRules("ArgListsExpression");

        digester.addPropertyRule(
            "!*/ArgListsExpression/Expression.language",
            "language",
                UName.class);
        digester.addPropertyRule(
            "!*/ArgListsExpression/Expression.body",
            "body",
                UUninterpreted.class);
    }

}
