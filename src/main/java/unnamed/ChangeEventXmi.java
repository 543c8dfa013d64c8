/*
 * Converts a UML change event between its model object and XMI. addChangeEventRules maps the
 * ChangeEvent pattern to UChangeEventImp and routes the boolean expression under
 * ChangeEvent.changeExpression to setChangeExpression. writeChildren writes that expression back
 * inside the same ChangeEvent.changeExpression wrapper, after the inherited children, so a saved
 * file matches the reading rule.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UChangeEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UChangeEventImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UBooleanExpression;

import org.xml.sax.SAXException;

public class ChangeEventXmi extends EventXmi {

    /**
     * @param event
     *            Eventモデル。
     */
    public ChangeEventXmi(UChangeEvent event) {
        super(event);
        this.changeEvent = event;
        this.elementName = "ChangeEvent"; //$NON-NLS-1$
    }

    public static void addChangeEventRules() {
        DigesterRules.addObjectCreate(
            "!*/ChangeEvent", UChangeEventImp.class); //$NON-NLS-1$

        ElementHandler.registerType("ChangeEvent"); //$NON-NLS-1$

        DigesterRules.addSetNext(
            "!*/ChangeEvent.changeExpression/?", "setChangeExpression", //$NON-NLS-1$
            UBooleanExpression.class.getName());
    }

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();

        String base = "ChangeEvent"; //$NON-NLS-1$
        String n;

        // changeExpression
        n = "changeExpression"; //$NON-NLS-1$
        UBooleanExpression changeExp = changeEvent.getChangeExpression();
        // With no expression set, the wrapper is left out entirely; BooleanExpressionWriter
        // produces the expression body between the start and end tags.
        if (changeExp != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML", base + "." + n); //$NON-NLS-1$
            BooleanExpressionWriter.writeBooleanExpression(changeExp);
            XmiWriter.endElement("org.omg.xmi.namespace.UML", base + "." + n); //$NON-NLS-1$
        }

    }

    /** ChangeEventエレメント。 */
    private UChangeEvent changeEvent;
}
