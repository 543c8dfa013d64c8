/*
 * Reads and writes Argument elements for a UArgument. Unlike the element handlers, it extends
 * ModelWriter and writes its own id, uid and version attributes. writeElement emits start, content
 * and end in that order, where content only records the id. The value expression is written inline
 * when its text is non-empty.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UArgument;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UArgumentImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ArgumentXmlHandler extends ModelWriter {
    private UArgument argument;
    public ArgumentXmlHandler(UArgument argument) {
        this.argument = argument;
        elementName = "Argument";
    }

    @Override
    public void writeElement() throws SAXException {
        writeStart();
        writeContent();
        writeEnd();
    }

    /** Records the id of the argument as written. */
    @Override
    protected void writeContent() {
        XmiUtil.registerId(XmiUtil.getId(argument));
    }

    @Override
    public void writeReference() {
        String ref = XmiUtil.getId(argument);
        XmiUtil.writeIdReference(ref);
    }

    @Override
    public void writeReferences() {
        // Writing references reduces to the single reference built from the argument's own id.
        writeReference();
    }

    public static void addDigesterRules() {
        DigesterRules.addObjectCreate("!*/Argument", UArgumentImp.class);
        DigesterRules.addSetProperties("!*/Argument", "xmi.id", "id");
        // Both xmi.id and xmi.idref fill the id property, so an element that only refers to an
        // argument still produces a UArgumentImp carrying the referenced id.
        DigesterRules.addSetProperties("!*/Argument", "xmi.idref", "id");
        DigesterRules.addSetProperties("!*/Argument",
                "version", "version");
        DigesterRules.addSetProperties("!*/Argument",
                "uid", "uid");
        DigesterRules.addSetNext("!*/Argument.value/?",
                "setValue", UExpression.class.getName());
    }

    @Override
    public void writeChildren() throws SAXException {
        String className = "Argument";
        String relName = "";
        relName = "value";
        UExpression expr = argument.getValue();
        // The value role appears only for a non-null expression whose body text is non-null and
        // non-empty.
        if (expr != null && expr.getBody() != null) {
            String body = expr.getBody().getBody();
            if (body != null && body.length() > 0) {
                XmiWriter.startElement("org.omg.xmi.namespace.UML",
                        className + "." + relName);
                ExpressionWriter.writeExpression(expr);
                XmiWriter.endElement("org.omg.xmi.namespace.UML",
                        className + "." + relName);
            }
        }
    }

    @Override
    protected void writeAttributes(AttributesImpl attrs) {
        String attr = XmiUtil.getId(argument);
        XmiWriter.addAttribute(attrs, "xmi.id", attr);
        attr = argument.getUid();
        // uid is optional and omitted when null, while version is always written, as the decimal
        // string of the int.
        if (attr != null) {
            XmiWriter.addAttribute(attrs, "uid", attr);
        }
        int version = argument.getVersion();
        XmiWriter.addAttribute(attrs, "version", String.valueOf(version));
    }
}
