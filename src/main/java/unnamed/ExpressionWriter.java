/*
 * Writes a plain UML expression as an XMI Expression element and supplies the shared rule helper
 * used by every expression writer. The shared idRegistry makes the first write a full element with
 * xmi.id and child elements, and later writes empty xmi.idref references. When anonymizing is on,
 * a non-empty body is replaced by "element" plus the next value of the static ElementCounter.
 * addLanguageAndBodyRules builds the name-prefixed body patterns, and addExpressionRules combines
 * it with object creation and id mapping.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.ElementCounter;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * XMI出力用式クラス。
 *
 */
public class ExpressionWriter extends XmiWriterBase {

    ///////////////////////////////////////////////////
    // ExpressionWriter

    /**
     * 式を書き込みます。
     *
     * @param expression 式
     * @throws SAXException 出力例外
     */
    public static void writeExpression(UExpression expression)
            throws SAXException {

        //XmlType
        String name = "Expression";

        //build atttributeslist
        AttributesImpl aList = new AttributesImpl();

        // Get ID
        String uid = idRegistry.getId(expression);
        aList.clear();
        // if element already written, add ref
        if (idRegistry.isWritten(uid)) {
            // A repeat write of the same expression emits only a reference, so a body is
            // anonymized at most once per expression.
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
            // Child tag names are derived from name, giving Expression.language and
            // Expression.body here.
            if (language != null && language.length() > 0) {
                writer.writeTextElement(
                    "org.omg.xmi.namespace.UML", name + ".language", language);
            }

            // body
            String body = expression.getBody().toString();
            // Only non-empty bodies are replaced. With the counter at 3, any body becomes
            // "element3" and the counter moves to 4.
            if (body != null && body.length() > 0) {
                // replace the body with a generated name when anonymizing
                if (isAnonymizing()) {
                    body = "element" + ElementCounter.count++;
                }
                writer.writeTextElement("org.omg.xmi.namespace.UML", name + ".body", body);
            }

            writer.endElement("org.omg.xmi.namespace.UML", name);
        }
    }

    ///////////////////////////////////////////////////
    // rules

    public static void addLanguageAndBodyRules(String name) {
        digester.addBodyProperty(
            "!*/" + name + ".language",
            "language",
            UName.class);
        digester.addBodyProperty(
            "!*/" + name + ".body",
            "body",
            UUninterpreted.class);
    }

    public static void addExpressionRules() {

        digester.addObjectCreate(
            "!*/Expression",
                UExpression.class);
        // xmi.id and xmi.idref both map to id, so definitions and references produce objects with
        // the same id.
        digester.addSetProperties(
            "!*/Expression",
            "xmi.id",
            "id");
        digester.addSetProperties(
            "!*/Expression",
            "xmi.idref",
            "id");

        // For name Expression, the helper's patterns and the two rules below match the
        // Expression.language and Expression.body children from two different pattern forms.
        addLanguageAndBodyRules("Expression");

        digester.addPropertyRule(
            "!*/Expression/Expression.language",
            "language",
                UName.class);
        digester.addPropertyRule(
            "!*/Expression/Expression.body",
            "body",
                UUninterpreted.class);
    }

}
