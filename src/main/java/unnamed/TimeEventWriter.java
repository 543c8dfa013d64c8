/*
 * Handles the TimeEvent element on top of the inherited event handling. A digester rule sets its
 * when expression from a nested UTimeExpression, and writeChildren writes that expression back,
 * wrapped in TimeEvent.when, after the inherited children.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTimeEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTimeEventImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UTimeExpression;

import org.xml.sax.SAXException;

public class TimeEventWriter extends EventXmi {

    private UTimeEvent timeEvent;

    public TimeEventWriter(UTimeEvent timeEvent) {
        super(timeEvent);
        this.timeEvent = timeEvent;
        elementName = "TimeEvent";

    }

    public static void registerRules() {
        // create object
        digester.addObjectCreate("!*/TimeEvent", UTimeEventImp.class);

        ElementHandler.registerType("TimeEvent");

        // fields
        digester.addSetNext("!*/TimeEvent.when/?", "setWhen",
                UTimeExpression.class.getName());
    }

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        String base = "TimeEvent";
        String name = "";

        // when
        name = "when";
        UTimeExpression when = timeEvent.getWhen();
        if (when != null) {
            XmiWriter
                    .startElement("org.omg.xmi.namespace.UML", base + "." + name);

            // The time expression is written inline through TimeExpressionWriter, not as an idref,
            // so it sits inside the when wrapper; a null when writes no wrapper at all.
            TimeExpressionWriter.writeTimeExpression(when);
            XmiWriter
                    .endElement("org.omg.xmi.namespace.UML", base + "." + name);
        }
    }
}
