/*
 * Writes a UML port with three boolean flags on top of the property output and registers rules
 * that create UPortImp objects on read. writeAttributes and addPortRules use the same three
 * attribute names, isService, isBehavior and isConjugated.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPortImp;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 *ポートエレメント
 *
 */
public class PortElement extends PropertyElement {

    private UPort port;

    public PortElement(UPort port) {
        super(port);
        this.port = port;
        elementName = "Port";
    }

    /**
     * ルールを追加します
     * 
     */
    public static void addPortRules() {
        // Registered under the Port tag; the target-scope rules added next are keyed to the same
        // name.
        digester.addObjectCreate("!*/Port", UPortImp.class);
        ElementHandler.registerType("Port");
        PropertyElement.addTargetScopeRules("Port");
        addTargetScopeRules("Port");
        digester.addSetProperties("!*/Port", "isService", "isService");
        digester.addSetProperties("!*/Port", "isBehavior", "isBehavior");
        digester.addSetProperties("!*/Port", "isConjugated",
                "isConjugated");

    }

    @Override
    protected void writeAttributes(AttributesImpl atts) {
        super.writeAttributes(atts);
        // Each flag is written as "true" or "false", which the setProperties rules in addPortRules
        // read back on load.
        String xmiAttValue = String.valueOf(port.isService());
        XmiWriter.addAttribute(atts, "isService", xmiAttValue);
        xmiAttValue = String.valueOf(port.isBehavior());
        XmiWriter.addAttribute(atts, "isBehavior", xmiAttValue);
        xmiAttValue = String.valueOf(port.isConjugated());
        XmiWriter.addAttribute(atts, "isConjugated", xmiAttValue);
    }

    @Override
    public void writeChildren() throws SAXException {
        // Only delegates to the property output; a port writes no children of its own.
        super.writeChildren();
    }
}
