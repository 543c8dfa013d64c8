/*
 * Converts a UML call event between its model object and XMI. The constructor keeps the event and
 * sets the element name to CallEvent. addCallEventRules maps the CallEvent pattern to
 * UCallEventImp and routes the child under CallEvent.operation to setOperation. writeChildren
 * writes, after the inherited children, a CallEvent.operation wrapper that holds only a reference
 * to the operation.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCallEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCallEventImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import org.xml.sax.SAXException;

public class CallEventXmi extends EventXmi {

    /**
     * @param event
     *            Eventモデル。
     */
    public CallEventXmi(UCallEvent event) {
        super(event);
        this.callEvent = event;
        this.elementName = "CallEvent"; //$NON-NLS-1$
    }

    /**
     * Rules are registered under the name addCallEventRules, separate from EventXmi.addRules.
     */
    public static void addCallEventRules() {
        DigesterRules.addObjectCreate(
            "!*/CallEvent", UCallEventImp.class); //$NON-NLS-1$

        ElementHandler.registerType("CallEvent"); //$NON-NLS-1$

        DigesterRules.addSetNext(
            "!*/CallEvent.operation/?", "setOperation", //$NON-NLS-1$
            UOperation.class.getName());
    }

    @Override
    public void writeChildren() throws SAXException {
        // Inherited children are written first, so the operation wrapper comes after them.
        super.writeChildren();
        String base = "CallEvent"; //$NON-NLS-1$
        String n;

        // operation
        n = "operation"; //$NON-NLS-1$
        UOperation op = callEvent.getOperation();
        // A call event without an operation writes no wrapper at all, rather than an empty one.
        if (op != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML", base + "." + n); //$NON-NLS-1$
            XmiWriterBase.writeIdref(op, "Operation");
            XmiWriter.endElement("org.omg.xmi.namespace.UML", base + "." + n); //$NON-NLS-1$
        }

    }

    /** CallEventエレメント。 */
    private UCallEvent callEvent;
}
