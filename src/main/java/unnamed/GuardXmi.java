/*
 * Converts a guard between its model object and XMI. addRules maps the Guard pattern to UGuardImp
 * and passes the boolean expression found under Guard.expression to setExpression. writeChildren
 * writes the guard's expression back inside a Guard.expression wrapper.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuardImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UBooleanExpression;

import org.xml.sax.SAXException;

public class GuardXmi extends ElementHandler {

    /**
     * @param guard
     *            Guardモデル。
     */
    public GuardXmi(UGuard guard) {
        super(guard);
        this.guard = guard;
        this.elementName = "Guard"; //$NON-NLS-1$
    }

    public static void addRules() {
        DigesterRules.addObjectCreate("!*/Guard", UGuardImp.class); //$NON-NLS-1$

        ElementHandler.registerType("Guard"); //$NON-NLS-1$

        // Expression
        DigesterRules.addSetNext(
            "!*/Guard.expression/?", "setExpression", //$NON-NLS-1$
            UBooleanExpression.class.getName());
    }

    /**
     * Guardの Contents を保存する。
     */
    @Override
    public void writeChildren() throws SAXException {
        // Inherited children are written before the expression wrapper.
        super.writeChildren();

        String base = "Guard"; //$NON-NLS-1$
        String n;

        // Expression
        n = "expression"; //$NON-NLS-1$
        UBooleanExpression exp = guard.getExpression();
        // A guard with no expression produces no Guard.expression element; BooleanExpressionWriter
        // writes the body between the start and end tags.
        if (exp != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML", base + "." + n); //$NON-NLS-1$
            BooleanExpressionWriter.writeBooleanExpression(exp);
            XmiWriter.endElement("org.omg.xmi.namespace.UML", base + "." + n); //$NON-NLS-1$
        }

    }

    /** Guardエレメント。 */
    private UGuard guard;
}
